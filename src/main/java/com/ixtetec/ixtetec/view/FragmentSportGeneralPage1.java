/*
 * First page of the sport assessment. Three answer views share one click listener, which stores
 * the chosen weekly-sport value and marks only the tapped view as selected. The continue view does
 * nothing until a value is chosen. It then sends {"weekSport": value} to
 * LogicMine.UpdateUserSportGeneral and pushes FragmentSportGeneralPage5. No state is restored, so
 * each new instance starts with nothing chosen.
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
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * First page of the sport assessment: how many times a week the user does sport (weekSport). The
 * three answers act as a radio group; the next step is the sport types page.
 */
public class FragmentSportGeneralPage1 extends IxtetecFragment {

    private View mViewBack;
    private TextView mViewGoOn;
    private TextView mViewLowBtn, mViewInBtn, mViewHighBtn;

    /** The chosen UserSportGeneral.SPORT_WEEK_DAY_* value; 0 while nothing is chosen. */
    private byte mWeekSport = 0;

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnChoose = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The view id picks the stored value; any other id leaves mWeekSport unchanged.
            if (v.getId() == R.id.view_week_low_btn) {
                mWeekSport = UserSportGeneral.SPORT_WEEK_DAY_LOW;
            } else if (v.getId() == R.id.view_week_in_btn) {
                mWeekSport = UserSportGeneral.SPORT_WEEK_DAY_IN;
            } else if (v.getId() == R.id.view_week_high_btn) {
                mWeekSport = UserSportGeneral.SPORT_WEEK_DAY_HIGH;
            }
            // Comparing the view objects themselves keeps exactly one of the three selected after
            // any tap.
            mViewLowBtn.setSelected(v == mViewLowBtn);
            mViewInBtn.setSelected(v == mViewInBtn);
            mViewHighBtn.setSelected(v == mViewHighBtn);
            // Full opacity marks the continue view as usable once an answer has been chosen.
            mViewGoOn.setAlpha(1.0f);
        }
    };

    private IxtetecOnMultiClickListener OnGoOn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Taps before a choice are ignored, since 0 is the "nothing chosen" value.
            if (mWeekSport == 0) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // The value is stored as a boxed Byte, and it is the only key this page sends.
            params.put("weekSport", mWeekSport);
            LogicMgr.Get(LogicMine.class).UpdateUserSportGeneral(params);
            // The next page opens right after the update call; the call's outcome is not checked
            // here.
            AddFragment(R.id.actmain_fragments, new FragmentSportGeneralPage5());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_general_page1, null);
        // findView must run before init, because init attaches listeners to the views that
        // findView looks up.
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewBack = mView.findViewById(R.id.view_back);
        mViewGoOn = mView.findViewById(R.id.guide_go_on);
        mViewLowBtn = mView.findViewById(R.id.view_week_low_btn);
        mViewInBtn = mView.findViewById(R.id.view_week_in_btn);
        mViewHighBtn = mView.findViewById(R.id.view_week_high_btn);
    }

    private void init() {
        mViewBack.setOnClickListener(OnBack);
        mViewLowBtn.setOnClickListener(OnChoose);
        mViewInBtn.setOnClickListener(OnChoose);
        mViewHighBtn.setOnClickListener(OnChoose);
        mViewGoOn.setOnClickListener(OnGoOn);
    }
}
