/*
 * Shows one inflated indicator view per step in a horizontal row and marks the view at the current
 * position as selected. setMax rebuilds the children. setPosition, which onProgress also drives,
 * moves the selection and wraps the index by the count.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alnevex.me.R;
import com.alnevex.me.interfac.ProgressI;

public class Indicator extends LinearLayout implements ProgressI {
    private int count;
    /**
     * -1 means nothing is selected yet. In Java, -1 % count stays -1, so the deselect step is
     * skipped.
     */
    private int currentPosition = -1;
    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setMax(int count) {
        this.count = count;
        // Clears the old indicators so that repeated calls do not pile up.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_indicator,this,true);
        }
    }

    public void setPosition(int position) {
        if (count != 0) {
            // Wraps the index; for example, position 5 with a count of 3 selects child 2.
            position = position % count;
            currentPosition = currentPosition % count;
        }

        // getChildAt returns null for an index out of range, such as a negative one, so these
        // checks skip the change.
        if (currentPosition >= 0 && getChildAt(currentPosition) != null)
            getChildAt(currentPosition).setSelected(false);
        if (getChildAt(position) != null)
            getChildAt(position).setSelected(true);
        this.currentPosition = position;
    }

    @Override
    public void onProgress(float progress, float total, boolean isEnd) {
        // Truncates the progress, so 2.7 selects child 2; total and isEnd are not used.
        setPosition((int) progress);
    }
}
