/*
 * Wraps R.layout.popupwindow_list, holding its one RecyclerView in the field rv and providing
 * static inflate and bind factories. Each overload without a component uses
 * DataBindingUtil.getDefaultComponent() and hands off to the overload that takes one. That
 * overload calls inflateInternal or the inherited bind with the fixed layout id. The returned
 * object is the concrete subclass, which sets rv in its constructor before any factory returns.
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
 * Binding for R.layout.popupwindow_list.
 */
public abstract class PopupwindowListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * rv is final and assigned only here, from the view the subclass located in the inflated tree.
   */
  protected PopupwindowListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
  }

  @NonNull
  public static PopupwindowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root yields a detached tree, because LayoutInflater ignores attachToRoot when there
    // is no parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.popupwindow_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static PopupwindowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupwindowListBinding>inflateInternal(inflater, R.layout.popupwindow_list, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.popupwindow_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static PopupwindowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always passes a null parent and false for attaching, so getRoot() must be added to a
    // container by the caller.
    return ViewDataBinding.<PopupwindowListBinding>inflateInternal(inflater, R.layout.popupwindow_list, null, false, component);
  }

  public static PopupwindowListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static PopupwindowListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding type to build for the view, and the cast
    // narrows its generic return value.
    return (PopupwindowListBinding)bind(component, view, R.layout.popupwindow_list);
  }
}
