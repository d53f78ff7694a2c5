/*
 * Keeps screen size, density and bar heights in static fields that initScreen refreshes from an
 * Activity, and converts between dp, sp and px using the stored densities. Until initScreen runs,
 * conversions use the system display metrics and the size fields stay 0.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 屏幕参数与尺寸换算. initScreen 在各 Activity 创建时读取屏幕宽高和状态栏高度.
 */
public class DisplayUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    /** 主页底部按钮栏高度 **/
    public static int itemBarHeight;

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    private static boolean isInitialize = false;

    public static void initScreen(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24dp when the platform dimension is not found.
        statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : dip2px(24);
        // Converted after density was updated, so it matches this Activity's metrics.
        itemBarHeight = dip2px(50);
        isInitialize = true;
    }

    public static boolean getIsInitialize() {
        return isInitialize;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(float px) {
        // The same rounding in the other direction: 5px at density 1.5 gives 3.33 + 0.5, which
        // truncates to 3dp.
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }

    /** 标题栏: 高度加上状态栏, 内容下移状态栏高度 **/
    public static void initHeadH(View head) {
        ViewGroup.LayoutParams params = head.getLayoutParams();
        if (params != null) {
            // The height is 44dp plus the status bar. Views without layout params only get the
            // padding.
            params.height = statusBarHeight + dip2px(44);
            head.setLayoutParams(params);
        }
        head.setPadding(head.getPaddingLeft(), statusBarHeight, head.getPaddingRight(), head.getPaddingBottom());
    }

    /** 屏幕常亮 **/
    public static void keepScreenLongLight(Activity activity, boolean keep) {
        if (activity == null) {
            return;
        }
        if (keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
