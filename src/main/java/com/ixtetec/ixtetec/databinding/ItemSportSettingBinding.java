/*
 * Gives typed access to the views of the item_sport_setting layout. A caller gets an instance in
 * one of two ways: inflating the layout with a static inflate method, or wrapping an already
 * inflated view with bind. The library then builds the concrete subclass and fills the tvText
 * field. Each overload without a component argument supplies DataBindingUtil.getDefaultComponent()
 * and forwards to the overload that takes one, so every path ends in inflateInternal or the
 * library's bind with this layout's id.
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
 * Binding for R.layout.item_sport_setting.
 */
public abstract class ItemSportSettingBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so a held binding keeps pointing at the same text view
   * for its whole life.
   */
  @NonNull
  public final TextView tvText;

  protected ItemSportSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvText = tvText;
  }

  @NonNull
  public static ItemSportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_sport_setting, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class the library builds; the type argument only fixes
    // the declared return type.
    return ViewDataBinding.<ItemSportSettingBinding>inflateInternal(inflater, R.layout.item_sport_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSportSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_sport_setting, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view is not added anywhere, so the
    // caller must attach getRoot() itself.
    return ViewDataBinding.<ItemSportSettingBinding>inflateInternal(inflater, R.layout.item_sport_setting, null, false, component);
  }

  public static ItemSportSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSportSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from item_sport_setting, because that id is
    // what the library uses to choose the binding class.
    return (ItemSportSettingBinding)bind(component, view, R.layout.item_sport_setting);
  }
}
