/*
 * Gives typed access to three views of the more-FAQ layout, rlViewBottom, rv and uiHead, and
 * offers static entry points that inflate or attach that layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.ixtetec_fragment_morefaq, and each bind overload
 * ends in ViewDataBinding.bind with the same id. The FAQ list binding reaches this layout through
 * its includeView field. The subclass sets all three fields once, through the protected
 * constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.ixtetec_fragment_morefaq.
 */
public abstract class IxtetecFragmentMorefaqBinding extends ViewDataBinding {
  /**
   * RelativeLayout of the layout, filled from binding slot 3.
   */
  @NonNull
  public final RelativeLayout rlViewBottom;

  /**
   * RecyclerView of the layout, filled from binding slot 2.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * UIHead of the layout, filled from binding slot 1.
   */
  @NonNull
  public final UIHead uiHead;

  protected IxtetecFragmentMorefaqBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rlViewBottom, RecyclerView rv, UIHead uiHead) {
    // A local field count of 0 is passed by the subclass, so nothing here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlViewBottom = rlViewBottom;
    this.rv = rv;
    this.uiHead = uiHead;
  }

  @NonNull
  public static IxtetecFragmentMorefaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component, which may be null, then delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_morefaq, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentMorefaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Fixes the layout id and passes root and attachToRoot through with their usual LayoutInflater
    // meaning.
    return ViewDataBinding.<IxtetecFragmentMorefaqBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_morefaq, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentMorefaqBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_morefaq, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentMorefaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentMorefaqBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_morefaq, null, false, component);
  }

  public static IxtetecFragmentMorefaqBinding bind(@NonNull View view) {
    // Binds an existing view tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentMorefaqBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class by layout id, so the cast holds only for a view inflated
    // from R.layout.ixtetec_fragment_morefaq.
    return (IxtetecFragmentMorefaqBinding)bind(component, view, R.layout.ixtetec_fragment_morefaq);
  }
}
