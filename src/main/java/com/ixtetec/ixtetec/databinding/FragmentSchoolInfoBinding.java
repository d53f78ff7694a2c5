/*
 * Exposes the school-info layout's header, list and authorization text, with static factories that
 * create or attach its binding. Factories without a component use DataBindingUtil's default one
 * and delegate. Factories with a component call inflateInternal with fragment_school_info, or bind
 * for views that already exist. The three view fields are final and are filled once from views the
 * subclass finds by id.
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
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_school_info.
 */
public abstract class FragmentSchoolInfoBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * Filled from slot 3 by the subclass.
   */
  @NonNull
  public final TextView tvAuthorization;

  @NonNull
  public final UIHead uiHead;

  /**
   * The order list, text, header must match the subclass's casts of slots 2, 3 and 1. Because the
   * three types differ, a mismatch fails to compile.
   */
  protected FragmentSchoolInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv, TextView tvAuthorization, UIHead uiHead) {
    // The subclass passes 0 local fields, so nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.tvAuthorization = tvAuthorization;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentSchoolInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null, and that is accepted.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_school_info, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSchoolInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_school_info. The root view is attached to root only when attachToRoot is
    // true.
    return ViewDataBinding.<FragmentSchoolInfoBinding>inflateInternal(inflater, R.layout.fragment_school_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSchoolInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Next step passes no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_school_info, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSchoolInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller receives a detached root view and must place it.
    return ViewDataBinding.<FragmentSchoolInfoBinding>inflateInternal(inflater, R.layout.fragment_school_info, null, false, component);
  }

  public static FragmentSchoolInfoBinding bind(@NonNull View view) {
    // Supplies the default component before binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSchoolInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_school_info.
    return (FragmentSchoolInfoBinding)bind(component, view, R.layout.fragment_school_info);
  }
}
