/*
 * Wraps the FAQ list layout in a typed binding that holds its included more-FAQ layout, and offers
 * static entry points that create or attach that binding. The bind overloads resolve through
 * ViewDataBinding.bind, and the inflate overloads through ViewDataBinding.inflateInternal, always
 * keyed by R.layout.ixtetec_fragment_faq_list. The shorter overloads only add the default
 * component, a null parent or attachToRoot false. The concrete subclass fills the single field
 * once, through the protected constructor, and no setter exists afterwards.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.ixtetec_fragment_faq_list.
 */
public abstract class IxtetecFragmentFaqListBinding extends ViewDataBinding {
  /**
   * Nested binding of the included more-FAQ layout; through it callers reach that layout's own
   * rlViewBottom, rv and uiHead fields.
   */
  @NonNull
  public final IxtetecFragmentMorefaqBinding includeView;

  protected IxtetecFragmentFaqListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecFragmentMorefaqBinding includeView) {
    // The count tells the base class how many observable slots to allocate; the subclass passes 1
    // so it can watch includeView.
    super(_bindingComponent, _root, _localFieldCount);
    this.includeView = includeView;
  }

  @NonNull
  public static IxtetecFragmentFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the process-wide default component, which is null unless one was set, so callers
    // need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_faq_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, while root and attachToRoot keep their LayoutInflater meaning:
    // with attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<IxtetecFragmentFaqListBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_faq_list, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentFaqListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_faq_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentFaqListBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_faq_list, null, false, component);
  }

  public static IxtetecFragmentFaqListBinding bind(@NonNull View view) {
    // Same default-component fallback as inflate, for a view tree that already exists.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentFaqListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for this layout id, so the
    // view must come from R.layout.ixtetec_fragment_faq_list.
    return (IxtetecFragmentFaqListBinding)bind(component, view, R.layout.ixtetec_fragment_faq_list);
  }
}
