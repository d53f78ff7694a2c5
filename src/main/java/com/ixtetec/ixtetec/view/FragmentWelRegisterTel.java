/*
 * Collects a phone number for registration, checks it locally, and asks LogicLogin whether the
 * number is already registered. The area code is read from LogicLogin when the view is built and
 * again each time the fragment is shown, so the title always matches what LogicLogin holds. The
 * reply comes back through mLoginListener. An unregistered number opens FragmentWelRegisterTelNext
 * with the number and area code as arguments, and a registered one opens a confirmation dialog.
 * The listener is added in init and whenever the fragment is shown, and removed while it is hidden
 * and when its view is destroyed.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FragmentWelRegisterTel  extends IxtetecFragment {

    private UIHead mViewHead;
    private RelativeLayout mViewAreaCodeBtn;
    private TextView mViewAreaCodeTitle;
    private TextView mBtnNext;
    private EditText mEtPhone;

    /**
     * Text read from the edit box on the last Next tap; the success branch of mLoginListener
     * passes this value on, so it is the number that was checked.
     */
    private String mTelNum;
    /**
     * Area code shown in the title and sent with the check; it is reloaded from LogicLogin rather
     * than kept as this fragment's own state.
     */
    private String mAreaCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // resolved against a container.
        mView = inflater.inflate(R.layout.ixtetec_fragment_wel_register_tel, null);
        mContext = getActivity();

        StatusUtils.setStatusFontColor(mContext, true);
        // findView must run before init, because init sets listeners and text on the views it
        // looks up.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.wel_register_tel_head);
        mViewAreaCodeTitle = mView.findViewById(R.id.wel_register_tel_areacode_title);
        mBtnNext = mView.findViewById(R.id.wel_register_tel_btn_next);
        mEtPhone = mView.findViewById(R.id.wel_register_tel_edit);
        mViewAreaCodeBtn = mView.findViewById(R.id.wel_register_tel_areacode);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mBtnNext.setOnClickListener(OnNext);
        mViewAreaCodeBtn.setOnClickListener(OnAreaCode);
        // A touch on the background runs OnTouch, which moves focus off the phone field and hides
        // the keyboard.
        mView.setOnTouchListener(OnTouch);
        // The phone field takes focus here so that the keyboard opened by openInputMethod below
        // types into it.
        mEtPhone.setFocusable(true);
        mEtPhone.setFocusableInTouchMode(true);
        mEtPhone.requestFocus();
        mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
        mViewAreaCodeTitle.setText(mAreaCode);
        mViewHead.hideLine(true);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_registeraccount));
        openInputMethod();
        // The listener is registered under the class name and stays registered until
        // onHiddenChanged(true) or onDestroyView removes it.
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
    }

    public void openInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so a missing service just skips the keyboard request.
        if (imm != null) {
            // toggleSoftInput 切换软键盘的显示状态：显示时隐藏，隐藏时显示
            imm.toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_NOT_ALWAYS); //显示软键盘
        }
    }

    /**
     * 隐藏软件盘
     */
    public Boolean hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The boolean from the input method manager is passed straight through; every caller
            // here ignores it.
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Without an input method manager nothing is hidden, so false is returned.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // While hidden, check results no longer reach this fragment. When shown again, the
        // listener is re-added and the area code and status bar text colour are refreshed.
        if(hidden)
            LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        else{
            LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
            mAreaCode = LogicMgr.Get(LogicLogin.class).getAreaCode();
            mViewAreaCodeTitle.setText(mAreaCode);
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener(){
        @Override
        public void SendCheckUserTel(int err, String errTips, boolean isReg) {
            // Closes the Loading that OnNext opened before the check was sent, whatever the
            // outcome.
            Loading.Close();
            // On error, the message is shown only if it has text, and the user stays on this
            // screen to edit the number.
            if(err != 0){
                if(errTips != null && !errTips.equals(""))
                    Tips.Show(mContext, errTips);
                return;
            }

            // The keys "num" and "areaCode" are the ones FragmentWelRegisterTelNext reads from its
            // arguments.
            if(!isReg){
                FragmentWelRegisterTelNext regNext = new FragmentWelRegisterTelNext();
                Bundle bundle = new Bundle();
                bundle.putString("num", mTelNum);
                bundle.putString("areaCode", mAreaCode);
                regNext.setArguments(bundle);
                // The next step is added into the same container that the area-code picker uses.
                AddFragment(R.id.actwel_login_content, regNext);
            }
            else{
                showDialogTips();
            }
        }
    };

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener(){
        @Override
        public void onBack() {
            goBack(false);
            // Hides the keyboard after leaving, using the head view's window token.
            hideInputMethod(mViewHead);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnAreaCode = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            FragmentAreaCodeSel fragment = new FragmentAreaCodeSel();
            // The picker fragment is added into the same login content container.
            AddFragment(R.id.actwel_login_content, fragment);
        }
    };

    private IxtetecOnMultiClickListener OnNext = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            // Three cases follow. Empty input shows enter_phone2 and returns early, leaving the
            // keyboard up. A number PhoneUtil accepts opens Loading and sends the check. Anything
            // else shows enter_true_num, and the keyboard is then hidden.
            mTelNum = mEtPhone.getText().toString();

            if(mTelNum.equals("")){
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_enter_phone2));
                return;
            }
            else if(PhoneUtil.isPhoneLegal(mTelNum)){
                Loading.Show(mContext);
                // The result arrives later in mLoginListener.SendCheckUserTel, which closes the
                // Loading.
                LogicMgr.Get(LogicLogin.class).SendCheckUserTel(mTelNum, mAreaCode);
            }
            else{
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_enter_true_num));
            }

            hideInputMethod(v);
        }
    };

    private View.OnTouchListener OnTouch = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Making the touched background focusable and focused takes focus away from the phone
            // field before the keyboard is hidden.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            hideInputMethod(view);
            // Returning false leaves the touch unconsumed, so normal touch handling continues.
            return false;
        }
    };

    private void showDialogTips(){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        // The confirmation view gets this fragment plus the title and description strings for an
        // already registered number.
        final DialogConfirm view = new DialogConfirm(mContext, this,
                mContext.getResources().getString(R.string.ixtetec_tel_registered),
                mContext.getResources().getString(R.string.ixtetec_tel_registered_desc), null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        // getWindow is used on the dialog that create() just returned, to centre it and set its
        // animation and background.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // Confirm leaves the registration screen through goBack, and Cancel only closes
                // the dialog so the number can be changed.
                goBack(false);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes away, so no check result touches views that
        // are gone.
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }

}
