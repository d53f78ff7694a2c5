/*
 * Gives typed access to the rv and uiHead views of the FAQ show layout, and offers static entry
 * points that inflate or attach that layout. Each bind overload ends in ViewDataBinding.bind, and
 * each inflate overload ends in ViewDataBinding.inflateInternal, always keyed by
 * R.layout.ixtetec_fragment_faq_show. The overloads without a component parameter supply the
 * library default component. The subclass sets both fields once, through the protected
 * constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.ixtetec_fragment_faq_show.
 */
public abstract class IxtetecFragmentFaqShowBinding extends ViewDataBinding {
  /**
   * RecyclerView of the layout, placed here by the subclass from binding slot 2.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * UIHead of the layout, placed here by the subclass from binding slot 1.
   */
  @NonNull
  public final UIHead uiHead;

  protected IxtetecFragmentFaqShowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rv, UIHead uiHead) {
    // The subclass passes a local field count of 0, so the base class watches no observable
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.uiHead = uiHead;
  }

  @NonNull
  public static IxtetecFragmentFaqShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null if none was set, and then behaves like the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_faq_show, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentFaqShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, while root and attachToRoot keep their LayoutInflater meaning.
    return ViewDataBinding.<IxtetecFragmentFaqShowBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_faq_show, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentFaqShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_faq_show, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentFaqShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentFaqShowBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_faq_show, null, false, component);
  }

  public static IxtetecFragmentFaqShowBinding bind(@NonNull View view) {
    // Binds an existing view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentFaqShowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from R.layout.ixtetec_fragment_faq_show,
    // because the library picks the binding class by that layout id.
    return (IxtetecFragmentFaqShowBinding)bind(component, view, R.layout.ixtetec_fragment_faq_show);
  }
}
