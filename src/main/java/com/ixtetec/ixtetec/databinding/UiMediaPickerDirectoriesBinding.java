/*
 * Exposes the one RecyclerView of R.layout.ui_media_picker_directories as the field rv, and
 * provides static factories that inflate the layout or bind to a view already inflated from it.
 * Overloads without a component look up DataBindingUtil.getDefaultComponent() and forward to the
 * matching component-taking overload. That overload calls inflateInternal or the inherited bind
 * with the fixed layout id. The concrete subclass returned sets rv in its constructor, so the
 * field is ready once a factory returns.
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
 * Binding for R.layout.ui_media_picker_directories.
 */
public abstract class UiMediaPickerDirectoriesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * rv is final and set only here, from the view found in the inflated tree.
   */
  protected UiMediaPickerDirectoriesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
  }

  @NonNull
  public static UiMediaPickerDirectoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root, LayoutInflater returns a detached tree and ignores attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_media_picker_directories, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UiMediaPickerDirectoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so this method can only produce a binding for
    // ui_media_picker_directories.
    return ViewDataBinding.<UiMediaPickerDirectoriesBinding>inflateInternal(inflater, R.layout.ui_media_picker_directories, root, attachToRoot, component);
  }

  @NonNull
  public static UiMediaPickerDirectoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_media_picker_directories, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UiMediaPickerDirectoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always passes a null parent and false for attaching, so the caller must insert getRoot()
    // into a container.
    return ViewDataBinding.<UiMediaPickerDirectoriesBinding>inflateInternal(inflater, R.layout.ui_media_picker_directories, null, false, component);
  }

  public static UiMediaPickerDirectoriesBinding bind(@NonNull View view) {
    // Uses the default component and resolves the binding from the view's layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UiMediaPickerDirectoriesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the generic binding the library returns for this layout id.
    return (UiMediaPickerDirectoriesBinding)bind(component, view, R.layout.ui_media_picker_directories);
  }
}
