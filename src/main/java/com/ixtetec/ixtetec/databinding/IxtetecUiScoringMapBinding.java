/*
 * Declares the binding type for a layout with three ImageViews and an IxtetecCircleImageView,
 * exposed as public final fields. Static inflate and bind methods create or wrap that layout. The
 * inflate overloads end in ViewDataBinding.inflateInternal with the layout id, and the ones
 * without a component fill in DataBindingUtil's default. The bind pair wraps a view that is
 * already inflated through ViewDataBinding.bind. A subclass supplies the views to the protected
 * constructor, and each field is assigned there once.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.ixtetec_ui_scoring_map.
 */
public abstract class IxtetecUiScoringMapBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final IxtetecCircleImageView ivRunMap;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivStartRun;

  protected IxtetecUiScoringMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMusic, IxtetecCircleImageView ivRunMap, ImageView ivSetting,
      ImageView ivStartRun) {
    // Passes the local field count to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMusic = ivMusic;
    this.ivRunMap = ivRunMap;
    this.ivSetting = ivSetting;
    this.ivStartRun = ivStartRun;
  }

  @NonNull
  public static IxtetecUiScoringMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, and attaches the tree to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_scoring_map, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiScoringMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id under root and returns the binding cast to this type.
    return ViewDataBinding.<IxtetecUiScoringMapBinding>inflateInternal(inflater, R.layout.ixtetec_ui_scoring_map, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiScoringMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and attaches to no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_scoring_map, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiScoringMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the root's layout params are not resolved
    // against any container.
    return ViewDataBinding.<IxtetecUiScoringMapBinding>inflateInternal(inflater, R.layout.ixtetec_ui_scoring_map, null, false, component);
  }

  public static IxtetecUiScoringMapBinding bind(@NonNull View view) {
    // Wraps a view of this layout that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiScoringMapBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind gets the layout id so the view is bound as this layout, and the result
    // is cast to this type.
    return (IxtetecUiScoringMapBinding)bind(component, view, R.layout.ixtetec_ui_scoring_map);
  }
}
