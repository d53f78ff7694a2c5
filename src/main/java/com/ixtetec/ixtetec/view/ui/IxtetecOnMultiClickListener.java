/*
 * Drops any click that comes within MIN_CLICK_DELAY_TIME of the last accepted one. The timestamp
 * is static, so one accepted click also blocks clicks on other views that use this listener.
 */
package com.ixtetec.ixtetec.view.ui;

import android.view.View;

import com.ixtetec.ixtetec.utils.DateUtils;

public abstract class IxtetecOnMultiClickListener implements View.OnClickListener{

    private static long lastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    @Override
    public void onClick(View v) {
        long curClickTime = DateUtils.GetCurServerDate();
        // abs also rejects a clock reading earlier than the last click within the window.
        if(Math.abs(curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            return;
        }

        lastClickTime = curClickTime; //记录这次点击的时间，作为判断下次是否重合的依据

        onMultiClick(v);
    }

    public abstract void onMultiClick(View v);
}
