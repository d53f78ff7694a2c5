/*
 * Finds another user from the text typed into the search field and shows that user as a single
 * add-friend row. A search first compares the text with the signed-in user's own identifier and QR
 * code. It then uses a cached brief when the text parses as a long and a brief is cached;
 * otherwise it asks LogicMine to fetch one, and the answer arrives through the listener. That
 * listener is registered in init and removed in onDestroyView, and it also reports the result of a
 * friend application by tip, leaving the screen on success or when the two are already friends.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentFriendAdd extends IxtetecFragment {
    private UIHead mViewHead;
    private EditText mViewSearchET;
    private ImageView mViewSearchBtn;
    private LinearLayout mViewLayout;
    /**
     * Signed-in user's data, read once in init; search uses it only to block adding oneself.
     */
    private UserData mInfo;
    /**
     * Brief currently shown, set either from the cache in OnSearch or after a successful fetch in
     * the listener.
     */
    private UserDataBrief mUserDataBrief;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_friend_add, null);

        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewSearchET = (EditText) mView.findViewById(R.id.edituserid_edit);
        mViewSearchBtn = (ImageView) mView.findViewById(R.id.add_friend_search_btn);
        mViewLayout = (LinearLayout) mView.findViewById(R.id.add_friend_view);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewSearchBtn.setOnClickListener(OnSearch);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_friend_btn1));
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    /**
     * Clears the layout before adding, so it holds at most one result row; mUserDataBrief must be
     * assigned before this is called.
     */
    private void getUserBrief() {
        mViewLayout.removeAllViews();
        mViewLayout.addView(new UIFriendAddItem(mContext, FragmentFriendAdd.this, mUserDataBrief, true, true));
    }

    /**
     * Hiding does nothing; the status bar font colour is reapplied only when the fragment is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            return;
        StatusUtils.setStatusFontColor(getActivity(), true);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is destroyed stops LogicMine callbacks from reaching this
        // fragment's released views.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        @Override
        public void OnGetUserBrief(int stateCode, String desc, Long qrCode) {
            super.OnGetUserBrief(stateCode, desc, qrCode);
            // On success the returned qrCode is the key used to read the fetched brief from the
            // LogicMine cache; 12002 also clears an earlier result row, while other failures leave
            // it in place.
            if (stateCode == 0) {
                mUserDataBrief = LogicMgr.Get(LogicMine.class).GetUserDateBrief(qrCode);
                getUserBrief();
            } else if (stateCode == 12002) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_not_user));
                mViewLayout.removeAllViews();
            } else {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_oper_fail));
            }
        }

        @Override
        public void OnSendFriendApply(int stateCode, String Desc) {
            super.OnSendFriendApply(stateCode, Desc);
            // 12003 is handled like success apart from the tip: the user is told they are already
            // friends and the screen closes.
            if (stateCode == 0) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_add_apply_success));
                goBack(false);
            } else if (stateCode == 12003) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_isFriended));
                goBack(false);
            } else {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_oper_fail));
            }
        }
    };
    private IxtetecOnMultiClickListener OnSearch = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            String userCode = mViewSearchET.getText().toString();
            // Empty input is ignored without any tip.
            if (userCode.equals(""))
                return;

            // Either field matching blocks the search; for example, typing one's own QR code shows
            // the tip and sends nothing.
            if (mInfo.identifer.equals(userCode) || mInfo.qrCode.equals(userCode)) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_not_add_own));
                return;
            }

            // Numeric text such as "12345" is looked up in the cache and shown at once if found;
            // text that does not parse as a long, such as letters or a number beyond long range,
            // falls into the catch and is sent to the server with the same type 1.
            try {
                long qrCode = Long.parseLong(userCode);
                UserDataBrief user = LogicMgr.Get(LogicMine.class).GetUserDateBrief(qrCode);
                if (user == null) {
                    int type = 1;
                    LogicMgr.Get(LogicMine.class).SendGetUserBrief(userCode, type);
                } else {
                    mUserDataBrief = user;
                    getUserBrief();
                }
            } catch (NumberFormatException e) {
                int type = 1;
                LogicMgr.Get(LogicMine.class).SendGetUserBrief(userCode, type);
            }
        }
    };
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };
}
