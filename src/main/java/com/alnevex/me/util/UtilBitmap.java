/*
 * Thin wrappers over BitmapFactory and Bitmap.createScaledBitmap.
 */
package com.alnevex.me.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public class UtilBitmap {

    public static Bitmap decodeBitmap(Context context, int resId) {
        // Decodes with the density scaling BitmapFactory applies to resources.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap resizeBitmap(int width, int height, Bitmap bitmap) {
        if (bitmap == null) return null;
        // Filtering is on for smoother scaling; the aspect ratio is not preserved.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
