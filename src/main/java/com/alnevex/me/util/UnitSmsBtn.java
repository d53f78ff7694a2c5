/*
 * Runs an SMS code countdown on a TextView using TimerView with a 1000 tick. The button is
 * disabled at start, and each tick shows the remaining count followed by smsText. At the end the
 * button is enabled again with the label captured at construction. Given a Lifecycle, the object
 * registers itself as its observer.
 */
package com.alnevex.me.util;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

/**
 * 验证码倒计时
 */
public class UnitSmsBtn extends TimerView {
    private String smsText;
    private String buttonText;

    public UnitSmsBtn(TextView smsBtn, String smsText, Lifecycle lifecycle) {
        super(smsBtn, 1000);
        this.smsText = smsText;
        if (smsBtn != null) {
            buttonText = smsBtn.getText().toString();
        }
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @Override
    protected boolean isClose(int i) {
        return i <= 0;
    }

    @Override
    protected void onStart(TextView smsBtn) {
        smsBtn.setEnabled(false);
    }

    @Override
    protected int onRun(TextView smsBtn, int i) {
        if(smsText != null) {
            smsBtn.setText((i) + smsText);
        }
        return i - 1;
    }

    @Override
    protected void onStop(TextView smsBtn, int i) {
        smsBtn.setEnabled(true);
        smsBtn.setText(buttonText);
    }
}
