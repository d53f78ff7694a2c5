/*
 * Runs the third onboarding step, where the user fills in height and weight and then finishes
 * onboarding. Values are shown from LogicMine's user data and redrawn whenever a LogicMine update
 * succeeds. The height and weight dialogs edit that data. Pressing start marks first login done,
 * records an initial weight entry if none exists, and goes either to FragmentInitGuideFour or
 * back.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class FragmentInitGuideThree extends IxtetecFragment{

    private UIHead mViewHead;
    private TextView mViewGoOn;
    private TextView mViewHeight;
    private TextView mViewWeight;
    private UserData mInfo;

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void UpdateUserInfo(int errCode, String errMsg) {
            if(errCode != 0){
                return;
            }
            SetUserInfo();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_init_guide_three, null);
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.init_guide_three_head);
        mViewGoOn = mView.findViewById(R.id.init_guide_three_go_on);
        mViewHeight = mView.findViewById(R.id.init_guide_three_height);
        mViewWeight = mView.findViewById(R.id.init_guide_three_weight);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mViewGoOn.setOnClickListener(OnSkip);
        mViewHeight.setOnClickListener(OnHeight);
        mViewWeight.setOnClickListener(OnWeight);
        mViewGoOn.setText(R.string.ixtetec_start);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_userinfo));
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        SetUserInfo();
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    /**
     * Height is an integer in centimetres and weight is stored in thousandths of the displayed
     * unit, e.g. height 170 shows "170" plus the cm string and weight 65500 shows "65.50" plus the
     * weight unit; a zero value shows the fill-in prompt instead.
     */
    private void SetUserInfo(){
        UserData info = LogicMgr.Get(LogicMine.class).GetUserData();
        mInfo = info;
        if(info == null){
            return;
        }
        String height = info.height != 0 ?String.format("%d" + mContext.getResources().getString(R.string.ixtetec_cm), info.height) : getResources().getString(R.string.ixtetec_fill_in);
        mViewHeight.setText(height);
        String weight = info.weight != 0 ?String.format("%.2f" + mContext.getResources().getString(R.string.ixtetec_weight_unit), info.weight / 1000f) : getResources().getString(R.string.ixtetec_fill_in);
        mViewWeight.setText(weight);
    }

    @Override
    public void onDestroyView(){
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            // goBack(false) is used for the header back button, while finishing onboarding calls
            // goBack(true).
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
        }
    };

    private IxtetecOnMultiClickListener OnSkip = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Clears firstLogin in the local copy first, then tells the server, so the local data
            // matches what is sent.
            LogicMgr.Get(LogicMine.class).GetUserData().firstLogin = false;
            LogicMgr.Get(LogicMine.class).SendUpdateFirstLogin();
            ArrayList<WeightData> userWeightInfo = LogicMgr.Get(LogicState.class).GetUserWeightInfo();
            // Only when the user has no weight history is the profile weight recorded as a first
            // weight entry dated with the current server date.
            if (userWeightInfo.size()==0){
                WeightData temp = new WeightData();
                temp.weight = mInfo.weight;
                temp.date = DateUtils.GetCurServerDate();
                // BMI is weight / 1000 divided by height in metres squared, e.g. weight 65000 and
                // height 170 give 65000 / 1.7 / 1.7 / 1000 ≈ 22.49; a height of 0 or 1 gives 0 and
                // avoids division by zero.
                temp.bmi = mInfo.height>1? mInfo.weight/(mInfo.height/100f) /(mInfo.height/100f) /1000f: 0;
                LogicMgr.Get(LogicState.class).SendUpdateWeight(temp);
            }
            // A tag of 0 leads to step four, with firstLogin false in its arguments; any other tag
            // leaves the guide with goBack(true).
            if(mInfo.tag == 0){
                FragmentInitGuideFour fragment = new FragmentInitGuideFour();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("firstLogin",false);
                fragment.setArguments(mBundle);
                AddFragment(R.id.actmain_fragments,fragment);

            }else {
                goBack(true);
            }
        }
    };

    private IxtetecOnMultiClickListener OnHeight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userHeightDialog(mContext,mInfo);
        }
    };

    private IxtetecOnMultiClickListener OnWeight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userWeightDialog(mContext,mInfo);
        }
    };
}
