/*
 * Gives typed access to the two ImageViews of R.layout.ui_browse_picture, ivBackground and
 * ivImage, together with static factories that produce them. Each inflate overload without a
 * component fetches the default DataBindingUtil component and forwards to the version that takes
 * one. That version calls inflateInternal with the fixed layout id, either under an optional
 * parent or with no parent. bind attaches to a view already inflated from this layout, and in
 * every case the concrete subclass constructor fills both fields.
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
 * Binding for R.layout.ui_browse_picture.
 */
public abstract class UiBrowsePictureBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivImage;

  /**
   * Parameter order decides the mapping: the first ImageView becomes ivBackground and the second
   * becomes ivImage.
   */
  protected UiBrowsePictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackground, ImageView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackground = ivBackground;
    this.ivImage = ivImage;
  }

  @NonNull
  public static UiBrowsePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root with attachToRoot false gives a detached tree, the same as LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_browse_picture, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UiBrowsePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is constant, so only ui_browse_picture can be inflated through this method.
    return ViewDataBinding.<UiBrowsePictureBinding>inflateInternal(inflater, R.layout.ui_browse_picture, root, attachToRoot, component);
  }

  @NonNull
  public static UiBrowsePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_browse_picture, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UiBrowsePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Never attaches, so the caller must insert getRoot() into a parent.
    return ViewDataBinding.<UiBrowsePictureBinding>inflateInternal(inflater, R.layout.ui_browse_picture, null, false, component);
  }

  public static UiBrowsePictureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UiBrowsePictureBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from ui_browse_picture, and the cast
    // narrows the library's generic result.
    return (UiBrowsePictureBinding)bind(component, view, R.layout.ui_browse_picture);
  }
}
