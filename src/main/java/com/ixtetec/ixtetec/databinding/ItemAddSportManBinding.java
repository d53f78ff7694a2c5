/*
 * Gives typed access to the checkbox and the text view of the item_add_sport_man layout, plus
 * static factories that create or attach such a binding. The three-argument and one-argument
 * inflate forms add the default component, then forward to the forms that call
 * ViewDataBinding.inflateInternal with this layout id. bind(view) forwards the same way to
 * ViewDataBinding.bind. The object returned is the subclass that the library maps to this id.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_add_sport_man.
 */
public abstract class ItemAddSportManBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvText;

  /**
   * Subclasses pass the checkbox first and the text view second; the final fields keep both views
   * for the binding's lifetime.
   */
  protected ItemAddSportManBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.tvText = tvText;
  }

  @NonNull
  public static ItemAddSportManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given and attachToRoot is false, root only supplies layout params and the
    // caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_add_sport_man, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemAddSportManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAddSportManBinding>inflateInternal(inflater, R.layout.item_add_sport_man, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAddSportManBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_add_sport_man, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemAddSportManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the returned view has no parent and no layout params taken from
    // one.
    return ViewDataBinding.<ItemAddSportManBinding>inflateInternal(inflater, R.layout.item_add_sport_man, null, false, component);
  }

  public static ItemAddSportManBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemAddSportManBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on this layout id being mapped to a subclass of this type.
    return (ItemAddSportManBinding)bind(component, view, R.layout.item_add_sport_man);
  }
}
