/*
 * Declares the binding type for a layout that holds a web view, a LinearLayout and a TextView. It
 * exposes them as public final fields and offers static inflate and bind entry points. The inflate
 * overloads end in ViewDataBinding.inflateInternal with the layout id, and the overloads without a
 * component use DataBindingUtil's default. The bind pair wraps a view that already exists through
 * ViewDataBinding.bind. Subclasses hand the views in through the protected constructor, which
 * assigns each field exactly once.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecWebView;

/**
 * Binding for R.layout.ixtetec_fragment_web_store.
 */
public abstract class IxtetecFragmentWebStoreBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llNetTip;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final IxtetecWebView webView;

  protected IxtetecFragmentWebStoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llNetTip, TextView tvRetry, IxtetecWebView webView) {
    // Passes the local field count through; the shown subclass passes 0 because it observes
    // nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.llNetTip = llNetTip;
    this.tvRetry = tvRetry;
    this.webView = webView;
  }

  @NonNull
  public static IxtetecFragmentWebStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, and attaches the tree to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_web_store, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentWebStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id into root and returns the binding cast to this type.
    return ViewDataBinding.<IxtetecFragmentWebStoreBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_web_store, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentWebStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_web_store, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentWebStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false leaves the root's layout params unresolved against
    // any container.
    return ViewDataBinding.<IxtetecFragmentWebStoreBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_web_store, null, false, component);
  }

  public static IxtetecFragmentWebStoreBinding bind(@NonNull View view) {
    // Binds a view of this layout that is already inflated instead of creating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentWebStoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding check which layout the view comes from, and the result is
    // cast to this type.
    return (IxtetecFragmentWebStoreBinding)bind(component, view, R.layout.ixtetec_fragment_web_store);
  }
}
