/*
 * Declares the view fields of the reservation item layout, with static factories that inflate
 * R.layout.item_reserve_of_mine or attach to an existing tree. The fields are nine nested bindings
 * for repeated info rows, two plain views and two text views. A concrete subclass maps the
 * inflated views into these fields through the protected constructor. Overloads without a
 * component take DataBindingUtil's default component and forward to the ones that accept it.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

public abstract class ItemReserveOfMineBinding extends ViewDataBinding {
  /**
   * Each include field is a whole binding for an included info-row layout, so the views inside it
   * are reached through that binding rather than from this class.
   */
  @NonNull
  public final ItemSchoolInfoTextBinding includeBeginTime;

  @NonNull
  public final ItemSchoolInfoTextBinding includeEndTime;

  @NonNull
  public final ItemSchoolInfoTextBinding includeGroundName;

  @NonNull
  public final ItemSchoolInfoTextBinding includeGroundNum;

  @NonNull
  public final ItemSchoolInfoTextBinding includeGroundType;

  /**
   * Despite the include prefix, includeLine1 and includeLine2 are typed as plain View, so they
   * carry no nested binding.
   */
  @NonNull
  public final View includeLine1;

  @NonNull
  public final View includeLine2;

  @NonNull
  public final ItemSchoolInfoTextBinding includeSchoolArea;

  @NonNull
  public final ItemSchoolInfoTextBinding includeSchoolName;

  @NonNull
  public final ItemSchoolInfoTextBinding includeSportMan;

  @NonNull
  public final ItemSchoolInfoTextBinding includeStatus;

  @NonNull
  public final AppCompatTextView tvSportStaff;

  @NonNull
  public final AppCompatTextView tvSportStaffValue;

  /**
   * Parameters are taken in field order, and the subclass must pass each nested binding already
   * created for its included layout.
   */
  protected ItemReserveOfMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ItemSchoolInfoTextBinding includeBeginTime, ItemSchoolInfoTextBinding includeEndTime,
      ItemSchoolInfoTextBinding includeGroundName, ItemSchoolInfoTextBinding includeGroundNum,
      ItemSchoolInfoTextBinding includeGroundType, View includeLine1, View includeLine2,
      ItemSchoolInfoTextBinding includeSchoolArea, ItemSchoolInfoTextBinding includeSchoolName,
      ItemSchoolInfoTextBinding includeSportMan, ItemSchoolInfoTextBinding includeStatus,
      AppCompatTextView tvSportStaff, AppCompatTextView tvSportStaffValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeBeginTime = includeBeginTime;
    this.includeEndTime = includeEndTime;
    this.includeGroundName = includeGroundName;
    this.includeGroundNum = includeGroundNum;
    this.includeGroundType = includeGroundType;
    this.includeLine1 = includeLine1;
    this.includeLine2 = includeLine2;
    this.includeSchoolArea = includeSchoolArea;
    this.includeSchoolName = includeSchoolName;
    this.includeSportMan = includeSportMan;
    this.includeStatus = includeStatus;
    this.tvSportStaff = tvSportStaff;
    this.tvSportStaffValue = tvSportStaffValue;
  }

  @NonNull
  public static ItemReserveOfMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; with attachToRoot false, adding the root view is left
    // to the caller and root only gives layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_reserve_of_mine, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemReserveOfMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemReserveOfMineBinding>inflateInternal(inflater, R.layout.item_reserve_of_mine, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReserveOfMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_reserve_of_mine, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemReserveOfMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no layout parameters from a container
    // until it is added somewhere.
    return ViewDataBinding.<ItemReserveOfMineBinding>inflateInternal(inflater, R.layout.item_reserve_of_mine, null, false, component);
  }

  public static ItemReserveOfMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemReserveOfMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be a root inflated from item_reserve_of_mine, since the layout id picks the
    // binding class the cast expects.
    return (ItemReserveOfMineBinding)bind(component, view, R.layout.item_reserve_of_mine);
  }
}
