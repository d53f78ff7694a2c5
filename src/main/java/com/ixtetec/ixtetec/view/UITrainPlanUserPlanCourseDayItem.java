/*
 * Shows one planned course as a row inside the day card, with its image, title, length in minutes
 * and an icon that is either a lock or a done mark. Load takes the lock flag and a UserPlanCourse,
 * looks up the course in LogicSport by id, and fills the views. Tapping a locked row shows a tip.
 * Tapping an unlocked row whose course was found opens FragmentCourse with the course id and the
 * plan course id. setEnd hides the interval view under the last row.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainPlanUserPlanCourseDayItem extends IxtetecRelativeLayout
{
    private IxtetecCircleImageView mImg;
    private TextView mTitle;
    private TextView mViewTimeLen;
    private ImageView mViewIcon;
    private View mViewInterval;

    /**
     * Load sets this, and it decides both the tap behaviour and the icon.
     */
    private boolean mIsLock;
    private UserPlanCourse mUserPlanCourse;
    /**
     * This is null when LogicSport has no course for the id. In that case a tap on an unlocked row
     * does nothing and no image loads.
     */
    private CourseData mCourse;

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v)
        {
            if(mIsLock)
            {
                Tips.Show(mContext,mContext.getResources().getString(R.string.ixtetec_user_plan_course_day_lock));
            }
            else
            {
                if(mCourse == null)
                    return;

                FragmentCourse f = new FragmentCourse();
                Bundle arg = new Bundle();
                arg.putInt("courseId", mCourse.courseId);
                // mUserPlanCourse is set here, because Load assigns it before the lookup that
                // makes mCourse non-null.
                arg.putLong("planCourseId", mUserPlanCourse.userPlanCourseId);
                f.setArguments(arg);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }

        }
    };
    public UITrainPlanUserPlanCourseDayItem(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_user_plan_course_day_item, null);
        this.addView(mView);

        findView();
        init();
    }
    private void findView()
    {
        mImg = mView.findViewById(R.id.user_plan_course_day_item_img);
        mTitle = (TextView) mView.findViewById(R.id.user_plan_course_day_item_title);
        mViewTimeLen = (TextView) mView.findViewById(R.id.user_plan_course_day_item_time_len);
        mViewIcon = (ImageView) mView.findViewById(R.id.user_plan_course_day_item_icon);
        mViewInterval = mView.findViewById(R.id.user_plan_course_day_item_in);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        mImg.setDrawableRadius(DisplayUtils.dip2px(5));
    }

    public void Load(boolean isLock, final UserPlanCourse userPlanCourse)
    {
        mIsLock = isLock;
        // The icon is set before the null check, so the lock state shows even without a course.
        mViewIcon.setImageResource(isLock?R.drawable.ixtetec_plan_course_lock:R.drawable.ixtetec_plan_course_suc);

        if(userPlanCourse == null)
            return;

        mUserPlanCourse = userPlanCourse;
        // If the lookup fails, the title and length keep the values from any earlier Load of this
        // reused row.
        mCourse = LogicMgr.Get(LogicSport.class).GetCourse(mUserPlanCourse.courseId);
        if(mCourse == null)
            return;

        mTitle.setText(mCourse.title);
        mViewTimeLen.setText(String.format(mContext.getResources().getString(R.string.ixtetec_min),mCourse.min));
        // The icon is tinted ixtetec_app_light for an unlocked course with isFinish 1, and white
        // otherwise, including every locked course.
        if(mIsLock == false && mUserPlanCourse.isFinish == 1)
            mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        else
            mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_white));

        // Delayed so the image view has been measured
        mImg.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // A later Load whose lookup fails can make mCourse null before this runs.
                if(mCourse == null)
                    return;
                int w = mImg.getMeasuredWidth();
                // Requests the image at twice the measured width.
                VolleyHttp.loadImageWithWidth(mImg, mCourse.img, w*2);
            }
        },100);

    }

    public void setEnd(boolean b)
    {
        // Passing true hides the interval view, and the day card passes true only for its final
        // row.
        mViewInterval.setVisibility(b?View.GONE:View.VISIBLE);
    }
}
