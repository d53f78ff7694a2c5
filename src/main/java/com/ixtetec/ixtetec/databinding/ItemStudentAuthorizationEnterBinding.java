/*
 * Gives typed access to the two TextViews of the item_student_authorization_enter layout, tvText
 * and tvTextSelected. A caller inflates the layout with a static inflate method or wraps an
 * existing view with bind, and the library builds the concrete subclass that fills both fields.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent() and forward
 * to the overload that takes one. Every path therefore reaches the library with this layout's id.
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
 * Binding for R.layout.item_student_authorization_enter.
 */
public abstract class ItemStudentAuthorizationEnterBinding extends ViewDataBinding {
  /**
   * Both text fields are final and assigned only in the constructor, so they always refer to the
   * same two views.
   */
  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTextSelected;

  protected ItemStudentAuthorizationEnterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvText, TextView tvTextSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvText = tvText;
    this.tvTextSelected = tvTextSelected;
  }

  @NonNull
  public static ItemStudentAuthorizationEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null when none was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_student_authorization_enter, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemStudentAuthorizationEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view stays
    // detached.
    return ViewDataBinding.<ItemStudentAuthorizationEnterBinding>inflateInternal(inflater, R.layout.item_student_authorization_enter, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStudentAuthorizationEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_student_authorization_enter, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemStudentAuthorizationEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout id decides which binding class is built; the type argument only fixes the return
    // type.
    return ViewDataBinding.<ItemStudentAuthorizationEnterBinding>inflateInternal(inflater, R.layout.item_student_authorization_enter, null, false, component);
  }

  public static ItemStudentAuthorizationEnterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemStudentAuthorizationEnterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from item_student_authorization_enter, whose id selects the
    // binding class.
    return (ItemStudentAuthorizationEnterBinding)bind(component, view, R.layout.item_student_authorization_enter);
  }
}
