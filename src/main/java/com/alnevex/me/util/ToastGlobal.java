/*
 * Shows short toasts through one lazily created shared instance, built under a class lock on the
 * first get. The one-argument showToast targets whatever MeActivityManager reports as the last
 * activity, and both forms drop the toast when there is no context.
 */
package com.alnevex.me.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alnevex.me.common.MeActivityManager;

public class ToastGlobal {
    private Toast toast;
    private static ToastGlobal userGloble;

    private ToastGlobal() {

    }

    public static ToastGlobal get() {
        if (userGloble == null) {
            synchronized (ToastGlobal.class) {
                if (userGloble == null) {
                    userGloble = new ToastGlobal();
                }
            }
        }
        return userGloble;
    }

    public void showToast(String msg) {
        if (UtilString.isEmpty( msg )) {
            return;
        }
        Activity activity = MeActivityManager.getInstance().lastActivity();
        showToast(activity, msg);
    }

    /**
     * Unlike the other overload, msg is not checked here.
     */
    public void showToast(Context context, String msg) {
        if ( context == null ) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
