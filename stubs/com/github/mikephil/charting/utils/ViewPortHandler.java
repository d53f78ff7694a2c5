// Stand-in for MPAndroidChart (not served here): the chart's content area and its zoom/scroll matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The touch matrix scales and moves the content inside the content rectangle: a content point
 * u (pixels from the content's left) is drawn at contentLeft + u * scaleX + transX, likewise for y.
 * Scale stays at least 1 and the translation keeps the content covering the area.
 */
public class ViewPortHandler {

    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth, mChartHeight;
    private final float[] mValues = new float[9];

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Sets the content area from the offsets to the view's edges. */
    public void restrainViewPort(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, mChartWidth - right), Math.max(top, mChartHeight - bottom));
    }

    /** Takes the given matrix as the new touch matrix (limited to the allowed range). */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale();
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    public void limitTransAndScale() {
        mMatrixTouch.getValues(mValues);
        float sx = Math.max(1f, mValues[Matrix.MSCALE_X]);
        float sy = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        float tx = mValues[Matrix.MTRANS_X];
        float ty = mValues[Matrix.MTRANS_Y];
        float w = mContentRect.width();
        float h = mContentRect.height();
        if (w > 0) {
            tx = Math.min(0f, Math.max(-w * (sx - 1f), tx));
        }
        if (h > 0) {
            ty = Math.min(0f, Math.max(-h * (sy - 1f), ty));
        }
        mValues[Matrix.MSCALE_X] = sx;
        mValues[Matrix.MSCALE_Y] = sy;
        mValues[Matrix.MTRANS_X] = tx;
        mValues[Matrix.MTRANS_Y] = ty;
        mValues[Matrix.MSKEW_X] = 0f;
        mValues[Matrix.MSKEW_Y] = 0f;
        mMatrixTouch.setValues(mValues);
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    private float value(int i) {
        mMatrixTouch.getValues(mValues);
        return mValues[i];
    }

    public float getScaleX() {
        return value(Matrix.MSCALE_X);
    }

    public float getScaleY() {
        return value(Matrix.MSCALE_Y);
    }

    public float getTransX() {
        return value(Matrix.MTRANS_X);
    }

    public float getTransY() {
        return value(Matrix.MTRANS_Y);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }
}
