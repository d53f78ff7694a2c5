/*
 * Exposes the tab strip, header and pager of the school ranking layout as final fields, together
 * with static factories that inflate or bind that layout. The short inflate and bind forms supply
 * DataBindingUtil.getDefaultComponent() and forward to the forms that take a component. Those
 * forms call the base class with R.layout.fragment_school_rank. A subclass fills the fields
 * through the protected constructor once the view tree has been mapped.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_school_rank.
 */
public abstract class FragmentSchoolRankBinding extends ViewDataBinding {
  /**
   * Holds the tabs shown above the pager. Pairing it with viewPager is left to calling code.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final UIHead uiHead;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The subclass passes views in field-name order: tabs, header, then pager. This differs from
   * their slot order in the layout.
   */
  protected FragmentSchoolRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabLayout, UIHead uiHead, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.uiHead = uiHead;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentSchoolRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false returns a root that is sized for the given parent but not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_school_rank, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSchoolRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal resolves the binding class from the layout id and casts it to this type.
    return ViewDataBinding.<FragmentSchoolRankBinding>inflateInternal(inflater, R.layout.fragment_school_rank, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSchoolRankBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and without parent-derived layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_school_rank, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSchoolRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false here is the only difference from the three-argument form above.
    return ViewDataBinding.<FragmentSchoolRankBinding>inflateInternal(inflater, R.layout.fragment_school_rank, null, false, component);
  }

  public static FragmentSchoolRankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSchoolRankBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind works from the layout id and an already inflated view. The cast narrows its
    // result to this abstract type.
    return (FragmentSchoolRankBinding)bind(component, view, R.layout.fragment_school_rank);
  }
}
