/*
 * Gives typed access to an image view and two text views of the item_device_select layout, plus
 * static factories that inflate that layout or attach to a view already inflated from it. Inflate
 * overloads without a component add DataBindingUtil.getDefaultComponent() and forward to overloads
 * that call ViewDataBinding.inflateInternal with this layout id. The bind overloads forward the
 * same way to ViewDataBinding.bind. The library's mapper for this id decides which subclass comes
 * back.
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

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_device_select.
 */
public abstract class ItemDeviceSelectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSi;

  @NonNull
  public final TextView tvLocalBind;

  @NonNull
  public final TextView tvName;

  /**
   * Subclasses pass the image view first and the two text views after it; the final fields keep
   * those views for the binding's lifetime.
   */
  protected ItemDeviceSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSi, TextView tvLocalBind, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSi = ivSi;
    this.tvLocalBind = tvLocalBind;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot true, LayoutInflater adds the new view to root; with
    // attachToRoot false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_device_select, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDeviceSelectBinding>inflateInternal(inflater, R.layout.item_device_select, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, which inflates with a null root and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_device_select, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned view has no parent, so it carries no layout params from one.
    return ViewDataBinding.<ItemDeviceSelectBinding>inflateInternal(inflater, R.layout.item_device_select, null, false, component);
  }

  public static ItemDeviceSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemDeviceSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library mapping this layout id to a subclass of this type.
    return (ItemDeviceSelectBinding)bind(component, view, R.layout.item_device_select);
  }
}
