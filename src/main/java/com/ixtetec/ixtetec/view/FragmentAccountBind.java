/*
 * Binds a phone number and password to the account by SMS verification. OnGetCode checks the
 * number, records it in mNewTel, starts a 60-second countdown on the get-code button and asks
 * LogicLogin to send a code. mLoginListener reports that send and restores the button on failure.
 * OnSend runs checkSend and then passes number, password, code and area code to
 * LogicMine.SendBindAccount, whose result arrives in mMineListener. The area code is read from
 * LogicLogin and refreshed when the area-code picker reports a choice through SelAreaCode. Both
 * listeners are added in init and removed in onDestroyView, which also cancels the countdown.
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
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentAccountBind extends IxtetecFragment {	
	private UIHead mViewHead;
	private EditText mViewTelEdit;
	private TextView mViewAreaCodeTitle;
	private EditText mViewCodeEdit;
	private TextView mViewGetCode;
	private EditText mViewPwdEdit;
	private EditText mViewPwdCheckEdit;
    private TextView mViewSend;

    /**
     * Number a code was last requested for. It stays empty until OnGetCode accepts a number, and
     * checkSend compares it with the edit box.
     */
    private String mNewTel = "";
    private String mAreaCode;
    /**
     * Null until the first code request; each request replaces it with a new timer.
     */
    private CountDownTimerUtils countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
    	mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_bind, null);
        StatusUtils.setStatusFontColor(mContext,true);

        findView();
        init();
        
        return mView;
    }

	private void findView(){
    	mViewHead = (UIHead) mView.findViewById(R.id.view_head);
    	mViewTelEdit = (EditText) mView.findViewById(R.id.view_tel_edit);
    	mViewAreaCodeTitle = (TextView) mView.findViewById(R.id.view_tel_areacode_title);
    	mViewCodeEdit = (EditText) mView.findViewById(R.id.view_code_edit);
    	mViewGetCode = (TextView) mView.findViewById(R.id.view_get_code);
    	mViewPwdEdit = (EditText) mView.findViewById(R.id.view_pwd_edit);
    	mViewPwdCheckEdit = (EditText) mView.findViewById(R.id.view_check_pwd);
    	mViewSend = (TextView) mView.findViewById(R.id.view_send);
	}
	
	private void init(){
    	mViewHead.setOnClickButtonListener(OnHead);
    	mViewSend.setOnClickListener(OnSend);
    	mViewGetCode.setOnClickListener(OnGetCode);
    	mViewAreaCodeTitle.setOnClickListener(OnAreaCode);
    	mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_bind_account));

    	mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
		mViewAreaCodeTitle.setText(mAreaCode);

    	LogicMgr.Get(LogicMine.class).AddListener(mMineListener,getClass().getName());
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
	
	private IxtetecOnMultiClickListener OnAreaCode = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            FragmentAreaCodeSel fragment = new FragmentAreaCodeSel();
            // The picker reports back through LogicLogin, handled by SelAreaCode in
            // mLoginListener.
            AddFragment(R.id.actmain_fragments, fragment);
        }
    };

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {

    	@Override
    	public void onMultiClick(View v) {
    		if (!checkSend())
    			return;

    		// Loading stays open until OnSendBindAccount closes it.
    		Loading.Show(mContext);

    		String tel = mViewTelEdit.getText().toString();
			String pw  =mViewPwdEdit.getText().toString();
			String code = mViewCodeEdit.getText().toString();
			LogicMgr.Get(LogicMine.class).SendBindAccount(tel,pw,code,mAreaCode);
    	}
    };
    
    private IxtetecOnMultiClickListener OnGetCode =  new IxtetecOnMultiClickListener() {

		@Override
		public void onMultiClick(View v) {
			String phone = mViewTelEdit.getText().toString();
			if (!PhoneUtil.isPhoneLegal(phone)) {
				String tips = getResources().getString(R.string.ixtetec_enter_true_num);
            	Tips.Show(mContext, tips);
     		} else {
     			// Recorded before the countdown and request, so the sent-code tip and checkSend
     			// use this number.
     			mNewTel = mViewTelEdit.getText().toString();

				// 60000 ms in total with 1000 ms ticks drives the button for one minute.
				countDownTimer = new CountDownTimerUtils(mViewGetCode, 60000, 1000,mContext);
				countDownTimer.start();

				LogicMgr.Get(LogicLogin.class).SendSmsCode(mNewTel,mAreaCode);
     		}
		}
	};

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnSendBindAccount(int result, String error) {
            Loading.Close();

            // Result codes 11006 and 11007 each get their own tip; any other non-zero result gets
            // the generic bind error.
            if (result == 11006){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_tel_binded));
            }else if (result == 11007){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_code_wrong));
            }else if(result == 0) {
                // Static flag set only on success, before leaving the page.
                UserData.isUpdate = true;
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_bind_success));
                goBack(false);
            }else{
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_bind_error));
            }
        }

    };

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void SendSmsCode(int errcode, String error) {
            if (errcode == 0) {
                // The regex masks digits 4–7 of any run of 11 digits, so 12345678901 shows as
                // 123****8901; a number without such a run is shown unchanged.
                String tips = getResources().getString(R.string.ixtetec_send_code)+ mNewTel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                Tips.Show(mContext, tips);

            } else {
                // The countdown is reset and the button re-enabled on any failure; the error is
                // shown when it has text.
                if (error != null && !error.equals("")) Tips.Show(mContext, error);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                mViewGetCode.setText(R.string.ixtetec_get_code);
                mViewGetCode.setEnabled(true);
            }
        }

        @Override
        public void SelAreaCode() {
            // Reads the area code again because the picker stores the choice in LogicLogin rather
            // than passing it here.
            mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
            mViewAreaCodeTitle.setText(mAreaCode);
        }
    };
	
    /**
     * Checks run in order and stop at the first failure with its tip: a legal number, a code of
     * exactly 4 characters, a password of at least 6, a matching confirmation, a code requested,
     * and the typed number equal to the one the code went to.
     */
    private boolean checkSend(){
    	String phone = mViewTelEdit.getText().toString();
		if (!PhoneUtil.isPhoneLegal(phone)) {
			String tips = getResources().getString(R.string.ixtetec_enter_true_num);
        	Tips.Show(mContext, tips);
 			return false;
 		}
 		
 		String code = mViewCodeEdit.getText().toString();
 		// Only the length is checked, so "12a4" passes here.
 		if (code.length() != 4) {
 			String tips = getResources().getString(R.string.ixtetec_code_wrong);
        	Tips.Show(mContext, tips);
 			return false;
 		}
 		
 		String pw = mViewPwdEdit.getText().toString();
 		String check = mViewPwdCheckEdit.getText().toString();

        //判断两次密码是否输入一致
        if (pw.length() < 6) {//密码最小6位
            String tips = getResources().getString(R.string.ixtetec_pw_sixnum);
            Tips.Show(mContext, tips);
            return false;
        }

 		if (!pw.equals(check)) {
 			String tips = getResources().getString(R.string.ixtetec_pw_check_error);
        	Tips.Show(mContext, tips);
 			return false;
 		}
 		// Empty means no code has been requested for a legal number yet.
 		if (mNewTel.equals("")) {
 			String tips = getResources().getString(R.string.ixtetec_get_code);
        	Tips.Show(mContext, tips);
 			return false;
 		}
     		
 		// Editing the number after requesting a code forces a new request. For example, a code
 		// sent to 12345678901 with the box changed to 12345678900 fails here.
 		if (!mNewTel.equals(phone)) {
 			String tips = getResources().getString(R.string.ixtetec_reget_code);
        	Tips.Show(mContext, tips);
 			return false;
 		}
    	
    	return true;
    }

    @Override
	public void onHiddenChanged(boolean hidden) {
		// Restores dark status bar text when the page is shown again.
		if (!hidden)
			StatusUtils.setStatusFontColor(mContext,true);
	}
    
    @Override
    public void onDestroyView() {
    	// Stops the countdown so it no longer updates the destroyed button.
    	if (countDownTimer != null)
    		countDownTimer.cancel();
    	LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }

}
