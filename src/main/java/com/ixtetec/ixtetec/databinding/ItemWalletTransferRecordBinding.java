/*
 * Gives code typed access to the three TextViews of the item_wallet_transfer_record layout, along
 * with static ways to obtain them. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with that layout id, and both bind overloads end in ViewDataBinding.bind; the shorter forms only
 * fill in DataBindingUtil.getDefaultComponent(). The views reach the final fields once, through
 * the protected constructor, which ItemWalletTransferRecordBindingImpl calls with the views it
 * found.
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
 * Binding for R.layout.item_wallet_transfer_record.
 */
public abstract class ItemWalletTransferRecordBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTime;

  /**
   * Parameters follow field-name order (amount, desc, time), not the slot order of the Impl's id
   * table, so the Impl passes bindings[1], bindings[3], bindings[2]. Swapping two of these
   * TextView arguments would still compile but wire the wrong views.
   */
  protected ItemWalletTransferRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvAmount, TextView tvDesc, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAmount = tvAmount;
    this.tvDesc = tvDesc;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ItemWalletTransferRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_wallet_transfer_record, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemWalletTransferRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemWalletTransferRecordBinding>inflateInternal(inflater, R.layout.item_wallet_transfer_record, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWalletTransferRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload below with a null parent and attachToRoot false, so
    // the caller must add getRoot() to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_wallet_transfer_record, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemWalletTransferRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemWalletTransferRecordBinding>inflateInternal(inflater, R.layout.item_wallet_transfer_record, null, false, component);
  }

  public static ItemWalletTransferRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemWalletTransferRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id to the base bind, and the result is cast to this type.
    return (ItemWalletTransferRecordBinding)bind(component, view, R.layout.item_wallet_transfer_record);
  }
}
