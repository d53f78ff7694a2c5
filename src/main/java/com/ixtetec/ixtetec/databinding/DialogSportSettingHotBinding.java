/*
 * Exposes the widgets of the dialog_sport_setting_hot layout as final fields. These are an
 * EditText for the value, an error TextView, a confirm TextView, and a LinearLayout with id
 * layout_edit. The static inflate and bind overloads all reduce to the library's inflateInternal
 * or bind with this layout id. Those without a component argument use DataBindingUtil's default
 * one. Reading or checking the entered value happens outside this class, through the fields.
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
 * Binding for R.layout.dialog_sport_setting_hot.
 */
public abstract class DialogSportSettingHotBinding extends ViewDataBinding {
  /**
   * From id btn_sure. It is typed as TextView, so listeners are attached by the caller.
   */
  @NonNull
  public final TextView btnSure;

  /**
   * The EditText with id et_hot. Its content is never read here, so parsing and bounds checks are
   * up to the caller.
   */
  @NonNull
  public final EditText etHot;

  @NonNull
  public final LinearLayout layoutEdit;

  /**
   * From id tv_error. This class never changes its text or visibility.
   */
  @NonNull
  public final TextView tvError;

  /**
   * Views are passed in the parent's alphabetical field order, which differs from their layout
   * slots.
   */
  protected DialogSportSettingHotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSure, EditText etHot, LinearLayout layoutEdit, TextView tvError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSure = btnSure;
    this.etHot = etHot;
    this.layoutEdit = layoutEdit;
    this.tvError = tvError;
  }

  @NonNull
  public static DialogSportSettingHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params; when true, the tree is also
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_hot, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogSportSettingHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSportSettingHotBinding>inflateInternal(inflater, R.layout.dialog_sport_setting_hot, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSportSettingHotBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields an unattached tree, leaving placement of the root view to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_hot, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogSportSettingHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogSportSettingHotBinding>inflateInternal(inflater, R.layout.dialog_sport_setting_hot, null, false, component);
  }

  public static DialogSportSettingHotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogSportSettingHotBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from dialog_sport_setting_hot, because the library
    // resolves the class from that layout id.
    return (DialogSportSettingHotBinding)bind(component, view, R.layout.dialog_sport_setting_hot);
  }
}
