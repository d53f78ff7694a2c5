/*
 * A card showing the latest heart rate for today, the resting and maximum rates, and a dial;
 * tapping it opens the heart-rate screen. SetHeartRateData loads today's AllData from LogicMine,
 * then the brief and the detail from LogicState. It runs at construction and again whenever a
 * listener reports a relevant change. The shown numbers animate from their current values to the
 * new targets over 600 ms. Listeners are registered in init and removed in onDetachedFromWindow.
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
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecInstrumentView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Map;

public class UIHeartRate extends IxtetecRelativeLayout {
    private IxtetecInstrumentView mViewInstrument;
    private TextView mViewNum;
    private TextView mViewInfo1;
    private TextView mViewInfo2;

    private AllData mLastDayData = null;
    private HeartRateDataBrief mUserHeartBrief;
    private HeartRateData mUserHeartInfo;

    /**
     * The values currently on screen. Each new animation starts from these, so an update continues
     * from whatever is showing.
     */
    private int mCurNum = 0;
    private int mCurSta = 0;
    private int mCurMax = 0;

    /**
     * The targets of the latest animation: the newest sample, the maximum rate and the resting
     * rate.
     */
    private int mEndNum = 0;
    private int mEndSta = 0;
    private int mEndMax = 0;

    public UIHeartRate(FragmentActivity context, IxtetecFragment parentFragment) {
        super(context, parentFragment);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_heart_rate, null);
        addView(mView);

        findView();
        init();
    }

    private void findView(){
        mViewInstrument = mView.findViewById(R.id.state_hr_instrument);
        mViewNum = mView.findViewById(R.id.state_hr_num);
        mViewInfo1 = mView.findViewById(R.id.state_hr_info1);
        mViewInfo2 = mView.findViewById(R.id.state_hr_info2);
    }
    private void init(){
        mView.setOnClickListener(OnHeartRate);

        mViewInstrument.drawDialEnable(false);
        mViewInstrument.setInCircleWidth(DisplayUtils.dip2px(6));
        mViewInstrument.setStartAngle(30);
        mViewInstrument.setAllAngle(240+60);
        int[] c = {ContextCompat.getColor(mContext, R.color.ixtetec_state_hr_circel1),
                ContextCompat.getColor(mContext, R.color.ixtetec_state_hr_circel2),
                ContextCompat.getColor(mContext, R.color.ixtetec_state_hr_circel3)};
        mViewInstrument.setColor_progresss(c);

        // These placeholders stay until SetHeartRateData finds data, because it returns early
        // without touching the views when any lookup fails.
        mViewNum.setText("--");
        mViewInstrument.setProgress(0);

        mViewInfo1.setText("--");
        mViewInfo2.setText("--");

        // Both listeners use the class name as their key.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());

        SetHeartRateData();
    }
    private LogicState.Listener mStateListener = new LogicState.Listener(){
        @Override
        public void GetHeartRateRet(int errorCode, String errorMsg, long id) {
            if(errorCode == 0 &&
                    (mUserHeartInfo == null || mUserHeartInfo.dataId == id)){
                SetHeartRateData();
            }
        }

        @Override
        public void GetHeartRateBriefRet(int errorCode, String errorMsg,
                                         Map<Long, Boolean> infos) {
            // A brief reply only triggers a refresh before any detail has been loaded.
            if(errorCode == 0 && mUserHeartInfo == null){
                SetHeartRateData();
            }
        }

        @Override
        public void UpdateHeartRateRet(int errorCode, String errorMsg, long id) {
            if(errorCode == 0){
                SetHeartRateData();
            }
        }
    };
    private LogicMine.Listener mMineListener = new LogicMine.Listener(){
        @Override
        public void GetAllDataRet(boolean isSuc, int reqIdx, Map<Long, AllData> allDatas) {
            // Only the first entry in the map is checked. If nothing is cached, or that entry's
            // date is newer than the cached day, the cache is dropped and reloaded for today.
            if (isSuc && !allDatas.isEmpty()) {
                AllData data = allDatas.values().iterator().next();
                if(mLastDayData == null || data.date > mLastDayData.date) {
                    mLastDayData = null;
                    SetHeartRateData();
                }
            }
        }
    };

    private void SetHeartRateData() {
        // Formatting the server time as yyyy-MM-dd and parsing it back drops the time of day,
        // giving the start of today, which is used as the AllData lookup key.
        long nowDate = DateUtils.GetCurServerDate();
        String nowDateStr = DateUtils.TimeToDate("yyyy-MM-dd", nowDate);
        long today = DateUtils.DateToTime("yyyy-MM-dd", nowDateStr);

        mLastDayData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(today);
        // A heartData of -1 marks a day with no heart-rate data.
        if (mLastDayData == null || mLastDayData.heartData == -1L) {
            return;
        }
        mUserHeartBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(
                mLastDayData.heartData);
        if(mUserHeartBrief == null) {
            return;
        }

        mUserHeartInfo = LogicMgr.Get(LogicState.class).GetHeartRate(mUserHeartBrief.dataId);
        if(mUserHeartInfo == null){
            return;
        }
        // The last sample in the detail is taken as the current rate.
        HeartRateData.Data data = mUserHeartInfo.GetData(mUserHeartInfo.GetDataSize() - 1);
        mEndNum = data.heartRate;
        mEndMax = mUserHeartBrief.maxRate;
        mEndSta = mUserHeartBrief.staticRate;

        // The start values are captured when the animation is created, and each frame interpolates
        // linearly from them to the targets. For example, going from 60 to 80 at interpolatedTime
        // 0.5 gives 70.
        Animation animInfo = new Animation(){
            private int startNum = mCurNum;
            private int startMax = mCurMax;
            private int startSta = mCurSta;
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mCurNum = (int) (startNum + (mEndNum - startNum) * interpolatedTime);
                mCurSta = (int) (startSta + (mEndSta - startSta) * interpolatedTime);
                mCurMax = (int) (startMax + (mEndMax - startMax) * interpolatedTime);

                if(mCurNum > 0) {
                    mViewNum.setText(String.valueOf(mCurNum));
                }else {
                    mViewNum.setText("--");
                }
                mViewInfo1.setText(mCurSta>0?String.valueOf(mCurSta):"--");
                mViewInfo2.setText(mCurMax>0?String.valueOf(mCurMax):"--");
                // Maps 40 to 210 bpm onto 0 to 100 using integer division, then clamps. For
                // example, 125 gives (85*100)/170 = 50, 30 gives 0 and 230 gives 100.
                mViewInstrument.setProgress(Math.max(Math.min(((mCurNum - 40) * 100) / 170, 100), 0));
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animInfo.setDuration(600);
        // Cancels any animation still running so that only the new one updates the views.
        mView.clearAnimation();
        mView.startAnimation(animInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }

    /**
     * Set on the whole card in init, so a tap anywhere on it adds FragmentHeartRateMain to the
     * actmain_fragments container through the owner.
     */
    private IxtetecOnMultiClickListener OnHeartRate = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentHeartRateMain f = new FragmentHeartRateMain();
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
}
