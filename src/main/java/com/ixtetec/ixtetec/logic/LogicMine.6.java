package com.ixtetec.ixtetec.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTBind;
import com.ixtetec.ixtetec.bluetooth.handring.BTControl;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTFlash;
import com.ixtetec.ixtetec.bluetooth.handring.BTRemind;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicMine extends LogicBase
{
    /**
     * The fully qualified class name is used as the preferences file name for this class's stored
     * data.
     */
    public static final String SPNAME = LogicMine.class.getName();

    /**
     * Sorts Long keys in descending order, so a TreeMap built with it iterates the largest key
     * first. For example, keys 1, 3 and 2 are visited as 3, 2, 1.
     */
    public static Comparator mAllDataCom = new Comparator<Long>() {
        @Override
        public int compare(Long o1, Long o2) {
            return o2.compareTo(o1);
        }
    };

    private Map<String, Listener> mListeners = new HashMap<String, Listener>();

    private int mWaitingPhoneCall = 0;

    private int mDeviceStep = 0;
    private int mDeviceStepRety = 0;

    private int mUpdateDevStep = 0;

    //同步数据
    private boolean mIsGetAlldata = false;
    private boolean mIsGetUserDeviceInfo = false;
    private boolean mIsGetUserSportGeneral = false;

    private boolean mIsAppFirstLogin = false;

    private Runnable mSyncTimeout = null;
    private Runnable mUpdateFlashTimeout = null;
    private Runnable mInstallWatchTimeout = null;

    private Handler mHandler = null;

    private UserData mUserData = new UserData();
    private ArrayList<Map<Long, AllData>> mAllData = new ArrayList<Map<Long, AllData>>();

    private HandRingSettingData mHandRingSettingData = new HandRingSettingData();

    @Override
    public void Init() {
        mHandler = new Handler();
        mSyncTimeout = new Runnable() {
            @Override
            public void run() {
                // The timeout only reports failure while the update is at step 1 or 2. At any
                // other step it does nothing.
                if (mUpdateDevStep == 1 || mUpdateDevStep == 2) {
                    updateFail(8, 0, 0);
                }
            }
        };
        mUpdateFlashTimeout = () -> UpdateFlashStateChange(-2);
        mInstallWatchTimeout = () -> InstallWatchRet(0);

        BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
        BlueToothUpdate.GetInstance().AddListener(mBTUpdateListener, getClass().getName());
        BTBind.GetInstance().SetListener(2, OnBind);
        BTBind.GetInstance().SetListener(4, OnLogin);
        BTBind.GetInstance().SetListener(9, OnOutBind);
        BTBind.GetInstance().SetListener(11, OnOutBindCheck);

        BTSetting.GetInstance().SetListener(4, OnGetAlarm);
        BTSetting.GetInstance().SetListener(6, OnSetTimeRequest);

        BTRemind.GetInstance().SetListener(5, OnIdleCall);
        BTRemind.GetInstance().SetListener(6, OnIgnoreCall);

        BTControl.GetInstance().SetListener(4, OnFindPhoneOn);
        BTControl.GetInstance().SetListener(5, OnFindPhoneOff);

        BTDeviceInfo.GetInstance().SetListener(4, OnGetDeviceInfo);
        BTDeviceInfo.GetInstance().SetListener(2, OnGetPower);

        BTDeviceUpdate.GetInstance().SetListener(2, OnDeviceUpdateRet);

        BTRemind.GetInstance().SetListener(7, OnGetLattice);

        BTFlash.GetInstance().SetListener(FlashProto.KEYS.DEV_GET_RES, OnGetRes);
        BTFlash.GetInstance().SetListener(FlashProto.KEYS.DEV_GET_RES_INFO, OnGetResInfo);
        BTFlash.GetInstance().SetListener(FlashProto.KEYS.DEV_GET_RES_STATE, OnGetResState);
        BTFlash.GetInstance().SetListener(FlashProto.KEYS.DEV_RETURN_INSTALL_STATE, OnReturnInstallState);
        BTFlash.GetInstance().SetListener(FlashProto.KEYS.DEV_RETURN_SIZE, OnReturnSize);
        BTFlash.GetInstance().SetListener(FlashProto.KEYS.DEV_RETURN_INSTALLED, OnReturnInstalled);

        BTSetting.GetInstance().SetListener(44, OnGetAllModRet);

        // An empty string means nothing is stored. When parsing fails, the default-constructed
        // data is kept.
        String userData = SharedPreUtils.Get(mContext, SPNAME, UserData.class.getName());
        if (!userData.equals("")) {
            try {
                mUserData.Set(new JSONObject(userData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //硬件设置
        userData = SharedPreUtils.Get(mContext,SPNAME,HandRingSettingData.class.getName());
        if (!userData.equals("")) {
            try {
                mHandRingSettingData.Set(new JSONObject(userData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String deviceInfo = SharedPreUtils.Get(mContext, SPNAME, UserDeviceInfo.class.getName());
        if (!deviceInfo.equals("")) {
            // The device list is cleared only when stored data exists. Entries are re-added
            // through SetDeviceInfo and keyed by devId. Values that are not JSON objects are
            // skipped.
            mUserDeviceInfoDatas.clear();
            try {
                JSONObject jsonObject = new JSONObject(deviceInfo);
                JSONObject dataObject = null;
                // If updated_at was never stored, this static field becomes 0.
                UserDeviceInfo.updated_at = jsonObject.optLong("updated_at", 0);
                dataObject = (jsonObject.optJSONObject("data") != null) ? jsonObject.optJSONObject("data") : new JSONObject();
                Iterator<String> keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject obj = dataObject.optJSONObject(key);
                    if (obj == null) continue;
                    UserDeviceInfo deviceData = new UserDeviceInfo(obj);
                    SetDeviceInfo(deviceData.devId, deviceData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deviceInfo = SharedPreUtils.Get(mContext, SPNAME, DeviceTypeData.class.getName());
        if (!deviceInfo.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(deviceInfo);
                JSONObject dataObject = (jsonObject.optJSONObject("data") != null) ? jsonObject.optJSONObject("data") : new JSONObject();
                Iterator<String> keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject obj = dataObject.optJSONObject(key);
                    if (obj == null) continue;
                    DeviceTypeData deviceData = new DeviceTypeData(obj);
                    mDeviceTypeDatas.put(deviceData.id, deviceData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deviceInfo = SharedPreUtils.Get(mContext, SPNAME, DeviceInfoData.class.getName());
        if (!deviceInfo.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(deviceInfo);
                JSONObject dataObject = (jsonObject.optJSONObject("data") != null) ? jsonObject.optJSONObject("data") : new JSONObject();
                Iterator<String> keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject obj = dataObject.optJSONObject(key);
                    if (obj == null) continue;
                    DeviceInfoData deviceData = new DeviceInfoData(obj);
                    mDeviceInfoDatas.put(deviceData.id, deviceData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String UserSportGeneralStr = SharedPreUtils.Get(mContext, SPNAME, UserSportGeneral.class.getName());
        if (!UserSportGeneralStr.equals("")) {
            try {
                mUserSportGeneral = new UserSportGeneral(new JSONObject(UserSportGeneralStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after all device maps are restored, just before the binding check that decides
        // whether the service is stopped.
        UpdateCurBindDeviceInfo();
        if(!IsBindHandring()){
            //无绑定，保持停用hadnring服务
            Intent service = new Intent();
            service.setClass(mContext, BluetoothLeService.class);
            mContext.stopService(service);
        }
        mIsGetAlldata = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetAlldata");
        mIsGetUserDeviceInfo = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetUserDeviceInfo");
        mIsGetUserSportGeneral = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetUserSportGeneral");
        // Unlike the flags above, this flag is read from the "AppData" store and defaults to true.
        mIsAppFirstLogin = SharedPreUtils.GetBoolean(mContext, "AppData", "mIsAppFirstLogin", true);
    }

    @Override
    public void OnSaveState() {
        Map<String, Object> tmpSaveData = new HashMap<String, Object>();

        // mWaitingPhoneCall has three states: 0 means no call is pending, 1 means the phone is
        // ringing but the band has not been told yet, and 2 means the ring was forwarded to the
        // band.
        tmpSaveData.put("LogicMine.mWaitingPhoneCall", mWaitingPhoneCall);


        Map<String, Map<String, Object>> tmpUserDatas = new HashMap<String, Map<String, Object>>();
        // Map keys are written as decimal strings because JSON object keys are strings.
        // OnLoadState turns them back into longs with Long.valueOf.
        for (Map.Entry<Long, UserDataBrief> entry : mUserDateBriefs.entrySet()) {
            tmpUserDatas.put(String.valueOf(entry.getKey()), entry.getValue().ToMap());
        }
        tmpSaveData.put("LogicMine.mUserDateBriefs", new JSONObject(tmpUserDatas).toString());

        // The file name is the MD5 of the class name, so renaming or moving this class makes
        // earlier saved state unreadable.
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(this.getClass().getName()), new JSONObject(tmpSaveData).toString());
    }

    @Override
    public void OnLoadState() {
        try {
            String state = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()));
            if (state != null) {
                JSONObject stateObj = new JSONObject(state);

                // If the key is missing, the current value is kept.
                mWaitingPhoneCall = stateObj.optInt("LogicMine.mWaitingPhoneCall", mWaitingPhoneCall);

                JSONObject userDataObjects = null;

                // Briefs are cleared only when a state file exists. A parse error after this point
                // leaves only the entries read so far.
                mUserDateBriefs.clear();
                userDataObjects = new JSONObject(stateObj.optString("LogicMine.mUserDateBriefs", "{}"));
                Iterator<String> it = null;
                String k = "";
                JSONObject object;
                it = userDataObjects.keys();
                while (it.hasNext()) {
                    k = it.next();
                    object = userDataObjects.optJSONObject(k);
                    if (object == null) {
                        continue;
                    }
                    mUserDateBriefs.put(Long.valueOf(k), new UserDataBrief(object));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String syncData = FileUtils.ReadFileToString(mContext, "userData",
                    StringUtil.MD5(this.getClass().getName() + ".LogicMine.mAliyunStsData"));
            if (syncData != null) {
                JSONObject syncDataObj = new JSONObject(syncData);
                mAliyunStsData.Set(syncDataObj);

                AliyunOss.getInstance().initClient(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when the earlier parses fail.
        LoadStaticData();
    }

    public void LoadStaticData(){
        String syncData = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName() + ".LogicMine.mAllData"));
        // The list is cleared first, so a missing file leaves it empty. A parse error leaves only
        // the maps read before the error.
        mAllData.clear();
        if (syncData != null) {
            try {
                Map<Long, AllData> allDataMap;
                JSONObject allDataObj;
                JSONArray allDataObjArr = new JSONArray(syncData);
                int len = allDataObjArr.length();
                for (int j = 0;j < len;j++) {
                    allDataObj = allDataObjArr.optJSONObject(j);
                    // Null entries are skipped, so a list index may not match the position in the
                    // stored array.
                    if (allDataObj != null && !allDataObj.equals(JSONObject.NULL)) {
                        allDataMap = new TreeMap<Long, AllData>(mAllDataCom);

                        Iterator<String> it = null;
                        String k = "";
                        JSONObject obj1;
                        it = allDataObj.keys();
                        while (it.hasNext()) {
                            k = it.next();
                            obj1 = allDataObj.optJSONObject(k);
                            if (obj1 == null) {
                                continue;
                            }
                            allDataMap.put(Long.valueOf(k), new AllData(obj1));
                        }
                        mAllData.add(allDataMap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void ReminPhoneCallToHandring(final long time, final String name, String num){
        // Listeners are notified from a copy, so a listener that adds or removes itself during the
        // callback does not break the loop.
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            // Listeners hear about the call state before the permission and binding checks, so
            // they are notified even when no band is bound.
            tmpListeners.get(key).OnPhoneState(TelephonyManager.EXTRA_STATE_RINGING);
        }

        if(!PermissionUtils.CheckPhonePermission(mContext))
            return;
        if(!IsBindHandring())
            return;
        if(!mHandRingSettingData.phoneRemind.phoneRemind) { //未设置来电提醒
            return;
        }
        // When strange-number filtering is on, a call with no contact name is never forwarded.
        if(mHandRingSettingData.phoneRemind.phoneStrange){  //来电不提醒陌生号码
            if(name == null || name.equals("")){
                return;
            }
        }

        String title = "";
        if(name != null && !name.equals(""))
            title = name;

        // Turning phoneName off blanks the number as well as the name, so the band gets only the
        // ring itself.
        if(!mHandRingSettingData.phoneRemind.phoneName){ //不提醒来电号码
            title = "";
            num = "";
        }

        final String titleF = title;
        final String numF = num;
        // Marks the call as pending before the delay starts. If PhoneIdle, PhoneOffhook or a band
        // reply resets the state to 0 before the delay ends, nothing is sent. The delay is in
        // seconds, so a phoneDelay of 3 waits 3000 ms.
        mWaitingPhoneCall = 1;
        // Posts on the main looper rather than through mHandler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mWaitingPhoneCall != 0){//未接听
                    mWaitingPhoneCall = 2;
                    BTRemind.GetInstance().SendPhoneRingingUtf8(time, titleF, numF,null);
                }
            }
        }, mHandRingSettingData.phoneRemind.phoneDelay * 1000);
    }

    public void PhoneIdle(){
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnPhoneState(TelephonyManager.EXTRA_STATE_IDLE);
        }
        if(!PermissionUtils.CheckPhonePermission(mContext))
            return;
        if(!IsBindHandring())
            return;
        if(mWaitingPhoneCall == 0)
            return;
        // Idle is sent to the band only when the ring was actually forwarded. In state 1 the
        // pending forward is simply cancelled by the reset below.
        if(mWaitingPhoneCall == 2)
            BTRemind.GetInstance().SendPhoneIdle(null);
        mWaitingPhoneCall =0;
    }

    public void PhoneOffhook(){
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnPhoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        }
        if(!PermissionUtils.CheckPhonePermission(mContext))
            return;
        if(!IsBindHandring())
            return;
        if(mWaitingPhoneCall == 0)
            return;
        if(mWaitingPhoneCall == 2)
            BTRemind.GetInstance().SendPhoneOffhook(null);
        mWaitingPhoneCall =0;
    }

    //逐步读取设备信息（步骤1~7），未收到回应时重试，重试多次后跳到下一步
    public void GetDeviceInfoFromDevice(){
        if(!IsBindHandring())
            return;
        // Only steps 1 to 7 are requested. Once the step moves past 7 the loop stops. OnBindDevice
        // restarts it by setting the step to 1.
        if(mDeviceStep < 1 || mDeviceStep > 7)
            return;
        final int tmpStep = mDeviceStep;
        BTDeviceInfo.GetInstance().SendGetDeviceInfo(mDeviceStep, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                if(code == 0){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Code 0 means the request went out. After 5 s the request is resent
                            // only if mDeviceStep is still the step that was sent. If the step has
                            // moved on in the meantime, this retry is dropped.
                            if(tmpStep == mDeviceStep){
                                // The post-increment lets the counter reach 3 before the step
                                // advances. A step is therefore sent four times, and after the
                                // fourth timeout the next step is tried with the counter reset to
                                // 0.
                                if(mDeviceStepRety++ > 2){
                                    mDeviceStep++;
                                    mDeviceStepRety = 0;
                                }
                                GetDeviceInfoFromDevice();
                            }
                        }
                    }, 5000);
                }else{
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When sending fails, the request is retried after 1 s with no check
                            // of the current step. It shares the same retry counter, so failed
                            // sends also count toward skipping the step.
                            if(mDeviceStepRety++ > 2){
                                mDeviceStep++;
                                mDeviceStepRety = 0;
                            }
                            GetDeviceInfoFromDevice();
                        }
                    }, 1000);
                }
            }
        });
    }

    //绑定设备后保存设备信息并同步设置到设备
    private void OnBindDevice(){
        String addr = "";
        // With no bound device of type 1, the record is saved with devId 1 and an empty address.
        int devId = 1;
        DeviceInfoData deviceInfoData = GetCurBindDeviceInfoByType(1);
        BlueToothBase.LeDeviceInfo connectDev = BlueToothHandring.GetInstance().GetConnectDevice();
        if(deviceInfoData != null){
            if(connectDev != null)
                addr = BlueToothHandring.GetInstance().getMac(connectDev.scanRecord, deviceInfoData);
            devId = deviceInfoData.id;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devType", LogicMgr.Get(LogicMine.class).GetDeviceInfoData(devId).typeId);
            jsonObject.put("devId", devId);
            jsonObject.put("devBT", addr);
            jsonObject.put("unBind", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserDeviceInfo userDeviceInfo = new UserDeviceInfo(jsonObject);
        SetDeviceInfo(userDeviceInfo.devId, userDeviceInfo);
        // The device record is saved and the login flag is set before any settings are pushed to
        // the band. Reading device info from step 1 and the bind update come last.
        setDevLogin(true);
        InitHandRingSettingData();
        BTSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        BTSetting.GetInstance().SendSetAlarm(mHandRingSettingData.alarm, null);
        // The step target comes from the user data, not from the hand ring settings.
        BTSetting.GetInstance().SendSetStepTarget(mUserData.stepNum, null);
        BTSetting.GetInstance().SendSetHandWear(mHandRingSettingData.handWear, null);
        BTSetting.GetInstance().SendSetScreenOn(mHandRingSettingData.screenOn, null);
        BTSetting.GetInstance().SendSetTurnOn(mHandRingSettingData.turnOn, null);
        BTSetting.GetInstance().SendSetHeartOn(mHandRingSettingData.heartOn, null);
        BTSetting.GetInstance().SendSetPreLoss(mHandRingSettingData.preloss, null);
        BTSetting.GetInstance().SendSetWalkRemind(mHandRingSettingData.walkRemind, null);
        BTSetting.GetInstance().SendSetSportOutdoorTarget(mHandRingSettingData.sportSettingData, null);
        BTSetting.GetInstance().SendSetSportFreeTarget(mHandRingSettingData.sportSettingData, null);
        BTSetting.GetInstance().SendSetSportOutdoorRemind(mHandRingSettingData.sportSettingData, null);
        BTSetting.GetInstance().SendSetSportFreeRemind(mHandRingSettingData.sportSettingData, null);
        BTSetting.GetInstance().SendGetMod(null);
        BTSetting.GetInstance().SendSetUserProfile(mUserData.userSex, mUserData.birthday, mUserData.height, mUserData.weight, null);
        mDeviceStep = 1;
        mDeviceStepRety = 0;
        GetDeviceInfoFromDevice();
        UpdateBindDevice(true);
    }

    private BTBase.Listener OnIdleCall = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // Clearing the state here means the later PhoneIdle returns early and sends no idle
            // message back to the band.
            PhoneUtil.endCall(mContext);
            mWaitingPhoneCall = 0;
        }
    };

    private BTBase.Listener OnIgnoreCall = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // Clearing the state stops the delayed ring from being forwarded and stops any idle or
            // offhook message for this call.
            mWaitingPhoneCall = 0;
        }
    };

    private BTBase.Listener OnFindPhoneOff = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            ((NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10000);
        }
    };

    private Map<Long,UserDataBrief> mUserDateBriefs = new HashMap<Long,UserDataBrief>();
    private Map<Integer,DeviceInfoData> mDeviceInfoDatas = new HashMap<Integer,DeviceInfoData>();
    private Map<Integer,DeviceTypeData> mDeviceTypeDatas = new HashMap<Integer,DeviceTypeData>();
    private Map<Integer,UserDeviceInfo> mUserDeviceInfoDatas = new HashMap<Integer,UserDeviceInfo>();

    private UserSportGeneral mUserSportGeneral = new UserSportGeneral();

    //同步服务端数据
    private AliyunStsData mAliyunStsData = new AliyunStsData();

    private BTBase.Listener OnGetResState = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            final int id = (int)content.get("id");
            final int resId = (int)content.get("resId");
            UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_STATE);
        }
    };

    private BTBase.Listener OnSetTimeRequest = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // The band asked for the time, so reply with the current server date.
            BTSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        }
    };
}
