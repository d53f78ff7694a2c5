/*
 * Declares the binding type for the feedback detail fragment layout. It holds a header view and
 * seven nested UiDoubleTextBinding objects, one per included two-text row. The static inflate
 * overloads without a component fill in DataBindingUtil's default component and hand off to the
 * overloads that take one, which call inflateInternal with R.layout.fragment_feedback_detail. The
 * bind overloads do the same for an existing view. A concrete subclass supplies every field
 * through the protected constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_feedback_detail.
 */
public abstract class FragmentFeedbackDetailBinding extends ViewDataBinding {
  /**
   * Each include field is the binding of an included row layout, not a view, so that row's own
   * views are reached through this object.
   */
  @NonNull
  public final UiDoubleTextBinding includeContact;

  @NonNull
  public final UiDoubleTextBinding includeFeedbackContent;

  @NonNull
  public final UiDoubleTextBinding includeFeedbackTime;

  @NonNull
  public final UiDoubleTextBinding includeFeedbackUser;

  @NonNull
  public final UiDoubleTextBinding includeReplyContent;

  @NonNull
  public final UiDoubleTextBinding includeReplyTime;

  @NonNull
  public final UiDoubleTextBinding includeState;

  /**
   * The header is the only plain view held here.
   */
  @NonNull
  public final UIHead uiHead;

  /**
   * The parameters follow alphabetical name order, so a subclass must match each binding to its
   * parameter by name rather than by position in the layout.
   */
  protected FragmentFeedbackDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, UiDoubleTextBinding includeContact,
      UiDoubleTextBinding includeFeedbackContent, UiDoubleTextBinding includeFeedbackTime,
      UiDoubleTextBinding includeFeedbackUser, UiDoubleTextBinding includeReplyContent,
      UiDoubleTextBinding includeReplyTime, UiDoubleTextBinding includeState, UIHead uiHead) {
    // _localFieldCount sets how many observed slots the base class reserves. The subclass observes
    // the seven include bindings.
    super(_bindingComponent, _root, _localFieldCount);
    this.includeContact = includeContact;
    this.includeFeedbackContent = includeFeedbackContent;
    this.includeFeedbackTime = includeFeedbackTime;
    this.includeFeedbackUser = includeFeedbackUser;
    this.includeReplyContent = includeReplyContent;
    this.includeReplyTime = includeReplyTime;
    this.includeState = includeState;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_feedback_detail, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_feedback_detail under root, attaches it only when
    // attachToRoot is true, and returns its binding.
    return ViewDataBinding.<FragmentFeedbackDetailBinding>inflateInternal(inflater, R.layout.fragment_feedback_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Default-component shortcut for the overload that takes no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_feedback_detail, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the tree detached, leaving the attachment to the caller.
    return ViewDataBinding.<FragmentFeedbackDetailBinding>inflateInternal(inflater, R.layout.fragment_feedback_detail, null, false, component);
  }

  public static FragmentFeedbackDetailBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentFeedbackDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_feedback_detail, because the base bind
    // resolves the binding by that layout id.
    return (FragmentFeedbackDetailBinding)bind(component, view, R.layout.fragment_feedback_detail);
  }
}
