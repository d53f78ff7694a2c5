/*
 * Shows one course the user joined and opens that course when it is tapped. The constructor
 * inflates the row, rounds the image corners, attaches the click listener and fills the row
 * through Reload, which can be called again to reuse the row for another course. setFirstItem
 * hides the top divider. The bottom divider is protected, so subclasses can control it.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * One joined course row (70dp): image, title, length and how often the user finished it. Tapping it
 * opens the course page.
 */
public class UIUserJoinCourseItem extends IxtetecRelativeLayout {
    private IxtetecCircleImageView mViewImg;
    private TextView mViewTitle;
    private TextView mViewDesc;
    private View mViewTopLine;
    protected View mViewBottomLine;

    private CourseData mCourse;

    public UIUserJoinCourseItem(FragmentActivity context, IxtetecFragment owner, CourseData course) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_userjoincourse_item, null);
        addView(mView);

        mViewImg = mView.findViewById(R.id.userjoin_item_img);
        mViewTitle = mView.findViewById(R.id.userjoin_item_title);
        mViewDesc = mView.findViewById(R.id.userjoin_item_desc);
        mViewTopLine = mView.findViewById(R.id.userjoin_item_top_line);
        mViewBottomLine = mView.findViewById(R.id.userjoin_item_bottom_line);

        mViewImg.setDrawableRadius(DisplayUtils.dip2px(5));
        mView.setOnClickListener(OnClick);

        // Runs after every view lookup, because Reload writes into those fields.
        Reload(course);
    }

    /**
     * A null course clears mCourse, so taps do nothing, but the previous texts and image stay on
     * screen.
     */
    public void Reload(CourseData course) {
        mCourse = course;
        if (mCourse == null)
            return;

        mViewTitle.setText(mCourse.title);
        // The description format receives the course minutes first and then the finish count.
        mViewDesc.setText(mContext.getResources().getString(R.string.ixtetec_userjoin_item_desc,
                mCourse.min, mCourse.successNum));
        VolleyHttp.loadImage(mViewImg, mCourse.img);
    }

    /** 第一项不显示顶部分隔线 **/
    public void setFirstItem(boolean b) {
        // GONE also drops the divider's height, so the first row sits flush with whatever is above
        // it.
        mViewTopLine.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCourse == null)
                return;
            FragmentCourse f = new FragmentCourse();
            Bundle bundle = new Bundle();
            // FragmentCourse has to read the id under this same "courseId" key.
            bundle.putInt("courseId", mCourse.courseId);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
}
