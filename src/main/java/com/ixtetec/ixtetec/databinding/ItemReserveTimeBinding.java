/*
 * Gives typed access to the one time text view of the reservation time item layout, either by
 * inflating R.layout.item_reserve_time or by attaching to an existing tree. Overloads that omit
 * the component fetch DataBindingUtil's default one and forward it, ending in
 * ViewDataBinding.inflateInternal or bind.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

public abstract class ItemReserveTimeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvTime;

  /**
   * tvTime is located by a concrete subclass in the inflated tree and passed in here.
   */
  protected ItemReserveTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTime = tvTime;
  }

  @NonNull
  public static ItemReserveTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new tree to root at once; false keeps it detached, with root only
    // giving layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_reserve_time, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemReserveTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemReserveTimeBinding>inflateInternal(inflater, R.layout.item_reserve_time, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReserveTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_reserve_time, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemReserveTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root before it is shown.
    return ViewDataBinding.<ItemReserveTimeBinding>inflateInternal(inflater, R.layout.item_reserve_time, null, false, component);
  }

  public static ItemReserveTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemReserveTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be a root inflated from item_reserve_time, since that layout id chooses the
    // binding class behind the cast.
    return (ItemReserveTimeBinding)bind(component, view, R.layout.item_reserve_time);
  }
}
