/*
 * Gives typed access to five views of the item_station layout: the LinearLayout root as lyRoot, an
 * IxtetecCircleImageView icon, and three TextViews, one of them named btnUse. A caller inflates
 * the layout through a static inflate method or wraps an existing view with bind, and the library
 * builds the concrete subclass that fills the fields. Overloads lacking a component argument
 * supply DataBindingUtil.getDefaultComponent() and forward to the overload that accepts one.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.item_station.
 */
public abstract class ItemStationBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnUse;

  @NonNull
  public final IxtetecCircleImageView ivIcon;

  /**
   * The layout's root LinearLayout is exposed here rather than kept privately, so callers can
   * reach it through this field.
   */
  @NonNull
  public final LinearLayout lyRoot;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameters follow the fields' alphabetical order, not the order of the views in the
   * layout.
   */
  protected ItemStationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnUse, IxtetecCircleImageView ivIcon, LinearLayout lyRoot, TextView tvCount,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUse = btnUse;
    this.ivIcon = ivIcon;
    this.lyRoot = lyRoot;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the library's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_station, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class the library builds; the type argument only fixes
    // the return type.
    return ViewDataBinding.<ItemStationBinding>inflateInternal(inflater, R.layout.item_station, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_station, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<ItemStationBinding>inflateInternal(inflater, R.layout.item_station, null, false, component);
  }

  public static ItemStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemStationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from item_station, whose id selects the binding class.
    return (ItemStationBinding)bind(component, view, R.layout.item_station);
  }
}
