/*
 * Exposes the eight views of the fragment_sport_setting_time layout. These are a UIHead title,
 * separate hour and minute value and unit text views, a text view named tvNullTarget, a
 * RecyclerView and a custom button text view. Static factories either inflate the layout through
 * ViewDataBinding.inflateInternal or wrap an existing tree through ViewDataBinding.bind.
 * Component-less overloads use DataBindingUtil.getDefaultComponent(). The subclass supplies all
 * eight views once through the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_sport_setting_time.
 */
public abstract class FragmentSportSettingTimeBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only in the constructor from the subclass's lookup.
   */
  @NonNull
  public final TextView btnCustom;

  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvNullTarget;

  /**
   * Hours and minutes each have their own value view and unit view, so each can be updated without
   * touching the others.
   */
  @NonNull
  public final TextView tvValueHour;

  @NonNull
  public final TextView tvValueHourUnit;

  @NonNull
  public final TextView tvValueMinute;

  @NonNull
  public final TextView tvValueMinuteUnit;

  /**
   * ViewDataBinding is initialised first, then all eight views are stored; arguments follow
   * alphabetical field order, not the order of the views in the layout.
   */
  protected FragmentSportSettingTimeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnCustom, UIHead layoutTitle, RecyclerView rv,
      TextView tvNullTarget, TextView tvValueHour, TextView tvValueHourUnit, TextView tvValueMinute,
      TextView tvValueMinuteUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCustom = btnCustom;
    this.layoutTitle = layoutTitle;
    this.rv = rv;
    this.tvNullTarget = tvNullTarget;
    this.tvValueHour = tvValueHour;
    this.tvValueHourUnit = tvValueHourUnit;
    this.tvValueMinute = tvValueMinute;
    this.tvValueMinuteUnit = tvValueMinuteUnit;
  }

  /**
   * Passes the default component; when attachToRoot is true, the inflated root is added to root as
   * well.
   */
  @NonNull
  public static FragmentSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_time, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingTimeBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_time, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params apply and the caller
   * adds getRoot() itself.
   */
  @NonNull
  public static FragmentSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_time, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingTimeBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_time, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout and creates no new views.
   */
  public static FragmentSportSettingTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSportSettingTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolved by the layout id and cast to this abstract type.
    return (FragmentSportSettingTimeBinding)bind(component, view, R.layout.fragment_sport_setting_time);
  }
}
