/*
 * Second step of password recovery: it takes the phone number and area code from its arguments,
 * requests an SMS code at once and starts a countdown on the get-code button. It then sends the
 * code and the new password to LogicLogin. Replies come back through mLoginListener: SendSmsCode
 * success reveals the description and shows the masked number, failure resets the button for a
 * retry, and a successful LoginRet jumps to the main screen. The listener is added before the
 * first SendSmsCode call so that its reply reaches this fragment.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.utils.CountDownTimerUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentWelForgetPwdTelNext extends IxtetecFragment {

    private UIHead mViewHead;
    private EditText mViewEtCode;
    private EditText mViewEtPw1;
    private EditText mViewEtPw2;
    private TextView mViewPhoneNum;
    private TextView mViewPhoneNumDesc;
    private TextView mViewBtnRegister;
    private TextView mViewBtnGetCode;

    private String mPhoneNumStr;
    private String mAreaCode;
    private CountDownTimerUtils countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_wel_register_tel_next, null);
        mContext = getActivity();

        StatusUtils.setStatusFontColor(mContext, true);
        // Without arguments both fields stay null and are passed on as they are to the title and
        // the SMS request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhoneNumStr = bundle.getString("num");
            mAreaCode = bundle.getString("areaCode");
        }

        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.wel_register_tel_next_head);
        mViewPhoneNum = (TextView) mView.findViewById(R.id.wel_register_tel_next_title);
        mViewPhoneNumDesc = (TextView) mView.findViewById(R.id.wel_register_tel_next_desc);
        mViewEtCode = (EditText) mView.findViewById(R.id.wel_register_tel_next_code_edit);
        mViewBtnGetCode = (TextView) mView.findViewById(R.id.view_get_code);
        mViewEtPw1 = (EditText) mView.findViewById(R.id.wel_register_tel_next_pwd_edit);
        mViewEtPw2 = (EditText) mView.findViewById(R.id.wel_register_tel_next_pwd2_edit);
        mViewBtnRegister = (TextView) mView.findViewById(R.id.wel_register_tel_next_register);
    }

    private void init() {
        mView.setOnTouchListener(OnTouch);
        mViewHead.setOnClickButtonListener(OnBack);
        mViewBtnGetCode.setOnClickListener(OnGetCode);
        mViewBtnRegister.setOnClickListener(OnLogin);

        mViewEtCode.setFocusable(true);
        mViewEtCode.setFocusableInTouchMode(true);
        mViewEtCode.requestFocus();

        mViewHead.hideLine(true);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_code));

        mViewPhoneNum.setText(mPhoneNumStr);
        // The action button reuses the registration layout's id but is relabelled as login.
        mViewBtnRegister.setText(R.string.ixtetec_login);
        // Kept invisible until an SMS code has been sent successfully.
        mViewPhoneNumDesc.setVisibility(View.INVISIBLE);

        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,this.getClass().getName());
        LogicMgr.Get(LogicLogin.class).SendSmsCode(mPhoneNumStr, mAreaCode);

        // 60000 ms total with a 1000 ms tick gives 60 ticks on the get-code button.
        countDownTimer = new CountDownTimerUtils(mViewBtnGetCode, 60000, 1000,mContext);
        countDownTimer.start();
    }

    public void openInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Boolean hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        } else {
            LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,this.getClass().getName());
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        // Stops the countdown so it does not keep updating the button after the view is gone; the
        // timer is always created in init, so it is non-null here.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void LoginRet(int code, String msg) {
            // On failure the loading view is closed and the message shown when it has text; on
            // success the cast requires the host activity to be WelActivity.
            if (code != 0) {
                Loading.Close();
                if (msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }
            } else {
                ((WelActivity) mContext).JumpToMain();
            }
        }

        @Override
        public void SendSmsCode(int code, String msg) {
            // On failure the description is hidden, the timer is stopped and the button
            // re-enabled; the message is shown when it has text.
            if (code != 0) {
                if (msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }
                // Cancelling the timer and restoring the label and enabled state lets the user
                // request a new code at once instead of waiting for the countdown.
                countDownTimer.cancel();
                mViewBtnGetCode.setText(R.string.ixtetec_get_code);
                mViewBtnGetCode.setEnabled(true);
                mViewPhoneNumDesc.setVisibility(View.INVISIBLE);
            } else {
                // For a number such as 13812345678 the pattern keeps the first three and last four
                // digits, giving 138****5678; a number without eleven consecutive digits is shown
                // unchanged.
                mViewPhoneNumDesc.setVisibility(View.VISIBLE);
                // Mask the middle four digits of the phone number
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_send_code) + mPhoneNumStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                // Opens the keyboard so the user can type the received code.
                openInputMethod();
            }
        }
    };

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
            hideInputMethod(mViewHead);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnGetCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The number comes from the arguments and cannot be edited here, so an illegal number
            // blocks every resend.
            boolean isLegal = PhoneUtil.isPhoneLegal(mPhoneNumStr);
            if (!isLegal) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_true_num));
                return;
            }

            // The countdown starts before the request goes out; if the request fails, SendSmsCode
            // cancels it and re-enables the button.
            countDownTimer = new CountDownTimerUtils(mViewBtnGetCode, 60000, 1000,mContext);
            countDownTimer.start();

            LogicMgr.Get(LogicLogin.class).SendSmsCode(mPhoneNumStr, mAreaCode);
            hideInputMethod(v);
        }
    };

    private IxtetecOnMultiClickListener OnLogin = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Checks run in order: the code must be exactly four characters, the two passwords
            // must match, and the length must be from 6 to 20 inclusive. For example, a matching
            // five-character password such as abc12 passes the first two checks and fails here
            // with the length tip.
            String pwd1Str = mViewEtPw1.getText().toString();
            String pwd2Str = mViewEtPw2.getText().toString();

            String code = mViewEtCode.getText().toString();
            if (code.length() != 4) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_verify_fail));
                return;
            }

            if (!pwd1Str.equals(pwd2Str)) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_pwd_err));
                return;
            }

            if (pwd1Str.length() >= 6 && pwd1Str.length() <= 20) {
                Loading.Show(mContext);
                // Loading stays open after this call; LoginRet closes it on failure, and the
                // keyboard is hidden only when the request is sent.
                LogicMgr.Get(LogicLogin.class).SendUpdateAccountPwd(mPhoneNumStr, pwd1Str, code, mAreaCode);
                hideInputMethod(v);
            } else {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_password5));
            }
        }
    };

    private View.OnTouchListener OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Focus moves to the root so the code and password fields lose it; returning false
            // leaves the event unconsumed.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();

            hideInputMethod(v);
            return false;
        }
    };
}
