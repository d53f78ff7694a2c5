/*
 * Wraps the framework transition API so callers can animate layout changes. The two starter
 * methods act only on API 21 (Lollipop) and later. The factory methods build transition sets to
 * pass to them. Each set combines fade in, fade out, ChangeTransform and ChangeBounds, and four of
 * them also add a Slide from one screen edge.
 */
package com.ixtetec.ixtetec.utils;

import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class AnimUtil {
    /**
     * Records the current state of sceneRoot's hierarchy so that changes made after this call
     * animate with the given transition on the next frame. Below API 21 the changes still happen,
     * only without animation.
     */
    public static void beginDelayedTransitionCompat(ViewGroup sceneRoot, Transition transition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionManager.beginDelayedTransition(sceneRoot, transition);
        }
    }
    /**
     * Below API 21 nothing happens, so, unlike beginDelayedTransitionCompat, the scene is never
     * entered and the layout stays as it was.
     */
    public static void go(Scene nextScene, Transition transition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionManager.go(nextScene, transition);
        }
    }
    public static Transition getTransitions(){
        // A new set is built on every call, and its parts run together, which is the default
        // ordering of TransitionSet.
        return new TransitionSet()
                .addTransition(new Fade(Fade.IN))
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeBounds());//改变窗口大小时候的过渡
    }
    public static Transition getSlideUpTransitions(){
        return new TransitionSet()
                .addTransition(new Fade(Fade.IN))
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new Slide(Gravity.TOP))
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeBounds());//改变窗口大小时候的过渡
    }
    public static Transition getSlideDownTransitions(){
        return new TransitionSet()
                .addTransition(new Fade(Fade.IN))
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new Slide(Gravity.BOTTOM))
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeBounds());//改变窗口大小时候的过渡
    }
    public static Transition getSlideRightTransitions(){
        return new TransitionSet()
                .addTransition(new Fade(Fade.IN))
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new Slide(Gravity.RIGHT))
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeBounds());//改变窗口大小时候的过渡
    }
    public static Transition getSlideLeftTransitions(){
        return new TransitionSet()
                .addTransition(new Fade(Fade.IN))
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new Slide(Gravity.LEFT))
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeBounds());//改变窗口大小时候的过渡
    }
}
