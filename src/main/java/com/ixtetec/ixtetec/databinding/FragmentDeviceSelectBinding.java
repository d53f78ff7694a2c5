/*
 * Declares the binding type for the device select fragment layout, which exposes a text button, a
 * header view and a list as final fields. The static inflate overloads without a component fill in
 * DataBindingUtil's default component and call the overloads that take one. Those overloads run
 * inflateInternal with R.layout.fragment_device_select. The bind overloads do the same for a view
 * that is already inflated, and a concrete subclass hands the views in through the protected
 * constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_device_select.
 */
public abstract class FragmentDeviceSelectBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final RecyclerView rv;

  protected FragmentDeviceSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNext, UIHead layoutTitle, RecyclerView rv) {
    // The parameters come in alphabetical name order, not layout order, so a subclass must pass
    // btnNext first even though it sits last in the layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.layoutTitle = layoutTitle;
    this.rv = rv;
  }

  @NonNull
  public static FragmentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_device_select, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_device_select under root, attaches it only if attachToRoot
    // is true, and returns the matching binding.
    return ViewDataBinding.<FragmentDeviceSelectBinding>inflateInternal(inflater, R.layout.fragment_device_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Default-component shortcut for the overload that takes no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_device_select, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the tree detached, so the caller has to add it to a
    // container.
    return ViewDataBinding.<FragmentDeviceSelectBinding>inflateInternal(inflater, R.layout.fragment_device_select, null, false, component);
  }

  public static FragmentDeviceSelectBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentDeviceSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_device_select, because the base
    // bind resolves the binding by that layout id.
    return (FragmentDeviceSelectBinding)bind(component, view, R.layout.fragment_device_select);
  }
}
