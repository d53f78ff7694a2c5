/*
 * Declares the final view fields for the scoring run rule detail layout: two LinearLayout
 * containers, ten TextViews and a UIHead header. It also provides the static factories that
 * inflate that layout or bind an existing view to it. Every overload without a component passes
 * DataBindingUtil.getDefaultComponent() to its counterpart that takes one. That counterpart calls
 * inflateInternal, or the base bind, with R.layout.fragment_scoring_run_detail_rule. The protected
 * constructor is the only place the fields are set. A subclass calls it after mapping the view
 * tree, so callers always get a fully populated binding.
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

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_scoring_run_detail_rule.
 */
public abstract class FragmentScoringRunDetailRuleBinding extends ViewDataBinding {
  /**
   * The first of two LinearLayout fields. Only these two are typed as containers, while the other
   * twelve non-header fields are TextViews.
   */
  @NonNull
  public final LinearLayout llNecessaryThroughPoint1;

  @NonNull
  public final LinearLayout llNecessaryThroughPoint2;

  /**
   * This TextView and its numbered twin are separate fields from the LinearLayouts of the same
   * name, so each can be reached on its own.
   */
  @NonNull
  public final TextView tvNecessaryThroughPoint1;

  @NonNull
  public final TextView tvNecessaryThroughPoint2;

  @NonNull
  public final TextView tvRequireRunTimes;

  @NonNull
  public final TextView tvSingleDayTimesMax;

  @NonNull
  public final TextView tvSingleRunDistance;

  @NonNull
  public final TextView tvSingleRunScore;

  @NonNull
  public final TextView tvStudentSex;

  @NonNull
  public final TextView tvSubscribePlaceDeduction;

  @NonNull
  public final TextView tvTaskCompletedDate;

  @NonNull
  public final TextView tvTaskSession;

  /**
   * The header is typed as the app's UIHead view, so callers get its own methods without casting.
   */
  @NonNull
  public final UIHead uiHead;

  /**
   * Thirteen views follow the local field count. The subclass lists them in field-name order,
   * which differs from the layout's slot order, so a reordered argument would silently assign the
   * wrong TextView.
   */
  protected FragmentScoringRunDetailRuleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llNecessaryThroughPoint1,
      LinearLayout llNecessaryThroughPoint2, TextView tvNecessaryThroughPoint1,
      TextView tvNecessaryThroughPoint2, TextView tvRequireRunTimes, TextView tvSingleDayTimesMax,
      TextView tvSingleRunDistance, TextView tvSingleRunScore, TextView tvStudentSex,
      TextView tvSubscribePlaceDeduction, TextView tvTaskCompletedDate, TextView tvTaskSession,
      UIHead uiHead) {
    // The count passed up is the number of observable local fields the base class must track for
    // this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.llNecessaryThroughPoint1 = llNecessaryThroughPoint1;
    this.llNecessaryThroughPoint2 = llNecessaryThroughPoint2;
    this.tvNecessaryThroughPoint1 = tvNecessaryThroughPoint1;
    this.tvNecessaryThroughPoint2 = tvNecessaryThroughPoint2;
    this.tvRequireRunTimes = tvRequireRunTimes;
    this.tvSingleDayTimesMax = tvSingleDayTimesMax;
    this.tvSingleRunDistance = tvSingleRunDistance;
    this.tvSingleRunScore = tvSingleRunScore;
    this.tvStudentSex = tvStudentSex;
    this.tvSubscribePlaceDeduction = tvSubscribePlaceDeduction;
    this.tvTaskCompletedDate = tvTaskCompletedDate;
    this.tvTaskSession = tvTaskSession;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentScoringRunDetailRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent supplies layout params, but the returned root is left
    // for the caller to add.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_detail_rule, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunDetailRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id both selects the binding class and is checked against the inflated layout
    // before the cast to this type.
    return ViewDataBinding.<FragmentScoringRunDetailRuleBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_detail_rule, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScoringRunDetailRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the root is inflated detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_detail_rule, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunDetailRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag are fixed here. Only the component varies from the
    // default path.
    return ViewDataBinding.<FragmentScoringRunDetailRuleBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_detail_rule, null, false, component);
  }

  public static FragmentScoringRunDetailRuleBinding bind(@NonNull View view) {
    // bind does not inflate anything. It wraps a view tree that already comes from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentScoringRunDetailRuleBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind builds the binding from the layout id, and the cast narrows it to this
    // abstract type.
    return (FragmentScoringRunDetailRuleBinding)bind(component, view, R.layout.fragment_scoring_run_detail_rule);
  }
}
