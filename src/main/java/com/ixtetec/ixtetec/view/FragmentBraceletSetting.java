/*
 * Shows the settings screen for one bound device: a header with name, connection state, versions
 * and battery level, up to four watch-face thumbnails, rows that open child fragments, switches
 * that push a setting to the device over Bluetooth and then to the server, and an unbind flow. The
 * device arrives as the "DeviceData" argument. Its typeId chooses LogicMine, BTDeviceInfo and
 * BlueToothHandring (type 1) or LogicRunSpirit, BTRSDeviceInfo and BlueToothRunSprite (type 2) for
 * login, power and unbind. onCreateView binds views at once but defers init by 300 ms. init
 * registers listeners on both logic objects, and those listeners redraw the screen as results
 * arrive until onDestroyView removes them. Unbinding runs from showUniteDialog, through the
 * mWaitingUnbind flag, to OnDeviceBindChange and UniteBindNet, and ends by leaving the screen.
 */
package com.ixtetec.ixtetec.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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
import androidx.databinding.DataBindingUtil;

import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTBind;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSBind;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSDeviceInfo;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentBraceletSettingBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every screen path branches on mDeviceData.typeId, so the fragment expects its "DeviceData"
 * argument before the view is created.
 */
public class FragmentBraceletSetting extends IxtetecFragment {

    /**
     * Generated binding for the layout; its root becomes mView, and the watch-face, step and
     * step-attitude views are reached through it rather than through findViewById.
     */
    private IxtetecFragmentBraceletSettingBinding dataBinding;

    /**
     * Read from the arguments in onCreateView and stays null when none were given. findView, init
     * and the listeners read its typeId directly, so they rely on it being set.
     */
    private DeviceInfoData mDeviceData = null;
    /**
     * Server-side record for this device type, fetched from LogicMine by typeId. It is fetched
     * again in OnUpdateBindDevice and SetDeviceStatic. While it is null the watch-face section
     * stays hidden and the header shows the unknown placeholder.
     */
    private UserDeviceInfo mUserDeviceInfo = null;
    /**
     * Holds at most four entries with resType 1, rebuilt by setWatchData. init checks its size to
     * decide whether to ask the server for more.
     */
    private ArrayList<DeviceFlashData> mDeviceFlashDatas = new ArrayList<>();

    /**
     * Set in onStop and cleared in onResume, so the connection view is re-initialised only when
     * returning from a stopped state, not on every resume.
     */
    private boolean mIsStop = false;
    /**
     * Battery percentage last written by either OnGetPower listener or by SetDeviceStatic,
     * whichever ran last; the icon thresholds are applied to it.
     */
    private int mPower = 0;

    /**
     * All view fields below are filled once in findView from mView and are valid only while that
     * view exists.
     */
    private UIHead mViewHead;
    private IxtetecImageView mViewDeviceImg;
    private TextView mViewDeviceName;
    private TextView mViewDeviceStatus;
    private TextView mViewDeviceSystemVersion;
    private TextView mViewDeviceBtIp;
    private TextView mViewDeviceFirmVersion;
    private ImageView mViewDevicePowerIcon;
    private TextView mViewDevicePowerTx;

    private LinearLayout mViewBraceletBindLayout;
    /**
     * Created in init and recreated in onHiddenChanged; it reports bind state through
     * OnBraceletCallback and carries the mWaitingUnbind flag used by the unbind flow.
     */
    private UIBraceletConnectState mViewBraceletConnect;
    /**
     * Holds the setting rows; OnBraceletCallback toggles whether its children accept clicks,
     * depending on the bind state.
     */
    private IxtetecChildClickableLinearLayout mViewContent;
    private TextView mViewUnbindBtn;

    private RelativeLayout mViewPhoneRoot;
    private TextView mViewPhoneTips;
    private RelativeLayout mViewSmsRoot;
    private TextView mViewSmsTips;
    private RelativeLayout mViewAppRemindRoot;
    private TextView mViewAppRemindTips;
    private RelativeLayout mViewAlarmRoot;
    private TextView mViewAlarmTips;
    private RelativeLayout mViewFindDevRoot;
    private TextView mViewFindDevTips;
    private RelativeLayout mViewWearRoot;
    private TextView mViewWearTips;
    private RelativeLayout mViewHandUpRoot;
    private TextView mViewHandUpTips;
    /**
     * The four switch buttons are redrawn from stored settings by setHandRingSettingData after
     * every toggle attempt.
     */
    private IxtetecSwitchBtn mViewHandUpSwitchBtn;
    private RelativeLayout mViewHandTurnRoot;
    private TextView mViewHandTurnTips;
    private IxtetecSwitchBtn mViewHandTurnSwitchBtn;
    private RelativeLayout mViewHeartRateRoot;
    private TextView mViewHeartRateTips;
    private IxtetecSwitchBtn mViewHeartRateSwitchBtn;
    private RelativeLayout mViewTemperatureRoot;
    private TextView mViewTemperatureTips;
    private IxtetecSwitchBtn mViewTemperatureSwitchBtn;
    private RelativeLayout mViewSitLongRoot;
    private TextView mViewSitLongTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_bracelet_setting, container, false);
        mView = dataBinding.getRoot();
        StatusUtils.setStatusFontColor(getActivity(), true);

        if (getArguments() != null) {
            // The same "DeviceData" key is used when this fragment opens its child fragments, so
            // they all receive the same device object.
            mDeviceData = (DeviceInfoData) getArguments().getSerializable("DeviceData");
            if (mDeviceData != null) {
                mUserDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(mDeviceData.typeId);
            }
        }

        // findView runs before the deferred init because init attaches listeners to the fields
        // that findView fills.
        findView();
        // The captured root lets the delayed task detect that this view was destroyed or replaced
        // during the 300 ms wait; in that case getView() no longer returns it and init is skipped.
        final View root = mView;
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != root) {
                    return;
                }
                // init registers the logic listeners, so no listener callback can reach this
                // screen before this point.
                init();
            }
        }, 300);
        return mView;
    }


    private void findView() {
        // Each lookup depends on the ids in the bracelet setting layout; a missing id leaves the
        // field null.
        mViewHead = mView.findViewById(R.id.view_head);
        mViewDeviceImg = mView.findViewById(R.id.view_device_img);
        mViewDeviceName = mView.findViewById(R.id.view_device_name);
        mViewDeviceStatus = mView.findViewById(R.id.view_device_status);
        mViewDeviceSystemVersion = mView.findViewById(R.id.view_device_system_version);
        mViewDeviceBtIp = mView.findViewById(R.id.view_device_bt);
        mViewDeviceFirmVersion = mView.findViewById(R.id.view_device_firm);
        mViewDevicePowerIcon = mView.findViewById(R.id.view_device_power_icon);
        mViewDevicePowerTx = mView.findViewById(R.id.view_device_power_tx);
        mViewBraceletBindLayout = mView.findViewById(R.id.bracelet_bind_view);
        mViewContent = mView.findViewById(R.id.bracelet_setting_content);
        mViewUnbindBtn = mView.findViewById(R.id.bracelet_setting_unbind);

        mViewPhoneRoot = mView.findViewById(R.id.bracelet_setting_phone);
        mViewPhoneTips = mView.findViewById(R.id.bracelet_setting_phone_tips);
        mViewSmsRoot = mView.findViewById(R.id.bracelet_setting_sms);
        mViewSmsTips = mView.findViewById(R.id.bracelet_setting_sms_tips);
        mViewAppRemindRoot = mView.findViewById(R.id.bracelet_setting_app);
        mViewAppRemindTips = mView.findViewById(R.id.bracelet_setting_app_tips);
        mViewAlarmRoot = mView.findViewById(R.id.bracelet_setting_alarm);
        mViewAlarmTips = mView.findViewById(R.id.bracelet_setting_alarm_tips);
        mViewSitLongRoot = mView.findViewById(R.id.bracelet_setting_sitlong);
        mViewSitLongTips = mView.findViewById(R.id.bracelet_setting_sitlong_tips);
        mViewFindDevRoot = mView.findViewById(R.id.bracelet_setting_finddev);
        mViewFindDevTips = mView.findViewById(R.id.bracelet_setting_finddev_tips);
        mViewWearRoot = mView.findViewById(R.id.bracelet_setting_wear);
        mViewWearTips = mView.findViewById(R.id.bracelet_setting_wear_tips);
        mViewHandUpRoot = mView.findViewById(R.id.bracelet_setting_handup);
        mViewHandUpTips = mView.findViewById(R.id.bracelet_setting_handup_tips);
        mViewHandUpSwitchBtn = mView.findViewById(R.id.bracelet_setting_handup_select_btn);
        mViewHandTurnRoot = mView.findViewById(R.id.bracelet_setting_handturn);
        mViewHandTurnTips = mView.findViewById(R.id.bracelet_setting_handturn_tips);
        mViewHandTurnSwitchBtn = mView.findViewById(R.id.bracelet_setting_handturn_select_btn);
        mViewHeartRateRoot = mView.findViewById(R.id.bracelet_setting_heartrate);
        mViewHeartRateTips = mView.findViewById(R.id.bracelet_setting_heartrate_tips);
        mViewHeartRateSwitchBtn = mView.findViewById(R.id.bracelet_setting_heartrate_select_btn);
        mViewTemperatureRoot = mView.findViewById(R.id.bracelet_setting_temperature);
        mViewTemperatureTips = mView.findViewById(R.id.bracelet_setting_temperature_tips);
        mViewTemperatureSwitchBtn = mView.findViewById(R.id.bracelet_setting_temperature_select_btn);

        // The watch-face section starts hidden; setWatchData shows it later, only when at least
        // one resType 1 entry exists.
        dataBinding.watchTitleRoot.setVisibility(View.GONE);
        dataBinding.watchRoot.setVisibility(View.GONE);
        dataBinding.line3.setVisibility(View.GONE);

        // For type 2, if the device is already logged in over Bluetooth a power read is requested.
        // Otherwise a login is started, but only with Bluetooth permission and no update running
        // in BlueToothUpdate.
        if (mDeviceData.typeId == 2) {
            if (LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin()) {
                BTRSDeviceInfo.GetInstance().SendGetPower(null);
            } else if (PermissionUtils.CheckBlueTooth(mContext) && !BlueToothUpdate.GetInstance().IsUpdateing()) {
                LogicMgr.Get(LogicRunSpirit.class).LoginDevice();
            }
            // Formatting the current server time as a date and parsing it back drops the time of
            // day, giving the start of today. For example, 15:30 on some day becomes 00:00 on that
            // day, which is the key GetAllDataByDate expects.
            String strToday = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
            long today = DateUtils.DateToTime("yyyy-MM-dd", strToday);
            mAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(today);
            // The step-attitude item is built only when today's record has step-attitude ids;
            // otherwise the container is hidden.
            if (mAllData != null && !mAllData.stepAttitudeData.isEmpty()) {
                mUIStepAttitudeItem = new UIStepAttitudeItem(mContext, this, mAllData.date);
                // A freshly built view normally has no parent; the check detaches it only if it
                // has one, since addView would reject a view that already has a parent.
                if (mUIStepAttitudeItem.getParent() != null) {
                    ((ViewGroup) (mUIStepAttitudeItem.getParent())).removeView(mUIStepAttitudeItem);
                }
                dataBinding.flRunSpiritStepAttitudeRoot.addView(mUIStepAttitudeItem);
                dataBinding.flRunSpiritStepAttitudeRoot.setVisibility(View.VISIBLE);
            } else {
                dataBinding.flRunSpiritStepAttitudeRoot.setVisibility(View.GONE);
            }

            // Type 2 devices hide the divider lines and the whole setting block, so the switches
            // and reminder rows are never reachable for them.
            dataBinding.line1.setVisibility(View.GONE);
            dataBinding.line2.setVisibility(View.GONE);
            dataBinding.settingRoot.setVisibility(View.GONE);
        }

        // The device's desc is substituted into several labels; the generic device string is used
        // only when no device data exists.
        String deviceName = mDeviceData != null ? mDeviceData.desc : mContext.getResources().getString(R.string.ixtetec_bracelet_device);
        // Each label's layout text is a format template, and String.format fills its placeholder
        // with deviceName. The label then keeps only the result, so this must run once per
        // inflated view.
        dataBinding.tvAlarm.setText(String.format(dataBinding.tvAlarm.getText().toString(),deviceName));
        dataBinding.tvCustomRingFun.setText(String.format(dataBinding.tvCustomRingFun.getText().toString(),deviceName));
        dataBinding.braceletSettingHandupDesc.setText(String.format(dataBinding.braceletSettingHandupDesc.getText().toString(),
                deviceName));
        dataBinding.braceletSettingHandturnDesc.setText(String.format(dataBinding.braceletSettingHandturnDesc.getText().toString(),
                deviceName));
    }

    private void init() {
        // The class name is the registration key, and onDestroyView removes these same listener
        // objects again.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());

        mViewHead.setOnClickButtonListener(OnHead);
        mViewWearRoot.setOnClickListener(OnHandWear);
        mViewFindDevRoot.setOnClickListener(OnFindDev);
        mViewUnbindBtn.setOnClickListener(OnUnbind);
        mViewPhoneRoot.setOnClickListener(OnClickItem);
        mViewSmsRoot.setOnClickListener(OnClickItem);
        mViewAppRemindRoot.setOnClickListener(OnClickItem);
        mViewAlarmRoot.setOnClickListener(OnClickItem);
        mViewSitLongRoot.setOnClickListener(OnClickItem);

        mViewHandUpSwitchBtn.setOnMbClickListener(OnHandUpSwitch);
        mViewHandTurnSwitchBtn.setOnMbClickListener(OnHandTrunSwitch);
        mViewHeartRateSwitchBtn.setOnMbClickListener(OnHeartRateSwitch);
        mViewTemperatureSwitchBtn.setOnMbClickListener(OnTemperatureSwitch);

        // The sport-setting and custom-ring buttons use plain click listeners, while the rows and
        // the watch area use IxtetecOnMultiClickListener.
        dataBinding.btnSportSetting.setOnClickListener(_clickSportSetting);
        dataBinding.btnCustomRing.setOnClickListener(_clickCustomRing);

        // The "more" button and all four thumbnail slots open the same watch-face list.
        dataBinding.lyWatchMore.setOnClickListener(OnWatchMore);
        dataBinding.watchDataRoot1.setOnClickListener(OnWatchMore);
        dataBinding.watchDataRoot2.setOnClickListener(OnWatchMore);
        dataBinding.watchDataRoot3.setOnClickListener(OnWatchMore);
        dataBinding.watchDataRoot4.setOnClickListener(OnWatchMore);

        // Each thumbnail height is a quarter of the screen width left after 100 dp. For example,
        // with a 1080 px screen and dip2px(100) returning 300, the height is (1080 - 300) / 4 =
        // 195 px.
        int imgWidth = (DisplayUtils.screenWidth - DisplayUtils.dip2px(100.0f)) / 4;

        LinearLayout.LayoutParams watchParams = (LinearLayout.LayoutParams) dataBinding.watchDataImg1.getLayoutParams();
        // The layout params are changed in place; this happens inside the delayed init, before the
        // thumbnails are filled by setWatchData.
        watchParams.height = imgWidth;

        watchParams = (LinearLayout.LayoutParams) dataBinding.watchDataImg2.getLayoutParams();
        watchParams.height = imgWidth;

        watchParams = (LinearLayout.LayoutParams) dataBinding.watchDataImg3.getLayoutParams();
        watchParams.height = imgWidth;

        watchParams = (LinearLayout.LayoutParams) dataBinding.watchDataImg4.getLayoutParams();
        watchParams.height = imgWidth;

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_mydevice));

        // The connection view is built for this device type, and its callback is attached before
        // initBraceletConnect is called.
        mViewBraceletConnect = new UIBraceletConnectState(mContext, this, mDeviceData.typeId);
        mViewBraceletBindLayout.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();

        // First fill uses whatever LogicMine already has cached; the server request below may
        // refill it through OnGetDeviceFlash.
        setWatchData();

        // A server request is made only when fewer than four faces were found and a device record
        // exists; its swId identifies the firmware whose faces are listed.
        if (mDeviceFlashDatas.size() < 4 && mUserDeviceInfo != null) {
            LogicMgr.Get(LogicMine.class).SendGetDeviceFlash(mUserDeviceInfo.swId, null, null,
                    1);
        }

        // Type 1 asks for power when already logged in, or starts a login under the same
        // permission and update checks as type 2. Type 2 loads its step and step-attitude data
        // instead.
        if (mDeviceData.typeId == 1) {
            if (LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
                BTDeviceInfo.GetInstance().SendGetPower(null);
            } else if (PermissionUtils.CheckBlueTooth(mContext) && !BlueToothUpdate.GetInstance().IsUpdateing()) {
                LogicMgr.Get(LogicMine.class).LoginDevice();
            }
        } else if (mDeviceData.typeId == 2) {
            setRunSpiritData();
        }
    }

    /**
     * Requests power or login for the type 2 device, then fills the step figures and the
     * step-attitude item from today's data.
     */
    private void setRunSpiritData() {
        if (LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin()) {
            BTRSDeviceInfo.GetInstance().SendGetPower(null);
        } else if (PermissionUtils.CheckBlueTooth(mContext) && !BlueToothUpdate.GetInstance().IsUpdateing()) {
            LogicMgr.Get(LogicRunSpirit.class).LoginDevice();
        }

        // The container is made visible before the data checks, so it stays visible even when
        // there is no record for today.
        dataBinding.flRunSpiritStepAttitudeRoot.setVisibility(View.VISIBLE);
        setStepData();

        // Without today's record there are no ids to resolve, so only the step figures set above
        // remain.
        if (mAllData == null) {
            return;
        }

        // The step-attitude briefs are resolved all or nothing: if any id has no cached brief, the
        // list is emptied and every id is requested again. For example, with ids 5, 7 and 9 and no
        // brief for 7, the loop stops and all three are requested.
        ArrayList<StepAttitudeDataBrief> statuss = new ArrayList<>();
        for (long id : mAllData.stepAttitudeData) {
            StepAttitudeDataBrief status = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeDataBrief(id);
            if (status == null) {
                statuss.clear();
                break;
            }
            statuss.add(status);
        }
        if (statuss.isEmpty()) {
            // An empty id list means nothing to fetch, so no request is made.
            if (!mAllData.stepAttitudeData.isEmpty()) {
                LogicMgr.Get(LogicRunSpirit.class).RequestStepAttitudeDataBrief(new ArrayList<>(mAllData.stepAttitudeData));
            }
        } else {
            // statuss is non-empty only when mAllData has step-attitude ids, which is the same
            // condition under which findView and GetAllDataRet create mUIStepAttitudeItem.
            mUIStepAttitudeItem.Refresh(statuss, mAllData.date);
        }
    }

    /**
     * Fills steps, burning and distance from today's step brief in LogicState; the labels are left
     * unchanged when there is no record or no brief.
     */
    private void setStepData() {
        String strToday = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long today = DateUtils.DateToTime("yyyy-MM-dd", strToday);
        AllData mStepDataLastDay = LogicMgr.Get(LogicMine.class).GetAllDataByDate(today);
        // A stepData of -1 marks a day record without a step entry.
        if (mStepDataLastDay != null && mStepDataLastDay.stepData != -1) {
            StepDataBrief stepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mStepDataLastDay.stepData);
            if (stepBrief != null) {
                UtilView.setTvText(dataBinding.tvSteps, stepBrief.stepNum);
                UtilView.setTvText(dataBinding.tvBurning, stepBrief.burning);
                // walkLen is divided by 1000 to give kilometres; for example, 2500 becomes 2.5,
                // and 0 gives 0.
                float distanceKms = stepBrief.walkLen == 0 ? 0 : stepBrief.walkLen / 1000f;
                UtilView.setTvText(dataBinding.tvDistance, distanceKms);
            }
        }
    }

    /**
     * Back leaves the screen through goBack(false), unlike the unbind path, which uses
     * goBack(true); item clicks in the header are ignored.
     */
    UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {

        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }

    };

    //================数据监听
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        // Reacts only while this screen's unbind is pending, which showUniteDialog marks through
        // mWaitingUnbind. Bind changes from elsewhere are ignored, and the loading overlay is left
        // as it is.
        @Override
        public void OnDeviceBindChange(int bindError, String info) {
            if (!mViewBraceletConnect.mWaitingUnbind) {
                return;
            }
            Loading.Close();
            // Success needs both bindError 0 and the logic object reporting the device as no
            // longer bound; anything else shows the failure dialog.
            boolean isbind = false;
            boolean isBTLogin = false;
            if (mDeviceData.typeId == 1) {
                isbind = LogicMgr.Get(LogicMine.class).IsBindHandring();
                isBTLogin = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
            } else if (mDeviceData.typeId == 2) {
                isbind = LogicMgr.Get(LogicRunSpirit.class).IsBindDev();
                isBTLogin = LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin();
            } else {
                // For any other type the loading overlay has already been closed and nothing more
                // happens.
                return;
            }
            if (bindError == 0 && !isbind) {
                Loading.dismissWithSuccess(mContext.getResources().getString(R.string.ixtetec_unite_success));
                Intent bindServiceLe = new Intent();
                bindServiceLe.setClass(mContext, BluetoothLeService.class);
                // The service is stopped on every successful unbind, before the Bluetooth unbind
                // is sent.
                mContext.stopService(bindServiceLe);
                // When the device is still logged in, it is told to unbind first. UniteBindNet
                // runs from the device's reply whatever error code it carries, so the local
                // cleanup always follows.
                if (isBTLogin) {
                    BlueToothBase.Callback callback = new BlueToothBase.Callback() {

                        @Override
                        public void back(int error) {
                            UniteBindNet();
                        }

                    };
                    if (mDeviceData.typeId == 1) {
                        BTBind.GetInstance().SendUnbind(callback);
                    } else if (mDeviceData.typeId == 2) {
                        BTRSBind.GetInstance().SendUnbind(callback);
                    }
                } else {
                    UniteBindNet();
                }
            } else {
                // The dialog has an empty confirm handler, so the screen stays open and the user
                // may try again.
                DialogTips.ShowDialog(mContext, R.string.ixtetec_unbind_fail_title, R.string.ixtetec_unbind_fail_context, -1, new DialogTips.Callback() {
                    @Override
                    public void OnConfirm() {
                    }
                });
            }
        }

        @Override
        public void OnBTLogin(int error) {

            // Only type 1 logins come through LogicMine; type 2 logins arrive through
            // mRunSpiritListener.
            if (mDeviceData.typeId != 1) {
                return;
            }
            mViewBraceletConnect.initBraceletConnect();
        }

        @Override
        public void UpdateHandRingSetting(int error, String ret) {
            // Only the error check exists here; a successful setting update causes no redraw from
            // this listener.
            if (error != 0) {
                return;
            }

        }

        @Override
        public void OnUpdateBindDevice() {
            if (mDeviceData != null) {
                // The record is fetched again because binding may have changed it. The face list
                // is requested only when a valid swId exists and no faces are loaded yet, so
                // repeated updates don't repeat the request.
                mUserDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(mDeviceData.typeId);
                if (mUserDeviceInfo != null && StringUtil.isValid(mUserDeviceInfo.swId) && mDeviceFlashDatas.isEmpty()) {
                    LogicMgr.Get(LogicMine.class).SendGetDeviceFlash(mUserDeviceInfo.swId, null, null, 1);
                }
            }
            // The header is redrawn even when there is no device data, in which case
            // SetDeviceStatic shows placeholders.
            SetDeviceStatic();
        }

        @Override
        public void OnGetPower(int power) {
            if (mDeviceData.typeId != 1) {
                return;
            }
            // Icon thresholds: above 66 is high, 34 to 66 is in, 1 to 33 is low, and 0 or below is
            // empty. For example, 50 selects the in icon.
            mPower = power;
            mViewDevicePowerTx.setText(String.format(Locale.getDefault(), "%d%%", mPower));
            if (mPower > 66) {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_high);
            } else if (mPower > 33) {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_in);
            } else if (mPower > 0) {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_low);
            } else {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_not);
            }
        }

        @Override
        public void OnGetDeviceFlash(int error, String ret, ArrayList<DeviceFlashData> datas) {
            // The received list is used only to decide whether to redraw; setWatchData reads the
            // faces from the LogicMine cache, not from this argument.
            if (error != 0 || datas.isEmpty()) {
                return;
            }
            setWatchData();
        }

        @Override
        public void GetAllDataRet(boolean suc, int error, Map<Long, AllData> datas) {
            // Only type 2 screens show step-attitude data, so results for type 1 are ignored.
            if (mDeviceData.typeId != 2) {
                return;
            }
            if (!suc || datas.isEmpty()) {
                return;
            }
            // Only the first value that the map's iterator returns is used, even when the result
            // holds several dates.
            mAllData = datas.values().iterator().next();
            if (mAllData == null || mAllData.stepAttitudeData.isEmpty()) {
                dataBinding.flRunSpiritStepAttitudeRoot.setVisibility(View.GONE);
            } else {
                // The old item is removed before a new one is built for the new date, so the
                // container never holds two items.
                if (mUIStepAttitudeItem != null) {
                    dataBinding.flRunSpiritStepAttitudeRoot.removeView(mUIStepAttitudeItem);
                }
                mUIStepAttitudeItem = new UIStepAttitudeItem(mContext, FragmentBraceletSetting.this, mAllData.date);
                if (mUIStepAttitudeItem.getParent() != null) {
                    ((ViewGroup) (mUIStepAttitudeItem.getParent())).removeView(mUIStepAttitudeItem);
                }
                dataBinding.flRunSpiritStepAttitudeRoot.addView(mUIStepAttitudeItem);
                dataBinding.flRunSpiritStepAttitudeRoot.setVisibility(View.VISIBLE);
            }
            // setRunSpiritData then fills the new item from cached briefs, or requests them if any
            // are missing.
            setRunSpiritData();
        }

    };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnBTLogin(int error) {
            // Mirrors the LogicMine listener for type 2. After a login, the step-attitude data is
            // also reloaded, because it may not have been fetched while the device was offline.
            if (mDeviceData.typeId != 2) {
                return;
            }
            mViewBraceletConnect.initBraceletConnect();
            setRunSpiritData();
        }

        @Override
        public void OnGetPower(int power) {
            if (mDeviceData.typeId != 2) {
                return;
            }
            // Uses the same thresholds as the LogicMine power listener; which listener runs is
            // decided by typeId.
            mPower = power;
            mViewDevicePowerTx.setText(String.format(Locale.getDefault(), "%d%%", mPower));
            if (mPower > 66) {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_high);
            } else if (mPower > 33) {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_in);
            } else if (mPower > 0) {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_low);
            } else {
                mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_not);
            }
        }
    };

    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack() {

        // When bound, the setting rows become clickable and fully opaque, and the header is
        // refreshed.
        @Override
        public void braceletBindSuccess() {
            mViewContent.setChildClickable(true);
            mViewContent.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1);
            SetDeviceStatic();
        }

        @Override
        public void braceletBindDis() {
            // When not bound, child clicks are blocked and the rows fade to 30% opacity over a
            // light grey background, so settings can't be changed; the header is still refreshed.
            mViewContent.setChildClickable(false);
            mViewContent.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);
            SetDeviceStatic();
        }
    };

    IxtetecOnMultiClickListener OnClickItem = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // Rows are matched by identity against the fields from findView. Each opens its own
            // fragment in the main container with the same "DeviceData" argument.
            if (v == mViewPhoneRoot) {
                FragmentBraceletShockPhone mFragment = new FragmentBraceletShockPhone();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceData);
                mFragment.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, mFragment);
            } else if (v == mViewSmsRoot) {
                FragmentBraceletShockSms mFragment = new FragmentBraceletShockSms();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceData);
                mFragment.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, mFragment);
            } else if (v == mViewAppRemindRoot) {
                FragmentBraceletShockApp mFragment = new FragmentBraceletShockApp();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceData);
                mFragment.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, mFragment);
            } else if (v == mViewAlarmRoot) {
                FragmentBraceletAlarmClock mFragment = new FragmentBraceletAlarmClock();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceData);
                mFragment.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, mFragment);
            } else if (v == mViewSitLongRoot) {
                FragmentBraceletSitLong mFragment = new FragmentBraceletSitLong();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceData);
                mFragment.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, mFragment);
            }
        }
    };

    //===============设置项==============/
    private int mHandWear = 0;
    IxtetecOnMultiClickListener OnHandWear = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            userHandWearDialog(mContext, mHandWear);
        }
    };

    IxtetecOnMultiClickListener OnFindDev = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentBraceletFindDev mFragment = new FragmentBraceletFindDev();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceData", mDeviceData);
            mFragment.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, mFragment);
        }
    };

    /**
     * Boxed copies of the stored switch states, refreshed together by setHandRingSettingData.
     */
    private Boolean mScrollOn = false;
    private Boolean mTurnOn = false;
    private Boolean mHeartOn = false;
    private Boolean mTemperatureOn = false;

    IxtetecSwitchBtn.OnMClickListener OnHandUpSwitch = new IxtetecSwitchBtn.OnMClickListener() {

        @Override
        public void onClick(boolean rool) {
            // Each switch passes its own key to its sender; the key becomes the server parameter
            // name in sendUpdate once the device accepts the change.
            SendHandUpBT("screenOn", rool);
        }
    };

    IxtetecSwitchBtn.OnMClickListener OnHandTrunSwitch = new IxtetecSwitchBtn.OnMClickListener() {

        @Override
        public void onClick(boolean rool) {
            SendHandTurnBT("turnOn", rool);
        }
    };

    IxtetecSwitchBtn.OnMClickListener OnHeartRateSwitch = new IxtetecSwitchBtn.OnMClickListener() {

        @Override
        public void onClick(boolean rool) {
            SendHeartBT("heartOn", rool);
        }
    };

    IxtetecSwitchBtn.OnMClickListener OnTemperatureSwitch = new IxtetecSwitchBtn.OnMClickListener() {

        @Override
        public void onClick(boolean rool) {
            SendTemperatureBT("temperatureOn", rool);
        }
    };

    IxtetecOnMultiClickListener OnUnbind = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {

            // Unbinding needs Bluetooth. Without it, a dialog offers to open Bluetooth and the
            // unbind confirmation is not shown; the user must tap again afterwards.
            if (!PermissionUtils.CheckBlueTooth(mContext)) {
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_bracelet_openbt_title, R.string.ixtetec_bracelet_openbt_content, 3, new DialogConfirm.Callback() {

                    @Override
                    public void OnConfirm() {
                        PermissionUtils.OpenBlueTooth(mContext);
                    }

                    @Override
                    public void OnCancel() {

                    }

                });
                return;
            }

            showUniteDialog();
        }
    };

    private UIStepAttitudeItem mUIStepAttitudeItem;
    private AllData mAllData;

    /********************  dataBinding 绑定的view  **************************/
    private View.OnClickListener _clickSportSetting = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SportSettingFragment settingFragment = new SportSettingFragment();
            Bundle bundle = new Bundle();
            // The sport-setting screen receives only the background URL, not the whole device
            // object.
            bundle.putString("sportSettingBgUrl",mDeviceData.sportSettingBgUrl);
            settingFragment.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, settingFragment);
        }
    };

    private View.OnClickListener _clickCustomRing = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both the custom ring screen and the watch-face list are built from the full device
            // object by their factory methods.
            AddFragment(R.id.actmain_fragments, CustomRingFunctionFragment.getInstance(mDeviceData));
        }
    };

    private IxtetecOnMultiClickListener OnWatchMore = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, FragmentWatchPlateList.newInstance(mDeviceData));
        }
    };

    /**
     * Redraws the wear tip and the four switches from LogicMine's stored settings, then refreshes
     * the step figures. A handWear other than 1 or 2 leaves the wear tip text unchanged.
     */
    private void setHandRingSettingData() {
        HandRingSettingData handRingSettingData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData();

        mHandWear = handRingSettingData.handWear;
        if (mHandWear == 1) {
            mViewWearTips.setText(R.string.ixtetec_mine_left_hand);
        } else if (mHandWear == 2) {
            mViewWearTips.setText(R.string.ixtetec_mine_right_hand);
        }

        mScrollOn = handRingSettingData.screenOn;
        mTurnOn = handRingSettingData.turnOn;
        mHeartOn = handRingSettingData.heartOn;
        mTemperatureOn = handRingSettingData.temperatureOn;

        // Each switch is restyled from the stored value, so a toggle that was not applied is shown
        // in its stored state again.
        mViewHandUpSwitchBtn.initStyle(mScrollOn);
        mViewHandUpTips.setText(mScrollOn ? R.string.ixtetec_mine_opened : R.string.ixtetec_mine_closed);

        mViewHandTurnSwitchBtn.initStyle(mTurnOn);
        mViewHandTurnTips.setText(mTurnOn ? R.string.ixtetec_mine_opened : R.string.ixtetec_mine_closed);

        mViewHeartRateSwitchBtn.initStyle(mHeartOn);
        mViewHeartRateTips.setText(mHeartOn ? R.string.ixtetec_mine_opened : R.string.ixtetec_mine_closed);

        mViewTemperatureSwitchBtn.initStyle(mTemperatureOn);
        mViewTemperatureTips.setText(mTemperatureOn ? R.string.ixtetec_mine_opened : R.string.ixtetec_mine_closed);

        setStepData();
    }

    /**
     * Shows up to four watch faces for this device's swId. The section is hidden when there is no
     * device record, no cached list, or no entry with resType 1.
     */
    private void setWatchData() {
        if (mUserDeviceInfo == null) {
            dataBinding.watchTitleRoot.setVisibility(View.GONE);
            dataBinding.watchRoot.setVisibility(View.GONE);
            dataBinding.line3.setVisibility(View.GONE);
            return;
        }
        ArrayList<DeviceFlashData> datas = LogicMgr.Get(LogicMine.class).getDeviceFlashs(mUserDeviceInfo.swId);
        if (datas == null) {
            dataBinding.watchTitleRoot.setVisibility(View.GONE);
            dataBinding.watchRoot.setVisibility(View.GONE);
            dataBinding.line3.setVisibility(View.GONE);
            return;
        }
        // The list is cleared before refilling, so repeated calls after server updates don't
        // accumulate entries.
        mDeviceFlashDatas.clear();

        // 我的表盘固件要过滤掉看版
        for (DeviceFlashData data : datas) {
            // Only entries with resType 1 are kept, and the loop stops after four. For example,
            // from six entries where only the third and sixth have resType 1, two faces are shown.
            if (data.resType != 1) {
                continue;
            }
            mDeviceFlashDatas.add(data);

            if (mDeviceFlashDatas.size() >= 4) {
                break;
            }
        }
        if (mDeviceFlashDatas.isEmpty()) {
            dataBinding.watchTitleRoot.setVisibility(View.GONE);
            dataBinding.watchRoot.setVisibility(View.GONE);
            dataBinding.line3.setVisibility(View.GONE);
            return;
        }
        dataBinding.watchTitleRoot.setVisibility(View.VISIBLE);
        dataBinding.watchRoot.setVisibility(View.VISIBLE);
        dataBinding.line3.setVisibility(View.VISIBLE);

        LinearLayout[] watchRoots = {dataBinding.watchDataRoot1, dataBinding.watchDataRoot2, dataBinding.watchDataRoot3, dataBinding.watchDataRoot4};
        IxtetecImageView[] watchImgs = {dataBinding.watchDataImg1, dataBinding.watchDataImg2, dataBinding.watchDataImg3, dataBinding.watchDataImg4};
        TextView[] watchNames = {dataBinding.watchDataName1, dataBinding.watchDataName2, dataBinding.watchDataName3, dataBinding.watchDataName4};

        // Slots without a face are made INVISIBLE rather than GONE, so the four slots keep their
        // positions and sizes.
        for (int i = 0; i < 4; ++i) {
            if (mDeviceFlashDatas.size() <= i) {
                watchRoots[i].setVisibility(View.INVISIBLE);
            } else {
                DeviceFlashData data = mDeviceFlashDatas.get(i);
                watchRoots[i].setVisibility(View.VISIBLE);
                watchNames[i].setText(data.watchName);
                VolleyHttp.loadImage(watchImgs[i], data.watchIcon);
            }
        }

    }

    /**
     * The server gets the hand as the raw value, 1 or 2.
     */
    private void sendHandWearUpdate(int handWear) {
        Map<String, Object> params = new HashMap<>();
        params.put("handWear", handWear);
        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(params);
    }

    /**
     * The device must be both connected and logged in. On success the server is updated; on a
     * device error a toast is shown. Either way the screen is redrawn from the stored settings.
     */
    private void SendHandWearBT(final int handWear) {
        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            BTSetting.GetInstance().SendSetHandWear(handWear, new BlueToothBase.Callback() {

                @Override
                public void back(int error) {
                    if (error == 0) {
                        sendHandWearUpdate(handWear);
                        setHandRingSettingData();
                    } else {
                        Toast.makeText(getActivity(), R.string.ixtetec_bracelet_fail,
                                Toast.LENGTH_SHORT).show();
                        setHandRingSettingData();
                    }
                }
            });
        } else {
            // When the device is not ready only a tip is shown, and no redraw happens, unlike the
            // switch senders.
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
        }
    }

    /**
     * The mContext parameter hides the field of the same name inside this method. Each hand row
     * sends its value and closes the dialog, and the row for the current hand has its text
     * disabled and its check image shown.
     */
    public void userHandWearDialog(Activity mContext, int hand) {
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_edit_handwear, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(viewDialog);
        final AlertDialog ad = dialog.create();
        // The window settings are applied after create() and before show(), so the dialog opens at
        // the bottom with the bottom animation and background.
        ad.getWindow().setGravity(Gravity.BOTTOM);// 在底部显示
        ad.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        ad.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        // 手
        RelativeLayout handLeftView = viewDialog.findViewById(R.id.dialogedithand_left);
        handLeftView.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendHandWearBT(1);
                ad.dismiss();
            }
        });
        TextView handLeftTx = handLeftView.findViewById(R.id.handitem_hand);
        handLeftTx.setText(mContext.getResources().getString(R.string.ixtetec_mine_left_hand));
        if (hand == 1) {
            handLeftTx.setEnabled(false);
            ImageView handLeftImg = handLeftView.findViewById(R.id.handitem_imageview);
            handLeftImg.setVisibility(View.VISIBLE);
        }

        RelativeLayout handRightView = viewDialog.findViewById(R.id.dialogedithand_right);
        handRightView.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendHandWearBT(2);
                ad.dismiss();
            }
        });
        TextView handRightTx = handRightView.findViewById(R.id.handitem_hand);
        handRightTx.setText(mContext.getResources().getString(R.string.ixtetec_mine_right_hand));
        if (hand == 2) {
            handRightTx.setEnabled(false);
            ImageView handLeftImg = handRightView.findViewById(R.id.handitem_imageview);
            handLeftImg.setVisibility(View.VISIBLE);
        }
        TextView cancel = viewDialog.findViewById(R.id.dialogeditsex_cancel);
        cancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ad.dismiss();
            }
        });

        ad.show();
    }

    /**
     * Turns a switch state into 1 or 0 under the given key; for example, key "heartOn" with true
     * sends {"heartOn": 1}.
     */
    private void sendUpdate(String key, boolean rool) {
        int value = rool ? 1 : 0;
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(params);
    }

    private void SendHandUpBT(final String key, final boolean rool) {

        // The same connected and logged-in check as the wear setting; the device is asked to
        // change the screen-on setting.
        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            BTSetting.GetInstance().SendSetScreenOn(rool, new BlueToothBase.Callback() {

                @Override
                public void back(int error) {
                    // The server is updated only on success, and the UI is reloaded either way.
                    // On a device error nothing is sent to the server.
                    if (error == 0) {
                        sendUpdate(key, rool);
                        setHandRingSettingData();
                    } else {
                        setHandRingSettingData();
                    }
                }
            });
        } else {
            // When the device is not ready, the tip is shown and the switch is redrawn from the
            // stored state, undoing the visual toggle.
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
            setHandRingSettingData();
        }
    }

    /**
     * Same flow as SendHandUpBT, but sends the turn setting to the device.
     */
    private void SendHandTurnBT(final String key, final boolean rool) {

        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            BTSetting.GetInstance().SendSetTurnOn(rool, new BlueToothBase.Callback() {

                @Override
                public void back(int error) {
                    // The server is updated only on success; either result redraws from the stored
                    // settings.
                    if (error == 0) {
                        sendUpdate(key, rool);
                        setHandRingSettingData();
                    } else {
                        setHandRingSettingData();
                    }
                }
            });
        } else {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
            setHandRingSettingData();
        }
    }

    /**
     * Same flow, sending the heart setting to the device.
     */
    private void SendHeartBT(final String key, final boolean rool) {

        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            BTSetting.GetInstance().SendSetHeartOn(rool, new BlueToothBase.Callback() {

                @Override
                public void back(int error) {
                    if (error == 0) {
                        sendUpdate(key, rool);
                        setHandRingSettingData();
                    } else {
                        setHandRingSettingData();
                    }
                }
            });
        } else {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
            setHandRingSettingData();
        }
    }

    /**
     * Same flow, sending the temperature setting to the device.
     */
    private void SendTemperatureBT(final String key, final boolean rool) {

        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            BTSetting.GetInstance().SendSetTemperatureOn(rool, new BlueToothBase.Callback() {

                @Override
                public void back(int error) {
                    if (error == 0) {
                        sendUpdate(key, rool);
                        setHandRingSettingData();
                    } else {
                        setHandRingSettingData();
                    }
                }
            });
        } else {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
            setHandRingSettingData();
        }
    }

    /**
     * Redraws the header: name, icon, connection state, system version, Bluetooth address,
     * firmware id and battery. Missing pieces show the unknown placeholder, and a missing record
     * gives 0% power. Type 1 also redraws switches and reminder tips.
     */
    private void SetDeviceStatic() {
        if (mDeviceData == null) {
            mViewDeviceName.setText(R.string.ixtetec_unknow_number);
            mViewDeviceStatus.setText(R.string.ixtetec_disconnect);
            return;
        }
        // The record is fetched again here, so callers don't need to refresh mUserDeviceInfo
        // first.
        mUserDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(mDeviceData.typeId);
        mViewDeviceName.setText(mDeviceData.name);
        if (StringUtil.isValid(mDeviceData.iconUrl)) {
            VolleyHttp.loadImage(mViewDeviceImg, mDeviceData.iconUrl);
        }
        boolean isOnline = false;
        // Only type 1 reads login state from LogicMine; every other type reads it from
        // LogicRunSpirit.
        if (mDeviceData.typeId == 1) {
            isOnline = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
        } else {
            isOnline = LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin();
        }
        mViewDeviceStatus.setText(isOnline ? R.string.ixtetec_connected : R.string.ixtetec_disconnect);
        String activeTime = mUserDeviceInfo != null ? mUserDeviceInfo.swRev : mContext.getResources().getString(R.string.ixtetec_unknow_number);
        mViewDeviceSystemVersion.setText(String.format(mContext.getResources().getString(R.string.ixtetec_device_system_version), activeTime));
        String btMac = mUserDeviceInfo != null ? mUserDeviceInfo.devBT : mContext.getResources().getString(R.string.ixtetec_unknow_number);
        mViewDeviceBtIp.setText(String.format(mContext.getResources().getString(R.string.ixtetec_device_btIp_tx), btMac));
        String firm = mUserDeviceInfo != null ? mUserDeviceInfo.swId : mContext.getResources().getString(R.string.ixtetec_unknow_number);
        mViewDeviceFirmVersion.setText(String.format(mContext.getResources().getString(R.string.ixtetec_device_firmwareId_tx), firm));
        // The stored power value is applied here, and a later OnGetPower may overwrite it with a
        // live reading.
        mPower = mUserDeviceInfo != null ? mUserDeviceInfo.power : 0;
        String powerTx = String.format(Locale.getDefault(), "%d%%", mPower);
        mViewDevicePowerTx.setText(powerTx);
        if (mPower > 66) {
            mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_high);
        } else if (mPower > 33) {
            mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_in);
        } else if (mPower > 0) {
            mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_low);
        } else {
            mViewDevicePowerIcon.setImageResource(R.drawable.ixtetec_power_not);
        }

        if (mDeviceData.typeId == 1) {
            setHandRingSettingData();
            UpdateTips();
        }
    }

    /**
     * Local half of unbinding: gets the connected device, disconnects it, removes its system bond,
     * and leaves the screen with goBack(true). Type 1 also stops BluetoothLeService.
     */
    private void UniteBindNet() {

        BlueToothBase.LeDeviceInfo info = null;
        if (mDeviceData.typeId == 1) {
            info = BlueToothHandring.GetInstance().GetConnectDevice();
            BlueToothHandring.GetInstance().DisconnectDevice();
            Intent bindServiceLe = new Intent();
            bindServiceLe.setClass(mContext, BluetoothLeService.class);
            mContext.stopService(bindServiceLe);
        } else if (mDeviceData.typeId == 2) {
            info = BlueToothRunSprite.GetInstance().GetConnectDevice();
            BlueToothRunSprite.GetInstance().DisconnectDevice();
        }

        // With no known device there is no bond to remove. Type 1 then offers the system Bluetooth
        // settings, and either button still leaves the screen.
        if (info == null || info.mDevice == null) {
            if (mDeviceData.typeId == 1) {
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_unite_success, R.string.ixtetec_unite_success_tips, R.string.ixtetec_unite_success_confirm, R.string.ixtetec_device_bind_fail_cancel, 3, new DialogConfirm.Callback() {

                    @Override
                    public void OnConfirm() {
                        // goBack runs before the settings activity starts, so the screen has
                        // already been left when the user returns.
                        goBack(true);
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void OnCancel() {
                        goBack(true);
                    }

                });
            } else {
                goBack(true);
            }
            return;
        }

        // The bond is removed through the same Bluetooth object that disconnected the device,
        // chosen by typeId.
        if (mDeviceData.typeId == 1) {
            BlueToothHandring.GetInstance().RemoveBondDevice(info.mDevice);
        } else if (mDeviceData.typeId == 2) {
            BlueToothRunSprite.GetInstance().RemoveBondDevice(info.mDevice);
        }

        goBack(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is done when hidden; the work below runs each time the fragment is shown again.
        if (hidden) {
            return;
        }

        // A new connection view replaces the old one; removeAllViews ensures the layout holds only
        // this instance.
        mViewBraceletConnect = new UIBraceletConnectState(mContext, this, mDeviceData.typeId);
        mViewBraceletBindLayout.removeAllViews();
        mViewBraceletBindLayout.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();
        // ISUPDATE is set elsewhere, and UpdateTips clears it, so the tips are recomputed only
        // once per change.
        if (HandRingSettingData.ISUPDATE) {
            UpdateTips();
        }
        StatusUtils.setStatusFontColor(getActivity(), true);
    }

    private void showUniteDialog() {
        // On confirm, the loading overlay is shown and mWaitingUnbind is set before the unbind
        // call, so OnDeviceBindChange, which closes the overlay, treats the result as this
        // screen's own.
        DialogConfirm.ShowDialog(mContext, mContext.getResources().getString(R.string.ixtetec_unite_device), String.format(mContext.getResources().getString(R.string.ixtetec_unite_device_tips), mDeviceData.name), 3, new DialogConfirm.Callback() {

            @Override
            public void OnConfirm() {
                Loading.Show(mContext);
                Loading.setText(mContext.getResources().getString(R.string.ixtetec_uniteing));
                mViewBraceletConnect.mWaitingUnbind = true;
                if (mDeviceData.typeId == 1) {
                    LogicMgr.Get(LogicMine.class).UnBindHandring();
                } else if (mDeviceData.typeId == 2) {
                    LogicMgr.Get(LogicRunSpirit.class).UnBindDev();
                }
            }

            @Override
            public void OnCancel() {

            }
        });
    }

    /**
     * Recomputes the phone, SMS, app-remind, alarm and sitting tips from LogicMine's stored
     * settings, then clears ISUPDATE.
     */
    private void UpdateTips() {

        boolean isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneRemind;
        // A missing permission overrides the stored flag, so the tip reads no permission even when
        // the reminder is switched on.
        String tips = mContext.getResources().getString(
            PermissionUtils.CheckPhonePermission(mContext) ? isOpen ? R.string.ixtetec_mine_opened
                    : R.string.ixtetec_mine_closed : R.string.ixtetec_mine_no_permission);
        mViewPhoneTips.setText(tips);

        isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.SMSRemind;
        tips = mContext.getResources().getString(
            PermissionUtils.CheckSMSPermission(mContext) ? isOpen ? R.string.ixtetec_mine_opened
                    : R.string.ixtetec_mine_closed : R.string.ixtetec_mine_no_permission);
        mViewSmsTips.setText(tips);

        isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemindOpen;
        tips = mContext.getResources().getString(PermissionUtils.CheckNotificationListener(mContext) ? isOpen ? R.string.ixtetec_mine_opened : R.string.ixtetec_mine_closed
                : R.string.ixtetec_mine_no_permission);
        mViewAppRemindTips.setText(tips);

        ArrayList<AlarmData> alarms = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().alarm;
        int alarmNum = 0;
        // An alarm is counted when it is open and either has a nonzero flag or its time falls in a
        // later minute than now. For example, with now at 600000 ms, a one-time alarm at 630000 is
        // in the same minute and not counted, but one at 660000 is counted.
        for (int i = 0; i < alarms.size(); i++) {
            AlarmData ad = alarms.get(i);
            if (!ad.open) {
                continue;
            }
            if (ad.flag != 0 || ad.time / 1000 / 60 > DateUtils.GetCurServerDate() / 1000 / 60) {
                alarmNum += 1;
            }
        }
        // Zero counted alarms shows the not-open text; otherwise the count fills the opened-number
        // template.
        tips = alarmNum == 0 ? mContext.getResources().getString(R.string.ixtetec_mine_not_open) : String.format(mContext.getResources().getString(R.string.ixtetec_mine_opened_num), alarmNum);
        mViewAlarmTips.setText(tips);

        isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().walkRemind.open;
        tips = isOpen ? mContext.getResources().getString(R.string.ixtetec_mine_opened) : mContext.getResources().getString(R.string.ixtetec_mine_closed);
        mViewSitLongTips.setText(tips);

        HandRingSettingData.ISUPDATE = false;
    }

    @Override
    public void onDestroyView() {
        // The same listener objects registered in init are removed before super, so no callback
        // touches views from the destroyed layout.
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
        // mViewBraceletConnect is null until the deferred init runs, so a resume that comes first
        // is skipped; a resume with no prior stop is skipped as well.
        if (!mIsStop || mViewBraceletConnect == null) {
            return;
        }
        mViewBraceletConnect.initBraceletConnect();
        mIsStop = false;
    }
}
