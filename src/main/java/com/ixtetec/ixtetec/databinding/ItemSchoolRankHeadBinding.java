/*
 * Gives typed entry points for the item_school_rank_head layout, which exposes no child view
 * fields. Inflate overloads reach ViewDataBinding.inflateInternal with
 * R.layout.item_school_rank_head, and bind overloads reach ViewDataBinding.bind on an existing
 * view. Overloads that take no component fetch DataBindingUtil.getDefaultComponent and forward to
 * the overload that takes one.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_school_rank_head.
 */
public abstract class ItemSchoolRankHeadBinding extends ViewDataBinding {
  /**
   * Protected, so only subclasses build instances; the count is forwarded to ViewDataBinding
   * unchanged.
   */
  protected ItemSchoolRankHeadBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * When attachToRoot is true, the view joins root; when it is false, root only lends layout
   * parameters.
   */
  @NonNull
  public static ItemSchoolRankHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_school_rank_head, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSchoolRankHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolRankHeadBinding>inflateInternal(inflater, R.layout.item_school_rank_head, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attach, so the view comes back detached.
   */
  @NonNull
  public static ItemSchoolRankHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_school_rank_head, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSchoolRankHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolRankHeadBinding>inflateInternal(inflater, R.layout.item_school_rank_head, null, false, component);
  }

  /**
   * Expects a view inflated from item_school_rank_head, because the result is cast to this type.
   */
  public static ItemSchoolRankHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSchoolRankHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the library can match the view before the cast.
    return (ItemSchoolRankHeadBinding)bind(component, view, R.layout.item_school_rank_head);
  }
}
