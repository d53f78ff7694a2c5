/*
 * Runs the second onboarding step, where the user picks a sex and a birthday. init takes the
 * stored sex, lets a third-party gender override it, styles the two sex buttons and writes the
 * choice back through LogicMine. It then shows the birthday and registers a LogicMine listener
 * that redraws the birthday after each successful update. Continue pushes FragmentInitGuideThree.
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
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.umeng.UMengLoginUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FragmentInitGuideTwo extends IxtetecFragment{

    private UIHead mViewHead;
    private TextView mViewGoOn;
    private TextView mViewMan;
    private TextView mViewWomen;
    private TextView mViewBirth;
    /**
     * Sex currently selected on screen; it can differ from mInfo.userSex until sexStyle pushes it
     * to LogicMine.
     */
    private int curSex;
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
        mView = inflater.inflate(R.layout.ixtetec_fragment_init_guide_two, null);
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.init_guide_two_head);
        mViewGoOn = mView.findViewById(R.id.init_guide_two_go_on);
        mViewMan = mView.findViewById(R.id.init_guide_two_man);
        mViewWomen = mView.findViewById(R.id.init_guide_two_women);
        mViewBirth = mView.findViewById(R.id.init_guide_two_birth_birth);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mViewGoOn.setOnClickListener(OnSkip);
        mViewBirth.setOnClickListener(OnBirth);
        mViewWomen.setOnClickListener(OnSex);
        mViewMan.setOnClickListener(OnSex);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_userinfo));
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        // Must be set before initSex and sexStyle, which read and may replace it.
        curSex = mInfo.userSex;
        initSex();
        sexStyle();
        SetUserInfo();
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    /**
     * A third-party gender of 0 means none is known and leaves curSex alone; 1 selects the man
     * button, and any other non-zero value selects the woman button. In every case curSex takes
     * the raw third-party value.
     */
    private void initSex(){
        if(UMengLoginUtils.GetInstance().getGender() != 0){  // 用户第三方有sex信息
            if(UMengLoginUtils.GetInstance().getGender() == 1){  // 第三方是男
                mViewMan.setBackgroundResource(R.drawable.guide_sex_foucs);
                mViewMan.setTextColor(getResources().getColor(R.color.ixtetec_white));

                mViewWomen.setBackgroundResource(R.drawable.guide_sex_unfoucs);
                mViewWomen.setTextColor(getResources().getColor(R.color.ixtetec_black));
            }else {
                mViewMan.setBackgroundResource(R.drawable.guide_sex_unfoucs);
                mViewMan.setTextColor(getResources().getColor(R.color.ixtetec_black));

                mViewWomen.setBackgroundResource(R.drawable.guide_sex_foucs);
                mViewWomen.setTextColor(getResources().getColor(R.color.ixtetec_white));
            }
            curSex = UMengLoginUtils.GetInstance().getGender();
        }
    }

    /**
     * Only SEX_MEN selects the man button; any other curSex value, including 0, shows the woman
     * button as selected.
     */
    private void sexStyle(){
        if (curSex == UserData.SEX_MEN){    // 男
            mViewMan.setBackgroundResource(R.drawable.guide_sex_foucs);
            mViewMan.setTextColor(getResources().getColor(R.color.ixtetec_white));

            mViewWomen.setBackgroundResource(R.drawable.guide_sex_unfoucs);
            mViewWomen.setTextColor(getResources().getColor(R.color.ixtetec_black));
        }else {
            mViewMan.setBackgroundResource(R.drawable.guide_sex_unfoucs);
            mViewMan.setTextColor(getResources().getColor(R.color.ixtetec_black));

            mViewWomen.setBackgroundResource(R.drawable.guide_sex_foucs);
            mViewWomen.setTextColor(getResources().getColor(R.color.ixtetec_white));
        }
        // Every call writes curSex to the profile, including the call from init, so the stored sex
        // matches the screen as soon as this step opens.
        Map<String,Object> map = new HashMap<>();
        map.put("userSex",curSex);
        LogicMgr.Get(LogicMine.class).UpdateUserData(map);
    }

    private void SetUserInfo(){
        UserData info = LogicMgr.Get(LogicMine.class).GetUserData();
        mInfo = info;
        if(info == null){
            return;
        }
        // 生日按 yyyyMMdd 存储
        int year = (int)(mInfo.birthday/10000L);
        int month = (int)((mInfo.birthday%10000L)/100);
        int day = (int)(mInfo.birthday%100L);
        String date = String.format(Locale.getDefault(),mContext.getResources().getString(R.string.ixtetec_birth_format_day1),year,month,day);
        // A birthday of 0 means not set and shows the fill-in prompt instead of the formatted
        // date.
        String birth = mInfo.birthday != 0L ?date: getResources().getString(R.string.ixtetec_fill_in);
        mViewBirth.setText(birth);
    }

    @Override
    public void onDestroyView(){
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
        }
    };

    private IxtetecOnMultiClickListener OnSkip = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments,new FragmentInitGuideThree());
        }
    };

    private IxtetecOnMultiClickListener OnBirth = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userBirthDialog(mContext, mInfo);
        }
    };

    /**
     * One listener serves both sex buttons and tells them apart by view id; tapping the
     * already-selected button returns early so no extra profile update is sent.
     */
    private IxtetecOnMultiClickListener OnSex = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            if (id == R.id.init_guide_two_man) {   // 男
                if(curSex == UserData.SEX_MEN) return;
                curSex = UserData.SEX_MEN;
                sexStyle();
            } else if (id == R.id.init_guide_two_women) {     // 女
                if(curSex == UserData.SEX_WOMEN) return;
                curSex = UserData.SEX_WOMEN;
                sexStyle();
            }
        }
    };
}
