// Stand-in for UMeng share (com.umeng.socialize, not served here): the running app's package name.
package com.umeng.socialize.utils;

import android.app.ActivityThread;
import android.app.Application;

public final class ContextUtil {

    private ContextUtil() {
    }

    public static String getPackageName() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : app.getPackageName();
    }
}
