package com.ixtetec.ixtetec.view;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

/**
 * One course row of a tag page of the course list (a UICourseRecommendItem card).
 */
public class UICourseListItem extends UICourseRecommendItem {
    public UICourseListItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
    }

    public void setLastItem(boolean b) {
        lastItem(b);
    }
}
