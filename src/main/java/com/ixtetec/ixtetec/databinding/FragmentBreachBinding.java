/*
 * Collects the views of the breach fragment layout into final fields and offers the usual inflate
 * and bind entry points for it. There are seven LinearLayout fields named btn*, seven TextView
 * fields with matching tv* suffixes, and a UIHead header. All inflate overloads reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_breach. All bind overloads reach the
 * base-class bind with that id. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent(). This class attaches no listeners or text; callers do that
 * work through the fields after creation.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_breach.
 */
public abstract class FragmentBreachBinding extends ViewDataBinding {
  /**
   * The btn* fields are LinearLayout containers rather than Button views, so click handling has to
   * be set on the container.
   */
  @NonNull
  public final LinearLayout btnDistance;

  @NonNull
  public final LinearLayout btnSpeed;

  @NonNull
  public final LinearLayout btnTime;

  @NonNull
  public final LinearLayout btnTime10;

  @NonNull
  public final LinearLayout btnTime5;

  @NonNull
  public final LinearLayout btnTimeAll;

  @NonNull
  public final LinearLayout btnTimeHalf;

  /**
   * The header is a UIHead instance stored under the name layoutTitle.
   */
  @NonNull
  public final UIHead layoutTitle;

  /**
   * Each tv* field shares its suffix with a btn* field, for example tvDistance with btnDistance.
   */
  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTime10;

  @NonNull
  public final TextView tvTime5;

  @NonNull
  public final TextView tvTimeAll;

  @NonNull
  public final TextView tvTimeHalf;

  /**
   * Parameters take all the LinearLayouts first, then the header, then the TextViews, each group
   * in alphabetical order; the subclass supplies the matching slots.
   */
  protected FragmentBreachBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnDistance, LinearLayout btnSpeed, LinearLayout btnTime, LinearLayout btnTime10,
      LinearLayout btnTime5, LinearLayout btnTimeAll, LinearLayout btnTimeHalf, UIHead layoutTitle,
      TextView tvDistance, TextView tvSpeed, TextView tvTime, TextView tvTime10, TextView tvTime5,
      TextView tvTimeAll, TextView tvTimeHalf) {
    // Base setup runs first so that the root and component are stored before the fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDistance = btnDistance;
    this.btnSpeed = btnSpeed;
    this.btnTime = btnTime;
    this.btnTime10 = btnTime10;
    this.btnTime5 = btnTime5;
    this.btnTimeAll = btnTimeAll;
    this.btnTimeHalf = btnTimeHalf;
    this.layoutTitle = layoutTitle;
    this.tvDistance = tvDistance;
    this.tvSpeed = tvSpeed;
    this.tvTime = tvTime;
    this.tvTime10 = tvTime10;
    this.tvTime5 = tvTime5;
    this.tvTimeAll = tvTimeAll;
    // After this assignment all fifteen fields are set, and none of them changes afterwards.
    this.tvTimeHalf = tvTimeHalf;
  }

  @NonNull
  public static FragmentBreachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot follows the LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_breach, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentBreachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which class inflateInternal builds and returns.
    return ViewDataBinding.<FragmentBreachBinding>inflateInternal(inflater, R.layout.fragment_breach, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBreachBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment; the caller must place the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_breach, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentBreachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument form with a null root and attachToRoot set to false.
    return ViewDataBinding.<FragmentBreachBinding>inflateInternal(inflater, R.layout.fragment_breach, null, false, component);
  }

  public static FragmentBreachBinding bind(@NonNull View view) {
    // The view must come from this layout, because the binding lookup is keyed by its id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentBreachBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base-class bind result to this type; R.layout.fragment_breach selects the built
    // class.
    return (FragmentBreachBinding)bind(component, view, R.layout.fragment_breach);
  }
}
