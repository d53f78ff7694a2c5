/*
 * Holds the sound icon and two text views of the item_music_detail layout, and supplies static
 * factories that inflate that layout or wrap a view already inflated from it. Overloads without a
 * component read DataBindingUtil's default and forward to the deprecated ones, which hand
 * R.layout.item_music_detail to the ViewDataBinding base. The subclass then fills the three fields
 * through the protected constructor.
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

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.item_music_detail.
 */
public abstract class ItemMusicDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIconSound;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * tvDesc and tvTitle share a type, so passing them swapped still compiles; keep this order in
   * step with ItemMusicDetailBindingImpl.
   */
  protected ItemMusicDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIconSound, TextView tvDesc, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIconSound = ivIconSound;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMusicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_music_detail, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMusicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMusicDetailBinding>inflateInternal(inflater, R.layout.item_music_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMusicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, no parent and not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_music_detail, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMusicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMusicDetailBinding>inflateInternal(inflater, R.layout.item_music_detail, null, false, component);
  }

  public static ItemMusicDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemMusicDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the base class to return the binding made for R.layout.item_music_detail.
    return (ItemMusicDetailBinding)bind(component, view, R.layout.item_music_detail);
  }
}
