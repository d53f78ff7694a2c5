package com.ixtetec.ixtetec.view;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

/**
 * One course row of a plan day in the plan preview (a UICourseRecommendItem card).
 */
public class UITrainPlanCourseDayItem extends UICourseRecommendItem {
    public UITrainPlanCourseDayItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
    }

    public void setEnd(boolean b) {
        lastItem(b);
    }
}
