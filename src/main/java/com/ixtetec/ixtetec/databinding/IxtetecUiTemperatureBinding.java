/*
 * Exposes the two text views of the temperature layout, stateTemperatureNum and
 * stateTemperatureRecently, as public final fields, and provides static factories that either
 * inflate that layout or wrap an existing tree built from it. Overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent() and delegate. Inflation therefore always
 * goes through ViewDataBinding.inflateInternal with R.layout.ixtetec_ui_temperature, and wrapping
 * goes through the inherited bind with the same id. Callers receive a subclass picked by the
 * runtime, never this abstract type itself.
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
 * Binding for R.layout.ixtetec_ui_temperature.
 */
public abstract class IxtetecUiTemperatureBinding extends ViewDataBinding {
  @NonNull
  public final TextView stateTemperatureNum;

  @NonNull
  public final TextView stateTemperatureRecently;

  /**
   * Runs after the subclass has located both text views. The field count sets how many observable
   * fields ViewDataBinding tracks.
   */
  protected IxtetecUiTemperatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView stateTemperatureNum, TextView stateTemperatureRecently) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stateTemperatureNum = stateTemperatureNum;
    this.stateTemperatureRecently = stateTemperatureRecently;
  }

  @NonNull
  public static IxtetecUiTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_temperature, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still lets the root view's layout_ attributes become
    // layout parameters for that container.
    return ViewDataBinding.<IxtetecUiTemperatureBinding>inflateInternal(inflater, R.layout.ixtetec_ui_temperature, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_temperature, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root view comes back detached and its
    // layout_ attributes are not turned into layout parameters.
    return ViewDataBinding.<IxtetecUiTemperatureBinding>inflateInternal(inflater, R.layout.ixtetec_ui_temperature, null, false, component);
  }

  public static IxtetecUiTemperatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiTemperatureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (IxtetecUiTemperatureBinding)bind(component, view, R.layout.ixtetec_ui_temperature);
  }
}
