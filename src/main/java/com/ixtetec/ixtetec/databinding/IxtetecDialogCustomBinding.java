/*
 * Gives typed access to the single FrameLayout of the ixtetec_dialog_custom layout, plus static
 * factories that reach it. Each inflate overload ends in ViewDataBinding.inflateInternal with that
 * layout id, and each bind overload ends in ViewDataBinding.bind; the shorter forms only add
 * DataBindingUtil.getDefaultComponent() as the component. IxtetecDialogCustomBindingImpl passes
 * the root view into the protected constructor, so fl is the layout's root rather than a child.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.ixtetec_dialog_custom.
 */
public abstract class IxtetecDialogCustomBinding extends ViewDataBinding {
  /**
   * Same object as getRoot(), since the Impl fills it from bindings[0].
   */
  @NonNull
  public final FrameLayout fl;

  protected IxtetecDialogCustomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fl = fl;
  }

  @NonNull
  public static IxtetecDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_dialog_custom, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IxtetecDialogCustomBinding>inflateInternal(inflater, R.layout.ixtetec_dialog_custom, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the deprecated two-argument overload with a null parent and attachToRoot
    // false, so the caller attaches getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_dialog_custom, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecDialogCustomBinding>inflateInternal(inflater, R.layout.ixtetec_dialog_custom, null, false, component);
  }

  public static IxtetecDialogCustomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecDialogCustomBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id to the base bind before the result is cast to this type.
    return (IxtetecDialogCustomBinding)bind(component, view, R.layout.ixtetec_dialog_custom);
  }
}
