/*
 * Declares the two views of the sport scoring run layout, a ListView and an
 * IxtetecNestedScrollView, as final fields. Static factories either inflate that layout or attach
 * to a view already inflated from it. Overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward to deprecated ones, which call ViewDataBinding
 * helpers keyed by R.layout.ixtetec_ui_sport_scoring_run.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;

/**
 * Binding for R.layout.ixtetec_ui_sport_scoring_run.
 */
public abstract class IxtetecUiSportScoringRunBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final IxtetecNestedScrollView viewScroll;

  /**
   * The list view comes before the scroll view here, although the scroll view has the lower slot
   * in the implementation, so a subclass must reorder its slots to match.
   */
  protected IxtetecUiSportScoringRunBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView listView, IxtetecNestedScrollView viewScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.viewScroll = viewScroll;
  }

  @NonNull
  public static IxtetecUiSportScoringRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot keeps its LayoutInflater meaning; the default component is read at call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_sport_scoring_run, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiSportScoringRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding made for the inflated layout; the type argument only fixes the return
    // type.
    return ViewDataBinding.<IxtetecUiSportScoringRunBinding>inflateInternal(inflater, R.layout.ixtetec_ui_sport_scoring_run, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiSportScoringRunBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so LayoutInflater does not apply the root's layout_
    // attributes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_sport_scoring_run, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiSportScoringRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecUiSportScoringRunBinding>inflateInternal(inflater, R.layout.ixtetec_ui_sport_scoring_run, null, false, component);
  }

  public static IxtetecUiSportScoringRunBinding bind(@NonNull View view) {
    // Expects the root view of an inflated ixtetec_ui_sport_scoring_run layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiSportScoringRunBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper returns a general binding, hence the cast.
    return (IxtetecUiSportScoringRunBinding)bind(component, view, R.layout.ixtetec_ui_sport_scoring_run);
  }
}
