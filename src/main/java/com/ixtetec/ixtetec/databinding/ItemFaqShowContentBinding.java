/*
 * Gives typed access to the item_faq_show_content layout through an IxtetecImageView and a
 * TextView, both set once by a subclass constructor. The static inflate and bind helpers route to
 * ViewDataBinding with R.layout.item_faq_show_content. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the component-taking forms.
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
 * Binding for R.layout.item_faq_show_content.
 */
public abstract class ItemFaqShowContentBinding extends ViewDataBinding {
  /**
   * Final and non-null; it holds the iv_img view, typed as IxtetecImageView.
   */
  @NonNull
  public final IxtetecImageView ivImg;

  /**
   * Final and non-null; it holds the tv_text view.
   */
  @NonNull
  public final TextView tvText;

  /**
   * The parameter order (ivImg first, then tvText) fixes the order in which a subclass passes its
   * cast views.
   */
  protected ItemFaqShowContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecImageView ivImg, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImg = ivImg;
    this.tvText = tvText;
  }

  @NonNull
  public static ItemFaqShowContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_faq_show_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemFaqShowContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument types the returned binding; the view joins root only when
    // attachToRoot is true.
    return ViewDataBinding.<ItemFaqShowContentBinding>inflateInternal(inflater, R.layout.item_faq_show_content, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFaqShowContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_faq_show_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemFaqShowContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment; the caller places the root view.
    return ViewDataBinding.<ItemFaqShowContentBinding>inflateInternal(inflater, R.layout.item_faq_show_content, null, false, component);
  }

  public static ItemFaqShowContentBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemFaqShowContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for views inflated from R.layout.item_faq_show_content.
    return (ItemFaqShowContentBinding)bind(component, view, R.layout.item_faq_show_content);
  }
}
