/*
 * Drives a TextView from CountDownTimer callbacks. Each tick disables it and shows the whole
 * seconds left, and onFinish restores the text captured at construction.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;


import java.util.Locale;

/**
 * 获取验证码按钮倒计时: 计时中按钮不可点并显示剩余秒数, 结束后恢复原文字
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private CharSequence mText;
    private Activity mActivity;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mText = textView.getText();
        mActivity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stops ticking once the page is closing. After cancel() onFinish is not called, so the
        // text is not restored.
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mTextView.setEnabled(false);
        // Integer division floors the value: 59,999 ms left shows "59s".
        mTextView.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
    }
}
