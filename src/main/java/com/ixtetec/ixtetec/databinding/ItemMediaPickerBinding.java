/*
 * Holds the checkbox, the image and two text views of the item_media_picker layout, and supplies
 * static factories that inflate that layout or wrap a view already inflated from it.
 * Component-free overloads take DataBindingUtil's default and forward to the deprecated overloads,
 * which give R.layout.item_media_picker to the ViewDataBinding base. The protected constructor
 * takes the four views in field-name order, which differs from their slot order in
 * ItemMediaPickerBindingImpl.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_media_picker.
 */
public abstract class ItemMediaPickerBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvPickedCount;

  /**
   * tvDuration and tvPickedCount share a type, so swapping them at a call site still compiles;
   * keep this parameter order in step with ItemMediaPickerBindingImpl.
   */
  protected ItemMediaPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, ImageView ivImage, TextView tvDuration, TextView tvPickedCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.ivImage = ivImage;
    this.tvDuration = tvDuration;
    this.tvPickedCount = tvPickedCount;
  }

  @NonNull
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false lets root supply layout parameters without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_picker, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMediaPickerBinding>inflateInternal(inflater, R.layout.item_media_picker, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_picker, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMediaPickerBinding>inflateInternal(inflater, R.layout.item_media_picker, null, false, component);
  }

  public static ItemMediaPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemMediaPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the base class to return the binding made for R.layout.item_media_picker.
    return (ItemMediaPickerBinding)bind(component, view, R.layout.item_media_picker);
  }
}
