/*
 * Holds typed references to seven child views of item_run_level, two ImageViews and five
 * TextViews, and offers inflate and bind entry points for that layout. A subclass passes the views
 * to the protected constructor, which stores each one in a final field. The inflate overloads
 * reach ViewDataBinding.inflateInternal with R.layout.item_run_level, and the bind overloads reach
 * ViewDataBinding.bind. Overloads that take no component use DataBindingUtil.getDefaultComponent
 * and forward to the ones that do.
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
 * Binding for R.layout.item_run_level.
 */
public abstract class ItemRunLevelBinding extends ViewDataBinding {
  /**
   * Set once in the constructor. The fields follow the alphabetical order of their names, and the
   * constructor takes its parameters in the same order.
   */
  @NonNull
  public final ImageView ivPro;

  @NonNull
  public final ImageView ivTarget;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvLv;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnit;

  /**
   * The arguments are positional and five share the TextView type, so swapping two of them still
   * compiles but wires the wrong view.
   */
  protected ItemRunLevelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPro, ImageView ivTarget, TextView tvCount, TextView tvDistance, TextView tvLv,
      TextView tvTime, TextView tvUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPro = ivPro;
    this.ivTarget = ivTarget;
    this.tvCount = tvCount;
    this.tvDistance = tvDistance;
    this.tvLv = tvLv;
    this.tvTime = tvTime;
    this.tvUnit = tvUnit;
  }

  /**
   * When attachToRoot is true, the view is added to root; when it is false, root only provides
   * layout parameters and may be null.
   */
  @NonNull
  public static ItemRunLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_run_level, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemRunLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemRunLevelBinding>inflateInternal(inflater, R.layout.item_run_level, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is detached.
   */
  @NonNull
  public static ItemRunLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_run_level, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemRunLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemRunLevelBinding>inflateInternal(inflater, R.layout.item_run_level, null, false, component);
  }

  /**
   * Expects a view inflated from item_run_level, because the result is cast to this type.
   */
  public static ItemRunLevelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemRunLevelBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library match the view to this binding type before the cast.
    return (ItemRunLevelBinding)bind(component, view, R.layout.item_run_level);
  }
}
