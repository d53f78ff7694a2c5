/*
 * Holds direct references to the image view and the title text of the step attitude train item
 * layout, and offers static ways to get one. inflate builds a new view tree from that layout,
 * while bind attaches to a tree that is already inflated. Each overload without a component
 * argument passes DataBindingUtil.getDefaultComponent() to the sibling that takes one. All inflate
 * paths therefore end in ViewDataBinding.inflateInternal with this layout id, and all bind paths
 * end in the inherited bind. The object returned is a subclass chosen by the data binding runtime,
 * which is why the constructor is protected.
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
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;

/**
 * Binding for R.layout.ixtetec_ui_step_attitude_train_item.
 */
public abstract class IxtetecUiStepAttitudeTrainItemBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecImageView tivImg;

  @NonNull
  public final TextView txTitle;

  /**
   * The subclass looks up the view arguments before this runs. _localFieldCount tells
   * ViewDataBinding how many observable fields to track; the Impl in this package passes 0.
   */
  protected IxtetecUiStepAttitudeTrainItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecImageView tivImg, TextView txTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tivImg = tivImg;
    this.txTitle = txTitle;
  }

  @NonNull
  public static IxtetecUiStepAttitudeTrainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_step_attitude_train_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiStepAttitudeTrainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new tree is added to root. With false, a non-null root only
    // supplies layout parameters for the inflated root view.
    return ViewDataBinding.<IxtetecUiStepAttitudeTrainItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_step_attitude_train_item, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiStepAttitudeTrainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_step_attitude_train_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiStepAttitudeTrainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root view is not
    // attached to any container.
    return ViewDataBinding.<IxtetecUiStepAttitudeTrainItemBinding>inflateInternal(inflater, R.layout.ixtetec_ui_step_attitude_train_item, null, false, component);
  }

  public static IxtetecUiStepAttitudeTrainItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiStepAttitudeTrainItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind resolves a binding for this layout id and the result is cast to this
    // type, so the view passed in should come from this layout.
    return (IxtetecUiStepAttitudeTrainItemBinding)bind(component, view, R.layout.ixtetec_ui_step_attitude_train_item);
  }
}
