/*
 * Holds typed references to the seven text views of the wallet record detail dialog, and provides
 * static factories that create the binding. Each inflate overload ends in
 * ViewDataBinding.inflateInternal, which inflates the layout and returns the binding built for it.
 * Each bind overload wraps a view tree that was already inflated from this layout. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(), so both routes share
 * one code path. The fields are final and assigned once in the constructor, so they point at the
 * same views for the binding's whole life.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.dialog_wallet_record_detail.
 */
public abstract class DialogWalletRecordDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  /**
   * Receives views already found in the inflated tree; _localFieldCount is how many observable
   * fields the subclass tracks.
   */
  protected DialogWalletRecordDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnDelete, TextView tvAmount, TextView tvBalance,
      TextView tvDesc, TextView tvOrderNo, TextView tvTime, TextView tvType) {
    // The base class is set up before the fields, because it stores the root view and the binding
    // component that the later calls read.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.tvAmount = tvAmount;
    this.tvBalance = tvBalance;
    this.tvDesc = tvDesc;
    this.tvOrderNo = tvOrderNo;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @NonNull
  public static DialogWalletRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot has the usual LayoutInflater meaning: when it is true, the new tree is added to
    // root as a child; when it is false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_wallet_record_detail, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogWalletRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which binding class inflateInternal builds, so it must
    // stay this dialog's layout for the returned type to match.
    return ViewDataBinding.<DialogWalletRecordDetailBinding>inflateInternal(inflater, R.layout.dialog_wallet_record_detail, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWalletRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout params from a container and is not
    // attached; the caller must add it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_wallet_record_detail, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogWalletRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogWalletRecordDetailBinding>inflateInternal(inflater, R.layout.dialog_wallet_record_detail, null, false, component);
  }

  public static DialogWalletRecordDetailBinding bind(@NonNull View view) {
    // Expects a view whose tree was inflated from this same layout, not an arbitrary view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogWalletRecordDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind looks up the binding for the given layout id and view; the cast narrows
    // that result to this type.
    return (DialogWalletRecordDetailBinding)bind(component, view, R.layout.dialog_wallet_record_detail);
  }
}
