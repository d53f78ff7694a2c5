/*
 * Declares the 23 view fields of the step attitude page layout and static factories that inflate
 * it or attach to a view already inflated. The fields are one IxtetecLineChart, one ImageView,
 * eight LinearLayouts and thirteen TextViews. Overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads. Those call
 * ViewDataBinding helpers keyed by R.layout.ixtetec_ui_step_attitude_page. A subclass passes every
 * view once through the protected constructor, and each field is final.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;

/**
 * Binding for R.layout.ixtetec_ui_step_attitude_page.
 */
public abstract class IxtetecUiStepAttitudePageBinding extends ViewDataBinding {
  /**
   * The only field of a project view type; the implementation casts slot 11 to IxtetecLineChart,
   * so chart_top must be that type in the layout.
   */
  @NonNull
  public final IxtetecLineChart chartTop;

  @NonNull
  public final ImageView ivDesc;

  @NonNull
  public final LinearLayout lyActionContent;

  @NonNull
  public final LinearLayout lyActionRoot;

  @NonNull
  public final LinearLayout lyCourseContent;

  @NonNull
  public final LinearLayout lyCourseRoot;

  /**
   * lyTopRoot, lyTopRoot1 and lyTopRoot2 are separate layouts with their own ids; the
   * implementation fills them from slots 1, 3 and 7.
   */
  @NonNull
  public final LinearLayout lyTopRoot;

  @NonNull
  public final LinearLayout lyTopRoot1;

  @NonNull
  public final LinearLayout lyTopRoot2;

  @NonNull
  public final LinearLayout lyTrainRoot;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvNodata;

  @NonNull
  public final TextView txDesc;

  @NonNull
  public final TextView txDescTitle;

  @NonNull
  public final TextView txProposal;

  @NonNull
  public final TextView txProposalTitle;

  @NonNull
  public final TextView txStepType1;

  @NonNull
  public final TextView txStepType2;

  @NonNull
  public final TextView txStepType3;

  @NonNull
  public final TextView txTopNum;

  @NonNull
  public final TextView txTopState;

  @NonNull
  public final TextView txTopTitle;

  @NonNull
  public final TextView txTopUnit;

  /**
   * Parameters run in alphabetical field order. Eight share the LinearLayout type and thirteen the
   * TextView type, so a subclass that swaps two of one kind still compiles but fills the wrong
   * fields. _localFieldCount goes to ViewDataBinding as the number of observed fields.
   */
  protected IxtetecUiStepAttitudePageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecLineChart chartTop, ImageView ivDesc,
      LinearLayout lyActionContent, LinearLayout lyActionRoot, LinearLayout lyCourseContent,
      LinearLayout lyCourseRoot, LinearLayout lyTopRoot, LinearLayout lyTopRoot1,
      LinearLayout lyTopRoot2, LinearLayout lyTrainRoot, TextView tvLoading, TextView tvNodata,
      TextView txDesc, TextView txDescTitle, TextView txProposal, TextView txProposalTitle,
      TextView txStepType1, TextView txStepType2, TextView txStepType3, TextView txTopNum,
      TextView txTopState, TextView txTopTitle, TextView txTopUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chartTop = chartTop;
    this.ivDesc = ivDesc;
    this.lyActionContent = lyActionContent;
    this.lyActionRoot = lyActionRoot;
    this.lyCourseContent = lyCourseContent;
    this.lyCourseRoot = lyCourseRoot;
    this.lyTopRoot = lyTopRoot;
    this.lyTopRoot1 = lyTopRoot1;
    this.lyTopRoot2 = lyTopRoot2;
    this.lyTrainRoot = lyTrainRoot;
    this.tvLoading = tvLoading;
    this.tvNodata = tvNodata;
    this.txDesc = txDesc;
    this.txDescTitle = txDescTitle;
    this.txProposal = txProposal;
    this.txProposalTitle = txProposalTitle;
    this.txStepType1 = txStepType1;
    this.txStepType2 = txStepType2;
    this.txStepType3 = txStepType3;
    this.txTopNum = txTopNum;
    this.txTopState = txTopState;
    this.txTopTitle = txTopTitle;
    this.txTopUnit = txTopUnit;
  }

  @NonNull
  public static IxtetecUiStepAttitudePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot keeps its LayoutInflater meaning; the default component is read when this runs.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_step_attitude_page, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiStepAttitudePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the page layout and returns the binding made for it; the type
    // argument only fixes the return type.
    return ViewDataBinding.<IxtetecUiStepAttitudePageBinding>inflateInternal(inflater, R.layout.ixtetec_ui_step_attitude_page, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiStepAttitudePageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so LayoutInflater ignores the root's layout_ attributes; the caller
    // supplies layout parameters when adding the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_step_attitude_page, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiStepAttitudePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<IxtetecUiStepAttitudePageBinding>inflateInternal(inflater, R.layout.ixtetec_ui_step_attitude_page, null, false, component);
  }

  public static IxtetecUiStepAttitudePageBinding bind(@NonNull View view) {
    // Expects the root view of an inflated ixtetec_ui_step_attitude_page layout, since the lookup
    // is keyed to that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiStepAttitudePageBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper returns a general ViewDataBinding, hence the cast to this type.
    return (IxtetecUiStepAttitudePageBinding)bind(component, view, R.layout.ixtetec_ui_step_attitude_page);
  }
}
