/*
 * Holds the delete and image views of the item_media_picker_picked layout, and supplies static
 * factories that inflate that layout or wrap a view already inflated from it. Component-free
 * overloads read DataBindingUtil's default and forward to the deprecated ones, which hand
 * R.layout.item_media_picker_picked to the ViewDataBinding base. The subclass then fills both
 * fields through the protected constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_media_picker_picked.
 */
public abstract class ItemMediaPickerPickedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivImage;

  /**
   * Both arguments are ImageViews, so reversing them still compiles; ivDelete comes first,
   * matching the order in ItemMediaPickerPickedBindingImpl.
   */
  protected ItemMediaPickerPickedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDelete, ImageView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
    this.ivImage = ivImage;
  }

  @NonNull
  public static ItemMediaPickerPickedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_picker_picked, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMediaPickerPickedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMediaPickerPickedBinding>inflateInternal(inflater, R.layout.item_media_picker_picked, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMediaPickerPickedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_picker_picked, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMediaPickerPickedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the inflated root has no parent and gets no parent layout
    // parameters.
    return ViewDataBinding.<ItemMediaPickerPickedBinding>inflateInternal(inflater, R.layout.item_media_picker_picked, null, false, component);
  }

  public static ItemMediaPickerPickedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemMediaPickerPickedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the base class to return the binding made for
    // R.layout.item_media_picker_picked.
    return (ItemMediaPickerPickedBinding)bind(component, view, R.layout.item_media_picker_picked);
  }
}
