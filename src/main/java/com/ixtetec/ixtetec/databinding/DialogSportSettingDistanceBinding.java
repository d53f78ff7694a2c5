/*
 * Exposes the views of the dialog_sport_setting_distance layout as typed fields. These are a
 * confirm TextView, an EditText for the distance, an error TextView, and the LinearLayout with id
 * layout_edit. Static factories either inflate the layout or wrap an existing root from it,
 * passing DataBindingUtil's default component when none is given. This binding reads and validates
 * no input; callers read etDistance and set tvError themselves. The concrete subclass assigns
 * every field.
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
 * Binding for R.layout.dialog_sport_setting_distance.
 */
public abstract class DialogSportSettingDistanceBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSure;

  /**
   * The EditText from id et_distance. Its text is not parsed here, so range checks on the entered
   * distance belong to the caller.
   */
  @NonNull
  public final EditText etDistance;

  /**
   * A LinearLayout carrying its own id, distinct from the unnamed root, which is also a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutEdit;

  /**
   * From id tv_error. Nothing here shows or hides it.
   */
  @NonNull
  public final TextView tvError;

  /**
   * View parameters come in alphabetical field order; the subclass maps each to its bindings slot.
   */
  protected DialogSportSettingDistanceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnSure, EditText etDistance, LinearLayout layoutEdit,
      TextView tvError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSure = btnSure;
    this.etDistance = etDistance;
    this.layoutEdit = layoutEdit;
    this.tvError = tvError;
  }

  @NonNull
  public static DialogSportSettingDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root lends layout params, and the tree is added to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_distance, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogSportSettingDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSportSettingDistanceBinding>inflateInternal(inflater, R.layout.dialog_sport_setting_distance, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSportSettingDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a parentless tree, so the caller is responsible for attaching the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_distance, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogSportSettingDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogSportSettingDistanceBinding>inflateInternal(inflater, R.layout.dialog_sport_setting_distance, null, false, component);
  }

  public static DialogSportSettingDistanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogSportSettingDistanceBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned cast is valid only for a view inflated from dialog_sport_setting_distance, as
    // the library picks the class by this id.
    return (DialogSportSettingDistanceBinding)bind(component, view, R.layout.dialog_sport_setting_distance);
  }
}
