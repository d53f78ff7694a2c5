/*
 * Shows a screen where a phone-linked user confirms account cancellation with an SMS code. The
 * phone number comes from the current user data, shown masked and sent to LogicLogin along with
 * the stored area code. The entered code is then exchanged for a cancel token. Results come back
 * through a LogicLogin listener, which is registered in init and removed in onDestroyView. That
 * listener handles the send-code outcome itself and passes a valid token on to
 * FragmentAccountCancelConfirm.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.CountDownTimerUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentAccountCancelPhone extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewTelShow;
    private EditText mViewCodeEdit;
    private TextView mViewGetCode;
    private TextView mViewSend;

    /**
     * Set from the user data only when a code is requested, so the success tip in SendSmsCode
     * masks the number that was actually sent.
     */
    private String mNewTel = "";
    private String mAreaCode;
    /**
     * Stays null until the first code request and is replaced on each request; it is cancelled
     * when a send fails and when the view is destroyed.
     */
    private CountDownTimerUtils countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // 视图
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_cancel_phone, null);

        // 设置状态栏字体颜色
        StatusUtils.setStatusFontColor(mContext, true);

        // findView must run before init, because init attaches listeners to the views it looks up.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewTelShow = mView.findViewById(R.id.view_tel_show);
        mViewCodeEdit = mView.findViewById(R.id.view_code_code_edit);
        View get_code_layout = mView.findViewById(R.id.view_get_code_layout);
        // The get-code text view is looked up inside its own wrapper layout rather than from the
        // root view.
        mViewGetCode = get_code_layout.findViewById(R.id.view_get_code);
        mViewSend = mView.findViewById(R.id.view_send);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewGetCode.setOnClickListener(OnGetCode);
        mViewSend.setOnClickListener(OnSend);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_account_cancel_title));

        // 国家区号
        mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // Masks the middle four digits of an 11-digit run, e.g. "12345678901" becomes
        // "123****8901"; a string with no such run is shown unchanged.
        mViewTelShow.setText(userData.identifer.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        // Registered under this class's name so login callbacks reach this screen; onDestroyView
        // removes it again.
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
    }

    /**
     * Despite its name, this checks the SMS code. Only an entry of exactly four characters passes;
     * an empty or other-length entry shows the wrong-code tip and returns false.
     */
    private boolean CheckPwd() {
        String newpass = mViewCodeEdit.getText().toString();
        if (newpass.length() != 4) {
            Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));
            return false;
        }
        return true;
    }

    /*** 监听 ***/
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void SendSmsCode(int errcode, String errmsg) {
            if (errcode == 0) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_send_code) + mNewTel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else {
                // On failure, the server message is shown only if it is non-empty. The countdown
                // is stopped and the button is reset and re-enabled so the user can request
                // another code.
                if (errmsg != null && !errmsg.equals("")) Tips.Show(mContext, errmsg);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                mViewGetCode.setText(R.string.ixtetec_get_code);
                mViewGetCode.setEnabled(true);
            }
        }

        @Override
        public void GetCancelAccountToken(int errcode, String errmsg, String token) {
            // A token is forwarded only with errcode 0 and a valid token string; it travels to the
            // confirm screen as the "token" argument. Otherwise a non-empty message is shown, and
            // if there is none the reply is silently ignored.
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

    /*** 获得验证码 ***/
    IxtetecOnMultiClickListener OnGetCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
            mNewTel = userData.identifer;

            // Counts down 60000 ms in 1000 ms ticks on the get-code view. It starts before the
            // request goes out, so a failed reply must cancel it in SendSmsCode.
            countDownTimer = new CountDownTimerUtils(mViewGetCode, 60000, 1000, mContext);
            countDownTimer.start();
            LogicMgr.Get(LogicLogin.class).SendSmsCode(mNewTel, mAreaCode);
        }
    };

    /*** 发送 ***/
    IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            if (!CheckPwd()) {
                return;
            }
            // The raw entered text is sent only after CheckPwd accepted it; the reply arrives in
            // GetCancelAccountToken.
            LogicMgr.Get(LogicLogin.class).SendGetCancelAccountToken(mViewCodeEdit.getText().toString(), null);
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
        // The listener is removed and the countdown cancelled before the base teardown, so neither
        // keeps acting on this fragment's views.
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
