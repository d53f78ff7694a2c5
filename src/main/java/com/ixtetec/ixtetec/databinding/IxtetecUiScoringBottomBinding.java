/*
 * Declares the binding type for a layout with four ImageViews, exposed as public final fields.
 * Static inflate and bind methods create or wrap that layout. The inflate overloads end in
 * ViewDataBinding.inflateInternal with the layout id, and the ones without a component argument
 * take DataBindingUtil's default. The bind pair attaches a binding to a view that is already
 * inflated, through ViewDataBinding.bind. The protected constructor receives the four views from a
 * subclass and is the only place the fields are set.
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

/**
 * Binding for R.layout.ixtetec_ui_scoring_bottom.
 */
public abstract class IxtetecUiScoringBottomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRank;

  @NonNull
  public final ImageView ivRunCourse;

  @NonNull
  public final ImageView ivRunRule;

  @NonNull
  public final ImageView ivSubscribePlace;

  protected IxtetecUiScoringBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivRank, ImageView ivRunCourse, ImageView ivRunRule,
      ImageView ivSubscribePlace) {
    // Forwards the local field count; the shown subclass passes 0 because it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRank = ivRank;
    this.ivRunCourse = ivRunCourse;
    this.ivRunRule = ivRunRule;
    this.ivSubscribePlace = ivSubscribePlace;
  }

  @NonNull
  public static IxtetecUiScoringBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, and adds the tree to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_scoring_bottom, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiScoringBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id under root and returns the binding as this type.
    return ViewDataBinding.<IxtetecUiScoringBottomBinding>inflateInternal(inflater, R.layout.ixtetec_ui_scoring_bottom, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiScoringBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and attaches to no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_scoring_bottom, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiScoringBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the root's layout params are not resolved
    // against any container.
    return ViewDataBinding.<IxtetecUiScoringBottomBinding>inflateInternal(inflater, R.layout.ixtetec_ui_scoring_bottom, null, false, component);
  }

  public static IxtetecUiScoringBottomBinding bind(@NonNull View view) {
    // Binds a view of this layout that already exists instead of inflating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiScoringBottomBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind takes the layout id to bind the view as this layout, and the result is
    // cast to this type.
    return (IxtetecUiScoringBottomBinding)bind(component, view, R.layout.ixtetec_ui_scoring_bottom);
  }
}
