/*
 * Draws one drawable inside each wheel row that SimpleWheelView passes to onDraw, placing it
 * between the row's top and bottom by gravity and padding. The fluent setters configure a size,
 * padding and gravity shared by all rows. getDrawable lets a subclass return a different drawable
 * per position, and a null result skips that row.
 */
package com.alnevex.me.view.wheel;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 在item左侧的图片
 */
public class DrawableWheelDecoration implements SimpleWheelView.ItemDecoration {
    private int mPadding, mWidth, mHeight;
    /**
     * With only CENTER_VERTICAL set and no horizontal bits, the image sits at the left padding and
     * is centered in the row.
     */
    private int mGravity = Gravity.CENTER_VERTICAL;
    private Drawable drawable;

    public DrawableWheelDecoration setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public DrawableWheelDecoration setPadding(int padding) {
        mPadding = padding;
        return this;
    }

    public DrawableWheelDecoration setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public DrawableWheelDecoration setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    protected Drawable getDrawable(int position) {
        return drawable;
    }

    @Override
    public void onDraw(Canvas canvas, SimpleWheelView parent, float top, float bottom, int position) {
        Drawable drawable = getDrawable(position);
        if (drawable == null) return;
        // With no size set, the first BitmapDrawable drawn fixes the size from its bitmap; the
        // fields keep it, so later rows reuse that size even if getDrawable returns other images.
        if (mWidth == 0 && mHeight == 0 && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            mWidth = bitmapDrawable.getBitmap().getWidth();
            mHeight = bitmapDrawable.getBitmap().getHeight();
        }
        int left = mPadding, right;
        int top1 = (int) top + mPadding, bottom1;
        if (hasGravity(Gravity.END) || hasGravity(Gravity.RIGHT)) {//右
            left = parent.getWidth() - mWidth - mPadding;
        }
        if (hasGravity(Gravity.BOTTOM)) {//下
            top1 = (int) (bottom - mPadding - mHeight);
        }
        // The centering checks run after the edge checks, so they replace their results; e.g. a
        // row from 100 to 160 with height 20 gives top 130 - 10 = 120.
        if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {//垂直居中
            top1 = (int) ((bottom + top) / 2 - mHeight / 2);
        }
        if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {//水平居中
            left = (parent.getWidth() - mWidth) / 2;
        }
        right = left + mWidth;
        bottom1 = top1 + mHeight;
        drawable.setBounds(left, top1, right, bottom1);
        drawable.draw(canvas);
    }

    private boolean hasGravity(int gravity) {
        return (mGravity & gravity) == gravity;
    }
}
