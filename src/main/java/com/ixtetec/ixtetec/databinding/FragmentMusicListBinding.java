/*
 * Abstract binding for the music list fragment layout, exposing six views. They are a back
 * ImageView, an IxtetecImageView image, name and description TextViews, a RecyclerView and a
 * TextView use button. The static inflate and bind methods resolve R.layout.fragment_music_list
 * through ViewDataBinding and return the concrete binding. The overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms.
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
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;

/**
 * Binding for R.layout.fragment_music_list.
 */
public abstract class FragmentMusicListBinding extends ViewDataBinding {
  /**
   * btnUse is typed as a TextView rather than a Button.
   */
  @NonNull
  public final TextView btnUse;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final IxtetecImageView ivImg;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView txDesc;

  @NonNull
  public final TextView txName;

  /**
   * Views are taken in field-name order. txDesc, txName and btnUse are all TextViews, so swapped
   * arguments would still compile.
   */
  protected FragmentMusicListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnUse, ImageView ivBack, IxtetecImageView ivImg, RecyclerView rv, TextView txDesc,
      TextView txName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUse = btnUse;
    this.ivBack = ivBack;
    this.ivImg = ivImg;
    this.rv = rv;
    this.txDesc = txDesc;
    this.txName = txName;
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the view to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_music_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMusicListBinding>inflateInternal(inflater, R.layout.fragment_music_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_music_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached tree for the caller to add.
    return ViewDataBinding.<FragmentMusicListBinding>inflateInternal(inflater, R.layout.fragment_music_list, null, false, component);
  }

  public static FragmentMusicListBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMusicListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from R.layout.fragment_music_list.
    return (FragmentMusicListBinding)bind(component, view, R.layout.fragment_music_list);
  }
}
