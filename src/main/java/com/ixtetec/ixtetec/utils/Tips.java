/*
 * Shows a short Toast, skipping null contexts and null or empty messages.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: 短暂的文字提示 (Toast)
 */
public class Tips {
    public static void Show(Context context, String msg) {
        if (context == null || msg == null || msg.equals("")) {
            return;
        }
        // Using the application context keeps the Toast from holding a reference to an Activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
