/*
 * Wraps a click listener so that a click arriving within the interval after the last accepted
 * click goes to clickSoFast instead of click; subclasses implement click and may override
 * clickSoFast.
 */
package com.ixtetec.ixtetec.proxy;

import android.view.View;

import com.ixtetec.ixtetec.utils.LogUtils;

/**
 * 点击事件采用统一的处理方式，对一段时间内的点击事件予以屏蔽
 */
 
public abstract  class OnStandardClick implements View.OnClickListener{
    private final int DEFAULT_INTERVAL_CLICK_TIME = 500; // 默认点击间隔时间是500ms
    private long mIntervalClickTime = DEFAULT_INTERVAL_CLICK_TIME; //点击间隔时间
    /**
     * Time of the last accepted click; it starts at 0, so the first click passes for any ordinary
     * interval.
     */
    private long mLastClickTime;


    public OnStandardClick() {
        super();
    }


    public OnStandardClick(long intervalClickTime) {
        mIntervalClickTime = intervalClickTime;
    }


    public abstract void click(View v);


    // 点击过快的时候，返回执行该方法，不再执行click(View v)方法

    public void clickSoFast() {
    }


    @Override
    public void onClick(View v) {
        long currentTIme = System.currentTimeMillis();
        // Example: with 500 ms, a click at 1300 after one accepted at 1000 gives 300 < 500 and is
        // rejected; a rejected click leaves mLastClickTime unchanged, so the window counts only
        // from accepted clicks.
        if (currentTIme - mLastClickTime < mIntervalClickTime) {
            LogUtils.d(this.getClass().getName(), "按钮点击过快.");
            clickSoFast();
            return;
        }
        mLastClickTime = currentTIme;
        click(v);
    }

}
