/*
 * A ViewPager that ignores all touch input and jumps between pages without the slide animation.
 * The one-argument setCurrentItem is redirected to the two-argument form with smoothScroll false.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 主页的页面容器：不能手势滑动，切页时没有滑动动画（由底部按钮切换）.
 */
public class IxtetecWithoutAnimViewPager extends ViewPager {

    public IxtetecWithoutAnimViewPager(Context context) {
        super(context);
    }

    public IxtetecWithoutAnimViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch hooks means swipes never move the pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
