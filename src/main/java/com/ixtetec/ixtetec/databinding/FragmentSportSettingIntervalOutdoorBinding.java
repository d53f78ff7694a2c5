/*
 * Provides inflate and bind factories for the fragment_sport_setting_interval_outdoor layout. No
 * view fields are exposed; the layout's content is reached only through getRoot(). Inflate calls
 * end in ViewDataBinding.inflateInternal and bind calls in ViewDataBinding.bind. Component-less
 * overloads pass DataBindingUtil.getDefaultComponent().
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_sport_setting_interval_outdoor.
 */
public abstract class FragmentSportSettingIntervalOutdoorBinding extends ViewDataBinding {
  /**
   * Hands the component, root and field count to ViewDataBinding; there are no views to store.
   */
  protected FragmentSportSettingIntervalOutdoorBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * With a parent, the root takes layout params from root; attachToRoot decides whether it is also
   * added as a child.
   */
  @NonNull
  public static FragmentSportSettingIntervalOutdoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_interval_outdoor, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingIntervalOutdoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingIntervalOutdoorBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_interval_outdoor, root, attachToRoot, component);
  }

  /**
   * Inflates detached and without a parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static FragmentSportSettingIntervalOutdoorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_interval_outdoor, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingIntervalOutdoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingIntervalOutdoorBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_interval_outdoor, null, false, component);
  }

  /**
   * Uses a view already inflated from this layout and does not inflate anything new.
   */
  public static FragmentSportSettingIntervalOutdoorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSportSettingIntervalOutdoorBinding bind(@NonNull View view, @Nullable Object component) {
    // Selects the concrete binding by this layout id and casts it to the abstract type.
    return (FragmentSportSettingIntervalOutdoorBinding)bind(component, view, R.layout.fragment_sport_setting_interval_outdoor);
  }
}
