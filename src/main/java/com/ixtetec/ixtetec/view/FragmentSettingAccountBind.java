/*
 * Shows how the account is bound, by phone number and by WX, and offers actions to bind either
 * one, change the phone, change the password, sign out or cancel the account. onCreateView finds
 * the views and runs init. init wires the click listeners, builds the clickable cancel text,
 * applies initStyle and registers mMineListener with LogicMine under this class name. initStyle
 * reads the current UserData and toggles the bound and unbound views. It runs again each time the
 * fragment is shown, so returning from a bind or change page refreshes the state, while WX bind
 * results arriving through mMineListener update the WX views directly.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.umeng.UMengLoginUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

/**账号绑定设置*/
public class FragmentSettingAccountBind extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewDesc;
    private TextView mViewTypeName;
    private TextView mViewTel;
    private TextView mViewWX;
    private TextView mViewRevisePwd;
    private TextView mViewAccountBind;// 绑定手机号
    private TextView mViewAccountBinded;// 已绑定手机号

    private TextView mViewAccountBindWX;// 绑定微信
    private TextView mViewAccountBindedWX;// 已绑定微信

    private LinearLayout mViewUpdateTelLayout;
    private TextView mViewUpdateTel;
    private TextView mViewOutLogin;
    private TextView mViewCancelAccount;

    /**监听*/
    private LogicMine.Listener mMineListener = new LogicMine.Listener(){
        @Override
        public void OnSendBindAccountWX(int result, String msg) {
            // 11009 only shows the already-bound message and leaves the views as they are.
            if(result == 11009) {  // 微信号已被占用
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_wx_binded));
            }else if(result == 0){ // 绑定成功
                mViewAccountBindWX.setVisibility(View.GONE);
                mViewAccountBindedWX.setVisibility(View.VISIBLE);
                mViewWX.setText("");
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_bind_success));
            }else{  // 绑定失败
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_bind_error));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_setting_accountbind, null);

        StatusUtils.setStatusFontColor(mContext, true);

        findView();
        init();

        return mView;
    }

    /**查找控件*/
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewDesc = (TextView) mView.findViewById(R.id.view_desc);
        mViewTypeName = (TextView) mView.findViewById(R.id.view_type_name);
        mViewTel = (TextView) mView.findViewById(R.id.view_tel);
        mViewWX = (TextView) mView.findViewById(R.id.view_wx);
        mViewRevisePwd = (TextView) mView.findViewById(R.id.view_revise_pwd);
        mViewAccountBind = (TextView) mView.findViewById(R.id.view_account_bind);
        mViewAccountBinded = (TextView) mView.findViewById(R.id.view_account_binded);

        mViewAccountBindWX = (TextView) mView.findViewById(R.id.view_account_bind_wx);
        mViewAccountBindedWX = (TextView) mView.findViewById(R.id.view_account_binded_wx);

        mViewUpdateTelLayout = (LinearLayout) mView.findViewById(R.id.view_update_tel_layout);
        mViewUpdateTel = (TextView) mView.findViewById(R.id.view_update_tel);
        mViewOutLogin = (TextView) mView.findViewById(R.id.view_out_login);
        mViewCancelAccount = (TextView) mView.findViewById(R.id.view_cancel_account);
    }

    /**基本信息初始化*/
    private void init() {
        //头部
        mViewHead.setOnClickButtonListener(OnHead);
        mViewRevisePwd.setOnClickListener(OnRevisePwd);
        mViewAccountBind.setOnClickListener(OnAccountBind);
        mViewAccountBindWX.setOnClickListener(OnAccountBindWX);
        mViewUpdateTel.setOnClickListener(OnUpdateTel);
        mViewOutLogin.setOnClickListener(OnOutLogin);

        //标题设置
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_setting_name1));

        // LinkMovementMethod is needed for the ClickableSpan inside this text to receive taps.
        mViewCancelAccount.setText(getClickableSpan());
        mViewCancelAccount.setMovementMethod(LinkMovementMethod.getInstance());

        initStyle();

        // Registered with the class name as its key; the listener updates views, so it must come
        // after findView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    /**获取可点击Span*/
    private SpannableString getClickableSpan() {
        // Both spans below cover indices 10 up to but not including 14, four characters in all, as
        // the tap target and the colored part. This string must therefore have at least 14
        // characters, or setSpan throws IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.ixtetec_account_cancel));
        // 注销我的账号
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the highlighted part opens the account cancel tips page in the main
                // container.
                FragmentAccountCancelTips f = new FragmentAccountCancelTips();
                AddFragment(R.id.actmain_fragments, f);
            }
        }, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /** 设置文字前景色  SPAN_EXCLUSIVE_EXCLUSIVE：前面后面都不包括*/
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixtetec_app_light)),
                10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**不同情况显示样式*/
    private void initStyle() {
        // The phone branch below treats an empty identifer as no phone bound, while the WX branch
        // uses StringUtil.isValid.
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();

        // 手机号绑定样式
        if (userData.identifer.equals("")) {
            mViewAccountBind.setVisibility(View.VISIBLE);
            mViewAccountBinded.setVisibility(View.GONE);
            mViewUpdateTelLayout.setVisibility(View.GONE);
            mViewTel.setText(getResources().getString(R.string.ixtetec_not_bind_tel));
        } else {
            // mViewDesc is written in up to three steps: the phone text here, then the other-login
            // text if wxId is valid, then the both-bound text. The last step that applies wins,
            // and with no phone and no valid wxId the text is left as it was.
            mViewDesc.setText(getResources().getString(R.string.ixtetec_account_login_status_tel));//手机号登录
            mViewAccountBind.setVisibility(View.GONE);
            mViewAccountBinded.setVisibility(View.VISIBLE);
            mViewUpdateTelLayout.setVisibility(View.VISIBLE);
            mViewTel.setText(missTel(userData.identifer));
        }

        // 微信号绑定样式
        if(!StringUtil.isValid(userData.wxId)){
            mViewAccountBindWX.setVisibility(View.VISIBLE);
            mViewAccountBindedWX.setVisibility(View.GONE);
            mViewWX.setText(getResources().getString(R.string.ixtetec_not_bind_wx));
        }else {
            mViewDesc.setText(getResources().getString(R.string.ixtetec_account_login_status_other));//第三方登录
            mViewAccountBindWX.setVisibility(View.GONE);
            mViewAccountBindedWX.setVisibility(View.VISIBLE);
            mViewWX.setText("");
        }

        // Replaces the earlier description only when both the WX id and the phone identifer are
        // valid.
        if(StringUtil.isValid(userData.wxId) && StringUtil.isValid(userData.identifer)) {
            mViewDesc.setText(getResources().getString(R.string.ixtetec_account_binded));
        }
    }

    private String missTel(String tel){
        // Keeps the first three and last four of eleven consecutive digits around four asterisks,
        // e.g. 12345678901 becomes 123****8901. Text without such a run is returned unchanged.
        return tel.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            // 恢复页面调用
            initStyle();
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 头部侦听器
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    /**
     * 修改密码
     */
    private IxtetecOnMultiClickListener OnRevisePwd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentAccountRevisePwd f = new FragmentAccountRevisePwd();
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * 绑定手机号
     */
    private IxtetecOnMultiClickListener OnAccountBind = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentAccountBind f = new FragmentAccountBind();
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * 绑定微信
     */
    private IxtetecOnMultiClickListener OnAccountBindWX = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            UMShareConfig config = new UMShareConfig();
            // isNeedAuthOnGetUserInfo(true)的作用是每次调用SDK的授权、登录及分享功能时，
            // 无论用户是否已经授权，SDK都会弹出授权页面
            config.isNeedAuthOnGetUserInfo(true);
            // The config is set on the shared UMShareAPI instance before the bind starts, so the
            // bind that follows uses it.
            UMShareAPI.get(mContext).setShareConfig(config);
            UMengLoginUtils.GetInstance().weiXinBind(mContext);
        }
    };

    // 更换手机号
    private IxtetecOnMultiClickListener OnUpdateTel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentAccountUpdateTel f = new FragmentAccountUpdateTel();
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * 退出登录
     */
    private IxtetecOnMultiClickListener OnOutLogin = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Sign-out is handed to IxtetecAppDialog, which receives this fragment and the current
            // UserData.
            IxtetecAppDialog.outLoginDialog(mContext, FragmentSettingAccountBind.this,
                    LogicMgr.Get(LogicMine.class).GetUserData());
        }
    };
}
