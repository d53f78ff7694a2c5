/*
 * Holds the run-level layout's header, icon, level and distance texts, and list, along with static
 * factories that produce its binding. Factory calls without a component fetch DataBindingUtil's
 * default one and pass it on. The overloads with a component call inflateInternal with
 * fragment_run_level, or bind for an existing tree. The subclass finds each view in the inflated
 * tree, and this constructor stores them in final fields exactly once.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_run_level.
 */
public abstract class FragmentRunLevelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final UIHead layoutTitle;

  @NonNull
  public final RecyclerView rv;

  /**
   * Taken from slot 4. tvLv, also a TextView, comes from slot 3.
   */
  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvLv;

  /**
   * Parameters follow field-name order, not slot order. For example, tvDistance receives slot 4
   * and tvLv slot 3, so swapping these two TextView arguments would compile and show each value in
   * the other's place.
   */
  protected FragmentRunLevelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, UIHead layoutTitle, RecyclerView rv, TextView tvDistance, TextView tvLv) {
    // The subclass passes 0 local fields, so no observed-field slots are allocated.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.layoutTitle = layoutTitle;
    this.rv = rv;
    this.tvDistance = tvDistance;
    this.tvLv = tvLv;
  }

  @NonNull
  public static FragmentRunLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_run_level, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentRunLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_run_level. The views join root only if attachToRoot is true; otherwise
    // root only informs the layout parameters.
    return ViewDataBinding.<FragmentRunLevelBinding>inflateInternal(inflater, R.layout.fragment_run_level, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRunLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Continues with the default component and without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_run_level, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentRunLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree, which the caller must add to a container.
    return ViewDataBinding.<FragmentRunLevelBinding>inflateInternal(inflater, R.layout.fragment_run_level, null, false, component);
  }

  public static FragmentRunLevelBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate paths do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentRunLevelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when the view's binding resolves from fragment_run_level.
    return (FragmentRunLevelBinding)bind(component, view, R.layout.fragment_run_level);
  }
}
