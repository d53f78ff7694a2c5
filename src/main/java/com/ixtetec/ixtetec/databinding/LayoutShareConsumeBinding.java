/*
 * Exposes the five views of layout_share_consume, an image and four text views, as typed fields.
 * All inflate and bind overloads reach ViewDataBinding with this layout's id, and the overloads
 * without a component use DataBindingUtil's default one. A subclass passes the looked-up views
 * into the protected constructor in the order it declares.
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
 * Binding for R.layout.layout_share_consume.
 */
public abstract class LayoutShareConsumeBinding extends ViewDataBinding {
  /**
   * Set once by the constructor, like the other four view fields.
   */
  @NonNull
  public final ImageView ivBurning;

  @NonNull
  public final TextView tvConsume;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvTip;

  /**
   * The order of view parameters is the contract with the subclass; a mismatch of two TextViews
   * would not fail to compile.
   */
  protected LayoutShareConsumeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBurning, TextView tvConsume, TextView tvDesc, TextView tvDistance,
      TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBurning = ivBurning;
    this.tvConsume = tvConsume;
    this.tvDesc = tvDesc;
    this.tvDistance = tvDistance;
    this.tvTip = tvTip;
  }

  @NonNull
  public static LayoutShareConsumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_consume, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareConsumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or only takes root's layout
    // parameters.
    return ViewDataBinding.<LayoutShareConsumeBinding>inflateInternal(inflater, R.layout.layout_share_consume, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareConsumeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_consume, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareConsumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is not attached anywhere.
    return ViewDataBinding.<LayoutShareConsumeBinding>inflateInternal(inflater, R.layout.layout_share_consume, null, false, component);
  }

  public static LayoutShareConsumeBinding bind(@NonNull View view) {
    // Binds with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareConsumeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a layout_share_consume tree.
    return (LayoutShareConsumeBinding)bind(component, view, R.layout.layout_share_consume);
  }
}
