/*
 * Shows or hides an activity's soft keyboard through the InputMethodManager system service.
 */
package com.alnevex.me.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilKeyboard {

    /**
     * Targets the currently focused field, falling back to the window's decor view.
     */
    public static void open(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = activity.getCurrentFocus();
        if (target == null) {
            target = activity.getWindow().getDecorView();
        }
        imm.showSoftInput(target, 0);
    }

    public static void close(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding by the decor view's window token works whichever view in the window holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                .getWindowToken(), 0);
    }
}
