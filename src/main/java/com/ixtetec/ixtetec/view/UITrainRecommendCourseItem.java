package com.ixtetec.ixtetec.view;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

/**
 * One course row of the train tab's recommendation (a UICourseRecommendItem card).
 */
public class UITrainRecommendCourseItem extends UICourseRecommendItem {
    public UITrainRecommendCourseItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
    }

    public void setEnd(boolean b) {
        lastItem(b);
    }
}
