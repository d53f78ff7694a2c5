/*
 * Gives typed access to the two custom views of the item_state_host_game layout: an
 * IxtetecCircleImageView and an IxtetecSectorProgressView. A caller either inflates the layout
 * through a static inflate method or wraps an existing view with bind, and the library builds the
 * concrete subclass that fills both fields. Overloads without a component argument add
 * DataBindingUtil.getDefaultComponent() and forward to the overload that takes one. Every path
 * therefore reaches inflateInternal or the library's bind with this layout's id.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecSectorProgressView;

/**
 * Binding for R.layout.item_state_host_game.
 */
public abstract class ItemStateHostGameBinding extends ViewDataBinding {
  /**
   * Both view fields are final and assigned only in the constructor, so a held binding always
   * refers to the same two views.
   */
  @NonNull
  public final IxtetecCircleImageView ixtetecCircleImageView;

  @NonNull
  public final IxtetecSectorProgressView ixtetecSectorProgressView;

  protected ItemStateHostGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecCircleImageView ixtetecCircleImageView,
      IxtetecSectorProgressView ixtetecSectorProgressView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ixtetecCircleImageView = ixtetecCircleImageView;
    this.ixtetecSectorProgressView = ixtetecSectorProgressView;
  }

  @NonNull
  public static ItemStateHostGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the library's default component, which may be null, when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_state_host_game, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemStateHostGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root. With false, root only supplies
    // layout parameters for the new root view.
    return ViewDataBinding.<ItemStateHostGameBinding>inflateInternal(inflater, R.layout.item_state_host_game, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStateHostGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_state_host_game, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemStateHostGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the root view comes back detached and without parent-based layout
    // parameters.
    return ViewDataBinding.<ItemStateHostGameBinding>inflateInternal(inflater, R.layout.item_state_host_game, null, false, component);
  }

  public static ItemStateHostGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemStateHostGameBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view was inflated from item_state_host_game, whose id
    // selects the binding class.
    return (ItemStateHostGameBinding)bind(component, view, R.layout.item_state_host_game);
  }
}
