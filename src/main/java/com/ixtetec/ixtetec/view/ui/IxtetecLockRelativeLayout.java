/*
 * Turns a horizontal drag into a fade and an unlock decision. The distance from the down point
 * sets the alpha of the lock root, or of this layout when no root is set, and each new alpha goes
 * to the callback. On release the alpha is restored to 1, and its last value picks either OnUnlock
 * or OnScrollOver. Down, move and up events are all consumed here and never reach children.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ixtetec.ixtetec.utils.DisplayUtils;

//用于手势解锁和返回锁屏
public class IxtetecLockRelativeLayout extends RelativeLayout {
    private RelativeLayout mRoot;
    private float startX;
    private Callback mCallback;

    public interface Callback {
        void OnScroll(float alpha);
        void OnScrollOver();
        void OnUnlock();
    }

    public IxtetecLockRelativeLayout(Context context) {
        this(context, null);
    }

    public IxtetecLockRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetCallback(Callback cb) {
        mCallback = cb;
    }

    public void SetLockRoot(RelativeLayout v) {
        mRoot = v;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = ev.getX();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float endX = ev.getX();
                float deltaX = Math.abs (endX - startX);
                // Alpha falls linearly and reaches 0 at half the screen width, in either
                // direction. On a 1080-wide screen a 270 px drag gives 1 - 540/1080 = 0.5, and 540
                // px or more clamps to 0.
                float a = 1f - 2 * deltaX / DisplayUtils.screenWidth;
                a = (a < 0) ? 0 : a;
                if (mRoot != null) {
                    mRoot.setAlpha(a);
                } else {
                    this.setAlpha(a);
                }

                if(mCallback != null) {
                    mCallback.OnScroll(a);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // The alpha is read before it is reset to 1. Below 0.1 means the finger travelled
                // more than 0.45 of the screen width, since 1 - 2d/w < 0.1 gives d > 0.45w.
                float a = 1.0f;
                if (mRoot != null) {
                    a = mRoot.getAlpha();
                    mRoot.setAlpha(1.0f);
                } else {
                    a = this.getAlpha();
                    this.setAlpha(1.0f);
                }

                if(mCallback != null) {
                    if(a < 0.1f) {
                        mCallback.OnUnlock();
                    } else {
                        mCallback.OnScrollOver();
                    }
                }

                return true;
            }
        }
        // Actions other than down, move and up take the default path.
        return super.dispatchTouchEvent(ev);
    }
}
