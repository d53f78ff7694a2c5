/*
 * Offers static entry points that inflate R.layout.ixtetec_fragment_train_course2 or attach a
 * binding to an existing view of that layout. The type has no view fields, so callers work with
 * the root view only. The bind overloads end in ViewDataBinding.bind and the inflate overloads end
 * in ViewDataBinding.inflateInternal, and the overloads without a component parameter supply the
 * default one. Subclasses go through the protected constructor, which passes only the root, the
 * component and the local field count to the base class.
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
 * Binding for R.layout.ixtetec_fragment_train_course2.
 */
public abstract class IxtetecFragmentTrainCourse2Binding extends ViewDataBinding {
  protected IxtetecFragmentTrainCourse2Binding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // Holds no views of its own beyond what the base class keeps for the root.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static IxtetecFragmentTrainCourse2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component, which may be null, then delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_train_course2, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentTrainCourse2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here; root and attachToRoot act as in LayoutInflater.inflate.
    return ViewDataBinding.<IxtetecFragmentTrainCourse2Binding>inflateInternal(inflater, R.layout.ixtetec_fragment_train_course2, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentTrainCourse2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_train_course2, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentTrainCourse2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentTrainCourse2Binding>inflateInternal(inflater, R.layout.ixtetec_fragment_train_course2, null, false, component);
  }

  public static IxtetecFragmentTrainCourse2Binding bind(@NonNull View view) {
    // Binds an existing view tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentTrainCourse2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.ixtetec_fragment_train_course2, since
    // the library selects the binding class by that layout id.
    return (IxtetecFragmentTrainCourse2Binding)bind(component, view, R.layout.ixtetec_fragment_train_course2);
  }
}
