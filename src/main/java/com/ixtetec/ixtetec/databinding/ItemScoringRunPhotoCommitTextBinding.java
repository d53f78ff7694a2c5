/*
 * Declares the two text views of the item_scoring_run_photo_commit_text layout and the static ways
 * to get a binding for it. Each inflate overload ends in inflateInternal with this layout id. The
 * shorter overloads only fill in the default component from DataBindingUtil, or a null parent with
 * attachToRoot false. The bind overloads wrap a view that is already inflated instead of inflating
 * a new one, and cast the library's result to this type. The concrete subclass supplies the actual
 * view instances through the protected constructor.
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
 * Binding for R.layout.item_scoring_run_photo_commit_text.
 */
public abstract class ItemScoringRunPhotoCommitTextBinding extends ViewDataBinding {
  /**
   * Set once by the constructor; the subclass reads it from the inflated layout.
   */
  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTextValue;

  /**
   * Only subclasses call this. _localFieldCount, the number of observable fields the subclass
   * tracks, goes unchanged to the parent.
   */
  protected ItemScoringRunPhotoCommitTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvText, TextView tvTextValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvText = tvText;
    this.tvTextValue = tvTextValue;
  }

  @NonNull
  public static ItemScoringRunPhotoCommitTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes whatever default component DataBindingUtil currently holds, which can be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_photo_commit_text, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunPhotoCommitTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunPhotoCommitTextBinding>inflateInternal(inflater, R.layout.item_scoring_run_photo_commit_text, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScoringRunPhotoCommitTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached anywhere, and its layout_ attributes are
    // not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scoring_run_photo_commit_text, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemScoringRunPhotoCommitTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemScoringRunPhotoCommitTextBinding>inflateInternal(inflater, R.layout.item_scoring_run_photo_commit_text, null, false, component);
  }

  /**
   * The view must be the root of this layout. The cast in the two-argument overload relies on the
   * library returning a binding for R.layout.item_scoring_run_photo_commit_text.
   */
  public static ItemScoringRunPhotoCommitTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemScoringRunPhotoCommitTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemScoringRunPhotoCommitTextBinding)bind(component, view, R.layout.item_scoring_run_photo_commit_text);
  }
}
