// Stand-in for MPAndroidChart (not served here): the legend (a colour box and label per data set) under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** Size of the colour box, in dp. */
    private float mFormSize = 8f;

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }
}
