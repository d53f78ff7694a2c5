/*
 * Shows the cancellation notice screen, whose send button routes the user to the matching
 * verification screen. The route depends on how the current account is linked. With a valid phone
 * identifier the user goes to FragmentAccountCancelPhone; otherwise, with a valid WeChat id, to
 * FragmentAccountCancelWx. Both are added to the main fragment container.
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
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentAccountCancelTips extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // 视图
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_cancel_tips, null);

        // 设置状态栏字体颜色
        StatusUtils.setStatusFontColor(mContext, true);

        // findView must run before init, because init wires listeners to the views it finds.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewSend = mView.findViewById(R.id.view_send);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewSend.setOnClickListener(OnSend);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_account_cancel_title));
    }

    /*** 监听 ***/
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        public void onClickItem(View view) {
        }

        public void onBack() {
            goBack(false);
        }
    };

    /*** 发送 ***/
    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
            
            // The phone path takes precedence when both identifiers are valid. If neither is
            // valid, the click does nothing.
            if (StringUtil.isValid(userData.identifer)) {
                AddFragment(R.id.actmain_fragments, new FragmentAccountCancelPhone());
            } else if (StringUtil.isValid(userData.wxId)) {
                AddFragment(R.id.actmain_fragments, new FragmentAccountCancelWx());
            }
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
        super.onDestroyView();
    }
}
