/*
 * Abstract binding for the ui_thumb layout that exposes its ImageView and TextView as fields.
 * Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.ui_thumb, and these build the generated subclass that fills the fields. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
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

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.ui_thumb.
 */
public abstract class UiThumbBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvText;

  /**
   * Called by the generated subclass with views it has already located, so both fields are set
   * once here and never reassigned.
   */
  protected UiThumbBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivThumb, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivThumb = ivThumb;
    this.tvText = tvText;
  }

  @NonNull
  public static UiThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root or only takes its layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_thumb, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UiThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UiThumbBinding>inflateInternal(inflater, R.layout.ui_thumb, root, attachToRoot, component);
  }

  @NonNull
  public static UiThumbBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must add the returned root view to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ui_thumb, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UiThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root is neither attached nor given
    // layout parameters from a parent.
    return ViewDataBinding.<UiThumbBinding>inflateInternal(inflater, R.layout.ui_thumb, null, false, component);
  }

  public static UiThumbBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UiThumbBinding bind(@NonNull View view, @Nullable Object component) {
    // Meant for a view already inflated from ui_thumb; whatever bind returns for that layout is
    // cast to this type.
    return (UiThumbBinding)bind(component, view, R.layout.ui_thumb);
  }
}
