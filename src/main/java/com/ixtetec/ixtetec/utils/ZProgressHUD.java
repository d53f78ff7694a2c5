/*
 * A Dialog that builds its own view in code: a spinner above an optional line of text, on a
 * rounded, semi-transparent black box. Callers show it and may change the text with setMessage.
 * They finish with dismissWithSuccess or dismissWithFailure. Both hide the spinner, show the given
 * text and close the dialog one second later if it is still showing.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框: 转圈 + 文字; 结束时可显示成功/失败文字后自动关闭
 */
public class ZProgressHUD extends Dialog {
    public Context context;

    private final ProgressBar mProgress;
    private final TextView mMessage;
    /**
     * The handler runs on the main looper, so the delayed dismiss always runs on the UI thread,
     * whichever thread posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ZProgressHUD(Context context) {
        super(context);
        this.context = context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        // The 100 x 100 dp minimum keeps the box a reasonable size when the text is short or
        // hidden.
        root.setMinimumWidth(DensityUtil.dip2px(context, 100));
        root.setMinimumHeight(DensityUtil.dip2px(context, 100));
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtil.dip2px(context, 8));
        root.setBackground(bg);

        mProgress = new ProgressBar(context);
        root.addView(mProgress);

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        // The text stays hidden until setMessage receives non-empty text.
        mMessage.setVisibility(View.GONE);
        root.addView(mMessage);

        // Dialog requires this call to come before setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded box visible, without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        // Null or "" hides the text view, leaving only the spinner in the box.
        mMessage.setVisibility(message == null || message.equals("") ? View.GONE : View.VISIBLE);
    }

    public void dismissWithSuccess(String message) {
        dismissWithText(message);
    }

    public void dismissWithFailure(String message) {
        dismissWithText(message);
    }

    private void dismissWithText(String message) {
        mProgress.setVisibility(View.GONE);
        setMessage(message);
        // The isShowing check skips dismissing a dialog that was already closed during the 1000 ms
        // wait.
        mHandler.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, 1000);
    }
}
