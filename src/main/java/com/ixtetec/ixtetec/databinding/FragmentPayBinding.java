/*
 * Declares the pay layout's views: a header, an amount text, a balance row with its own text, a
 * second row named layoutWx, and a commit text. It also provides the static factories that create
 * or attach a binding for this layout. Overloads without a component insert DataBindingUtil's
 * default component and delegate to those that take one. Those overloads call inflateInternal with
 * this layout id, or bind for an existing view. All six fields are final and are filled once by
 * the constructor from views the subclass locates.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_pay.
 */
public abstract class FragmentPayBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCommit;

  /**
   * Filled from slot 3. layoutWx, of the same type, comes from slot 5.
   */
  @NonNull
  public final LinearLayout layoutBalance;

  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final LinearLayout layoutWx;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBalance;

  /**
   * The order of these parameters must match the order the subclass casts its slots in. For
   * example, layoutBalance receives slot 3 and layoutWx slot 5, both LinearLayout, so a swap would
   * compile and still wire the wrong row. The same holds for the three TextView parameters.
   */
  protected FragmentPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCommit, LinearLayout layoutBalance, UIHead layoutTitle, LinearLayout layoutWx,
      TextView tvAmount, TextView tvBalance) {
    // The subclass passes 0 local fields, so the base class keeps no observers for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCommit = btnCommit;
    this.layoutBalance = layoutBalance;
    this.layoutTitle = layoutTitle;
    this.layoutWx = layoutWx;
    this.tvAmount = tvAmount;
    this.tvBalance = tvBalance;
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was set globally, and it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_pay, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_pay under root, attaching the views only if attachToRoot is true, and
    // returns the concrete binding.
    return ViewDataBinding.<FragmentPayBinding>inflateInternal(inflater, R.layout.fragment_pay, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component; the next overload supplies no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_pay, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached; the caller is responsible for placing the root view.
    return ViewDataBinding.<FragmentPayBinding>inflateInternal(inflater, R.layout.fragment_pay, null, false, component);
  }

  public static FragmentPayBinding bind(@NonNull View view) {
    // Same default-component step as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentPayBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding class is looked up from the layout id. The cast holds only for views inflated
    // from fragment_pay.
    return (FragmentPayBinding)bind(component, view, R.layout.fragment_pay);
  }
}
