/*
 * A horizontal, determinate progress bar fixed to a 0–100 range, so callers pass percentages
 * straight to setProgress.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 课程训练顶部的横向进度条，进度 0~100.
 */
public class IxtetecCourseTopProgress extends ProgressBar {

    public IxtetecCourseTopProgress(Context context) {
        this(context, null);
    }

    public IxtetecCourseTopProgress(Context context, AttributeSet attrs) {
        // The third argument is the default style attribute, which gives the horizontal bar rather
        // than the spinning circle.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
