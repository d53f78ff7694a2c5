/*
 * A ViewPager whose swipe gestures can be switched off with setSlide(false). Both touch hooks then
 * return false, so the pager neither takes touches from its pages nor handles drags, and
 * setCurrentItem still changes pages.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager（setSlide(false) 后只能由代码切页）.
 */
public class IxtetecViewPager extends ViewPager {

    private boolean mSlide = true;

    public IxtetecViewPager(Context context) {
        super(context);
    }

    public IxtetecViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlide && super.onTouchEvent(ev);
    }
}
