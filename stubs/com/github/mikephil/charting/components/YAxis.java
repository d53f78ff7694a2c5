// Stand-in for MPAndroidChart (not served here): a y axis (left or right), with label position, spacing and width limits.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    /** Room above the highest and below the lowest value, in percent of the range. */
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    /** Label area width limits, in dp. */
    private float mMinWidth = 0f;
    private float mMaxWidth = Float.POSITIVE_INFINITY;
    private boolean mDrawZeroLine = false;
    private int mZeroLineColor = Color.GRAY;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public void setMinWidth(float width) {
        mMinWidth = width;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public void setMaxWidth(float width) {
        mMaxWidth = width;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /** True when the labels take room beside the content area. */
    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled() && mPosition == YAxisLabelPosition.OUTSIDE_CHART;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        calculate(dataMin, dataMax, false);
    }

    /**
     * Range from the data plus the top/bottom space. With includeZero (bars) the range reaches 0,
     * and no space is added on the side that ends at 0.
     */
    public void calculate(float dataMin, float dataMax, boolean includeZero) {
        float lo = includeZero ? Math.min(0f, dataMin) : dataMin;
        float hi = includeZero ? Math.max(0f, dataMax) : dataMax;
        if (lo == hi) {
            if (includeZero && lo == 0f) {
                hi = 1f;
            } else {
                lo -= 1f;
                hi += 1f;
            }
        }
        float range = Math.abs(hi - lo);
        float min = mCustomAxisMin ? mAxisMinimum
                : (includeZero && lo == 0f) ? 0f : lo - range * mSpacePercentBottom / 100f;
        float max = mCustomAxisMax ? mAxisMaximum
                : (includeZero && hi == 0f) ? 0f : hi + range * mSpacePercentTop / 100f;
        if (min == max) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
