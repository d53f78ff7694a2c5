/*
 * Exposes the input fields, list, two text actions and header of the add-sport-man fragment layout
 * as typed final fields, and creates the binding by inflating that layout or by wrapping an
 * existing tree. The inflate overloads funnel into ViewDataBinding.inflateInternal with
 * R.layout.fragment_add_sport_man. The bind overloads funnel into the base-class bind with the
 * same id. Overloads without a component use DataBindingUtil.getDefaultComponent(), so a component
 * set there reaches every instance made this way.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_add_sport_man.
 */
public abstract class FragmentAddSportManBinding extends ViewDataBinding {
  @NonNull
  public final EditText etStudentName;

  @NonNull
  public final EditText etStudentNum;

  /**
   * The RecyclerView reference only; this class sets no adapter or layout manager, so the caller
   * must supply both before items show.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSearch;

  /**
   * A UIHead custom view type, held like the other views with no setup done here.
   */
  @NonNull
  public final UIHead uiHead;

  /**
   * Takes the looked-up views in alphabetical field order; the subclass decides which tree slot
   * feeds each parameter.
   */
  protected FragmentAddSportManBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etStudentName, EditText etStudentNum, RecyclerView rv, TextView tvSave,
      TextView tvSearch, UIHead uiHead) {
    // Base setup comes first so that the root view and component are stored before any field is
    // used.
    super(_bindingComponent, _root, _localFieldCount);
    this.etStudentName = etStudentName;
    this.etStudentNum = etStudentNum;
    this.rv = rv;
    this.tvSave = tvSave;
    this.tvSearch = tvSearch;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentAddSportManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params and the caller attaches the
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_add_sport_man, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAddSportManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All four-argument inflate calls end here; the layout id fixes which binding class
    // inflateInternal returns.
    return ViewDataBinding.<FragmentAddSportManBinding>inflateInternal(inflater, R.layout.fragment_add_sport_man, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddSportManBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_add_sport_man, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAddSportManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<FragmentAddSportManBinding>inflateInternal(inflater, R.layout.fragment_add_sport_man, null, false, component);
  }

  public static FragmentAddSportManBinding bind(@NonNull View view) {
    // The view must come from this layout, since the lookup is keyed by this layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentAddSportManBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the base-class bind is cast to this type; the layout id chooses the class that
    // bind builds.
    return (FragmentAddSportManBinding)bind(component, view, R.layout.fragment_add_sport_man);
  }
}
