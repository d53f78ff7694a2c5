/*
 * Shows one installed app as a row whose switch decides whether the app's package name is on the
 * hand-ring app reminder list held by LogicMine. Toggling edits that list and sends the whole
 * phone reminder settings as JSON through SendUpdateHandringSetting. It then re-reads the list to
 * redraw the switch and the opened or closed tip.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.PhoneRemindData;
import com.ixtetec.ixtetec.logic.data.UserAppInfo;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIBraceletAppRemindItem extends IxtetecRelativeLayout {
    private UserAppInfo mUserAppInfo;
    private String mPackageName;
    private TextView mViewName,mViewTips;
    private ImageView mViewImage;
    private boolean mIsLast;
    private View mViewLine,mViewLine1;
    /**
     * This list is first assigned in setHandRingSettingData during init and reassigned after every
     * toggle; OnSwitch edits it directly.
     */
    private ArrayList<String> mAppRemind;
    private IxtetecSwitchBtn mViewSwitchBtn;
    private PhoneRemindData mPhoneRemindData;

    private IxtetecSwitchBtn.OnMClickListener OnSwitch = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean isRight) {
            boolean isExist = false;

            // The package is looked up first, so turning on never adds a duplicate and turning off
            // only removes an entry that is present; remove(Object) drops the first equal entry.
            for (int i=0;i<mAppRemind.size();i++){
                if (mAppRemind.get(i).equals(mPackageName)){
                    isExist = true;
                }
            }
            if (isRight){
                if (!isExist){
                    mAppRemind.add(mPackageName);
                }
            }else{
                if (isExist){
                    mAppRemind.remove(mPackageName);
                }
            }
            // Sends and redraws after every tap, even when the list did not change.
            sendBT();
        }
    };


    public UIBraceletAppRemindItem(FragmentActivity context, IxtetecFragment owner, UserAppInfo userAppInfo, boolean isLast) {
        super(context, owner);
        mUserAppInfo = userAppInfo;
        mPackageName = userAppInfo.getPackageName();
        mIsLast = isLast;
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_bracelet_app_remind_item, null);
        addView(mView);
        findView();
        init();

    }

    private void findView() {
        mViewImage = (ImageView)mView.findViewById(R.id.bracelet_app_remind_item_img);
        mViewName= (TextView)mView.findViewById(R.id.bracelet_app_remind_item_name);
        mViewLine = mView.findViewById(R.id.bracelet_app_remind_item_line);
        mViewLine1 = mView.findViewById(R.id.bracelet_app_remind_item_line1);
        mViewSwitchBtn = (IxtetecSwitchBtn)mView.findViewById(R.id.bracelet_app_remind_item_btn);
        mViewTips = (TextView)mView.findViewById(R.id.bracelet_app_remind_item_tips);
    }

    private void init() {
        /**
         * 初始化各种监听
         */
        mViewSwitchBtn.setOnMbClickListener(OnSwitch);
        /**
         * 初始化空间信息
         */
        mViewLine.setVisibility(mIsLast?INVISIBLE:VISIBLE);
        mViewLine1.setVisibility(mIsLast?VISIBLE:INVISIBLE);
        mViewImage.setImageDrawable(mUserAppInfo.getPackageIcon());
        mViewName.setText(mUserAppInfo.getPackageLabel());
        // Must run inside init, because OnSwitch reads mAppRemind, which stays null until this
        // assigns it.
        setHandRingSettingData();
    }

    private void setHandRingSettingData() {
        mAppRemind = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemind;
        boolean isExist = false;
        // The first matching name sets the switch on and shows the opened tip; with no match, the
        // switch is set off and the closed tip is shown.
        for (String name : mAppRemind) {
            if (name.equals(mPackageName)) {
                mViewSwitchBtn.initStyle(true);
                mViewTips.setText(R.string.ixtetec_mine_opened);
                isExist = true;
                break;
            }
        }
        if (!isExist){
            mViewSwitchBtn.initStyle(false);
            mViewTips.setText(R.string.ixtetec_mine_closed);
        }
    }

    private void sendBT() {
        sendUpdate();
        setHandRingSettingData();
    }

    private void sendUpdate() {
        // The settings are fetched again here, so the JSON carries the values as LogicMine holds
        // them at send time.
        mPhoneRemindData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind;
        JSONObject outData = new JSONObject();
        try {
            outData.put("phoneRemind",mPhoneRemindData.phoneRemind);
            outData.put("phoneName",mPhoneRemindData.phoneName);
            outData.put("phoneStrange",mPhoneRemindData.phoneStrange);
            outData.put("phoneDelay",mPhoneRemindData.phoneDelay);
            outData.put("SMSRemind",mPhoneRemindData.SMSRemind);
            outData.put("SMSName",mPhoneRemindData.SMSName);
            outData.put("SMSStrange",mPhoneRemindData.SMSStrange);

            outData.put("appRemindScreenOff",mPhoneRemindData.appRemindScreenOff);
            outData.put("appRemindOpen",mPhoneRemindData.appRemindOpen);
            // The package list goes out under the key "appRemindArd", not "appRemind".
            outData.put("appRemindArd",mPhoneRemindData.appRemind);

        } catch (JSONException e) {
            // A failing put is only logged, so the keys after it are missing but the partial
            // object is still sent.
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The JSON object is wrapped in a map under "phoneRemind" to form the parameters of the
        // update call.
        params.put("phoneRemind", outData);

        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(params);
    }
}
