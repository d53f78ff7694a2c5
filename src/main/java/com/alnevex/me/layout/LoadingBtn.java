/*
 * Shows an animated loading state on a TextView button while a request runs. onPre starts the
 * inherited timer, and each tick swaps in the next of three prebuilt texts. Success, failure or a
 * network error stops it, which re-enables the button and restores the text captured at
 * construction. Success stops one second late through a posted Runnable, while failure and network
 * errors stop at once.
 */
package com.alnevex.me.layout;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.alnevex.me.okhttp.OnResponseI;
import com.alnevex.me.util.TimerView;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 加载中按钮
 */

public class LoadingBtn extends TimerView implements OnResponseI {

    private String loadingText;//加载中...文字
    private SpannableString[] points = new SpannableString[3];//...的三种状态
    private String buttonText;

    /**
     * @param loadButton          按钮
     * @param loadingText         加载中文字
     * @param lifecycleOwner      是否在关闭页面时自动取消定时器
     */
    public LoadingBtn(TextView loadButton, String loadingText,LifecycleOwner lifecycleOwner) {
        // A null loadingText gives the timer a period of 0. An empty one still gets 300 ms, but
        // the constructor returns below with loadingText left null, so onRun never changes the
        // text.
        super(loadButton,loadingText!=null? 300L:0L);
        if (lifecycleOwner!=null){
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        if (loadingText == null||loadingText.equals("")) return;

        this.loadingText = loadingText;

        if (loadButton!=null){
            // Captures the label at construction time and reset puts it back, so any text set on
            // the button later is replaced after a loading cycle.
            this.buttonText = loadButton.getText().toString();
        }
        for (int i = 0; i < points.length; i++) {
            StringBuilder str = new StringBuilder();
            str.append(loadingText);

            int max = points.length - 1;
            int p = 3;
            for (int i2 = 0; i2 < p; i2++) {
                str.append(".");
            }

            SpannableString spanStr = new SpannableString(str);

            //用透明色隐藏末尾的点，保持文字宽度不变
            int colorInt = 0xffffff;

            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorInt);
            // 0xffffff has alpha 0, so this span makes the last max-i dots transparent without
            // changing the text width. For example, i=0 hides 2 of the 3 dots and i=1 hides 1,
            // while i=2 spans from length to length and all three dots show.
            spanStr.setSpan(colorSpan1, str.length()-(max-i), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            points[i] = spanStr;
        }
    }

    public LoadingBtn(TextView loadButton) {
        // The null binds to the LifecycleOwner overload, so this gives the default loading text
        // and no lifecycle registration.
        this(loadButton,null);
    }
    public LoadingBtn(TextView loadButton,LifecycleOwner lifecycleOwner) {
        this(loadButton,"加载中",lifecycleOwner);
    }


    @Override
    protected void onStart(TextView loadButton) {
        loadButton.setEnabled(false);
    }

    @Override
    protected int onRun(TextView loadButton, int repeat) {
        if (loadingText!=null)loadButton.setText(points[repeat]);
        // The returned index cycles 0, 1, 2, 0, so the visible dots grow from one to three and
        // then wrap.
        return repeat>=points.length-1?0:repeat+1;
    }

    @Override
    protected void onStop(TextView view, int nowRepeat) {
        reset(view);
    }

    public void reset(TextView loadButton){
        loadButton.setEnabled(true);
        if (loadingText!=null)loadButton.setText(buttonText);
    }

    @Override
    public void onPre(Call call) {
        start();
    }

    @Override
    public void onSuccess(String result, String info, Call call) {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        },1000);
    }

    @Override
    public void onFail(String info, int errCode, String resStatus) {
        stop();
    }

    @Override
    public void onNetError(Call call, String error, Callback callback) {
        stop();
    }
}
