/*
 * Holds the three views of R.layout.ui_browse_video, the FrameLayout field fl, the ImageView
 * ivPlay and the SurfaceView surfaceView, and supplies static factories to obtain them. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and delegate to the
 * versions that take one. Those versions call inflateInternal or the inherited bind with the fixed
 * layout id. The concrete subclass returned sets all three fields in its constructor, so they can
 * be used as soon as a factory returns.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.ui_browse_video.
 */
public abstract class UiBrowseVideoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fl;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * The fields are assigned in parameter order (fl, ivPlay, surfaceView), which need not match the
   * order of the views in the layout.
   */
  protected UiBrowseVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fl, ImageView ivPlay, SurfaceView surfaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fl = fl;
    this.ivPlay = ivPlay;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public static UiBrowseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root means LayoutInflater returns an unparented tree and ignores attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_browse_video, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UiBrowseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates ui_browse_video only. The parent and the attach flag pass through unchanged.
    return ViewDataBinding.<UiBrowseVideoBinding>inflateInternal(inflater, R.layout.ui_browse_video, root, attachToRoot, component);
  }

  @NonNull
  public static UiBrowseVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_browse_video, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UiBrowseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached: the parent is null and attach is false.
    return ViewDataBinding.<UiBrowseVideoBinding>inflateInternal(inflater, R.layout.ui_browse_video, null, false, component);
  }

  public static UiBrowseVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UiBrowseVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The library chooses the binding class from the layout id, and the cast turns its generic
    // result into this type.
    return (UiBrowseVideoBinding)bind(component, view, R.layout.ui_browse_video);
  }
}
