/*
 * Abstract binding for the media picker fragment layout, exposing its single RecyclerView as rv.
 * The static inflate and bind entry points look up R.layout.fragment_media_picker through
 * ViewDataBinding and return a binding typed to this class. The overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent().
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_media_picker.
 */
public abstract class FragmentMediaPickerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * The subclass passes the RecyclerView it found in the inflated tree, and the field keeps it as
   * given.
   */
  protected FragmentMediaPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
  }

  @NonNull
  public static FragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new view to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_media_picker, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMediaPickerBinding>inflateInternal(inflater, R.layout.fragment_media_picker, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_media_picker, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the returned tree detached for the caller to place.
    return ViewDataBinding.<FragmentMediaPickerBinding>inflateInternal(inflater, R.layout.fragment_media_picker, null, false, component);
  }

  public static FragmentMediaPickerBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMediaPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from R.layout.fragment_media_picker.
    return (FragmentMediaPickerBinding)bind(component, view, R.layout.fragment_media_picker);
  }
}
