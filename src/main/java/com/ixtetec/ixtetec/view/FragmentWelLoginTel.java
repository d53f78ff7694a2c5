/*
 * Phone-number login screen that switches between a password form and an SMS code form, sharing
 * one listener on LogicLogin. mType picks which form is visible, which fields checkSend validates,
 * and which mode number, phone, secret and area code OnLogin sends. Requesting a code runs
 * OnGetCode, then the user-existence check, then a 60-second countdown and the SMS request, and
 * each step continues in a mLoginListener callback. The listener is registered in init and when
 * the fragment is shown, and removed when it is hidden or its view is destroyed, so results only
 * arrive while the fragment is visible.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.utils.CountDownTimerUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class FragmentWelLoginTel extends IxtetecFragment {
    private static final String TAG = "===FragmentWelMain";

    private UIHead mViewHead;

    private TextView mViewSelPwd;
    private TextView mViewSelCode;

    private LinearLayout mViewPwdContent;
    private RelativeLayout mViewPwdAreaCodeBtn;
    private TextView mViewPwdAreaCodeTitle;
    private EditText mViewAccountEdit1;
    private EditText mViewPwdEdit;
    private CheckBox mViewPwdLook;

    private LinearLayout mViewCodeContent;
    private RelativeLayout mViewCodeAreaCodeBtn;
    private TextView mViewCodeAreaCodeTitle;
    private EditText mViewAccountEdit2;
    private EditText mViewCodeEdit;
    private TextView mViewGetCode;

    private RelativeLayout mViewBtnLogin;
    private TextView mViewBtnRegister;

    private int mType = 1; //1为密码登录 2为验证码登录
    /**
     * Each form keeps its own area code, so a code picked while one form is visible does not
     * change the other. Both start from LogicLogin's stored code.
     */
    private String mPwdAreaCode;
    private String mCodeAreaCode;
    /**
     * Created only after the server confirms the number exists. It stays null until then, which is
     * why every cancel is null-checked.
     */
    private CountDownTimerUtils countDownTimer;
    /**
     * The phone number captured when a code is requested. It is used for the SMS request and for
     * the masked number in the success tip, so later edits to the field do not change either.
     */
    private String mCodeTel;

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        // On success this hands off to the host activity, which must be a WelActivity or the cast
        // throws. The loading overlay is closed only on failure, and a null or empty message shows
        // no tip.
        @Override
        public void LoginRet(int ret, String msg) {
            if (ret == 0) {
                ((WelActivity)(mContext)).JumpToMain();
            }
            else{
                Loading.Close();
                if(msg != null && !msg.equals(""))
                    Tips.Show(mContext,msg);
            }
        }

        // Reads the area code from LogicLogin and applies it only to the form visible right now,
        // as chosen by mType.
        @Override
        public void SelAreaCode() {
            String s = LogicMgr.Get(LogicLogin.class).getAreaCode();
            if(mType == 1){
                mPwdAreaCode = s;
                mViewPwdAreaCodeTitle.setText(s);
            }else{
                mCodeAreaCode = s;
                mViewCodeAreaCodeTitle.setText(s);
            }
        }

        // On success the middle four of eleven digits are masked, so 13812345678 becomes
        // 138****5678. A number that does not match the pattern is shown unchanged. On failure the
        // countdown is stopped and the button restored, so the user can ask again.
        @Override
        public void SendSmsCode(int retCode, String msg) {
            if(retCode == 0){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_send_code)+mCodeTel.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            }
            else{
                if(msg != null && !msg.equals(""))
                    Tips.Show(mContext,msg);
                if(countDownTimer != null)
                    countDownTimer.cancel();
                mViewGetCode.setText(R.string.ixtetec_get_code);
                mViewGetCode.setEnabled(true);
            }
        }

        // The countdown starts before the SMS request, so the button is locked at once. An
        // unregistered number returns before either step, which leaves the button untouched.
        @Override
        public void SendCheckUserTel(int retCode, String msg,boolean isExist) {
            Loading.Close();
            if(retCode == 0){
                if(!isExist){
                    Tips.Show(mContext,getResources().getString(R.string.ixtetec_tel_unregister));
                    return;
                }
                // The timer runs 60 * 1000 ms in total with a 1000 ms tick, which gives sixty
                // one-second steps shown on mViewGetCode.
                countDownTimer = new CountDownTimerUtils(mViewGetCode, 60 * 1000, 1000,mContext);
                countDownTimer.start();

                LogicMgr.Get(LogicLogin.class).SendSmsCode(mCodeTel,mCodeAreaCode);
            }
            else{
                if(msg != null && !msg.equals(""))
                    Tips.Show(mContext,msg);
            }
        }
    };
    /**
     * onClickItem ignores which item was tapped. The header gets a single right item in init, so
     * any tap opens the forget-password screen.
     */
    private UIHead.OnClickButtonListener OnHeadBtnClick = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
            AddFragment(R.id.actwel_login_content,new FragmentWelForgetPwdTel());
        }
    };
    /**
     * Both tabs share this listener, and toogleStyle disables the tab for the active mode, so
     * every tap flips the mode. The phone number is copied only from the password form into the
     * code form, whichever way the flip goes, and only when it is non-empty.
     */
    private IxtetecOnMultiClickListener OnToogle = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mType = mType == 1? 2:1;
            toogleStyle();
            if(!mViewAccountEdit1.getText().toString().equals(""))
                mViewAccountEdit2.setText(mViewAccountEdit1.getText().toString());
        }
    };
    private IxtetecOnMultiClickListener OnAreaCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actwel_login_content,new FragmentAreaCodeSel());
        }
    };
    /**
     * Changing the input type moves the cursor, so setSelection puts it back at the end of the
     * text after each toggle.
     */
    private CompoundButton.OnCheckedChangeListener OnLookPwd = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                //显示密码
                mViewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mViewPwdEdit.setSelection(mViewPwdEdit.getText().toString().length());
            }else{
                //隐藏密码
                mViewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mViewPwdEdit.setSelection(mViewPwdEdit.getText().toString().length());
            }
        }
    };
    /**
     * The number must be non-empty and pass PhoneUtil before LogicLogin is asked whether it is
     * registered. The countdown and the SMS request only follow in the SendCheckUserTel callback.
     */
    private IxtetecOnMultiClickListener OnGetCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mViewAccountEdit2.getText().toString().equals("")) {
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_phone2));
                return;
            }
            if(!PhoneUtil.isPhoneLegal(mViewAccountEdit2.getText().toString())) {
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_true_num));
                return;
            }
            mCodeTel = mViewAccountEdit2.getText().toString();
            LogicMgr.Get(LogicLogin.class).SendCheckUserTel(mCodeTel,mCodeAreaCode);
        }
    };
    /**
     * Input validation runs before the network check, so input errors show even when offline. Mode
     * 1 sends the password form's phone, password and area code; mode 2 sends the code form's
     * phone, code and area code.
     */
    private IxtetecOnMultiClickListener OnLogin = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(!checkSend())
                return;
            if(!checkNet()){
                return;
            }
            if(mType == 1){
                Loading.Show(mContext);
                LogicMgr.Get(LogicLogin.class).SendTelLogin(1,mViewAccountEdit1.getText().toString(),mViewPwdEdit.getText().toString(),mPwdAreaCode);
            }else{
                Loading.Show(mContext);
                LogicMgr.Get(LogicLogin.class).SendTelLogin(2,mViewAccountEdit2.getText().toString(),mViewCodeEdit.getText().toString(),mCodeAreaCode);
            }

        }
    };
    private IxtetecOnMultiClickListener OnRegister = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actwel_login_content,new FragmentWelRegisterTel());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before findView and init because the listeners and Tips calls read it.
        mView = inflater.inflate(R.layout.ixtetec_fragment_wel_login_tel,null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(),true);
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.wel_login_tel_head);
        mViewSelPwd = (TextView) mView.findViewById(R.id.wel_login_tel_selpwd);
        mViewSelCode = (TextView) mView.findViewById(R.id.wel_login_tel_selcode);
        mViewPwdContent = (LinearLayout) mView.findViewById(R.id.wel_login_tel_pwd_root);
        mViewPwdAreaCodeBtn = (RelativeLayout) mView.findViewById(R.id.wel_login_tel_pwd_areacode);
        mViewPwdAreaCodeTitle = (TextView) mView.findViewById(R.id.wel_login_tel_pwd_areacode_title);
        mViewAccountEdit1 = (EditText) mView.findViewById(R.id.wel_login_tel_pwd_phone_edit);
        mViewPwdEdit = (EditText) mView.findViewById(R.id.wel_login_tel_pwd_edit);
        mViewPwdLook = (CheckBox) mView.findViewById(R.id.wel_login_tel_pwd_look);
        mViewCodeContent = (LinearLayout) mView.findViewById(R.id.wel_login_tel_code_root);
        mViewCodeAreaCodeBtn = (RelativeLayout) mView.findViewById(R.id.wel_login_tel_code_areacode);
        mViewCodeAreaCodeTitle = (TextView) mView.findViewById(R.id.wel_login_tel_code_areacode_title);
        mViewAccountEdit2 = (EditText) mView.findViewById(R.id.wel_login_tel_code_phone_edit);
        mViewCodeEdit = (EditText) mView.findViewById(R.id.wel_login_tel_code_edit);
        mViewGetCode = (TextView) mView.findViewById(R.id.view_get_code);
        mViewBtnLogin = (RelativeLayout) mView.findViewById(R.id.wel_login_tel_btn);
        mViewBtnRegister = (TextView) mView.findViewById(R.id.wel_login_tel_register_btn);
    }
    private void init(){
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,getClass().getName());
        mViewSelPwd.setOnClickListener(OnToogle);
        mViewSelCode.setOnClickListener(OnToogle);
        mViewPwdAreaCodeBtn.setOnClickListener(OnAreaCode);
        mViewCodeAreaCodeBtn.setOnClickListener(OnAreaCode);
        mViewPwdLook.setOnCheckedChangeListener(OnLookPwd);
        mViewGetCode.setOnClickListener(OnGetCode);
        mViewBtnLogin.setOnClickListener(OnLogin);
        mViewBtnRegister.setOnClickListener(OnRegister);
        mViewHead.setOnClickButtonListener(OnHeadBtnClick);
        mViewHead.hideLine(true);

        // One title and one id are added at the same index. Id 1 is the forget-password item.
        ArrayList<Integer> name = new ArrayList<>();
        ArrayList<Integer> id = new ArrayList<>();
        name.add(R.string.ixtetec_forget_pw);
        id.add(1);
        mViewHead.addRightItemWithTitleId(name,id);

        // Both forms start with the same code from LogicLogin.
        mPwdAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
        mCodeAreaCode = mPwdAreaCode;
        mViewCodeAreaCodeTitle.setText(mPwdAreaCode);
        mViewPwdAreaCodeTitle.setText(mPwdAreaCode);

        // Applies the initial mType of 1, which shows the password form.
        toogleStyle();
    }

    /**
     * Returns false at the first rule that fails, after showing its tip, so only one tip appears.
     * Password mode needs a non-empty phone and a password of at least 6 characters, so "12345"
     * fails. Code mode needs a non-empty phone and a code of exactly 4 characters. The PhoneUtil
     * check runs last, on the phone field of the active form.
     */
    private boolean checkSend(){
        String tel = "";
        if(mType == 1){
            tel = mViewAccountEdit1.getText().toString();
            String pwd = mViewPwdEdit.getText().toString();
            if (tel.equals("")) {
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_phone2));
                return false;
            }

            if(pwd.equals("")){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_password2));
                return false;
            }
            if(pwd.length() < 6){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_pw_error));
                return false;
            }
        }else{
            tel = mViewAccountEdit2.getText().toString();
            String code = mViewCodeEdit.getText().toString();
            if(tel.equals("")){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_phone2));
                return false;
            }
            if(code.equals("")){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_code2));
                return false;
            }
            if(code.length() != 4){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_code_wrong));
                return false;
            }
        }
        if(!PhoneUtil.isPhoneLegal(tel)) {
            Tips.Show(mContext,getResources().getString(R.string.ixtetec_enter_true_num));
            return false;
        }
        return true;
    }

    private boolean checkNet(){
        if (!Network.checkNetWork(mContext)) {
            Tips.Show(mContext,getResources().getString(R.string.ixtetec_notnetwork));
            return false;
        }
        return true;
    }
    /**
     * With mType 1 the password form shows, the code form is gone, and only the code tab is
     * clickable. mType 2 is the mirror of this.
     */
    private void toogleStyle(){
        mViewPwdContent.setVisibility(mType == 1 ? View.VISIBLE:View.GONE);
        mViewCodeContent.setVisibility(mType == 2 ? View.VISIBLE:View.GONE);

        mViewSelCode.setEnabled(mType == 1);
        mViewSelPwd.setEnabled(mType == 2);
    }

    /**
     * Re-registering on show pairs with removal on hide. Both area codes are reset to LogicLogin's
     * value, which overwrites any choice made for a single form.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        }else{
            LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,getClass().getName());
            StatusUtils.setStatusFontColor(getActivity(),true);

            mPwdAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
            mCodeAreaCode = mPwdAreaCode;
            mViewCodeAreaCodeTitle.setText(mPwdAreaCode);
            mViewPwdAreaCodeTitle.setText(mPwdAreaCode);
        }
    }

    /**
     * Cancelling the timer stops it from ticking on mViewGetCode after the view is gone.
     */
    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        if(countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroyView();
    }
}
