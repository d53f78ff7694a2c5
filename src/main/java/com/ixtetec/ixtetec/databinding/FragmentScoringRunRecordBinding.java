/*
 * Exposes the tab strip, header and pager of the scoring-run record layout as final fields, and
 * offers static factories that either inflate that layout or attach to a tree already inflated
 * from it. Each overload without a component argument fills in DataBindingUtil's default component
 * and delegates to its deprecated twin. Every path ends in the library's inflateInternal or bind
 * with R.layout.fragment_scoring_run_record, which returns the concrete subclass that supplies the
 * views to the protected constructor.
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
 * Binding for R.layout.fragment_scoring_run_record.
 */
public abstract class FragmentScoringRunRecordBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final UIHead uiHead;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The views arrive already located by the subclass and are stored once; _localFieldCount sizes
   * the base class's table of observed fields.
   */
  protected FragmentScoringRunRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabLayout, UIHead uiHead, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.uiHead = uiHead;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters, and root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_record, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentScoringRunRecordBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_record, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_record, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentScoringRunRecordBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_record, null, false, component);
  }

  public static FragmentScoringRunRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentScoringRunRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an existing view instead of inflating; the cast assumes view is the root of a tree
    // inflated from this layout.
    return (FragmentScoringRunRecordBinding)bind(component, view, R.layout.fragment_scoring_run_record);
  }
}
