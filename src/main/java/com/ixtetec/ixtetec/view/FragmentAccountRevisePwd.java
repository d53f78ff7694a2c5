/*
 * Shows a screen where the signed-in user changes their account password, either by entering the
 * old password or by an SMS code sent to their own number. onCreateView inflates the layout,
 * findView binds the widgets, and init wires the click listeners and registers with the LogicMine
 * and LogicLogin listener lists. mType decides which panel toggleStyle shows, which fields
 * CheckPwd validates, and which LogicMine update call OnSend makes. Results come back through
 * mMineListener and mLoginListener, and onDestroyView unregisters both and cancels any running
 * countdown.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.CountDownTimerUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentAccountRevisePwd extends IxtetecFragment {

    // 定时器
    private CountDownTimerUtils countDownTimer;

    /**
     * Only 1 and 2 are ever assigned, and toogleStyle, CheckPwd and OnSend treat any value other
     * than 1 as code mode.
     */
    private int mType = 1; //1原密码 2验证码

    /** View **/
    private UIHead              mViewHead;                      // 顶部按钮

    private EditText            mViewPwdOldPwd;                 // 原密码
    private EditText            mViewPwdNewPwd;                 // 新密码
    private EditText            mViewPwdCheckPwd;               // 验证密码

    private LinearLayout        mViewOldPwdContent;             // 原密码输入框
    private LinearLayout        mViewCodeContent;               // 验证码输入框
    private TextView            mViewCodeEnter;                 // 切换到验证码
    private TextView            mViewOldPwdEnter;               // 切换到原密码
    private EditText            mViewCodeEdit;                  // 验证码
    private EditText            mViewCodeNewPwd;                // 新密码
    private EditText            mViewCodeCheckPwd;              // 验证密码
    private TextView            mViewSend;                      // 发送按钮
    private TextView            mViewGetCode;                   // 发送验证码
    private TextView            mViewCodeTel;                   // 验证码给谁
    /**
     * toogleStyle slides its cursor between position 0.0 for password mode and 1.0 for code mode.
     */
    private IxtetecCursorLinearLayout mViewSelRoot;               // 切换根
    private TextView            mViewSelCodeBtn;                // 验证码
    private TextView            mViewSelPwdBtn;                 // 密码


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set first because init reads resources and user data through it.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_account_revise_pwd, null);
        StatusUtils.setStatusFontColor(mContext, true);
        // findView must run before init, which dereferences every bound widget.
        findView();
        init();
        return mView;
    }

    /**
     * 寻找控件
     */
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewPwdOldPwd = (EditText) mView.findViewById(R.id.view_old_pwd);
        mViewPwdNewPwd = (EditText) mView.findViewById(R.id.view_new_pwd);
        mViewPwdCheckPwd = (EditText) mView.findViewById(R.id.view_check_pwd);
        mViewOldPwdContent = (LinearLayout) mView.findViewById(R.id.view_content_pwd);
        mViewCodeContent = (LinearLayout) mView.findViewById(R.id.view_content_code);
        mViewCodeEnter = (TextView) mView.findViewById(R.id.view_code_type);
        mViewOldPwdEnter = (TextView) mView.findViewById(R.id.view_old_pwd_type);
        mViewCodeEdit = (EditText) mView.findViewById(R.id.view_code_code_edit);
        mViewCodeNewPwd = (EditText) mView.findViewById(R.id.view_code_new_pwd);
        mViewCodeCheckPwd = (EditText) mView.findViewById(R.id.view_code_check_pwd);
        mViewSend = (TextView) mView.findViewById(R.id.view_send);
        mViewGetCode = (TextView) mView.findViewById(R.id.view_get_code);
        mViewCodeTel = (TextView) mView.findViewById(R.id.view_code_tel);
        mViewSelRoot = (IxtetecCursorLinearLayout) mView.findViewById(R.id.view_sel_root);
        mViewSelCodeBtn = (TextView) mView.findViewById(R.id.view_sel_code);
        mViewSelPwdBtn = (TextView) mView.findViewById(R.id.view_sel_pwd);
    }

    /**
     * 初始化
     */
    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewSend.setOnClickListener(OnSend);
        mViewCodeEnter.setOnClickListener(OnCodeEnter);
        mViewOldPwdEnter.setOnClickListener(OnOldPwdEnter);
        mViewGetCode.setOnClickListener(OnGetCode);
        // The segmented selector buttons reuse the same listeners as the text links, so both ways
        // set mType and call toogleStyle.
        mViewSelCodeBtn.setOnClickListener(OnCodeEnter);
        mViewSelPwdBtn.setOnClickListener(OnOldPwdEnter);
        mViewSelRoot.SetColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        mViewSelRoot.SetCursorWidth(DisplayUtils.dip2px(100));
        mViewSelRoot.SetHeight(DisplayUtils.dip2px(30));
        // A 15dp radius is half of the 30dp height, so the cursor has fully rounded ends.
        mViewSelRoot.SetRadius(DisplayUtils.dip2px(15));
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_revise_pwd));
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // Masks the middle four digits of each eleven-digit run, so "13812345678" shows as
        // "138****5678"; text with no such run is left unchanged.
        mViewCodeTel.setText(userData.identifer.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // mType starts at 1, so the screen opens on the old-password panel with the cursor placed
        // at 0.
        toogleStyle();
        // Both listeners are removed again in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
    }

    /**
     * 切换样式
     */
    private void toogleStyle() {
        // Stops any slide still running, so a quick second toggle starts from where the cursor
        // stopped rather than from a finished end point.
        mViewSelRoot.clearAnimation();
        mViewOldPwdContent.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        mViewCodeContent.setVisibility(mType == 1 ? View.GONE : View.VISIBLE);
        // The button for the current mode is disabled, so tapping it again does nothing, and only
        // the other mode's button stays clickable.
        mViewSelPwdBtn.setEnabled(mType == 1 ? false : true);
        mViewSelCodeBtn.setEnabled(mType == 1 ? true : false);
        // The start is read after clearAnimation, so an interrupted slide continues from the
        // cursor's current position.
        final float start = mViewSelRoot.GetCursorPos();
        final float endPos = mType == 1 ? 0.0f : 1.0f;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear interpolation from start to end: with start 0 and end 1, the cursor is at
                // 0.5 halfway through the 300 ms.
                mViewSelRoot.SetCursorPos(start + (endPos - start) * interpolatedTime);
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(300);
        mViewSelRoot.startAnimation(anim);
    }

    /**
     * 点击事件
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
     * 切换样式
     */
    private IxtetecOnMultiClickListener OnCodeEnter = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mType = 2;
            toogleStyle();
        }
    };

    /**
     * 切换样式
     */
    private IxtetecOnMultiClickListener OnOldPwdEnter = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mType = 1;
            toogleStyle();
        }
    };

    /**
     * 发送验证码
     */
    private IxtetecOnMultiClickListener OnGetCode = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A 60000 ms countdown with 1000 ms ticks gives 60 steps on the Get Code button, and
            // it starts before the request so the button is locked at once.
            countDownTimer = new CountDownTimerUtils(mViewGetCode, 60000, 1000, mContext);
            countDownTimer.start();
            // The result arrives in mLoginListener.SendSmsCode, which cancels this countdown on
            // failure.
            LogicMgr.Get(LogicLogin.class).SendSmsCode(LogicMgr.Get(LogicMine.class).GetUserData().identifer, null);
        }
    };

    /**
     * 检查密码
     * @return Boolean
     */
    private boolean CheckPwd() {
        // Defaults are empty strings; in code mode oldPwd stays empty and is never checked.
        String oldPwd = "";
        String newPwd = "";
        String checkPwd = "";
        if (mType == 1) {
            oldPwd = String.valueOf(mViewPwdOldPwd.getText());
            newPwd = String.valueOf(mViewPwdNewPwd.getText());
            checkPwd = String.valueOf(mViewPwdCheckPwd.getText());
            // The old password must have at least 6 characters, so "12345" is rejected before any
            // other check.
            if (oldPwd.length() < 6) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_old_pw_sixnum));
                return false;
            }
            // The new password must differ from the old one; this runs before the shared length
            // check below.
            if (oldPwd.equals(newPwd)) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_pw_equal));
                return false;
            }
        }
        else {
            String code = String.valueOf(mViewCodeEdit.getText());
            newPwd = String.valueOf(mViewCodeNewPwd.getText());
            checkPwd = String.valueOf(mViewCodeCheckPwd.getText());
            // The code must be exactly 4 characters, so "123" and "12345" are both rejected.
            if (code.length() != 4) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));
                return false;
            }
        }
        // These two checks apply to both modes; for example, new "abc123" with confirm "abc124"
        // passes the length check and fails the match check below.
        if (newPwd.length() < 6) {
            Tips.Show(mContext, getResources().getString(R.string.ixtetec_new_pw_sixnum));
            return false;
        }
        if (!newPwd.equals(checkPwd)) {
            Tips.Show(mContext, getResources().getString(R.string.ixtetec_pw_check_error));
            return false;
        }
        return true;
    }

    /**
     * 发送
     */
    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // CheckPwd has already shown a tip explaining the failure, so this only returns.
            if (!CheckPwd()) {
                return ;
            }
            if (mType == 1) {
                // The loading overlay stays up until OnUpdateAccountPwd closes it.
                Loading.Show(mContext);
                // The new password is passed first and the old password second.
                LogicMgr.Get(LogicMine.class).UpdateAccountPwd(String.valueOf(mViewPwdNewPwd.getText()), String.valueOf(mViewPwdOldPwd.getText()));
            }
            else {
                Loading.Show(mContext);
                // The new password is passed first and the typed code second; both modes report
                // back through OnUpdateAccountPwd.
                LogicMgr.Get(LogicMine.class).UpdateAccountPwdCode(String.valueOf(mViewCodeNewPwd.getText()), mViewCodeEdit.getText().toString());
            }
        }
    };

    /**
     * LogicMine
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnUpdateAccountPwd(int code, String message) {
            // Closed first so the overlay goes away whichever result code arrives.
            Loading.Close();
            // 11004 maps to the password-error tip, 11007 to the wrong-code tip, and 0 to the
            // success tip and leaving the screen.
            if (code == 11004) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_pw_error));
            }
            else if (code == 11007) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_code_wrong));
            }
            else if (code == 0) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_edit_success));
                goBack(false);
            }
            else {
                // Any other code shows the generic edit error, with ":" and the server message
                // appended when that message has text.
                if (message == null || message.equals("")) {
                    Tips.Show(mContext, getResources().getString(R.string.ixtetec_edit_error));
                }
                else {
                    Tips.Show(mContext, getResources().getString(R.string.ixtetec_edit_error) + ":" + message);
                }
            }
        }
    };

    /**
     * LogicLogin
     */
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void SendSmsCode(int code, String message) {
            // On success, the tip names the masked number, using the same pattern as the label in
            // init.
            if (code == 0) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_send_code) +
                        LogicMgr.Get(LogicMine.class).GetUserData().identifer.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
            else {
                // The countdown is cancelled and the button re-enabled on any failure; the
                // message is shown when it has text.
                if (message != null && !message.equals("")) Tips.Show(mContext, message);
                // countDownTimer is null until Get Code has been tapped at least once.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The cancelled countdown leaves its last tick on the button, so the label and the
                // enabled state are restored by hand.
                mViewGetCode.setText(R.string.ixtetec_get_code);
                mViewGetCode.setEnabled(true);
            }
        }
    };

    /**
     * 当被隐藏或者显示
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies the same status bar font setting as onCreateView each time the fragment
        // becomes visible again.
        if (!hidden) {
            StatusUtils.setStatusFontColor(mContext, true);
        }
    }

    @Override
    public void onDestroyView() {
        // The listeners are removed and the timer cancelled before super, so no callback or tick
        // touches the widgets of a destroyed view.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
