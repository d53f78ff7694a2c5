/*
 * Gives typed access to the title header and two text views of the wallet transfer result layout,
 * and creates that access either by inflating the layout or by attaching to a view tree already
 * inflated from it. The overloads without a component fetch DataBindingUtil's default component
 * and pass it on. Every path therefore ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_wallet_transfer_result.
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
import com.ixtetec.ixtetec.view.UIHead;

public abstract class FragmentWalletTransferResultBinding extends ViewDataBinding {
  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final TextView tvAccountWx;

  @NonNull
  public final TextView tvAmount;

  /**
   * A concrete subclass finds these views in the inflated tree and passes them in;
   * _localFieldCount sizes the base class's table of observed fields.
   */
  protected FragmentWalletTransferResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, UIHead layoutTitle, TextView tvAccountWx, TextView tvAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTitle = layoutTitle;
    this.tvAccountWx = tvAccountWx;
    this.tvAmount = tvAmount;
  }

  @NonNull
  public static FragmentWalletTransferResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_transfer_result, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWalletTransferResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWalletTransferResultBinding>inflateInternal(inflater, R.layout.fragment_wallet_transfer_result, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWalletTransferResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_transfer_result, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWalletTransferResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the tree gets no layout parameters from a
    // container.
    return ViewDataBinding.<FragmentWalletTransferResultBinding>inflateInternal(inflater, R.layout.fragment_wallet_transfer_result, null, false, component);
  }

  public static FragmentWalletTransferResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentWalletTransferResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view should be the root of a tree inflated from this layout, since the layout id is what
    // selects the binding class that the cast expects.
    return (FragmentWalletTransferResultBinding)bind(component, view, R.layout.fragment_wallet_transfer_result);
  }
}
