/*
 * Declares the binding type for a layout with a TextView and two plain View children, exposed as
 * public final fields. Static inflate and bind methods create or wrap that layout. The inflate
 * overloads end in ViewDataBinding.inflateInternal with the layout id, using DataBindingUtil's
 * default component when none is passed. The bind pair wraps a view that is already inflated
 * through ViewDataBinding.bind with the same id. A subclass maps the views and passes them to the
 * protected constructor, which assigns each field once.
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
 * Binding for R.layout.ixtetec_ui_more_setting_item.
 */
public abstract class IxtetecUiMoreSettingItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView moreSettingItemName;

  @NonNull
  public final View moreSettingLine;

  @NonNull
  public final View moreSettingLine1;

  protected IxtetecUiMoreSettingItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView moreSettingItemName, View moreSettingLine,
      View moreSettingLine1) {
    // Forwards the local field count; the shown subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.moreSettingItemName = moreSettingItemName;
    this.moreSettingLine = moreSettingLine;
    this.moreSettingLine1 = moreSettingLine1;
  }

  @NonNull
  public static IxtetecUiMoreSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, and attaches to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_more_setting_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiMoreSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id into root and returns the result as this type.
    return ViewDataBinding.<IxtetecUiMoreSettingItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_more_setting_item, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiMoreSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_more_setting_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiMoreSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the root's layout params stay unresolved.
    return ViewDataBinding.<IxtetecUiMoreSettingItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_more_setting_item, null, false, component);
  }

  public static IxtetecUiMoreSettingItemBinding bind(@NonNull View view) {
    // Wraps a view of this layout that already exists.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiMoreSettingItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so ViewDataBinding binds the view as this layout, and the result is
    // cast to this type.
    return (IxtetecUiMoreSettingItemBinding)bind(component, view, R.layout.ixtetec_ui_more_setting_item);
  }
}
