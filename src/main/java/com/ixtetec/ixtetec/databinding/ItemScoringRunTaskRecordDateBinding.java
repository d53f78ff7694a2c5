/*
 * Exposes the single date text view of the item_scoring_run_task_record_date layout and the static
 * helpers that build a binding for it. The inflate overloads without a component fill in
 * DataBindingUtil's default, and the one-argument form inflates with a null parent and
 * attachToRoot false. Every inflate path ends in inflateInternal with this layout id. The bind
 * overloads take a view that is already inflated and cast the library's binding to this type. The
 * concrete subclass provides the actual TextView.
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

/**
 * Binding for R.layout.item_scoring_run_task_record_date.
 */
public abstract class ItemScoringRunTaskRecordDateBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the subclass found in the layout.
   */
  @NonNull
  public final TextView tvDate;

  /**
   * Only subclasses construct this; the field count goes unchanged to ViewDataBinding.
   */
  protected ItemScoringRunTaskRecordDateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDate = tvDate;
  }

  @NonNull
  public static ItemScoringRunTaskRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, possibly null, together with the caller's parent
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_task_record_date, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunTaskRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunTaskRecordDateBinding>inflateInternal(inflater, R.layout.item_scoring_run_task_record_date, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScoringRunTaskRecordDateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is returned unattached, and its root layout parameters are left
    // unresolved.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_task_record_date, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunTaskRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunTaskRecordDateBinding>inflateInternal(inflater, R.layout.item_scoring_run_task_record_date, null, false, component);
  }

  /**
   * Expects the root view of the date layout. The cast in the next overload relies on that.
   */
  public static ItemScoringRunTaskRecordDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemScoringRunTaskRecordDateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemScoringRunTaskRecordDateBinding)bind(component, view, R.layout.item_scoring_run_task_record_date);
  }
}
