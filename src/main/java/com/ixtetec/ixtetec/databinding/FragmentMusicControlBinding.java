/*
 * Abstract binding for the music control fragment layout, exposing nine views as public final
 * fields. They are a UIHead title, a cover ImageView, a TextView for the playing track, ImageViews
 * btnPre, btnPlay and btnNext, two SeekBars, and a TextView settings button. Static inflate and
 * bind methods resolve R.layout.fragment_music_control through ViewDataBinding and return the
 * concrete binding. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;

/**
 * Binding for R.layout.fragment_music_control.
 */
public abstract class FragmentMusicControlBinding extends ViewDataBinding {
  /**
   * Declared as a TextView, not an ImageView like the other btn fields.
   */
  @NonNull
  public final TextView btnMusicSetting;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnPre;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final UIHead layoutTitle;

  /**
   * Both volume controls are SeekBars told apart only by name, so swapping their constructor
   * arguments would not be caught at compile time.
   */
  @NonNull
  public final SeekBar sbGuideVoice;

  @NonNull
  public final SeekBar sbMusicVoice;

  @NonNull
  public final TextView tvPlayingMusic;

  /**
   * Parameters follow field-name order, and the subclass must pass each view in that order.
   * Same-typed neighbours such as btnNext, btnPlay, btnPre and ivCover are easy to swap unnoticed.
   */
  protected FragmentMusicControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnMusicSetting, ImageView btnNext, ImageView btnPlay, ImageView btnPre,
      ImageView ivCover, UIHead layoutTitle, SeekBar sbGuideVoice, SeekBar sbMusicVoice,
      TextView tvPlayingMusic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMusicSetting = btnMusicSetting;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPre = btnPre;
    this.ivCover = ivCover;
    this.layoutTitle = layoutTitle;
    this.sbGuideVoice = sbGuideVoice;
    this.sbMusicVoice = sbMusicVoice;
    this.tvPlayingMusic = tvPlayingMusic;
  }

  @NonNull
  public static FragmentMusicControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new view to root; false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_music_control, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMusicControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMusicControlBinding>inflateInternal(inflater, R.layout.fragment_music_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMusicControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_music_control, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMusicControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view tree comes back detached.
    return ViewDataBinding.<FragmentMusicControlBinding>inflateInternal(inflater, R.layout.fragment_music_control, null, false, component);
  }

  public static FragmentMusicControlBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMusicControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.fragment_music_control.
    return (FragmentMusicControlBinding)bind(component, view, R.layout.fragment_music_control);
  }
}
