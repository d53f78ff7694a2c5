/*
 * Holds typed references to the eight views of the train rest layout: an IxtetecCourseTopProgress,
 * two TextViews, an IxtetecImageView, two RelativeLayouts, an ImageView and an
 * IxtetecCircleProgress. Static inflate methods build that layout, and bind methods attach to an
 * existing tree of it. Every overload without a component passes
 * DataBindingUtil.getDefaultComponent() to its sibling, so inflation ends in
 * ViewDataBinding.inflateInternal with R.layout.ixtetec_ui_train_rest and binding ends in the
 * inherited bind with the same id. A subclass supplied by the data binding runtime is what callers
 * actually receive, and it fills every field through the protected constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCourseTopProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;

/**
 * Binding for R.layout.ixtetec_ui_train_rest.
 */
public abstract class IxtetecUiTrainRestBinding extends ViewDataBinding {
  @NonNull
  public final IxtetecCourseTopProgress courseTopProgress;

  @NonNull
  public final TextView viewActionNextDesc;

  @NonNull
  public final IxtetecImageView viewActionNextImg;

  @NonNull
  public final RelativeLayout viewActionNextLayout;

  @NonNull
  public final ImageView viewBizIcon;

  @NonNull
  public final TextView viewCurTiemLen;

  @NonNull
  public final RelativeLayout viewProgressLayout;

  @NonNull
  public final IxtetecCircleProgress viewTrainRestProgress;

  /**
   * Parameters follow the field names in alphabetical order, not their slots in the layout.
   * Because viewActionNextDesc and viewCurTiemLen are both TextViews, and viewActionNextLayout and
   * viewProgressLayout are both RelativeLayouts, passing either pair in the wrong order would
   * compile and run but fill the wrong fields.
   */
  protected IxtetecUiTrainRestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IxtetecCourseTopProgress courseTopProgress, TextView viewActionNextDesc,
      IxtetecImageView viewActionNextImg, RelativeLayout viewActionNextLayout,
      ImageView viewBizIcon, TextView viewCurTiemLen, RelativeLayout viewProgressLayout,
      IxtetecCircleProgress viewTrainRestProgress) {
    // The local field count is handed to ViewDataBinding first; the view fields are assigned only
    // after that parent set-up returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.courseTopProgress = courseTopProgress;
    this.viewActionNextDesc = viewActionNextDesc;
    this.viewActionNextImg = viewActionNextImg;
    this.viewActionNextLayout = viewActionNextLayout;
    this.viewBizIcon = viewBizIcon;
    this.viewCurTiemLen = viewCurTiemLen;
    this.viewProgressLayout = viewProgressLayout;
    this.viewTrainRestProgress = viewTrainRestProgress;
  }

  @NonNull
  public static IxtetecUiTrainRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root. With false, a non-null root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_train_rest, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTrainRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null and is passed to inflateInternal as given.
    return ViewDataBinding.<IxtetecUiTrainRestBinding>inflateInternal(inflater, R.layout.ixtetec_ui_train_rest, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecUiTrainRestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_train_rest, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecUiTrainRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the tree unattached and without layout
    // parameters from a container.
    return ViewDataBinding.<IxtetecUiTrainRestBinding>inflateInternal(inflater, R.layout.ixtetec_ui_train_rest, null, false, component);
  }

  public static IxtetecUiTrainRestBinding bind(@NonNull View view) {
    // Supplies the default component and forwards to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecUiTrainRestBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from the train rest layout.
    return (IxtetecUiTrainRestBinding)bind(component, view, R.layout.ixtetec_ui_train_rest);
  }
}
