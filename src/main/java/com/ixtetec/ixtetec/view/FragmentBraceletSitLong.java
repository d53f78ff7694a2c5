/*
 * Lets the user view and edit a reminder stored on a wristband: on/off, a noon switch, start and
 * end hours, and the weekdays it applies to. setHandRingSettingData copies the stored walkRemind
 * settings from LogicMine into local fields and views. Each edit changes a local field and calls
 * sendBT, which writes the settings to the connected device over Bluetooth. Only when the device
 * reports success is the same data passed on through LogicMine.SendUpdateHandringSetting, and both
 * outcomes then redraw from the stored settings. Listeners on LogicMine and LogicRunSpirit, added
 * in init and removed in onDestroyView, refresh the connection panel and dim the dependent rows.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.WalkRemindData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBraceletSitLong extends IxtetecFragment {

    private Rect mImgOriginalRect = null;

    //长坐提醒开启关闭
    private IxtetecSwitchBtn mViewSitLongOpenBtn;
    //是否长坐开启
    private boolean mIsOpen;

    //午间开启
    private IxtetecSwitchBtn mViewNotRemindBtn;
    //是否午间开启
    private boolean mIsNoonOpen;

    //时间间隔，默认60
    private int mInterval = 60;
    //起始时间
    private int mStartHour;
    //结束时间
    private int mEndHour;
    //记步数默认100
    private int mStepnum = 100;

    //周
    private byte mFlag;

    // 返回
    private View mViewBack;
    // 滑动监听
    private IxtetecScrollView mViewScroll;
    // 头部
    private RelativeLayout mViewHeadInfo;
    private RelativeLayout mViewHead;

    //开始时间
    private RelativeLayout mViewStartLayout;
    //结束时间
    private RelativeLayout mViewEndLayout;
    //开始、结束时间选择滚轮
    private WheelView mViewWheelViewHour;
    //开始时间
    private TextView mViewStartTime;
    //结束时间
    private TextView mViewEndTime;

    //周期
    private RelativeLayout mViewCycleLayout;
    private TextView mViewCycleDesc;

    //午间是否开启
    private RelativeLayout mViewNoRemindLayout;

    //连接蓝牙及绑定差异界面
    private LinearLayout mViewBraceletConnectView;
    /**
     * Panel added inside mViewBraceletConnectView; it reports bind state through
     * OnBraceletCallback.
     */
    private UIBraceletConnectState mViewBraceletConnect;

    private TextView mViewBraceletSitLongDesc;

    /**
     * Read from the "DeviceData" argument; typeId picks which listener refreshes the connection
     * panel and desc fills the description text.
     */
    private DeviceInfoData mDeviceData;

    /**
     * Holds the settings rows; OnBraceletCallback switches its children between clickable and
     * disabled.
     */
    private IxtetecChildClickableLinearLayout mViewContent;

    /**
     * Int copy of the stored day flag, used only by setHandRingSettingData to decode the weekday
     * bits into mCycleArray.
     */
    private int flag;

    //智能手环配置
    private WalkRemindData mWalkRemindDate;

    //是否停止
    private boolean mIsStop = false;

    //外界对手环配置数据监听器
    private LogicMine.Listener mMineListener = new LogicMine.Listener(){
        @Override
        public void OnBTLogin(int res) {
            // Each listener reacts only to its own device type, 1 for LogicMine and 2 for
            // LogicRunSpirit, so one login event never refreshes the panel for the other kind.
            if(mDeviceData.typeId == 1){
                mViewBraceletConnect.initBraceletConnect();
            }
        }

        @Override
        public void UpdateHandRingSetting(int res, String msg) {
            // Ignores failed updates and devices that are not type 1, whose settings this listener
            // does not own.
            if(res != 0 || mDeviceData.typeId != 1){
                return;
            }

            // Uses the stored open flag rather than mIsOpen, so the rows follow what was saved.
            // The main switch is left enabled so the reminder can be turned back on.
            boolean isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().walkRemind.open;
            mViewNotRemindBtn.setEnabled(isOpen);
            mViewNotRemindBtn.setAlpha(isOpen ? 1f : 0.3f);
            mViewStartLayout.setEnabled(isOpen);
            mViewStartLayout.setAlpha(isOpen ? 1f : 0.3f);
            mViewEndLayout.setEnabled(isOpen);
            mViewEndLayout.setAlpha(isOpen ? 1f : 0.3f);
            mViewNoRemindLayout.setEnabled(isOpen);
            mViewNoRemindLayout.setAlpha(isOpen ? 1f : 0.3f);
            mViewCycleLayout.setEnabled(isOpen);
            mViewCycleLayout.setAlpha(isOpen ? 1f : 0.3f);
        }

    };

    //外界对跑灵配置数据监听器
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener(){

        @Override
        public void OnBTLogin(int res) {
            if(mDeviceData.typeId == 2){
                mViewBraceletConnect.initBraceletConnect();
            }
        }
    };

    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack(){

        @Override
        public void braceletBindSuccess() {
            // Bound: rows become clickable, with a transparent background and full opacity.
            mViewContent.setChildClickable(true);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1f);
        }

        @Override
        public void braceletBindDis() {
            // Not bound: children stop taking clicks and the block is grayed to 0.3 opacity.
            mViewContent.setChildClickable(false);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);

        }
    };

    // 回退
    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener(){

        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    // 长坐提醒是否开启
    private IxtetecSwitchBtn.OnMClickListener OnOpen = new IxtetecSwitchBtn.OnMClickListener(){
        @Override
        public void onClick(boolean right){
            // Stores the new switch state before sendBT so the outgoing data carries it; if the
            // device rejects it, the callback reloads storage and the switch animates back.
            mIsOpen = right;
            sendBT();
        }
    };

    // 是否午间开启
    private IxtetecSwitchBtn.OnMClickListener OnNotRemind = new IxtetecSwitchBtn.OnMClickListener(){
        @Override
        public void onClick(boolean right){
            mIsNoonOpen = right;
            sendBT();
        }
    };

    // 开始、结束时间点击
    private IxtetecOnMultiClickListener OnTimeClick = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // Both time rows share this listener; the view id picks type 1 (start) or 2 (end) for
            // showTimeDialog.
            switch (v.getId()){
                case R.id.bracelet_sit_long_start_time:{ // 开始时间
                    showTimeDialog(1);
                    return;
                }
                case R.id.bracelet_sit_long_end_time:{ // 结束时间
                    showTimeDialog(2);
                    return;
                }
            }
        }
    };

    // 周期点击
    private IxtetecOnMultiClickListener OnCycleClick = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            alarmCycleDialog();
        }
    };

    /**
     * Confirmed days, index 0 = Monday through 6 = Sunday. mCustomArray is the working copy edited
     * while the cycle dialog is open, so Cancel leaves this array untouched.
     */
    private boolean[] mCycleArray = new boolean[7];
    private boolean[] mCustomArray = new boolean[7];

    /**
     * Tinted day icons of the open cycle dialog; reassigned each time alarmCycleDialog runs so
     * OnCycleCustomItem can reach them.
     */
    private ImageView mViewMonday,mViewTuesday,mViewWednesday,mViewThursday,mViewFriday,mViewSaturday,mViewSunday;
    IxtetecOnMultiClickListener OnCycleCustomItem = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Each day row id maps to its icon and index 0 to 6, matching the order of
            // mCycleArray.
            switch (v.getId()) {
                case R.id.ixtetec_dialog_alarm_monyday_view:
                    setCustomStyle(mViewMonday, 0);
                    return;
                case R.id.ixtetec_dialog_alarm_tuesday_view:
                    setCustomStyle(mViewTuesday, 1);
                    return;
                case R.id.ixtetec_dialog_alarm_wednesday_view:
                    setCustomStyle(mViewWednesday, 2);
                    return;
                case R.id.ixtetec_dialog_alarm_thursday_view:
                    setCustomStyle(mViewThursday, 3);
                    return;
                case R.id.ixtetec_dialog_alarm_friday_view:
                    setCustomStyle(mViewFriday, 4);
                    return;
                case R.id.ixtetec_dialog_alarm_saturday_view:
                    setCustomStyle(mViewSaturday, 5);
                    return;
                case R.id.ixtetec_dialog_alarm_sunday_view:
                    setCustomStyle(mViewSunday, 6);
                    return;
                default:
                    break;
            }
        }
    };

    // 滑动监听
    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener(){

        @Override
        public void onScrollBegin(IxtetecScrollView v) {}
        @Override
        public void onScrollEnd(IxtetecScrollView v) {}

        @Override
        public void onScrollChanged(IxtetecScrollView v, int l, int t, int oldl, int oldt) {
            // Fades the header in as the page scrolls over the distance by which the info block is
            // taller than the header. Example: info 600 px, header 200 px, t = 100 gives
            // 100*255/400 = 63 by integer division; t = 500 gives 318, clamped to 255.
            int a = t * 255 / (mViewHeadInfo.getHeight() - mViewHead.getHeight());
            // Negative scroll offsets would give a negative alpha; both ends are clamped to the
            // 0..255 range that Drawable.setAlpha takes.
            if(a < 0){
                a = 0;
            }
            if(a > 255){
                a = 255;
            }

            mViewHead.getBackground().setAlpha(a);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status-bar text color set in onCreateView each time this fragment is shown
        // again.
        if(!hidden){
            StatusUtils.setStatusFontColor(mContext, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.ixtetec_fragment_bracelet_sit_long, null);
        mView = view;

        StatusUtils.setStatusFontColor(mContext, false);

        // init reads mDeviceData.desc and typeId without a null check, so the fragment must be
        // created with a "DeviceData" argument.
        if(getArguments() != null){
            mDeviceData = (DeviceInfoData) getArguments().getSerializable("DeviceData");
        }

        // findView must run before init, which wires listeners onto the views it looks up.
        findView();
        init();

        return view;
    }

    private void findView(){

        mViewBack = mView.findViewById(R.id.bracelet_sit_long_back);
        mViewScroll = (IxtetecScrollView) mView.findViewById(R.id.bracelet_sit_long_scroll);
        mViewHeadInfo = (RelativeLayout) mView.findViewById(R.id.bracelet_sit_long_info);
        mViewHead = (RelativeLayout) mView.findViewById(R.id.bracelet_sit_long_head);

        mViewSitLongOpenBtn = ((IxtetecSwitchBtn) mView.findViewById(R.id.bracelet_sit_long_open_btn));

        mViewNotRemindBtn = ((IxtetecSwitchBtn) mView.findViewById(R.id.bracelet_sit_long_not_remind_btn));

        mViewStartLayout = (RelativeLayout) mView.findViewById(R.id.bracelet_sit_long_start_time);
        mViewEndLayout = (RelativeLayout) mView.findViewById(R.id.bracelet_sit_long_end_time);
        mViewStartTime = (TextView) mView.findViewById(R.id.bracelet_sit_long_start_desc);
        mViewEndTime = (TextView) mView.findViewById(R.id.bracelet_sit_long_end_desc);

        mViewNoRemindLayout = ((RelativeLayout) mView.findViewById(R.id.bracelet_sit_long_not_remind));

        mViewCycleLayout = ((RelativeLayout) mView.findViewById(R.id.bracelet_sit_long_cycle_item));
        mViewCycleDesc = ((TextView) mView.findViewById(R.id.bracelet_sit_long_cycle));

        mViewContent = (IxtetecChildClickableLinearLayout) mView.findViewById(R.id.bracelet_sit_long_content);

        //蓝牙连接及绑定界面父布局
        mViewBraceletConnectView = (LinearLayout) mView.findViewById(R.id.bracelet_bind_view);

        mViewBraceletSitLongDesc = (TextView) mView.findViewById(R.id.bracelet_sit_long_desc);
    }

    private void init(){
        // The layout's own text is used as a format pattern, with the device's desc filled in.
        mViewBraceletSitLongDesc.setText(String.format(mViewBraceletSitLongDesc.getText().toString(),mDeviceData.desc));
        mViewScroll.setOnScrollChangedListener(OnScroll);

        mViewBack.setOnClickListener(OnBack);
        // 设置开关监听
        mViewSitLongOpenBtn.setOnMbClickListener(OnOpen);
        mViewNotRemindBtn.setOnMbClickListener(OnNotRemind);
        mViewStartLayout.setOnClickListener(OnTimeClick);
        mViewEndLayout.setOnClickListener(OnTimeClick);
        mViewCycleLayout.setOnClickListener(OnCycleClick);
        DisplayUtils.initHeadH(mViewHead);
        // The header starts fully transparent; OnScroll raises its alpha as the page scrolls.
        mViewHead.getBackground().setAlpha(0);

        // Registered here and removed in onDestroyView so these logic objects stop calling into
        // views that no longer exist.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener,getClass().getName());

        mViewBraceletConnect = new UIBraceletConnectState(mContext,this,mDeviceData.typeId);
        mViewBraceletConnectView.addView(mViewBraceletConnect);
        // The callback is set before initBraceletConnect so any bind state reported during that
        // call reaches OnBraceletCallback.
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();


        // true loads the stored settings without switch animation on first display.
        setHandRingSettingData(true);

        mViewContent.setVisibility(View.VISIBLE);

        // Same dimming as mMineListener.UpdateHandRingSetting: when the stored reminder is off,
        // every dependent row is disabled and drawn at 0.3 opacity.
        boolean isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().walkRemind.open;
        mViewNotRemindBtn.setEnabled(isOpen);
        mViewNotRemindBtn.setAlpha(isOpen ? 1f : 0.3f);
        mViewStartLayout.setEnabled(isOpen);
        mViewStartLayout.setAlpha(isOpen ? 1f : 0.3f);
        mViewEndLayout.setEnabled(isOpen);
        mViewEndLayout.setAlpha(isOpen ? 1f : 0.3f);
        mViewNoRemindLayout.setEnabled(isOpen);
        mViewNoRemindLayout.setAlpha(isOpen ? 1f : 0.3f);
        mViewCycleLayout.setEnabled(isOpen);
        mViewCycleLayout.setAlpha(isOpen ? 1f : 0.3f);
    }

    /**
     * Builds the payload passed to LogicMine after the device accepts a write. Booleans become 0
     * or 1, and every value comes from the local fields.
     */
    private void sendUpdate() {
        JSONObject remind = new JSONObject();
        int open = 0;
        if(mIsOpen){
            open = 1;
        }
        int noonOpen = 0;
        if(mIsNoonOpen){
            noonOpen = 1;
        }
        try {
            remind.put("dayflag", mFlag);//周期
            remind.put("open", open);
            remind.put("interval", mInterval);
            remind.put("begintime", mStartHour);
            remind.put("endtime", mEndHour);
            remind.put("stepnum", mStepnum);
            remind.put("noonOpen", noonOpen);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> sendMsg = new HashMap<String, Object>();
        sendMsg.put("walkRemind", remind);

        // Wrapped under the key "walkRemind" inside a map, with the JSON object as its value.
        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(sendMsg);
    }

    private void sendBT(){

        // Needs both a live device connection and a completed Bluetooth login. Otherwise nothing
        // is sent, a failure tip is shown, and the local fields keep the edit.
        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {

            // Copies every local field into a copy of mWalkRemindDate, the walkRemind object taken
            // at the last setHandRingSettingData call, so the stored settings change only through
            // sendUpdate once the device confirms. This copy is what SendSetWalkRemind receives.
            mWalkRemindDate = new WalkRemindData(mWalkRemindDate);
            mWalkRemindDate.flag = mFlag;
            mWalkRemindDate.open = mIsOpen;
            mWalkRemindDate.interval = mInterval;
            mWalkRemindDate.begin = mStartHour;
            mWalkRemindDate.end = mEndHour;
            mWalkRemindDate.stepnum = mStepnum;
            mWalkRemindDate.noonOpen = mIsNoonOpen;
            BTSetting.GetInstance().SendSetWalkRemind(mWalkRemindDate, new BlueToothBase.Callback(){

                @Override
                public void back(int res) {
                    // res 0 means the device took the settings; only then is the update sent on
                    // through LogicMine.
                    if(res == 0){
                        sendUpdate();
                        // Both branches redraw from LogicMine's stored settings with animation;
                        // after a failure this returns switches and labels to the stored values.
                        setHandRingSettingData(false);
                    }else{
                        if (getActivity() != null) {
                            // The callback may arrive after the fragment has left its activity, so
                            // the toast is shown only while getActivity is non-null.
                            Toast.makeText(getActivity(), R.string.ixtetec_bracelet_fail, Toast.LENGTH_SHORT).show();
                        }
                        setHandRingSettingData(false);
                    }
                }

            });

        } else {

            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
        }
    }

    private void setHandRingSettingData(boolean init) {

        // Skips refreshing when the fragment is not attached, since this also runs from the
        // Bluetooth callback.
        if (!isAdded()) {
            return;
        }

        mWalkRemindDate = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().walkRemind;

        if(null == mWalkRemindDate){
            return;
        }

        mIsOpen = mWalkRemindDate.open;
        mStartHour = mWalkRemindDate.begin;
        mEndHour = mWalkRemindDate.end;
        flag = mWalkRemindDate.flag;
        mFlag = mWalkRemindDate.flag;
        mIsNoonOpen = mWalkRemindDate.noonOpen;

        // init true sets the switches without animation for the first draw; later reloads animate
        // the change.
        if (init) {
            mViewSitLongOpenBtn.initStyleWithoutAni(mIsOpen);
            mViewNotRemindBtn.initStyleWithoutAni(mIsNoonOpen);
        } else {
            mViewSitLongOpenBtn.initStyle(mIsOpen);
            mViewNotRemindBtn.initStyle(mIsNoonOpen);
        }

        // Time labels are drawn only here, so a value picked in the time dialog appears only after
        // a reload.
        setTimeStyle(1, mStartHour);
        setTimeStyle(2, mEndHour);

        // 二进制位数不足7位时，高位补false
        int dis = 0;
        // Flag 0 clears every day. Otherwise the code walks the binary string from its last
        // character, so index len-i gets character i-1. Example: "101" sets index 0 true, index 1
        // false, index 2 true, and the loop below clears indexes 3 to 6.
        if (flag == 0) {
            for (int i = 0; i < 7; i++) {
                mCycleArray[i] = false;
            }
        } else {
            String str = StringUtil.decimalToBinary(flag);
            int len = str.length();
            if (len != 7) {
                dis = 7 - len;
            }

            for (int i = len; i > 0; i--) {
                // Characters other than '0' or '1' leave that entry at its previous value.
                if (String.valueOf(str.charAt(i - 1)).equals("0")) {
                    mCycleArray[len - i] = false;
                } else if (String.valueOf(str.charAt(i - 1)).equals("1")) {
                    mCycleArray[len - i] = true;
                }
            }

            // Clears the dis high indexes the string did not reach, so days left from an earlier,
            // longer flag do not stay set.
            for (int i = 1; i <= dis; i++) {
                mCycleArray[7 - i] = false;
            }
        }
        setCycleStyle();
    }

    private void setCycleStyle() {
        StringBuilder str = new StringBuilder();
        // Joins the abbreviation of each selected day with a trailing space, Monday first.
        // Example: only indexes 0 and 2 set give the Monday and Wednesday abbreviations.
        for (int i = 0; i < mCycleArray.length; i++) {
            if (mCycleArray[i]) {
                switch (i) {
                    case 0: /** 星期一 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_monday_abbr));
                        str.append(" ");
                        break;
                    case 1: /** 星期二 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_tuesday_abbr));
                        str.append(" ");
                        break;
                    case 2: /** 星期三 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_wednesday_abbr));
                        str.append(" ");
                        break;
                    case 3: /** 星期四 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_thursday_abbr));
                        str.append(" ");
                        break;
                    case 4: /** 星期五 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_friday_abbr));
                        str.append(" ");
                        break;
                    case 5: /** 星期六 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_saturday_abbr));
                        str.append(" ");
                        break;
                    case 6: /** 星期日 */
                        str.append(mContext.getResources().getString(R.string.ixtetec_sunday_abbr));
                        str.append(" ");
                        break;
                    default:
                        break;
                }
            }
        }
        if (String.valueOf(str) == null || String.valueOf(str).equals("")) {
            // No days selected shows the "not set" text instead of an empty label.
            mViewCycleDesc.setText(R.string.ixtetec_not_set);
        } else {
            mViewCycleDesc.setText(str);
        }
    }

    /**
     * type 1 edits the start hour and type 2 the end hour; the dialog opens at the bottom with a
     * slide animation.
     */
    private void showTimeDialog(final int type) {
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_time, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(outerView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView mViewTitle = (TextView) outerView.findViewById(R.id.dialog_title);
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        if (type == 1) {
            //开始时间
            mViewTitle.setText(R.string.ixtetec_start_time);
            // A stored hour of 0 is treated as unset, so the wheel then opens at the current hour
            // of day.
            if (mStartHour != 0) {
                hour = mStartHour;
            }
        } else if (type == 2) {
            mViewTitle.setText(R.string.ixtetec_end_time);
            if (mEndHour != 0) {
                hour = mEndHour;
            }
        }
        // Kept in a field so the Confirm listener reads the wheel of the dialog now open.
        mViewWheelViewHour = (WheelView) outerView.findViewById(R.id.wheelView_hour);
        WheelView mViewWheelViewMin = (WheelView) outerView.findViewById(R.id.wheelView_min);
        initWheelView(type, hour, mViewWheelViewHour, mViewWheelViewMin);
        TextView viewCancel = (TextView) outerView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        TextView viewConfirm = (TextView) outerView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Hour labels are plain "0" to "23", so the selected label parses straight to the
                // hour. The minute wheel only offers "00" and is not read.
                int selectHour = Integer.valueOf((String) mViewWheelViewHour.getSelectionItem());
                if (type == 1) {
                    mStartHour = selectHour;
                } else if (type == 2) {
                    mEndHour = selectHour;
                }
                // The new hour is sent to the device, and the label updates through
                // setHandRingSettingData once the device answers.
                sendBT();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void setTimeStyle(int type, int hour) {
        // No zero padding: 9 shows as "9:00" and 23 as "23:00".
        String hourStr = hour + ":00";
        if (type == 1) {
            mViewStartTime.setText(hourStr);
        } else if (type == 2) {
            mViewEndTime.setText(hourStr);
        }
    }

    private void alarmCycleDialog() {
        // The dialog edits mCustomArray, a copy of the confirmed days, so Cancel discards every
        // toggle.
        for (int i = 0; i < mCycleArray.length; i++) {
            mCustomArray[i] = mCycleArray[i];
        }
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_alarm_cycle2, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(outerView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        mViewMonday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_monyday);
        mViewTuesday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_tuesday);
        mViewWednesday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_wednesday);
        mViewThursday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_thursday);
        mViewFriday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_friday);
        mViewSaturday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_saturday);
        mViewSunday = (ImageView) outerView.findViewById(R.id.ixtetec_dialog_alarm_sunday);

        ImageView[] mImgs = new ImageView[]{mViewMonday, mViewTuesday, mViewWednesday, mViewThursday, mViewFriday, mViewSaturday, mViewSunday};
        // Selected days get the app accent tint, the others the dark text tint, the same colors
        // setCustomStyle toggles between.
        for (int i = 0; i < mCycleArray.length; i++) {
            if (mCycleArray[i]) {
                mImgs[i].setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
            } else {
                mImgs[i].setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            }
        }

        RelativeLayout mViewMonydayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_monyday_view);
        RelativeLayout mViewTuesdayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_tuesday_view);
        RelativeLayout mViewWednesdayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_wednesday_view);
        RelativeLayout mViewThursdayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_thursday_view);
        RelativeLayout mViewFridayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_friday_view);
        RelativeLayout mViewSaturdayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_saturday_view);
        RelativeLayout mViewSundayView = (RelativeLayout) outerView.findViewById(R.id.ixtetec_dialog_alarm_sunday_view);

        mViewMonydayView.setOnClickListener(OnCycleCustomItem);
        mViewTuesdayView.setOnClickListener(OnCycleCustomItem);
        mViewWednesdayView.setOnClickListener(OnCycleCustomItem);
        mViewThursdayView.setOnClickListener(OnCycleCustomItem);
        mViewFridayView.setOnClickListener(OnCycleCustomItem);
        mViewSaturdayView.setOnClickListener(OnCycleCustomItem);
        mViewSundayView.setOnClickListener(OnCycleCustomItem);

        TextView viewCancel = (TextView) outerView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        TextView viewConfirm = (TextView) outerView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm copies the edited days back before deriving mFlag, so mCycleArray
                // changes even if the send later fails; a device failure reloads it from storage.
                for (int i = 0; i < mCustomArray.length; i++) {
                    mCycleArray[i] = mCustomArray[i];
                }
                mFlag = StringUtil.getByte(mCycleArray);
                sendBT();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Flips one day in the working copy and swaps the icon tint to match, so the icon always shows
     * the current entry.
     */
    private void setCustomStyle(ImageView img, int position) {
        if (mCustomArray[position]) {
            img.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            mCustomArray[position] = false;
        } else {
            img.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
            mCustomArray[position] = true;
        }
    }

    private void initWheelView(int type, int hour, WheelView wHour, WheelView wMin) {
        int tvColor = mContext.getResources().getColor(R.color.ixtetec_app_light);
        int bgColor = mContext.getResources().getColor(R.color.ixtetec_dialog_bg);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = tvColor;
        style.textColor = Color.GRAY;
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
        style.holoBorderWidth = WheelUtils.dip2px(mContext, 0.25f);
        style.selectedTextSize = 25;
        style.backgroundColor = bgColor;
        style.textSize = 14;

        ArrayList<String> mHourData = new ArrayList<>();
        ArrayList<String> mMinData = new ArrayList<>();
        int selHours = 0;
        int selMins = 0;
        // Hour labels "0" to "23". An hour outside that range matches no item and the wheel opens
        // at 0.
        for (int i = 0; i <= 23; i++) {
            if (i == hour) {
                selHours = i;
            }
            mHourData.add(String.valueOf(i));
        }
        // A single "00" minute item: the reminder works on whole hours only.
        mMinData.add("00");
        ArrayWheelAdapter mHourAdapter = new ArrayWheelAdapter(mContext);
        ArrayWheelAdapter mMinAdapter = new ArrayWheelAdapter(mContext);
        wHour.setWheelAdapter(mHourAdapter);
        wMin.setWheelAdapter(mMinAdapter);
        wHour.setSkin(WheelView.Skin.Holo);
        wMin.setSkin(WheelView.Skin.Holo);
        wHour.setWheelData(mHourData);
        wMin.setWheelData(mMinData);
        wHour.setStyle(style);
        wMin.setStyle(style);
        // Both wheels show five rows, with the selection in the middle.
        wHour.setWheelSize(5);
        wMin.setWheelSize(5);
        wHour.setSelection(selHours);
        wMin.setSelection(selMins);

        wHour.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_hour),tvColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
        wMin.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_min),tvColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
    }

    @Override
    public void onDestroyView() {
        // Resets the header background to opaque, undoing the alpha set by init and OnScroll.
        mViewHead.getBackground().setAlpha(255);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDestroyView();
    }

    @Override
    public void onStop() {

        mIsStop = true;
        super.onStop();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The first onResume after onCreateView returns here because init already set up the
        // panel; after onStop the connection state may have changed, so it is rebuilt.
        if (!mIsStop) {
            return;
        }

        mViewBraceletConnect.initBraceletConnect();

        mIsStop = false;
    }
}
