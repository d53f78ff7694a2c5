/*
 * Exposes the RecyclerView of the single-text list layout as a final field, and provides static
 * factories that inflate R.layout.fragment_single_text_rv or bind a tree already inflated from it.
 * Overloads without a component pass DataBindingUtil's default component to the deprecated
 * variants, which call the library's inflateInternal or bind and return the concrete subclass that
 * locates the RecyclerView.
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
 * Binding for R.layout.fragment_single_text_rv.
 */
public abstract class FragmentSingleTextRvBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * rv is assigned once here from the view the subclass located.
   */
  protected FragmentSingleTextRvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
  }

  @NonNull
  public static FragmentSingleTextRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot true makes the inflated tree a child of root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_single_text_rv, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSingleTextRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSingleTextRvBinding>inflateInternal(inflater, R.layout.fragment_single_text_rv, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSingleTextRvBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree: no parent, attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_single_text_rv, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSingleTextRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSingleTextRvBinding>inflateInternal(inflater, R.layout.fragment_single_text_rv, null, false, component);
  }

  public static FragmentSingleTextRvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSingleTextRvBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views that already exist; the cast requires view to be the root of this layout.
    return (FragmentSingleTextRvBinding)bind(component, view, R.layout.fragment_single_text_rv);
  }
}
