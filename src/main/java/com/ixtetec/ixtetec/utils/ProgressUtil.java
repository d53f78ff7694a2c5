/*
 * Moves a ProgressBar to a new value with a 250 ms animation, keeping at most one running animator
 * per bar in a static weak-keyed map so each call cancels the previous one. The bar is shown when
 * a call starts and hidden once the animated value reaches 100.
 */
package com.ixtetec.ixtetec.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

public class ProgressUtil {
    private static final Map<ProgressBar, ValueAnimator> RUNNING = new WeakHashMap<>();
    //处理进度动画
    public static void setProgressWithAnim(ProgressBar progressBar, int newProgress){

        ValueAnimator previous = RUNNING.remove(progressBar);
        if(previous != null){
            previous.cancel();
        }
        if(progressBar.getVisibility() != View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
        // Going down skips the animation: from 80 to 30 the bar jumps straight to 30.
        if(progressBar.getProgress() > newProgress){
            progressBar.setProgress(newProgress);
            return;
        }
        ValueAnimator anim = ValueAnimator.ofInt(progressBar.getProgress(), newProgress);
        anim.addUpdateListener(valueAnimator -> {
            int progress = (int) valueAnimator.getAnimatedValue();
            if(progressBar != null){
                progressBar.setProgress(progress);
            }
            if(progressBar.getProgress()==100){
                progressBar.setVisibility(View.GONE);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The identity check keeps an ending animator from removing a newer one registered
                // for the same bar.
                if(RUNNING.get(progressBar) == animation){
                    RUNNING.remove(progressBar);
                }
            }
        });
        RUNNING.put(progressBar, anim);
        anim.setDuration(250);
        anim.start();
    }
}
