/*
 * A RelativeLayout whose onInterceptTouchEvent returns true while mChildClickable is false. Each
 * gesture then goes to the layout's own onTouchEvent, and the children get no touches. The default
 * of true keeps normal dispatch.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可整体禁止子 View 点击的 RelativeLayout：setChildClickable(false) 后触摸不再分发给子 View.
 */
public class IxtetecChildClickableRelativeLayout extends RelativeLayout {

    private boolean mChildClickable = true;

    public IxtetecChildClickableRelativeLayout(Context context) {
        super(context);
    }

    public IxtetecChildClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecChildClickableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildClickable(boolean clickable) {
        mChildClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If this is turned off during a gesture, the next intercepted event sends the touched
        // child a cancel, and the layout receives the rest of the gesture.
        return !mChildClickable || super.onInterceptTouchEvent(ev);
    }
}
