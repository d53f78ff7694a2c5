/*
 * Gives typed access to eight views of the step attitude layout and offers static entry points
 * that inflate or attach that layout. The fields cover a UIHead, a date row made of rlDateRoot,
 * ivLeft, tvDate and ivRight, a horizontal scroller wrapping ctrlLayout, and a ViewPager. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.ixtetec_fragment_step_attitude, and each bind overload ends in ViewDataBinding.bind
 * with the same id. The subclass assigns all eight fields once, through the protected constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;

/**
 * Binding for R.layout.ixtetec_fragment_step_attitude.
 */
public abstract class IxtetecFragmentStepAttitudeBinding extends ViewDataBinding {
  /**
   * IxtetecCursorLinearLayout from binding slot 7, which sits after ctrlScroll (slot 6) in the
   * layout's traversal order.
   */
  @NonNull
  public final IxtetecCursorLinearLayout ctrlLayout;

  /**
   * HorizontalScrollView from binding slot 6.
   */
  @NonNull
  public final HorizontalScrollView ctrlScroll;

  /**
   * UIHead from binding slot 1.
   */
  @NonNull
  public final UIHead head;

  /**
   * ImageView from slot 3, before tvDate in slot 4.
   */
  @NonNull
  public final ImageView ivLeft;

  /**
   * ImageView from slot 5, after tvDate in slot 4.
   */
  @NonNull
  public final ImageView ivRight;

  /**
   * RelativeLayout from slot 2, which comes right before ivLeft, tvDate and ivRight in traversal
   * order.
   */
  @NonNull
  public final RelativeLayout rlDateRoot;

  /**
   * TextView from slot 4.
   */
  @NonNull
  public final TextView tvDate;

  /**
   * ViewPager from slot 8, the last slot.
   */
  @NonNull
  public final ViewPager viewpager;

  protected IxtetecFragmentStepAttitudeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecCursorLinearLayout ctrlLayout, HorizontalScrollView ctrlScroll,
      UIHead head, ImageView ivLeft, ImageView ivRight, RelativeLayout rlDateRoot, TextView tvDate,
      ViewPager viewpager) {
    // The subclass passes 0 here, so no observable fields are allocated.
    super(_bindingComponent, _root, _localFieldCount);
    this.ctrlLayout = ctrlLayout;
    this.ctrlScroll = ctrlScroll;
    this.head = head;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.rlDateRoot = rlDateRoot;
    this.tvDate = tvDate;
    this.viewpager = viewpager;
  }

  @NonNull
  public static IxtetecFragmentStepAttitudeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component, possibly null, and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_step_attitude, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentStepAttitudeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here; root and attachToRoot act as in LayoutInflater.inflate.
    return ViewDataBinding.<IxtetecFragmentStepAttitudeBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_step_attitude, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentStepAttitudeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_step_attitude, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentStepAttitudeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentStepAttitudeBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_step_attitude, null, false, component);
  }

  public static IxtetecFragmentStepAttitudeBinding bind(@NonNull View view) {
    // Binds an existing view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentStepAttitudeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.ixtetec_fragment_step_attitude,
    // because the library chooses the binding class by that layout id.
    return (IxtetecFragmentStepAttitudeBinding)bind(component, view, R.layout.ixtetec_fragment_step_attitude);
  }
}
