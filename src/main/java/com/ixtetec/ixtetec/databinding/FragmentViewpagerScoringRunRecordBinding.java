/*
 * Holds the single RecyclerView of the run record pager layout and provides static ways to create
 * the binding. Callers either inflate the layout, optionally into a parent, or bind a view that
 * already exists. The overloads without a component argument fill in the default component and
 * defer to the overloads that take one, and those call base class helpers keyed by this layout's
 * resource id.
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

/**
 * Binding for R.layout.fragment_viewpager_scoring_run_record.
 */
public abstract class FragmentViewpagerScoringRunRecordBinding extends ViewDataBinding {
  /**
   * Final and non-null once built; it is set only in the constructor.
   */
  @NonNull
  public final RecyclerView rvRank;

  /**
   * _localFieldCount sizes the base class's table of observed fields for the concrete subclass.
   */
  protected FragmentViewpagerScoringRunRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvRank) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvRank = rvRank;
  }

  /**
   * root may be null; attachToRoot then has no parent to attach to, as with LayoutInflater.
   */
  @NonNull
  public static FragmentViewpagerScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_viewpager_scoring_run_record, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentViewpagerScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_viewpager_scoring_run_record and returns the binding made for it.
    return ViewDataBinding.<FragmentViewpagerScoringRunRecordBinding>inflateInternal(inflater, R.layout.fragment_viewpager_scoring_run_record, root, attachToRoot, component);
  }

  /**
   * Shorthand for inflating with no parent and the default component.
   */
  @NonNull
  public static FragmentViewpagerScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_viewpager_scoring_run_record, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentViewpagerScoringRunRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the inflated tree stands alone until the caller adds it somewhere.
    return ViewDataBinding.<FragmentViewpagerScoringRunRecordBinding>inflateInternal(inflater, R.layout.fragment_viewpager_scoring_run_record, null, false, component);
  }

  /**
   * Wraps a view that already exists, using the default component.
   */
  public static FragmentViewpagerScoringRunRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentViewpagerScoringRunRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // Lookup is keyed by this layout id, so the cast is valid only for a view from this layout.
    return (FragmentViewpagerScoringRunRecordBinding)bind(component, view, R.layout.fragment_viewpager_scoring_run_record);
  }
}
