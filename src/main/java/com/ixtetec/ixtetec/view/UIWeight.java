/*
 * Shows the user's latest weight, BMI and the change from the previous record, all read from
 * LogicState, and counts each number up or down over 600 ms from the values last shown. ShowWeight
 * reads the list on construction. It reads it again whenever the LogicState listener reports a
 * successful get, update or delete. An empty list shows dashes and may request the data. Tapping
 * the view opens FragmentWeightMain. The listener is added in init and removed on detach, so an
 * instance keeps receiving callbacks until it is detached.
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
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UIWeight extends IxtetecRelativeLayout {
    private TextView mViewNum,
                     mViewInfo1,
                     mViewInfo2;
    /**
     * Cur values are what the text views show now and End values are the animation targets. The
     * Cur values persist between calls, so each animation starts from the last shown numbers, and
     * the first one starts from 0.
     */
    private float mCurWeight = 0,
                  mCurBmi = 0,
                  mCurD = 0,
                  mEndWeight = 0,
                  mEndBmi = 0,
                  mEndD = 0;
    private ArrayList<WeightData> mUserWeightInfo;
    public UIWeight(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_weight, null);
        addView(mView);
        findView();
        init();
    }

    private void findView()
    {
        mViewNum = mView.findViewById(R.id.state_weight_num);
        mViewInfo1 = mView.findViewById(R.id.state_weight_info1);
        mViewInfo2 = mView.findViewById(R.id.state_weight_info2);
    }

    private void init()
    {
        mView.setOnClickListener(OnWeight);
        ShowWeight();
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
    }
    private void ShowWeight()
    {
        mUserWeightInfo = LogicMgr.Get(LogicState.class).GetUserWeightInfo();
        // With no records, show placeholders and request the data unless the server's list was
        // already fetched (then it is empty); a successful GetWeightRet calls ShowWeight again.
        if(mUserWeightInfo.isEmpty()){
            mViewNum.setText("--");
            mViewInfo1.setText("--");
            mViewInfo2.setText("--");
            if(!LogicMgr.Get(LogicState.class).GetIsGetWeight()) {
                LogicMgr.Get(LogicState.class).SendGetWeight();
            }
            return;
        }

        // Entry 0 is used as the latest record and entry 1 as the one before it. Weights are
        // divided by 1000, so 72500 shows as 72.5, and a previous 73000 gives a change of -0.5.
        WeightData lastinfo = mUserWeightInfo.get(0);
        mEndWeight = lastinfo.weight/1000.0f;
        mEndBmi = lastinfo.bmi;
        if(mUserWeightInfo.size() > 1){
            WeightData before = mUserWeightInfo.get(1);
            mEndD = (lastinfo.weight - before.weight)/1000.0f;
        }else{
            mEndD = 0;
        }

        // The start fields copy the Cur values when the animation is created. If clearAnimation
        // cuts off an earlier animation, the new one eases on from the half-way numbers instead of
        // jumping.
        Animation animInfo = new Animation(){
            private float startWeight = mCurWeight;
            private float startBmi = mCurBmi;
            private float startD = mCurD;
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mCurWeight = startWeight + (mEndWeight - startWeight)*interpolatedTime;
                mCurBmi = startBmi + (mEndBmi - startBmi)*interpolatedTime;
                mCurD = startD + (mEndD - startD)*interpolatedTime;
                mViewNum.setText(String.format(Locale.getDefault(),"%.1f",mCurWeight));
                mViewInfo2.setText(String.format(Locale.getDefault(),"%.1f",mCurBmi));
                // Info1 holds the change and Info2 the BMI, each with one decimal in the device
                // locale.
                mViewInfo1.setText(String.format(Locale.getDefault(),"%.1f",mCurD));
            }

            @Override
            public boolean willChangeBounds() {

                return true;
            }
        };
        animInfo.setDuration(600);
        mView.clearAnimation();
        mView.startAnimation(animInfo);
    }

    private IxtetecOnMultiClickListener OnWeight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mOwner.AddFragment(R.id.actmain_fragments,new FragmentWeightMain());
        }
    };

    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void GetWeightRet(int result, String msg) {
            // A non-zero result leaves the numbers already on screen unchanged.
            if(result == 0) {
                ShowWeight();
            }
        }

        @Override
        public void UpdateWeightRet(int result, String msg, WeightData data) {
            if(result == 0){
                ShowWeight();
            }
        }

        @Override
        public void DeleteWeightRet(int result, String msg, WeightData data) {
            if(result == 0){
                ShowWeight();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener here stops LogicState from calling ShowWeight on a view that is
        // off screen.
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        super.onDetachedFromWindow();
    }
}
