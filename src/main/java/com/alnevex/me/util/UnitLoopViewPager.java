/*
 * Advances a ViewPager by one page every interval milliseconds with a runnable posted on the pager
 * itself, and stops when the observed lifecycle is destroyed. startLoop posts the runnable and
 * installs a touch listener that cancels the pending advance while the user drags and reposts it
 * on release or cancel, unless stopLoop has run. Each advance notifies the select listener;
 * addProgress separately forwards every page selection to a progress callback.
 */
package com.alnevex.me.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.alnevex.me.activity.MeActivity;
import com.alnevex.me.interfac.ProgressI;

public class UnitLoopViewPager implements LifecycleObserver{
    private ViewPager viewPager;
    private int interval;
    private boolean isStop;
    private OnSelectPageListener onSelectListener;
    /**
     * The runnable reposts itself after each advance, so a single post keeps the loop going until
     * removeCallbacks cancels it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // The index passed is the page just moved to; after stopLoop no further notice is
            // sent.
            if (onSelectListener != null && !isStop)
                onSelectListener.onSelect(viewPager.getCurrentItem());
            viewPager.postDelayed(this, interval);
        }
    };

    public UnitLoopViewPager(Lifecycle lifecycle, ViewPager viewPager) {
        lifecycle.addObserver(this);
        this.viewPager = viewPager;
    }

    public UnitLoopViewPager(MeActivity context, ViewPager viewPager) {
        this(context.getLifecycle(), viewPager);
    }

    public UnitLoopViewPager(Fragment fragment, ViewPager viewPager) {
        this(fragment.getLifecycle(), viewPager);
    }

    public void startLoop(int interval) {
        isStop = false;
        this.interval = interval;
        // Removing the pending runnable first keeps repeated startLoop calls from stacking several
        // loops.
        viewPager.removeCallbacks(runnable);
        viewPager.postDelayed(runnable, interval);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    viewPager.removeCallbacks(runnable);
                } else if (action == MotionEvent.ACTION_UP) {
                    viewPager.removeCallbacks(runnable);
                    if (!isStop)
                        viewPager.postDelayed(runnable, interval);
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    viewPager.removeCallbacks(runnable);
                    if (!isStop)
                        viewPager.postDelayed(runnable, interval);
                }
                // Returning false leaves the event to the pager, so manual swiping still works.
                return false;
            }
        });
    }

    public void stopLoop() {
        viewPager.removeCallbacks(runnable);
        // isStop keeps a later touch release or cancel from restarting the loop.
        isStop = true;
    }

    public void addProgress(final ProgressI progressI) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (progressI != null)
                    progressI.onProgress(position, 1000f, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOnSelectListener(OnSelectPageListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public interface OnSelectPageListener {
        void onSelect(int position);
    }

    /**
     * On the owner's destroy event the pending advance is removed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        stopLoop();
    }
}
