/*
 * Exposes the IxtetecCircleImageView ivIamge and the title TextView of the train recommend
 * recovery item layout. Static factories either inflate that layout or bind to an already inflated
 * tree. Overloads lacking a component add DataBindingUtil.getDefaultComponent() and forward, so
 * inflation always reaches ViewDataBinding.inflateInternal and binding reaches the inherited bind,
 * both with R.layout.ixtetec_ui_train_recommend_recovery_item. The instance handed back is a
 * subclass created by the data binding runtime.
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

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.ixtetec_ui_train_recommend_recovery_item.
 */
public abstract class IxtetecUiTrainRecommendRecoveryItemBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecCircleImageView ivIamge;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass has already found both views. The field count tells ViewDataBinding how many
   * observable fields to watch; the Impl shown passes 0.
   */
  protected IxtetecUiTrainRecommendRecoveryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecCircleImageView ivIamge, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIamge = ivIamge;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static IxtetecUiTrainRecommendRecoveryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_train_recommend_recovery_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTrainRecommendRecoveryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root. With false, a non-null root only provides
    // layout parameters.
    return ViewDataBinding.<IxtetecUiTrainRecommendRecoveryItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_train_recommend_recovery_item, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiTrainRecommendRecoveryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_train_recommend_recovery_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTrainRecommendRecoveryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the result is not attached anywhere.
    return ViewDataBinding.<IxtetecUiTrainRecommendRecoveryItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_train_recommend_recovery_item, null, false, component);
  }

  public static IxtetecUiTrainRecommendRecoveryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiTrainRecommendRecoveryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (IxtetecUiTrainRecommendRecoveryItemBinding)bind(component, view, R.layout.ixtetec_ui_train_recommend_recovery_item);
  }
}
