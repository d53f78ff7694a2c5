// Stand-in for MPAndroidChart (not served here): finds the highlight for a touch point of a chart.
package com.github.mikephil.charting.highlight;

public interface IHighlighter {

    /** The value nearest the point (pixels), or null. */
    Highlight getHighlight(float x, float y);
}
