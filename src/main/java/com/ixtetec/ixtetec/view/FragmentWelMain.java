/*
 * Welcome screen offering weiXinLogin, phone login and registration, each allowed only when the
 * agreement box is ticked. The agreement text carries two clickable spans that open FragmentWeb
 * pages in the same container the other screens use. The box starts ticked unless LogicMine
 * reports a first login. mLoginListener is registered only while the fragment is visible and moves
 * to the main screen on a successful login result.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.other.umeng.UMengLoginUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentWelMain extends IxtetecFragment {

    private RelativeLayout mViewBtnLogin;
    private TextView mViewBtnLoginTel;
    private TextView mViewBtnRegister;
    private TextView mViewAgreement;
    private CheckBox mViewAgreementCheckbox;

    /**
     * A success result goes to the host activity, which must be a WelActivity. A failure closes
     * the loading overlay and shows the message only if it is non-null and non-empty.
     */
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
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
    };
    /**
     * Each entry listener returns at once when checkAgreement fails, so nothing opens until the
     * box is ticked.
     */
    private IxtetecOnMultiClickListener OnRegister = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(!checkAgreement())
                return;
            AddFragment(R.id.actwel_login_content,new FragmentWelRegisterTel());
        }
    };
    private IxtetecOnMultiClickListener OnTelLogin = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(!checkAgreement())
                return;
            AddFragment(R.id.actwel_login_content,new FragmentWelLoginTel());
        }
    };
    private IxtetecOnMultiClickListener OnWxLogin = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(!checkAgreement())
                return;
            UMengLoginUtils.GetInstance().weiXinLogin(mContext);
        }
    };
    private CompoundButton.OnCheckedChangeListener OnCheckBox = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_wel_main,null);
        mContext = getActivity();
        findView();
        init();
        return mView;
    }

    private void findView(){
        mViewBtnLogin = (RelativeLayout) mView.findViewById(R.id.wel_main_login_btn);
        mViewBtnLoginTel = (TextView) mView.findViewById(R.id.wel_main_login_tel_btn);
        mViewBtnRegister = (TextView) mView.findViewById(R.id.wel_main_register_tel_btn);
        mViewAgreement = (TextView) mView.findViewById(R.id.wel_main_agreement);
        mViewAgreementCheckbox = (CheckBox) mView.findViewById(R.id.wel_main_agreement_check_box);

    }
    /**
     * The listener is keyed by the class name. LinkMovementMethod is what lets the ClickableSpans
     * receive taps; without it the text renders in color but does not respond.
     */
    private void init(){
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,getClass().getName());
        mViewBtnLogin.setOnClickListener(OnWxLogin);
        mViewBtnLoginTel.setOnClickListener(OnTelLogin);
        mViewBtnRegister.setOnClickListener(OnRegister);
        mViewAgreementCheckbox.setOnCheckedChangeListener(OnCheckBox);
        mViewAgreement.setText(getClickableSpan());
        mViewAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // The box is ticked by default except on first login, so returning users do not have to
        // tick it again.
        mViewAgreementCheckbox.setChecked(!LogicMgr.Get(LogicMine.class).GetIsAppFirstLogin());
    }

    /**
     * Each link gets both a ClickableSpan and a ForegroundColorSpan over the same range, so the
     * tappable part is also the colored part.
     */
    private SpannableString getClickableSpan(){
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.ixtetec_login_agreement));


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page address, header title and type are passed to FragmentWeb as string
                // arguments before it is added. The title comes from resources, so it follows the
                // locale.
                FragmentWeb f = new FragmentWeb();
                Bundle b = new Bundle();
                b.putString("url","https://app.example/web/agreement/");
                b.putString("title",getResources().getString(R.string.ixtetec_setting_about_name3));
                b.putString("type","1");
                f.setArguments(b);
                AddFragment(R.id.actwel_login_content,f);
            }
        };
        // 11 and 15 are character offsets into the ixtetec_login_agreement string. They must move if
        // that text or a translation changes, or the link covers the wrong characters.
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not part of the link.
        spannableString.setSpan(clickableSpan1, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixtetec_app_light)), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FragmentWeb f = new FragmentWeb();
                Bundle b = new Bundle();
                b.putString("url","https://app.example/web/policy/");
                b.putString("title",getResources().getString(R.string.ixtetec_setting_about_name4));
                b.putString("type","1");
                f.setArguments(b);
                AddFragment(R.id.actwel_login_content,f);
            }
        };
        // Same rule as the first link: 18 to 22 covers four characters of the agreement string and
        // must track its text.
        spannableString.setSpan(clickableSpan2, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixtetec_app_light)), 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Shows the agreement dialog and returns false when the box is unticked. Callers treat false
     * as a signal to stop.
     */
    private boolean checkAgreement(){
        if(mViewAgreementCheckbox.isChecked())
            return true;
        else
            DialogTips.ShowDialog(mContext,R.string.ixtetec_wel_agreement_title,R.string.ixtetec_wel_agreement_tips,-1,null);

        return false;
    }

    /**
     * Removing the listener on hide and adding it on show, together with the removal in
     * onDestroyView, keeps it registered only while the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        }else{
            LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener,getClass().getName());
        }
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }
}
