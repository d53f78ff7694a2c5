/*
 * Runs a repeating tick on a Handler bound to the looper of the thread that builds the object.
 * start posts the first tick at once; each tick asks isClose, stops if it returns true, and
 * otherwise queues the next tick after mInterval ms and stores what onRun returns as the new
 * progress. stop ends the loop and reports the last progress to onStop.
 */
package com.alnevex.me.util;

import android.os.Handler;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 用来实现计时
 */
public abstract class TimerView implements LifecycleObserver {
    private TextView mView;
    private long mInterval;
    private int progress = 0;
    private boolean isRunning;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With an interval of 0 or less the tick does nothing and none follows, while
            // isRunning stays true.
            if ( mInterval <= 0 ) {
                return;
            }
            // Example with isClose(p) returning p <= 0 and the default onRun: start(3) gives 2 at
            // once, 1 after 1 s, 0 after 2 s, and after 3 s onStop gets 0.
            if (isClose(progress)) {
                stop();
            } else {
                handler.postDelayed(this, mInterval);
                progress = onRun(mView, progress);
            }
        }
    };

    public TimerView(TextView view, long interval) {
        this.mView = view;
        this.mInterval = interval;
    }

    public TimerView(TextView view) {
        this(view, 1000);
    }

    public TimerView(long interval) {
        this(null, interval);
    }

    public void setmView(TextView view) {
        this.mView = view;
    }

    public void start() {
        start(0);
    }

    public void start(int progress) {
        this.progress = progress;
        isRunning = true;
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        onStart(mView);
    }

    public void stop() {
        stop(true);
    }

    /**
     * stop(false) ends the loop without calling onStop; a second stop does nothing.
     */
    public void stop(boolean isOnStop) {
        if ( !isRunning ) {
            return;
        }
        isRunning = false;
        handler.removeCallbacks(runnable);
        if (isOnStop) {
            onStop(mView, progress);
        }
    }

    public void setLifeCycler(LifecycleOwner  owner) {
        owner.getLifecycle().addObserver(this);
    }

    protected boolean isClose(int progress) {
        return false;
    }

    protected void onStart(TextView view) {

    }

    protected void onStop(TextView view, int progress) {

    }

    protected int onRun(TextView view, int progress) {
        return --progress;
    }

    public TextView getView() {
        return mView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // onStop therefore receives one more than the last stored progress; with the default
        // onRun, a timer that ticked from 5 to 3 reports 4.
        progress++;
        stop();
    }
}
