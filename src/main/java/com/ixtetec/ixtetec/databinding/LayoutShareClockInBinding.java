/*
 * Exposes the six views of layout_share_clock_in, including a bar chart and a circular photo, as
 * typed fields. The inflate and bind factories all end at ViewDataBinding with this layout's id,
 * and the shorter overloads fill in DataBindingUtil's default component. A concrete subclass
 * supplies the views through the protected constructor, whose parameter order fixes which view
 * each field receives.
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
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.layout_share_clock_in.
 */
public abstract class LayoutShareClockInBinding extends ViewDataBinding {
  /**
   * Holds the chart view; assigned once in the constructor, like every field here.
   */
  @NonNull
  public final IxtetecBarChart chart;

  @NonNull
  public final IxtetecCircleImageView ivPhoto;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvName2;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeDesc;

  /**
   * The parameter order must match the subclass's casts, or views land in the wrong fields.
   */
  protected LayoutShareClockInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecBarChart chart, IxtetecCircleImageView ivPhoto, TextView tvName, TextView tvName2,
      TextView tvTime, TextView tvTimeDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chart = chart;
    this.ivPhoto = ivPhoto;
    this.tvName = tvName;
    this.tvName2 = tvName2;
    this.tvTime = tvTime;
    this.tvTimeDesc = tvTimeDesc;
  }

  @NonNull
  public static LayoutShareClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the overload that does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_clock_in, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root; when it is false, root only
    // lends its layout parameters.
    return ViewDataBinding.<LayoutShareClockInBinding>inflateInternal(inflater, R.layout.layout_share_clock_in, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareClockInBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_clock_in, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attachment, so the root view comes back detached.
    return ViewDataBinding.<LayoutShareClockInBinding>inflateInternal(inflater, R.layout.layout_share_clock_in, null, false, component);
  }

  public static LayoutShareClockInBinding bind(@NonNull View view) {
    // Binds with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareClockInBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires that the view heads a layout_share_clock_in hierarchy.
    return (LayoutShareClockInBinding)bind(component, view, R.layout.layout_share_clock_in);
  }
}
