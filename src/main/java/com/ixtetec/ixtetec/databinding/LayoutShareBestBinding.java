/*
 * Gives typed access to the nine views of layout_share_best and provides static entry points that
 * create or attach such a binding. Each four-argument inflate overload passes the layout id to
 * ViewDataBinding.inflateInternal, and the two-argument bind passes it to the parent's bind. The
 * shorter overloads fill in DataBindingUtil's default component and forward to those. A subclass
 * fills the final view fields through the protected constructor, which hands the component, root
 * and field count to the parent.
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
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.layout_share_best.
 */
public abstract class LayoutShareBestBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and never reassigned.
   */
  @NonNull
  public final IxtetecCircleImageView ivPhoto;

  @NonNull
  public final TextView tvBestTip;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameBottom;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedTip;

  @NonNull
  public final TextView tvSpeedUnit;

  @NonNull
  public final TextView tvTime;

  /**
   * Subclasses must pass the views in this exact order. Swapping two TextViews would still compile
   * but would store the wrong views.
   */
  protected LayoutShareBestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecCircleImageView ivPhoto, TextView tvBestTip, TextView tvDistance, TextView tvName,
      TextView tvNameBottom, TextView tvSpeed, TextView tvSpeedTip, TextView tvSpeedUnit,
      TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoto = ivPhoto;
    this.tvBestTip = tvBestTip;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvNameBottom = tvNameBottom;
    this.tvSpeed = tvSpeed;
    this.tvSpeedTip = tvSpeedTip;
    this.tvSpeedUnit = tvSpeedUnit;
    this.tvTime = tvTime;
  }

  @NonNull
  public static LayoutShareBestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the four-argument overload so both paths share one inflation call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_best, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareBestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the root group only supplies layout parameters and the inflated
    // view is not added to it.
    return ViewDataBinding.<LayoutShareBestBinding>inflateInternal(inflater, R.layout.layout_share_best, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareBestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_best, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareBestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root view to a hierarchy.
    return ViewDataBinding.<LayoutShareBestBinding>inflateInternal(inflater, R.layout.layout_share_best, null, false, component);
  }

  public static LayoutShareBestBinding bind(@NonNull View view) {
    // Uses the default component, just as the single-argument inflate does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareBestBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must be the root of a layout_share_best
    // hierarchy.
    return (LayoutShareBestBinding)bind(component, view, R.layout.layout_share_best);
  }
}
