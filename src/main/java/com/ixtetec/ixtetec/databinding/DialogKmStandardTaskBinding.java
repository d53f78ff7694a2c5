/*
 * Exposes the views of the dialog_km_standard_task layout as typed fields and gives static ways to
 * obtain an instance. You can inflate the layout fresh, or wrap a view already inflated from it.
 * Every overload ends in the library's inflateInternal or bind with this layout id fixed. The
 * shorter forms fill in DataBindingUtil's default component. The concrete subclass supplies the
 * one view field.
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
 * Binding for R.layout.dialog_km_standard_task.
 */
public abstract class DialogKmStandardTaskBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view with id btn_sure. The subclass casts that view to
   * TextView, so a different widget type under this id fails with a ClassCastException when
   * binding.
   */
  @NonNull
  public final TextView btnSure;

  /**
   * _localFieldCount tells the base class how many observed fields to track; the subclass passes
   * 0.
   */
  protected DialogKmStandardTaskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSure = btnSure;
  }

  @NonNull
  public static DialogKmStandardTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root only lends layout params unless attachToRoot is true, in which case the inflated layout
    // is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_km_standard_task, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogKmStandardTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogKmStandardTaskBinding>inflateInternal(inflater, R.layout.dialog_km_standard_task, root, attachToRoot, component);
  }

  @NonNull
  public static DialogKmStandardTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place the returned root view itself, for
    // example as a dialog's content.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_km_standard_task, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogKmStandardTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogKmStandardTaskBinding>inflateInternal(inflater, R.layout.dialog_km_standard_task, null, false, component);
  }

  public static DialogKmStandardTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogKmStandardTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the library choosing the binding class from the layout id passed here,
    // so the view must come from dialog_km_standard_task.
    return (DialogKmStandardTaskBinding)bind(component, view, R.layout.dialog_km_standard_task);
  }
}
