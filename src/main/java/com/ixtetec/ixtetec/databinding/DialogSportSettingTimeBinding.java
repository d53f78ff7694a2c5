/*
 * Exposes the dialog_sport_setting_time layout's views as typed fields. These are hour and minute
 * EditTexts, a separate error TextView for each, a confirm TextView, and the layout_edit
 * LinearLayout. Static factories inflate the layout or bind a view built from it, with every path
 * passing R.layout.dialog_sport_setting_time to the library. The short forms supply
 * DataBindingUtil's default component. Values typed into either field are read and checked by
 * callers, not by this class.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.dialog_sport_setting_time.
 */
public abstract class DialogSportSettingTimeBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSure;

  /**
   * EditText from id et_hour, paired with tvErrorHour. This binding does not limit the hour range.
   */
  @NonNull
  public final EditText etHour;

  /**
   * EditText from id et_minute, paired with tvErrorMinute. Any minute bounds are enforced by the
   * caller.
   */
  @NonNull
  public final EditText etMinute;

  @NonNull
  public final LinearLayout layoutEdit;

  /**
   * From id tv_error_hour. Each input has its own error view, so both can be shown at once if the
   * caller chooses.
   */
  @NonNull
  public final TextView tvErrorHour;

  @NonNull
  public final TextView tvErrorMinute;

  /**
   * Parameters are in alphabetical field order, which the subclass matches by choosing bindings
   * slots.
   */
  protected DialogSportSettingTimeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnSure, EditText etHour, EditText etMinute,
      LinearLayout layoutEdit, TextView tvErrorHour, TextView tvErrorMinute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSure = btnSure;
    this.etHour = etHour;
    this.etMinute = etMinute;
    this.layoutEdit = layoutEdit;
    this.tvErrorHour = tvErrorHour;
    this.tvErrorMinute = tvErrorMinute;
  }

  @NonNull
  public static DialogSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout params; the tree is added to it only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_time, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSportSettingTimeBinding>inflateInternal(inflater, R.layout.dialog_sport_setting_time, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree with no parent, so attaching the root view is left to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_time, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogSportSettingTimeBinding>inflateInternal(inflater, R.layout.dialog_sport_setting_time, null, false, component);
  }

  public static DialogSportSettingTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogSportSettingTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from dialog_sport_setting_time, since the library selects the
    // binding class through this layout id.
    return (DialogSportSettingTimeBinding)bind(component, view, R.layout.dialog_sport_setting_time);
  }
}
