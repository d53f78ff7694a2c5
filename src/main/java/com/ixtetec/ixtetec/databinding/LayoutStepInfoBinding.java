/*
 * Gives typed access to the views of R.layout.layout_step_info, two LinearLayout rows and two text
 * views, through public final fields. Callers obtain a binding by inflating the layout or by
 * binding an existing root view. Each overload without a component argument uses
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated counterpart, which calls
 * ViewDataBinding. The protected constructor sets each field once.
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

/**
 * Binding for R.layout.layout_step_info.
 */
public abstract class LayoutStepInfoBinding extends ViewDataBinding {
  /**
   * A container row rather than a single widget, so callers reach its children through the layout,
   * not through separate fields here.
   */
  @NonNull
  public final LinearLayout llHandRing;

  @NonNull
  public final LinearLayout llRunSpirit;

  @NonNull
  public final TextView tvPhoneModel;

  @NonNull
  public final TextView tvStepSourceConfirm;

  protected LayoutStepInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llHandRing, LinearLayout llRunSpirit, TextView tvPhoneModel,
      TextView tvStepSourceConfirm) {
    // The base class stores the component, the root and the local field count before the four
    // views are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.llHandRing = llHandRing;
    this.llRunSpirit = llRunSpirit;
    this.tvPhoneModel = tvPhoneModel;
    this.tvStepSourceConfirm = tvStepSourceConfirm;
  }

  @NonNull
  public static LayoutStepInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component is passed, and it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_step_info, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutStepInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout id. When attachToRoot is false, the parent supplies only layout
    // parameters and does not adopt the view.
    return ViewDataBinding.<LayoutStepInfoBinding>inflateInternal(inflater, R.layout.layout_step_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStepInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_step_info, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutStepInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false produce a detached view whose XML layout parameters
    // take effect only after it is added to a parent.
    return ViewDataBinding.<LayoutStepInfoBinding>inflateInternal(inflater, R.layout.layout_step_info, null, false, component);
  }

  public static LayoutStepInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutStepInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects this layout's root view and casts the generic bind result to this binding type.
    return (LayoutStepInfoBinding)bind(component, view, R.layout.layout_step_info);
  }
}
