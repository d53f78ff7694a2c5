/*
 * Shows today's step count with a ring gauge, active minutes, calories, and how far the count is
 * from the step target in UserData. init configures the gauge, shows zeros, wires the step-source
 * icon to a dialog, registers LogicState and LogicMine listeners (removed on detach) and calls
 * UpdateStepData. UpdateStepData reads today's AllData by server date and its step brief. It then
 * animates the number, gauge and texts over 600 ms from the shown values (mCur*) to the brief's
 * values (mEnd*). The listeners re-run it when steps, all-data or user info change, and a tap
 * opens FragmentStepMain.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.databinding.LayoutStepInfoBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecInstrumentView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;
import java.util.Map;

public class UIStateStep extends IxtetecRelativeLayout {

    // 视图控件
    // 环状仪表盘
    private IxtetecInstrumentView mViewInstrument;
    // 步数数字
    private TextView mViewStepNum;
    // 步数信息
    private ImageView mViewStepInfo;
    // 时长/热量信息
    private TextView mViewInfo1;
    // 目标步数信息
    private TextView mViewInfo2;
    /**
     * Inflated on the first dialog and reused for later ones.
     */
    private LayoutStepInfoBinding mLayoutStepInfoBinding;

    // 当天的数据
    private AllData mStepDataLastDay = null;

    // 当前界面上显示的步数/分钟/热量
    private int mCurStep = 0;
    private int mCurMin = 0;
    private int mCurBurning = 0;

    // 进度条结束时候的步数/分钟/热量
    private int mEndStep = 0;
    private int mEndMin = 0;
    private int mEndBurning = 0;


    public UIStateStep(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);

        // 添加视图
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_state_step, null);
        addView(mView);

        findView();
        init();
    }

    private void findView()
    {
        mViewInstrument = mView.findViewById(R.id.state_step_instrument);
        mViewStepNum = mView.findViewById(R.id.state_step_num);
        mViewInfo1 = mView.findViewById(R.id.state_step_info1);
        mViewInfo2 = mView.findViewById(R.id.state_step_info2);
        mViewStepInfo = mView.findViewById(R.id.step_info);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);

        // mViewInstrument
        mViewInstrument.drawDialEnable(false);
        mViewInstrument.setInCircleWidth(DisplayUtils.dip2px(6));
        mViewInstrument.setStartAngle(30);
        mViewInstrument.setAllAngle(300);
        mViewInstrument.setColor_progress(mContext.getResources().getColor(R.color.ixtetec_state_step_head));

        // 初始化数据
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        mViewStepNum.setText(String.valueOf(0));
        mViewInstrument.setProgress(0);
        mViewInfo1.setText(String.format(mContext.getResources().getString(R.string.ixtetec_state_step_info1), 0, 0));
        // Without user data the target line stays empty.
        mViewInfo2.setText(userData != null ? String.format(mContext.getResources().getString(R.string.ixtetec_state_step_info2), userData.stepNum) : "");

        // 步数数据
        String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long cur = DateUtils.DateToTime("yyyy-MM-dd", date);
        mStepDataLastDay = LogicMgr.Get(LogicMine.class).GetAllDataByDate(cur);

        // The icon is shown only when the hand ring or run spirit count is positive; the click
        // handler keeps the brief read here, so the dialog shows these values.
        if(mStepDataLastDay != null) {
            StepDataBrief stepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mStepDataLastDay.stepData);
            if(stepBrief != null) {
                mViewStepInfo.setVisibility((stepBrief.handRingStepNum > 0 || stepBrief.runSpiritStepNum > 0) ? View.VISIBLE : View.GONE);
                mViewStepInfo.setOnClickListener(new OnStandardClick() {
                    @Override
                    public void click(View v) {
                        showStepDialog(stepBrief);
                    }
                });
            }
        }

        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());

        UpdateStepData();
    }

    private void showStepDialog(StepDataBrief stepDataBrief) {
        // Checks the current record, which the listeners may have replaced since init, and hides
        // the icon when there is no step data.
        if(mStepDataLastDay == null || mStepDataLastDay.stepData == -1) {
            mViewStepInfo.setVisibility(GONE);
            return;
        }
        if(stepDataBrief == null)
            return;

        if(mLayoutStepInfoBinding == null)
            mLayoutStepInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_step_info, null,false);

        // Shows the device manufacturer and model, read from CrashHandler, separated by a comma.
        mLayoutStepInfoBinding.tvPhoneModel.setText(String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        mLayoutStepInfoBinding.llHandRing.setVisibility(stepDataBrief.handRingStepNum > 0 ? View.VISIBLE : View.GONE);
        mLayoutStepInfoBinding.llRunSpirit.setVisibility(stepDataBrief.runSpiritStepNum > 0 ? View.VISIBLE : View.GONE);
        // A new dialog is shown each time through the owner's child fragment manager, and the
        // confirm listener is set again so that it dismisses this one.
        DialogCustom dialogCustom = new DialogCustom(mLayoutStepInfoBinding.getRoot());
        dialogCustom.show(mOwner.getChildFragmentManager(), getClass().getName());
        mLayoutStepInfoBinding.tvStepSourceConfirm.setOnClickListener(v -> dialogCustom.dismiss());
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }


    // 步数数据更新
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void UpdateStepRet(int code, String msg, long infoId) {
            // Refreshes only on success, even while no record is cached.
            if (code == 0) {
                UpdateStepData();
            }
        }

        @Override
        public void GetStepBriefRet(int code, String msg, Map<Long, Boolean> infoId) {
            if (code == 0) {
                UpdateStepData();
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

                AllData data  = allData.values().iterator().next();
                // Same rule as the other status view: nothing cached, count -1, the cached date in
                // the result, or a later first entry that has step data.
                if (mStepDataLastDay == null || count == -1 || allData.get(mStepDataLastDay.date) != null || (data.stepData != -1 && data.date > mStepDataLastDay.date)) {
                    mStepDataLastDay = null;
                    UpdateStepData();
                }
            }
        }

        @Override
        public void UpdateUserInfo(int code, String tip) {
            if (code != 0) {
                return ;
            }

            // A user info change can change the step target, so the texts and gauge are
            // recomputed.
            UpdateStepData();
        }
    };


    // 步数数据
    private void UpdateStepData()
    {
        // Read once per call; the animation below uses this snapshot for every frame.
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long cur = DateUtils.DateToTime("yyyy-MM-dd", date);
        mStepDataLastDay = LogicMgr.Get(LogicMine.class).GetAllDataByDate(cur);
        // With no record or no step data, only the target line is reset, and the number, gauge and
        // first info line keep what they show.
        if (mStepDataLastDay == null || mStepDataLastDay.stepData == -1) {
            mViewInfo2.setText(userData != null ? String.format(mContext.getResources().getString(R.string.ixtetec_state_step_info2), userData.stepNum) : "");
            return ;
        }

        StepDataBrief stepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mStepDataLastDay.stepData);
        if (stepBrief == null) {
            mViewInfo2.setText(userData != null ? String.format(mContext.getResources().getString(R.string.ixtetec_state_step_info2), userData.stepNum) : "");
            return ;
        }

        mEndStep = stepBrief.stepNum;
        // Integer division truncates seconds to minutes, so 150 s shows as 2.
        mEndMin = stepBrief.timeLen / 60;
        mEndBurning = stepBrief.burning;

        Animation animInfo = new Animation() {
            // Start values are copied when the animation is built, so each new run continues from
            // the last frame drawn.
            private int startStep = mCurStep;
            private int startMin = mCurMin;
            private int startBurning = mCurBurning;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear interpolation: from 1000 to 5000 steps at interpolatedTime 0.25 gives
                // 2000.
                int curStep = (int)(startStep + (mEndStep - startStep) * interpolatedTime);
                int curMin = (int)(startMin + (mEndMin - startMin) * interpolatedTime);
                int curBurning = (int)(startBurning + (mEndBurning - startBurning) * interpolatedTime);

                mCurStep = curStep;
                mCurMin = curMin;
                mCurBurning = curBurning;
                mViewStepNum.setText(String.valueOf(mCurStep));
                // Without user data or with a zero goal the progress stays 0. Progress is integer
                // percent: 4500 of 6000 gives 75, and 7200 of 6000 gives 120.
                int progress = (mCurStep == 0 || userData == null || userData.stepNum == 0) ? 0 : mCurStep * 100 / userData.stepNum;
                mViewInstrument.setProgress(progress);
                mViewInfo1.setText(String.format(mContext.getResources().getString(R.string.ixtetec_state_step_info1), mCurMin, mCurBurning));
                // Without user data the line is blank; at or above the target it shows the reached
                // text; otherwise the remainder, so a target of 6000 with 4500 shown gives 1500.
                if (userData == null) {
                    mViewInfo2.setText("");
                } else if (mCurStep >= userData.stepNum) {
                    mViewInfo2.setText(R.string.ixtetec_state_step_info3);
                } else {
                    mViewInfo2.setText(String.format(mContext.getResources().getString(R.string.ixtetec_state_step_info2), userData.stepNum - mCurStep));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animInfo.setDuration(600);
        // Stops a running animation first so that its frames do not overwrite the new run.
        mView.clearAnimation();
        mView.startAnimation(animInfo);
    }


    // 监听 Click
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            // A tap on the whole view opens the step detail fragment in the actmain_fragments
            // container.
            FragmentStepMain f = new FragmentStepMain();
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
}
