/*
 * Exposes the three named views of the dialog_list layout: a title, a RecyclerView, and a bottom
 * cancel view. It also offers static factories that inflate that layout or wrap an existing view
 * from it. The two-argument and three-argument inflate forms and bind(view) add DataBindingUtil's
 * default component. They then route through the overloads that call the library with
 * R.layout.dialog_list fixed. The concrete subclass fills all three fields in its constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.dialog_list.
 */
public abstract class DialogListBinding extends ViewDataBinding {
  /**
   * Taken from the view with id btn_cancel_bottom. Its position in the constructor follows field
   * name order, not layout order.
   */
  @NonNull
  public final TextView btnCancelBottom;

  /**
   * The RecyclerView from id rv. This binding sets no adapter or layout manager, so a caller must
   * attach them before items show.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvTitleTop;

  /**
   * Parameters follow alphabetical field order; the subclass reorders the bindings array slots to
   * match.
   */
  protected DialogListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancelBottom, RecyclerView rv, TextView tvTitleTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancelBottom = btnCancelBottom;
    this.rv = rv;
    this.tvTitleTop = tvTitleTop;
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params; true also adds the inflated tree
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogListBinding>inflateInternal(inflater, R.layout.dialog_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogListBinding>inflateInternal(inflater, R.layout.dialog_list, null, false, component);
  }

  public static DialogListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from dialog_list, because the library picks the
    // binding class by that layout id.
    return (DialogListBinding)bind(component, view, R.layout.dialog_list);
  }
}
