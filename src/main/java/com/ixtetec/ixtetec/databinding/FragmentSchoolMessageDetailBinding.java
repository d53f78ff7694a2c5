/*
 * Declares the typed view fields for the school message detail layout and the static entry points
 * that produce a binding for it. Each inflate or bind overload without a component passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one. That overload calls
 * inflateInternal, or the base bind, with the layout id. A concrete subclass maps the view tree
 * and hands the views to the protected constructor, so every public field is set before any caller
 * sees the binding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_school_message_detail.
 */
public abstract class FragmentSchoolMessageDetailBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFileDownload;

  @NonNull
  public final TextView tvNotice1;

  @NonNull
  public final TextView tvNotice2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UIHead uiHead;

  /**
   * Each field is assigned once here and is final, so a reference stays valid for the life of the
   * binding. Callers pass the views in field-name order, which differs from their order in the
   * layout.
   */
  protected FragmentSchoolMessageDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvFiles, TextView tvContent, TextView tvFileDownload,
      TextView tvNotice1, TextView tvNotice2, TextView tvTitle, UIHead uiHead) {
    // The local field count tells the base class how many observable fields this binding tracks.
    // It is fixed by the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvFiles = rvFiles;
    this.tvContent = tvContent;
    this.tvFileDownload = tvFileDownload;
    this.tvNotice1 = tvNotice1;
    this.tvNotice2 = tvNotice2;
    this.tvTitle = tvTitle;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentSchoolMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent is used only to build layout params for the returned
    // root, and the root is not added to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_school_message_detail, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSchoolMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id lets inflateInternal pick the binding class registered for this layout and
    // cast the result to this type.
    return ViewDataBinding.<FragmentSchoolMessageDetailBinding>inflateInternal(inflater, R.layout.fragment_school_message_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSchoolMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent at all, so the root's own layout params are not resolved
    // against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_school_message_detail, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSchoolMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null and false together yield a detached root that the caller must add to a parent itself.
    return ViewDataBinding.<FragmentSchoolMessageDetailBinding>inflateInternal(inflater, R.layout.fragment_school_message_detail, null, false, component);
  }

  public static FragmentSchoolMessageDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSchoolMessageDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to build for an already inflated view. The
    // result is cast to this abstract type.
    return (FragmentSchoolMessageDetailBinding)bind(component, view, R.layout.fragment_school_message_detail);
  }
}
