/*
 * Holds the views of the fragment_student_authorization layout. Three of them are plain views: a
 * button-like text view, a student id text view with its title, and a UIHead. It also holds six
 * nested bindings for included item layouts. Four of those are
 * ItemStudentAuthorizationEnterBinding and two are ItemStudentAuthorizationEditorBinding, so views
 * inside an included row are reached through that nested binding rather than found directly.
 * Static factories inflate the layout through ViewDataBinding.inflateInternal or wrap an existing
 * tree through ViewDataBinding.bind, with the default component where none is passed.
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
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_student_authorization.
 */
public abstract class FragmentStudentAuthorizationBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned.
   */
  @NonNull
  public final TextView btAuthorization;

  /**
   * A nested binding, not a view: its own fields hold the views of the included row, and it shares
   * a type with includeSchoolArea, includeSchoolClass and includeSchoolFaculty.
   */
  @NonNull
  public final ItemStudentAuthorizationEnterBinding includeSchool;

  @NonNull
  public final ItemStudentAuthorizationEnterBinding includeSchoolArea;

  @NonNull
  public final ItemStudentAuthorizationEnterBinding includeSchoolClass;

  @NonNull
  public final ItemStudentAuthorizationEnterBinding includeSchoolFaculty;

  /**
   * Uses the editor binding type, which only includeStudentNumber shares; the other four includes
   * use the enter type.
   */
  @NonNull
  public final ItemStudentAuthorizationEditorBinding includeStudentName;

  @NonNull
  public final ItemStudentAuthorizationEditorBinding includeStudentNumber;

  /**
   * Kept separate from tvStudentIdTitle, so the title and the value are set independently.
   */
  @NonNull
  public final TextView tvStudentId;

  @NonNull
  public final TextView tvStudentIdTitle;

  @NonNull
  public final UIHead uiHead;

  /**
   * ViewDataBinding is set up first, then the ten references are stored; the parameters follow
   * alphabetical field order, not the order in the layout.
   */
  protected FragmentStudentAuthorizationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btAuthorization,
      ItemStudentAuthorizationEnterBinding includeSchool,
      ItemStudentAuthorizationEnterBinding includeSchoolArea,
      ItemStudentAuthorizationEnterBinding includeSchoolClass,
      ItemStudentAuthorizationEnterBinding includeSchoolFaculty,
      ItemStudentAuthorizationEditorBinding includeStudentName,
      ItemStudentAuthorizationEditorBinding includeStudentNumber, TextView tvStudentId,
      TextView tvStudentIdTitle, UIHead uiHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btAuthorization = btAuthorization;
    this.includeSchool = includeSchool;
    this.includeSchoolArea = includeSchoolArea;
    this.includeSchoolClass = includeSchoolClass;
    this.includeSchoolFaculty = includeSchoolFaculty;
    this.includeStudentName = includeStudentName;
    this.includeStudentNumber = includeStudentNumber;
    this.tvStudentId = tvStudentId;
    this.tvStudentIdTitle = tvStudentIdTitle;
    this.uiHead = uiHead;
  }

  /**
   * Delegates with the default component; with attachToRoot true, the inflated root also becomes a
   * child of root.
   */
  @NonNull
  public static FragmentStudentAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_student_authorization, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentStudentAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudentAuthorizationBinding>inflateInternal(inflater, R.layout.fragment_student_authorization, root, attachToRoot, component);
  }

  /**
   * No parent and no attaching; the caller is responsible for placing getRoot() in a hierarchy.
   */
  @NonNull
  public static FragmentStudentAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_student_authorization, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentStudentAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStudentAuthorizationBinding>inflateInternal(inflater, R.layout.fragment_student_authorization, null, false, component);
  }

  /**
   * For a view already inflated from this layout, with the default component.
   */
  public static FragmentStudentAuthorizationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentStudentAuthorizationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the concrete binding, which also sets up the nested bindings for the
    // includes, and the result is cast to this type.
    return (FragmentStudentAuthorizationBinding)bind(component, view, R.layout.fragment_student_authorization);
  }
}
