/*
 * Offers typed access to the ten views of R.layout.layout_share_watermark: two circular image
 * views, two photo buttons and six text views, held in public final fields. A binding comes either
 * from inflating the layout or from binding a view that was already inflated. Every overload
 * without a component reads DataBindingUtil.getDefaultComponent() and delegates to its deprecated
 * version, which calls ViewDataBinding. The protected constructor assigns each field once, and the
 * fields are not reassigned afterwards.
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
 * Binding for R.layout.layout_share_watermark.
 */
public abstract class LayoutShareWatermarkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAddPhoto;

  @NonNull
  public final ImageView btnDeletePhoto;

  /**
   * The background circle image, a separate view from the ivPhoto circle image below.
   */
  @NonNull
  public final IxtetecCircleImageView ivBg;

  @NonNull
  public final IxtetecCircleImageView ivPhoto;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDistanceTip;

  @NonNull
  public final TextView tvDistanceTotal;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle2;

  protected LayoutShareWatermarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAddPhoto, ImageView btnDeletePhoto, IxtetecCircleImageView ivBg,
      IxtetecCircleImageView ivPhoto, TextView tvCount, TextView tvDistanceTip,
      TextView tvDistanceTotal, TextView tvTime, TextView tvTitle, TextView tvTitle2) {
    // The base class records the component, the root and the local field count before the ten
    // views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddPhoto = btnAddPhoto;
    this.btnDeletePhoto = btnDeletePhoto;
    this.ivBg = ivBg;
    this.ivPhoto = ivPhoto;
    this.tvCount = tvCount;
    this.tvDistanceTip = tvDistanceTip;
    this.tvDistanceTotal = tvDistanceTotal;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @NonNull
  public static LayoutShareWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component is used, and it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_watermark, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout id. If attachToRoot is false, the parent gives only layout parameters
    // and is not made the view's parent.
    return ViewDataBinding.<LayoutShareWatermarkBinding>inflateInternal(inflater, R.layout.layout_share_watermark, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_watermark, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is detached, and its XML layout
    // parameters apply only once it is added to a parent.
    return ViewDataBinding.<LayoutShareWatermarkBinding>inflateInternal(inflater, R.layout.layout_share_watermark, null, false, component);
  }

  public static LayoutShareWatermarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareWatermarkBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be this layout's root; the generic bind result is cast to this binding type.
    return (LayoutShareWatermarkBinding)bind(component, view, R.layout.layout_share_watermark);
  }
}
