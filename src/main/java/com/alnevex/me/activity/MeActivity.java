/*
 * Routes the back key first to the one registered OnBackListener. It falls back to the default
 * activity behaviour when no listener is set or the listener returns false.
 */
package com.alnevex.me.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.alnevex.me.interfac.OnBackListener;

/**
 * 返回键先交给当前显示的 MeFragment（由其 setOnBackListener 登记），未处理时才由 Activity 处理
 */
public class MeActivity extends AppCompatActivity {
    private OnBackListener onBackListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackListener != null && onBackListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
