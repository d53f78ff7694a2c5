/*
 * Exposes the course video fragment's views as typed final fields, including a SurfaceView,
 * several MeProgressBar views, a RoundView, a WaveformView, and the nested binding of an included
 * layout. The static inflate overloads all reach ViewDataBinding.inflateInternal with
 * R.layout.fragment_course_video. The bind overloads reach the base-class bind with the same id.
 * Overloads that take no component use DataBindingUtil.getDefaultComponent(). Nothing here sets
 * text, listeners, visibility or progress; callers drive every view through these references after
 * creation.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.me.view.MeProgressBar;
import com.alnevex.me.view.RoundView;
import com.alnevex.me.view.WaveformView;
import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.fragment_course_video.
 */
public abstract class FragmentCourseVideoBinding extends ViewDataBinding {
  /**
   * btnNext, btnPre, btnScreen and btnSetting are ImageView fields, so taps are handled on the
   * image views themselves.
   */
  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPre;

  @NonNull
  public final ImageView btnScreen;

  @NonNull
  public final ImageView btnSetting;

  /**
   * Several names come in Horizontal and Vertical pairs, such as tvCountHorizontal and
   * tvCountVertical; both views of a pair exist in the same tree, and this class does not choose
   * between them.
   */
  @NonNull
  public final LinearLayout layoutControlVertical;

  @NonNull
  public final LinearLayout layoutCourseDescVertical;

  @NonNull
  public final LinearLayout layoutHorizontal;

  /**
   * layoutJoins and layoutPause are FrameLayout containers whose contents are managed by the
   * caller.
   */
  @NonNull
  public final FrameLayout layoutJoins;

  @NonNull
  public final FrameLayout layoutPause;

  /**
   * This field holds a LayoutVideoRestBinding rather than a View. The included layout's views are
   * reached through its own fields, and its root through getRoot().
   */
  @NonNull
  public final LayoutVideoRestBinding layoutRest;

  /**
   * progressCountHorizontal, progressCountVertical, progressHand, progressPower and
   * progressTotalTop all share the MeProgressBar type.
   */
  @NonNull
  public final MeProgressBar progressCountHorizontal;

  @NonNull
  public final MeProgressBar progressCountVertical;

  @NonNull
  public final MeProgressBar progressHand;

  @NonNull
  public final MeProgressBar progressPower;

  @NonNull
  public final MeProgressBar progressTotalTop;

  @NonNull
  public final RoundView roundView;

  /**
   * The video surface is reached through SurfaceView.getHolder(); no holder callback is registered
   * here.
   */
  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final TextView tvCountHorizontal;

  @NonNull
  public final TextView tvCountVertical;

  /**
   * tvCountdown and tvTimeForward are separate TextViews, and neither one is updated by this
   * class.
   */
  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvNameHorizontal;

  @NonNull
  public final TextView tvNameVertical;

  @NonNull
  public final TextView tvStepHorizontal;

  @NonNull
  public final TextView tvStepVertical;

  @NonNull
  public final TextView tvTimeForward;

  /**
   * WaveformView is held like the other custom views, with no data attached here.
   */
  @NonNull
  public final WaveformView waveform;

  /**
   * Parameters group the views by type and then sort them by name, placing the included binding
   * among the layouts. Whatever class extends this must pass them in exactly this order.
   */
  protected FragmentCourseVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnNext, ImageView btnPre, ImageView btnScreen, ImageView btnSetting,
      LinearLayout layoutControlVertical, LinearLayout layoutCourseDescVertical,
      LinearLayout layoutHorizontal, FrameLayout layoutJoins, FrameLayout layoutPause,
      LayoutVideoRestBinding layoutRest, MeProgressBar progressCountHorizontal,
      MeProgressBar progressCountVertical, MeProgressBar progressHand, MeProgressBar progressPower,
      MeProgressBar progressTotalTop, RoundView roundView, SurfaceView surface,
      TextView tvCountHorizontal, TextView tvCountVertical, TextView tvCountdown,
      TextView tvNameHorizontal, TextView tvNameVertical, TextView tvStepHorizontal,
      TextView tvStepVertical, TextView tvTimeForward, WaveformView waveform) {
    // The base class is initialized first so that the root and component are stored before the
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.btnPre = btnPre;
    this.btnScreen = btnScreen;
    this.btnSetting = btnSetting;
    this.layoutControlVertical = layoutControlVertical;
    this.layoutCourseDescVertical = layoutCourseDescVertical;
    this.layoutHorizontal = layoutHorizontal;
    this.layoutJoins = layoutJoins;
    this.layoutPause = layoutPause;
    // Keeps the nested binding object itself, so the outer binding and the included one share a
    // single tree.
    this.layoutRest = layoutRest;
    this.progressCountHorizontal = progressCountHorizontal;
    this.progressCountVertical = progressCountVertical;
    this.progressHand = progressHand;
    this.progressPower = progressPower;
    this.progressTotalTop = progressTotalTop;
    this.roundView = roundView;
    this.surface = surface;
    this.tvCountHorizontal = tvCountHorizontal;
    this.tvCountVertical = tvCountVertical;
    this.tvCountdown = tvCountdown;
    this.tvNameHorizontal = tvNameHorizontal;
    this.tvNameVertical = tvNameVertical;
    this.tvStepHorizontal = tvStepHorizontal;
    this.tvStepVertical = tvStepVertical;
    this.tvTimeForward = tvTimeForward;
    // After this line all twenty-six fields are set, and they stay fixed for the binding's
    // lifetime.
    this.waveform = waveform;
  }

  @NonNull
  public static FragmentCourseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root and attachToRoot follow the LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_course_video, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCourseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which binding class inflateInternal creates and returns.
    return ViewDataBinding.<FragmentCourseVideoBinding>inflateInternal(inflater, R.layout.fragment_course_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCourseVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root needs to be added by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_course_video, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCourseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<FragmentCourseVideoBinding>inflateInternal(inflater, R.layout.fragment_course_video, null, false, component);
  }

  public static FragmentCourseVideoBinding bind(@NonNull View view) {
    // Requires a view inflated from this layout, because the lookup is keyed by its id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentCourseVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base-class bind result to this type; R.layout.fragment_course_video selects the
    // class that gets built.
    return (FragmentCourseVideoBinding)bind(component, view, R.layout.fragment_course_video);
  }
}
