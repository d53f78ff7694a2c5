/*
 * Exposes the wallet layout's back image, balance text, cash text button and list as final fields,
 * set once by the constructor. Static factories inflate the layout, with or without a parent, or
 * bind an existing view. The overloads without a component argument pass the default component to
 * the ones that take one, and those defer to base class helpers keyed by this layout's resource
 * id.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_wallet_ixtetec.
 */
public abstract class FragmentWalletIxtetecBinding extends ViewDataBinding {
  /**
   * A TextView that acts as a button; it is non-null after construction, like the other fields.
   */
  @NonNull
  public final TextView btnCash;

  /**
   * Image used as the back control.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvBalance;

  /**
   * _localFieldCount is supplied by the subclass and tells the base how many observable fields it
   * tracks.
   */
  protected FragmentWalletIxtetecBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCash, ImageView ivBack, RecyclerView rv, TextView tvBalance) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCash = btnCash;
    this.ivBack = ivBack;
    this.rv = rv;
    this.tvBalance = tvBalance;
  }

  /**
   * Inflates using the default component; root and attachToRoot follow LayoutInflater rules.
   */
  @NonNull
  public static FragmentWalletIxtetecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_ixtetec, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWalletIxtetecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_wallet_ixtetec and returns the binding tied to the new view tree.
    return ViewDataBinding.<FragmentWalletIxtetecBinding>inflateInternal(inflater, R.layout.fragment_wallet_ixtetec, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and the default component.
   */
  @NonNull
  public static FragmentWalletIxtetecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_ixtetec, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWalletIxtetecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attachment, so layout parameters that depend on a parent are not
    // resolved.
    return ViewDataBinding.<FragmentWalletIxtetecBinding>inflateInternal(inflater, R.layout.fragment_wallet_ixtetec, null, false, component);
  }

  /**
   * Binds a view that already exists, with the default component.
   */
  public static FragmentWalletIxtetecBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentWalletIxtetecBinding bind(@NonNull View view, @Nullable Object component) {
    // Lookup uses this layout's id, so the cast holds only if the view came from this layout.
    return (FragmentWalletIxtetecBinding)bind(component, view, R.layout.fragment_wallet_ixtetec);
  }
}
