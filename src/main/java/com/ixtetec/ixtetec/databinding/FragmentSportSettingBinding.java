/*
 * Provides static factories that inflate R.layout.fragment_sport_setting or bind a tree already
 * inflated from it; the layout exposes no views as fields, so callers reach its views only through
 * the root. Overloads without a component argument substitute DataBindingUtil's default component
 * and call the deprecated variants. Those end in the library's inflateInternal or bind and return
 * the concrete subclass.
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
 * Binding for R.layout.fragment_sport_setting.
 */
public abstract class FragmentSportSettingBinding extends ViewDataBinding {
  /**
   * Takes no views because the layout maps no ids to fields.
   */
  protected FragmentSportSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentSportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root is allowed; attachToRoot true adds the tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingBinding>inflateInternal(inflater, R.layout.fragment_sport_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSportSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingBinding>inflateInternal(inflater, R.layout.fragment_sport_setting, null, false, component);
  }

  public static FragmentSportSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSportSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an existing tree of this layout; the cast relies on view being its root.
    return (FragmentSportSettingBinding)bind(component, view, R.layout.fragment_sport_setting);
  }
}
