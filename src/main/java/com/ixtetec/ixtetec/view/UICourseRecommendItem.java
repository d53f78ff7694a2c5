/*
 * Shows one course card and opens that course on tap. Load stores the CourseData and fills the
 * title, the level-length-calories line, the interactive flag and the image. lastItem switches the
 * gap view. The click handler builds a FragmentCourse whose arguments hold the stored courseId and
 * adds it to the main fragment container.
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

import java.util.Locale;

/**
 * One recommended course card (115dp, the last 5dp overlapping the next card): image, title, level,
 * length and calories. Tapping it opens the course page.
 */
public class UICourseRecommendItem extends IxtetecRelativeLayout {
    private IxtetecCircleImageView mViewImg;
    private TextView mViewTitle;
    private TextView mViewDesc;
    private View mViewFlag;
    private View mViewIn;

    /**
     * Shared by Load and the click handler. If it is null, taps are ignored.
     */
    private CourseData mCourse;

    public UICourseRecommendItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_recommend_item, null);
        addView(mView);

        mViewImg = mView.findViewById(R.id.course_recommend_item_img);
        mViewTitle = mView.findViewById(R.id.course_recommend_item_title);
        mViewDesc = mView.findViewById(R.id.course_recommend_item_desc);
        mViewFlag = mView.findViewById(R.id.course_recommend_item_flag);
        mViewIn = mView.findViewById(R.id.course_recommend_item_in);

        mViewImg.setDrawableRadius(DisplayUtils.dip2px(5));
        mView.setOnClickListener(OnClick);
    }

    /**
     * On null the old text, flag and image stay on screen, but taps stop opening a course.
     */
    public void Load(CourseData course) {
        mCourse = course;
        if (mCourse == null)
            return;

        mViewTitle.setText(mCourse.title);
        // The line joins levelType, the minutes-unit string filled with min, and burning followed
        // by the calorie string, each part separated by " · ".
        mViewDesc.setText(String.format(Locale.getDefault(), "%s · %s · %d%s", mCourse.levelType,
                mContext.getResources().getString(R.string.ixtetec_min_unit, mCourse.min),
                mCourse.burning, mContext.getResources().getString(R.string.ixtetec_calorie)));
        // 互动课程显示标记
        mViewFlag.setVisibility(mCourse.interactiveType == 1 ? View.VISIBLE : View.GONE);
        VolleyHttp.loadImage(mViewImg, mCourse.img);
    }

    /** 最后一张卡片不显示间隔 **/
    public void lastItem(boolean b) {
        // GONE removes the gap's space as well, so the last card has no trailing spacing.
        mViewIn.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCourse == null)
                return;
            FragmentCourse f = new FragmentCourse();
            Bundle bundle = new Bundle();
            // FragmentCourse reads the course from the "courseId" argument, so this key must stay
            // as it is.
            bundle.putInt("courseId", mCourse.courseId);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
}
