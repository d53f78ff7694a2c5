/*
 * Declares the eleven TextView fields of the scoring top layout and the static factories that
 * inflate that layout or attach to one already inflated. Every inflate and bind overload ends in a
 * ViewDataBinding helper keyed by R.layout.ixtetec_ui_scoring_top. The overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * overload that takes one. A subclass hands the views to the protected constructor, which stores
 * each in a final field.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.ixtetec_ui_scoring_top.
 */
public abstract class IxtetecUiScoringTopBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCompleteTime;

  @NonNull
  public final TextView tvRunCompleted;

  @NonNull
  public final TextView tvRunRecord;

  @NonNull
  public final TextView tvRunTarget;

  @NonNull
  public final TextView tvSchoolMessage;

  @NonNull
  public final TextView tvSchoolName;

  @NonNull
  public final TextView tvStudentInfo;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvSubscribeCompleted;

  @NonNull
  public final TextView tvTotalCompleted;

  @NonNull
  public final TextView tvUnreadCount;

  /**
   * Views arrive in alphabetical field order, not layout order. Since all eleven are TextView, a
   * subclass that swaps two arguments still compiles but fills the wrong fields. _localFieldCount
   * goes to ViewDataBinding as the number of observed fields.
   */
  protected IxtetecUiScoringTopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCompleteTime, TextView tvRunCompleted, TextView tvRunRecord, TextView tvRunTarget,
      TextView tvSchoolMessage, TextView tvSchoolName, TextView tvStudentInfo,
      TextView tvStudentName, TextView tvSubscribeCompleted, TextView tvTotalCompleted,
      TextView tvUnreadCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCompleteTime = tvCompleteTime;
    this.tvRunCompleted = tvRunCompleted;
    this.tvRunRecord = tvRunRecord;
    this.tvRunTarget = tvRunTarget;
    this.tvSchoolMessage = tvSchoolMessage;
    this.tvSchoolName = tvSchoolName;
    this.tvStudentInfo = tvStudentInfo;
    this.tvStudentName = tvStudentName;
    this.tvSubscribeCompleted = tvSubscribeCompleted;
    this.tvTotalCompleted = tvTotalCompleted;
    this.tvUnreadCount = tvUnreadCount;
  }

  @NonNull
  public static IxtetecUiScoringTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil currently holds as its default. attachToRoot keeps
    // its LayoutInflater meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_scoring_top, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiScoringTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for it; the type argument
    // only fixes the return type.
    return ViewDataBinding.<IxtetecUiScoringTopBinding>inflateInternal(inflater, R.layout.ixtetec_ui_scoring_top, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiScoringTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so LayoutInflater does not apply the root's layout_ attributes; the caller
    // supplies layout parameters when adding the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_scoring_top, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiScoringTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecUiScoringTopBinding>inflateInternal(inflater, R.layout.ixtetec_ui_scoring_top, null, false, component);
  }

  public static IxtetecUiScoringTopBinding bind(@NonNull View view) {
    // Expects the root view of an inflated ixtetec_ui_scoring_top layout, since the lookup is
    // keyed to that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiScoringTopBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper returns a general ViewDataBinding, hence the cast to this type.
    return (IxtetecUiScoringTopBinding)bind(component, view, R.layout.ixtetec_ui_scoring_top);
  }
}
