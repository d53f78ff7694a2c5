/*
 * A determinate horizontal progress bar, built from code or XML with the platform's horizontal bar
 * style and a maximum of 100, so progress values are percentages.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 动作训练的完成进度条，进度 0~100.
 */
public class IxtetecActionProgress extends ProgressBar {

    public IxtetecActionProgress(Context context) {
        this(context, null);
    }

    public IxtetecActionProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
