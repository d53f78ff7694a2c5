/*
 * Gives typed access to the two image views and the text view of the item_custom_ring_child
 * layout. It also offers static factories that inflate that layout or wrap a view already inflated
 * from it. The short inflate and bind forms add DataBindingUtil.getDefaultComponent() and delegate
 * to the long forms. The long forms call ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with this layout id, and the library builds whichever subclass it maps to that id.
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
 * Binding for R.layout.item_custom_ring_child.
 */
public abstract class ItemCustomRingChildBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvContent;

  /**
   * Subclasses pass the views in this order: left image, right image, content text. The fields are
   * final and are never reassigned.
   */
  protected ItemCustomRingChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLeft, ImageView ivRight, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvContent = tvContent;
  }

  @NonNull
  public static ItemCustomRingChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true and a non-null root, LayoutInflater adds the inflated view to root;
    // with attachToRoot false, root only lends layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_custom_ring_child, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemCustomRingChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCustomRingChildBinding>inflateInternal(inflater, R.layout.item_custom_ring_child, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCustomRingChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, which passes a null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_custom_ring_child, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemCustomRingChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attach flag give back an unattached view.
    return ViewDataBinding.<ItemCustomRingChildBinding>inflateInternal(inflater, R.layout.item_custom_ring_child, null, false, component);
  }

  public static ItemCustomRingChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemCustomRingChildBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on this layout id mapping to a subclass of this type.
    return (ItemCustomRingChildBinding)bind(component, view, R.layout.item_custom_ring_child);
  }
}
