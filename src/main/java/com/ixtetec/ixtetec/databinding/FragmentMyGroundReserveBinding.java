/*
 * Holds the two views of the ground-reserve layout, a RecyclerView and a UIHead header, and offers
 * static factories that produce a binding for that layout. The inflate overloads without a
 * component supply DataBindingUtil's default component and forward to the overload that takes one.
 * That overload calls inflateInternal with this layout id, which inflates the views and returns
 * the concrete subclass with its fields already filled. bind does the same for a view tree that is
 * already inflated, instead of creating one.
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
 * Binding for R.layout.fragment_my_ground_reserve.
 */
public abstract class FragmentMyGroundReserveBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final UIHead uiHead;

  /**
   * The subclass looks the views up in the tree and passes them in. _localFieldCount sizes the
   * table of observed fields. The subclass passes 0, so nothing is observed.
   */
  protected FragmentMyGroundReserveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rv, UIHead uiHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentMyGroundReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns whatever was last set as the default, or null if nothing was. A
    // null component is accepted all the way down.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_my_ground_reserve, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMyGroundReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root. When it is false, root only
    // supplies layout parameters and the caller attaches the view.
    return ViewDataBinding.<FragmentMyGroundReserveBinding>inflateInternal(inflater, R.layout.fragment_my_ground_reserve, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyGroundReserveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_my_ground_reserve, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMyGroundReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view comes back detached and without
    // parent layout parameters.
    return ViewDataBinding.<FragmentMyGroundReserveBinding>inflateInternal(inflater, R.layout.fragment_my_ground_reserve, null, false, component);
  }

  public static FragmentMyGroundReserveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMyGroundReserveBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id. The cast therefore assumes the view
    // was inflated from fragment_my_ground_reserve.
    return (FragmentMyGroundReserveBinding)bind(component, view, R.layout.fragment_my_ground_reserve);
  }
}
