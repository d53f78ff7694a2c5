/*
 * Exposes the six views of layout_share_level_badge, a level image, a circular photo and four text
 * views, as typed fields. The inflate and bind factories all reach ViewDataBinding with this
 * layout's id. The overloads without a component use DataBindingUtil's default one. A concrete
 * subclass fills the fields through the protected constructor in the order its parameters give.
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
 * Binding for R.layout.layout_share_level_badge.
 */
public abstract class LayoutShareLevelBadgeBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once by the constructor.
   */
  @NonNull
  public final ImageView ivLevel;

  @NonNull
  public final IxtetecCircleImageView ivPhoto;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle2;

  /**
   * Subclasses must pass the views in this order; swapping two TextViews would compile but fill
   * the wrong fields.
   */
  protected LayoutShareLevelBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLevel, IxtetecCircleImageView ivPhoto, TextView tvDistance, TextView tvName,
      TextView tvTitle, TextView tvTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLevel = ivLevel;
    this.ivPhoto = ivPhoto;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @NonNull
  public static LayoutShareLevelBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_level_badge, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareLevelBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot chooses between adding the new view to root and only borrowing root's layout
    // parameters.
    return ViewDataBinding.<LayoutShareLevelBadgeBinding>inflateInternal(inflater, R.layout.layout_share_level_badge, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareLevelBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_level_badge, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareLevelBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, leaving the root view detached for the caller to place.
    return ViewDataBinding.<LayoutShareLevelBadgeBinding>inflateInternal(inflater, R.layout.layout_share_level_badge, null, false, component);
  }

  public static LayoutShareLevelBadgeBinding bind(@NonNull View view) {
    // Binds with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareLevelBadgeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to be the root of a layout_share_level_badge hierarchy.
    return (LayoutShareLevelBadgeBinding)bind(component, view, R.layout.layout_share_level_badge);
  }
}
