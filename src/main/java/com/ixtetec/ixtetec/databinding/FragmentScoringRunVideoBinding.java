/*
 * Exposes the header and a FrameLayout container of the scoring-run video layout as final fields,
 * plus static factories to inflate that layout or bind a tree already inflated from it. The
 * overloads lacking a component argument pass DataBindingUtil's default component to their
 * deprecated twins. Every path reaches the library's inflateInternal or bind with
 * R.layout.fragment_scoring_run_video and returns the concrete subclass that fills the fields.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_scoring_run_video.
 */
public abstract class FragmentScoringRunVideoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final UIHead uiHead;

  /**
   * flContainer and uiHead come from the subclass after it has located them in the inflated tree;
   * neither may be null.
   */
  protected FragmentScoringRunVideoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flContainer, UIHead uiHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentScoringRunVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; when attachToRoot is true the inflated tree becomes a child of root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_video, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentScoringRunVideoBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScoringRunVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_video, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentScoringRunVideoBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_video, null, false, component);
  }

  public static FragmentScoringRunVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentScoringRunVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view rather than inflating a new one; view must be the root of this layout
    // for the cast to succeed.
    return (FragmentScoringRunVideoBinding)bind(component, view, R.layout.fragment_scoring_run_video);
  }
}
