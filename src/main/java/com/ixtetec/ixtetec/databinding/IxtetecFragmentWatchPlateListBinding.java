/*
 * Declares the binding type for a layout whose header, container LinearLayout and RecyclerView are
 * exposed as public final fields, with static inflate and bind entry points that build or wrap
 * that layout. The two inflate chains end in ViewDataBinding.inflateInternal with the layout id.
 * Each overload without a component argument first fills in DataBindingUtil's default component.
 * The bind pair ends in ViewDataBinding.bind with the same id, so it reuses a tree that already
 * exists. A subclass supplies the views through the protected constructor, which sets each field
 * once.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.ixtetec_fragment_watch_plate_list.
 */
public abstract class IxtetecFragmentWatchPlateListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout braceletBindView;

  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final RecyclerView rv;

  protected IxtetecFragmentWatchPlateListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout braceletBindView, UIHead layoutTitle, RecyclerView rv) {
    // The local field count goes straight to ViewDataBinding; the shown subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.braceletBindView = braceletBindView;
    this.layoutTitle = layoutTitle;
    this.rv = rv;
  }

  @NonNull
  public static IxtetecFragmentWatchPlateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, and when attachToRoot is true the inflated tree is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_watch_plate_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentWatchPlateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id into root and returns the result as this type.
    return ViewDataBinding.<IxtetecFragmentWatchPlateListBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_watch_plate_list, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentWatchPlateListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and leaves the inflated tree unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_watch_plate_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentWatchPlateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false means the root's layout params are not resolved
    // against any container.
    return ViewDataBinding.<IxtetecFragmentWatchPlateListBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_watch_plate_list, null, false, component);
  }

  public static IxtetecFragmentWatchPlateListBinding bind(@NonNull View view) {
    // Wraps a view of this layout that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentWatchPlateListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which layout the view must belong to, and the result is
    // cast to this type.
    return (IxtetecFragmentWatchPlateListBinding)bind(component, view, R.layout.ixtetec_fragment_watch_plate_list);
  }
}
