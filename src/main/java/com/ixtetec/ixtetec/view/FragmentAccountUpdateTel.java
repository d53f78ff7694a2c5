/*
 * Runs a three-step phone-number change screen, with the current step held in mType: 1 checks the
 * current number by SMS code, 2 checks by phone number and password instead, and 3 takes and
 * verifies the new number. toogleStyle shows the panel and title for the step. OnSend checks the
 * input through CheckPwd and then calls LogicMine, whose listener callbacks close the loading
 * indicator and either advance mType or show a tip for the error code. SMS codes are requested
 * through LogicLogin. mNewTel records which number the last code went to, and the two countdown
 * timers hold the get-code buttons while a code is pending. init registers the listeners, and
 * onDestroyView removes them and cancels the timers.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.CountDownTimerUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentAccountUpdateTel extends IxtetecFragment  {
    private LinearLayout mViewOldTelContent;
    private LinearLayout mViewPwdContent;
    private LinearLayout mViewAddTelContent;
    private UIHead mViewHead;
    private TextView mViewTelShow;
    private EditText mViewCodeEdit;
    private TextView mViewGetCode;
    private TextView mViewLostTel;
    private EditText mViewTelEdit;
    private EditText mViewPwdEdit;
    private TextView mViewSend;
    private EditText mViewAddTelEdit;
    private EditText mViewAddCodeEdit;
    private TextView mViewAddGetCode;
    private TextView mViewAreaCodeTitle;
    private TextView mViewCodeAreaCodeTitle;
    /**
     * Read from LogicLogin in init and again in SelAreaCode. It is shown in both area-code titles
     * and sent with every SMS, password-check and update request.
     */
    private String mAreaCode;

    /**
     * Countdown on the step 1 get-code button, created anew on each request. It is cancelled when
     * sending the SMS fails and when the view is destroyed.
     */
    private CountDownTimerUtils countDownTimer;
    /**
     * Countdown on the step 3 get-code button, handled the same way as countDownTimer.
     */
    private CountDownTimerUtils countDownTimer1;

    /**
     * Number the last SMS code was requested for. Step 3 requires it to equal the typed new
     * number, so editing the number after asking for a code forces a new request.
     */
    private String mNewTel = "";
    /**
     * Current step, starting at 1. A value outside 1 to 3 hides all three panels, and CheckPwd
     * then passes it.
     */
    private int mType = 1;

    /**
     * mContext is assigned first because the status-bar call and the tips and resources used in
     * init depend on it. findView must run before init, which attaches listeners to the views it
     * found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_update_tel, null);
        StatusUtils.setStatusFontColor(mContext, true);
        findView();
        init();
        return mView;
    }

    private void findView(){
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewOldTelContent = (LinearLayout) mView.findViewById(R.id.view_content_validate_oldTel);
        mViewPwdContent = (LinearLayout) mView.findViewById(R.id.view_content_validate_pwd);
        mViewTelShow = (TextView) mView.findViewById(R.id.view_tel_show);
        mViewCodeEdit =  (EditText) mView.findViewById(R.id.view_code_code_edit);
        // Both get-code buttons use the id view_get_code inside different included layouts, so
        // each one is looked up inside its own container instead of from mView.
        mViewGetCode = (TextView) mView.findViewById(R.id.view_get_code_layout).findViewById(R.id.view_get_code);;
        mViewLostTel = (TextView) mView.findViewById(R.id.view_lost_tel);
        mViewTelEdit = (EditText) mView.findViewById(R.id.view_edit_tel);
        mViewPwdEdit = (EditText) mView.findViewById(R.id.view_edit_pwd);
        mViewSend = (TextView) mView.findViewById(R.id.view_send);

        mViewAddTelContent = (LinearLayout) mView.findViewById(R.id.view_content_add_tel);
        mViewAddTelEdit = (EditText) mView.findViewById(R.id.view_edit_add_tel);
        mViewAddCodeEdit = (EditText) mView.findViewById(R.id.view_code_add_edit);
        mViewAddGetCode = (TextView) mView.findViewById(R.id.view_add_get_code_layout).findViewById(R.id.view_get_code);;
        mViewAreaCodeTitle = (TextView) mView.findViewById(R.id.view_tel_areacode_title);
        mViewCodeAreaCodeTitle = (TextView) mView.findViewById(R.id.view_tel_code_areacode_title);

    }

    private void init(){
        mViewHead.setOnClickButtonListener(OnHead);
        mViewGetCode.setOnClickListener(OnGetCode);
        mViewLostTel.setOnClickListener(OnLostTel);
        mViewSend.setOnClickListener(OnSend);
        mViewAddGetCode.setOnClickListener(OnGetCode);
        mViewAreaCodeTitle.setOnClickListener(OnAreaCode);
        mViewCodeAreaCodeTitle.setOnClickListener(OnAreaCode);

        mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
        mViewAreaCodeTitle.setText(this.mAreaCode);
        mViewCodeAreaCodeTitle.setText(this.mAreaCode);

        UserData data = LogicMgr.Get(LogicMine.class).GetUserData();
        // Masks the middle four of eleven consecutive digits; for example, 12345678901 is shown as
        // 123****8901. A value with no such digit run is shown unchanged.
        mViewTelShow.setText(data.identifer.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        toogleStyle();

        // Both listeners are keyed by this class name and are removed again in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,getClass().getName());
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,getClass().getName());
    }

    /**
     * Step 1 shows the old-number title, step 2 the password title, and any other value the update
     * title. For steps 1 to 3, exactly one content panel is visible.
     */
    private void toogleStyle(){
        mViewHead.setTitle(mType == 1?getResources().getString(R.string.ixtetec_validate_oldtel):mType == 2?getResources().getString(R.string.ixtetec_validate_pwd):getResources().getString(R.string.ixtetec_update_tel));
        mViewOldTelContent.setVisibility(mType == 1?View.VISIBLE:View.GONE);
        mViewPwdContent.setVisibility(mType == 2?View.VISIBLE:View.GONE);
        mViewAddTelContent.setVisibility(mType == 3?View.VISIBLE:View.GONE);
    }

    /**
     * Checks only the current step's fields and shows a tip for the first failure. Step 1 needs a
     * 4-character code. Step 2 checks only the phone number format, not the password. Step 3 needs
     * a legal number, a 4-character code, and a code requested for that same number.
     */
    private boolean CheckPwd(){
        if (mType == 1) {
            String code = mViewCodeEdit.getText().toString();
            if (code.length() != 4) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));
                return false;
            }

        }else if (mType == 2) {
            String tel = mViewTelEdit.getText().toString();
            if (!PhoneUtil.isPhoneLegal(tel)) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_true_num));
                return false;
            }
        }else if (mType == 3) {
            String tel = mViewAddTelEdit.getText().toString();
            String code = mViewAddCodeEdit.getText().toString();
            if (!PhoneUtil.isPhoneLegal(tel)) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_true_num));
                return false;
            }
            if (code.length() != 4) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));
                return false;
            }
            // Step 1 also sets mNewTel, to the current number. So after the old-number check this
            // test passes, and it is the equality test below that rejects a code not requested for
            // the new number.
            if (mNewTel.equals("")){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_get_code));
                return false;
            }
            if (!mNewTel.equals(tel)) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_reget_code));
                return false;
            }
        }
        return true;
    }

    /**
     * Confirming the lost-number dialog switches to step 2, so the user verifies by password
     * instead of by an SMS to the old number. Cancelling only closes the dialog.
     */
    private void showDialogTips() {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        DialogConfirm dg = new DialogConfirm(mContext,this,
                mContext.getResources().getString(R.string.ixtetec_lost_tel),
                mContext.getResources().getString(R.string.ixtetec_lost_tel_desc), null);
        b.setView(dg);
        final AlertDialog dialog = b.create();

        // The window is styled before show() is called, so the dialog first appears centred with
        // the custom animation and background.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);

        dg.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                dialog.dismiss();
                mType = 2;
                toogleStyle();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // 更改状态栏的颜色
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnUpdateAccountTel(int errorCode, String errorMsg) {
            Loading.Close();
            if (errorCode == 11006) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_tel_binded));

            } else if (errorCode == 11007) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));

            } else if (errorCode == 0) {
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_edit_success));
                goBack(false);
            } else {
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_edit_error));
            }
        }

        @Override
        public void OnSendCheckAccount(int errorCode, String errorMsg) {
            Loading.Close();
            if (errorCode == 11004) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_pw_error));

            } else if (errorCode == 0) {
                mType = 3;
                toogleStyle();
            } else {
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_oper_fail));
            }
        }

        @Override
        public void OnSendCheckAccountTel(int errorCode, String errorMsg,String tel) {
            Loading.Close();
            if (errorCode == 0 && tel.equals(LogicMgr.Get(LogicMine.class).GetUserData().identifer)) {
                mType = 3;
                toogleStyle();
            } else {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));

            }
        }
    };

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void SendSmsCode(int errorCode, String errorMsg) {
            if (errorCode ==  0){
                // On success, the tip shows the number the code was sent to, masked the same way
                // as in init.
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_send_code)+ mNewTel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

            }else {
                // Both countdowns are reset because one callback serves both steps. The message
                // is shown when it has text.
                if (errorMsg != null && !errorMsg.equals("")) Tips.Show(mContext, errorMsg);
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                if(countDownTimer1 != null){
                    countDownTimer1.cancel();
                }
                mViewGetCode.setText(R.string.ixtetec_get_code);
                mViewGetCode.setEnabled(true);
                mViewAddGetCode.setText(R.string.ixtetec_get_code);
                mViewAddGetCode.setEnabled(true);
            }
        }

        @Override
        public void SelAreaCode() {
            mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
            mViewAreaCodeTitle.setText(mAreaCode);
            mViewCodeAreaCodeTitle.setText(mAreaCode);
        }
    };

    /**
     * One listener serves both get-code buttons and branches on mType, not on the clicked view.
     * Step 1 sends the code to the account's current number. Step 3 first checks the typed number
     * and returns before starting a timer if it is not legal. Each timer runs 60000 ms with 1000
     * ms ticks, which gives a 60-second countdown. The timer starts before the request, and
     * SendSmsCode's failure branch resets it.
     */
    IxtetecOnMultiClickListener OnGetCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mType == 1) {
                mNewTel = LogicMgr.Get(LogicMine.class).GetUserData().identifer;
                countDownTimer = new CountDownTimerUtils(mViewGetCode,
                        60000, 1000, mContext);
                countDownTimer.start();
                LogicMgr.Get(LogicLogin.class).SendSmsCode(mNewTel,mAreaCode);
            }else if (mType == 3){
                if (!PhoneUtil.isPhoneLegal(mViewAddTelEdit.getText().toString())) {
                    Tips.Show(mContext, getResources().getString(R.string.ixtetec_enter_true_num));
                    return;
                }
                mNewTel = mViewAddTelEdit.getText().toString();
                countDownTimer1 = new CountDownTimerUtils(mViewAddGetCode,
                        60000, 1000, mContext);
                countDownTimer1.start();
                LogicMgr.Get(LogicLogin.class).SendSmsCode(mNewTel,mAreaCode);
            }
        }
    };

    IxtetecOnMultiClickListener OnLostTel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showDialogTips();
        }
    };

    IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
          // Nothing is sent unless CheckPwd passes. Each request shows the loading indicator,
          // which the matching mMineListener callback closes.
          if(CheckPwd()){
              switch (mType){
                  case 1:
                      Loading.Show(mContext);
                      LogicMgr.Get(LogicMine.class).SendCheckAccountTel(mViewCodeEdit.getText().toString());
                      break;
                  case 2:
                      Loading.Show(mContext);
                      LogicMgr.Get(LogicMine.class).SendCheckAccount(mViewTelEdit.getText().toString(),mViewPwdEdit.getText().toString(),mAreaCode);
                      break;
                  case 3:
                      String tel = mViewAddTelEdit.getText().toString();
                      Loading.Show(mContext);
                      LogicMgr.Get(LogicMine.class).UpdateAccountTel(tel,mViewAddCodeEdit.getText().toString(),mAreaCode);
                      break;
              }

          }
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnAreaCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the area-code picker over this screen. The chosen code comes back through
            // mLoginListener.SelAreaCode.
            FragmentAreaCodeSel fragment = new FragmentAreaCodeSel();
            AddFragment(R.id.actmain_fragments,fragment);
        }
    };

    @Override
    public void onDestroyView() {
        // Removing the listeners stops logic callbacks from reaching views that have been
        // released, and cancelling the timers stops their ticks from updating the buttons.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(countDownTimer1 != null){
            countDownTimer1.cancel();
        }
        super.onDestroyView();
    }
}
