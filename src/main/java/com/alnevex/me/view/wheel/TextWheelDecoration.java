/*
 * Draws a subclass-supplied array of strings inside each wheel row, either side by side
 * (orientation 0) or stacked one per line, placed by gravity and padding. The text paint and the
 * cached textHeight are shared by all rows, and setTextSize refreshes that height so the baselines
 * stay correct. A row for which getTextArray returns null or an empty array draws nothing.
 */
package com.alnevex.me.view.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

public abstract class TextWheelDecoration implements SimpleWheelView.ItemDecoration {
    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;
    private Paint mTextPaint;
    private Rect textBounds;
    private int mTextInterval;
    private int mGravity = Gravity.CENTER_VERTICAL;
    private int mOrientation = HORIZONTAL;
    private int mPadding;
    /**
     * Height of a sample capital letter at the current size, used both as the line height and as
     * the step from a line's top down to its baseline.
     */
    private int textHeight;

    public TextWheelDecoration() {
        mTextPaint = new Paint();
        textBounds = new Rect();
        initTextHeight();
    }
    private void initTextHeight() {
        mTextPaint.getTextBounds("A", 0, "A".length(), textBounds);
        textHeight = textBounds.bottom-textBounds.top;
    }
    public TextWheelDecoration setTextColor(int color) {
        mTextPaint.setColor(color);
        return this;
    }

    public TextWheelDecoration setTextSize(int size) {
        mTextPaint.setTextSize(size);
        initTextHeight();
        return this;
    }
    public TextWheelDecoration setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public TextWheelDecoration setPadding(int padding) {
        mPadding = padding;
        return this;
    }

    public TextWheelDecoration setTextInterval(int textInterval) {
        mTextInterval = textInterval;
        return this;
    }

    public TextWheelDecoration setOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    protected abstract String[] getTextArray(int position);

    @Override
    public void onDraw(Canvas canvas, SimpleWheelView parent,float top, float bottom,int position) {
        String[] strings = getTextArray(position);
        if (strings == null || strings.length == 0) return;
        int left = mPadding;
        // drawText takes a baseline, so the top-aligned default adds one text height below the
        // padded row top.
        int top1 = mPadding+(int) top + textHeight;
        if (mOrientation == 0) {
            if (hasGravity(Gravity.END) || hasGravity(Gravity.RIGHT)) {//右
                left = parent.getWidth() - getTextWidth(strings) - mPadding;
            }
            if (hasGravity(Gravity.BOTTOM)) {//底部
                top1 = (int) (bottom - mPadding);
            }
            if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {//垂直居中
                // Centered text puts the baseline at the row middle plus half the text height.
                top1 =(int) ((bottom + top) / 2 + textHeight / 2);
            }
            for (int i = 0; i < strings.length; i++) {
                canvas.drawText(strings[i], left, top1, mTextPaint);
                // Each string moves the pen right by its ink width plus mTextInterval.
                left += getTextWidth(strings[i]) + mTextInterval;
            }
        } else {
            int maxWidth = getTextMaxWidth(strings);
            if (hasGravity(Gravity.END) || hasGravity(Gravity.RIGHT)) {//右
                left = parent.getWidth() - maxWidth - mPadding;
            }
            // Total block height is n lines plus n - 1 gaps.
            int allHeight = getTextHeight(strings);
            if (hasGravity(Gravity.BOTTOM)) {//底部
                top1 = (int) (bottom - mPadding - allHeight) + textHeight;
            }
            if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {//垂直居中
                // Centers the block, e.g. a row from 100 to 200 with two lines of height 20 and
                // interval 10 gives allHeight 50 and a first baseline of 100 + 25 + 20 = 145, then
                // 175.
                top1 = (int) ((bottom - top - allHeight) / 2 + top)+textHeight;
            }
            for (int i = 0; i < strings.length; i++) {
                int x = left;
                if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {//水平居中
                    // Each line is centered within the widest line's column, which starts at left.
                    x = left + (maxWidth - getTextWidth(strings[i])) / 2;
                }
                canvas.drawText(strings[i], x, top1, mTextPaint);
                top1 += (textHeight + mTextInterval);
            }
        }
    }

    private boolean hasGravity(int gravity) {
        return (mGravity & gravity) == gravity;
    }

    /**
     * Sums the ink widths from getTextBounds plus one interval between neighbours; textBounds is
     * reused as scratch and holds the last string's bounds afterwards.
     */
    private int getTextWidth(String... text) {
        int result = 0;
        for (int i = 0; i < text.length; i++) {
            mTextPaint.getTextBounds(text[i], 0, text[i].length(), textBounds);
            result += (textBounds.right - textBounds.left);
            if (i != 0) {
                result += mTextInterval;
            }
        }
        return result;
    }

    private int getTextHeight(String... text) {
        // Expects at least one string; onDraw returns before this when the array is empty.
        return textHeight * text.length + mTextInterval * (text.length - 1) ;
    }

    private int getTextMaxWidth(String... text) {
        int result = 0;
        for (int i = 0; i < text.length; i++) {
            mTextPaint.getTextBounds(text[i], 0, text[i].length(), textBounds);
            int width = (textBounds.right - textBounds.left);
            result = result > width ? result : width;
        }
        return result;
    }
}
