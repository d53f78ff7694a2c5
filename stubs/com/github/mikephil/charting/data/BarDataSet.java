// Stand-in for MPAndroidChart (not served here): entries drawn as bars (a colour per entry or per stack part).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private int mHighLightAlpha = 120;
    private boolean mGradient = false;
    private int mGradientStart, mGradientEnd;

    /**
     * Unlike MPAndroidChart, whose constructor also counts the entries' stack sizes and stacked
     * entries, this stub's constructor sets only the values, label and black highlight colour.
     */
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
        mHighLightColor = Color.BLACK;
    }

    /** Border width in dp; 0 draws none. */
    public void setBarBorderWidth(float width) {
        mBarBorderWidth = width;
    }

    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    public void setBarBorderColor(int color) {
        mBarBorderColor = color;
    }

    @Override
    public int getBarBorderColor() {
        return mBarBorderColor;
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    public void setGradientColor(int startColor, int endColor) {
        mGradient = true;
        mGradientStart = startColor;
        mGradientEnd = endColor;
    }

    @Override
    public boolean hasGradient() {
        return mGradient;
    }

    @Override
    public int getGradientStartColor() {
        return mGradientStart;
    }

    @Override
    public int getGradientEndColor() {
        return mGradientEnd;
    }
}
