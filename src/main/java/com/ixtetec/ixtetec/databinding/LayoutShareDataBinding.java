/*
 * Exposes ten views of layout_share_data as typed fields, among them a level container, a progress
 * bar and seven text views. Each inflate overload reaches ViewDataBinding.inflateInternal with
 * this layout's id, and each bind reaches the parent's bind. The overloads without a component use
 * DataBindingUtil's default one. A concrete subclass fills the fields once through the protected
 * constructor, in the order its parameters list them.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.me.view.MeProgressBar;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.layout_share_data.
 */
public abstract class LayoutShareDataBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecCircleImageView ivPhoto;

  /**
   * The container around the level row; tvLevel and progress sit beside it as separate fields.
   */
  @NonNull
  public final LinearLayout layoutLevel;

  /**
   * The progress view's type comes from another package, so the layout's view at this id must be
   * of that type.
   */
  @NonNull
  public final MeProgressBar progress;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDistanceTip;

  @NonNull
  public final TextView tvDistanceTotal;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameTip;

  @NonNull
  public final TextView tvTime;

  /**
   * The subclass must supply exactly these ten views in this order; swapping two TextViews would
   * compile but show data in the wrong place.
   */
  protected LayoutShareDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecCircleImageView ivPhoto, LinearLayout layoutLevel, MeProgressBar progress,
      TextView tvCount, TextView tvDistanceTip, TextView tvDistanceTotal, TextView tvLevel,
      TextView tvName, TextView tvNameTip, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoto = ivPhoto;
    this.layoutLevel = layoutLevel;
    this.progress = progress;
    this.tvCount = tvCount;
    this.tvDistanceTip = tvDistanceTip;
    this.tvDistanceTotal = tvDistanceTotal;
    this.tvLevel = tvLevel;
    this.tvName = tvName;
    this.tvNameTip = tvNameTip;
    this.tvTime = tvTime;
  }

  @NonNull
  public static LayoutShareDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_data, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only provides layout parameters and the inflated view stays
    // detached.
    return ViewDataBinding.<LayoutShareDataBinding>inflateInternal(inflater, R.layout.layout_share_data, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_data, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent, so the caller attaches the returned root.
    return ViewDataBinding.<LayoutShareDataBinding>inflateInternal(inflater, R.layout.layout_share_data, null, false, component);
  }

  public static LayoutShareDataBinding bind(@NonNull View view) {
    // Binds with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a layout_share_data hierarchy.
    return (LayoutShareDataBinding)bind(component, view, R.layout.layout_share_data);
  }
}
