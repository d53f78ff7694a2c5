/*
 * Exposes the five views of R.layout.layout_video_rest as public final fields and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * overload without a component fetches DataBindingUtil.getDefaultComponent() and forwards to its
 * twin that takes one. That twin calls ViewDataBinding.inflateInternal or the inherited bind with
 * the fixed layout id. The object returned is a concrete subclass whose constructor fills every
 * field, so callers can read them as soon as a factory returns.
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

import com.alnevex.me.view.MeProgressBar;
import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.layout_video_rest.
 */
public abstract class LayoutVideoRestBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final MeProgressBar progressRest;

  @NonNull
  public final MeProgressBar progressTotalTop;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvNext;

  /**
   * Each field is assigned once here and never reassigned. Which view lands in which field depends
   * on the order of these parameters, not on where the views sit in the layout, so a subclass must
   * pass them in exactly this order.
   */
  protected LayoutVideoRestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNext, MeProgressBar progressRest, MeProgressBar progressTotalTop,
      TextView tvCountdown, TextView tvNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNext = ivNext;
    this.progressRest = progressRest;
    this.progressTotalTop = progressTotalTop;
    this.tvCountdown = tvCountdown;
    this.tvNext = tvNext;
  }

  @NonNull
  public static LayoutVideoRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root, LayoutInflater ignores attachToRoot and returns a tree that has no parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_video_rest, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutVideoRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so this overload can only produce a binding for layout_video_rest,
    // whatever parent or component is passed.
    return ViewDataBinding.<LayoutVideoRestBinding>inflateInternal(inflater, R.layout.layout_video_rest, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutVideoRestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_video_rest, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutVideoRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<LayoutVideoRestBinding>inflateInternal(inflater, R.layout.layout_video_rest, null, false, component);
  }

  public static LayoutVideoRestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutVideoRestBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, and the cast narrows its generic
    // result to this type.
    return (LayoutVideoRestBinding)bind(component, view, R.layout.layout_video_rest);
  }
}
