/*
 * Binds the two TextViews of R.layout.ui_double_text to the fields tv1 and tv2, and provides
 * static factories to inflate the layout or attach to an existing view. Overloads without a
 * component pull in DataBindingUtil.getDefaultComponent() and forward to the component-taking
 * versions. Those versions call inflateInternal or the inherited bind with the fixed layout id.
 * The concrete subclass fills both fields in its constructor.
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

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.ui_double_text.
 */
public abstract class UiDoubleTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * tv1 takes the first TextView argument and tv2 the second, so callers must keep this order.
   */
  protected UiDoubleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tv1, TextView tv2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @NonNull
  public static UiDoubleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the tree is returned without a parent, whatever attachToRoot is.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_double_text, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UiDoubleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the fixed ui_double_text id. The parent and attach flag are passed straight through.
    return ViewDataBinding.<UiDoubleTextBinding>inflateInternal(inflater, R.layout.ui_double_text, root, attachToRoot, component);
  }

  @NonNull
  public static UiDoubleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_double_text, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UiDoubleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, so the caller attaches getRoot() itself.
    return ViewDataBinding.<UiDoubleTextBinding>inflateInternal(inflater, R.layout.ui_double_text, null, false, component);
  }

  public static UiDoubleTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UiDoubleTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the binding the library creates or finds for a view from ui_double_text.
    return (UiDoubleTextBinding)bind(component, view, R.layout.ui_double_text);
  }
}
