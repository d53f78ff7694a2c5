/*
 * Exposes four views of the share layout as final fields: a title header, a top tab strip, a
 * rounded content container and a bottom LinearLayout. Static factories inflate
 * R.layout.fragment_share or bind an existing tree of it. The overloads without a component
 * argument substitute DataBindingUtil's default component and defer to the deprecated ones, which
 * call the library's inflateInternal or bind and return the concrete subclass that supplies the
 * views.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

/**
 * Binding for R.layout.fragment_share.
 */
public abstract class FragmentShareBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecRoundRelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutTabBottom;

  @NonNull
  public final TabLayout layoutTabTop;

  @NonNull
  public final UIHead layoutTitle;

  /**
   * Parameters follow field-name order, while the subclass's slot numbers run title, top tabs,
   * content, bottom tabs, so the subclass's constructor call reorders them.
   */
  protected FragmentShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecRoundRelativeLayout layoutContent, LinearLayout layoutTabBottom,
      TabLayout layoutTabTop, UIHead layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutContent = layoutContent;
    this.layoutTabBottom = layoutTabBottom;
    this.layoutTabTop = layoutTabTop;
    this.layoutTitle = layoutTitle;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root is allowed; attachToRoot true adds the new tree to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_share, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_share, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, null, false, component);
  }

  public static FragmentShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentShareBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses views already inflated from fragment_share instead of creating new ones; the cast
    // relies on that.
    return (FragmentShareBinding)bind(component, view, R.layout.fragment_share);
  }
}
