/*
 * Exposes the views of the rank pager layout, a RecyclerView and four TextViews, as final fields
 * that are filled once by the constructor. Static factories either inflate the layout or attach to
 * a view that already exists. The short overloads pass the default binding component into the
 * overloads that take an explicit component, and those call the base class helpers with this
 * layout's resource id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_viewpager_rank.
 */
public abstract class FragmentViewpagerRankBinding extends ViewDataBinding {
  /**
   * List of rank entries; like the text views below, it is never null after construction.
   */
  @NonNull
  public final RecyclerView rvRank;

  @NonNull
  public final TextView tvRankOfBoy;

  @NonNull
  public final TextView tvRankOfClass;

  @NonNull
  public final TextView tvRankOfFaculty;

  @NonNull
  public final TextView tvRankOfGirl;

  /**
   * _localFieldCount tells the base class how many observable fields the concrete binding watches.
   */
  protected FragmentViewpagerRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvRank, TextView tvRankOfBoy, TextView tvRankOfClass, TextView tvRankOfFaculty,
      TextView tvRankOfGirl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvRank = rvRank;
    this.tvRankOfBoy = tvRankOfBoy;
    this.tvRankOfClass = tvRankOfClass;
    this.tvRankOfFaculty = tvRankOfFaculty;
    this.tvRankOfGirl = tvRankOfGirl;
  }

  /**
   * Uses the default component; attachToRoot and root behave as with LayoutInflater, so a null
   * root with attachToRoot true has nothing to attach to.
   */
  @NonNull
  public static FragmentViewpagerRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_viewpager_rank, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentViewpagerRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<FragmentViewpagerRankBinding>inflateInternal(inflater, R.layout.fragment_viewpager_rank, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so layout parameters that depend on a parent are
   * not applied.
   */
  @NonNull
  public static FragmentViewpagerRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_viewpager_rank, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentViewpagerRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentViewpagerRankBinding>inflateInternal(inflater, R.layout.fragment_viewpager_rank, null, false, component);
  }

  /**
   * For a view that was already inflated elsewhere, such as one handed to a fragment.
   */
  public static FragmentViewpagerRankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentViewpagerRankBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view really comes from fragment_viewpager_rank, since the lookup
    // is keyed by that layout id.
    return (FragmentViewpagerRankBinding)bind(component, view, R.layout.fragment_viewpager_rank);
  }
}
