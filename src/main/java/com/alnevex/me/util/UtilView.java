/*
 * Small view helpers: null-safe text setting, number parsing from inputs with fixed fallbacks, tab
 * rebuilding, and showing or hiding the soft keyboard. The show variant and one hide variant post
 * their work to the view's queue.
 */
package com.alnevex.me.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * 控件的常用操作：设文字、读输入、软键盘、图片、标签页
 */
public class UtilView {

    public static void setTvText(TextView textView, CharSequence text) {
        // A String argument binds to this CharSequence overload at compile time, while numbers and
        // other objects go to the Object overload.
        textView.setText(text == null ? "" : text);
    }

    /**
     * 数字等任意值以其文字显示，null 显示为空
     */
    public static void setTvText(TextView textView, Object value) {
        textView.setText(value == null ? "" : String.valueOf(value));
    }

    /**
     * 输入的整数，空或不是整数时返回 -1
     */
    public static int getEditInt(TextView editText) {
        try {
            // The -1 fallback can't be told apart from a typed "-1". Input such as "12.5" or a
            // blank field also gives -1.
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 输入的小数，空或不是数字时返回 0
     */
    public static float getEditFloat(TextView editText) {
        try {
            // In the same way, 0 covers a blank field, unparsable text and a typed "0". Forms like
            // "1e3" parse to 1000.
            return Float.parseFloat(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setImageUrl(ImageView imageView, String url) {
        UtilImage.setImageUrl(imageView, url);
    }

    /**
     * 用文字重建全部标签
     */
    public static void setTabLayout(TabLayout tabLayout, String[] texts) {
        // Removing the old tabs first keeps the tab count equal to texts.length, so 3 old tabs and
        // 2 texts leave 2 tabs.
        tabLayout.removeAllTabs();
        for (String text : texts) {
            tabLayout.addTab(tabLayout.newTab().setText(text));
        }
    }

    /**
     * 等输入框布局完成后取得焦点并弹出软键盘
     */
    public static void postShowSoftInput(final Context context, final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                    // decline.
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 在 view 的下一帧收起软键盘（弹窗关闭时用）
     */
    public static void postHideSoftInput(final Activity activity, View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                hideSoftInput(activity);
            }
        });
    }
}
