/*
 * Mutable description of one pointer drawn on a round progress view. Its setters return this, so
 * calls can be chained.
 */
package com.alnevex.me.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 圆形进度条上的指针：图片、角度、相对圆心的偏移（px）
 */
public class ClockPointer {
    public Drawable drawable;
    public float angle;
    public int offsetX;
    public int offsetY;
    /**
     * 为 0 时取图片本身大小
     */
    public int width;
    public int height;
    public boolean visible = true;
    /**
     * Full opacity on the usual 0 to 255 scale.
     */
    public int alpha = 255;

    /**
     * 偏移以 dp 给出
     */
    public ClockPointer setOffset(Context context, int offsetXDp, int offsetYDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp values are multiplied by density and truncated, e.g. 10 dp at density 2.75 gives 27
        // px.
        offsetX = (int) (offsetXDp * density);
        offsetY = (int) (offsetYDp * density);
        return this;
    }

    public ClockPointer setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public ClockPointer setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ClockPointer setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }
}
