/*
 * Exposes five views of the train recommend recovery layout: an IxtetecRoundRelativeLayout, two
 * LinearLayouts, a RecyclerView and a title TextView. Static inflate methods create the tree from
 * this layout, and bind methods wrap one that is already built. Overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward, ending in ViewDataBinding.inflateInternal or
 * in the inherited bind with this layout id. The returned object is a subclass provided by the
 * data binding runtime, which fills every field through the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

/**
 * Binding for R.layout.ixtetec_ui_train_recommend_recovery.
 */
public abstract class IxtetecUiTrainRecommendRecoveryBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecRoundRelativeLayout ixtetecRoundRelativeLayout;

  @NonNull
  public final LinearLayout llMore;

  /**
   * The subclass fills this field with slot 0 of its bindings array, which mapBindings reserves
   * for the layout root. It is not the same thing as the inflate methods' ViewGroup parameter
   * named root.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments follow the field names in alphabetical order; a subclass must match them position by
   * position.
   */
  protected IxtetecUiTrainRecommendRecoveryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecRoundRelativeLayout ixtetecRoundRelativeLayout,
      LinearLayout llMore, LinearLayout root, RecyclerView rv, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ixtetecRoundRelativeLayout = ixtetecRoundRelativeLayout;
    this.llMore = llMore;
    this.root = root;
    this.rv = rv;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static IxtetecUiTrainRecommendRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Here root is the parent ViewGroup parameter. Static methods cannot reach the instance field
    // of the same name.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_train_recommend_recovery, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTrainRecommendRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IxtetecUiTrainRecommendRecoveryBinding>inflateInternal(inflater, R.layout.ixtetec_ui_train_recommend_recovery, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiTrainRecommendRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_train_recommend_recovery, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTrainRecommendRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the tree detached from any container.
    return ViewDataBinding.<IxtetecUiTrainRecommendRecoveryBinding>inflateInternal(inflater, R.layout.ixtetec_ui_train_recommend_recovery, null, false, component);
  }

  public static IxtetecUiTrainRecommendRecoveryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiTrainRecommendRecoveryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (IxtetecUiTrainRecommendRecoveryBinding)bind(component, view, R.layout.ixtetec_ui_train_recommend_recovery);
  }
}
