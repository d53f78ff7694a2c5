/*
 * Provides the static inflate and bind factories for the fragment_sport_setting_interval_free
 * layout. It exposes no view fields, so callers reach its content only through getRoot().
 * Inflation goes through ViewDataBinding.inflateInternal and binding through ViewDataBinding.bind.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.fragment_sport_setting_interval_free.
 */
public abstract class FragmentSportSettingIntervalFreeBinding extends ViewDataBinding {
  /**
   * Only forwards to ViewDataBinding, because the layout has no views with ids to store.
   */
  protected FragmentSportSettingIntervalFreeBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Inflates the layout under root, attaching it when attachToRoot is true, with the default
   * binding component.
   */
  @NonNull
  public static FragmentSportSettingIntervalFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_interval_free, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingIntervalFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingIntervalFreeBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_interval_free, root, attachToRoot, component);
  }

  /**
   * No parent is given and nothing is attached, so the caller must add getRoot() to a view
   * hierarchy.
   */
  @NonNull
  public static FragmentSportSettingIntervalFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_interval_free, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingIntervalFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingIntervalFreeBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_interval_free, null, false, component);
  }

  /**
   * For an existing view from this layout; resolves the binding with the default component.
   */
  public static FragmentSportSettingIntervalFreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSportSettingIntervalFreeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the concrete binding class, and the cast narrows the result to this
    // type.
    return (FragmentSportSettingIntervalFreeBinding)bind(component, view, R.layout.fragment_sport_setting_interval_free);
  }
}
