/*
 * Lets the user pick one of four sport levels before going on to the tag screen. A disabled row
 * marks the chosen level, and that level is stored as display text in mInfo.userTag.levelType. The
 * next button pushes FragmentInitGuideFive. When opened with the firstLogin argument, the back
 * button is hidden and system back is consumed, so the user cannot leave. A LogicMine listener
 * refreshes the rows after user data updates.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentInitGuideFour extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewGoOn;
    private LinearLayout mViewLevelRoot1;
    private LinearLayout mViewLevelRoot2;
    private LinearLayout mViewLevelRoot3;
    private LinearLayout mViewLevelRoot4;

    private UserData mInfo;
    /**
     * Read from the "firstLogin" argument and false when there are no arguments; it hides the back
     * button and blocks back presses.
     */
    private boolean mFirstLogin = false;  // 首次登录标记
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_init_guide_four, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFirstLogin = bundle.getBoolean("firstLogin");
        }
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.init_guide_four_head);
        mViewGoOn = mView.findViewById(R.id.init_guide_four_go_on);
        mViewLevelRoot1 = mView.findViewById(R.id.init_guide_four_level_root1);
        mViewLevelRoot2 = mView.findViewById(R.id.init_guide_four_level_root2);
        mViewLevelRoot3 = mView.findViewById(R.id.init_guide_four_level_root3);
        mViewLevelRoot4 = mView.findViewById(R.id.init_guide_four_level_root4);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mViewGoOn.setOnClickListener(OnSkip);
        mViewLevelRoot1.setOnClickListener(OnClickRoot);
        mViewLevelRoot2.setOnClickListener(OnClickRoot);
        mViewLevelRoot3.setOnClickListener(OnClickRoot);
        mViewLevelRoot4.setOnClickListener(OnClickRoot);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_guide_title1));
        // Hides the head's back button on first login.
        mViewHead.hideBackBtn(mFirstLogin);

        SetUserInfo();
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    /**
     * All rows are re-enabled first so that exactly one row ends up disabled, that is, selected.
     */
    private void SetUserInfo() {
        mViewLevelRoot1.setEnabled(true);
        mViewLevelRoot2.setEnabled(true);
        mViewLevelRoot3.setEnabled(true);
        mViewLevelRoot4.setEnabled(true);
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if (mInfo == null) {
            // With no user data the first row is shown as the selection.
            mViewLevelRoot1.setEnabled(false);
            return;
        }

        // levelType is compared with the localized level names; a value that matches none leaves
        // every row enabled.
        if (mInfo.userTag.levelType.equals(mContext.getResources().getString(R.string.ixtetec_sport_level_name1))) {
            mViewLevelRoot1.setEnabled(false);
        } else if (mInfo.userTag.levelType.equals(mContext.getResources().getString(R.string.ixtetec_sport_level_name2))) {
            mViewLevelRoot2.setEnabled(false);
        } else if (mInfo.userTag.levelType.equals(mContext.getResources().getString(R.string.ixtetec_sport_level_name3))) {
            mViewLevelRoot3.setEnabled(false);
        } else if (mInfo.userTag.levelType.equals(mContext.getResources().getString(R.string.ixtetec_sport_level_name4))) {
            mViewLevelRoot4.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }

    // 处理消息
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        @Override
        public void UpdateUserInfo(int nErrcode, String strErrmsg) {
            // Failed updates leave the rows as they are.
            if (nErrcode != 0) return;
            SetUserInfo();
        }
    };

    // 处理返回按钮事件
    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {

        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    // 处理下一步按钮事件
    private IxtetecOnMultiClickListener OnSkip = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // The tag screen is pushed into the activity's fragment container.
            FragmentInitGuideFive f = new FragmentInitGuideFive();
            AddFragment(R.id.actmain_fragments, f);
        }
    };


    private IxtetecOnMultiClickListener OnClickRoot = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // The clicked row is shown as chosen even when mInfo is null, though then nothing is
            // stored.
            mViewLevelRoot1.setEnabled(true);
            mViewLevelRoot2.setEnabled(true);
            mViewLevelRoot3.setEnabled(true);
            mViewLevelRoot4.setEnabled(true);

            v.setEnabled(false);
            if (mInfo == null) {
                return;
            }
            // Each row id maps to its level name string, which becomes levelType.
            if (v.getId() == R.id.init_guide_four_level_root1) {
                mInfo.userTag.levelType = mContext.getResources().getString(R.string.ixtetec_sport_level_name1);
            } else if (v.getId() == R.id.init_guide_four_level_root2) {
                mInfo.userTag.levelType = mContext.getResources().getString(R.string.ixtetec_sport_level_name2);
            } else if (v.getId() == R.id.init_guide_four_level_root3) {
                mInfo.userTag.levelType = mContext.getResources().getString(R.string.ixtetec_sport_level_name3);
            } else if (v.getId() == R.id.init_guide_four_level_root4) {
                mInfo.userTag.levelType = mContext.getResources().getString(R.string.ixtetec_sport_level_name4);
            }
        }
    };

    @Override
    public boolean handleBackPress() {
        // Returning true consumes the back press, so first-time users cannot leave the guide.
        if (mFirstLogin)    // 首次登录不让返回
            return true;

        return super.handleBackPress();
    }
}
