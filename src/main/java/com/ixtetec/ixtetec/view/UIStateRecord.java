/*
 * Shows today's total calories and active minutes, summing the step brief and every sport brief
 * listed in today's AllData record. UpdateRecordData looks up today by server date through
 * LogicMine, adds up what LogicState and LogicSport return, and hands the totals to showInfo.
 * showInfo animates both text views from the values on screen to the new ones over 600 ms.
 * Listeners on LogicState, LogicMine and LogicSport, registered in init and removed on detach,
 * call UpdateRecordData again. mLastDay caches today's record between these calls. A tap opens
 * FragmentStateRecordMain.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Map;

public class UIStateRecord extends IxtetecRelativeLayout
{


    // View
    private TextView mViewBurning;
    private TextView mViewTimeLen;
    /**
     * Null while today has no record; the step and mine listeners then refresh on any result, and
     * the sport listener has no ids to match.
     */
    private AllData mLastDay = null;


    /**
     * Values now on screen, rewritten every animation frame so that a new animation starts where
     * the last one stopped.
     */
    private int mCurBurning = 0;
    private int mCurMin = 0;
    /**
     * Targets of the running animation, set by showInfo.
     */
    private int mEndBurning = 0;
    private int mEndMin = 0;

    public UIStateRecord(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // 添加视图
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_user_state_record, null);
        addView(mView);

        findView();
        init();
    }

    private void findView()
    {
        mViewBurning = mView.findViewById(R.id.state_record_burning);
        mViewTimeLen = mView.findViewById(R.id.state_record_timeLen);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        // The first fill also sets mLastDay, which the listeners rely on.
        UpdateRecordData();
    }


    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }


    // 步数数据更新
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void UpdateStepRet(int code, String msg, long infoId) {
            // Refreshes on success, or on any code while no record for today is cached.
            if (code == 0 || mLastDay == null) {
                UpdateRecordData();
            }
        }

        @Override
        public void GetStepBriefRet(int code, String msg, Map<Long, Boolean> infoId) {
            if (code == 0 || mLastDay == null) {
                UpdateRecordData();
            }
        }
    };


    // 用户数据更新
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean mine, int count, Map<Long, AllData> allData) {
            if (mine) {
                if (allData == null || allData.isEmpty()) {
                    return ;
                }

                // Only the first value the map's iterator yields is checked for a newer date.
                AllData data  = allData.values().iterator().next();
                // Refreshes when nothing is cached, count is -1, the result holds the cached date,
                // or that first entry has step data and a later date; for example, with date D
                // cached, a result holding only D+1 with stepData other than -1 triggers it.
                if (mLastDay == null || count == -1 || allData.get(mLastDay.date) != null || (data.stepData != -1 && data.date > mLastDay.date)) {
                    // The cache is cleared here, and UpdateRecordData sets it again from
                    // LogicMine.
                    mLastDay = null;
                    UpdateRecordData();
                }
            }
        }
    };


    // 运动数据更新
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {

        @Override
        public void GetSportBriefRet(int code, String tip, Map<Long, Boolean> infoIds) {
            if (code != 0) {
                return ;
            }

            // Without a cached day there is no list of sport ids to match the changed briefs
            // against.
            if (infoIds == null || mLastDay == null) {
                return ;
            }

            // Refreshes at most once per callback, as soon as any changed id belongs to today's
            // sports.
            for (long id : mLastDay.sportData) {
                if (infoIds.containsKey(id)) {
                    UpdateRecordData();
                    break;
                }
            }
        }
    };


    // 活动数据
    private void UpdateRecordData()
    {
        int burning = 0;
        int timeLen = 0;
        // Turning the server time into a yyyy-MM-dd string and back drops the time of day, so cur
        // is the date-only key GetAllDataByDate is queried with.
        String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long cur = DateUtils.DateToTime("yyyy-MM-dd", date);
        mLastDay = LogicMgr.Get(LogicMine.class).GetAllDataByDate(cur);
        // No record for today animates both values to 0.
        if (mLastDay == null) {
            showInfo(burning, timeLen);
            return ;
        }

        // A stepData of -1 is skipped, and a missing brief adds nothing; step 1200 s/80 plus
        // sports 600 s/50 and 300 s/20 total 2100 s and 150.
        if (mLastDay.stepData != -1) {
            StepDataBrief stepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mLastDay.stepData);
            if (stepBrief != null) {
                timeLen += stepBrief.timeLen;
                burning += stepBrief.burning;
            }
        }

        for (long id : mLastDay.sportData) {
            SportDataBrief sportBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
            if (sportBrief == null) {
                continue;
            }

            timeLen += sportBrief.timeLen;
            burning += sportBrief.burning;
        }

        showInfo(burning, timeLen);
    }


    // 活动动画
    private void showInfo(int burning, int timeLen)
    {
        // Seconds become whole minutes by integer division: 2100 gives 35, and 119 gives 1.
        mEndMin = timeLen / 60;
        mEndBurning = burning;

        // 动画
        Animation animInfo = new Animation() {
            // Start values are copied when the animation is created, so frames interpolate from
            // what was shown at that moment.
            private int startMin = mCurMin;
            private int startBurning = mCurBurning;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear step per frame: from 10 to 35 minutes at interpolatedTime 0.4 gives 20.
                int curMin = (int)(startMin + (mEndMin - startMin) * interpolatedTime);
                int curBurning = (int)(startBurning + (mEndBurning - startBurning) * interpolatedTime);

                mCurMin = curMin;
                mCurBurning = curBurning;
                mViewBurning.setText(String.valueOf(mCurBurning));
                mViewTimeLen.setText(String.format(mContext.getResources().getString(R.string.ixtetec_min), mCurMin));
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animInfo.setDuration(600);
        // Cancels any running animation before starting the new one, so only one writes the fields
        // at a time.
        mView.clearAnimation();
        mView.startAnimation(animInfo);
    }


    // 监听 Click
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            FragmentStateRecordMain f = new FragmentStateRecordMain();
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

}
