/*
 * A LineChart from the MPAndroidChart library with no added behaviour; its three constructors pass
 * straight through, so it works from code or layout XML.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * 应用统一使用的折线图.
 */
public class IxtetecLineChart extends LineChart {

    public IxtetecLineChart(Context context) {
        super(context);
    }

    public IxtetecLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
