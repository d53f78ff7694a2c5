/*
 * Shows one recommended course as a card, filled from the first id in LogicSport's recommendation
 * list with title, step count, calories, join count, level, image and an interactive flag. The
 * first load is posted to run after construction, and a LogicSport listener registered in init and
 * removed on detach reloads the card when recommendations arrive or when the shown course's join
 * state changes. mCourse is shared by loading, the listener and the click handler. A tap opens
 * FragmentCourse for that course, and does nothing while no course is loaded.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UIStateRecommandCourse extends IxtetecRelativeLayout {

    // 视图控件
    private RelativeLayout mViewRoot;
    private IxtetecCircleImageView mViewImage;
    private TextView mViewName;
    private RelativeLayout mViewFlag;
    private TextView mViewStep;
    private TextView mViewBurning;
    private TextView mViewJoin;
    private TextView mViewLevels;

    // 数据
    private CourseData mCourse;


    public UIStateRecommandCourse(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);

        // Inflated with no parent and then added, so findView can only run after this to find the
        // children inside mView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_state_recommand_course, null);
        addView(mView);

        findView();
        // init must follow findView because it sets the listener, radius and flag on the views
        // found there.
        init();
    }

    private void findView()
    {
        mViewImage = mView.findViewById(R.id.state_recommand_course_image);
        mViewName = mView.findViewById(R.id.state_recommand_course_name);
        mViewFlag = mView.findViewById(R.id.state_recommand_course_flag);
        mViewStep = mView.findViewById(R.id.state_recommand_course_step);
        mViewBurning = mView.findViewById(R.id.state_recommand_course_burning);
        mViewJoin = mView.findViewById(R.id.state_recommand_course_join_num);
        mViewLevels = mView.findViewById(R.id.state_recommand_course_level);
        mViewRoot = mView.findViewById(R.id.state_recommand_course_root);
    }

    private void init()
    {
        mViewRoot.setOnClickListener(OnClick);

        mViewImage.setDrawableRadius(10);
        mViewFlag.setVisibility(View.INVISIBLE);

        // Posting defers the first load to the view's message queue, so it runs after the
        // constructor has returned.
        mView.post(new Runnable() {
            @Override
            public void run() {
                setRecommandInfo();
            }
        });

        // Keyed by toString() of this instance; onDetachedFromWindow removes the same listener.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
    }


    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }


    // 设置数据
    private void setRecommandInfo()
    {
        // Only the first id is used; a null or empty list returns early and leaves the card as it
        // was.
        ArrayList<Integer> data = LogicMgr.Get(LogicSport.class).GetSportRecommendCourseByType(9999);
        if (data == null || data.isEmpty()) {
            return;
        }

        mCourse = LogicMgr.Get(LogicSport.class).GetCourse(data.get(0));
        LoadCourse();
    }


    private void LoadCourse()
    {
        if (mCourse == null) {
            return;
        }

        float nameW = mViewName.getPaint().measureText(mCourse.title);
        ViewGroup.LayoutParams lp = mViewName.getLayoutParams();
        // Caps the name width at screen width minus 103 dp: if dip2px(103) gives 309 on a 1080 px
        // screen, maxW is 771, so a title measuring 900 px gets 771 and one measuring 400 px gets
        // 400.
        int maxW = DisplayUtils.screenWidth - DisplayUtils.dip2px(103);
        lp.width = (nameW > maxW) ? maxW : (int)nameW;
        mViewName.setText(mCourse.title);

        mViewStep.setText(String.format(Locale.getDefault(),"%d%s", mCourse.stepNum, mContext.getResources().getString(R.string.ixtetec_state_recommand_step)));
        mViewBurning.setText(String.format(Locale.getDefault(),"%d%s", mCourse.burning, mContext.getResources().getString(R.string.ixtetec_calorie)));
        mViewJoin.setText(String.format(mContext.getResources().getString(R.string.ixtetec_join_num), mCourse.joinNum));
        mViewLevels.setText(mCourse.levelType);

        // The image loads 500 ms later, and the runnable reads mCourse when it runs, so a course
        // replaced in that gap loads the newer image.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImage(mViewImage, mCourse.img);
            }
        }, 500);

        // The flag is shown only for interactiveType 1; every other value hides it.
        if (mCourse.interactiveType == 1) {
            mViewFlag.setVisibility(View.VISIBLE);
        } else {
            mViewFlag.setVisibility(View.INVISIBLE);
        }
    }


    // 课程数据更新
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetSportRecommendCourse(int code, String tip) {
            if (code != 0) {
                return;
            }

            setRecommandInfo();
        }

        @Override
        public void OnChangeJoinCourse(int code, String tip, Map<Integer, Boolean> courseId) {
            if (code != 0) {
                return;
            }

            // Ignores updates that do not include the shown course's id, then re-fetches that
            // course so LoadCourse redraws its current values.
            if (mCourse == null || !courseId.containsKey(mCourse.courseId)) {
                return;
            }

            mCourse = LogicMgr.Get(LogicSport.class).GetCourse(mCourse.courseId);
            LoadCourse();
        }
    };



    // 监听 Click
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCourse == null) {
                return ;
            }

            // The fragment gets the course id under the "courseId" argument and is added by the
            // owner to the actmain_fragments container.
            FragmentCourse f = new FragmentCourse();
            Bundle bundle = new Bundle();
            bundle.putInt("courseId", mCourse.courseId);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

}
