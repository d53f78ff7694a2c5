/*
 * Holds two image views and two text views of the item_media_picker_directory layout, and supplies
 * static factories that inflate that layout or wrap a view already inflated from it. Overloads
 * without a component read DataBindingUtil's default and forward to the deprecated overloads,
 * which give R.layout.item_media_picker_directory to the ViewDataBinding base. The subclass fills
 * the four fields through the protected constructor, in field-name order.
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
 * Binding for R.layout.item_media_picker_directory.
 */
public abstract class ItemMediaPickerDirectoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Both pairs share a type, ivImage with ivSelected and tvSubtitle with tvTitle, so a swapped
   * argument still compiles; ItemMediaPickerDirectoryBindingImpl must pass them in exactly this
   * order.
   */
  protected ItemMediaPickerDirectoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivImage, ImageView ivSelected, TextView tvSubtitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
    this.ivSelected = ivSelected;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMediaPickerDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the returned view is left
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_picker_directory, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMediaPickerDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMediaPickerDirectoryBinding>inflateInternal(inflater, R.layout.item_media_picker_directory, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMediaPickerDirectoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, and the resulting view has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_picker_directory, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMediaPickerDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMediaPickerDirectoryBinding>inflateInternal(inflater, R.layout.item_media_picker_directory, null, false, component);
  }

  public static ItemMediaPickerDirectoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemMediaPickerDirectoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the base class to return the binding made for
    // R.layout.item_media_picker_directory.
    return (ItemMediaPickerDirectoryBinding)bind(component, view, R.layout.item_media_picker_directory);
  }
}
