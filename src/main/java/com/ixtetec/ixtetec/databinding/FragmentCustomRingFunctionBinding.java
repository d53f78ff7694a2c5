/*
 * Declares the binding type for the custom ring function fragment layout, which exposes its header
 * view and its list as final fields. It also offers static inflate and bind entry points. The
 * inflate overloads without a component pass DataBindingUtil's default component to the overloads
 * that take one, and those call inflateInternal with R.layout.fragment_custom_ring_function. bind
 * works the same way on a view that is already inflated. A concrete subclass supplies the views
 * through the protected constructor.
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
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_custom_ring_function.
 */
public abstract class FragmentCustomRingFunctionBinding extends ViewDataBinding {
  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final RecyclerView rv;

  protected FragmentCustomRingFunctionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, UIHead layoutTitle, RecyclerView rv) {
    // _localFieldCount sets how many observed slots the base class reserves. The two views are
    // stored exactly as passed in.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTitle = layoutTitle;
    this.rv = rv;
  }

  @NonNull
  public static FragmentCustomRingFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_custom_ring_function, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomRingFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout into root, attaching it only when attachToRoot is true,
    // and returns the binding for the new view tree.
    return ViewDataBinding.<FragmentCustomRingFunctionBinding>inflateInternal(inflater, R.layout.fragment_custom_ring_function, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomRingFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default-component shortcut as above, for the overload that takes no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_custom_ring_function, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomRingFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the tree is inflated detached, and the caller is responsible
    // for adding it to a container.
    return ViewDataBinding.<FragmentCustomRingFunctionBinding>inflateInternal(inflater, R.layout.fragment_custom_ring_function, null, false, component);
  }

  public static FragmentCustomRingFunctionBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentCustomRingFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the view against this layout id. The cast only holds when the view
    // was inflated from fragment_custom_ring_function.
    return (FragmentCustomRingFunctionBinding)bind(component, view, R.layout.fragment_custom_ring_function);
  }
}
