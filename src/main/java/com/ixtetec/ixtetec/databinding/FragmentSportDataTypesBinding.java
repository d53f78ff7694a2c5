/*
 * Exposes the close icon and RecyclerView of the sport data types layout as final fields, with
 * static factories that inflate R.layout.fragment_sport_data_types or bind a tree already inflated
 * from it. Overloads with no component argument pass DataBindingUtil's default component to the
 * deprecated ones. Those reach the library's inflateInternal or bind and return the concrete
 * subclass that supplies both views.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_sport_data_types.
 */
public abstract class FragmentSportDataTypesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rv;

  /**
   * Both views come from the subclass's tree walk and are fixed for the life of the binding.
   */
  protected FragmentSportDataTypesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rv = rv;
  }

  @NonNull
  public static FragmentSportDataTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root, attachToRoot has no effect and the tree comes back detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_data_types, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportDataTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSportDataTypesBinding>inflateInternal(inflater, R.layout.fragment_sport_data_types, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSportDataTypesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_sport_data_types, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSportDataTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSportDataTypesBinding>inflateInternal(inflater, R.layout.fragment_sport_data_types, null, false, component);
  }

  public static FragmentSportDataTypesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSportDataTypesBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing tree instead of inflating; the cast assumes view is the root of this
    // layout.
    return (FragmentSportDataTypesBinding)bind(component, view, R.layout.fragment_sport_data_types);
  }
}
