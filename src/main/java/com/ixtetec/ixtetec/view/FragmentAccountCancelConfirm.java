/*
 * Final confirmation step for cancelling the account. When the user confirms, the token passed in
 * the "token" argument is sent with LogicLogin.SendCancelAccount. The outcome arrives in
 * mLoginListener. On failure it shows the error text and stays on the page; on success it clears
 * the device login flag and calls AppUtils.initQuit. init shows the current user name from
 * LogicMine and registers the listener, which onDestroyView removes.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentAccountCancelConfirm extends IxtetecFragment {
    private UIHead mViewHead;
    private TextView mViewUserName;
    private TextView mViewSend;

    /**
     * Stays empty without arguments; the confirm click sends nothing whenever StringUtil.isValid
     * rejects the token.
     */
    private String mToken = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_cancel_confirm, null);
        StatusUtils.setStatusFontColor(mContext,true);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mToken = bundle.getString("token");
        }

        findView();
        init();

        return mView;
    }

    private void findView(){
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewUserName = (TextView) mView.findViewById(R.id.view_user_name);
        mViewSend = (TextView) mView.findViewById(R.id.view_send);
    }

    private void init(){
        mViewHead.setOnClickButtonListener(OnHead);
        mViewSend.setOnClickListener(OnSend);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_account_cancel_title));

        UserData userData =  LogicMgr.Get(LogicMine.class).GetUserData();
        // With no user data, the name line keeps its layout text.
        if (userData != null) {
            // The label resource is followed directly by the user name, with no separator added.
            mViewUserName.setText(String.format("%s%s", mContext.getResources().getString(R.string.ixtetec_account_cancel_confirm_user), userData.userName));
        }

        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,getClass().getName());
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            if (!StringUtil.isValid(mToken))
                return;

            // No loading indicator is shown; the reply is handled by CancelAccount below.
            LogicMgr.Get(LogicLogin.class).SendCancelAccount(mToken);
        }
    };

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void CancelAccount(int result, String error) {
            // Any non-zero result keeps the user on this page, and the error is shown only when
            // StringUtil.isValid accepts it.
            if (result != 0) {
                if (StringUtil.isValid(error)) {
                    Tips.Show(mContext, error);
                }
                return;
            }

            //清除用户信息
            LogicMgr.Get(LogicMine.class).setDevLogin(false);
            // Runs only after a zero result, once the login flag is cleared.
            AppUtils.initQuit(mContext);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            StatusUtils.setStatusFontColor(mContext,true);
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }
}
