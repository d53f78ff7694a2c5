/*
 * Gives typed access to four child views of item_school_message, one ImageView, two TextViews and
 * one plain View, and offers the inflate and bind entry points for that layout. The protected
 * constructor stores the views a subclass passes in as final fields. Inflate overloads reach
 * ViewDataBinding.inflateInternal with R.layout.item_school_message, and bind overloads reach
 * ViewDataBinding.bind. Overloads that take no component forward with
 * DataBindingUtil.getDefaultComponent.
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

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_school_message.
 */
public abstract class ItemSchoolMessageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final TextView tvMsgTime;

  @NonNull
  public final TextView tvMsgTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods on it.
   */
  @NonNull
  public final View vRedPoint;

  /**
   * The parameters follow alphabetical field order, so tvMsgTime comes before tvMsgTitle, and both
   * are TextViews; swapping them compiles but wires the wrong view.
   */
  protected ItemSchoolMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTop, TextView tvMsgTime, TextView tvMsgTitle, View vRedPoint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTop = ivTop;
    this.tvMsgTime = tvMsgTime;
    this.tvMsgTitle = tvMsgTitle;
    this.vRedPoint = vRedPoint;
  }

  /**
   * When attachToRoot is true, the view joins root; when it is false, root only lends layout
   * parameters and may be null.
   */
  @NonNull
  public static ItemSchoolMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_school_message, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSchoolMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolMessageBinding>inflateInternal(inflater, R.layout.item_school_message, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned view is detached.
   */
  @NonNull
  public static ItemSchoolMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_school_message, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSchoolMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolMessageBinding>inflateInternal(inflater, R.layout.item_school_message, null, false, component);
  }

  /**
   * Expects a view inflated from item_school_message, because the result is cast to this type.
   */
  public static ItemSchoolMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSchoolMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library match the view to this binding type.
    return (ItemSchoolMessageBinding)bind(component, view, R.layout.item_school_message);
  }
}
