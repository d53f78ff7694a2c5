/*
 * Declares the binding type for the ground reserve fragment layout, exposing its views as final
 * fields. Those views are an input box, four container rows, a list, a tab bar, six text views, a
 * header and a pager. The static inflate overloads without a component fill in DataBindingUtil's
 * default component and call the overloads that take one, which run inflateInternal with
 * R.layout.fragment_ground_reserve. The bind overloads do the same for a view that is already
 * inflated. A concrete subclass passes every view through the protected constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_ground_reserve.
 */
public abstract class FragmentGroundReserveBinding extends ViewDataBinding {
  /**
   * The only editable view among the fields.
   */
  @NonNull
  public final EditText etNumber;

  @NonNull
  public final LinearLayout llPlaceId;

  @NonNull
  public final LinearLayout llPlaceName;

  @NonNull
  public final LinearLayout llPlaceType;

  @NonNull
  public final LinearLayout llSchoolArea;

  @NonNull
  public final RecyclerView rvSportMan;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * The six text view fields share one type, so a mix-up between them in the constructor would
   * still compile.
   */
  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvPlaceId;

  @NonNull
  public final TextView tvPlaceName;

  @NonNull
  public final TextView tvPlaceType;

  @NonNull
  public final TextView tvSchoolArea;

  @NonNull
  public final TextView tvSchoolName;

  @NonNull
  public final UIHead uiHead;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The parameters are in alphabetical name order, etNumber first and viewPager last. A subclass
   * must pass views in exactly this order, because six TextView and four LinearLayout parameters
   * can be swapped without any type error.
   */
  protected FragmentGroundReserveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etNumber, LinearLayout llPlaceId, LinearLayout llPlaceName, LinearLayout llPlaceType,
      LinearLayout llSchoolArea, RecyclerView rvSportMan, TabLayout tabLayout, TextView tvApply,
      TextView tvPlaceId, TextView tvPlaceName, TextView tvPlaceType, TextView tvSchoolArea,
      TextView tvSchoolName, UIHead uiHead, ViewPager viewPager) {
    // _localFieldCount sets how many observed slots the base class reserves. Every view is then
    // stored exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.etNumber = etNumber;
    this.llPlaceId = llPlaceId;
    this.llPlaceName = llPlaceName;
    this.llPlaceType = llPlaceType;
    this.llSchoolArea = llSchoolArea;
    this.rvSportMan = rvSportMan;
    this.tabLayout = tabLayout;
    this.tvApply = tvApply;
    this.tvPlaceId = tvPlaceId;
    this.tvPlaceName = tvPlaceName;
    this.tvPlaceType = tvPlaceType;
    this.tvSchoolArea = tvSchoolArea;
    this.tvSchoolName = tvSchoolName;
    this.uiHead = uiHead;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentGroundReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_ground_reserve, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentGroundReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_ground_reserve under root, attaches it only when
    // attachToRoot is true, and returns the binding for the tree.
    return ViewDataBinding.<FragmentGroundReserveBinding>inflateInternal(inflater, R.layout.fragment_ground_reserve, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroundReserveBinding inflate(@NonNull LayoutInflater inflater) {
    // Default-component shortcut for the overload that takes no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_ground_reserve, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentGroundReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the tree detached, leaving the caller to add it to a
    // container.
    return ViewDataBinding.<FragmentGroundReserveBinding>inflateInternal(inflater, R.layout.fragment_ground_reserve, null, false, component);
  }

  public static FragmentGroundReserveBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentGroundReserveBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_ground_reserve, because the base
    // bind looks up the binding by that layout id.
    return (FragmentGroundReserveBinding)bind(component, view, R.layout.fragment_ground_reserve);
  }
}
