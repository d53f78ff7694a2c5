// Stand-in for MPAndroidChart (not served here): a bar data set as the bar charts draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarBorderWidth();

    int getBarBorderColor();

    int getBarShadowColor();

    int getHighLightAlpha();

    /** True when setGradientColor was given; bars then shade from start (top) to end colour. */
    boolean hasGradient();

    int getGradientStartColor();

    int getGradientEndColor();
}
