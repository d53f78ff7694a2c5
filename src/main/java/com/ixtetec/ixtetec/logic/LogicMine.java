package com.ixtetec.ixtetec.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBit;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.handring.BTFlash;
import com.ixtetec.ixtetec.bluetooth.handring.BTRemind;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.logic.data.UnitSettingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.logic.data.pay.WalletTransfer;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StringUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's profile, settings, bound-device and wallet data. It reacts to handring
 * Bluetooth events and passes results to the Listeners registered by key.
 */
public class LogicMine extends LogicBase{
    private static final String TAG = LogicMine.class.getSimpleName();

    public static final  int    SEX_MEN                     = 1;
    public static final  int    SEX_WOMEN                   = 2;

    public static final  int    SPORT_TARGET_FAT            = 1;//减脂
    public static final  int    SPORT_TARGET_LNC            = 2;//增肌
    public static final  int    SPORT_TARGET_SHAPE          = 3;//塑形

    public static final  int    ALLDATAPAGESIZE             = 50;
    private static final int    PHONE_STATE_NONE            = 0;
    private static final int    PHONE_STATE_WAIT_SEND       = 1;
    private static final int    PHONE_STATE_SENDED          = 2;

    public static final  int    SYNC_INTERVAL               = 200000;
    public static final  int    UPDATE_STATE_SYNC           = 1;
    public static final  int    UPDATE_STATE_SEARCH         = 2;
    public static final  int    UPDATE_STATE_DOWN           = 3;
    public static final  int    UPDATE_STATE_START          = 4;
    public static final  int    UPDATE_STATE_FINISH         = 5;
    public static final  int    UPDATE_STATE_ERR            = 6;
    public static final  int    UPDATE_STATE_POWERLOW       = 7;
    public static final  int    UPDATE_STATE_START_TIMEOUT  = 8;
    public static final  int    UPDATE_STATE_CANCEL         = 9;

    public static final  int    UPDATE_STEP_NONE            = 0;
    public static final  int    UPDATE_STEP_SYNC            = 1;
    public static final  int    UPDATE_STEP_DFU             = 2;
    public static final  int    UPDATE_STEP_START           = 3;

    public static final String  SPNAME                      = LogicMine.class.getName();
    /**
     * Orders Long keys from newest to oldest (descending), e.g. 30 before 20 before 10.
     */
    public static Comparator    mAllDataCom                 = new Comparator<Long>() {
        public int compare(Long o1, Long o2) {
            return o2.compareTo(o1);
        }
    };

    private Map<String, Listener>           mListeners          = new HashMap<String, Listener>();
    private UserDeviceInfo                  mCurUpdateDeviceInfo= null;
    private Map<String, BlueToothBase.LeDeviceInfo> mCurUpdateDevList   = new HashMap<>();
    private int mWaitingPhoneCall = 0;
    private int mDeviceStep         = 0;
    private int mDeviceStepRety     = 0;
    private int mUpdateDevStep      = 0;
    private int mMaxHeartRate       = 0;
    private int mFlashId            = 0;
    private long mLastSyncTime      = 0;
    private long mLastDevConnectTime= 0;
    private boolean mIsBTLogin              = false;
    private boolean mIsWaitSeach            = false;
    private boolean mIsUpdateHandring       = false;
    private boolean mIsGetAlldata           = false;
    private boolean mIsGetUserDeviceInfo    = false;
    private boolean mIsGetUserSportGeneral  = false;
    private boolean mIsUpdateDev            = false;
    private boolean mIsAppFirstLogin        = false;

    private Runnable            mSyncTimeout        = null;
    private Runnable            mUpdateFlashTimeout = null;
    private Runnable            mInstallWatchTimeout= null;
    private Handler             mHandler            = null;
    private Map<Integer, TagData>   mTags               = new HashMap<>();
	private UserData mUserData = new UserData();
	private UnitSettingData mUnitSetting = new UnitSettingData();

	private ArrayList<Map<Long, AllData>> mAllData = new ArrayList<>();

	private HandRingSettingData mHandRingSettingData = new HandRingSettingData();
	private List<WalletRecord> walletRecordDataList = new ArrayList<>();


	private Map<String, ArrayList<DeviceFlashData>>  mDeviceFlashs   = new HashMap<String, ArrayList<DeviceFlashData>>();
	private DeviceFlashData curFlash    = null;
	private DeviceFlashData curInstallWatch = null;
    private Wallet          wallet      = new Wallet();
    public  WalletTransfer  walletTransfer;

    /**
     * Handles events of the handring connection itself. Any loss of the link clears the login
     * state and the sync flags.
     */
    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnConnectComplete(int ret) {
            setDevLogin(false);
            LogicMgr.Get(LogicState.class).SetIsSyncSportData(false);
            LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(false);
        }
        @Override
        public void OnDisconnect() {
            setDevLogin(false);
            InstallWatchRet(0);
            UpdateFlashStateChange(-1);
            LogicMgr.Get(LogicState.class).SetIsSyncSportData(false);
            LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(false);
            // A disconnect while the update is still syncing or in DFU is reported as
            // UPDATE_STATE_START_TIMEOUT. All update state is then cleared so a new update can
            // begin from UPDATE_STEP_NONE.
            if(mCurUpdateDeviceInfo != null && (mUpdateDevStep == UPDATE_STEP_SYNC || mUpdateDevStep == UPDATE_STEP_DFU)) {
                // Listeners are called over a copy, so a callback that adds or removes a listener
                // cannot break the loop with a ConcurrentModificationException. Every dispatch
                // loop below does the same.
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for(String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).UpdateStateChange(UPDATE_STATE_START_TIMEOUT, 0, 0, mCurUpdateDeviceInfo);
                }
                mUpdateDevStep = UPDATE_STEP_NONE;
                mCurUpdateDeviceInfo = null;
                mIsUpdateDev = false;
            }
        }
        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo LeDeviceInfo) {
        }
        @Override
        public void OnBuletoothEnable(boolean isEnable) {
            // Re-login is tried only when a handring is bound. Turning Bluetooth off also ends any
            // watch install and flash transfer.
            if(isEnable && IsBindHandring()) {
                LoginDevice();
            } else if(!isEnable) {
                setDevLogin(false);
                InstallWatchRet(0);
                UpdateFlashStateChange(-1);
            }
        }
    };

    /**
     * Handles the separate connection used while updating device firmware.
     */
    private BlueToothBase.Listener mBTUpdateListener = new BlueToothBase.Listener() {
        @Override
        public void OnDisconnect() {
            // Disconnects are ignored while no update step is active.
            if(mUpdateDevStep == 0) {
                return;
            }
            updateDisconnect();
        }
        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo LeDeviceInfo) {
            // Scan results count only while a search is pending.
            if(!mIsWaitSeach) {
                return;
            }
            // A null device means the scan ended. If nothing was collected the update fails with
            // code -1. The search state is reset either way.
            if(LeDeviceInfo == null) {
                if(mCurUpdateDevList.size() == 0 && mIsWaitSeach) {
                    updateFail(UPDATE_STATE_ERR, -1, 0);
                }
                mCurUpdateDeviceInfo = null;
                mUpdateDevStep = UPDATE_STEP_NONE;
                mIsWaitSeach = false;
                mIsUpdateDev = false;
                return;
            }
            // Adverts missing either the tag-6 software id or the tag-2 address are skipped.
            String swId = BlueToothUpdate.GetInstance().getTag(LeDeviceInfo.scanRecord.getSpeData(), 6);
            String mac  = BlueToothUpdate.GetInstance().getTag(LeDeviceInfo.scanRecord.getSpeData(), 2);

            if(swId.equals("") || mac.equals(""))
                return;


            if(mCurUpdateDeviceInfo != null) {
                if (!mCurUpdateDeviceInfo.swId.equals(swId))
                    return;

                short[] macInt = BlueToothBit.HexStringToBytes(mac);
                String devMac = mCurUpdateDeviceInfo.devBT;
                // Any suffix after the first "-" in the stored address is dropped before the byte
                // comparison.
                if (devMac.contains("-")) {
                    int loc =devMac.indexOf("-");
                    devMac = devMac.substring(0, loc);
                }
                short[] devMacInt = BlueToothBit.HexStringToBytes(devMac);
                // The addresses must be non-empty and the same length, or the advert is skipped.
                if (macInt.length < 1 || macInt.length != devMacInt.length)
                    return;

                // the update-mode device advertises the bound address with its first byte incremented
                if(macInt[0] != devMacInt[0] + 1)
                    return;

                // Apart from the first byte, every byte must match the bound address exactly.
                for(int i = 1; i < macInt.length; i++) {
                    if(macInt[i] != devMacInt[i])
                        return;
                }
            } else {
                // With no target device, only an advert with RSSI of -50 dBm or stronger is
                // accepted. A reading of -60 is skipped.
                if(LeDeviceInfo.rssi < -50)
                    return;
            }


            // Each software id is taken once. Later adverts with the same id are ignored.
            if( mCurUpdateDevList.containsKey(swId)) {
                return;
            }

            mCurUpdateDevList.put(swId, LeDeviceInfo);
            // The first match ends the search. The scan is stopped and the version request is sent
            // for that id.
            mIsWaitSeach = false;
            BlueToothUpdate.GetInstance().StopScan();
            SendGetDeviceVersion(swId);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).UpdateStateChange(UPDATE_STATE_DOWN, 0, 0, mCurUpdateDeviceInfo);
            }
        }
    };

    private BTBase.Listener OnBind = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            // A missing "ret" counts as failure (-1).
            int ret = -1;
            if(param.get("ret") != null) {
                ret = (int)param.get("ret");
            }
            if(ret == 0) {
                OnBindDevice();
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnBTBind(ret);
            }
        }
    };

    private BTBase.Listener OnLogin = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int ret = -1;
            if(param.get("ret") != null) {
                ret = (int)param.get("ret");
            }
            if(ret == 0) {
                setDevLogin(true);
                SyncHandRingData();
                // After login the info query starts at step 4 (software revision), not step 1.
                mDeviceStep = 4;
                GetDeviceInfoFromDevice();
                BTSetting.GetInstance().SendGetMod(null);
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnBTLogin(ret);
            }
            // A failed login still notifies listeners first. Only then is the link dropped.
            if(ret != 0) {
                BlueToothHandring.GetInstance().DisconnectDevice();
            }
        }
    };

    private BTBase.Listener OnOutBind = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int ret = -1;
            if(param.get("ret") != null) {
                ret = (int)param.get("ret");
            }
            if(ret == 0) {
                setDevLogin(false);
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnBTOutBind(ret);
            }
        }
    };

    private BTBase.Listener OnOutBindCheck = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int ret = -1;
            if(param.get("ret") != null) {
                ret = (int)param.get("ret");
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnBTOutBindCheck(ret);
            }
        }
    };

    private BTBase.Listener OnGetAlarm = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            ArrayList<AlarmData> data;
            // Listeners always get a list, never null. A missing "alarms" entry gives an empty
            // list.
            if(param.get("alarms") == null) {
                data = new ArrayList<>();
            } else {
                data = (ArrayList<AlarmData>)param.get("alarms");
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetAlarm(data);
            }
        }
    };

    private BTBase.Listener OnSetTimeRequest = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            // The device asked for the time, so the server date is sent, not the phone clock.
            BTSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        }
    };

    private BTBase.Listener OnIdleCall = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            PhoneUtil.endCall(mContext);
            mWaitingPhoneCall = PHONE_STATE_NONE;
        }
    };

    private BTBase.Listener OnIgnoreCall = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            mWaitingPhoneCall = PHONE_STATE_NONE;
        }
    };

    private BTBase.Listener OnFindPhoneOn = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 10000 must stay equal to the id cancelled in OnFindPhoneOff.
            nm.notify(10000, NotificationUtil.buildNotificationRingtone(mContext,R.string.ixtetec_notification_find_phone));
        }
    };

    private BTBase.Listener OnFindPhoneOff = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(10000);
        }
    };

    private BTBase.Listener OnGetDeviceInfo = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {

            // Answers are applied only to the bound type-1 device. If none is bound, or it is
            // unbound, they are dropped.
            UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
            if(info == null || info.unBind){
                return;
            }

            int id = (int)param.get("id");
            byte[] CBytes = (byte[])param.get("content");
            if(CBytes == null || CBytes.length <= 0)
                return;

            // The bytes are decoded with the platform default charset.
            String codeStr = new String(CBytes);
            LogUtils.d(TAG, "OnListen: " + id + "\tcodeStr:" + codeStr);
            // Each answer stores one field and asks for the next: 1 → 2 → 3 → 4. After 4, the
            // chain stops and power is requested once swId is known. Otherwise it goes on through
            // 5, 6 and 7 to read module number, serial and software id.
            if (id == 1)
            {
                info.devName = codeStr;
                mDeviceStep = 2;
                GetDeviceInfoFromDevice();
            } else if(id == 2){
                info.mfName = codeStr;
                mDeviceStep = 3;
                GetDeviceInfoFromDevice();
            } else if(id == 3){
                info.devNo = codeStr;
                mDeviceStep = 4;
                GetDeviceInfoFromDevice();
            } else if(id == 4){
                info.swRev = codeStr;

                if(info.swId.equals("")) {
                    mDeviceStep = 5;
                    GetDeviceInfoFromDevice();
                } else {
                    mDeviceStep = 0;
                    BTDeviceInfo.GetInstance().SendGetPower(null);
                }
            } else if(id == 5){
                info.moduleNum = codeStr;
                mDeviceStep = 6;
                GetDeviceInfoFromDevice();
            } else if(id == 6){
                info.sn = codeStr;
                mDeviceStep = 7;
                GetDeviceInfoFromDevice();
            } else if(id == 7){
                info.swId = codeStr;
                mDeviceStep = 0;
                BTDeviceInfo.GetInstance().SendGetPower(null);
            }
            // Any answer resets the retry counter and saves the bound device.
            mDeviceStepRety = 0;
            UpdateBindDevice(true);
        }
    };

    private BTBase.Listener OnGetPower = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {

            UserDeviceInfo info = GetUserDeviceInfoByType(1);
            if(info == null || info.unBind){
                return;
            }
            info.power = (int)param.get("power");

            // The version check runs 2000 ms later. The flag is set only when that runnable runs.
            if(!mIsUpdateHandring) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsUpdateHandring = true;
                        SendGetDeviceVersion(info.swId);
                    }
                },2000);
            }

            // The installed-resource query is sent on every power report.
            BTFlash.GetInstance().SendGetInstalledRes(null);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetPower(info.power);
            }
        }
    };

    private BTBase.Listener OnDeviceUpdateRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            // Results are ignored unless the update is in the DFU step. The sync timeout is
            // cancelled before the code is handled.
            if(mUpdateDevStep != UPDATE_STEP_DFU) {
                return;
            }
            int code = (int)param.get("code");
            int err  = (int)param.get("err");
            mHandler.removeCallbacks(mSyncTimeout);

            // Code 0 goes on to reset the device. Code 1 means battery too low. Any other code is
            // treated as a start timeout.
            if(code == 0) {
                StartResetDev();
            } else if(code == 1) {
                updateFail(UPDATE_STATE_POWERLOW, 0, 0);
            } else {
                updateFail(UPDATE_STATE_START_TIMEOUT, 0, 0);
            }
        }
    };

    private BTBase.Listener OnGetLattice = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            // These keys must match the names the Bluetooth layer puts in the map, spelling
            // included.
            int len     = param.containsKey("Lenght")  ? (int)param.get("Lenght")   : 0;
            int atrt    = param.containsKey("Type")    ? (int)param.get("Type")     : 0;
            byte[] conByte = param.containsKey("Content")  ? (byte[])param.get("Content"): null;
            if(conByte == null || conByte.length < 1) {
                return;
            }
            // Only the first len bytes are decoded. A len larger than the array throws.
            String con = new String(conByte,0, len, StandardCharsets.UTF_8);
            // The reply carries the code point count, not the UTF-16 length. For example "a" plus
            // one emoji is 3 chars but 2 code points.
            int conLen = con.codePointCount(0, con.length());
            BTRemind.GetInstance().SendReturnLattice(conLen, atrt, con, null);
        }
    };

    private BTBase.Listener OnGetRes = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int id     = (int)param.get("id");
            int resId  = (int)param.get("resId");

            // Requests for any resource other than the current flash are ignored.
            if(curFlash == null || curFlash.resId != resId) {
                return;
            }

            // This stores the id after the one the device reported.
            mFlashId = id + 1;

            // With no URL, the flow reports DEV_GET_RES. If data is not loaded yet it is
            // downloaded first. Loaded data is resent from index 0.
            if(!StringUtil.isValid(curFlash.url)) {
                UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES);
            } else if(curFlash.data == null) {
                VolleyHttp.loadFile(curFlash.url, new VolleyHttp.FileCallBack() {
                    @Override
                    public void progress(float progress) {

                    }

                    @Override
                    public void back(String result) {
                        // curFlash can be cleared while the download is in flight.
                        if(curFlash == null)
                            return;

                        byte[] binary = FileUtils.ReadFile(result);
                        // The downloaded file must be exactly curFlash.size bytes. Otherwise the
                        // flow reports DEV_GET_RES and nothing is sent.
                        if (binary == null || binary.length != curFlash.size) {
                            UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES);
                            return;
                        }
                        curFlash.data = binary;
                        curFlash.writeIdx = 0;
                        SendFlashData();
                    }
                });
            } else {
                curFlash.writeIdx = 0;
                SendFlashData();
            }
        }
    };

    private BTBase.Listener OnGetResInfo = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int devId   = (int)param.get("devId");
            int version  = (int)param.get("resVersion");
            int resId   = (int)param.get("resId");
            String name = BlueToothBit.IntToHexString(devId);
            // A matching cached flash is reused. Otherwise a placeholder with the device's name,
            // version and resId is made, and the data is requested by that key.
            DeviceFlashData flash = getDeviceFlash(name, version, resId);
            if(flash != null) {
                curFlash = flash;
                SendResInfo();
            } else {
                curFlash = new DeviceFlashData();
                curFlash.name = name;
                curFlash.resVersion    = version;
                curFlash.resId = resId;
                SendGetDeviceFlash(name, version, resId, null);
            }
            // Each resource-info report restarts the 30000 ms flash timeout.
            mHandler.removeCallbacks(mUpdateFlashTimeout);
            mHandler.postDelayed(mUpdateFlashTimeout, 30000);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnUpdateFlashBegin(curFlash.name, curFlash.resVersion, curFlash.resId);
            }
        }
    };

    private BTBase.Listener OnGetResState = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int id     = (int)param.get("id");
            int resId  = (int)param.get("resId");

            // Any resource state report moves the flash flow to APP_RETURN_RES_STATE.
            UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_STATE);
        }
    };
}
