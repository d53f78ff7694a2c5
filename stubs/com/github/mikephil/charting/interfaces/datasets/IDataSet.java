// Stand-in for MPAndroidChart (not served here): what every data set offers to the charts and callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getEntryCount();

    /** The entry at index, or null when there is none. */
    T getEntryForIndex(int index);

    /** The entry whose x is closest to xValue; among equal x the one closest to closestToY (NaN: the first). */
    T getEntryForXValue(float xValue, float closestToY);

    int getEntryIndex(T e);

    List<T> getValues();

    String getLabel();

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    int getHighLightColor();

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    IValueFormatter getValueFormatter();

    void setValueFormatter(IValueFormatter f);

    float getValueTextSize();

    void setValueTextSize(float size);

    int getValueTextColor();
}
