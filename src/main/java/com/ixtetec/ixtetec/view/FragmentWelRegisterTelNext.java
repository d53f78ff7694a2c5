/*
 * Second registration step: it shows the phone number passed in the arguments, requests an SMS
 * code as soon as it is built, and registers the account from the code and a password typed twice.
 * SMS sends and registration go through LogicLogin, and their results come back through
 * mLoginListener. That listener is added in init and on show, and removed while the fragment is
 * hidden and when its view is destroyed. A CountDownTimerUtils bound to the get-code button is
 * started with each send, and an SMS error cancels it and re-enables the button. A successful
 * registration calls WelActivity.JumpToMain, and error 11006 goes back a step after its message.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class FragmentWelRegisterTelNext extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewPhoneNum;
    private TextView mViewPhoneNumDesc;
    private EditText mViewEtCode;
    private TextView mViewBtnGetCode;
    private EditText mViewEtPw1;
    private EditText mViewEtPw2;
    private TextView mViewBtnRegister;
    /**
     * Filled from the arguments under "num" and "areaCode"; both stay null when no arguments were
     * set.
     */
    private String mPhoneNumStr;
    private String mAreaCode;

    /**
     * A new timer is made on every send. onDestroyView cancels only the one held here.
     */
    private CountDownTimerUtils countDownTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_wel_register_tel_next, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(mContext, true);

        // The keys match the ones FragmentWelRegisterTel puts in the bundle.
        Bundle bundle = getArguments();
        if(bundle != null){
            mPhoneNumStr = bundle.getString("num");
            mAreaCode = bundle.getString("areaCode");
        }

        // findView must come before init, which wires listeners and text on the looked-up views.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.wel_register_tel_next_head);
        mViewPhoneNum = mView.findViewById(R.id.wel_register_tel_next_title);
        mViewPhoneNumDesc = mView.findViewById(R.id.wel_register_tel_next_desc);
        mViewEtCode = mView.findViewById(R.id.wel_register_tel_next_code_edit);
        mViewBtnGetCode = mView.findViewById(R.id.view_get_code);
        mViewEtPw1 = mView.findViewById(R.id.wel_register_tel_next_pwd_edit);
        mViewEtPw2 = mView.findViewById(R.id.wel_register_tel_next_pwd2_edit);
        mViewBtnRegister = mView.findViewById(R.id.wel_register_tel_next_register);
    }

    private void init() {
        mView.setOnTouchListener(OnTouch);
        mViewHead.setOnClickButtonListener(OnBack);
        mViewBtnGetCode.setOnClickListener(OnGetCode);
        mViewBtnRegister.setOnClickListener(OnRegister);
        mViewEtCode.setFocusable(true);
        mViewEtCode.setFocusableInTouchMode(true);
        mViewEtCode.requestFocus();
        mViewHead.hideLine(true);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_code));
        mViewPhoneNum.setText(mPhoneNumStr);
        // The "code sent" description stays invisible until SendSmsCode reports success.
        mViewPhoneNumDesc.setVisibility(View.INVISIBLE);

        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
        // The listener is added before the first send, so the reply that goes to listeners reaches
        // this fragment.
        LogicMgr.Get(LogicLogin.class).SendSmsCode(mPhoneNumStr, mAreaCode);

        // Runs 60000 ms in 1000 ms ticks, which is 60 ticks, and updates the get-code button it is
        // given.
        countDownTimer = new CountDownTimerUtils(mViewBtnGetCode, 60000, 1000, mContext);
        countDownTimer.start();
    }

    /**
     * 隐藏软件盘
     */
    public Boolean hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(hidden)
            LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        else{
            LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener(){
        @Override
        public void SendSmsCode(int err, String errTips) {
            // An error cancels the countdown and re-enables the button for a retry, and hides
            // the sent-to hint; its message is shown when it has text.
            if(err != 0){
                if(errTips != null && !errTips.equals("")){
                    Tips.Show(mContext, errTips);
                }
                countDownTimer.cancel();
                mViewBtnGetCode.setText(R.string.ixtetec_get_code);
                mViewBtnGetCode.setEnabled(true);
                mViewPhoneNumDesc.setVisibility(View.INVISIBLE);
            }
            else{
                // On success the number is masked in the tip. For example, "13812345678" becomes
                // "138****5678". A number without 11 digits in a row does not match the pattern
                // and is shown unchanged.
                mViewPhoneNumDesc.setVisibility(View.VISIBLE);
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_send_code) +
                        mPhoneNumStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
        }

        @Override
        public void RegisterRet(int err, String errTips) {
            // Closes the Loading that OnRegister opened. SMS sends do not open one.
            Loading.Close();

            if(err != 0){
                if(errTips != null && !errTips.equals("")){
                    Tips.Show(mContext, errTips);
                }

                // Besides the message, error 11006 returns to the previous step; any other error
                // keeps the user on this screen.
                if(err == 11006)
                    goBack(false);

                return;
            }

            ((WelActivity)mContext).JumpToMain();
        }
    };

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener(){
        @Override
        public void onBack() {
            goBack(false);
            hideInputMethod(mViewHead);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnGetCode = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            // The number is checked again before any new send; if it fails, no timer is started
            // and no request goes out.
            if(!PhoneUtil.isPhoneLegal(mPhoneNumStr)){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_true_num));
                return;
            }

            // A fresh 60-second timer is started for each resend, before the request goes out.
            countDownTimer = new CountDownTimerUtils(mViewBtnGetCode, 60000, 1000, mContext);
            countDownTimer.start();
            LogicMgr.Get(LogicLogin.class).SendSmsCode(mPhoneNumStr, mAreaCode);
            hideInputMethod(v);
        }
    };

    private IxtetecOnMultiClickListener OnRegister = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            String pwd1 = mViewEtPw1.getText().toString();
            String pwd2 = mViewEtPw2.getText().toString();
            String code = mViewEtCode.getText().toString();

            // The checks run in order and only the first failure is shown. The code must be
            // exactly 4 characters, the passwords must match, and the length must be 6 to 20. For
            // example, code "123" gives verify_fail whatever the passwords are, and two matching
            // 5-character passwords give enter_password5.
            if(code.length() != 4){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_verify_fail));
            }
            else if(!pwd1.equals(pwd2)){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_pwd_err));
            }
            else if(pwd1.length() < 6 || pwd1.length() > 20){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_password5));
            }
            else{
                // Loading is opened only when the request is actually sent, and RegisterRet closes
                // it.
                Loading.Show(mContext);
                LogicMgr.Get(LogicLogin.class).SendTelRegister(mPhoneNumStr,
                        pwd1, code, mAreaCode);
                // The keyboard is hidden only on a send; after a failed check it stays up for
                // editing.
                hideInputMethod(v);
            }
        }
    };

    private View.OnTouchListener OnTouch = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Moving focus to the touched background takes it away from the edit fields before the
            // keyboard is hidden.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            hideInputMethod(view);
            // Returning false leaves the touch unconsumed.
            return false;
        }
    };

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        // Cancelling the current timer stops it from updating the get-code button after its view
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroyView();
    }
}
