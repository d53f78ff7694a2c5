/*
 * Gives typed access to the EditText and TextView of the item_student_authorization_editor layout.
 * A caller inflates the layout with a static inflate method or wraps an existing view with bind,
 * and the library builds the concrete subclass that fills etText and tvText. Each overload without
 * a component argument supplies DataBindingUtil.getDefaultComponent() and forwards to the overload
 * that takes one. Every path therefore ends with this layout's id.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_student_authorization_editor.
 */
public abstract class ItemStudentAuthorizationEditorBinding extends ViewDataBinding {
  /**
   * Set once in the constructor. The views' contents live in the views themselves, not in this
   * binding.
   */
  @NonNull
  public final EditText etText;

  @NonNull
  public final TextView tvText;

  protected ItemStudentAuthorizationEditorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etText, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etText = etText;
    this.tvText = tvText;
  }

  @NonNull
  public static ItemStudentAuthorizationEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was last set through DataBindingUtil and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_student_authorization_editor, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemStudentAuthorizationEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class the library builds; the type argument only fixes
    // the return type.
    return ViewDataBinding.<ItemStudentAuthorizationEditorBinding>inflateInternal(inflater, R.layout.item_student_authorization_editor, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStudentAuthorizationEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_student_authorization_editor, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemStudentAuthorizationEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root's XML layout parameters are not applied and the view is not
    // attached; the caller adds it.
    return ViewDataBinding.<ItemStudentAuthorizationEditorBinding>inflateInternal(inflater, R.layout.item_student_authorization_editor, null, false, component);
  }

  public static ItemStudentAuthorizationEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemStudentAuthorizationEditorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from item_student_authorization_editor, whose id selects the
    // binding class.
    return (ItemStudentAuthorizationEditorBinding)bind(component, view, R.layout.item_student_authorization_editor);
  }
}
