/*
 * Two independent changes to an Activity's window. setFullToStatusBar lets the layout extend under
 * a transparent status bar. setStatusFontColor switches the status bar icons between dark and
 * light while keeping every other visibility flag.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具: 内容延伸到状态栏下, 状态栏文字颜色
 */
public class StatusUtils {
    /** 透明状态栏, 布局从屏幕顶端开始 (顶部留白用 DisplayUtils.statusBarHeight) **/
    public static void setFullToStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and system-bar background drawing enabled;
        // otherwise setStatusBarColor below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing into the current flags keeps flags that are already set, such as a light status
        // bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** dark 为 true 时状态栏文字为深色 (浅色背景), 否则为浅色 **/
    public static void setStatusFontColor(Activity activity, boolean dark) {
        // A null activity, for example from a detached fragment's getActivity(), is ignored.
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int vis = decor.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clears only the light-status-bar bit and leaves every other system UI flag as it
            // was. The flag itself takes effect from API 23.
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(vis);
    }
}
