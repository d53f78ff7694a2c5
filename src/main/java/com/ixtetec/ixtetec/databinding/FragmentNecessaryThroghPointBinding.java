/*
 * Exposes the header and the MapView of the necessary-through-point layout, and static factories
 * to create or attach a binding for it. Calls that omit a component fill in DataBindingUtil's
 * default one and then delegate. The overloads that take a component go to inflateInternal with
 * this layout id. bind wraps views that already exist, so it does no inflation. The fields are
 * final and are set once, from the views the subclass finds in the inflated tree.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amap.api.maps.MapView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_necessary_throgh_point.
 */
public abstract class FragmentNecessaryThroghPointBinding extends ViewDataBinding {
  /**
   * The map view is placed in slot 2 by the subclass.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final UIHead uiHead;

  /**
   * Parameter order, map view before header, must match the order in which the subclass casts its
   * slots. Both parameters are distinct types, so a swap here fails to compile.
   */
  protected FragmentNecessaryThroghPointBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MapView mapView, UIHead uiHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapView = mapView;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentNecessaryThroghPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null, and every overload accepts a null component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_necessary_throgh_point, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentNecessaryThroghPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout under root and returns the binding created for it,
    // already cast to this type.
    return ViewDataBinding.<FragmentNecessaryThroghPointBinding>inflateInternal(inflater, R.layout.fragment_necessary_throgh_point, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNecessaryThroghPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes only the component, so the next overload inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_necessary_throgh_point, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentNecessaryThroghPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false. The caller must add the returned root view
    // to a container.
    return ViewDataBinding.<FragmentNecessaryThroghPointBinding>inflateInternal(inflater, R.layout.fragment_necessary_throgh_point, null, false, component);
  }

  public static FragmentNecessaryThroghPointBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentNecessaryThroghPointBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the binding from the layout id. The cast holds only when the view came
    // from fragment_necessary_throgh_point.
    return (FragmentNecessaryThroghPointBinding)bind(component, view, R.layout.fragment_necessary_throgh_point);
  }
}
