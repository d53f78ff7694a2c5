/*
 * Exposes the item_custom_ring layout as a binding with no view fields, so callers reach its
 * content only through getRoot(). The inflate overloads converge on
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads converge on
 * ViewDataBinding.bind. Any missing component is filled with
 * DataBindingUtil.getDefaultComponent().
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_custom_ring.
 */
public abstract class ItemCustomRingBinding extends ViewDataBinding {
  /**
   * Takes no view parameters, because no child view of the layout becomes a field.
   */
  protected ItemCustomRingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemCustomRingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot true makes LayoutInflater add the new view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_custom_ring, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemCustomRingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCustomRingBinding>inflateInternal(inflater, R.layout.item_custom_ring, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCustomRingBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument form, which inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_custom_ring, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemCustomRingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root leaves the returned view unattached and without layout params from a parent.
    return ViewDataBinding.<ItemCustomRingBinding>inflateInternal(inflater, R.layout.item_custom_ring, null, false, component);
  }

  public static ItemCustomRingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemCustomRingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library maps this layout id to a subclass of this type.
    return (ItemCustomRingBinding)bind(component, view, R.layout.item_custom_ring);
  }
}
