/*
 * Wraps R.layout.ui_header_music, whose binding declares no view fields, so only its root view is
 * reachable through the binding. The static factories either inflate the layout, under an optional
 * parent or with none, or attach to an existing view. Overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward to the component-taking versions. Those
 * versions call inflateInternal or the inherited bind with the fixed layout id.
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

/**
 * Binding for R.layout.ui_header_music.
 */
public abstract class UiHeaderMusicBinding extends ViewDataBinding {
  /**
   * Takes no view arguments because the binding exposes nothing beyond the root.
   */
  protected UiHeaderMusicBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static UiHeaderMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root produces a tree without a parent, and in that case LayoutInflater ignores
    // attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_header_music, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UiHeaderMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates ui_header_music only, passing the parent and attach flag unchanged.
    return ViewDataBinding.<UiHeaderMusicBinding>inflateInternal(inflater, R.layout.ui_header_music, root, attachToRoot, component);
  }

  @NonNull
  public static UiHeaderMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_header_music, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UiHeaderMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent, so the caller must add getRoot() to the hierarchy.
    return ViewDataBinding.<UiHeaderMusicBinding>inflateInternal(inflater, R.layout.ui_header_music, null, false, component);
  }

  public static UiHeaderMusicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UiHeaderMusicBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, and the cast narrows the result to
    // this type.
    return (UiHeaderMusicBinding)bind(component, view, R.layout.ui_header_music);
  }
}
