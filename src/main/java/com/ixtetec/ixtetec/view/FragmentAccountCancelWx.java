/*
 * Shows the screen where a WeChat-linked user confirms account cancellation through WeChat
 * authorization. Tapping the WeChat row sets the UMeng share config to require authorization when
 * fetching user info, then starts the UMeng WeChat cancel-account flow. A LogicLogin listener is
 * registered in init and removed in onDestroyView. On a valid cancel token, it opens
 * FragmentAccountCancelConfirm with that token.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.other.umeng.UMengLoginUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class FragmentAccountCancelWx extends IxtetecFragment {

    private UIHead mViewHead;
    private RelativeLayout mViewWx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // 视图
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_cancel_wx, null);

        // 设置状态栏字体颜色
        StatusUtils.setStatusFontColor(mContext, true);

        // findView must run before init, because init attaches listeners to the views it looks up.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewWx = mView.findViewById(R.id.view_wx);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewWx.setOnClickListener(OnClickWx);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_account_cancel_title));

        // Registered under this class's name so GetCancelAccountToken results reach this screen;
        // onDestroyView removes it.
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
    }

    /*** 监听 ***/
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void GetCancelAccountToken(int errcode, String errmsg, String token) {
            // Only errcode 0 with a valid token opens the confirm screen, which receives the token
            // as the "token" argument. Otherwise a non-empty message is shown, and if there is
            // none the result is ignored.
            if (errcode == 0 && StringUtil.isValid(token)) {
                FragmentAccountCancelConfirm f = new FragmentAccountCancelConfirm();
                Bundle args = new Bundle();
                args.putString("token", token);
                f.setArguments(args);
                AddFragment(R.id.actmain_fragments, f);
            } else if (StringUtil.isValid(errmsg)) {
                Tips.Show(mContext, errmsg);
            }
        }
    };

    /*** 监听 ***/
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        public void onClickItem(View view) {
        }

        public void onBack() {
            goBack(false);
        }
    };

    /*** 监听 ***/
    private IxtetecOnMultiClickListener OnClickWx = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            // The config is applied to the shared UMShareAPI instance before the cancel flow
            // starts, so that flow runs with authorization required on user-info requests.
            UMShareAPI.get(mContext).setShareConfig(config);

            UMengLoginUtils.GetInstance().weiXinCancelAccount(mContext);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onCreateView does not run again when a hidden fragment is shown, so the status-bar font
        // setting is reapplied here.
        if (!hidden) {
            // 设置状态栏字体颜色
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops later token callbacks from adding fragments or showing
        // tips for a destroyed view.
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }
}
