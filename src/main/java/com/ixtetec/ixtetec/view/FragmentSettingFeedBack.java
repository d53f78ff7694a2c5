/*
 * Runs the feedback screen: it shows the user id, app version and device firmware version,
 * collects the feedback text, an optional email and one of two feedback types, and sends them
 * through LogicMine. The submit button lives in the header and is enabled only while the feedback
 * text is non-empty. On submit a loading indicator is shown, and mMineListener hides it when the
 * result arrives, leaving the screen on code 0 or 10006. Leaving with text still typed asks for
 * confirmation first. The listener is registered in init and removed in onDestroy.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

/**
 * 设置-反馈
 */

public class FragmentSettingFeedBack extends IxtetecFragment {
    private UIHead mViewHead;               // 标题栏
    private TextView mViewAppVer;           // 软件版本
    private TextView mViewDevVer;           // 硬件版本
    private TextView mViewUserId;           // 用户id
    private EditText mViewContent;          // 建议内容
    private EditText mViewEmail;            // 电子邮件
    private ImageView mViewSelect1;         // 按钮1
    private ImageView mViewSelect2;         // 按钮2
    private TextView mViewSubmit;           // 提交按钮
    private RelativeLayout mViewBraceletItem;           // 手环（固件）
    private TextView mViewPolicyTv;      // 隐私条款

    /**
     * User data read once in init. When it is null, the version lines are left as laid out and
     * submitting leaves the screen without sending anything.
     */
    private UserData mInfo;

    /**
     * Mirrors the feedback EditText through OnContentWatcher. It decides whether submit is enabled
     * and whether leaving needs confirmation.
     */
    private String content = "";            // 内容（文本）
    private String email = "";              // 邮箱（文本）
    /**
     * Feedback type, either 1 or 2, switched by the two image buttons and sent with the feedback.
     * It starts at 1 to match the highlight set in init.
     */
    private int type = 1;                   // 类型

    /**
     * 反馈监听
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void SendFeedBack(int code, String desc) {
            // Codes 0 and 10006 both count as success: the loading shows the success text and the
            // screen closes. Any other code shows the failure text and keeps the screen open, so
            // the typed text stays.
            if(code != 0) {
                if(code == 10006) {
                    Loading.dismissWithSuccess(getResources().getString(R.string.ixtetec_submit_success));
                    goBack(false);
                }
                else {
                    Loading.dismissWithFailure(getResources().getString(R.string.ixtetec_submit_fail));
                }
            }
            else{
                Loading.dismissWithSuccess(getResources().getString(R.string.ixtetec_submit_success));
                goBack(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields must be set before findView and init, which read them.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_setting_feedback, null);
        findView();
        init();
        return mView;
    }

    /**
     * 找到控件
     */
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewContent = (EditText) mView.findViewById(R.id.setting_feedback_content);
        mViewEmail = (EditText) mView.findViewById(R.id.setting_feedback_email);
        mViewSelect1 = (ImageView) mView.findViewById(R.id.setting_feedback_img);
        mViewSelect2 = (ImageView) mView.findViewById(R.id.setting_feedback_img2);
        mViewUserId = (TextView) mView.findViewById(R.id.setting_feedback_userId);
        mViewAppVer = (TextView) mView.findViewById(R.id.setting_feedback_app_ver);
        mViewDevVer = (TextView) mView.findViewById(R.id.setting_feedback_dev_ver);
        mViewBraceletItem = (RelativeLayout)mView.findViewById(R.id.bracelet_item);
        mViewPolicyTv = (TextView)mView.findViewById(R.id.view_policy_tv);
    }

    /**
     * 初始化界面
     */
    private void init() {
        // The registration is tied to this class name and lasts until onDestroy removes it, so a
        // result that arrives while the screen is alive always reaches mMineListener.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        mViewHead.setOnClickButtonListener(OnHead);
        mViewContent.addTextChangedListener(OnContentWatcher);
        mViewEmail.addTextChangedListener(OnEmailWatcher);
        mViewSelect1.setOnClickListener(OnSelect1);
        mViewSelect2.setOnClickListener(OnSelect2);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_setting_name5));
        // The header gets one right item with the submit title and id 1. The first view it returns
        // becomes the submit button, and onClickItem in OnHead handles taps on it.
        ArrayList<Integer> titles = new ArrayList<Integer>();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        titles.add(R.string.ixtetec_submit);
        ids.add(1);
        mViewSubmit = (TextView) mViewHead.addRightItemWithTitleId(titles, ids).get(0);
        // This has to run after mViewSubmit is assigned. Because content is still empty at this
        // point, submit starts disabled.
        btnStyle();

        mViewSelect1.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        mViewSelect2.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
        SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.ixtetec_feedback_agreement));
        TextClick tc = new TextClick();
        // 协议文字中可点击的条款部分
        spannable.setSpan(tc, 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mViewPolicyTv.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mViewPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        //设置用户id，app版本
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        // With no user data, only the user id line is filled, using the unknown-number text.
        if(mInfo == null) {
            String testStr = getResources().getString(R.string.ixtetec_setting_feedback_desc3);
            String result = String.format(testStr, getResources().getString(R.string.ixtetec_unknow_number));
            mViewUserId.setText(result);
        }
        else{
            String testStr = getResources().getString(R.string.ixtetec_setting_feedback_desc3);
            String result = String.format(testStr, mInfo.qrCode);
            mViewUserId.setText(result);

            String appVer = AppUtils.getVersionName(mContext);
            testStr = getResources().getString(R.string.ixtetec_setting_feedback_desc4);
            result = String.format(testStr, appVer);
            mViewAppVer.setText(result);

            // Reads the device info of type 1, and its swRev is shown as the hardware version.
            // When no such device exists, the unknown-number text is shown.
            UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
            String devVer;
            if(info != null) {
                devVer = info.swRev;
            }
            else{
                devVer = mContext.getResources().getString(R.string.ixtetec_unknow_number);
            }
            testStr = getResources().getString(R.string.ixtetec_setting_feedback_desc5);
            result = String.format(testStr, devVer);
            mViewDevVer.setText(result);
        }
    }

    /**
     * Tapping the clickable part of the agreement opens FragmentWeb in the main fragment
     * container, passing a url, a title and type "1". updateDrawState does not call super, so the
     * span gets only the red colour and none of the default link styling.
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            FragmentWeb f = new FragmentWeb();
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://vendor.example/web/policy/");
            bundle.putString("title",getResources().getString(R.string.ixtetec_setting_about_name4));
            bundle.putString("type", "1");
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.RED);
        }
    }

    /**
     * 按钮样式
     */
    private void btnStyle() {
        // The text watchers are attached before mViewSubmit is created, so an early call returns
        // here.
        if(mViewSubmit == null) {
            return;
        }
        // Only an empty string disables submit. Any character enables it: text of a single space,
        // for example, turns submit on.
        if(content == null || content.equals("")) {
            mViewSubmit.setEnabled(false);
            mViewSubmit.setTextColor(getResources().getColor(R.color.ixtetec_text_light));
        }
        else{
            mViewSubmit.setEnabled(true);
            mViewSubmit.setTextColor(getResources().getColor(R.color.ixtetec_app_light));
        }
    }

    /**
     * head按钮
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            // Same rule as handleBackPress: unsent text brings up the confirmation dialog.
            if(content != null && !content.equals("")) {
                showDialogTips();
            }
            else{
                goBack(false);
            }
        }

        @Override
        public void onClickItem(View v) {
            // Without user data nothing is sent and the screen simply closes.
            if(mInfo == null) {
                goBack(false);
                return;
            }
            // mMineListener.SendFeedBack dismisses this loading indicator with the success or
            // failure text.
            Loading.Show(mContext);
            LogicMgr.Get(LogicMine.class).SendFeedBack(content, email, type);
        }
    };

    /**
     * 类型1点击
     */
    private IxtetecOnMultiClickListener OnSelect1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Tapping the type that is already selected changes nothing. Otherwise the chosen icon
            // is tinted with the app colour and the other with the light text colour.
            if(type == 1) {
                return;
            }
            type = 1;
            mViewSelect1.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
            mViewSelect2.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
        }
    };

    /**
     * 类型2点击
     */
    private IxtetecOnMultiClickListener OnSelect2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(type == 2) {
                return;
            }
            type = 2;
            mViewSelect2.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
            mViewSelect1.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
        }
    };

    /**
     * 内容文本监听
     */
    private TextWatcher OnContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies the whole current text on every edit and then refreshes the enabled state of
            // submit.
            content = String.valueOf(editable);
            btnStyle();
        }
    };

    /**
     * 邮箱文本监听
     */
    private TextWatcher OnEmailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The email is stored as typed, with no format check, and may be empty when sent.
            email = String.valueOf(editable);
        }
    };

    /**
     * Asks whether to leave and drop the typed feedback. Confirm closes the screen and the dialog;
     * cancel only closes the dialog, so the text remains.
     */
    private void showDialogTips() {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
        final DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_confirm_quit),
                mContext.getResources().getString(R.string.ixtetec_setting_feedback_fail), null);
        dialog_builder.setView(view);
        final AlertDialog dialog = dialog_builder.create();
        // The dialog window is taken after create(), so the gravity, animation and background are
        // applied before show().
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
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
    public boolean handleBackPress(){
        if(content != null && !content.equals("")) {
            showDialogTips();
        }
        else{
            goBack(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no late feedback result calls back into this
        // fragment.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroy();
    }
}
