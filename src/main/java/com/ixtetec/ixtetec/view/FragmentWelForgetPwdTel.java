/*
 * Collects a phone number for password recovery, checks it locally and asks the login logic
 * whether the number is registered. The answer arrives in mLoginListener: a known number pushes
 * the code-entry fragment with the number and area code as arguments, and an unknown one opens a
 * dialog that leads to registration. The area code is read from LogicLogin on creation and again
 * each time the fragment is shown, so a choice made in the area-code fragment appears on return.
 * The listener is added while the fragment is visible and removed when it is hidden or its view is
 * destroyed.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentWelForgetPwdTel extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewAreaCodeTitle;
    private RelativeLayout mViewAreaCodeBtn;
    private TextView mBtnNext;
    private EditText mEtPhone;

    private String mAreaCode;
    private String mTelNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the registration phone layout, so every id looked up in findView must exist in
        // that layout.
        mView = inflater.inflate(R.layout.ixtetec_fragment_wel_register_tel, null);
        mContext = getActivity();

        StatusUtils.setStatusFontColor(mContext, true);
		
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.wel_register_tel_head);
        mViewAreaCodeTitle = (TextView) mView.findViewById(R.id.wel_register_tel_areacode_title);
        mBtnNext = (TextView) mView.findViewById(R.id.wel_register_tel_btn_next);
        mEtPhone = (EditText) mView.findViewById(R.id.wel_register_tel_edit);
        mViewAreaCodeBtn = (RelativeLayout) mView.findViewById(R.id.wel_register_tel_areacode);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mBtnNext.setOnClickListener(OnNext);
        mViewAreaCodeBtn.setOnClickListener(OnAreaCode);
        // Touches on the root view move focus off the phone field and close the keyboard.
        mView.setOnTouchListener(OnTouch);

        mEtPhone.setFocusable(true);
        mEtPhone.setFocusableInTouchMode(true);
        mEtPhone.requestFocus();

        // The area code is held by the shared login logic rather than by this fragment, so the
        // area-code fragment and this one see the same value.
        mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
        mViewAreaCodeTitle.setText(mAreaCode);

        mViewHead.hideLine(true);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_forget_pw));

        // toggleSoftInput flips the keyboard state, so this opens it only because it is closed
        // when the view is first created.
        openInputMethod();

        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,this.getClass().getName());
    }

    public void openInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the result of hideSoftInputFromWindow, or false when the input method service is
     * unavailable; callers ignore the value.
     */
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

        // Removing the listener while hidden keeps replies from reaching this fragment while
        // another fragment is on top.
        if (hidden) {
            LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        } else {
            LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,this.getClass().getName());
            // Re-reads the area code, since it may have been changed in the area-code fragment
            // while this one was hidden.
            mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
            mViewAreaCodeTitle.setText(mAreaCode);
			
			StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void SendCheckUserTel(int code, String msg, boolean isPhoneExist) {
            // Closed on every reply, because OnNext opened the loading view before sending the
            // request.
            Loading.Close();

            // A non-zero code is a failure; the server message is shown only when it has text,
            // otherwise the failure is silent.
            if (code != 0) {
                if (msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }
                return;
            }

            if (isPhoneExist) {
                FragmentWelForgetPwdTelNext forgetNext = new FragmentWelForgetPwdTelNext();
                Bundle bundle = new Bundle();
                // mTelNum is the text captured when Next was pressed, not the field's current
                // contents.
                bundle.putString("num", mTelNum);
                bundle.putString("areaCode", mAreaCode);
                forgetNext.setArguments(bundle);

                AddFragment(R.id.actwel_login_content, forgetNext);
            } else {
                showDialogTips();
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

    private IxtetecOnMultiClickListener OnAreaCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actwel_login_content, new FragmentAreaCodeSel());
        }
    };

    private IxtetecOnMultiClickListener OnNext = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Checks run in order: empty input shows a prompt and returns before the keyboard is
            // hidden; otherwise PhoneUtil decides whether the request is sent or an invalid-number
            // tip is shown.
            mTelNum = mEtPhone.getText().toString();
            if (mTelNum.equals("")) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_enter_phone2));
                return;
            }

            boolean isLegal = PhoneUtil.isPhoneLegal(mTelNum);
            if (isLegal) {
                Loading.Show(mContext);
                LogicMgr.Get(LogicLogin.class).SendCheckUserTel(mTelNum, mAreaCode);
            } else {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_enter_true_num));
            }

            // Runs for both the legal and illegal branches, but not for empty input, which returns
            // earlier.
            hideInputMethod(v);
        }
    };

    private View.OnTouchListener OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Making the root focusable lets it take focus from the phone field; returning false
            // leaves the touch event unconsumed for other handlers.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();

            hideInputMethod(v);
            return false;
        }
    };

    private void showDialogTips() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        // DialogConfirm shows the unregistered-number title and description; its last argument is
        // passed as null.
        final DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_tel_unregister), mContext.getResources().getString(R.string.ixtetec_tel_unregister_desc), null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        // Confirm opens the registration fragment and Cancel only closes; both dismiss the dialog
        // themselves.
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                AddFragment(R.id.actwel_login_content, new FragmentWelRegisterTel());
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
