/*
 * Declares the eight views of a scoring-run task record row, which show an image, a right-hand
 * icon, and six text fields, along with the static ways to create or attach a binding for
 * item_scoring_run_task_record. The inflate overloads without a component use DataBindingUtil's
 * default, and the one-argument form inflates with a null parent and attachToRoot false. All
 * inflate paths reach inflateInternal with the same layout id. The bind overloads instead wrap a
 * view that is already inflated and cast the library's result to this type. A concrete subclass
 * passes the eight views in through the protected constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;

/**
 * Binding for R.layout.item_scoring_run_task_record.
 */
public abstract class ItemScoringRunTaskRecordBinding extends ViewDataBinding {
  /**
   * The record's image, held as the project's IxtetecCircleImageView type.
   */
  @NonNull
  public final IxtetecCircleImageView ivImage;

  /**
   * An AppCompat image view; only its placement as a separate icon is visible from this class.
   */
  @NonNull
  public final AppCompatImageView ivRight;

  /**
   * This field and the next five are AppCompat text views that the subclass takes from the
   * inflated layout.
   */
  @NonNull
  public final AppCompatTextView tvBurning;

  @NonNull
  public final AppCompatTextView tvDistance;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvRecordStatus;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The parameters after the field count come in alphabetical order of field name. A subclass must
   * pass each view in the slot with the matching name, because same-typed text views would be
   * silently swapped by a wrong order.
   */
  protected ItemScoringRunTaskRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IxtetecCircleImageView ivImage, AppCompatImageView ivRight,
      AppCompatTextView tvBurning, AppCompatTextView tvDistance, AppCompatTextView tvDuration,
      AppCompatTextView tvRecordStatus, AppCompatTextView tvTime, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
    this.ivRight = ivRight;
    this.tvBurning = tvBurning;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvRecordStatus = tvRecordStatus;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemScoringRunTaskRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which may be null, and passes the caller's parent and attach
    // flag through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_task_record, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunTaskRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated. The returned binding is of this type only if
    // that layout maps to it.
    return ViewDataBinding.<ItemScoringRunTaskRecordBinding>inflateInternal(inflater, R.layout.item_scoring_run_task_record, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScoringRunTaskRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new row is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_task_record, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunTaskRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunTaskRecordBinding>inflateInternal(inflater, R.layout.item_scoring_run_task_record, null, false, component);
  }

  /**
   * The view must be the root of item_scoring_run_task_record, or the cast below fails.
   */
  public static ItemScoringRunTaskRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemScoringRunTaskRecordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemScoringRunTaskRecordBinding)bind(component, view, R.layout.item_scoring_run_task_record);
  }
}
