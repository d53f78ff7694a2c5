/*
 * Gives typed access to six views of the temperature main layout, namely four TextViews, a UIHead
 * and an IxtetecViewPager, and offers static entry points that inflate or attach that layout. The
 * inflate overloads end in ViewDataBinding.inflateInternal and the bind overloads end in
 * ViewDataBinding.bind, both with R.layout.ixtetec_fragment_temperature_main. Shorter overloads
 * only supply the default component, a null parent or attachToRoot false. The subclass assigns
 * every field once, through the protected constructor.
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
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

/**
 * Binding for R.layout.ixtetec_fragment_temperature_main.
 */
public abstract class IxtetecFragmentTemperatureMainBinding extends ViewDataBinding {
  /**
   * TextView filled from binding slot 4.
   */
  @NonNull
  public final TextView tvMaxTemperature;

  /**
   * TextView filled from binding slot 5.
   */
  @NonNull
  public final TextView tvMinTemperature;

  /**
   * TextView filled from binding slot 3.
   */
  @NonNull
  public final TextView tvRecently;

  /**
   * TextView filled from binding slot 2, the first of the four in traversal order.
   */
  @NonNull
  public final TextView tvTemperature;

  /**
   * UIHead filled from binding slot 1.
   */
  @NonNull
  public final UIHead uiHead;

  /**
   * IxtetecViewPager filled from binding slot 6, the last slot.
   */
  @NonNull
  public final IxtetecViewPager viewPager;

  protected IxtetecFragmentTemperatureMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvMaxTemperature, TextView tvMinTemperature,
      TextView tvRecently, TextView tvTemperature, UIHead uiHead, IxtetecViewPager viewPager) {
    // The subclass passes a local field count of 0, so no observable fields are allocated.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMaxTemperature = tvMaxTemperature;
    this.tvMinTemperature = tvMinTemperature;
    this.tvRecently = tvRecently;
    this.tvTemperature = tvTemperature;
    this.uiHead = uiHead;
    this.viewPager = viewPager;
  }

  @NonNull
  public static IxtetecFragmentTemperatureMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null, and delegates to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_temperature_main, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentTemperatureMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, while root and attachToRoot keep their LayoutInflater meaning.
    return ViewDataBinding.<IxtetecFragmentTemperatureMainBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_temperature_main, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentTemperatureMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_temperature_main, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentTemperatureMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentTemperatureMainBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_temperature_main, null, false, component);
  }

  public static IxtetecFragmentTemperatureMainBinding bind(@NonNull View view) {
    // Binds an existing view tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentTemperatureMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class by layout id, so this cast holds only when the view came
    // from R.layout.ixtetec_fragment_temperature_main.
    return (IxtetecFragmentTemperatureMainBinding)bind(component, view, R.layout.ixtetec_fragment_temperature_main);
  }
}
