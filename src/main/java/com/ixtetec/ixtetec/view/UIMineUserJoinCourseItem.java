package com.ixtetec.ixtetec.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * One row of Mine > my courses (a UIUserJoinCourseItem row with a bottom line between rows).
 */
public class UIMineUserJoinCourseItem extends UIUserJoinCourseItem {
    public UIMineUserJoinCourseItem(FragmentActivity context, FragmentMineCourseJoins owner) {
        super(context, owner, null);
        setFirstItem(true);
    }

    /** 最后一项不显示底部分隔线 **/
    public void setLastItem(boolean b) {
        mViewBottomLine.setVisibility(b ? View.GONE : View.VISIBLE);
    }
}
