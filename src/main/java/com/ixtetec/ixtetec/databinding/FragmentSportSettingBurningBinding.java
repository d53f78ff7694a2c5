/*
 * Exposes the four views of the fragment_sport_setting_burning layout as final fields and provides
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Every inflate overload ends in ViewDataBinding.inflateInternal, and every bind overload ends in
 * ViewDataBinding.bind. Overloads without a component parameter pass
 * DataBindingUtil.getDefaultComponent(). A concrete subclass fills the fields once through the
 * protected constructor, and callers then read them directly.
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
 * Binding for R.layout.fragment_sport_setting_burning.
 */
public abstract class FragmentSportSettingBurningBinding extends ViewDataBinding {
  /**
   * Like the other view fields, this is assigned once in the constructor from the subclass's view
   * lookup and is never reassigned.
   */
  @NonNull
  public final TextView btnCustom;

  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvValue;

  /**
   * Passes the component, root view and observable-field count to ViewDataBinding before storing
   * the views; the view arguments arrive in alphabetical field order, not in layout order.
   */
  protected FragmentSportSettingBurningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnCustom, UIHead layoutTitle, RecyclerView rv,
      TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCustom = btnCustom;
    this.layoutTitle = layoutTitle;
    this.rv = rv;
    this.tvValue = tvValue;
  }

  /**
   * Use this when a parent is known, so the root gets layout params from it; with attachToRoot
   * true, LayoutInflater also adds the inflated tree to root.
   */
  @NonNull
  public static FragmentSportSettingBurningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_burning, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingBurningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingBurningBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_burning, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static FragmentSportSettingBurningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_burning, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportSettingBurningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSportSettingBurningBinding>inflateInternal(inflater, R.layout.fragment_sport_setting_burning, null, false, component);
  }

  /**
   * For a view that was already inflated from this layout; no new views are created, only the
   * binding for the existing tree.
   */
  public static FragmentSportSettingBurningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSportSettingBurningBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which concrete binding to build for the view, and the result
    // is cast to this type.
    return (FragmentSportSettingBurningBinding)bind(component, view, R.layout.fragment_sport_setting_burning);
  }
}
