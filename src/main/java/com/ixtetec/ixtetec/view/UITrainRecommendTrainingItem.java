/*
 * Renders one recommendation card showing either a training plan, a course or an action. Each
 * setter fills the title, tag, info line and image, and clears the other two fields when it
 * succeeds. The field left set decides what a tap opens and whether a delayed image load still
 * applies. For a plan, the info line shows progress as days reached out of total days, computed
 * from the stored plan courses and the current server date. The card listens to LogicTrain so a
 * plan card refreshes when the user's plan changes.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UITrainRecommendTrainingItem extends IxtetecRelativeLayout {

    private IxtetecRoundRelativeLayout    mViewRoot;
    private TextView                    mViewTitle;
    private TextView                    mViewTitleShow;
    private TextView                    mViewInfo;
    private IxtetecImageView              mViewImg;
    private View                        mViewIn;

    /**
     * At most one of these three is non-null after a successful setter; it selects the click
     * target.
     */
    private UserPlanData mUserPlan = null;
    private CourseData mCourse = null;
    private ActionData mAction = null;

    public UITrainRecommendTrainingItem(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_training_item, null);
        addView(mView);
        findView();
        init();
    }

    private void findView()
    {
        mViewRoot = (IxtetecRoundRelativeLayout)mView.findViewById(R.id.train_recommend_training_item_root);
        mViewImg = (IxtetecImageView)mView.findViewById(R.id.train_recommend_training_item_img);
        mViewTitle = (TextView)mView.findViewById(R.id.train_recommend_training_item_title);
        mViewInfo = (TextView)mView.findViewById(R.id.train_recommend_training_item_info);
        mViewIn = mView.findViewById(R.id.train_recommend_training_item_in);
        mViewTitleShow = (TextView)mView.findViewById(R.id.train_recommend_training_title_show);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        int radius = DisplayUtils.dip2px(5);
        mViewRoot.setRadius(radius, radius, radius, radius);
        // Stays registered with LogicTrain until the view detaches.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());
    }

    public void setPlan(final UserPlanData userPlanData)
    {
        if(userPlanData == null) return;
        // The plan definition is looked up by planId; if it is not cached, only mUserPlan is
        // cleared and the texts stay as they were.
        final PlanData plan = LogicMgr.Get(LogicTrain.class).getPlans().get(userPlanData.planId);
        if(plan == null) {
            mUserPlan = null;
            return;
        }
        mUserPlan = userPlanData;
        mCourse = null;
        mAction = null;
        mViewTitle.setText(plan.title);
        mViewTitleShow.setText(R.string.ixtetec_plan);
        // The load waits 200 ms so the image view has a measured width, then requests three times
        // that width; it is skipped if the card was switched to a course or action meanwhile.
        mViewImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mUserPlan != null) {
                    VolleyHttp.loadImageWithWidth(mViewImg, plan.img, mViewImg.getMeasuredWidth() * 3);
                }
            }
        }, 200);

        // A missing course list counts as a plan with zero days.
        ArrayList<UserPlanCourse> userPlanCourses = LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(mUserPlan.userPlanId);
        if(userPlanCourses == null) userPlanCourses = new ArrayList<UserPlanCourse>();
        String nowDateStr = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        // Converting to a yyyy-MM-dd string and back cuts the server time down to the start of its
        // day.
        long nowDateTime = DateUtils.DateToTime("yyyy-MM-dd", nowDateStr);
        // Days since the plan began: the millisecond time becomes seconds to match beginDate, then
        // is divided by 86400.
        int index = (int)((nowDateTime / 1000 - mUserPlan.beginDate)/(60*60*24));
        // have counts the plan's day slots, trainNum tracks the current group, and finished says
        // whether the group sitting at slot index is fully done.
        int have = 0;
        int trainNum = -1;
        boolean finished = false;
        // Each new trainNum group takes one slot if it has a real course (courseId != -1), plus
        // its rest and leave days. E.g. with index 2, a group (course, 1 rest day) takes slots 0
        // and 1; a finished group at slot 2 then makes have 3 and index 3, showing 3 of 3.
        for(UserPlanCourse up : userPlanCourses) {
            // When the previous group at index ended finished, index moves forward, so a following
            // group at the next slot is checked too.
            if(trainNum != up.trainNum) {
                if(finished) ++index;
                finished = false;
                if(up.courseId != -1) {
                    if(have == index) {
                        finished = (up.isFinish == 1);
                    }
                    ++have;
                }
                have += up.restDays;
                have += up.leaveDays;
                trainNum = up.trainNum;
            } else if(finished && up.courseId != -1){
                finished = (up.isFinish == 1);
            }
        }
        if(finished) ++index;
        // Clamped so a plan not yet started shows 0 and the count never exceeds the total.
        index = Math.max(index, 0);
        index = Math.min(index, have);
        mViewInfo.setText(String.format(Locale.getDefault(),
                mContext.getResources().getString(R.string.ixtetec_train_training_plan_info), index, have));
    }

    /**
     * Shows a course with its join count; the same delayed image load runs and is dropped if the
     * card no longer shows a course.
     */
    public void setCourse(CourseData courseData)
    {
        if(courseData == null) return;
        mCourse = courseData;
        mUserPlan = null;
        mAction = null;
        mViewTitle.setText(courseData.title);
        mViewTitleShow.setText(R.string.ixtetec_course);
        mViewInfo.setText(String.format(mContext.getResources().getString(R.string.ixtetec_join_num), mCourse.joinNum));
        mViewImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mCourse != null) {
                    VolleyHttp.loadImageWithWidth(mViewImg, mCourse.img, mViewImg.getMeasuredWidth() * 3);
                }
            }
        }, 200);
    }

    /**
     * Shows an action with its join count; its delayed image load is dropped if the card no longer
     * shows an action.
     */
    public void setAction(ActionData actionData)
    {
        if(actionData == null) return;
        mAction = actionData;
        mCourse = null;
        mUserPlan = null;
        mViewTitle.setText(actionData.title);
        mViewTitleShow.setText(R.string.ixtetec_action);
        mViewInfo.setText(String.format(mContext.getResources().getString(R.string.ixtetec_join_num), mAction.joins));
        mViewImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAction != null) {
                    VolleyHttp.loadImageWithWidth(mViewImg, mAction.img, mViewImg.getMeasuredWidth() * 3);
                }
            }
        }, 200);
    }

    /**
     * Only the final card in the list hides mViewIn.
     */
    public void setLastItem(boolean last)
    {
        mViewIn.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
    }

    private LogicTrain.Listener mTrainLister = new LogicTrain.Listener() {
        @Override
        public void UpdateUserPlan() {
            // Only cards currently showing a plan refresh, and they take the current user plan
            // rather than the one they held.
            if(mUserPlan != null) {
                setPlan(LogicMgr.Get(LogicTrain.class).getCurUserPlan());
            }
        }
    };

    /**
     * A plan tap calls gotoPlan when the owner is FragmentTrain, otherwise it opens FragmentPlan
     * with the userPlanId. A course opens FragmentCourse by courseId, and an action opens
     * FragmentHotAction for its actionId.
     */
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(mUserPlan != null) {
                if(mOwner instanceof FragmentTrain) {
                    ((FragmentTrain) mOwner).gotoPlan();
                } else {
                    FragmentPlan fragment = new FragmentPlan();
                    Bundle bundle = new Bundle();
                    bundle.putLong("userPlanId", mUserPlan.userPlanId);
                    fragment.setArguments(bundle);//设置参数
                    mOwner.AddFragment(R.id.actmain_fragments, fragment);
                }

            } else if(mCourse != null) {
                FragmentCourse fragmentCourse = new FragmentCourse();
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", mCourse.courseId);
                fragmentCourse.setArguments(bundle);//设置参数
                mOwner.AddFragment(R.id.actmain_fragments, fragmentCourse);

            } else if(mAction != null) {
                FragmentHotAction fragmentHotAction = FragmentHotAction.getInstance(mAction.actionId, false);
                mOwner.AddFragment(R.id.actmain_fragments, fragmentHotAction);

            }
        }
    };
}
