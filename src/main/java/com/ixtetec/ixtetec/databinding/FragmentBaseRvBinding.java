/*
 * Pairs a RecyclerView with a SwipeRefreshLayout from the base list fragment layout and provides
 * static ways to inflate or bind that layout. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.fragment_base_rv. Each bind overload reaches the
 * base-class bind with the same id. Calls without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The two views are set once in the constructor and never
 * change.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_base_rv.
 */
public abstract class FragmentBaseRvBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * Only the reference is held; refresh listeners and the refreshing state are left to the caller.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Parameters arrive in field order, rv first; the subclass maps tree slots onto them.
   */
  protected FragmentBaseRvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv, SwipeRefreshLayout swipeRefreshLayout) {
    // The base class must store the root and component before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static FragmentBaseRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; the attach rules follow LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_base_rv, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentBaseRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.fragment_base_rv determines which binding class comes back from inflateInternal.
    return ViewDataBinding.<FragmentBaseRvBinding>inflateInternal(inflater, R.layout.fragment_base_rv, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBaseRvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the caller adds the root to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_base_rv, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentBaseRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same as the four-argument form with a null root and attachToRoot set to false.
    return ViewDataBinding.<FragmentBaseRvBinding>inflateInternal(inflater, R.layout.fragment_base_rv, null, false, component);
  }

  public static FragmentBaseRvBinding bind(@NonNull View view) {
    // Works only on a view inflated from this layout, because the lookup uses its id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentBaseRvBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base-class bind result to this type; the layout id picks the built class.
    return (FragmentBaseRvBinding)bind(component, view, R.layout.fragment_base_rv);
  }
}
