/*
 * Declares the RecyclerView and the head title TextView of the state host game layout as final
 * fields. Static factories either inflate that layout or attach to a view inflated from it.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent() to deprecated
 * overloads, which call ViewDataBinding helpers keyed by R.layout.ixtetec_ui_state_host_game.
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
 * Binding for R.layout.ixtetec_ui_state_host_game.
 */
public abstract class IxtetecUiStateHostGameBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvHeadTitle;

  /**
   * rv is taken before tvHeadTitle in alphabetical field order, while the implementation gives the
   * title the lower slot, so its arguments are reordered.
   */
  protected IxtetecUiStateHostGameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rv, TextView tvHeadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.tvHeadTitle = tvHeadTitle;
  }

  @NonNull
  public static IxtetecUiStateHostGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot keeps its LayoutInflater meaning; the default component is read when called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_state_host_game, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiStateHostGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding made for the inflated layout; the type argument only fixes the return
    // type.
    return ViewDataBinding.<IxtetecUiStateHostGameBinding>inflateInternal(inflater, R.layout.ixtetec_ui_state_host_game, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiStateHostGameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied by LayoutInflater.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_state_host_game, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiStateHostGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecUiStateHostGameBinding>inflateInternal(inflater, R.layout.ixtetec_ui_state_host_game, null, false, component);
  }

  public static IxtetecUiStateHostGameBinding bind(@NonNull View view) {
    // Expects the root view of an inflated ixtetec_ui_state_host_game layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiStateHostGameBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper returns a general binding, hence the cast.
    return (IxtetecUiStateHostGameBinding)bind(component, view, R.layout.ixtetec_ui_state_host_game);
  }
}
