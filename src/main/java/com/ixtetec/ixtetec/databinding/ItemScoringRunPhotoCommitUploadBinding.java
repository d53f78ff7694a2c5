/*
 * Exposes the one ConstraintLayout of the item_scoring_run_photo_commit_upload layout and the
 * static methods that produce a binding for it. The inflate overloads fall through to
 * inflateInternal with this layout id, adding the default component from DataBindingUtil, or a
 * null parent that is not attached, when the caller leaves them out. The bind overloads attach a
 * binding to a view that is already inflated and cast the result to this type. The concrete
 * subclass decides which view instance fills clItem.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_scoring_run_photo_commit_upload.
 */
public abstract class ItemScoringRunPhotoCommitUploadBinding extends ViewDataBinding {
  /**
   * Filled by the subclass constructor and never reassigned.
   */
  @NonNull
  public final ConstraintLayout clItem;

  /**
   * The local field count is passed straight to ViewDataBinding; subclasses give the number of
   * observable fields they watch.
   */
  protected ItemScoringRunPhotoCommitUploadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clItem = clItem;
  }

  @NonNull
  public static ItemScoringRunPhotoCommitUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component, which may be null, and keeps the caller's parent
    // and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_photo_commit_upload, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunPhotoCommitUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunPhotoCommitUploadBinding>inflateInternal(inflater, R.layout.item_scoring_run_photo_commit_upload, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScoringRunPhotoCommitUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form always inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_photo_commit_upload, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunPhotoCommitUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunPhotoCommitUploadBinding>inflateInternal(inflater, R.layout.item_scoring_run_photo_commit_upload, null, false, component);
  }

  /**
   * For a view inflated from this layout elsewhere. The two-argument form casts the library's
   * binding to this type.
   */
  public static ItemScoringRunPhotoCommitUploadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemScoringRunPhotoCommitUploadBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemScoringRunPhotoCommitUploadBinding)bind(component, view, R.layout.item_scoring_run_photo_commit_upload);
  }
}
