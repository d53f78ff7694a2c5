/*
 * Declares the fields for the scoring run photo commit layout: three nested bindings for included
 * item layouts, an image view, a list, a commit label and a header. It also declares the static
 * factories that inflate or bind that layout. The overloads without a component forward with
 * DataBindingUtil.getDefaultComponent(), and those with one call the base class with
 * R.layout.fragment_scoring_run_photo_commit. Because three fields are bindings rather than views,
 * the concrete subclass must keep them in step: it forwards invalidation, pending checks,
 * lifecycle owner and execution to each of them.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_scoring_run_photo_commit.
 */
public abstract class FragmentScoringRunPhotoCommitBinding extends ViewDataBinding {
  /**
   * This nested binding and includeRunPhotoStart share the ItemImgBinding type but are separate
   * instances from two inclusions of the same item layout.
   */
  @NonNull
  public final ItemImgBinding includeRunPhotoEnd;

  /**
   * This is the only include that uses the upload item layout, so it has its own binding type.
   */
  @NonNull
  public final ItemScoringRunPhotoCommitUploadBinding includeRunPhotoEndUpload;

  @NonNull
  public final ItemImgBinding includeRunPhotoStart;

  /**
   * A plain ImageView field. No binding logic in this layout sets its content.
   */
  @NonNull
  public final ImageView ivRunTrack;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvCommit;

  @NonNull
  public final UIHead uiHead;

  /**
   * The subclass passes the three nested bindings first, in field-name order, before the plain
   * views.
   */
  protected FragmentScoringRunPhotoCommitBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ItemImgBinding includeRunPhotoEnd,
      ItemScoringRunPhotoCommitUploadBinding includeRunPhotoEndUpload,
      ItemImgBinding includeRunPhotoStart, ImageView ivRunTrack, RecyclerView rv, TextView tvCommit,
      UIHead uiHead) {
    // The local field count the subclass supplies covers the three nested bindings, which are
    // observed like fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.includeRunPhotoEnd = includeRunPhotoEnd;
    this.includeRunPhotoEndUpload = includeRunPhotoEndUpload;
    this.includeRunPhotoStart = includeRunPhotoStart;
    this.ivRunTrack = ivRunTrack;
    this.rv = rv;
    this.tvCommit = tvCommit;
    this.uiHead = uiHead;
  }

  @NonNull
  public static FragmentScoringRunPhotoCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false yields a root sized for the parent but not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_photo_commit, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunPhotoCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal picks the binding class from the layout id. That class also inflates and
    // binds the three included layouts.
    return ViewDataBinding.<FragmentScoringRunPhotoCommitBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_photo_commit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScoringRunPhotoCommitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root and its included layouts are inflated detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_photo_commit, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentScoringRunPhotoCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null and false are fixed here, so only the component differs from the default path.
    return ViewDataBinding.<FragmentScoringRunPhotoCommitBinding>inflateInternal(inflater, R.layout.fragment_scoring_run_photo_commit, null, false, component);
  }

  public static FragmentScoringRunPhotoCommitBinding bind(@NonNull View view) {
    // bind wraps a view tree that already comes from this layout, including its included children.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentScoringRunPhotoCommitBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind selects the binding from the layout id, and the cast narrows it to this
    // abstract type.
    return (FragmentScoringRunPhotoCommitBinding)bind(component, view, R.layout.fragment_scoring_run_photo_commit);
  }
}
