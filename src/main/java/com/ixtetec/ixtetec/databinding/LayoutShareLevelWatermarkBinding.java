/*
 * Exposes the views of R.layout.layout_share_level_watermark as typed public final fields, and
 * offers static ways to get a binding, either by inflating the layout or by wrapping an already
 * inflated view. Each inflate or bind overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin, which does the work through
 * ViewDataBinding. The fields are set once in the protected constructor and never reassigned, so
 * callers read views from them instead of looking them up by id.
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
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.layout_share_level_watermark.
 */
public abstract class LayoutShareLevelWatermarkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAddPhoto;

  @NonNull
  public final ImageView btnDeletePhoto;

  /**
   * A circular image view from the app's own view package, used here as the background image.
   */
  @NonNull
  public final IxtetecCircleImageView ivBg;

  @NonNull
  public final ImageView ivLevel;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvLevel;

  protected LayoutShareLevelWatermarkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnAddPhoto, ImageView btnDeletePhoto,
      IxtetecCircleImageView ivBg, ImageView ivLevel, TextView tvCount, TextView tvLevel) {
    // The superclass stores the component, the root and the local field count before the view
    // fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddPhoto = btnAddPhoto;
    this.btnDeletePhoto = btnDeletePhoto;
    this.ivBg = ivBg;
    this.ivLevel = ivLevel;
    this.tvCount = tvCount;
    this.tvLevel = tvLevel;
  }

  @NonNull
  public static LayoutShareLevelWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was last set on DataBindingUtil, and it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_level_watermark, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareLevelWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns its binding. When attachToRoot is false,
    // the parent only supplies layout parameters and does not receive the view.
    return ViewDataBinding.<LayoutShareLevelWatermarkBinding>inflateInternal(inflater, R.layout.layout_share_level_watermark, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareLevelWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_level_watermark, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareLevelWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached view; its XML layout parameters are
    // not applied until it is added to a parent.
    return ViewDataBinding.<LayoutShareLevelWatermarkBinding>inflateInternal(inflater, R.layout.layout_share_level_watermark, null, false, component);
  }

  public static LayoutShareLevelWatermarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareLevelWatermarkBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of this layout, and the generic bind result is cast to
    // this binding type.
    return (LayoutShareLevelWatermarkBinding)bind(component, view, R.layout.layout_share_level_watermark);
  }
}
