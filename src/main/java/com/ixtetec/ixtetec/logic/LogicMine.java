/*
 * Keeps the current user's account, profile, band settings, device bindings, paged daily data,
 * friends, FAQ and wallet state in one logic object. It joins three sources of events: Bluetooth
 * messages from the band arrive through the BTBase and BlueToothBase listeners registered in Init,
 * and network replies arrive through the NetBase callbacks handed to each NetMine request. Both
 * kinds of event update the shared fields and then fan out to every registered Listener through a
 * copy of mListeners. Init must run first, because it creates mHandler, registers the Bluetooth
 * listeners and reloads state saved in SharedPreUtils; OnLoadState and OnSaveState handle the
 * file-based state. A bound band goes through bind or login, a stepwise device-info read, a power
 * read and a delayed firmware-version check, while firmware updates and resource transfers run as
 * separate state machines driven by mUpdateDevStep and curFlash with 30-second timeouts.
 */
package com.ixtetec.ixtetec.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alnevex.me.util.ToastGlobal;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBit;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTBind;
import com.ixtetec.ixtetec.bluetooth.handring.BTControl;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTFlash;
import com.ixtetec.ixtetec.bluetooth.handring.BTRemind;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.logic.data.DeviceUpdateData;
import com.ixtetec.ixtetec.logic.data.FAQClassifyInfoData;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.logic.data.FeedbackData;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.FriendMessageData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.OrderGetPay;
import com.ixtetec.ixtetec.logic.data.PayOrderCheck;
import com.ixtetec.ixtetec.logic.data.RedPacketBreak;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.logic.data.UnitSettingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.UserMessageData;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.logic.data.UserTag;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletConsume;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.logic.data.WalletTransferRecord;
import com.ixtetec.ixtetec.logic.data.WeekTargetRecordData;
import com.ixtetec.ixtetec.logic.data.pay.WalletTransfer;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.Crc;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every public getter here returns the live field, not a copy, so callers share and can
 * change the same maps and lists this object later rewrites from network and Bluetooth callbacks.
 */
public class LogicMine extends LogicBase{
    private static final String TAG = LogicMine.class.getSimpleName();

    public static final  int    SEX_MEN                     = 1;
    public static final  int    SEX_WOMEN                   = 2;

    public static final  int    SPORT_TARGET_FAT            = 1;//减脂
    public static final  int    SPORT_TARGET_LNC            = 2;//增肌
    public static final  int    SPORT_TARGET_SHAPE          = 3;//塑形

    /**
     * Page size for the cached daily-data list; the paging code in OnGetAllData and
     * GetAllDataByPageIdx uses the literal 50, which equals this value.
     */
    public static final  int    ALLDATAPAGESIZE             = 50;
    /**
     * Phone reminder states kept in mWaitingPhoneCall: NONE when no call is pending, WAIT_SEND
     * during the configured delay before the band is told, SENDED once the ringing message went
     * out. Only SENDED makes PhoneIdle and PhoneOffhook forward the change to the band.
     */
    private static final int    PHONE_STATE_NONE            = 0;
    private static final int    PHONE_STATE_WAIT_SEND       = 1;
    private static final int    PHONE_STATE_SENDED          = 2;

    /**
     * 200000 ms is 200 seconds, the same span SyncHandRingData checks as 1000 * 200 against the
     * millisecond server clock.
     */
    public static final  int    SYNC_INTERVAL               = 200000;
    /**
     * Update states reported through Listener.UpdateStateChange: SYNC from StartUpdateDev(true),
     * SEARCH from StartResetDev, DOWN when a target is found and its firmware requested, START
     * just before flashing, FINISH on success, ERR on scan, download or flash failure, POWERLOW
     * when the band answers code 1, START_TIMEOUT on timeouts, refused requests and disconnects,
     * CANCEL from StopUpdateDev.
     */
    public static final  int    UPDATE_STATE_SYNC           = 1;
    public static final  int    UPDATE_STATE_SEARCH         = 2;
    public static final  int    UPDATE_STATE_DOWN           = 3;
    public static final  int    UPDATE_STATE_START          = 4;
    public static final  int    UPDATE_STATE_FINISH         = 5;
    public static final  int    UPDATE_STATE_ERR            = 6;
    public static final  int    UPDATE_STATE_POWERLOW       = 7;
    public static final  int    UPDATE_STATE_START_TIMEOUT  = 8;
    public static final  int    UPDATE_STATE_CANCEL         = 9;

    /**
     * Internal update progress held in mUpdateDevStep: NONE when idle, SYNC while sport data is
     * pulled before an update, DFU while waiting for the band to accept the update request, START
     * after the band was reset and the update-mode device is searched and flashed. Disconnects
     * abort an update only in SYNC and DFU.
     */
    public static final  int    UPDATE_STEP_NONE            = 0;
    public static final  int    UPDATE_STEP_SYNC            = 1;
    public static final  int    UPDATE_STEP_DFU             = 2;
    public static final  int    UPDATE_STEP_START           = 3;

    /**
     * Preferences name used for every SharedPreUtils key in this class except the first-login
     * flag, which is stored under "AppData".
     */
    public static final String  SPNAME                      = LogicMine.class.getName();
    /**
     * Reverses natural Long order so each daily-data page, a TreeMap keyed by date, iterates from
     * the largest key down. The first value of a page is therefore its newest entry, which the
     * page scans in GetAllDataByDate, GetProxDayAllData and UpdateAllData rely on.
     */
    public static Comparator    mAllDataCom                 = new Comparator<Long>() {
        public int compare(Long o1, Long o2) {
            return o2.compareTo(o1);
        }
    };

    /**
     * Listeners keyed by the tag given to AddListener. Every dispatch copies this map into a new
     * HashMap first, so a listener that adds or removes listeners inside its callback does not
     * disturb the loop.
     */
    private Map<String, Listener>           mListeners          = new HashMap<String, Listener>();
    /** 等待登录设备 */
    private UserDeviceInfo                  mCurUpdateDeviceInfo= null;
    /** 等待更新设备列表信息容器 */
    private Map<String, BlueToothBase.LeDeviceInfo> mCurUpdateDevList   = new HashMap<>();
    /**
     * Holds one of the PHONE_STATE values; saved and restored by OnSaveState and OnLoadState so a
     * pending reminder survives a state reload.
     */
    private int mWaitingPhoneCall = PHONE_STATE_NONE;
    /**
     * Number of the device-information item being read from the band, 1 to 7; any other value
     * makes GetDeviceInfoFromDevice return at once, and 0 is set when reading is finished.
     */
    private int mDeviceStep         = 0;
    /**
     * Counts resends of the current mDeviceStep; GetDeviceInfoFromDevice moves to the next step
     * once this passes 2 and resets it to 0.
     */
    private int mDeviceStepRety     = 0;
    /**
     * One of the UPDATE_STEP values; read by the disconnect handlers, the sync timeout and
     * OnDeviceUpdateRet to decide whether an event belongs to the running update.
     */
    private int mUpdateDevStep      = UPDATE_STEP_NONE;
    /**
     * Cached result of GetMaxHeartRate; 0 means not yet computed, and once nonzero it is returned
     * without recomputing.
     */
    private int mMaxHeartRate       = 0;
    /**
     * Message id used for flash-transfer replies; each band message in the transfer sets it to the
     * band's id plus one, and SendResInfo sends it and increments it.
     */
    private int mFlashId            = 0;
    /**
     * Server time in milliseconds of the last sport-data request, used by SyncHandRingData to skip
     * requests less than 200 seconds apart.
     */
    private long mLastSyncTime      = 0;
    /**
     * Server time in milliseconds when the current band session started; 0 means there is no
     * session to report, and sendDevLoginTime resets it to 0 after reporting.
     */
    private long mLastDevConnectTime= 0;
    /** 蓝牙登录成功 */
    private boolean mIsBTLogin              = false;
    /**
     * Scan results are accepted only while this is true; StartResetDev sets it 500 ms after
     * starting the scan, and it is cleared when a matching device is found or the update fails.
     */
    private boolean mIsWaitSeach            = false;
    /**
     * Once true, OnGetPower no longer schedules the firmware-version check; only
     * SetIsUpdateHandring sets it back to false.
     */
    private boolean mIsUpdateHandring       = false;
    /**
     * Whether the full daily-data list was loaded once; persisted under "mIsGetAlldata" by
     * OnGetAllData and read back in Init.
     */
    private boolean mIsGetAlldata           = false;
    /** 是否获取了设备信息 */
    private boolean mIsGetUserDeviceInfo    = false;
    /** 是否获取数据总览信息 */
    private boolean mIsGetUserSportGeneral  = false;
    /**
     * True from StartUpdateDev until the update finishes, fails or is cancelled; callers read it
     * through GetIsUpdateDev.
     */
    private boolean mIsUpdateDev            = false;
    /**
     * Read in Init with a default of true, so a fresh install counts as a first login until
     * SetIsAppFirstLogin(false) is called.
     */
    private boolean mIsAppFirstLogin        = false;

    /**
     * Posted for 30 seconds while an update is in SYNC or DFU; when it fires in either step the
     * update fails with START_TIMEOUT.
     */
    private Runnable            mSyncTimeout        = null;
    /**
     * Posted for 30 seconds around each flash-transfer stage; when it fires the transfer ends with
     * code -2.
     */
    private Runnable            mUpdateFlashTimeout = null;
    /**
     * Posted for 30 seconds after a watch resource was written; when it fires the install is
     * reported with result 0.
     */
    private Runnable            mInstallWatchTimeout= null;
    /**
     * Created in Init with the looper of the thread that calls it; every delayed step in this
     * class posts here, so nothing that posts may run before Init.
     */
    private Handler             mHandler            = null;
    /**
     * Tags keyed by tagId; OnGetTag adds and replaces entries but never removes any.
     */
    private Map<Integer, TagData>   mTags               = new HashMap<>();
    /**
     * 当前用户个人信息.
     */
	private UserData mUserData = new UserData();
	private UnitSettingData mUnitSetting = new UnitSettingData();

	/**
	 * Cached daily data as pages: index 0 holds the newest entries, each page is a TreeMap ordered
	 * by mAllDataCom, and a full load fills pages of at most 50 entries.
	 */
	private ArrayList<Map<Long, AllData>> mAllData = new ArrayList<>();

	private HandRingSettingData mHandRingSettingData = new HandRingSettingData();
	/**
	 * Replaced as a whole by onWalletRecord and appended to by addWalletRecord; listeners get this
	 * same list object.
	 */
	private List<WalletRecord> walletRecordDataList = new ArrayList<>();


	/**
	 * Flash resources grouped by name; OnGetDeviceFlash never adds a second entry with the same id
	 * under one name.
	 */
	private Map<String, ArrayList<DeviceFlashData>>  mDeviceFlashs   = new HashMap<String, ArrayList<DeviceFlashData>>();
	/**
	 * The resource being transferred to the band, or null when no transfer runs; every
	 * asynchronous callback in the transfer checks for null because UpdateFlashStateChange clears
	 * it.
	 */
	private DeviceFlashData curFlash    = null;
	/**
	 * A watch resource written successfully whose install result is still awaited; cleared by
	 * InstallWatchRet.
	 */
	private DeviceFlashData curInstallWatch = null;
    private Wallet          wallet      = new Wallet();
    /**
     * Set by OnTransferWallet from each transfer reply, including replies with a nonzero code.
     */
    public  WalletTransfer  walletTransfer;

    /**
     * Follows the band connection: connecting or losing the link clears the login flag and
     * sport-sync flags, and enabling Bluetooth with a bound band starts a login.
     */
    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnConnectComplete(int ret) {
            // A fresh connection is not yet logged in; OnLogin sets the flag again once the band
            // accepts the login.
            setDevLogin(false);
            LogicMgr.Get(LogicState.class).SetIsSyncSportData(false);
            LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(false);
        }
        @Override
        public void OnDisconnect() {
            // Losing the band ends any pending install with result 0 and any running flash
            // transfer with code -1.
            setDevLogin(false);
            InstallWatchRet(0);
            UpdateFlashStateChange(-1);
            LogicMgr.Get(LogicState.class).SetIsSyncSportData(false);
            LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(false);
            // Only the SYNC and DFU steps are aborted here; StartResetDev switches to START before
            // it disconnects on purpose, so its own disconnect does not cancel the update.
            if(mCurUpdateDeviceInfo != null && (mUpdateDevStep == UPDATE_STEP_SYNC || mUpdateDevStep == UPDATE_STEP_DFU)) {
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
            // With Bluetooth back on and a band bound, log in again; with Bluetooth off, end the
            // session and the same pending transfer and install as a disconnect.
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
     * Receives scan results and disconnects from the update scanner, and is used only while a
     * firmware update searches for the band in update mode.
     */
    private BlueToothBase.Listener mBTUpdateListener = new BlueToothBase.Listener() {
        @Override
        public void OnDisconnect() {
            // A disconnect outside an update is ignored; updateDisconnect further limits aborts to
            // SYNC and DFU.
            if(mUpdateDevStep == UPDATE_STEP_NONE) {
                return;
            }
            updateDisconnect();
        }
        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo LeDeviceInfo) {
            // Scan results outside the search window opened by StartResetDev are dropped.
            if(!mIsWaitSeach) {
                return;
            }
            // A null device is handled as the end of the scan: if nothing was collected the update
            // fails with step -1, and in every case the update state is cleared.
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
            // Both ids come from the advertised manufacturer-specific data; an advertisement
            // missing either one is skipped.
            String swId = BlueToothUpdate.GetInstance().getTag(LeDeviceInfo.scanRecord.getSpeData(), 6);
            String mac  = BlueToothUpdate.GetInstance().getTag(LeDeviceInfo.scanRecord.getSpeData(), 2);

            if(swId.equals("") || mac.equals(""))
                return;


            // With a target device, the advertisement must carry the same swId and an address
            // whose bytes equal the bound address, except for the incremented first byte.
            if(mCurUpdateDeviceInfo != null) {
                if (!mCurUpdateDeviceInfo.swId.equals(swId))
                    return;

                short[] macInt = BlueToothBit.HexStringToBytes(mac);
                String devMac = mCurUpdateDeviceInfo.devBT;
                // The stored address may carry a suffix after "-"; only the part before it is
                // compared.
                if (devMac.contains("-")) {
                    int loc =devMac.indexOf("-");
                    devMac = devMac.substring(0, loc);
                }
                short[] devMacInt = BlueToothBit.HexStringToBytes(devMac);
                // Addresses of different length, or an empty parsed address, cannot match.
                if (macInt.length < 1 || macInt.length != devMacInt.length)
                    return;

                // the update-mode device advertises the bound address with its first byte incremented
                if(macInt[0] != devMacInt[0] + 1)
                    return;

                for(int i = 1; i < macInt.length; i++) {
                    if(macInt[i] != devMacInt[i])
                        return;
                }
            } else {
                // Without a target device, only devices seen at -50 dBm or stronger are taken,
                // which limits the search to a band close to the phone.
                if(LeDeviceInfo.rssi < -50)
                    return;
            }


            // One candidate per swId; later advertisements from the same firmware id are ignored.
            if( mCurUpdateDevList.containsKey(swId)) {
                return;
            }

            // The first match ends the search: the scan stops and the server is asked for firmware
            // by swId, and OnGetDeviceVersion looks the device up again in mCurUpdateDevList by
            // that name.
            mCurUpdateDevList.put(swId, LeDeviceInfo);
            mIsWaitSeach = false;
            BlueToothUpdate.GetInstance().StopScan();
            SendGetDeviceVersion(swId);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).UpdateStateChange(UPDATE_STATE_DOWN, 0, 0, mCurUpdateDeviceInfo);
            }
        }
    };

    /**
     * Bind result from the band; a missing "ret" counts as -1.
     */
    private BTBase.Listener OnBind = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int ret = -1;
            if(param.get("ret") != null) {
                ret = (int)param.get("ret");
            }
            if(ret == 0) {
                // On success the binding is stored before listeners hear about it, so their
                // OnBTBind callbacks already see the band as bound.
                OnBindDevice();
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnBTBind(ret);
            }
        }
    };

    /**
     * Login result from the band; a missing "ret" counts as -1.
     */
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
                // After login the device-info read starts at step 4, so only the software revision
                // and, if swId is still empty, steps 5 to 7 are read again.
                mDeviceStep = 4;
                GetDeviceInfoFromDevice();
                BTSetting.GetInstance().SendGetMod(null);
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnBTLogin(ret);
            }
            // A failed login disconnects the band, but only after listeners were told of the
            // failure.
            if(ret != 0) {
                BlueToothHandring.GetInstance().DisconnectDevice();
            }
        }
    };

    /**
     * Leaving the binding with ret 0 ends the login session; listeners get the result either way.
     */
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

    /**
     * Only forwards the band's result; no local state changes here.
     */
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

    /**
     * A reply without "alarms" still reaches listeners, as an empty list.
     */
    private BTBase.Listener OnGetAlarm = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            ArrayList<AlarmData> data;
            if(param.get("alarms") == null) {
                data = new ArrayList<>();
            } else {
                data = new ArrayList<>();
                for (Object alarm : (ArrayList<Object>) param.get("alarms"))
                    data.add(new AlarmData((Map<String, Object>) alarm));
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetAlarm(data);
            }
        }
    };

    /**
     * The band asks for the time and gets the current server time back.
     */
    private BTBase.Listener OnSetTimeRequest = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            BTSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        }
    };

    /**
     * The band asks to hang up: the call is ended on the phone and the pending reminder is
     * cleared, so a later idle state is not sent back to the band.
     */
    private BTBase.Listener OnIdleCall = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            PhoneUtil.endCall(mContext);
            mWaitingPhoneCall = PHONE_STATE_NONE;
        }
    };

    /**
     * Clearing the pending state means the later idle or off-hook change of this call is not
     * forwarded to the band.
     */
    private BTBase.Listener OnIgnoreCall = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            mWaitingPhoneCall = PHONE_STATE_NONE;
        }
    };

    /**
     * Shows a ringing notification under NOTIFICATION_ID_FIND_PHONE; OnFindPhoneOff and
     * setDevLogin(false) cancel the same id.
     */
    private BTBase.Listener OnFindPhoneOn = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NotificationUtil.NOTIFICATION_ID_FIND_PHONE, NotificationUtil.buildNotificationRingtone(mContext,R.string.ixtetec_notification_find_phone));
        }
    };

    private BTBase.Listener OnFindPhoneOff = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NotificationUtil.NOTIFICATION_ID_FIND_PHONE);
        }
    };

    /**
     * Answers the requests sent by GetDeviceInfoFromDevice; each answer stores one field of the
     * bound band and asks for the next item.
     */
    private BTBase.Listener OnGetDeviceInfo = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {

            // Answers are ignored while no band is bound or the binding is marked unBind.
            UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
            if(info == null || info.unBind){
                return;
            }

            // "id" is the item number that was requested; the content bytes are decoded with the
            // platform default charset.
            int id = (int)param.get("id");
            byte[] CBytes = (byte[])param.get("content");
            if(CBytes == null || CBytes.length <= 0)
                return;

            String codeStr = new String(CBytes);
            LogUtils.d(TAG, "OnListen: " + id + "\tcodeStr:" + codeStr);
            // Items chain as 1, 2, 3, 4; at 4 the chain goes on to 5, 6 and 7 only while swId is
            // still empty, and otherwise ends by requesting the battery power.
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
            // Every answered item resets the retry count and saves and uploads the device list, so
            // one full read uploads up to seven times.
            mDeviceStepRety = 0;
            UpdateBindDevice(true);
        }
    };

    /**
     * Battery power from the band, stored on the bound device record and passed to listeners.
     */
    private BTBase.Listener OnGetPower = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {

            UserDeviceInfo info = GetUserDeviceInfoByType(1);
            if(info == null || info.unBind){
                return;
            }
            // SetDeviceInfo carries this power over when the record is later replaced, so it is
            // not lost on a binding refresh.
            info.power = (int)param.get("power");

            // The firmware-version check runs once, 2 seconds later; setting mIsUpdateHandring
            // inside the runnable keeps further power replies from scheduling it again.
            if(!mIsUpdateHandring) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsUpdateHandring = true;
                        SendGetDeviceVersion(info.swId);
                    }
                },2000);
            }

            // After each power reading the installed resources are requested; the reply arrives in
            // OnReturnInstalled.
            BTFlash.GetInstance().SendGetInstalledRes(null);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetPower(info.power);
            }
        }
    };

    /**
     * The band's answer to the update request; it counts only while the update is in the DFU step.
     */
    private BTBase.Listener OnDeviceUpdateRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            if(mUpdateDevStep != UPDATE_STEP_DFU) {
                return;
            }
            int code = (int)param.get("code");
            int err  = (int)param.get("err");
            // The 30-second timeout posted by StartUpdateDev(false) is cancelled because the band
            // answered.
            mHandler.removeCallbacks(mSyncTimeout);

            // Code 0 lets the band reset into update mode, code 1 fails with POWERLOW, and any
            // other code fails with START_TIMEOUT.
            if(code == 0) {
                StartResetDev();
            } else if(code == 1) {
                updateFail(UPDATE_STATE_POWERLOW, 0, 0);
            } else {
                updateFail(UPDATE_STATE_START_TIMEOUT, 0, 0);
            }
        }
    };

    /**
     * The band sends text and expects back its length in characters; the reply carries the
     * code-point count of the text.
     */
    private BTBase.Listener OnGetLattice = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int len     = param.containsKey("Lenght")  ? (int)param.get("Lenght")   : 0;
            int type    = param.containsKey("Type")    ? (int)param.get("Type")     : 0;
            byte[] conByte = param.containsKey("Content")  ? (byte[])param.get("Content"): null;
            if(conByte == null || conByte.length < 1) {
                return;
            }
            // Only the first "Lenght" bytes are decoded as UTF-8; for example six bytes holding
            // two three-byte characters give a String of length 2 and a conLen of 2.
            String con = new String(conByte,0, len, StandardCharsets.UTF_8);
            int conLen = con.codePointCount(0, con.length());
            BTRemind.GetInstance().SendReturnLattice(conLen, type, con, null);
        }
    };

    /**
     * The band asks for the data of a resource; it only counts when its resId matches curFlash.
     */
    private BTBase.Listener OnGetRes = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int id     = (int)param.get("id");
            int resId  = (int)param.get("resId");

            if(curFlash == null || curFlash.resId != resId) {
                return;
            }

            // Replies to the band use the band's id plus one.
            mFlashId = id + 1;

            // A resource without a valid URL cannot be fetched, so the transfer ends with
            // DEV_GET_RES.
            if(!StringUtil.isValid(curFlash.url)) {
                UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES);
            } else if(curFlash.data == null) {
                // The data is downloaded once and kept in curFlash.data; a later request from the
                // band reuses it.
                VolleyHttp.loadFile(curFlash.url, new VolleyHttp.FileCallBack() {
                    @Override
                    public void progress(float progress) {

                    }

                    @Override
                    public void back(String result) {
                        // The transfer may have ended while the download ran.
                        if(curFlash == null)
                            return;

                        byte[] binary = FileUtils.ReadFile(result);
                        // A file whose length differs from the size the server announced is
                        // rejected, and no byte is written to the band.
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
                // Data already held is resent from its first byte.
                curFlash.writeIdx = 0;
                SendFlashData();
            }
        }
    };

    /**
     * The band announces a resource by device id, version and resource id, which starts a transfer
     * of that resource.
     */
    private BTBase.Listener OnGetResInfo = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int devId   = (int)param.get("devId");
            int version  = (int)param.get("resVersion");
            int resId   = (int)param.get("resId");
            // The device id in hex is the resource name, the same key used in mDeviceFlashs and
            // sent to the server.
            String name = BlueToothBit.IntToHexString(devId);
            // A cached resource goes straight to SendResInfo; otherwise a placeholder with only
            // the keys becomes curFlash and OnGetDeviceFlash replaces it once the server answers.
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
            // The 30-second transfer timeout restarts from this message.
            mHandler.removeCallbacks(mUpdateFlashTimeout);
            mHandler.postDelayed(mUpdateFlashTimeout, 30000);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()) {
                // Listeners learn of the transfer here, before any data was sent.
                tmpListeners.get(key).OnUpdateFlashBegin(curFlash.name, curFlash.resVersion, curFlash.resId);
            }
        }
    };

    /**
     * Any state report from the band ends the running transfer with APP_RETURN_RES_STATE; the id
     * and resId in the message are not used.
     */
    private BTBase.Listener OnGetResState = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> param) {
            int id     = (int)param.get("id");
            int resId  = (int)param.get("resId");

            UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_STATE);
        }
    };

    /**
     * The band's install result for a written resource.
     */
    private BTBase.Listener OnReturnInstallState = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int dev = (int) content.get("devId");
            int resversion = (int) content.get("resVersion");
            int resid = (int) content.get("resId");
            int state = (int) content.get("state");

            UserDeviceInfo buf = GetUserDeviceInfoByType(1);
            // Only state 2 records the installed version and id on the bound band and uploads the
            // device list.
            if (state == 2 && buf != null && !buf.unBind) {
                buf.resVersion = resversion;
                buf.resId = resid;
                UpdateBindDevice(true);
            }

            // Every state, including 2, is passed on to the pending install watch, which
            // InstallWatchRet then clears.
            InstallWatchRet(state);
        }
    };

    /**
     * The band's report of what is installed; only an "installed" value of 2 changes anything.
     */
    private BTBase.Listener OnReturnInstalled = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int installed = (int) content.get("installed");
            int dev = (int) content.get("devId");
            int resversion = (int) content.get("resVersion");
            int resid = (int) content.get("resId");

            if (installed != 2) {
                return;
            }

            UserDeviceInfo buf = GetUserDeviceInfoByType(1);
            if (buf == null || buf.unBind) {
                return;
            }
            // The bound band's record takes the reported resource version and id, then is saved
            // and uploaded.
            buf.resVersion = resversion;
            buf.resId = resid;

            UpdateBindDevice(true);
        }
    };

    /**
     * The band reports its modules as a map from module id strings to Boolean values; it is stored
     * on the device model and used to reorder the user's module list.
     */
    private BTBase.Listener OnGetAllModRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            UserDeviceInfo buf = GetUserDeviceInfoByType(1);
            if (buf == null || buf.unBind) {
                return;
            }
            DeviceInfoData deviceInfoData = GetDeviceInfoData(buf.devId);
            if (deviceInfoData == null) {
                return;
            }

            // The whole map is replaced, so modules the band no longer reports drop out.
            deviceInfoData.deviceModels = content;

            // Collects module ids that the device model knows in models and that the band reports
            // as true.
            ArrayList<Integer> lsMods = new ArrayList<Integer>();
            for (String key : deviceInfoData.deviceModels.keySet()) {
                if (!deviceInfoData.models.containsKey(key)) {
                    continue;
                }
                if (!(Boolean) deviceInfoData.deviceModels.get(key)) {
                    continue;
                }
                lsMods.add(Integer.parseInt(key));
            }


            // Keeps the user's order but only supported modules, once each; for example a saved
            // order of [3, 1, 5, 1] with supported [1, 3] gives [3, 1].
            int inx = 0;
            final ArrayList<Integer> curMods = new ArrayList<Integer>();
            for (inx = 0; inx < mHandRingSettingData.handrangMods.size(); inx++) {
                Integer mod = mHandRingSettingData.handrangMods.get(inx);
                if (lsMods.indexOf(mod) != -1 && curMods.indexOf(mod) == -1) {
                    curMods.add(mod);
                }
            }

            // The full saved order is sent to the band; only after the band accepts it is the
            // filtered list saved and uploaded.
            BTSetting.GetInstance().SendSetSortMod(mHandRingSettingData.handrangMods, new BlueToothBase.Callback() {
                @Override
                public void back(int code) {
                    if (code == 0) {
                        Map<String, Object> mpData = new HashMap<String, Object>();
                        mpData.put("handrangMods", curMods);
                        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(mpData);
                    }
                }
            });

            // Listeners are told at once, without waiting for the band to accept the order.
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnUpdateDeviceInfo();
            }
        }
    };

    /**
     * The band reports how many bytes it has received; the count drives the next write or the end
     * of the transfer.
     */
    private BTBase.Listener OnReturnSize = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int id = (int) content.get("id");
            int size = (int) content.get("size");
            if (curFlash == null) {
                return;
            }

            mFlashId = id + 1;

            // A count that differs from the bytes the phone believes written ends the transfer
            // with DEV_RETURN_SIZE.
            if (size != curFlash.writeIdx) {
                UpdateFlashStateChange(FlashProto.KEYS.DEV_RETURN_SIZE);
                return;
            }

            // When all bytes are written the band gets the final state 1; an accepted send ends
            // the transfer with 0, and a refused one with APP_RETURN_RES_STATE.
            if (curFlash.writeIdx == curFlash.data.length) {
                mFlashId = id + 1;
                BTFlash.GetInstance().SendRetState(mFlashId, 1, code -> {
                    if (code == 0) {
                        UpdateFlashStateChange(0);
                    } else {
                        UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_STATE);
                    }
                });
            } else {
                // Otherwise the next chunk follows from writeIdx.
                SendFlashData();
            }
        }
    };

    private NetBase.NetCallBack OnGetUserFeedback = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            // Code stays -1 and message stays empty when the body is missing. mData is null when
            // the body is missing or cannot be parsed.
            int code = -1;
            String message = "";
            FeedbackData mData = null;
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    mData = new Gson().fromJson(body.bizContent, FeedbackData.class);
                } catch (Exception e) {
                    LogUtils.d(TAG, "OnGetUserFeedback fail :" + body.bizContent);
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetUserFeedback(code, message, mData);
            }
        }
    };

    /**
     * Server answer to a profile update; on success the returned profile goes through
     * UpdateUserDataFromNetwork, which notifies listeners, and on a missing or unreadable body
     * nobody is notified.
     */
    private NetBase.NetCallBack OnUpdateUserInfos = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            if (body != null) {
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    UpdateUserDataFromNetwork(obj);
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateUserInfos fail :" + body.bizContent);
                }
            }
        }
    };

    /**
     * Shared by SendUploadUserIcon and SendUploadUserBg; the returned profile replaces the local
     * one.
     */
    private NetBase.NetCallBack OnUploadUserIcon = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    if (!obj.equals(JSONObject.NULL)) {
                        // The cached image of the previous userImg is removed before the profile
                        // is overwritten, so a new image is loaded for the new value.
                        FileUtils.RemoveCacheData(mContext, mUserData.userImg);
                        mUserData.Set(obj);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateUserInfos fail :" + body.bizContent);
                    // Unreadable content ends here without notifying listeners.
                    return;
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).UpdateUserInfo(code, message);
            }
        }
    };

    /**
     * Stores daily data from the server into pages; "info" carries the page index given to
     * SendGetAllData as extParam.
     */
    private NetBase.NetCallBack OnGetAllData = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            // The page index must parse as an integer; -1 is handled as the whole list.
            int idx = Integer.valueOf(info);
            Map<Long, AllData> allData = null;
            if (body != null) {
                code = body.code;
                String message = body.msg;
                try {
                    JSONArray alldatas = new JSONArray(body.bizContent);

                    int inx = 0;
                    int itemp = 0;
                    int idxtmp = 0;
                    int len = alldatas.length();

                    allData = new TreeMap<Long, AllData>(mAllDataCom);

                    // Only a full-list reply with code 0 marks the data as loaded.
                    if (idx == -1) {
                        if (code == 0) {
                            mIsGetAlldata = true;
                        }

                        // split the full list into pages of at most 50 entries
                        while (len > 0) {
                            // Existing pages are filled in place; only pages past the end are
                            // created.
                            if (idxtmp < mAllData.size()) {
                                allData = mAllData.get(idxtmp);
                            } else {
                                allData = new TreeMap<Long, AllData>(mAllDataCom);
                                mAllData.add(idxtmp, allData);
                            }

                            // Each round takes at most 50 entries; for example 120 entries fill
                            // pages 0, 1 and 2 with 50, 50 and 20.
                            for (inx = 0; inx < len && inx < 50; inx++) {
                                JSONObject obj = alldatas.optJSONObject(inx + itemp);
                                if (obj == null) {
                                    continue;
                                }
                                AllData v = new AllData(obj);
                                allData.put(v.date, v);
                            }

                            idxtmp++;
                            len -= inx;
                            itemp += inx;
                        }
                    } else if (len > 0) {
                        // A single-page reply fills the cached page at idx, or a new page when idx
                        // is past the end.
                        if (idx < mAllData.size()) {
                            allData = mAllData.get(idx);
                        } else {
                            mAllData.add(idx, allData);
                        }

                        for (inx = 0; inx < len; inx++) {
                            JSONObject obj = alldatas.optJSONObject(inx);
                            if (obj == null) {
                                continue;
                            }
                            AllData v = new AllData(obj);
                            allData.put(v.date, v);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnGetAllData fail :" + body.bizContent);
                }
            }

            // The flag and the pages are saved even when the body was missing, so the files always
            // match memory.
            SharedPreUtils.Save(mContext, SPNAME, "mIsGetAlldata", mIsGetAlldata);
            SaveAllData();

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                // Listeners get success, the page index and, for a full list, the last page
                // filled.
                tempListeners.get(key).GetAllDataRet(code == 0, idx, allData);
            }
        }
    };

    /**
     * Server copy of the band settings; it only replaces the local copy when it is not older.
     */
    private NetBase.NetCallBack OnGetHandringSetting = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);

                    HandRingSettingData buf = new HandRingSettingData(obj);
                    // local settings are newer: push them to the server instead
                    if (buf.updated_at < mHandRingSettingData.updated_at) {
                        NetMgr.Get(NetMine.class).UpdateHandringSetting(
                                mHandRingSettingData.ToMap(),
                                OnUpdateHandringSetting,
                                null);
                        return;
                    }

                    // The server copy replaces the local one and is saved for Init to read back.
                    mHandRingSettingData = buf;
                    SharedPreUtils.Save(mContext, SPNAME, HandRingSettingData.class.getName(), mHandRingSettingData.ToJsonString());
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateHandringSetting fail :" + body.bizContent);
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).UpdateHandRingSetting(code, message);
            }
        }
    };

    /**
     * The server's echo after an upload is merged into the local settings; listeners get the code
     * either way.
     */
    private NetBase.NetCallBack OnUpdateHandringSetting = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    mHandRingSettingData.Set(obj);
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateHandringSetting fail :" + body.bizContent);
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).UpdateHandRingSetting(code, message);
            }
        }
    };

    /**
     * User briefs keyed by QR code read as an integer; filled by the brief, friend and message
     * replies and saved by OnSaveState.
     */
    private Map<Long, UserDataBrief> mUserDateBriefs = new HashMap<>();
    /**
     * Reports the QR code of the fetched brief, or -1 when the call failed or the code could not
     * be parsed.
     */
    private NetBase.NetCallBack OnGetUserBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {
            int code = -1;
            String message = "";
            long UserQrCode = -1;

            if (body != null) {
                code = body.code;
                message = body.msg;
                UserDataBrief mUserDataBrief = null;
                if (0 == code) {
                    try {
                        JSONObject obj1 = new JSONObject(body.bizContent);
                        mUserDataBrief = new UserDataBrief(obj1);
                        // A QR code that is not a decimal integer throws NumberFormatException;
                        // the brief is not stored and -1 is reported.
                        UserQrCode = Integer.parseInt(mUserDataBrief.qrCode);
                        mUserDateBriefs.put(UserQrCode, mUserDataBrief);
                    } catch (JSONException | NumberFormatException e) {
                        LogUtils.d(TAG, "OnGetUserBrief fail :" + body.bizContent);
                    }
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetUserBrief(code, message, UserQrCode);
            }
        }
    };

    private UserMessageData mUserMessageData = new UserMessageData();
    /**
     * Replaces mUserMessageData only on code 0 with readable content.
     */
    private NetBase.NetCallBack OnGetUserMain = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    try {
                        JSONObject obj1 = new JSONObject(body.bizContent);
                        mUserMessageData = new UserMessageData(obj1);

                    } catch (JSONException e) {
                        LogUtils.d(TAG, "OnGetUserMain fail :" + body.bizContent);
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetUserMain(code, message);
            }
        }
    };


    /**
     * Only forwards the result of a friend request.
     */
    private NetBase.NetCallBack OnSendFriendApply = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnSendFriendApply(code, message);
            }
        }
    };

    /**
     * Friend messages keyed by dataId, kept in ascending key order.
     */
    private TreeMap<Long, FriendMessageData> mFriendMessageDatas = new TreeMap<>();
    /**
     * A successful reply replaces all friend messages and also stores the sender briefs in
     * mUserDateBriefs.
     */
    private NetBase.NetCallBack OnGetFriendMessage = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";


            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    // An exception halfway through the array keeps the messages read up to that
                    // point.
                    if (mFriendMessageDatas.size() > 0) {//刷新重新获取
                        mFriendMessageDatas.clear();
                    }

                    try {
                        JSONArray mjsArr = new JSONArray(body.bizContent);
                        JSONObject obj = new JSONObject();
                        for (int i = 0; i < mjsArr.length(); i++) {
                            obj = mjsArr.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }

                            JSONObject obj1 = obj.optJSONObject("userBriefData");
                            if (obj1 == null) {
                                continue;
                            }

                            UserDataBrief mUserDataBrief = new UserDataBrief(obj1);
                            // The brief's QR code must be a decimal integer; otherwise the loop
                            // stops at the exception.
                            long QrCode = Integer.parseInt(mUserDataBrief.qrCode);

                            mUserDateBriefs.put(QrCode, mUserDataBrief);

                            String coms = obj.optString("date");
                            int isRead = obj.optInt("isLook");
                            // The message is rebuilt from the item, its "isLook" flag, the
                            // sender's QR code and "date" before parsing.
                            JSONObject data = FriendMessageData.ToJsonObject(obj, isRead, mUserDataBrief.qrCode, coms);
                            FriendMessageData mFriendMessageData = new FriendMessageData(data);
                            mFriendMessageDatas.put(mFriendMessageData.dataId, mFriendMessageData);
                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetFriendMessage(code, message);
            }
        }
    };

    /**
     * Result of handling a friend request; listeners get the returned oper and dataId, or -1 for
     * both when the call failed.
     */
    private NetBase.NetCallBack OnSendOperFriendApply = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";
            int oper = -1;
            long dataId = -1;
            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        oper = obj.optInt("oper");
                        dataId = obj.optLong("dataId");
                        // Only when oper is 1 is the returned friend added to mFriendDates.
                        if (oper == 1) {
                            JSONObject obj1 = obj.optJSONObject("biz");
                            if (obj1 != null) {
                                String qrCode = obj1.optString("qrCode");
                                JSONObject data = FriendData.ToJsonObject(obj1);
                                FriendData friendData = new FriendData(data);
                                mFriendDates.put((long) Integer.parseInt(qrCode), friendData);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnSendOperFriendApply(code, message, oper, dataId);
            }
        }
    };


    /** 好友信息 */
    private Map<Long, FriendData> mFriendDates = new HashMap<>();
    /**
     * A successful reply replaces the whole friend list and stores each friend's brief in
     * mUserDateBriefs.
     */
    private NetBase.NetCallBack OnGetFriend = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String msg) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    // With no content the callback returns before the list is cleared and without
                    // notifying listeners.
                    if (body.bizContent == null) {
                        return;
                    }

                    if (mFriendDates.size() > 0) {
                        mFriendDates.clear();
                    }
                    try {
                        // The literal "null" content leaves the friend list empty.
                        if (!body.bizContent.equals("null")) {
                            JSONArray mjsArr = new JSONArray(body.bizContent);
                            JSONObject obj = new JSONObject();
                            for (int i = 0; i < mjsArr.length(); i++) {
                                obj = mjsArr.optJSONObject(i);
                                if (obj == null) {
                                    continue;
                                }
                                // A friend without "qrCode" is stored under key 0.
                                String qrCode = obj.optString("qrCode", "0");


                                JSONObject obj1 = obj.optJSONObject("userInfo");
                                if (obj1 != null) {
                                    UserDataBrief mUserDataBrief = new UserDataBrief(obj1);
                                    mUserDateBriefs.put((long) Integer.parseInt(qrCode), mUserDataBrief);
                                }
                                JSONObject data = FriendData.ToJsonObject(obj);
                                FriendData friendData = new FriendData(data);
                                mFriendDates.put((long) Integer.parseInt(qrCode), friendData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetFriends(code, message);
            }
        }
    };
    /** 获取好友数据收到的回调 */
    private NetBase.NetCallBack OnGetFriendAllData = new NetBase.NetCallBack() {
        // Stores a friend's daily data on that friend's entry; listeners are notified only when a
        // body arrived.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code;
            String msg;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        JSONArray allDatas = jsonObject.optJSONArray("allData");
                        if (allDatas != null) {
                            String qrCode = jsonObject.optString("qrCode", "0");
                            // The friend is looked up by the QR code read as an integer; "0" is
                            // used when the reply has none.
                            FriendData friendData = GetFriendDate((long) Integer.parseInt(qrCode));
                            friendData.SetAllDatas(allDatas);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 回调所有注册的地方
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnGetFriendAllData(code, msg);
                }
            }
        }
    };

    /** 好友备注更新 */
    private NetBase.NetCallBack OnUpdataFriendNote = new NetBase.NetCallBack() {
        // Updates the note of the friend named by the returned QR code; no listener is called from
        // here.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code;
            String msg;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        String qrCode = jsonObject.optString("qrCode", "");
                        String note = jsonObject.optString("note", "");
                        if (qrCode == null) return;
                        FriendData friendData = GetFriendDate((long) Integer.parseInt(qrCode));
                        if (friendData == null) return;
                        friendData.note = note;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /** 删除好友 */
    private NetBase.NetCallBack OnDelFriend = new NetBase.NetCallBack() {
        // Removes the friend named by the returned QR code; listeners get the code in all cases,
        // -1 when no body arrived.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject tmpJB = new JSONObject(body.bizContent);
                        String strid = tmpJB.optString("qrCode", "0");
                        // A missing "qrCode" removes key 0, and a non-numeric one is caught
                        // without removing anything.
                        mFriendDates.remove(Long.valueOf(strid));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).DelFriend(code, msg);
            }
        }
    };

    /** 发送用户反馈数据回调 */
    private NetBase.NetCallBack OnSendFeedBack = new NetBase.NetCallBack() {
        // Only forwards the result of sending feedback.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).SendFeedBack(code, msg);
            }
        }
    };
    /** 设备数据 */
    private Map<Integer, DeviceInfoData> mDeviceInfoDatas = new HashMap<>();
    /** 设备类型数据 */
    private Map<Integer, DeviceTypeData> mDeviceTypeDatas = new HashMap<>();
    /** 当前可绑定的设备信息 */
    private Map<Integer, DeviceInfoData> mCurBindDeviceInfos = new HashMap<>();
    /** 用户设备数据 */
    private Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas = new HashMap<>();
    /** 获取设备类型和型号 */
    private NetBase.NetCallBack OnGetDeviceInfos = (body, extParam) -> {
        // Replaces the device types and device models from the server, saves both and recomputes
        // the bound device models.
        int code = -1;
        String msg = "";
        if (body != null) {
            code = body.code;
            msg = body.msg;
            if (code == 0) {
                if (body.bizContent == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    JSONArray deviceType = jsonObject.optJSONArray("deviceType");
                    JSONArray deviceInfo = jsonObject.optJSONArray("deviceInfo");
                    // 获取设备类型
                    if (deviceType != null) {
                        // Entries are parsed into a new map first and swapped in afterwards, so a
                        // JSON error midway leaves the old map untouched.
                        Map<Integer, DeviceTypeData> deviceTypeDatas = new HashMap<>();
                        for (int i = 0;i < deviceType.length();i ++) {
                            JSONObject jsonObject1 = deviceType.optJSONObject(i);
                            if (jsonObject1 != null) {
                                DeviceTypeData deviceTypeData = new DeviceTypeData(jsonObject1);
                                deviceTypeDatas.put(deviceTypeData.id, deviceTypeData);
                            }
                        }
                        mDeviceTypeDatas.clear();
                        mDeviceTypeDatas.putAll(deviceTypeDatas);
                        SharedPreUtils.Save(mContext, SPNAME, DeviceTypeData.class.getName(), DeviceTypeData.ToJsonStr(mDeviceTypeDatas));
                    }
                    // 获取设备信息
                    if (deviceInfo != null) {
                        Map<Integer, DeviceInfoData> deviceInfoDatas = new HashMap<>();
                        for (int i = 0;i < deviceInfo.length();i ++) {
                            JSONObject jsonObject1 = deviceInfo.optJSONObject(i);
                            if (jsonObject1 != null) {
                                DeviceInfoData deviceInfoData = new DeviceInfoData(jsonObject1);
                                // deviceModels come from the band through OnGetAllModRet, not from
                                // the server, so the value held for the same id is carried over.
                                if (mDeviceInfoDatas.containsKey(deviceInfoData.id)) {
                                    DeviceInfoData tmpData = mDeviceInfoDatas.get(deviceInfoData.id);
                                    deviceInfoData.deviceModels = tmpData.deviceModels;
                                }
                                deviceInfoDatas.put(deviceInfoData.id, deviceInfoData);
                            }
                        }
                        mDeviceInfoDatas.clear();
                        mDeviceInfoDatas.putAll(deviceInfoDatas);
                        SharedPreUtils.Save(mContext, SPNAME, DeviceInfoData.class.getName(), DeviceInfoData.ToJsonStr(mDeviceInfoDatas));
                    }
                    // Bindings refer to models by id, so they are recomputed after the model list
                    // changed.
                    UpdateCurBindDeviceInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 回调所有注册的地方
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetDeviceInfo(code, msg);
        }
    };
    /** 更新设备信息以及获取设备信息 */
    private NetBase.NetCallBack OnGetUserDevice = new NetBase.NetCallBack() {
        // Server copy of the user's devices; it is either replaced by the local list when the
        // server is older or replaces the local list.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body != null) {
                int code = body.code;
                String msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null || body.bizContent.equals("null")) return;
                    // The flag is set and saved before parsing, so a content error still counts as
                    // loaded.
                    mIsGetUserDeviceInfo = true;
                    SharedPreUtils.Save(mContext, SPNAME, "mIsGetUserDeviceInfo", mIsGetUserDeviceInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        // A missing "updated_at" falls back to the time formatted from 0, which is
                        // older than any saved local time.
                        String update_at_str = jsonObject.optString("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", 0L));
                        long updated_at = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", update_at_str);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray == null) return;

                        // 网络数据比本地旧时，以本地数据为准上传
                        if (!update_at_str.equals("") &&
                                UserDeviceInfo.updated_at > 0 &&
                                updated_at < UserDeviceInfo.updated_at) {
                            // The local list is newer, so it is uploaded without saving again and
                            // listeners are not notified here.
                            UpdateBindDevice(false);
                        } else {
                            UpdateCurBindDeviceInfo();
                            // The server list fully replaces the local one; SetDeviceInfo keeps
                            // the power of records that already existed.
                            mUserDeviceInfoDatas.clear();
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                if (jsonObject1 == null) continue;
                                UserDeviceInfo userDeviceInfo = new UserDeviceInfo(jsonObject1);
                                SetDeviceInfo(userDeviceInfo.devId, userDeviceInfo);
                                // 手环设备，获取手环设置
                                if (userDeviceInfo.devType == 1) {
                                    // Each type-1 device also triggers a request for the band
                                    // settings.
                                    LogicMgr.Get(LogicMine.class).SendGetHandringSetting();
                                }
                            }
                            SharedPreUtils.Save(mContext, SPNAME, UserDeviceInfo.class.getName(), UserDeviceInfo.ToJsonStr(mUserDeviceInfoDatas));
                            // Called again so the bindings reflect the list just stored.
                            UpdateCurBindDeviceInfo();
                            // 持有手环
                            if (IsBindHandring()) {
                                // A bound band that is not logged in starts a login; without a
                                // bound band the Bluetooth service is stopped.
                                if (!mIsBTLogin) LoginDevice();
                            } else {
                                // 不持有手环
                                Intent intent = new Intent();
                                intent.setClass(mContext, BluetoothLeService.class);
                                mContext.stopService(intent);
                            }

                            // 回调所有注册的地方
                            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                            for (String key : tmpListeners.keySet()) {
                                tmpListeners.get(key).OnUpdateBindDevice();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /** FaqInfos */
    private NetBase.NetCallBack OnGetFAQInfo = new NetBase.NetCallBack() {
        // FAQ entries parsed with Gson; unreadable content shows a parse-error tip and passes a
        // null list.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            List<FAQInfoData> faqInfoDatas = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    // Missing content on success returns without notifying listeners.
                    if (body.bizContent == null) return;
                    try {
                        faqInfoDatas = Arrays.asList(new Gson().fromJson(body.bizContent, FAQInfoData[].class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetFAQInfo(code, msg, faqInfoDatas);
            }
        }
    };

    /** FaqClassifyInfos */
    private NetBase.NetCallBack OnGetFAQClassifyInfo = new NetBase.NetCallBack() {
        // Unlike the other FAQ replies, this one parses content whatever the code, and missing
        // content still notifies listeners with null.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            List<FAQClassifyInfoData> datas = null;
            if (body != null) {
                try {
                    code = body.code;
                    msg = body.msg;
                    if (body.bizContent != null) {
                        datas = Arrays.asList(new Gson().fromJson(body.bizContent, FAQClassifyInfoData[].class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetFAQClassifyInfo(code, msg, datas);
            }
        }
    };

    /** 发送已读事件 */
    private NetBase.NetCallBack OnSendReadFAQInfo = new NetBase.NetCallBack() {
        // Result of marking a FAQ entry read; the updated entry is passed on, or null when missing
        // or unreadable.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            FAQInfoData faqInfoData = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        faqInfoData = new Gson().fromJson(body.bizContent, FAQInfoData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnSendReadFAQInfo(code, msg, faqInfoData);
            }
        }
    };

    /** 发送赞事件 */
    private NetBase.NetCallBack OnSendGoodFAQInfo = new NetBase.NetCallBack() {
        // Result of voting on a FAQ entry; the updated entry is passed on, or null when missing or
        // unreadable.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            FAQInfoData faqInfoData = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        faqInfoData = new Gson().fromJson(body.bizContent, FAQInfoData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnSendGoodFAQInfo(code, msg, faqInfoData);
            }
        }
    };

    /** 账号密码更新 */
    private NetBase.NetCallBack OnUpdateAccountPwd = new NetBase.NetCallBack() {
        // Forwards the result of a password change; a success without content returns without
        // notifying anybody.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                }
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnUpdateAccountPwd(code, msg);
        }
    };

    /** 绑定账号 */
    private NetBase.NetCallBack OnSendBindAccount = new NetBase.NetCallBack() {
        // On success the returned "tel" becomes the user's identifer and the profile is saved,
        // even when the content could not be parsed.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        mUserData.identifer = jsonObject.optString("tel", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreUtils.Save(mContext, SPNAME, UserData.class.getName(), mUserData.ToJsonString());
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendBindAccount(code, msg);
        }
    };

    /** 绑定微信账号 */
    private NetBase.NetCallBack OnSendBindAccountWX = new NetBase.NetCallBack() {
        // Only forwards the result of binding the "WX" account.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendBindAccountWX(code, msg);
        }
    };

    /** 修改账号电话 */
    private NetBase.NetCallBack OnUpdateAccountTel = new NetBase.NetCallBack() {
        // On success the new "tel" becomes the user's identifer and the profile is saved.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        mUserData.identifer = jsonObject.optString("tel", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreUtils.Save(mContext, SPNAME, UserData.class.getName(), mUserData.ToJsonString());
                }
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnUpdateAccountTel(code, msg);
        }
    };

    /** 检查账号 */
    private NetBase.NetCallBack OnSendCheckAccount = new NetBase.NetCallBack() {
        // Only forwards the result of the account check.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendCheckAccount(code, msg);
        }
    };

    /** 检查账号绑定手机号 */
    private NetBase.NetCallBack OnSendCheckAccountTel = new NetBase.NetCallBack() {
        // Passes on the "tel" the server returns, or an empty string on failure.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            String tel = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject tmpJB = new JSONObject(body.bizContent);
                        tel = tmpJB.optString("tel", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendCheckAccountTel(code, msg, tel);
        }
    };

    /** 用户运动数据的总览，仅获取一次，以后各种数据，均由本地进行实时更新 */
    private UserSportGeneral mUserSportGeneral = new UserSportGeneral();
    /**
     * Server copy of the sport totals; it replaces the local copy only when it is not older.
     */
    private NetBase.NetCallBack OnGetUserSportGeneral = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject resData = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    // 返回数据为空则不处理
                    if (body.bizContent == null) return;
                    try {
                        // The flag is set and saved before parsing, so later content errors still
                        // count as loaded.
                        mIsGetUserSportGeneral = true;
                        SharedPreUtils.Save(mContext, SPNAME, "mIsGetUserSportGeneral", mIsGetUserSportGeneral);
                        resData = new JSONObject(body.bizContent);
                        UserSportGeneral tmpData = new UserSportGeneral(resData);
                        // 判断网络数据是否过期，若过期，则以本地数据为准
                        if (tmpData.updated_at < mUserSportGeneral.updated_at) {
                            // The local copy is newer, so it is uploaded and listeners are not
                            // notified.
                            NetMgr.Get(NetMine.class).UpdateUserSportGeneral(mUserSportGeneral.ToMap(), null, null);
                            return;
                        }
                        // 更新本地数据
                        mUserSportGeneral = tmpData;
                        SharedPreUtils.Save(mContext, SPNAME, UserSportGeneral.class.getName(), mUserSportGeneral.ToJsonString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnGetUserSportGeneral(code, msg, resData);
        }
    };

    /** 周目标计算记录 */
    private Map<Long, WeekTargetRecordData> mWeekTargetRecordDatas = new HashMap<>();
    /**
     * A repeated tag or listener is only logged; put then replaces the listener stored under that
     * tag.
     */
    public void AddListener(Listener l, String Tag)
    {
        if(mListeners.containsKey(Tag) || mListeners.containsValue(l))
        {
            LogUtils.w(TAG, "Login Listener repeat:" + Tag);
        }
        mListeners.put(Tag, l);
    }

    /**
     * Removes every tag whose value is this same instance, compared by identity; the iterator is
     * used so removal is allowed while looping.
     */
    public void RemoveListener(Listener l)
    {
        for(Iterator<Map.Entry<String, Listener>> it=mListeners.entrySet().iterator(); it.hasNext();){
            Map.Entry<String, Listener> curListener = it.next();
            if(curListener.getValue() == l)
            {
                it.remove();
            }
        }
    }

    public boolean GetIsBTLogin(){
        return mIsBTLogin;
    }
    public boolean GetIsGetAlldata(){
        return mIsGetAlldata;
    }
    public boolean GetIsGetUserDeviceInfo()
    {
        return  mIsGetUserDeviceInfo;
    }
    public boolean GetIsGetUserSportGeneral(){
        return mIsGetUserSportGeneral;
    }
    public boolean GetIsUpdateDev(){
        return mIsUpdateDev;
    }
    /**
     * Week target records keyed by startDate; entries are added or replaced, never cleared.
     */
    private NetBase.NetCallBack OnGetUserWeekTargetRecord = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int state = -1;
            String msg = "";
            if(body != null)
            {
                state = body.code;
                msg = body.msg;
                if(body.code == 0)
                {
                    if(body.bizContent == null) return;
                    try {
                        JSONArray jsonArray = new JSONArray(body.bizContent);
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // Each element is turned into a string and parsed again as an object.
                            JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(i)));
                            WeekTargetRecordData info = new WeekTargetRecordData(jsonObject);
                            mWeekTargetRecordDatas.put(info.startDate, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).OnGetUserWeekTargetRecord(state, msg);
            }
        }
    };
    /**
     * Current OSS credentials; filled by OnSendGetAliyunSts and by OnLoadState from the saved
     * file.
     */
    private AliyunStsData mAliyunStsData = new AliyunStsData();
    /**
     * Reports the "StatusCode" in the reply, or -1 when the call failed or the content had none.
     */
    private NetBase.NetCallBack OnSendGetAliyunSts = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int statuscode = -1;
            if(body != null)
            {
                int state = body.code;
                String msg = body.msg;
                if(state == 0)
                {
                    if(body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        statuscode = jsonObject.optInt("StatusCode", -1);
                        if(statuscode == 200)
                        {
                            // The static lastUpdate is set only on status 200, so failed requests
                            // do not delay the next try in SendGetAliyunSts.
                            AliyunStsData.lastUpdate = DateUtils.GetCurServerDate();
                            mAliyunStsData.Set(jsonObject);
                            AliyunOss.getInstance().initClient(mContext);
                            SaveAliyunStsData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).OnGetAliyunSts(statuscode);
            }
        }
    };
    /**
     * Serves two cases: firmware for a device found by the update scan, or a version check for a
     * bound device when no update is running.
     */
    private NetBase.NetCallBack OnGetDeviceVersion = (body, extParam) ->
    {
        if(body != null)
        {
            if(body.code == 0 && body.bizContent != null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    DeviceUpdateData info = new DeviceUpdateData(jsonObject);
                    // The reply names a device collected by the update scan: its firmware is
                    // downloaded and flashed to it.
                    if(mCurUpdateDevList.containsKey(info.name))
                    {
                        if(info.url != null && !info.url.equals("")) {
                            BlueToothBase.LeDeviceInfo leDeviceInfo = mCurUpdateDevList.get(info.name);
                            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
                            for (String key : tempListeners.keySet()) {
                                tempListeners.get(key).UpdateStateChange(UPDATE_STATE_DOWN, 0, 0, mCurUpdateDeviceInfo);
                            }
                            VolleyHttp.loadFile(info.url, new VolleyHttp.FileCallBack() {
                                @Override
                                public void back(String savePath) {
                                    byte[] bytes = FileUtils.ReadFile(savePath);
                                    // A missing file or one whose length differs from the
                                    // announced size fails the update with step -4.
                                    if (bytes == null || bytes.length != info.size) {
                                        updateFail(UPDATE_STATE_ERR, -4, 0);
                                    } else {
                                        Map<String, Listener> temptempListeners = new HashMap<>(mListeners);
                                        for (String key : temptempListeners.keySet()) {
                                            temptempListeners.get(key).UpdateStateChange(UPDATE_STATE_START, 0, 0, mCurUpdateDeviceInfo);
                                        }
                                        // Flashing runs on the scanned update-mode device with the
                                        // downloaded bytes; progress goes to listeners as
                                        // UpdateProgressChange.
                                        BlueToothUpdate.GetInstance().UpdateDevice(leDeviceInfo, bytes, new BlueToothUpdate.UpdateCallback() {
                                            @Override
                                            public void back(int state, int bluetooth_update_state) {
                                                if (state == 0) {
                                                    SendDevUpdateFinish(info);
                                                    Map<String, Listener> temptempListeners = new HashMap<>(mListeners);
                                                    for (String key : temptempListeners.keySet()) {
                                                        temptempListeners.get(key).UpdateStateChange(UPDATE_STATE_FINISH, 0, 0, mCurUpdateDeviceInfo);
                                                    }
                                                } else {
                                                    updateFail(UPDATE_STATE_ERR, state, bluetooth_update_state);
                                                }
                                                // Whatever the result, the update state is cleared
                                                // once flashing ends.
                                                mCurUpdateDeviceInfo = null;
                                                mUpdateDevStep = UPDATE_STEP_NONE;
                                                mCurUpdateDevList.clear();
                                                mIsUpdateDev = false;
                                            }

                                            @Override
                                            public void progress(int progress) {
                                                Map<String, Listener> temptempListeners = new HashMap<>(mListeners);
                                                for (String key : temptempListeners.keySet()) {
                                                    temptempListeners.get(key).UpdateProgressChange(progress, mCurUpdateDeviceInfo);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void progress(float pro) {

                                }
                            });
                        }else {
                            updateFail(UPDATE_STATE_ERR, -4, 0);
                        }
                        return;
                    }
                    // With no update running, the reply is only a version check for the user's
                    // devices.
                    if(mCurUpdateDeviceInfo == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BatteryManager bm = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
                            // Battery capacity comes from BatteryManager as a percentage.
                            int l = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                            //电量不高于10%时不提示升级
                            if (l > 0 && l <= 10)
                                return;
                        }

                        for (Iterator<Map.Entry<Integer, UserDeviceInfo>> it = mUserDeviceInfoDatas.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<Integer, UserDeviceInfo> item = it.next();
                            UserDeviceInfo userDeviceInfo = item.getValue();
                            if (userDeviceInfo.swId.equals(info.name)){
                                //判断版本号
                                ArrayList<Integer> vers1 = DeviceUpdateData.GetVersion(userDeviceInfo.swRev);
                                ArrayList<Integer> vers2 = DeviceUpdateData.GetVersion(info.versionName);
                                // Versions are compared part by part; for example parts [1, 2, 3]
                                // on the device and [1, 3, 0] on the server differ at the second
                                // part, 3 > 2, so OnDevCanUpdate fires. A server version with more
                                // parts than the device version also counts as newer.
                                for(int i=0;i<vers2.size();i++){
                                    int v2 = vers2.get(i);
                                    if(vers1.size() <= i || v2 > vers1.get(i))
                                    {
                                        Map<String, Listener> tempListeners = new HashMap<>(mListeners);
                                        for (String key : tempListeners.keySet()) {
                                            tempListeners.get(key).OnDevCanUpdate(userDeviceInfo);
                                        }
                                        return;
                                    }else if(v2 < vers1.get(i))
                                    {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // A readable reply always returns here, so the failure below only runs for a
                    // missing body, a nonzero code, no content or unreadable JSON.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Such a failure fails the update only while scanned devices are waiting for firmware.
        if(!mCurUpdateDevList.isEmpty())
            updateFail(UPDATE_STATE_ERR, -4, 0);
    };
    /**
     * Resource metadata from the server; it is merged into mDeviceFlashs and may complete a
     * transfer waiting for this resource.
     */
    private NetBase.NetCallBack OnGetDeviceFlash = (body, extParam) -> {
        int state = -1;
        String msg = "";
        ArrayList<DeviceFlashData> deviceFlashDataArr = new ArrayList<>();
        if(body != null && body.code == 0 && body.bizContent != null)
        {
            state = body.code;
            msg = body.msg;
            try {
                JSONArray jsonArray = new JSONArray(body.bizContent);
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if(jsonObject != null) {
                        DeviceFlashData info = new DeviceFlashData(jsonObject);
                        deviceFlashDataArr.add(info);
                        ArrayList<DeviceFlashData> datas = null;
                        // Resources are grouped by name, and an id already stored under that name
                        // is not added again.
                        if(mDeviceFlashs.containsKey(info.name))
                        {
                            datas = mDeviceFlashs.get(info.name);
                        }else
                        {
                            datas = new ArrayList<>();
                            mDeviceFlashs.put(info.name, datas);
                        }
                        boolean isFind = false;
                        for (DeviceFlashData deviceFlashData : datas)
                        {
                            if(deviceFlashData.id == info.id)
                            {
                                isFind = true;
                                break;
                            }
                        }
                        if(!isFind)
                        {
                            datas.add(info);
                            // A new entry matching the placeholder in curFlash by name, version
                            // and id takes its place, and the transfer continues with SendResInfo.
                            if(curFlash != null && curFlash.name.equals(info.name) && curFlash.resVersion == info.resVersion && curFlash.resId == info.resId)
                            {
                                curFlash = info;
                                SendResInfo();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
        {
            // A failed request ends a waiting transfer with DEV_GET_RES_INFO.
            if(curFlash != null)
            {
                UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES_INFO);
            }
        }
        Map<String, Listener> tempListeners = new HashMap<>(mListeners);
        for (String key : tempListeners.keySet())
        {
            tempListeners.get(key).OnGetDeviceFlash(state, msg, deviceFlashDataArr);
        }
    };

    /**
     * Result of uploading the device list; on success the saved device list takes the server's
     * time.
     */
    private NetBase.NetCallBack OnUpdateBindDevice = (body, extParam) -> {
        int state = -1;
        String msg = "";
        if(body != null)
        {
            state = body.code;
            msg = body.msg;
            if(body.code == 0)
            {
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    UpdateCurBindDeviceInfo();
                    Map<String, Object> mapData = new HashMap<>();
                    Map<String, Object> deviceList = new HashMap<>();
                    // The server's "updated_at" is used, falling back to the current server time
                    // when the reply has none.
                    long updated_at = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", jsonObject.optString("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", DateUtils.GetCurServerDate())));
                    for (Iterator<Map.Entry<Integer, UserDeviceInfo>> it = mUserDeviceInfoDatas.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Integer, UserDeviceInfo> item = it.next();
                        UserDeviceInfo userDeviceInfo = item.getValue();
                        deviceList.put(String.valueOf(userDeviceInfo.devId), UserDeviceInfo.ToMap(userDeviceInfo));
                    }
                    mapData.put("data", deviceList);
                    mapData.put("updated_at", updated_at);
                    // Saved as {"data": {devId: device}, "updated_at": time}, the layout Init
                    // reads back.
                    SharedPreUtils.Save(mContext, SPNAME, UserDeviceInfo.class.getName(), new JSONObject(mapData).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, Listener> tempListeners = new HashMap<>(mListeners);
        for (String key : tempListeners.keySet())
        {
            // Every listener gets both the change result and the bound-device refresh.
            tempListeners.get(key).OnDeviceBindChange(state, msg);
            tempListeners.get(key).OnUpdateBindDevice();
        }
    };

    /**
     * Tags from the server are added or replaced in mTags; tags whose tagId is -1 are skipped.
     */
    private NetBase.NetCallBack OnGetTag = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int state = -1;
            String msg = "";
            if(body != null)
            {
                state = body.code;
                msg = body.msg;
                if(state == 0)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        JSONArray jsonArray = jsonObject.optJSONArray("tags");
                        jsonArray = jsonArray==null? new JSONArray() : jsonArray;
                        for(int i=0, len=jsonArray.length();i<len;++i)
                        {
                            JSONObject tagObject = jsonArray.optJSONObject(i);
                            if(tagObject == null || tagObject.equals(JSONObject.NULL)) continue;
                            TagData tagData = new TagData(tagObject);
                            if(tagData.tagId != -1){
                                mTags.put(tagData.tagId, tagData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).OnGetTag(state, msg);
            }
        }
    };

    /**
     * On success the returned profile is merged into mUserData and listeners get UpdateUserInfo.
     */
    private NetBase.NetCallBack OnSetUserTag = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int state = -1;
            String msg = "";
            if(body != null)
            {
                state = body.code;
                msg = body.msg;
                if(state == 0)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        mUserData.Set(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).UpdateUserInfo(state, msg);
            }
        }
    };

    //钱包
    private NetBase.NetCallBack onWallet = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // A missing body stops here; a nonzero code shows the server message as a toast, and
            // the content is still parsed and passed on with that code.
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The wallet sits inside an entity object in the reply; it replaces the wallet kept
            // here.
            Wallet data = new Gson().fromJson(body.bizContent, Wallet.Entity.class).wallet;
            wallet = data;
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWallet(wallet, body.code, body.msg);
                }
            }
        }
    };

    //获取钱包变化列表
    private NetBase.NetCallBack onWalletRecord = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The records list replaces the list kept here and is passed on.
            List<WalletRecord> data = new Gson().fromJson(body.bizContent, WalletRecord.Entity.class).records;
            walletRecordDataList = data;
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletRecord(walletRecordDataList, body.code, body.msg);
                }
            }
        }
    };

    //下单
    private NetBase.NetCallBack onOrderGetPay = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The order reply is passed on without being stored.
            OrderGetPay data = new Gson().fromJson(body.bizContent, OrderGetPay.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnOrderGetPay(data, body.code, body.msg);
                }
            }
        }
    };

    //钱包消费
    private NetBase.NetCallBack onWalletConsume = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The consume reply is passed on without being stored.
            WalletConsume walletConsume = new Gson().fromJson(body.bizContent, WalletConsume.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletConsume(walletConsume, body.code, body.msg);
                }
            }
        }
    };

    //检测支付状态
    private NetBase.NetCallBack OnCheckPayOrder = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The payment check reply is passed on without being stored.
            PayOrderCheck payOrderCheck = new Gson().fromJson(body.bizContent, PayOrderCheck.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnPayOrderCheck(payOrderCheck, body.code, body.msg);
                }
            }
        }
    };

    //积分转钱包
    private NetBase.NetCallBack OnTransferWallet = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The transfer reply is kept in the public walletTransfer field and passed on.
            walletTransfer = new Gson().fromJson(body.bizContent, WalletTransfer.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletTransfer(walletTransfer, body.code, body.msg);
                }
            }
        }
    };

    //积分转钱包明细
    private NetBase.NetCallBack OnTransferWalletRecord = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The transfer records are passed on without being stored.
            WalletTransferRecord.Entity data = new Gson().fromJson(body.bizContent, WalletTransferRecord.Entity.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletTransferRecord(data, body.code, body.msg);
                }
            }
        }
    };

    //拍红包
    private NetBase.NetCallBack OnRedPacketBreak = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            // The red packet reply is passed on without being stored.
            RedPacketBreak data = new Gson().fromJson(body.bizContent, RedPacketBreak.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnRedPacketBreak(data, body.code, body.msg);
                }
            }
        }
    };

	public boolean GetIsAppFirstLogin(){return mIsAppFirstLogin;}

	public int GetUpdateDevStep(){return mUpdateDevStep;}

	public DeviceFlashData getCurFlash(){return curFlash;}

	public DeviceFlashData getCurInstallWatch(){return curInstallWatch;}

	public void SetIsUpdateDev(boolean updateDev){mIsUpdateDev = updateDev;}

	public void SetUpdateDevStep(int step){mUpdateDevStep = step;}

	/**
	 * Stored under "AppData", not SPNAME, which is the name Init reads it from.
	 */
	public void SetIsAppFirstLogin(boolean val)
	{
		mIsAppFirstLogin = val;
		SharedPreUtils.Save(mContext, "AppData", "mIsAppFirstLogin", mIsAppFirstLogin);
	}

	public void SetIsUpdateHandring(boolean b){mIsUpdateHandring = b;}

	public void SetDeviceStep(int step){mDeviceStep = step;}

	public void setCurFlash(DeviceFlashData curFlash){this.curFlash = curFlash;}

	public void setCurInstallWatch(DeviceFlashData curFlash){curInstallWatch = curFlash;}

	public Map<String, ArrayList<DeviceFlashData>> getDeviceFlashs()
	{
		return mDeviceFlashs;
	}

	public ArrayList<DeviceFlashData> getDeviceFlashs(String name)
	{
		return mDeviceFlashs.get(name);
	}

	// 根据名称、资源版本和资源ID查找
	public DeviceFlashData getDeviceFlash(String name, int resVersion, int resId)
	{
		// Returns the first resource under this name with the same resource version and id, or
		// null when the name is unknown or nothing matches.
		ArrayList<DeviceFlashData> flashDatas = getDeviceFlashs(name);
		if(flashDatas == null)
			return null;

		for(DeviceFlashData data : flashDatas)
		{
			if(data.resVersion == resVersion && data.resId == resId)
				return data;
		}

		return null;
	}

	public List<WalletRecord> getWalletRecordDataList()
	{
		return walletRecordDataList;
	}

	public Wallet getWallet()
	{
		return wallet;
	}

	// 获得用户数据
	public final UserData GetUserData()
	{
		return mUserData;
	}

	// 更新用户数据
	public void UpdateUserData(final Map<String, Object> params)
	{
		// The local profile changes only when the server answers, through OnUpdateUserInfos.
		SendUpdateUserDatas(params);
	}

	/**
	 * Merges a server profile into mUserData, pushes it to the band when needed, saves it and
	 * notifies listeners with code 0. A JSON null object is ignored.
	 */
	public void UpdateUserDataFromNetwork(JSONObject obj)
	{
		if(!obj.equals(JSONObject.NULL))
		{
			if(mUserData == null)
				mUserData = new UserData();

			mUserData.Set(obj);

			// An updateTime that differs from syncTime means the band has not got the latest
			// profile; each accepted send uploads syncTime as updateTime, which marks the profile
			// as synced.
			if(mUserData.updateTime != mUserData.syncTime)
			{
				// 将个人信息同步到手环上
				if (LogicMgr.Get(LogicMine.class).IsBindHandring())
				{
					// Profile and step target go to the band as two separate messages, and either
					// one that is accepted uploads the sync time.
					BTSetting.GetInstance().SendSetUserProfile(mUserData.userSex, mUserData.birthday, mUserData.height, mUserData.weight, new BlueToothBase.Callback() {
						@Override
						public void back(int i) {
							if (i == 0) {
								Map<String, Object> params = new HashMap<>();
								params.put("syncTime", mUserData.updateTime);
								SendUpdateUserDatas(params); // 发送到服务器
							}
						}
					});
					BTSetting.GetInstance().SendSetStepTarget(mUserData.stepNum, new BlueToothBase.Callback() { // 将计步目标同步到手环上
						@Override
						public void back(int i) {
							if (i == 0) {
								Map<String, Object> params = new HashMap<>();
								params.put("syncTime", mUserData.updateTime);
								SendUpdateUserDatas(params); // 发送到服务器
							}
						}
					});
				}
				else // 没有绑定手环，停止服务
				{
					// Without a bound band the Bluetooth service is stopped.
					Intent intent = new Intent();
					intent.setClass(mContext, BluetoothLeService.class);
					mContext.stopService(intent);
				}
			}

			// Saved whether or not the band was updated, so Init starts from the latest profile.
			SharedPreUtils.Save(mContext, SPNAME, UserData.class.getName(), mUserData.ToJsonString());

			final Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
			Iterator iterator = tmpListeners.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String)iterator.next();
				tmpListeners.get(key).UpdateUserInfo(0, "");
			}
		}
	}

	// 获得单位设置
	public final UnitSettingData GetUnitSetting()
	{
		return mUnitSetting;
	}

	// 设置单位设置
	public void SetUnitSetting(UnitSettingData val)
	{
		// Only disUnit and weightUnit are saved.
		mUnitSetting = val;
		try
		{
			JSONObject object = new JSONObject();
			object.put("disUnit", mUnitSetting.disUnit);
			object.put("weightUnit", mUnitSetting.weightUnit);
			SharedPreUtils.Save(mContext, SPNAME, "UnitSetting", object.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// 获得所有标签
	public Map<Integer, TagData> getTags()
	{
		return mTags;
	}

	// 获取最大心跳值
	public int GetMaxHeartRate()
	{
		// Uses 220 minus age, with the birth year taken as birthday / 10000; for example a birth
		// year 30 years before the current year gives 190.
		if(mMaxHeartRate == 0)
		{
			int year = (int)(mUserData.birthday / 10000);
			int nowYear = Integer.parseInt(DateUtils.TimeToDate("yyyy", DateUtils.GetCurServerDate())); //获取年份
			mMaxHeartRate = 220 - (nowYear - year);
		}

		return mMaxHeartRate;
	}

	// 获取所有数据，此函数内不会调用sendGetAllData方法。
	public final ArrayList<Map<Long, AllData>> GetAllData()
	{
		// The live page list, with no request made for missing pages.
		return mAllData;
	}

	// 根据索引获取数据
	public final Map<Long, AllData> GetAllDataByPageIdx(int idx)
	{
		// Returns the cached page, or null for a negative index or a page not yet loaded; in the
		// second case 50 entries starting after all cached entries are requested, and the result
		// arrives in OnGetAllData.
		if(idx < 0)
			return null;

		Map<Long, AllData> ret = null;
		try
		{
			ret = mAllData.get(idx);
		}
		catch(IndexOutOfBoundsException e)
		{
			// 不存在，发送网络请求
			// 计算从哪个index开始
			idx = Math.min(idx, mAllData.size()); // 获取最大索引

			// The start offset is the number of cached entries before the page; for example pages
			// of 50, 50 and 20 with idx 5 clamp idx to 3 and request from offset 120 with page
			// index "3".
			int start = 0;
			int tmpIdx = idx;
			for(; tmpIdx > 0;)
			{
				tmpIdx -= 1;
				start += mAllData.get(tmpIdx).size();
			}

			SendGetAllData(start, 50, String.valueOf(idx));
		}

		return ret;
	}

	// 根据日期获取数据
	public final AllData GetAllDataByDate(final long date)
	{
		// Finds the page that should hold a date: the last page whose newest entry is not older
		// than the date, then looks the date up there.
		int sz = mAllData.size();
		Map<Long, AllData> tempMap = null;
		AllData dataT = null;
		int idx = 0;
		// A page whose newest entry is older than the date ends the scan, since all later pages
		// hold older entries.
		for(int i = 0; i < sz; i++)
		{
			tempMap = GetAllDataByPageIdx(i);

			if(!tempMap.isEmpty())
			{
				Iterator it = tempMap.values().iterator();
				dataT = (AllData)it.next();
				if(dataT.date < date)
					break;

				idx = i;
			}
		}

		Map<Long, AllData> ret = GetAllDataByPageIdx(idx);
		if(ret == null) // 地址越界，不在缓存中
		{
			return null;
		}

		Iterator it = ret.values().iterator();
		// The newest entry of the chosen page is kept to decide whether an older page might hold
		// the date.
		dataT = (AllData)it.next();

		if(ret.containsKey(date))
		{
			return ret.get(date);
		}
		else // 缓存中没有
		{
			// The date is older than this page's newest entry but missing, so the next page is
			// requested and null returned for now.
			if(dataT.date > date) // 请求下一页
			{
				GetAllDataByPageIdx(idx + 1);
				return null;
			}
			else
			{
				return null;
			}
		}
	}

	// 获取最后一天的数据
	public final AllData GetLastdayAllData()
	{
		// Returns the newest cached entry, or null when page 0 is not cached yet, in which case it
		// is requested.
		Map<Long, AllData> ret = GetAllDataByPageIdx(0);
		if(ret == null)
			return null;

		// An empty first page is fetched again from offset 0, and null is returned for now.
		if(ret.isEmpty())
			SendGetAllData(0, 50, String.valueOf(0));

		Iterator it = ret.values().iterator();
		if(it.hasNext())
		{
			return (AllData)it.next();
		}

		return null;
	}

	// 获取已存储的后一天中数据
	public final AllData GetProxDayAllData(AllData prevData)
	{
		// Returns the entry after prevData in page order, which is the next older date, crossing
		// to the next page when prevData is the last entry on its page.
		if(prevData == null)
			return GetLastdayAllData();

		int sz = mAllData.size();
		AllData dataT = null;
		int idx = 0;
		// Same page search as GetAllDataByDate: the last page whose newest entry is not older than
		// prevData.
		for(int i = 0; i < sz; i++)
		{
			Map<Long, AllData> tempMap1 = GetAllDataByPageIdx(i);
			if(!tempMap1.isEmpty())
			{
				Iterator it = tempMap1.values().iterator();
				dataT = (AllData)it.next();
				if(dataT.date < prevData.date)
					break;

				idx = i;
			}
		}

		Map<Long, AllData> ret = GetAllDataByPageIdx(idx);

		Iterator it = ret.values().iterator();
		while(it.hasNext())
		{
			dataT = (AllData)it.next();
			if(dataT.date == prevData.date)
			{
				if(it.hasNext())
				{
					return (AllData)it.next();
				}
				else
				{
					// The next page may not be cached; GetAllDataByPageIdx then requests it and
					// null is returned.
					ret = GetAllDataByPageIdx(idx + 1);
					if(ret == null)
						return null;

					it = ret.values().iterator();
					if(it.hasNext())
					{
						return (AllData)it.next();
					}

					// An empty next page asks for the page after the last cached one.
					GetAllDataByPageIdx(sz);
					return null;
				}
			}
		}

		return null;
	}

	// 更新数据，会存储到本地，回调请注意逻辑
	public void UpdateAllData(final AllData data)
	{
		// Puts one day's data into the right page, saves all pages and tells listeners which page
		// changed.
		if(data == null)
			return;

		AllData lastdayData = GetLastdayAllData(); // 获取最后一天的数据
		Map<Long, AllData> ret = null;
		AllData dataT = null;
		int idx = 0;
		// With no newest entry known, the data goes into page 0, created when the list is empty.
		if(lastdayData == null)
		{
			if(mAllData.isEmpty())
			{
				ret = new TreeMap<>(mAllDataCom);
				ret.put(data.date, data);
				mAllData.add(ret);
			}
			else
			{
				ret = mAllData.get(0);
				ret.put(data.date, data);
			}
		}
		else
		{
			// Data not newer than the newest entry goes into the last page whose newest entry is
			// not older than it.
			if(lastdayData.date >= data.date) // 小于缓存最后一天，放入缓存
			{
				int sz = mAllData.size();
				for(int i = 0; i < sz; i++)
				{
					Map<Long, AllData> tempMap = GetAllDataByPageIdx(i);
					if(!tempMap.isEmpty())
					{
						Iterator it = tempMap.values().iterator();
						dataT = (AllData)it.next();
						if(dataT.date < data.date)
							break;

						idx = i;
					}
				}

				// On the last page, a date already present is replaced; a new date starts a
				// further page at the end.
				if(idx == sz - 1) // 是最后一页了
				{
					ret = GetAllDataByPageIdx(idx);
					if(ret.containsKey(data.date))
					{
						ret.put(data.date, data);
					}
					else
					{
						// 新建一页
						ret = new TreeMap<>(mAllDataCom);
						ret.put(data.date, data);
						mAllData.add(ret);
					}
				}
				else
				{
					ret = GetAllDataByPageIdx(idx);
					ret.put(data.date, data);
				}
			}
			else // 新数据，放入mAllData 第一个map的最前面
			{
				// Data newer than every cached entry goes into page 0, where the ordering puts it
				// first.
				ret = GetAllDataByPageIdx(idx);
				ret.put(data.date, data);
			}
		}

		SaveAllData();

		final Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
		Iterator iterator = tmpListeners.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			// Listeners get the page index and the page map, marked as success.
			tmpListeners.get(key).GetAllDataRet(true, idx, ret);
		}
	}

	// 保存mAllData的数据
	private void SaveAllData()
	{
		// Writes every page as a JSON array of objects keyed by the date as a string;
		// LoadStaticData reads the same layout back.
		ArrayList<Map<String, Map<String, Object>>> tmpAllDatas = new ArrayList<>();

		for (Map<Long, AllData> allDataMap : mAllData)
		{
			Map<String, Map<String, Object>> tmpAllData = new HashMap<>();
			for (Map.Entry<Long, AllData> enter : allDataMap.entrySet())
				tmpAllData.put(String.valueOf(enter.getKey()), enter.getValue().ToMap());

			tmpAllDatas.add(tmpAllData);
		}
		// The file name is the MD5 of the class name plus a suffix, the same name LoadStaticData
		// and OnLoadState read.
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicMine.mAllData"), new JSONArray(tmpAllDatas).toString());
	}

	// 获得手环设置数据
	public HandRingSettingData GetHandRingSettingData()
	{
		return mHandRingSettingData;
	}

	// 同步手环数据
	public void SyncHandRingData()
	{
		// Requests within 200 seconds of the last one are skipped; the time is stored before the
		// request, so a failed request also starts the wait.
		if(DateUtils.GetCurServerDate() - mLastSyncTime < 1000 * 200) // 距上次同步不足200秒
			return;

		mLastSyncTime = DateUtils.GetCurServerDate();

		// Only an accepted request marks the user's sport data as syncing.
		BTSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
			@Override
			public void back(int i) {
				if (i == 0) // 同步成功
				{
					LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(true);
				}
			}
		});
	}

	// 设置蓝牙连接状态
	public void setDevLogin(boolean isLogin)
	{
		// Keeps the login flag and, on logout, ends the band session: the find-phone alert is
		// cancelled, the session time is reported and the sport-sync flags are cleared.
		LogUtils.d(TAG, "setDevLogin:" + isLogin);

		mIsBTLogin = isLogin;

		if(isLogin)
		{
			// Only the first login of a session sets the start time; repeated logins keep the
			// earlier time.
			if(mLastDevConnectTime == 0)
				mLastDevConnectTime = DateUtils.GetCurServerDate();
		}
		else
		{
			// 取消通知
			final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(NotificationUtil.NOTIFICATION_ID_FIND_PHONE);

			// Logging out reports the finished session once, since sendDevLoginTime resets the
			// start time.
			sendDevLoginTime();

			LogicMgr.Get(LogicState.class).SetIsSyncSportData(false);
			LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(false);
		}
	}

	// 发送手环连接记录
	public void sendDevLoginTime()
	{
		// Reports the band session with its start and length in seconds; for example a start at
		// 1,000,000 ms and a current time of 1,090,500 ms send date 1000 and timeLen 90.
		UserDeviceInfo devInfo = GetUserDeviceInfoByType(1);

		if(mLastDevConnectTime != 0 && devInfo != null)
		{
			// 发送手环连接记录
			Map<String, Object> bzContent = new HashMap<>();

			long date = mLastDevConnectTime / 1000;
			long timeLen = (DateUtils.GetCurServerDate() - mLastDevConnectTime) / 1000;
			String devModel = String.format(Locale.getDefault(), "%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"),CrashHandler.getInstance().getInfo("MODEL"));
			String devOs = "android-" + Build.VERSION.RELEASE;

			bzContent.put("date", date);
			bzContent.put("timeLen", timeLen);
			bzContent.put("devModel", devModel);
			bzContent.put("devOs", devOs);
			bzContent.put("deviceId", devInfo.devId);
			bzContent.put("devBT", devInfo.devBT);

			NetMgr.Get(NetMine.class).SendHandringConnectRecord(bzContent, null, null);

			// Reset so a repeated logout does not report the same session again.
			mLastDevConnectTime = 0;
		}
	}

    @Override
    public void Init() {
        // Must run before any other method: it builds the handler and timeouts, registers every
        // Bluetooth listener and reloads saved user, settings, device and sport data.
        mHandler = new Handler();
        mSyncTimeout = new Runnable() {
            @Override
            public void run() {
                // The timeout only fails the update while it is still in SYNC or DFU.
                if (mUpdateDevStep == UPDATE_STEP_SYNC || mUpdateDevStep == UPDATE_STEP_DFU) {
                    updateFail(UPDATE_STATE_START_TIMEOUT, 0, 0);
                }
            }
        };
        mUpdateFlashTimeout = () -> UpdateFlashStateChange(-2);
        mInstallWatchTimeout = () -> InstallWatchRet(0);

        // Both listeners use the class name as their tag, so a second Init replaces them instead
        // of adding more.
        BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
        BlueToothUpdate.GetInstance().AddListener(mBTUpdateListener, getClass().getName());
        // The numbers select which band message each listener receives; they must match the keys
        // the Bluetooth classes dispatch on.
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

        String userData = SharedPreUtils.Get(mContext, SPNAME, UserData.class.getName());
        // An empty stored string means nothing was saved, and the defaults stay.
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
            // The saved layout is {"data": {devId: device}, "updated_at": time}, as written by
            // OnUpdateBindDevice and UpdateBindDevice.
            mUserDeviceInfoDatas.clear();
            try {
                JSONObject jsonObject = new JSONObject(deviceInfo);
                JSONObject dataObject = null;
                // The saved time goes into the static UserDeviceInfo.updated_at, which
                // OnGetUserDevice compares with the server time.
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

        // Bindings are rebuilt after devices and models are loaded, because they refer to models
        // by id.
        UpdateCurBindDeviceInfo();
        if(!IsBindHandring()){
            //无绑定，保持停用hadnring服务
            Intent service = new Intent();
            service.setClass(mContext, BluetoothLeService.class);
            mContext.stopService(service);
        }
        // The flags default to false, except the first-login flag, which defaults to true under
        // "AppData".
        mIsGetAlldata = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetAlldata");
        mIsGetUserDeviceInfo = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetUserDeviceInfo");
        mIsGetUserSportGeneral = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetUserSportGeneral");
        mIsAppFirstLogin = SharedPreUtils.GetBoolean(mContext, "AppData", "mIsAppFirstLogin", true);
    }

    @Override
    public void OnSaveState() {
        // Saves the pending phone state and the user briefs to a file named by the MD5 of the
        // class name.
        Map<String, Object> tmpSaveData = new HashMap<String, Object>();

        tmpSaveData.put("LogicMine.mWaitingPhoneCall", mWaitingPhoneCall);


        Map<String, Map<String, Object>> tmpUserDatas = new HashMap<String, Map<String, Object>>();
        for (Map.Entry<Long, UserDataBrief> entry : mUserDateBriefs.entrySet()) {
            tmpUserDatas.put(String.valueOf(entry.getKey()), entry.getValue().ToMap());
        }
        tmpSaveData.put("LogicMine.mUserDateBriefs", new JSONObject(tmpUserDatas).toString());

        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(this.getClass().getName()), new JSONObject(tmpSaveData).toString());
    }

    @Override
    public void OnLoadState() {
        try {
            // Restores what OnSaveState wrote, then the OSS credentials and the daily-data pages;
            // a missing file leaves the current values.
            String state = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()));
            if (state != null) {
                JSONObject stateObj = new JSONObject(state);

                mWaitingPhoneCall = stateObj.optInt("LogicMine.mWaitingPhoneCall", mWaitingPhoneCall);

                JSONObject userDataObjects = null;

                // Briefs are cleared before reloading, so only the saved ones remain.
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
            // Credentials saved by SaveAliyunStsData are loaded and the OSS client is set up with
            // them.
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

        LoadStaticData();
    }

    public void LoadStaticData(){
        // Rebuilds mAllData from the file SaveAllData writes; a missing file leaves the list
        // empty.
        String syncData = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName() + ".LogicMine.mAllData"));
        mAllData.clear();
        if (syncData != null) {
            try {
                Map<Long, AllData> allDataMap;
                JSONObject allDataObj;
                JSONArray allDataObjArr = new JSONArray(syncData);
                int len = allDataObjArr.length();
                for (int j = 0;j < len;j++) {
                    allDataObj = allDataObjArr.optJSONObject(j);
                    // Each object becomes a page, keyed by the date string read as a Long.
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
        // Listeners get the ringing state before any checks, so the UI hears about every call.
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnPhoneState(TelephonyManager.EXTRA_STATE_RINGING);
        }

        if(!PermissionUtils.CheckPhonePermission(mContext))
            return;
        if(!IsBindHandring())
            return;
        // The call reaches the band only when reminders are on, and when strangers are excluded
        // only if the caller has a name.
        if(!mHandRingSettingData.phoneRemind.phoneRemind) { //未设置来电提醒
            return;
        }
        if(mHandRingSettingData.phoneRemind.phoneStrange){  //来电不提醒陌生号码
            if(name == null || name.equals("")){
                return;
            }
        }

        String title = "";
        if(name != null && !name.equals(""))
            title = name;

        // With phoneName off, both name and number are blanked before sending.
        if(!mHandRingSettingData.phoneRemind.phoneName){ //不提醒来电号码
            title = "";
            num = "";
        }

        final String titleF = title;
        final String numF = num;
        // The reminder waits phoneDelay seconds; answering or hanging up in that time sets the
        // state back to NONE and the reminder is never sent.
        mWaitingPhoneCall = PHONE_STATE_WAIT_SEND;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a call still pending after the delay is sent; the state then becomes SENDED
                // so idle and off-hook follow to the band.
                if(mWaitingPhoneCall != PHONE_STATE_NONE){//未接听
                    mWaitingPhoneCall = PHONE_STATE_SENDED;
                    BTRemind.GetInstance().SendPhoneRingingUtf8(time, titleF, numF,null);
                }
            }
        }, mHandRingSettingData.phoneRemind.phoneDelay * 1000);
    }

    /**
     * Listeners always get the idle state; the band is told only if it was sent the ringing
     * message.
     */
    public void PhoneIdle(){
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnPhoneState(TelephonyManager.EXTRA_STATE_IDLE);
        }
        if(!PermissionUtils.CheckPhonePermission(mContext))
            return;
        if(!IsBindHandring())
            return;
        if(mWaitingPhoneCall == PHONE_STATE_NONE)
            return;
        if(mWaitingPhoneCall == PHONE_STATE_SENDED)
            BTRemind.GetInstance().SendPhoneIdle(null);
        mWaitingPhoneCall =PHONE_STATE_NONE;
    }

    /**
     * Listeners always get the off-hook state; the band is told only if it was sent the ringing
     * message.
     */
    public void PhoneOffhook(){
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnPhoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        }
        if(!PermissionUtils.CheckPhonePermission(mContext))
            return;
        if(!IsBindHandring())
            return;
        if(mWaitingPhoneCall == PHONE_STATE_NONE)
            return;
        if(mWaitingPhoneCall == PHONE_STATE_SENDED)
            BTRemind.GetInstance().SendPhoneOffhook(null);
        mWaitingPhoneCall =PHONE_STATE_NONE;
    }

    //逐步读取设备信息（步骤1~7），未收到回应时重试，重试多次后跳到下一步
    public void GetDeviceInfoFromDevice(){
        if(!IsBindHandring())
            return;
        // Step 0 ends the reading, and values above 7 stop it after the last step was skipped.
        if(mDeviceStep < 1 || mDeviceStep > 7)
            return;
        // The step is captured so a late timer only resends when no answer moved the step
        // meanwhile.
        final int tmpStep = mDeviceStep;
        BTDeviceInfo.GetInstance().SendGetDeviceInfo(mDeviceStep, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                if(code == 0){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(tmpStep == mDeviceStep){
                                // Each step is sent up to four times: the counter goes 0, 1, 2, 3
                                // with resends, and on the fourth timeout 3 > 2 moves to the next
                                // step with the counter reset. Accepted sends wait 5 seconds for
                                // an answer, refused ones 1 second.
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
                            // After a refused send the step is not rechecked, so the resend
                            // happens even if an answer arrived in between.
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
        // Builds the bound band's record from the model bound for type 1, defaulting to devId 1
        // and an empty address when no model is bound.
        String addr = "";
        int devId = 1;
        DeviceInfoData deviceInfoData = GetCurBindDeviceInfoByType(1);
        BlueToothBase.LeDeviceInfo connectDev = BlueToothHandring.GetInstance().GetConnectDevice();
        if(deviceInfoData != null){
            // The address comes from the connected device's scan record, read according to the
            // model.
            if(connectDev != null)
                addr = BlueToothHandring.GetInstance().getMac(connectDev.scanRecord, deviceInfoData);
            devId = deviceInfoData.id;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The device type is taken from the model with this devId.
            jsonObject.put("devType", LogicMgr.Get(LogicMine.class).GetDeviceInfoData(devId).typeId);
            jsonObject.put("devId", devId);
            jsonObject.put("devBT", addr);
            jsonObject.put("unBind", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserDeviceInfo userDeviceInfo = new UserDeviceInfo(jsonObject);
        // Storing the record also rebinds the model through UpdateCurBindDeviceInfo.
        SetDeviceInfo(userDeviceInfo.devId, userDeviceInfo);
        setDevLogin(true);
        // Settings that were never saved on the server are reset to defaults and uploaded before
        // they are sent to the band.
        InitHandRingSettingData();
        // The band gets time, alarms, step target, wear hand, screen, wrist turn, heart rate, loss
        // alert, walk reminder, sport targets and reminders, module list and profile, each as a
        // separate message without waiting for answers.
        BTSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        BTSetting.GetInstance().SendSetAlarm(mHandRingSettingData.alarm, null);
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
        // Device information is read from item 1, then the binding is saved and uploaded.
        mDeviceStep = 1;
        mDeviceStepRety = 0;
        GetDeviceInfoFromDevice();
        UpdateBindDevice(true);
    }

    public void UnBindHandring(){
        // Removes the record of the bound band and uploads the shortened list; with no band bound
        // nothing happens.
        UserDeviceInfo data = GetUserDeviceInfoByType(1);
        if (data == null) return;
        SetDeviceInfo(data.devId, null);
        UpdateBindDevice(true);

    }

    public void LoginDevice(){
        // Runs only with a bound band and no active login; the login key is the MD5 of the user
        // id.
        if (!IsBindHandring() || mIsBTLogin) return;

        BTBind.GetInstance().SendLogin(StringUtil.MD5(String.valueOf(mUserData.userId)), new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                // A refused send tells listeners of a failed login at once; an accepted one waits
                // for OnLogin.
                if (code == 0) return;
                Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
                for (String key : listeners.keySet()){
                    listeners.get(key).OnBTLogin(-1);
                }
            }
        });
    }

    public void StartUpdateDev(final  boolean syncData){
        // Needs a target set through SetCurUpdateDeviceInfo, and only type 1 devices are updated.
        if (mCurUpdateDeviceInfo == null) return;

        if (mCurUpdateDeviceInfo.devType != 1) return;

        mIsUpdateDev = true;

        // With syncData, only the SYNC step starts and the caller has to call again with false to
        // request the update; a repeated call outside NONE does nothing.
        if (syncData){
            if (mUpdateDevStep == UPDATE_STEP_NONE){
                mUpdateDevStep = UPDATE_STEP_SYNC;
                // When sport data is already syncing, no request and no timeout are started; the
                // state still moves to SYNC.
                if (!LogicMgr.Get(LogicState.class).IsSyncSportData()) {
                    BTSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                        @Override
                        public void back(int code) {
                            if (code != 0){
                                updateFail(UPDATE_STATE_START_TIMEOUT, 0, 0);
                            }
                            else{
                                LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(true);
                            }
                        }
                    });
                    mHandler.postDelayed(mSyncTimeout, 30000); //三十秒同步请求超时
                }

                Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
                for (String key : listeners.keySet()){
                    listeners.get(key).UpdateStateChange(UPDATE_STATE_SYNC, 0, 0, mCurUpdateDeviceInfo);
                }
            }
            return;
        }

        // The sync timeout is replaced by a 30-second wait for the band's answer to the update
        // request.
        mHandler.removeCallbacks(mSyncTimeout);

        mUpdateDevStep = UPDATE_STEP_DFU;
        mHandler.postDelayed(mSyncTimeout, 30000); //三十秒请求升级超时
        BTDeviceUpdate.GetInstance().SendUpdate(new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                // A refused request ends the update at once with START_TIMEOUT.
                if (code != 0){
                    Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
                    for (String key : listeners.keySet()){
                        listeners.get(key).UpdateStateChange(UPDATE_STATE_START_TIMEOUT, 0, 0, mCurUpdateDeviceInfo);
                    }

                    mHandler.removeCallbacks(mSyncTimeout);
                    mCurUpdateDeviceInfo = null;
                    mUpdateDevStep = UPDATE_STEP_NONE;
                    mIsUpdateDev = false;
                }

            }
        });
    }

    /**
     * Called when the band accepts the update: it disconnects the band and, 500 ms later, scans
     * for the device in update mode.
     */
    public void StartResetDev(){

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).UpdateStateChange(UPDATE_STATE_SEARCH, 0, 0, mCurUpdateDeviceInfo);
        }

        mCurUpdateDevList.clear();
        // START is set before the disconnect so the disconnect handlers, which only abort SYNC and
        // DFU, leave the update running.
        mUpdateDevStep = UPDATE_STEP_START;
        BlueToothHandring.GetInstance().DisconnectDevice();
        mIsWaitSeach = false;
        BlueToothUpdate.GetInstance().StopScan();

        // Results are accepted only from the new scan, opened 500 ms after the old one was
        // stopped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BlueToothUpdate.GetInstance().StartScan();
                mIsWaitSeach = true;
            }
        }, 500);
    }

    public void StopUpdateDev(){
        // Cancelling runs the same cleanup as a failure, reported as CANCEL.
        updateFail(UPDATE_STATE_CANCEL, 0, 0);
    }

    public void updateDisconnect(){
        if (mCurUpdateDeviceInfo == null) return;
        // Only an update waiting for sync or for the band's answer fails on disconnect.
        if (mUpdateDevStep != UPDATE_STEP_SYNC && mUpdateDevStep != UPDATE_STEP_DFU)  return;
        updateFail(UPDATE_STATE_START_TIMEOUT, 0, 0);
    }

    /**
     * Tells listeners the state, then clears everything the update used: the search flag, the
     * target, the step, the sync timeout and the scanned devices.
     */
    public void updateFail(int updateState, int step, int errorCode){
        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).UpdateStateChange(updateState, step, errorCode, mCurUpdateDeviceInfo);
        }
        mIsWaitSeach = false;
        mIsUpdateDev = false;
        mCurUpdateDeviceInfo = null;
        mUpdateDevStep = UPDATE_STEP_NONE;
        mHandler.removeCallbacks(mSyncTimeout);
        mCurUpdateDevList.clear();
    }

    public void updateStateChange(int updateState){
        // Reports a state without changing any update field.
        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).UpdateStateChange(updateState, 0, 0, mCurUpdateDeviceInfo);
        }
    }

    private void InitHandRingSettingData(){

        // Settings with an id other than -1 already came from the server and are kept.
        if (mHandRingSettingData != null && mHandRingSettingData.id != -1) return;

        mHandRingSettingData.reset();
        SendUpdateHandringSetting(mHandRingSettingData.ToMap());
    }

    public final Map<Long, UserDataBrief> GetAllUserDateBriefs(){return mUserDateBriefs;}
    public final UserDataBrief GetUserDateBrief(Long id){
        if (id == null) return null;
        return mUserDateBriefs.get(id);
    }

    public final UserMessageData GetUserMessageData(){
        return mUserMessageData;
    }

    public final TreeMap<Long, FriendMessageData> GetAllFriendMessageDatas(){return mFriendMessageDatas;}
    public final FriendMessageData GetFriendMessageData(long id){return mFriendMessageDatas.get(id);}

    public final Map<Long, FriendData> GetFriendDates(){return mFriendDates;}
    public final FriendData GetFriendDate(Long id){return mFriendDates.get(id);}

    public final Map<Integer, DeviceInfoData> GetDeviceInfoDatas(){return mDeviceInfoDatas;}
    public final DeviceInfoData GetDeviceInfoData(int id){return mDeviceInfoDatas.get(id);}

    public final Map<Integer, DeviceTypeData> GetDeviceTypeDatas(){return mDeviceTypeDatas;}
    public final DeviceTypeData GetDeviceTypeData(int id){return mDeviceTypeDatas.get(id);}

    public DeviceInfoData GetCurBindDeviceInfoByType(int type){
        return mCurBindDeviceInfos.get(type);
    }

    /**
     * A null model is ignored, so an entry already stored for that type stays; type 1 and type 2
     * also pass the model to their Bluetooth class.
     */
    public void SetCurBindDeviceInfo(int type, DeviceInfoData deviceInfoData){

        if (deviceInfoData == null) return;

        mCurBindDeviceInfos.put(type, deviceInfoData);

        if (type == 1){
            BlueToothHandring.GetInstance().setDeviceInfo(deviceInfoData);
        }
        else if (type == 2){
            BlueToothRunSprite.GetInstance().setDeviceInfo(deviceInfoData);
        }
    }

    /**
     * Rebinds a model for each known device type from the user's device of that type; with no
     * device types loaded nothing changes.
     */
    public void UpdateCurBindDeviceInfo(){

        Map<Integer, DeviceTypeData> deviceTypeDatas = GetDeviceTypeDatas();

        for (DeviceTypeData deviceTypeData : deviceTypeDatas.values()){
            UserDeviceInfo userDevInfo = GetUserDeviceInfoByType(deviceTypeData.id);
            if (userDevInfo == null){
                SetCurBindDeviceInfo(deviceTypeData.id, null);
            }
            else{
                SetCurBindDeviceInfo(deviceTypeData.id, GetDeviceInfoData(userDevInfo.devId));
            }
        }
    }

    public UserDeviceInfo GetCurUpdateDeviceInfo(){
        return mCurUpdateDeviceInfo;
    }

    public void SetCurUpdateDeviceInfo(UserDeviceInfo deviceInfo){
        mCurUpdateDeviceInfo = deviceInfo;
    }

    public final Map<Integer, UserDeviceInfo> GetUserDeviceInfoDatas(){return mUserDeviceInfoDatas;}
    public final UserDeviceInfo GetUserDeviceInfoData(int id){return mUserDeviceInfoDatas.get(id);}

    /**
     * A null record removes the device; a replacement keeps the previous record's power. The bound
     * models are recomputed afterwards.
     */
    public void SetDeviceInfo(int id, UserDeviceInfo data){

        UserDeviceInfo old = mUserDeviceInfoDatas.get(id);

        if (data == null){
            mUserDeviceInfoDatas.remove(id);

        }else{
            if (old != null){
                data.power = old.power;
            }
            mUserDeviceInfoDatas.put(id, data);
        }
        UpdateCurBindDeviceInfo();
    }

    /**
     * Returns the first device of the type in map order, or null; the unBind flag is not checked.
     */
    public UserDeviceInfo GetUserDeviceInfoByType(int type){

        Map<Integer, UserDeviceInfo> infos = mUserDeviceInfoDatas;

        for (UserDeviceInfo data : infos.values()){
            if (data.devType == type){
                return data;
            }
        }
        return null;
    }

    /**
     * A band counts as bound when a type 1 device exists and is not marked unBind.
     */
    public boolean IsBindHandring(){
        UserDeviceInfo data = GetUserDeviceInfoByType(1);
        if (data != null && !data.unBind) return true;
        return false;
    }

    public void SendResInfo(){
        // Sends the resource header to the band: id, resource id, size, CRC and 512, the chunk
        // size SendFlashData writes.
        if (curFlash == null) return;

        BlueToothBase.Callback callback = new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                // A refused send ends the transfer with APP_RETURN_RES_INFO.
                if (code != 0){
                    UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_INFO);
                }
            }
        };

        // Restarts the 30-second transfer timeout.
        mHandler.removeCallbacks(mUpdateFlashTimeout);
        mHandler.postDelayed(mUpdateFlashTimeout, 30000);

        // Without data and CRC the file is downloaded first; with data but no CRC the CRC is
        // computed; with both the header is sent at once.
        if (curFlash.data == null && curFlash.crc == 0){
            VolleyHttp.loadFile(curFlash.url, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {

                    if (curFlash == null) return;

                    byte[] data = FileUtils.ReadFile(path);
                    // The downloaded length must equal the size the server announced.
                    if (data == null  || data.length != curFlash.size){
                        UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES_INFO);
                        return;
                    }
                    curFlash.data = data;
                    // CRC-16 over the whole resource, starting from 0.
                    curFlash.crc = Crc.td_crc16(0, curFlash.data, curFlash.data.length);
                    BTFlash.GetInstance().SendResInfo(mFlashId++, curFlash.resId, curFlash.size,
                            curFlash.crc, 512, callback);
                }

                @Override
                public void progress(float pro) {

                }
            });
        }
        else if (curFlash.crc == 0){
            curFlash.crc = Crc.td_crc16(0, curFlash.data, curFlash.data.length);
            BTFlash.GetInstance().SendResInfo(mFlashId++, curFlash.resId, curFlash.size,
                    curFlash.crc, 512, callback);
        }
        else{
            BTFlash.GetInstance().SendResInfo(mFlashId++, curFlash.resId, curFlash.size,
                    curFlash.crc, 512, callback);
        }

    }

    /**
     * Reports progress and writes the next chunk of at most 512 bytes; for example 1300 bytes go
     * out as 512, 512 and 276 with progress 0, 39 and 78, and 100 once all are written.
     */
    public void SendFlashData(){

        if (curFlash == null || curFlash.data == null || curFlash.data.length < 1) return;

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).OnUpdateFlashWriteData(curFlash.name, curFlash.resVersion, curFlash.resId,
                    curFlash.writeIdx * 100 / curFlash.data.length);
        }

        // Everything written: only the 100 percent progress is reported, and OnReturnSize ends the
        // transfer.
        if (curFlash.data.length == curFlash.writeIdx) return;

        int len = curFlash.data.length - curFlash.writeIdx;
        len = len > 512 ? 512 : len;

        final byte[] data = new byte[len];
        System.arraycopy(curFlash.data, curFlash.writeIdx, data, 0, len);

        final int finalLen = len;
        // writeIdx only moves when the write is accepted; the band then reports its count through
        // OnReturnSize, which sends the next chunk.
        BlueToothHandring.GetInstance().RequestWriteFlash(data, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {

                if (curFlash == null) return;

                if (code == 0){
                    curFlash.writeIdx += finalLen;

                    mHandler.removeCallbacks(mUpdateFlashTimeout);
                    mHandler.postDelayed(mUpdateFlashTimeout, 30000);
                }
                else{
                    // A refused write ends the transfer with DEV_GET_RES.
                    UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES);
                }
            }
        });
    }

    /**
     * Ends the current transfer: 0 means success, -1 a disconnect, -2 a timeout, and other values
     * name the failing message. A nonzero result also tells the band with state 2.
     */
    public void UpdateFlashStateChange(int ret){
        if (curFlash == null) return;

        if (ret != 0){
            BTFlash.GetInstance().SendRetState(mFlashId, 2, null);
        }

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).OnUpdateFlashEnd(curFlash.name, curFlash.resVersion, curFlash.resId, curFlash.resType, ret);
        }

        // A successful watch resource waits up to 30 seconds for its install result.
        if (ret == 0 && curFlash.resType == 1){
            curInstallWatch = curFlash;
            mHandler.postDelayed(mInstallWatchTimeout, 30000);
        }

        // Clearing curFlash makes every pending download and write callback return early.
        curFlash = null;
        mHandler.removeCallbacks(mUpdateFlashTimeout);
    }

    /**
     * Reports the install result of the pending watch resource and clears it; without one nothing
     * happens.
     */
    public void InstallWatchRet(int ret){
        if (curInstallWatch == null) return;

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).OnInstallWatchRet(curInstallWatch.name , curInstallWatch.resVersion, curInstallWatch.resId, ret);
        }
        curInstallWatch = null;
        mHandler.removeCallbacks(mInstallWatchTimeout);
    }

    public UserSportGeneral GetUserSportGeneralData(){
        return mUserSportGeneral;
    }

    public final Map<Long, WeekTargetRecordData> GetWeekTargetRecordDatas(){return mWeekTargetRecordDatas;}
    public final WeekTargetRecordData GetFriendWeekTargetRecordData(Long id){return mWeekTargetRecordDatas.get(id);}

    /**
     * Written to the file OnLoadState reads the credentials from.
     */
    public void SaveAliyunStsData(){
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicMine.mAliyunStsData"), mAliyunStsData.ToJsonString());
    }

    public final AliyunStsData GetAliyunStsData(){return mAliyunStsData;}

    public void GetUserFeedBack(long id){

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetMine.class).GetUserFeedback(bzContent, OnGetUserFeedback, null);
    }

    /**
     * Sends only keys that are declared fields of UserData; other keys are dropped silently.
     */
    public void SendUpdateUserDatas(Map<String, Object> datas){

        Map<String, Object> bzContent = new HashMap<>();

        Class cls = UserData.class;

        // only keys that are fields of UserData are sent
        for (String key : datas.keySet()){
            try {
                cls.getDeclaredField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            bzContent.put(key, datas.get(key));
        }

        NetMgr.Get(NetMine.class).UpdateUserInfos(bzContent, OnUpdateUserInfos, null);
    }

    /**
     * The icon and background uploads share OnUploadUserIcon.
     */
    public void SendUploadUserIcon(File file){
        NetMgr.Get(NetMine.class).UploadUserIcon(null, file, OnUploadUserIcon, null);
    }

    public void SendUploadUserBg(File file){
        NetMgr.Get(NetMine.class).UploadUserBg(null, file, OnUploadUserIcon, null);
    }

    /**
     * extParam comes back to OnGetAllData as the page index to fill.
     */
    public void SendGetAllData(int start, int limit, String extParam){

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetMine.class).GetAllData(bzContent, OnGetAllData, extParam);
    }


    public void SendGetHandringSetting(){

        NetMgr.Get(NetMine.class).GetHandringSetting(null, OnGetHandringSetting, null);
    }

    /**
     * Merges the keys that are fields of HandRingSettingData into the local settings, stamps them
     * with the current time, saves them and uploads only those keys.
     */
    public void SendUpdateHandringSetting(Map<String, Object> datas){

        Map<String, Object> bzContent = new HashMap<>();

        Set<String> set = datas.keySet();
        Iterator<String> iterator = set.iterator();

        Map<String, Object> tmpData = mHandRingSettingData.ToMap();

        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                HandRingSettingData.class.getDeclaredField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            tmpData.put(key, datas.get(key));
            bzContent.put(key, datas.get(key));
        }

        // The local copy is stamped newer than the server's, so OnGetHandringSetting pushes it
        // back if the upload is lost.
        tmpData.put("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", DateUtils.GetCurServerDate()));
        SharedPreUtils.Save(mContext, LogicMine.SPNAME, HandRingSettingData.class.getName(), new JSONObject(tmpData).toString());
        mHandRingSettingData.Set(new JSONObject(tmpData));
        HandRingSettingData.ISUPDATE = true;

        NetMgr.Get(NetMine.class).UpdateHandringSetting(bzContent, OnUpdateHandringSetting, null);
    }

    public void SendGetUserMain(){
        NetMgr.Get(NetMine.class).GetUserMain(null, OnGetUserMain, null);
    }

    /**
     * Copies all keys and sends them with no callback, so no listener hears the result.
     */
    public void UpdateUserMain(Map<String, Object> datas){
        Map<String, Object> bzContent = new HashMap<>();

        Set<String> set = datas.keySet();
        Iterator<String> iterator = set.iterator();

        while (iterator.hasNext()){
            String key = iterator.next();
            bzContent.put(key, datas.get(key));
        }
        NetMgr.Get(NetMine.class).UpdateUserMain(bzContent, null, null);
    }

    /**
     * Signs the request with the current server time in seconds and the QR code; the reply arrives
     * in OnGetUserBrief.
     */
    public void SendGetUserBrief(String userQrcode, int type){

        Map<String, Object> bzContent = new HashMap<>();
        long time = DateUtils.GetCurServerDate() / 1000;
        String sStr = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(sStr, userQrcode);
        bzContent.put("qrCode", userQrcode);
        bzContent.put("ts", sStr);
        bzContent.put("sign", sign);
        bzContent.put("type", type);

        NetMgr.Get(NetMine.class).GetUserBrief(bzContent, OnGetUserBrief, null);
    }

    public void SendFriendApply(String userQrcode){

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("qrCode", userQrcode);
        NetMgr.Get(NetMine.class).SendFriendApply(bzContent, OnSendFriendApply, null);
    }

    public void GetFriendMessage(){
        NetMgr.Get(NetMine.class).GetFriendMessage(null, OnGetFriendMessage, null);
    }

    /**
     * Every callback defaults to doing nothing, so a listener overrides only the events it needs.
     */
    public static class Listener
    {
        public void UpdateUserInfo(int code, String message) {};
        public void GetAllDataRet(boolean suc, int count, Map<Long, AllData> mAllDatas) {};
        public void UpdateHandRingSetting(int code, String message) {};
        public void OnBTLogin(int code) {};
        public void OnBTBind(int code) {};
        public void OnBTOutBind(int code) {};
        public void OnBTOutBindCheck(int code) {};
        public void OnGetAlarm(ArrayList<AlarmData> alarmDatas) {};
        public void OnGetUserBrief(int code, String message, Long qrCode) {};
        public void OnSendFriendApply(int code, String message) {};
        public void OnGetFriendMessage(int code, String message) {};
        public void OnSendOperFriendApply(int code, String message, int oper, long dataId) {};
        public void OnGetFriends(int code, String message) {};
        public void OnGetFriendAllData(int code, String message) {};
        public void DelFriend(int code, String message) {};
        public void SendFeedBack(int code, String message) {};
        public void OnGetDeviceInfo(int code, String message) {};
        public void OnUpdateDeviceInfo() {};
        public void OnUpdateBindDevice() {};
        public void OnGetFAQInfo(int code, String message, List<FAQInfoData> data) {};
        public void OnGetFAQClassifyInfo(int code, String message, List<FAQClassifyInfoData> datas) {};
        public void OnSendReadFAQInfo(int code, String message, FAQInfoData data) {};
        public void OnSendGoodFAQInfo(int code, String message, FAQInfoData data) {};
        public void OnUpdateAccountPwd(int code, String message) {};
        public void OnSendBindAccount(int code, String message) {};
        public void OnSendBindAccountWX(int code, String message) {};
        public void OnUpdateAccountTel(int code, String message) {};
        public void OnSendCheckAccount(int code, String message) {};
        public void OnSendCheckAccountTel(int code, String message, String tel) {};
        public void OnGetUserSportGeneral(int code, String message, JSONObject data) {};
        public void OnGetUserWeekTargetRecord(int code, String message) {};
        public void OnGetUserMain(int code, String message) {};
        public void OnGetPower(int power) {};
        public void OnGetUserFeedback(int code, String message, FeedbackData data) {};
        public void OnDeviceBindChange(int code, String msg) {};
        public void UpdateStateChange(int state, int updateStep, int updateState, UserDeviceInfo info) {};
        public void UpdateProgressChange(int progress, UserDeviceInfo info) {};
        public void OnGetAliyunSts(int stateCode) {};
        public void OnDevCanUpdate(UserDeviceInfo info) {};
        public void OnGetTag(int code, String message) {};
        public void OnPhoneState(String state) {};
        public void OnWallet(Wallet wallet, int code, String message) {};
        public void OnWalletRecord(List<WalletRecord> walletRecord, int code, String message) {};
        public void OnOrderGetPay(OrderGetPay orderGetPay, int code, String message) {};
        public void OnWalletConsume(WalletConsume walletConsume, int code, String message) {};
        public void OnPayOrderCheck(PayOrderCheck check, int code, String message) {};
        public void OnRedPacketBreak(RedPacketBreak redPacketBreak, int code, String message){};
        public void OnWalletTransfer(WalletTransfer walletTransfer, int code, String message) {};
        public void OnWalletTransferRecord(WalletTransferRecord.Entity record, int code, String message) {};

        public void OnGetDeviceFlash(int code, String message, ArrayList<DeviceFlashData> datas) {}
        public void OnUpdateFlashBegin(String name, int resVersion, int resId) {}
        public void OnUpdateFlashWriteData(String name, int resVersion, int resId, int pro) {}
        public void OnUpdateFlashEnd(String name, int resVersion, int resId, int resType, int code) {}
        public void OnInstallWatchRet(String name, int resVersion, int resId, int code) {}
    }

    public void SendReadFriendMessage()
    {
        // The tips flag is cleared locally before the request, which is sent with no callback.
        mUserMessageData.friendMessageTips = false;
        NetMgr.Get(NetMine.class).SendReadFriendMessage(null, null, null);
    }

    /**
     * The reply, with oper and dataId, arrives in OnSendOperFriendApply.
     */
    public void SendOperFriendApply(int oper, String qrCode, Long dataId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("oper", oper);
        bzContent.put("qrCode", qrCode);
        bzContent.put("dataId", dataId);
        NetMgr.Get(NetMine.class).SendOperFriendApply(bzContent, OnSendOperFriendApply, null);
    }

    public void GetFriend(){
        NetMgr.Get(NetMine.class).GetFriend(null, OnGetFriend, null);
    }

    public void GetFriendAllData(String qrCode){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("qrCode", qrCode);
        NetMgr.Get(NetMine.class).GetFriendAllData(bzContent, OnGetFriendAllData, null);
    }

    public void UpdataFriendNote(String qrCode, String note){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("note", note);
        bzContent.put("qrCode", qrCode);
        NetMgr.Get(NetMine.class).UpdataFriendNote(bzContent, OnUpdataFriendNote, null);
    }

    public void DelFriend(String qrCode){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("qrCode", qrCode);
        NetMgr.Get(NetMine.class).DelFriend(bzContent, OnDelFriend, null);
    }

    public void SendFeedBack(String content, String contact, int type){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("content", content);
        bzContent.put("contact", contact);
        bzContent.put("type", type);
        NetMgr.Get(NetMine.class).SendFeedBack(bzContent, OnSendFeedBack, null);
    }

    public void GetDeviceInfo()
    {
        NetMgr.Get(NetMine.class).GetDeviceInfo(null, OnGetDeviceInfos, null);
    }

    public void GetUserDeviceInfo()
    {
        NetMgr.Get(NetMine.class).GetUserDevice(null, OnGetUserDevice, null);
    }

    public void UpdateBindDevice(boolean saveLocal)
    {
        // Sets the static flag on UserDeviceInfo before each upload.
        UserDeviceInfo.isUpdate = true;

        String devInfo = UserDeviceInfo.ToJSonArrStr(mUserDeviceInfoDatas);

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("devInfo", devInfo);

        // OnGetUserDevice passes false so a list just compared with the server is uploaded without
        // saving again.
        if (saveLocal) {
            SharedPreUtils.Save(mContext, SPNAME, UserDeviceInfo.class.getName(), UserDeviceInfo.ToJsonStr(mUserDeviceInfoDatas));
        }

        NetMgr.Get(NetMine.class).UpdataBindDevice(bzContent, OnUpdateBindDevice, null);
    }

    /**
     * typeIds must hold at least one id; only the first one is sent.
     */
    public void GetFAQInfo(ArrayList<Integer> typeIds, int start, int limit)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("typeId", typeIds.get(0));
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetMine.class).GetFAQInfo(bzContent, OnGetFAQInfo, null);
    }

    public void GetFAQClassifyInfo()
    {
        NetMgr.Get(NetMine.class).GetFAQClassifyInfo(null, OnGetFAQClassifyInfo, null);
    }

    public void SendReadFAQInfo(int id)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetMine.class).SendReadFAQInfo(bzContent, OnSendReadFAQInfo, null);
    }

    public void SendGoodFAQInfo(int id, boolean isGood)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        bzContent.put("isGood", isGood?1:0);
        NetMgr.Get(NetMine.class).SendGoodFAQInfo(bzContent, OnSendGoodFAQInfo, null);
    }

    /**
     * Both passwords are sent as MD5 hashes.
     */
    public void UpdateAccountPwd(String newPwd, String oldPwd)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("newPwd", StringUtil.MD5(newPwd));
        bzContent.put("oldPwd", StringUtil.MD5(oldPwd));
        NetMgr.Get(NetMine.class).UpdateAccountPwd(bzContent, OnUpdateAccountPwd, null);
    }

    /**
     * Signs the server time in seconds with the hashed password and hashed code; the reply shares
     * OnUpdateAccountPwd.
     */
    public void UpdateAccountPwdCode(String newPwd, String Code)
    {
        Map<String, Object> bzContent = new HashMap<>();
        long time = DateUtils.GetCurServerDate() / 1000;
        String ts = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(ts, StringUtil.MD5(newPwd), StringUtil.MD5(Code));
        bzContent.put("newPwd", StringUtil.MD5(newPwd));
        bzContent.put("ts", ts);
        bzContent.put("sign", sign);
        bzContent.put("code", StringUtil.MD5(Code));
        NetMgr.Get(NetMine.class).UpdateAccountPwd(bzContent, OnUpdateAccountPwd, null);
    }

    /**
     * Password and code are sent as MD5 hashes; on success OnSendBindAccount stores the returned
     * tel.
     */
    public void SendBindAccount(String tel, String password, String Code, String areaCode)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("tel", tel);
        bzContent.put("password", StringUtil.MD5(password));
        bzContent.put("code", StringUtil.MD5(Code));
        bzContent.put("areaCode", areaCode);
        NetMgr.Get(NetMine.class).SendBindAccount(bzContent, OnSendBindAccount, null);
    }

    public void SendBindAccountWX(String openid)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("openid", openid);
        NetMgr.Get(NetMine.class).SendBindAccountWX(bzContent, OnSendBindAccountWX, null);
    }

    /**
     * Signs the server time in seconds with the phone number and hashed code.
     */
    public void UpdateAccountTel(String tel, String Code, String areaCode)
    {
        Map<String, Object> bzContent = new HashMap<>();
        long time = DateUtils.GetCurServerDate() / 1000;
        String ts = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(ts, tel, StringUtil.MD5(Code));
        bzContent.put("ts", ts);
        bzContent.put("sign", sign);
        bzContent.put("tel", tel);
        bzContent.put("code", StringUtil.MD5(Code));
        bzContent.put("areaCode", areaCode);
        NetMgr.Get(NetMine.class).UpdateAccountTel(bzContent, OnUpdateAccountTel, null);
    }

    /**
     * The password is sent as an MD5 hash.
     */
    public void SendCheckAccount(String tel, String Pwd, String areaCode)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("tel", tel);
        bzContent.put("password", StringUtil.MD5(Pwd));
        bzContent.put("areaCode", areaCode);
        NetMgr.Get(NetMine.class).SendCheckAccount(bzContent, OnSendCheckAccount, null);
    }

    public void SendCheckAccountTel(String Code)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("code", StringUtil.MD5(Code));
        NetMgr.Get(NetMine.class).SendCheckAccountTel(bzContent, OnSendCheckAccountTel, null);
    }

    public void GetUserSportGeneral()
    {
        NetMgr.Get(NetMine.class).GetUserSportGeneral(null, OnGetUserSportGeneral, null);
    }

    /**
     * Merges the keys that are fields of UserSportGeneral into the local totals, stamps the
     * current time, saves them and uploads only those keys without a callback.
     */
    public void UpdateUserSportGeneral(Map<String, Object> mData)
    {
        Map<String, Object> bzContent = new HashMap<>();
        Set<String> keys = mData.keySet();
        Iterator<String> it = keys.iterator();
        Map<String, Object> tmpData = mUserSportGeneral.ToMap();
        while(it.hasNext()) {
            String key = it.next();
            try {
                // getDeclaredField throws for a missing field and never returns null, so the
                // exception is what skips unknown keys.
                if (UserSportGeneral.class.getDeclaredField(key) == null) continue;
            } catch (NoSuchFieldException e) {
                continue;
            }
            tmpData.put(key, mData.get(key));
            bzContent.put(key, mData.get(key));
        }
        tmpData.put("updated_at",   DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", DateUtils.GetCurServerDate()));
        mUserSportGeneral.Set(new JSONObject(tmpData));
        SharedPreUtils.Save(mContext, SPNAME, UserSportGeneral.class.getName(), mUserSportGeneral.ToJsonString());
        NetMgr.Get(NetMine.class).UpdateUserSportGeneral(bzContent, null, null);
    }

    public void SendGetUserWeekTargetRecord()
    {
        NetMgr.Get(NetMine.class).GetUserWeekTargetRecord(null, OnGetUserWeekTargetRecord, null);
    }

    public void SendUpdateFirstLogin()
    {
        NetMgr.Get(NetMine.class).SendUpdateFirstLogin(null, null, null);
    }

    public void SendGetAliyunSts()
    {
        // lastUpdate is set only on a successful reply, so the request is skipped for 3500 seconds
        // after one.
        if (DateUtils.GetCurServerDate() - AliyunStsData.lastUpdate < 3500 * 1000) { // STS credentials fetched recently are reused
            return;
        }

        NetMgr.Get(NetMine.class).SendGetAliyunSts(null, OnSendGetAliyunSts, null);
    }

    /**
     * The id is sent as "name"; OnGetDeviceVersion matches the reply's name against scanned
     * devices and bound devices.
     */
    public void SendGetDeviceVersion(String hwId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("name", hwId);
        NetMgr.Get(NetMine.class).GetDeviceVersion(bzContent, OnGetDeviceVersion, null);
    }

    /**
     * Only non-null arguments go into the request, so callers can leave any filter out.
     */
    public void SendGetDeviceFlash(String hwId, Integer version, Integer id, Integer type) {
        Map<String, Object> bzContent = new HashMap<>();
        if(hwId !=null){
            bzContent.put("name", hwId);
        }
        if(version !=null) {
            bzContent.put("resVersion", version);
        }
        if(id != null){
            bzContent.put("resId", id);
        }
        if(type != null){
            bzContent.put("resType", type);
        }

        NetMgr.Get(NetMine.class).GetDeviceFlash(bzContent, OnGetDeviceFlash, null);
    }

    /**
     * Reports the finished update by the firmware record id, without a callback.
     */
    public void SendDevUpdateFinish(DeviceUpdateData deviceUpdateData) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", deviceUpdateData.id);
        NetMgr.Get(NetMine.class).DeviceUpdateFinish(bzContent, null, null);
    }

    public void SendGetTag()
    {
        NetMgr.Get(NetMine.class).SendGetTag(null, OnGetTag, null);
    }

    public void SendSetUserTag(UserTag userTag)
    {
        NetMgr.Get(NetMine.class).SendSetUserTag(userTag.ToMap(), OnSetUserTag, null);
    }

    /**
     * The caller's callback gets the logout reply; no state here changes.
     */
    public void SendLogout(NetBase.NetCallBack callBack) {
        NetMgr.Get(NetMine.class).SendAccountLogout(null, callBack, null);
    }

    public void SendWallet() {
        NetMgr.Get(NetMine.class).SendWallet(null, onWallet, null);
    }

    /**
     * Replaces the wallet locally and tells listeners with code 0, without a server call.
     */
    public void changeWallet(Wallet wallet) {
        this.wallet = wallet;
        Map<String, Listener> tmpListeners;
        tmpListeners = new HashMap<>(mListeners);
        for (String key: tmpListeners.keySet())
        {
            Listener listener = tmpListeners.get(key);
            if (listener != null)
            {
                listener.OnWallet(wallet, 0, "");
            }
        }
    }

    /**
     * Requests up to 99 records from the given start; the list replaces walletRecordDataList.
     */
    public void SendWalletRecord(int start) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("start", start);
        data.put("limit", 99);
        NetMgr.Get(NetMine.class).SendWalletRecord(data, onWalletRecord, null);
    }

    /**
     * Appends locally and tells listeners with code 0, without a server call.
     */
    public void addWalletRecord(WalletRecord walletRecord) {
        walletRecordDataList.add(walletRecord);
        Map<String, Listener> tmpListeners;
        tmpListeners = new HashMap<>(mListeners);
        for (String key: tmpListeners.keySet())
        {
            Listener listener = tmpListeners.get(key);
            if (listener != null)
            {
                listener.OnWalletRecord(walletRecordDataList, 0, "");
            }
        }
    }

    /**
     * Source is 1 when the package comes from the school channel and 0 otherwise.
     */
    public void SendOrderGetPay(int fee, int type, int payLevelId, String extraData) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("pay_level_id", payLevelId);
        data.put("channel", type);
        data.put("attach", extraData);
        data.put("fee", fee);
        data.put("source", ChannelUtil.isPackageFromSchool()?1:0);
        NetMgr.Get(NetMine.class).SendGetPayOrder(data, onOrderGetPay, null);
    }

    public void SendWalletConsume(int fee, int payLevelId, String extraData) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("pay_level_id", payLevelId);
        data.put("attach", extraData);
        data.put("fee", fee);
        NetMgr.Get(NetMine.class).SendConsumeWallet(data, onWalletConsume, null);
    }

    /**
     * The reply arrives in OnCheckPayOrder and is passed on without being stored.
     */
    public void SendPayOrderCheck(int tdOrder, int type) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", type);
        data.put("tdOrder", tdOrder);
        NetMgr.Get(NetMine.class).SendCheckPayOrder(data, OnCheckPayOrder, null);
    }

    /**
     * Source is 1 for the school channel package and 0 otherwise; the reply is kept in
     * walletTransfer.
     */
    public void SendWalletTransfer(int fee, int channel) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", channel);
        data.put("fee", fee);
        data.put("source", ChannelUtil.isPackageFromSchool()?1:0);
        NetMgr.Get(NetMine.class).SendTransferWallet(data, OnTransferWallet, null);
    }

    /**
     * pageIndex is sent as the start value, with 20 records per request.
     */
    public void SendTransferWalletRecord(int pageIndex) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("start", pageIndex);
        data.put("limit", 20);
        NetMgr.Get(NetMine.class).SendTransferWalletRecord(data, OnTransferWalletRecord, null);
    }

    /**
     * The reply arrives in OnRedPacketBreak and is passed on without being stored.
     */
    public void SendRedPacketBreak(String tdOrder) {
        HashMap<String, Object> bzContent = new HashMap<>();
        bzContent.put("tdOrder", tdOrder);
        NetMgr.Get(NetMine.class).SendBreakRedPacket(bzContent, OnRedPacketBreak, null);
    }
}
