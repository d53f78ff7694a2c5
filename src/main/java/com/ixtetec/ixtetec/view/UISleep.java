/*
 * Shows the current day's sleep summary as a dial, a duration in hours and minutes, a score label
 * and a tip, and opens the sleep detail fragment when tapped. ShowLastnightSleepData fetches the
 * day's AllData record from LogicMine, then the SleepDataBrief from LogicState, and caches both in
 * fields so later calls reuse them. The state and mine listeners clear one or both caches and call
 * it again when new data arrives. Tip texts are requested per score category and cached in
 * mTipsMap as replies come back.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecInstrumentView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class UISleep extends IxtetecRelativeLayout {
    private IxtetecInstrumentView mViewInstrument;
    private TextView mViewHour;
    private TextView mViewMin;
    private TextView mViewSleepScore;
    private TextView mViewTips;
    private TextView mViewTimeTitle;


    private AllData mAllData = null;
    private SleepDataBrief mDataBrief = null;
    /**
     * Tip text cache keyed by score category: 0 means no data, 1 to 4 follow the duration bands in
     * ShowLastnightSleepData.
     */
    private Map<Integer,String> mTipsMap = new HashMap<>();
    /**
     * Category of the most recent tip request; GetSleepTipRet stores the reply under this key, so
     * it assumes the reply matches the last request sent.
     */
    private int mTipsIndex = 0;
    /**
     * Minutes and dial progress currently shown; each new animation starts from these, so a
     * refresh animates on from the last drawn values rather than from zero.
     */
    private int mCurTime = 0;
    private int mCurPro = 0;
    /**
     * Target minutes and progress that the animation moves toward.
     */
    private int mEndTime = 0;
    private int mEndPro = 0;

    public UISleep(FragmentActivity con, IxtetecFragment owner){
        super(con,owner);

        mView=LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sleep,null);
        addView(mView);
        findView();
        init();
    }
    private void findView(){
        mViewInstrument = mView.findViewById(R.id.state_sleep_instrument);
        mViewHour = mView.findViewById(R.id.state_sleep_time_hour);
        mViewMin = mView.findViewById(R.id.state_sleep_time_min);
        mViewSleepScore = mView.findViewById(R.id.state_sleep_num);
        mViewTips = mView.findViewById(R.id.state_sleep_tips);
        mViewTimeTitle = mView.findViewById(R.id.state_sleep_time_title);
    }
    private void init(){
        // Tapping anywhere on the card opens the sleep detail screen.
        mView.setOnClickListener(OnSleep);

        mViewInstrument.drawDialEnable(false);
        mViewInstrument.setInCircleWidth(DisplayUtils.dip2px(6));
        // The dial starts at 30 degrees and sweeps 300, which leaves a 60-degree gap.
        mViewInstrument.setStartAngle(30);
        mViewInstrument.setAllAngle(300);

        int[] color = {ContextCompat.getColor(mContext,R.color.ixtetec_state_sleep_circel1),
                ContextCompat.getColor(mContext,R.color.ixtetec_state_sleep_circel2),
                ContextCompat.getColor(mContext,R.color.ixtetec_state_sleep_circel3)};
        mViewInstrument.setColor_progresss(color);
        // Placeholders show until ShowLastnightSleepData or a listener fills in real values.
        mViewSleepScore.setText("--");
        mViewTips.setText("");
        mViewHour.setText("--");
        mViewMin.setText("--");
        mViewInstrument.setProgress(0);
        // Listeners are registered under the class name and removed again in onDetachedFromWindow.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener,this.getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,this.getClass().getName());

        ShowLastnightSleepData();
    }
    private void ShowLastnightSleepData(){
        // The record is looked up only when none is cached; the listeners null it to force a new
        // lookup.
        if (mAllData == null){
            // Formatting the server time as a date and parsing it back gives the timestamp at the
            // start of the current day, which is the key GetAllDataByDate expects.
            String today_str = DateUtils.TimeToDate("yyyy-MM-dd",DateUtils.GetCurServerDate());
            long tody_long = DateUtils.DateToTime("yyyy-MM-dd",today_str);
            mAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(tody_long);
            // Rejects a missing record, one from another day, or one whose sleepData is -1, then
            // shows placeholders and the category 0 tip.
            if (mAllData == null ||
                    DateUtils.GetDifDay(mAllData.date,DateUtils.GetCurServerDate())!=0 ||
                    mAllData.sleepData == -1){
                mAllData = null;
                mViewSleepScore.setText("--");
                mViewHour.setText("--");
                mViewMin.setText("--");
                mViewInstrument.setProgress(0);
                mViewTimeTitle.setText(R.string.ixtetec_sleep_lastnight);
                // A cached tip is shown at once; otherwise the tip view is blanked and category 0
                // is requested, and the reply arrives in GetSleepTipRet.
                if (mTipsMap.containsKey(0))
                    mViewTips.setText(mTipsMap.get(0));
                else {
                    mViewTips.setText("");
                    mTipsIndex = 0;
                    LogicMgr.Get(LogicState.class).SendGetSleepTip(0);
                }
                return;
            }
        }
        if (mDataBrief == null){
            // The brief can be null if LogicState has not loaded it yet; GetSleepBriefRet triggers
            // a retry later.
            mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
            if (mDataBrief == null) {
                mViewSleepScore.setText("--");
                mViewHour.setText("--");
                mViewMin.setText("--");
                mViewInstrument.setProgress(0);
                mViewTimeTitle.setText(R.string.ixtetec_sleep_lastnight);
                if (mTipsMap.containsKey(0))
                    mViewTips.setText(mTipsMap.get(0));
                else {
                    mViewTips.setText("");
                    mTipsIndex = 0;
                    LogicMgr.Get(LogicState.class).SendGetSleepTip(0);
                }
                return;
            }
        }
        // Brief states 4 and 5 switch the title to the alternate string resource; every other
        // state uses the normal title.
        if (mDataBrief.state == 5 || mDataBrief.state == 4)
            mViewTimeTitle.setText(R.string.ixtetec_sleep_lastnight_handring_err);
        else
            mViewTimeTitle.setText(R.string.ixtetec_sleep_lastnight);
        // Equal begin and end means a zero-length record, so placeholders are shown and the record
        // cache is cleared.
        if (mDataBrief.begin == mDataBrief.end){
            mAllData = null;
            mViewSleepScore.setText("--");
            mViewHour.setText("--");
            mViewMin.setText("--");
            mViewInstrument.setProgress(0);
            if (mTipsMap.containsKey(0))
                mViewTips.setText(mTipsMap.get(0));
            else {
                mViewTips.setText("");
                mTipsIndex = 0;
                LogicMgr.Get(LogicState.class).SendGetSleepTip(0);
            }
            return;
        }
        // Converts sleepLen to minutes, for example 27000 becomes 450, which falls in the 420 to
        // 510 band and scores 100.
        mEndTime = mDataBrief.sleepLen/60;
        // Between 7 h and 8 h 30 min inclusive gives the top score label and a full dial.
        if (mEndTime>=420 && mEndTime<=510){
            mViewSleepScore.setText(R.string.ixtetec_state_sleep_score1);
            mEndPro = 100;
            if (mTipsMap.containsKey(1))
                mViewTips.setText(mTipsMap.get(1));
            else{
                mTipsIndex = 1;
                LogicMgr.Get(LogicState.class).SendGetSleepTip(1);
            }
        }else if (mEndTime > 510 || mEndTime >= 360){
            mViewSleepScore.setText(R.string.ixtetec_state_sleep_score2);
            mEndPro = 75;
            if (mTipsMap.containsKey(2))
                mViewTips.setText(mTipsMap.get(2));
            else{
                mTipsIndex = 2;
                LogicMgr.Get(LogicState.class).SendGetSleepTip(2);
            }
        }else if (mEndTime >= 300){
            mViewSleepScore.setText(R.string.ixtetec_state_sleep_score3);
            mEndPro = 25;
            if (mTipsMap.containsKey(3))
                mViewTips.setText(mTipsMap.get(3));
            else{
                mTipsIndex = 3;
                LogicMgr.Get(LogicState.class).SendGetSleepTip(3);
            }
        }else{
            mViewSleepScore.setText(R.string.ixtetec_state_sleep_score4);
            mEndPro = 0;
            if (mTipsMap.containsKey(4))
                mViewTips.setText(mTipsMap.get(4));
            else{
                mTipsIndex = 4;
                LogicMgr.Get(LogicState.class).SendGetSleepTip(4);
            }
        }
        // Drives the hour, minute and dial views directly from the transformation callback instead
        // of transforming the view, tweening over 600 ms from the values captured when the
        // animation is created.
        Animation anim_info = new Animation() {
            private int startTime = mCurTime;
            private int startPro = mCurPro;
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear tween: from 0 toward 450 at interpolatedTime 0.5 gives 225, shown as 3
                // hours and 45 minutes.
                mCurTime = (int)(startTime + (mEndTime-startTime)*interpolatedTime);
                mCurPro = (int)(startPro+(mEndPro-startPro)*interpolatedTime);

                mViewHour.setText(String.valueOf(mCurTime/60));
                mViewMin.setText(String.valueOf(mCurTime%60));
                mViewInstrument.setProgress(mCurPro);
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim_info.setDuration(600);
        // Clears any running animation so the new one is the only one updating the views.
        mView.clearAnimation();
        mView.startAnimation(anim_info);
    }

    private IxtetecOnMultiClickListener OnSleep = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSleepMain2 fragment_sleep = new FragmentSleepMain2();
            // Adds the sleep detail fragment into the activity's main fragment container through
            // the owning fragment.
            mOwner.AddFragment(R.id.actmain_fragments,fragment_sleep);
        }
    };
    private LogicState.Listener mStateListener = new LogicState.Listener(){
        @Override
        public void GetSleepRet(int ret, String msg, long data_time) {
            // Redraws only when the returned data_time matches the cached brief's dataId, reusing
            // that brief.
            if (ret!=0) return;
            if (mDataBrief != null && mDataBrief.dataId == data_time)
                ShowLastnightSleepData();
        }
        @Override
        public void GetSleepBriefRet(int ret, String msg, Map<Long,Boolean> check_tids) {
            if (ret!=0) return;
            if (mAllData == null) return;
            // Drops the cached brief when the refreshed id set includes the current record, so it
            // is fetched again.
            if (check_tids.containsKey(mAllData.sleepData)) {
                mDataBrief = null;
                ShowLastnightSleepData();
            }
        }
        @Override
        public void UpdateSleepRet(int ret, String msg, long dataId) {
            if (ret!=0) return;
            if (mAllData == null) return;
            // After an edit to the shown record, the brief is discarded and rebuilt.
            if (mAllData!=null && dataId == mAllData.sleepData){
                mDataBrief = null;
                ShowLastnightSleepData();
            }
        }
        @Override
        public void GetSleepTipRet(String tips) {
            // Empty or null replies are ignored, which leaves the category uncached so a later
            // call requests it again.
            if (tips == null || tips.equals("")) return;
            mTipsMap.put(mTipsIndex,tips);
            mViewTips.setText(tips);
        }
    };
    private LogicMine.Listener mMineListener = new LogicMine.Listener(){
        @Override
        public void GetAllDataRet(boolean suc, int month, java.util.Map<Long,AllData> alldatas) {
            // Any non-empty successful load clears both caches, so the day's record and brief are
            // looked up again.
            if (suc == true && alldatas.isEmpty() == false) {
                mAllData = null;
                mDataBrief = null;
                ShowLastnightSleepData();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters both listeners so callbacks stop reaching this detached view.
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }
}
