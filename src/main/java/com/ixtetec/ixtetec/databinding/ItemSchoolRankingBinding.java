/*
 * Gives typed access to four child views of item_school_ranking, one ImageView and three
 * TextViews, and offers the inflate and bind entry points for that layout. The protected
 * constructor stores the views a subclass supplies as final fields. Inflate overloads reach
 * ViewDataBinding.inflateInternal with R.layout.item_school_ranking, and bind overloads reach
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
 * Binding for R.layout.item_school_ranking.
 */
public abstract class ItemSchoolRankingBinding extends ViewDataBinding {
  /**
   * Set once in the constructor; the fields are ordered alphabetically, and the constructor
   * parameters follow the same order.
   */
  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSort;

  /**
   * The three TextView parameters are positional (tvDistance, tvName, tvSort), so passing them in
   * another order still compiles but wires the wrong view.
   */
  protected ItemSchoolRankingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImage, TextView tvDistance, TextView tvName, TextView tvSort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvSort = tvSort;
  }

  /**
   * When attachToRoot is true, the view joins root; when it is false, root only lends layout
   * parameters and may be null.
   */
  @NonNull
  public static ItemSchoolRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_school_ranking, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSchoolRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolRankingBinding>inflateInternal(inflater, R.layout.item_school_ranking, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned view is detached.
   */
  @NonNull
  public static ItemSchoolRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_school_ranking, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSchoolRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolRankingBinding>inflateInternal(inflater, R.layout.item_school_ranking, null, false, component);
  }

  /**
   * Expects a view inflated from item_school_ranking, because the result is cast to this type.
   */
  public static ItemSchoolRankingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSchoolRankingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library check the view against this layout before the cast.
    return (ItemSchoolRankingBinding)bind(component, view, R.layout.item_school_ranking);
  }
}
