/*
 * Exposes the wallet transfer layout's header, phone text, amount input, two text buttons and two
 * text fields as final fields, set once by the constructor. Static factories create the binding by
 * inflating the layout or by binding a view that already exists. The overloads without a component
 * argument fill in the default component and pass it to the explicit overloads, which call base
 * class helpers with this layout's resource id.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_wallet_transfer.
 */
public abstract class FragmentWalletTransferBinding extends ViewDataBinding {
  /**
   * Text button; non-null after construction, like all the fields here.
   */
  @NonNull
  public final TextView btnAll;

  @NonNull
  public final TextView btnCommit;

  /**
   * Editable field for the amount; reading or checking its contents is left to the caller.
   */
  @NonNull
  public final EditText etAmount;

  /**
   * Custom header view from the app's view package.
   */
  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvPhone;

  /**
   * _localFieldCount comes from the subclass and sizes the base's table of observed fields.
   */
  protected FragmentWalletTransferBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnAll, TextView btnCommit, EditText etAmount,
      UIHead layoutTitle, TextView tvBalance, TextView tvCount, TextView tvPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAll = btnAll;
    this.btnCommit = btnCommit;
    this.etAmount = etAmount;
    this.layoutTitle = layoutTitle;
    this.tvBalance = tvBalance;
    this.tvCount = tvCount;
    this.tvPhone = tvPhone;
  }

  /**
   * Inflates with the default component; root and attachToRoot behave as with LayoutInflater.
   */
  @NonNull
  public static FragmentWalletTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_transfer, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWalletTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_wallet_transfer and returns the binding for the new tree.
    return ViewDataBinding.<FragmentWalletTransferBinding>inflateInternal(inflater, R.layout.fragment_wallet_transfer, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, using the default component.
   */
  @NonNull
  public static FragmentWalletTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_transfer, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWalletTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attachment, so parent-based layout parameters are not applied.
    return ViewDataBinding.<FragmentWalletTransferBinding>inflateInternal(inflater, R.layout.fragment_wallet_transfer, null, false, component);
  }

  /**
   * Attaches to a view already inflated elsewhere, using the default component.
   */
  public static FragmentWalletTransferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentWalletTransferBinding bind(@NonNull View view, @Nullable Object component) {
    // Lookup is keyed by this layout's id, so the cast is valid only for views from that layout.
    return (FragmentWalletTransferBinding)bind(component, view, R.layout.fragment_wallet_transfer);
  }
}
