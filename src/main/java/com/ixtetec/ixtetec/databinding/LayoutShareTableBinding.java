/*
 * Gives typed access to the views of R.layout.layout_share_table through public final fields,
 * including a RecyclerView and two month text views. A binding is obtained by inflating the layout
 * or by binding an existing root view. Each overload without a component uses
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated counterpart, which calls
 * into ViewDataBinding. The fields are assigned once in the protected constructor and not changed
 * afterwards.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.layout_share_table.
 */
public abstract class LayoutShareTableBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAddPhoto;

  @NonNull
  public final ImageView btnDeletePhoto;

  @NonNull
  public final IxtetecCircleImageView ivBg;

  /**
   * The list view inside the layout; the binding does not set an adapter or a layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvMonthDesc;

  protected LayoutShareTableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAddPhoto, ImageView btnDeletePhoto, IxtetecCircleImageView ivBg, RecyclerView rv,
      TextView tvMonth, TextView tvMonthDesc) {
    // The base class keeps the component, the root and the local field count; the views are stored
    // after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddPhoto = btnAddPhoto;
    this.btnDeletePhoto = btnDeletePhoto;
    this.ivBg = ivBg;
    this.rv = rv;
    this.tvMonth = tvMonth;
    this.tvMonthDesc = tvMonthDesc;
  }

  @NonNull
  public static LayoutShareTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_table, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout id. With attachToRoot false, the parent is used only for layout
    // parameters and does not get the view as a child.
    return ViewDataBinding.<LayoutShareTableBinding>inflateInternal(inflater, R.layout.layout_share_table, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_share_table, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutShareTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached view, so its XML layout parameters wait
    // until it is added to a parent.
    return ViewDataBinding.<LayoutShareTableBinding>inflateInternal(inflater, R.layout.layout_share_table, null, false, component);
  }

  public static LayoutShareTableBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutShareTableBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of this layout and casts the generic binding result to this type.
    return (LayoutShareTableBinding)bind(component, view, R.layout.layout_share_table);
  }
}
