/*
 * Turns a press into repeated hold callbacks. ACTION_DOWN records the uptime and posts
 * mPressRunnable, which reports the elapsed time and re-posts itself every INTERVAL ms. ACTION_UP,
 * ACTION_CANCEL or detachment clears mPressing and removes the runnable. Every event still reaches
 * View.onTouchEvent, so ordinary clicks keep working.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可长按的 View：按下时回调 OnLongClickBegin，按住期间每 100ms 回调 OnLongClick（带已按住的毫秒数），
 * 抬起或取消时回调 OnLongClickEnd；普通点击照常生效.
 */
public abstract class IxtetecLongClickView extends View {

    public interface LongClickEventListener {
        boolean OnLongClick(View view, long pressTime);

        boolean OnLongClickBegin(View view);

        boolean OnLongClickEnd(View view);
    }

    /**
     * Hold-callback period in ms: the first OnLongClick comes about 100 ms after the press, then
     * one every 100 ms.
     */
    private static final long INTERVAL = 100;

    private LongClickEventListener mLongClickEventListener;
    private long mDownTime;
    private boolean mPressing;

    private final Runnable mPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mPressing || mLongClickEventListener == null) {
                return;
            }
            // Elapsed time uses uptimeMillis, the same clock as mDownTime, so a press held for
            // three ticks reports about 300.
            mLongClickEventListener.OnLongClick(IxtetecLongClickView.this, SystemClock.uptimeMillis() - mDownTime);
            postDelayed(this, INTERVAL);
        }
    };

    public IxtetecLongClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View.onTouchEvent consumes the down event only when the view is clickable. Without that,
        // no later events of the gesture would reach this view.
        setClickable(true);
    }

    public void SetLongClickEventListener(LongClickEventListener listener) {
        mLongClickEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mPressing is tested first, so an up or cancel still ends a press even if the view was
        // disabled or the listener cleared while it was held.
        if (mPressing || (isEnabled() && mLongClickEventListener != null)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mPressing = true;
                    mDownTime = SystemClock.uptimeMillis();
                    mLongClickEventListener.OnLongClickBegin(this);
                    postDelayed(mPressRunnable, INTERVAL);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mPressing) {
                        mPressing = false;
                        removeCallbacks(mPressRunnable);
                        if (mLongClickEventListener != null) {
                            mLongClickEventListener.OnLongClickEnd(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPressing = false;
        removeCallbacks(mPressRunnable);
    }
}
