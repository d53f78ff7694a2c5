/*
 * A subclass of MPAndroidChart's BarChart that adds no behaviour. Its three constructors only
 * forward their arguments, so it works from code or XML wherever BarChart does.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * 应用统一使用的柱状图.
 */
public class IxtetecBarChart extends BarChart {

    public IxtetecBarChart(Context context) {
        super(context);
    }

    public IxtetecBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
