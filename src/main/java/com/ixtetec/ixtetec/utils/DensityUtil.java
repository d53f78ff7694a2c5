package com.ixtetec.ixtetec.utils;

import android.content.Context;

/**
 * dp 与 px 换算 (按给定 Context 的屏幕密度)
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
