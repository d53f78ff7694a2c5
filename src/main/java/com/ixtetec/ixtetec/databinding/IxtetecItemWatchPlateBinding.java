/*
 * Declares the binding type for a layout made of two TextViews and an IxtetecImageView, exposed as
 * public final fields. Static inflate and bind methods create or wrap that layout. The inflate
 * overloads end in ViewDataBinding.inflateInternal with the layout id. The overloads that take no
 * component first substitute DataBindingUtil's default one. The bind pair wraps an existing view
 * through ViewDataBinding.bind. The protected constructor is the single place the fields are
 * assigned, using views a subclass has already mapped.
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
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;

/**
 * Binding for R.layout.ixtetec_item_watch_plate.
 */
public abstract class IxtetecItemWatchPlateBinding extends ViewDataBinding {
  @NonNull
  public final TextView btInstall;

  @NonNull
  public final IxtetecImageView ivImage;

  @NonNull
  public final TextView ivText;

  protected IxtetecItemWatchPlateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btInstall, IxtetecImageView ivImage, TextView ivText) {
    // Hands the local field count to ViewDataBinding; the shown subclass uses 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btInstall = btInstall;
    this.ivImage = ivImage;
    this.ivText = ivText;
  }

  @NonNull
  public static IxtetecItemWatchPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, and adds the tree to root only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_item_watch_plate, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecItemWatchPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id under root and returns the binding as this type.
    return ViewDataBinding.<IxtetecItemWatchPlateBinding>inflateInternal(inflater, R.layout.ixtetec_item_watch_plate, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecItemWatchPlateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and attaches to no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_item_watch_plate, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecItemWatchPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the root's layout params are not resolved
    // against any container.
    return ViewDataBinding.<IxtetecItemWatchPlateBinding>inflateInternal(inflater, R.layout.ixtetec_item_watch_plate, null, false, component);
  }

  public static IxtetecItemWatchPlateBinding bind(@NonNull View view) {
    // Wraps an existing view of this layout without inflating anything.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecItemWatchPlateBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind receives the layout id to match against the view, and the result is
    // cast to this type.
    return (IxtetecItemWatchPlateBinding)bind(component, view, R.layout.ixtetec_item_watch_plate);
  }
}
