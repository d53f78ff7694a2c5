/*
 * Gives typed access to four views of the temperature main item layout: an IxtetecLineChart and
 * three text views. Static inflate methods build the view tree from that layout, and bind methods
 * wrap a tree that already exists. The forms without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward, so the work ends in
 * ViewDataBinding.inflateInternal, or in the inherited bind, with this layout id. The object
 * returned is a subclass supplied by the data binding runtime.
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
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;

/**
 * Binding for R.layout.ixtetec_ui_temperature_main_item.
 */
public abstract class IxtetecUiTemperatureMainItemBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecLineChart temperatureChart;

  @NonNull
  public final TextView temperatureLoading;

  @NonNull
  public final TextView temperatureNodata;

  @NonNull
  public final TextView tvDate;

  /**
   * Parameters follow the field names in alphabetical order rather than their slots in the layout,
   * so a subclass must pass each view in the matching argument position.
   */
  protected IxtetecUiTemperatureMainItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecLineChart temperatureChart, TextView temperatureLoading,
      TextView temperatureNodata, TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.temperatureChart = temperatureChart;
    this.temperatureLoading = temperatureLoading;
    this.temperatureNodata = temperatureNodata;
    this.tvDate = tvDate;
  }

  @NonNull
  public static IxtetecUiTemperatureMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_temperature_main_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTemperatureMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null; it is handed to inflateInternal as given.
    return ViewDataBinding.<IxtetecUiTemperatureMainItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_temperature_main_item, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiTemperatureMainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_temperature_main_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTemperatureMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated tree is returned unattached.
    return ViewDataBinding.<IxtetecUiTemperatureMainItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_temperature_main_item, null, false, component);
  }

  public static IxtetecUiTemperatureMainItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiTemperatureMainItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (IxtetecUiTemperatureMainItemBinding)bind(component, view, R.layout.ixtetec_ui_temperature_main_item);
  }
}
