/*
 * Manages a Bluetooth wearable of device type 2. It logs the device in and binds it, reads its
 * info fields and power level step by step, drives a sync-then-update sequence guarded by
 * 30-second timeouts, and caches step-attitude records from the server and from the device. The
 * Bluetooth callbacks registered in Init either answer at once or push tagged maps onto a shared
 * queue. One static worker thread drains that queue: sport results go to LogicState, and gait
 * results are grouped by day and offset, then handed one at a time to the main thread to merge
 * into the local map. Once a sync-end marker has been drained, the main thread uploads local
 * records latest first, one request per reply, moves any pending update to its DFU step and
 * notifies listeners. Init must run before any call that schedules retries, because mHandler is
 * created there.
 */
package com.ixtetec.ixtetec.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSBind;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSDeviceUpdate;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSSetting;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSSport;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.net.NetState;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The queue is the only member guarded by a lock, synchronizing on itself; the worker posts map
 * changes and listener calls to the main-looper handler instead of making them itself.
 */
public class LogicRunSpirit extends LogicBase {

    private static final String TAG = LogicRunSpirit.class.getSimpleName();
    public static final String SPNAME = LogicRunSpirit.class.getName();

    /**
     * Creates mHandler on the calling thread's looper, so Init must run on a thread with a Looper;
     * every delayed retry and update timeout in this class runs there. Calling Init again replaces
     * the worker thread, as handled below.
     */
    @Override
    public void Init()
    {
        mHandler = new Handler();
        // One timeout shared by both update phases: if the update is still in its sync or DFU step
        // 30 s after arming, it is failed as a start timeout. Handlers that receive a result
        // remove it first so it cannot fire late.
        mSyncTimeout = new Runnable() {
            @Override
            public void run() {
                int step = LogicMgr.Get(LogicMine.class).GetUpdateDevStep();
                if (step == LogicMine.UPDATE_STEP_SYNC || step == LogicMine.UPDATE_STEP_DFU) {
                    LogicMgr.Get(LogicMine.class).updateFail(LogicMine.UPDATE_STATE_START_TIMEOUT, 0, 0);
                }
            }
        };
        // Registers for connection changes under this class name and attaches one callback per
        // numbered device event; the three queueing callbacks attached here are the only producers
        // for mQueueDeviceData.
        BlueToothRunSprite.GetInstance().AddListener(mBluetootheListener, getClass().getName());
        BTRSBind.GetInstance().SetListener(2, OnBind);
        BTRSSetting.GetInstance().SetListener(6, OnSetTimeRequest);
        BTRSDeviceInfo.GetInstance().SetListener(4, OnGetDeviceInfo);
        BTRSDeviceInfo.GetInstance().SetListener(2, OnGetPower);
        BTRSDeviceUpdate.GetInstance().SetListener(2, OnDeviceUpdateRet);
        BTRSSport.GetInstance().SetListener(7, OnSyncDataBegin);
        BTRSSport.GetInstance().SetListener(8, OnSyncDataEnd);
        BTRSSport.GetInstance().SetListener(2, OnSportDataRet);
        BTRSSport.GetInstance().SetListener(18, mOnSportGaitRun);
        BTRSSport.GetInstance().SetListener(19, OnSportGaitRet);
        BTRSSport.GetInstance().SetListener(21, OnSportCtrl);

        // The worker is static, so a second Init interrupts the earlier thread, which leaves at
        // its next wait or sleep through the InterruptedException; only then is the new worker
        // started.
        if (null != sThread) {
            try {
                sThread.interrupt();
                sThread = null;
            } catch (Exception e) {
                e.printStackTrace();
                sThread = null;
            } finally {
                sThread = null;
            }
        }
        sThread =new Thread(){
            @Override
            public void run(){
                // isReq becomes true when a sync-end marker is drained and stays true until the
                // final flush below; stepAttitudeDatas collects gait records by key across queue
                // items, so packets for the same window merge before reaching the main thread.
                boolean isReq = false;
                Map<Long, StepAttitudeData> stepAttitudeDatas = new HashMap<Long, StepAttitudeData>();
                while(true) {
                    Map<String, Object> content;
                    synchronized (mQueueDeviceData) {
                        content = mQueueDeviceData.poll();
                        // The worker blocks only when there is nothing to drain, no flush due and
                        // no gait record waiting; producers wake it with notifyAll. Polling under
                        // the same lock that producers add under keeps the LinkedList consistent.
                        if (null == content && !isReq && stepAttitudeDatas.isEmpty()) {
                            try {
                                mQueueDeviceData.wait();
                            } catch (InterruptedException e) {
                                interrupt();
                                return;
                            }
                            continue;
                        }
                    }
                    if (null != content) {
                        String queueDataType = (String) content.get("queueDataType");
                        // Each queued map carries the two sync flags as they were when the device
                        // event arrived, so parsing sees the state of that moment rather than the
                        // state after later events.
                        boolean isSyncSportData = (Boolean) content.get("isSyncSportData");
                        boolean isUserSyncSportData = (Boolean) content.get("isUserSyncSportData");
                        if (queueDataType == null) {
                            continue;
                        }
                        switch (queueDataType) {
                            case "SportDataRet":
                                LogicMgr.Get(LogicState.class).parseSportDataRet(content, 2, isSyncSportData, isUserSyncSportData);
                                break;
                            case "SportGaitRet":
                                parseStepAttitudeRet(content, isSyncSportData, isUserSyncSportData, stepAttitudeDatas);
                                break;
                            // Only marks the end; the flush happens when the queue is next empty,
                            // and because the queue is FIFO every item queued before the marker
                            // has been parsed by then.
                            case "SyncDataEnd":
                                isReq = true;
                                break;
                        }
                    } else {
                        // One gait record is handed over per loop pass, about every 10 ms, keeping
                        // each merge and file write on the main thread small. A record whose key
                        // already exists locally gets its samples appended and its end flag
                        // overwritten; otherwise the record itself is stored.
                        if (!stepAttitudeDatas.isEmpty()) {
                            Long key = stepAttitudeDatas.keySet().iterator().next();
                            // The key is only used for removal; stepData.date holds the same value
                            // and is what the merge looks up.
                            final StepAttitudeData stepData = stepAttitudeDatas.remove(key);
                            mHandle.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStepAttitudeDataLocal.containsKey(stepData.date)) {
                                        StepAttitudeData data = mStepAttitudeDataLocal.get(stepData.date);
                                        data.isEnd = stepData.isEnd;
                                        for (StepAttitudeData.Data onceData : stepData.GetDatas()) {
                                            data.AddData(onceData);
                                        }
                                    } else {
                                        mStepAttitudeDataLocal.put(stepData.date, stepData);
                                    }
                                    SaveStepAttitudeDataLocal();
                                }
                            });
                        } else {
                            // Reached only with an empty queue, no gait records left and isReq
                            // set, so once per drained sync end; clearing isReq lets the worker go
                            // back to waiting.
                            isReq = false;
                            mHandle.post(new Runnable() {
                                @Override
                                public void run() {
                                    // These run on the main thread after every gait merge posted
                                    // earlier, since a Looper handler runs its posts in order, so
                                    // the upload sees all merged records.
                                    UploadRunSpiritData();
                                    StartUpdateDev(false);
                                    // Listeners are copied before dispatch so a callback may add
                                    // or remove listeners without breaking the iteration; every
                                    // dispatch loop below follows the same pattern.
                                    Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                                    for (String key : tmpListeners.keySet()) {
                                        Listener listener = tmpListeners.get(key);
                                        listener.EndSyncData();
                                    }
                                }
                            });
                        }
                    }
                    // Pacing sleep between passes; an interrupt here also ends the worker.
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        interrupt();
                        return;
                    }
                }
            }
        };
        sThread.start();
    }

    @Override
    public void OnSaveState() {
    }

    @Override
    public void OnLoadState() {
    }

    /**
     * Every callback has an empty default, so subclasses override only the events they need. Codes
     * passed to the network callbacks are 0 for success and -1 for failure; OnBTLogin receives the
     * device's bind result, or -1 when it is missing or the send failed.
     */
    public static abstract class Listener
    {
        public void OnBTLogin(int code) {

        }

        public void OnGetPower(int power) {

        }

        public void BeginSyncData()
        {

        }

        public void EndSyncData()
        {
        }

        public void GetStepAttitudeData(int code, String msg, long dataId)
        {

        }

        /**
         * dataBrief holds the ids received as keys, each mapped to true.
         */
        public void GetStepAttitudeDataBriefRet(int code, String msg, Map<Long, Boolean> dataBrief) {
            
        }

        public void GetStepRet(int code, String msg, long dataId) {

        }

        public void GetStepBriefRet(int code, String msg, Map<Long, Boolean> dataBrief) {

        }
        public void UpdateStepRet(int code, String msg, long dataId) {

        }

        public void UpdateStepAttitudeData(int code, String msg, long id)
        {

        }

        public void OnSportGaitRun(StepAttitudeData.Data data) {

        }

        public void OnSportCtrl(boolean isStart) {

        }
    }

    /**
     * A repeated tag or an already registered listener only logs a warning; the put still happens,
     * so a repeated tag replaces the earlier listener, and the same listener under a new tag is
     * called twice per event.
     */
    public void AddListener(Listener l, String Tag)
    {
        if(mListeners.containsKey(Tag) || mListeners.containsValue(l)){
            LogUtils.w(TAG, "Login Listener repeat:" + Tag);
        }
        mListeners.put(Tag, l);
    }

    /**
     * Removes every entry holding this exact instance, compared by reference, whatever its tag;
     * removing through the iterator avoids ConcurrentModificationException.
     */
    public void RemoveListener(Listener l)
    {
        for(Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();it.hasNext();){
            Map.Entry<String, Listener> entry = it.next();
            if(entry.getValue() == l){
                it.remove();
            }
        }
    }

    /**
     * Ties the login flag to the link state: a disconnect or a new connection clears it, and only
     * a successful bind reply in OnBind sets it again.
     */
    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener(){
        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo dev){

        }

        @Override
        public void OnDisconnect(){
            setDevLogin(false);
            LogicMgr.Get(LogicMine.class).updateDisconnect();
        }

        @Override
        public void OnConnectComplete(int err){
            setDevLogin(false);
        }

        @Override
        public void OnBuletoothEnable(boolean enable){
            // Turning Bluetooth on starts a login only for a bound device; turning it off logs
            // out, which also reports the session time.
            if(enable && IsBindDev()){
                LoginDevice();
            }else if(!enable){
                setDevLogin(false);
            }
        }
    };

    public void SetIsSyncSportData(boolean bTrue) {
        mIsSyncSportData = bTrue;
    }

    public boolean IsSyncSportData() {
        return mIsSyncSportData;
    }

    public void SetIsUserSyncSportData(boolean bTrue) {
        mIsUserSyncSportData = bTrue;
    }

    public boolean IsUserSyncSportData() {
        return mIsUserSyncSportData;
    }

    public boolean GetIsBTLogin() {
        return mIsBTLogin;
    }

    /**
     * Setting true opens a connection session only when none is open, so repeated logins keep the
     * earliest start time. Setting false closes it: the find-phone notification is removed, the
     * session is reported through sendDevLoginTime, and both sync flags are cleared so an
     * interrupted sync no longer counts as running.
     */
    public void setDevLogin(boolean devLogin) {
        LogUtils.d(TAG, "setDevLogin:" + devLogin);
        mIsBTLogin = devLogin;
        if(devLogin){
            if(mLastDevConnectTime == 0)
                mLastDevConnectTime = DateUtils.GetCurServerDate();
        }else{
            NotificationManager notificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NotificationUtil.NOTIFICATION_ID_FIND_PHONE);
            sendDevLoginTime();
            mIsSyncSportData = false;
            mIsUserSyncSportData = false;
        }
    }

    public void SetIsUpdateRunSpirit(boolean bTrue) {
        mIsUpdateRunSpirit = bTrue;
    }

    //获取详细状态数据
    public final StepAttitudeData GetStepAttitudeData(long dataId) {
        // Server ids are looked up in mStepAttitudeData. -1 is logged with a stack trace and
        // answered with null, and other negative ids read the local map. A cache miss returns null
        // at once and sends a request whose result arrives later through
        // Listener.GetStepAttitudeData; no pending set is kept, so each call for a missing id
        // sends again.
        if (dataId == -1) {
            LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
            return null;
        }

        if (dataId < 0) {
            return mStepAttitudeDataLocal.get(dataId);
        }

        StepAttitudeData data = mStepAttitudeData.get(dataId);
        if(null == data) {
            SendGetStepAttitudeData(dataId);
        }

        return data;
    }

    /**
     * Returns the live map, not a copy, ordered by descending id; changing it changes the cache.
     */
    public final Map<Long, StepAttitudeData> GetAllStepAttitudeData() {
        return mStepAttitudeData;
    }

    //获取简要状态数据
    public final StepAttitudeDataBrief GetStepAttitudeDataBrief(long dataId) {
        // Negative ids have no brief and return null. On a miss the id is marked pending before
        // the request, so later calls for it return null without sending again until the reply
        // clears the mark. The id list also goes as extParam in JSON form, for example [42]
        // becomes "[42]", which the reply parses back.
        if (dataId == -1) {
            return null;
        }

        if (dataId < 0) {
            return null;
        }

        StepAttitudeDataBrief data = mStepAttitudeDataBrief.get(dataId);
        if(null == data && false == mStepAttitudeDataBriefRequest.containsKey(dataId)) {
            mStepAttitudeDataBriefRequest.put(dataId, true);
            ArrayList<Long> arr = new ArrayList<Long>();
            arr.add(dataId);
            SendGetStepAttitudeDataBrief(arr, new JSONArray(arr).toString());
        }

        return data;
    }

    public final Map<Long, StepAttitudeDataBrief> GetAllStepAttitudeDataBrief() {
        return mStepAttitudeDataBrief;
    }

    /**
     * Filters the caller's list in place, walking from the end so each removal leaves the indices
     * still to visit unchanged. It drops -1, ids already cached and ids already pending, marks the
     * rest pending and sends them in one request. For example, [5, 7, -1] with 7 cached sends [5]
     * and leaves the caller's list as [5].
     */
    public void RequestStepAttitudeDataBrief(ArrayList<Long> dataId) {
        for (int i = dataId.size() - 1; i >= 0; i--) {
            long id = dataId.get(i);
            if (id == -1) {
                LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
                dataId.remove(i);
            } else if (mStepAttitudeDataBrief.containsKey(id) || mStepAttitudeDataBriefRequest.containsKey(id)) {
                dataId.remove(i);
            } else {
                mStepAttitudeDataBriefRequest.put(id, true);
            }
        }

        if (dataId.size() > 0) {
            SendGetStepAttitudeDataBrief(dataId, new JSONArray(dataId).toString());
        }
    }

    /**
     * The TreeMap iterates from the largest id down, so the file keeps at most the 50 largest ids;
     * the size check runs after each put and stops at exactly 50. The file name must match the one
     * LoadStaticData reads.
     */
    public void SaveStepAttitudeData() {
        Map<String, Map<String, Object>> stepAttitudeData = new HashMap<String, Map<String, Object>>();
        int maxCount = 50;
        for (Map.Entry<Long, StepAttitudeData> entry : mStepAttitudeData.entrySet()) {
            stepAttitudeData.put(String.valueOf(entry.getKey()), entry.getValue().ToMap());
            if (stepAttitudeData.size() >= maxCount) {
                break;
            }
        }
        JSONObject json = new JSONObject(stepAttitudeData);
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicRunSpirit.mStepAttitudeData"), json.toString());
    }

    /**
     * Every local record is written with no cap; these are the device records still waiting for
     * upload.
     */
    public void SaveStepAttitudeDataLocal() {
        Map<String, Map<String, Object>> stepAttitudeDataLocal = new HashMap<String, Map<String, Object>>();
        for (Map.Entry<Long, StepAttitudeData> entry : mStepAttitudeDataLocal.entrySet()) {
            stepAttitudeDataLocal.put(String.valueOf(entry.getKey()), entry.getValue().ToMap());
        }
        JSONObject json = new JSONObject(stepAttitudeDataLocal);
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicRunSpirit.mStepAttitudeDataLocal"), json.toString());
    }

    /**
     * Same 50-largest-id cap and naming rule as SaveStepAttitudeData.
     */
    public void SaveStepAttitudeDataBrief() {
        Map<String, Map<String, Object>> StepAttitudeBrief = new HashMap<String, Map<String, Object>>();
        int maxCount = 50;
        for (Map.Entry<Long, StepAttitudeDataBrief> entry : mStepAttitudeDataBrief.entrySet()) {
            StepAttitudeBrief.put(String.valueOf(entry.getKey()), entry.getValue().ToMap());
            if (StepAttitudeBrief.size() >= maxCount) {
                break;
            }
        }
        JSONObject json = new JSONObject(StepAttitudeBrief);
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicRunSpirit.mStepAttitudeDataBrief"), json.toString());
    }

    /**
     * Static so the worker started by an earlier Init can be found and interrupted.
     */
    private static Thread sThread = null;
    public void SyncHandRingData() {
        // Throttled: a call within 200000 ms (200 s) of the last one returns at once. The time is
        // recorded before sending, so a failed send also starts the wait; a successful send marks
        // the sync as started by the user.
        if (DateUtils.GetCurServerDate() - mLastSyncTime < 200000) {
            return;
        }
        mLastSyncTime = DateUtils.GetCurServerDate();

        BTRSSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
            @Override
            public void back(int result) {
                if (result == 0) {
                    mIsUserSyncSportData = true;
                }
            }
        });
    }

    /**
     * 写入手环连接平台时间
     */
    public void sendDevLoginTime(){
        // Reports the session only if one was started and a type-2 device record exists. Both
        // times go in seconds: a start of 1,700,000 ms and a current time of 2,300,000 ms give
        // date 1700 and timeLen 600. Clearing mLastDevConnectTime afterwards sends each session
        // once, and the next login opens a new one.
        UserDeviceInfo dev = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
        if(mLastDevConnectTime != 0 && dev != null) {
            Map<String, Object> bzContent = new HashMap<String, Object>();
            bzContent.put("date", mLastDevConnectTime / 1000);
            bzContent.put("timeLen", (DateUtils.GetCurServerDate() - mLastDevConnectTime) / 1000);
            bzContent.put("devModel", String.format(Locale.getDefault(), "%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
            bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
            bzContent.put("deviceId", dev.devId);
            bzContent.put("devBT", dev.devBT);
            NetMgr.Get(NetMine.class).SendHandringConnectRecord(bzContent, null, null);
            mLastDevConnectTime = 0;
        }
    }

    private long mLastSyncTime = 0;
    private long mLastDevConnectTime = 0;
    /**
     * Index 1 to 7 of the device info field being requested; 0 or any value outside that range
     * stops GetDeviceInfoFromDevice.
     */
    private int mDeviceStep = 0;
    /**
     * Resends of the current step; reset when a reply arrives or the step moves on.
     */
    private int mDeviceStepRety = 0;
    private boolean mIsBTLogin = false;
    /**
     * mIsSyncSportData follows the device's begin and end sync events; mIsUserSyncSportData is set
     * once this app's own get-data request was sent successfully. Both are copied into each queued
     * event.
     */
    private boolean mIsUserSyncSportData = false;
    private boolean mIsSyncSportData = false;
    /**
     * Set when the first scheduled version check runs; blocks further checks until reset through
     * SetIsUpdateRunSpirit.
     */
    private boolean mIsUpdateRunSpirit = false;
    private Runnable mSyncTimeout = null;
    /**
     * Created in Init on that thread's looper; delayed device-info retries and the update timeout
     * run here.
     */
    private Handler mHandler = null;
    private Map<String, Listener> mListeners = new HashMap<>();
    /**
     * Reversed order, so every TreeMap below iterates from the largest key down and taking the
     * first entry gives the largest key.
     */
    private final Comparator<Long> mDataComparator = new Comparator<Long>() {
        @Override
        public int compare(Long o1, Long o2) {
            return o2.compareTo(o1);
        }
    };
    private Map<Long, StepAttitudeData> mStepAttitudeData = new TreeMap<>(mDataComparator);
    /**
     * Records built from device gait data and not yet uploaded, keyed by local midnight in seconds
     * plus the packet's start offset.
     */
    private Map<Long, StepAttitudeData> mStepAttitudeDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, StepAttitudeDataBrief> mStepAttitudeDataBrief = new TreeMap<>(mDataComparator);
    /**
     * Ids with a brief request in flight, so the same id is not requested again before its reply.
     */
    private Map<Long, Boolean> mStepAttitudeDataBriefRequest = new HashMap<>();
    /**
     * Bound to the main looper; the worker thread posts map updates and listener calls here.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());
    /**
     * Hand-off from the Bluetooth callbacks to the worker; every access synchronizes on this
     * object.
     */
    private final Queue<Map<String, Object>> mQueueDeviceData =  new LinkedList<Map<String, Object>>();

    /**
     * Uploads only the first local record, the one with the largest key; a successful reply calls
     * this again, so records go up one per round trip until the map is empty or a request fails.
     * The key travels as extParam so the reply removes exactly that entry.
     */
    private void UploadRunSpiritData() {
        if (!mStepAttitudeDataLocal.isEmpty()) {
            Map.Entry<Long, StepAttitudeData> entry = mStepAttitudeDataLocal.entrySet().iterator().next();
            Long key = entry.getKey();
            StepAttitudeData data = entry.getValue();
            // dateStr is the record's local calendar day; subtracting its midnight gives the time
            // of day, so a date of midnight plus 28800 s yields time 28800.
            String dateStr = DateUtils.TimeToDate("yyyy-MM-dd", data.date * 1000);
            long date = DateUtils.DateToTime("yyyy-MM-dd", dateStr);
            int time = (int) (data.date - date / 1000);
            StepAttitudeDataBrief dataBrief = new StepAttitudeDataBrief();
            dataBrief.time = time;
            SendUpdateStepAttitude(data, dataBrief, dateStr, key.toString());
        }
    }

    /**
     * Requests the field for mDeviceStep and relies on OnGetDeviceInfo to advance the step.
     * tmpStep keeps the step at send time; if it is unchanged after 5 s, no reply came and the
     * same step is sent again. The post-increment test lets retry counts 0, 1 and 2 resend and
     * moves on at count 3, so each step is tried four times. A failed send retries after 1 s with
     * the same counting.
     */
    public void GetDeviceInfoFromDevice(){
        if(IsBindDev() == false)return;
        final int tmpStep = mDeviceStep;
        if(mDeviceStep >= 1 && mDeviceStep <= 7){
            BTRSDeviceInfo.GetInstance().SendGetDeviceInfo(mDeviceStep, new BlueToothBase.Callback() {
                @Override
                public void back(int result) {
                    if(result == 0){
                        //发送成功等5秒获取返回没有获值下一条信息
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A changed step means a reply arrived and OnGetDeviceInfo already
                                // sent the next request, so this stale check does nothing.
                                if(tmpStep == mDeviceStep){
                                    if(mDeviceStepRety++ > 2){
                                        mDeviceStep++;
                                        mDeviceStepRety = 0;
                                    }
                                    GetDeviceInfoFromDevice();
                                }
                            }
                        }, 5*1000);
                    }else{
                        //如果发送失败等待一段时间后再次发送信息
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mDeviceStepRety++ > 2){
                                    mDeviceStep++;
                                    mDeviceStepRety = 0;
                                }
                                GetDeviceInfoFromDevice();
                            }
                        }, 1*1000);
                    }
                }
            });
        }
    }

    /**
     * Registers a newly bound device. It builds the record from the current bound device info,
     * using id 1 and an empty Bluetooth address when that info is missing, and reads the address
     * from the connected device's scan record when both are present. After storing it, it pushes
     * server time and user profile to the device and starts reading info from step 1.
     */
    private void OnBindDevice(){
        DeviceInfoData dev = LogicMgr.Get(LogicMine.class).GetCurBindDeviceInfoByType(2);
        String bt = "";
        int deviceId = 1;
        BlueToothBase.LeDeviceInfo leDev = BlueToothRunSprite.GetInstance().GetConnectDevice();
        if(dev != null) {
            if (leDev != null)
                bt = BlueToothRunSprite.GetInstance().getMac(leDev.scanRecord, dev);
            deviceId = dev.id;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("devType", LogicMgr.Get(LogicMine.class).GetDeviceInfoData(deviceId).typeId);
            jo.put("devId", deviceId);
            jo.put("devBT", bt);
            jo.put("unBind", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserDeviceInfo info = new UserDeviceInfo(jo);
        LogicMgr.Get(LogicMine.class).SetDeviceInfo(info.devId, info);
        // OnBind sets the login flag again after this returns; that second call keeps the start
        // time recorded here.
        setDevLogin(true);

        UserData user = LogicMgr.Get(LogicMine.class).GetUserData();
        BTRSSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        BTRSSetting.GetInstance().SendSetUserProfile(user.userSex, user.birthday, user.height, user.weight, null);
        mDeviceStep = 1;
        mDeviceStepRety = 0;
        GetDeviceInfoFromDevice();
        LogicMgr.Get(LogicMine.class).UpdateBindDevice(true);
    }

    /**
     * Bound means a type-2 device record exists and is not flagged unbound.
     */
    public boolean IsBindDev(){
        UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
        return info != null && info.unBind == false;
    }

    /**
     * Sets the stored type-2 record to null and persists the change; does nothing when no record
     * exists.
     */
    public void UnBindDev(){
        UserDeviceInfo data = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
        if(data == null)return;
        LogicMgr.Get(LogicMine.class).SetDeviceInfo(data.devId, null);
        LogicMgr.Get(LogicMine.class).UpdateBindDevice(true);
    }

    /**
     * With no bound record the link is dropped instead, and an existing login returns at once. The
     * bind request carries the MD5 of the user id; only a failed send is reported here, as -1 to
     * every listener, while the device's answer arrives in OnBind.
     */
    public void LoginDevice() {
        UserDeviceInfo data = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
        if(data == null || data.unBind){
            BlueToothRunSprite.GetInstance().DisconnectDevice();
            return;
        }
        if(mIsBTLogin){
            return;
        }
        UserData user = LogicMgr.Get(LogicMine.class).GetUserData();
        BTRSBind.GetInstance().SendBind(StringUtil.MD5(String.valueOf(user.userId)), new BlueToothBase.Callback() {
            @Override
            public void back(int result) {
                if(result != 0){
                    Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                    for (String key : tmpListeners.keySet()) {
                        Listener listener = tmpListeners.get(key);
                        listener.OnBTLogin(-1);
                    }
                }
            }
        });
    }

    /**
     * Runs the update in two calls. With begin true and no step yet, it moves to the sync step
     * and, unless a sync is already running, asks the device for its data and arms the 30 s
     * timeout. With begin false, called after each drained sync end, a sync-step update moves to
     * the DFU step, re-arms the timeout and sends the update command. Nothing happens unless the
     * device being updated has type 2.
     */
    public void StartUpdateDev(boolean begin){
        final LogicMine log = LogicMgr.Get(LogicMine.class);
        UserDeviceInfo info = log.GetCurUpdateDeviceInfo();
        if(info == null || info.devType != 2){
            return;
        }
        // Set on every call that passes the type check, whichever branch follows.
        log.SetIsUpdateDev(true);
        if(begin){
            if(log.GetUpdateDevStep() == LogicMine.UPDATE_STEP_NONE){
                log.SetUpdateDevStep(LogicMine.UPDATE_STEP_SYNC);
                if(!mIsSyncSportData){
                    BTRSSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                        @Override
                        public void back(int result) {
                            if(result != 0){
                                log.updateFail(LogicMine.UPDATE_STATE_START_TIMEOUT, 0, 0);
                            }else{
                                mIsUserSyncSportData = true;
                            }
                        }
                    });
                    mHandler.postDelayed(mSyncTimeout, 30000);
                }
                log.updateStateChange(LogicMine.UPDATE_STATE_SYNC);
            }
        }else if(log.GetUpdateDevStep() == LogicMine.UPDATE_STEP_SYNC){
            // The sync timeout is replaced rather than stacked, so from here on only the DFU
            // timeout can fire.
            mHandler.removeCallbacks(mSyncTimeout);
            log.SetUpdateDevStep(LogicMine.UPDATE_STEP_DFU);
            mHandler.postDelayed(mSyncTimeout, 30000);
            BTRSDeviceUpdate.GetInstance().SendUpdate(new BlueToothBase.Callback() {
                @Override
                public void back(int result) {
                    if(result != 0){
                        log.updateFail(LogicMine.UPDATE_STATE_START_TIMEOUT, 0,0);
                        mHandler.removeCallbacks(mSyncTimeout);
                    }
                }
            });
        }
    }

    //蓝牙相关的事件消息响应
    private BTBase.Listener OnBind = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int code = -1;
            if(content.get("ret") != null)
                code = (int) content.get("ret");
            // A missing ret counts as failure (-1). A failed login of the bound device disconnects;
            // while binding, the search screen asks the user and keeps or drops the link itself. A
            // first-time bind registers the device and reads all info from step 1. An already
            // bound device starts at step 4, re-reading only the software revision onward.
            // Listeners hear the code either way.
            if(code == 0){
                if(IsBindDev() == false){
                    OnBindDevice();
                }else{
                    mDeviceStep = 4;
                    GetDeviceInfoFromDevice();
                }
                setDevLogin(true);
            }else if(IsBindDev()){
                BlueToothRunSprite.GetInstance().DisconnectDevice();
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.OnBTLogin(code);
            }
        }
    };

    /**
     * A time request from the device is answered with the current server time.
     */
    private BTBase.Listener OnSetTimeRequest = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            BTRSSetting.GetInstance().SendSetTime(DateUtils.GetCurServerDate(), null);
        }
    };

    private BTBase.Listener OnGetDeviceInfo = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // Stores each returned field under its id and requests the next one, advancing by the
            // id in the reply rather than by the step that was requested. After field 4, a record
            // whose swId is still empty continues to fields 5 to 7; otherwise the chain stops at
            // step 0 and asks for power, as it also does after field 7. Replies are ignored while
            // no bound record exists or the content is empty.
            final LogicMine logicMine = LogicMgr.Get(LogicMine.class);
            final UserDeviceInfo info = logicMine.GetUserDeviceInfoByType(2);
            if(info == null || info.unBind)return;
            int id = (int) content.get("id");
            byte[] code = (byte[]) content.get("content");
            if(code == null || code.length <= 0)return;
            String str = new String(code);
            if(id == 1){
                info.devName = str;
                mDeviceStep = 2;
                GetDeviceInfoFromDevice();
            }else if(id == 2){
                info.mfName = str;
                mDeviceStep = 3;
                GetDeviceInfoFromDevice();
            }else if(id == 3){
                info.devNo = str;
                mDeviceStep = 4;
                GetDeviceInfoFromDevice();
            }else if(id == 4){
                info.swRev = str;
                if(info.swId.equals("")){
                    mDeviceStep = 5;
                    GetDeviceInfoFromDevice();
                }else{
                    mDeviceStep = 0;
                    BTRSDeviceInfo.GetInstance().SendGetPower(null);
                }
            }else if(id == 5){
                info.moduleNum = str;
                mDeviceStep = 6;
                GetDeviceInfoFromDevice();
            }else if(id == 6){
                info.sn = str;
                mDeviceStep = 7;
                GetDeviceInfoFromDevice();
            }else if(id == 7){
                info.swId = str;
                mDeviceStep = 0;
                BTRSDeviceInfo.GetInstance().SendGetPower(null);
            }
            // Any stored field resets the retry count and persists the record.
            mDeviceStepRety = 0;
            logicMine.UpdateBindDevice(true);
        }
    };

    private BTBase.Listener OnGetPower = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // A reading taken while mIsUpdateRunSpirit is false schedules a version check for the
            // stored swId 2 s later, and the task sets the flag when it runs. Every reading is
            // passed on to listeners.
            final LogicMine logicMine = LogicMgr.Get(LogicMine.class);
            final UserDeviceInfo info = logicMine.GetUserDeviceInfoByType(2);
            if(info == null || info.unBind)return;
            info.power = (int) content.get("power");
            if(!mIsUpdateRunSpirit){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsUpdateRunSpirit = true;
                        logicMine.SendGetDeviceVersion(info.swId);
                    }
                }, 2000);
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.OnGetPower(info.power);
            }
        }
    };

    private BTBase.Listener OnDeviceUpdateRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            LogicMine log = LogicMgr.Get(LogicMine.class);
            // Ignored outside the DFU step, so a reply after the update finished or failed has no
            // effect. Code 0 goes on to resetting the device, 1 fails as low power, and any other
            // code fails as a start timeout; the timeout is removed in each case.
            if(log.GetUpdateDevStep() != LogicMine.UPDATE_STEP_DFU)return;

            int code = (int) content.get("code");
            int err = (int) content.get("err");
            mHandler.removeCallbacks(mSyncTimeout);
            if(code == 0){
                log.StartResetDev();
            }else if(code == 1){
                log.updateFail(LogicMine.UPDATE_STATE_POWERLOW, 0,0);
            }else {
                log.updateFail(LogicMine.UPDATE_STATE_START_TIMEOUT, 0,0);
            }
        }
    };

    private BTBase.Listener OnSyncDataBegin = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // Marks the device-side sync as running; while this is set, StartUpdateDev skips its
            // own data request.
            mIsSyncSportData = true;
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.BeginSyncData();
            }
        }
    };

    private BTBase.Listener OnSyncDataEnd = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // The flags are cleared before they are copied in, so the marker always carries false.
            // It goes through the queue so the flush waits for the data sent before it.
            mIsSyncSportData = false;
            mIsUserSyncSportData = false;
            content.put("queueDataType", "SyncDataEnd");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueDeviceData) {
                mQueueDeviceData.add(content);
                mQueueDeviceData.notifyAll();
            }
        }
    };

    private BTBase.Listener OnSportDataRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // Sport results are parsed on the worker, in arrival order together with the gait
            // results.
            content.put("queueDataType", "SportDataRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueDeviceData) {
                mQueueDeviceData.add(content);
                mQueueDeviceData.notifyAll();
            }
        }
    };

    private BTBase.Listener mOnSportGaitRun = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // A live gait sample goes straight to listeners without queueing or saving. It is
            // stamped as the 30 s ending now in server seconds, and its raw fields are scaled the
            // same way as in parseStepAttitudeRet.
            Map<String, Object> data = (Map<String, Object>) content.get("Data");
            StepAttitudeData.Data onceData = new StepAttitudeData.Data();
            long now = DateUtils.GetCurServerDate() / 1000;
            onceData.begin = (int)(now - 30);
            onceData.end = (int)now;
            onceData.type = (int) data.get("Type");
            onceData.stepNum = (int) data.get("Step");
            onceData.burning = (int) data.get("Calory") * 16 / 1000;
            onceData.timeLen = (int) data.get("ActiveTime") * 5;
            onceData.cadence = (int) data.get("Cadence");
            onceData.stride = (int) data.get("Stride") * 2;
            onceData.force = (int) data.get("Force") * 2;
            onceData.stepTime = (int) data.get("StepTime") * 10;
            onceData.stepAngle = ((int) data.get("StepAngle") - 15) * 2;
            onceData.handringAngle = (int) data.get("HandringAngle") * 3;
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.OnSportGaitRun(onceData);
            }
        }
    };

    private BTBase.Listener OnSportGaitRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "SportGaitRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueDeviceData) {
                mQueueDeviceData.add(content);
                mQueueDeviceData.notifyAll();
            }
        }
    };

    private BTBase.Listener OnSportCtrl = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // Open equal to 1 means start; any other value is passed on as false.
            boolean isStart = ((Integer) content.get("Open")) == 1;
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.OnSportCtrl(isStart);
            }
        }
    };

    /**
     * Time is in minutes and becomes an offset in seconds: Time 480 gives 28800. The day comes
     * from Year after 2000, a 1-based Month and Day. Formatting as yyyy-MM-dd and parsing back
     * drops the time of day that Calendar.getInstance kept, leaving local midnight in seconds. The
     * key is midnight plus the offset, so packets for the same window merge into one record in
     * dataBts.
     */
    public void parseStepAttitudeRet(Map<String, Object> content, boolean isSyncSportData, boolean isUserSyncSportData, Map<Long, StepAttitudeData> dataBts) {
        int startOffset = (int) content.get("Time") * 60;
        Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");
        boolean isEnd = (boolean) dateMap.get("Reserve");
        int year = (int) dateMap.get("Year");
        int mon = (int) dateMap.get("Month");
        int day = (int) dateMap.get("Day");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2000 + year);
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long time = calendar.getTimeInMillis();
        String date = DateUtils.TimeToDate("yyyy-MM-dd", time);
        long time1 = DateUtils.DateToTime("yyyy-MM-dd", date) / 1000;
        StepAttitudeData data = dataBts.get(startOffset + time1);
        if (null == data) {
            data = new StepAttitudeData();
            data.date = startOffset + time1;
            dataBts.put(startOffset + time1, data);
        }
        data.isEnd = isEnd ? 1 : 0;
        ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>) content.get("Datas");
        // A packet with no entries still creates the record and updates its end flag.
        if (null == datas ||  datas.isEmpty()) {
            return ;
        }

        // Each entry covers 120 s, starting Offset blocks after the start offset: Offset 3 with
        // Time 480 gives 28800 + 360 = 29160 to 29280 seconds after midnight. Scaling uses integer
        // arithmetic, for example Calory 500 gives 500 * 16 / 1000 = 8, and StepAngle 20 gives (20
        // - 15) * 2 = 10.
        for (Map<String, Object> data1 : datas) {
            StepAttitudeData.Data onceData = new StepAttitudeData.Data();
            onceData.begin = (int) data1.get("Offset") * 120 + startOffset;
            onceData.end = onceData.begin + 120;
            onceData.type = (int) data1.get("Type");
            onceData.stepNum = (int) data1.get("Step");
            onceData.burning = (int) data1.get("Calory") * 16 / 1000;
            onceData.timeLen = (int) data1.get("ActiveTime") * 5;
            onceData.cadence = (int) data1.get("Cadence");
            onceData.stride = (int) data1.get("Stride") * 2;
            onceData.force = (int) data1.get("Force") * 2;
            onceData.stepTime = (int) data1.get("StepTime") * 10;
            onceData.stepAngle = ((int) data1.get("StepAngle") - 15) * 2;
            onceData.handringAngle = (int) data1.get("HandringAngle") * 3;
            data.AddData(onceData);
        }
    }

    private NetBase.NetCallBack OnGetStepAttitudeData = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // code stays -1 when the body is missing, the server code is not 0, the JSON fails to
            // parse or the record has dataId -1; only a valid record is cached. The cache is saved
            // and listeners are told in every case, with dataId -1 on failure.
            long dataId = -1;
            String msg = "";
            int code = -1;
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    StepAttitudeData data = new StepAttitudeData(obj);
                    if(data.dataId != -1) {
                        dataId = data.dataId;
                        mStepAttitudeData.put(data.dataId, data);
                    }else {
                        code = -1;
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStepAttitudeData error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            SaveStepAttitudeData();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.GetStepAttitudeData(code, msg, dataId);
            }
        }
    };

    private NetBase.NetCallBack OnGetStepAttitudeDataBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // Pending marks are cleared for every id sent, read back from extParam, before the
            // body is checked, so a failed request lets those ids be asked for again. The result
            // is 0 only if at least one brief with a valid id was parsed; array items that are not
            // objects or have id -1 are skipped.
            Map<Long, Boolean> dataId = new HashMap<>();
            String msg = "";
            int code = -1;
            try {
                JSONArray extParams = new JSONArray(extParam);
                int countExt = extParams.length();
                for (int i = 0;i < countExt;++i) {
                    long id = extParams.optLong(i);
                    if(true == mStepAttitudeDataBriefRequest.containsKey(id)) {
                        mStepAttitudeDataBriefRequest.remove(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            if(body != null && body.code == 0){

                code = body.code;
                msg = body.msg;
                try {
                    JSONArray objArr = new JSONArray(body.bizContent);
                    {
                        int count = objArr.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (null == obj) {
                                continue;
                            }
                            StepAttitudeDataBrief data = new StepAttitudeDataBrief(obj);
                            if (data.id != -1) {
                                dataId.put(data.id, true);
                                mStepAttitudeDataBrief.put(data.id, data);
                            }
                        }
                    }
                    if (dataId.isEmpty()) {
                        code = -1;
                    }
                    
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGeStepAttitudeDataBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            SaveStepAttitudeDataBrief();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.GetStepAttitudeDataBriefRet(code, msg, dataId);
            }
        }
    };

    private NetBase.NetCallBack OnUpdateStepAttitudeData = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // On success the uploaded local entry named by extParam is removed and saved before
            // the returned record and brief are cached, and any day totals go to LogicMine. When
            // either object is missing the method returns early, with no save, no next upload and
            // no listener call. A final code of 0 uploads the next local record.
            long dataId = -1;
            String msg = "";
            int code = -1;
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    JSONObject dataObj = obj.optJSONObject("stepAttitude");
                    JSONObject databriefObj = obj.optJSONObject("stepAttitudeBrief");
                    if (null == dataObj || null == databriefObj) {
                        return;
                    }
                    mStepAttitudeDataLocal.remove(Long.valueOf(extParam));
                    SaveStepAttitudeDataLocal();

                    StepAttitudeDataBrief dataBrief = new StepAttitudeDataBrief(databriefObj);
                    StepAttitudeData data = new StepAttitudeData(dataObj);
                    if (data.dataId != -1 && dataBrief.id != -1) {
                        dataId = dataBrief.id;
                        mStepAttitudeDataBrief.put(dataBrief.id, dataBrief);
                        mStepAttitudeData.put(data.dataId, data);
                    } else {
                        code = -1;
                    }
                    JSONObject alldataObj = obj.optJSONObject("todayAllData");
                    if (alldataObj != null) {
                        AllData allData = new AllData(alldataObj);
                        LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnUpdateStepAttitudeData error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            if(code == 0) {
                UploadRunSpiritData();
            }
            SaveStepAttitudeData();
            SaveStepAttitudeDataBrief();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                listener.UpdateStepAttitudeData(code, msg, dataId);
            }
        }
    };

    //网络请求
    public void SendGetStepAttitudeData(long dataId){
        // No pending mark is kept for full records; the reply arrives in OnGetStepAttitudeData.
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", dataId);

        NetMgr.Get(NetState.class).GetStepAttitudeData(bzContent, OnGetStepAttitudeData, null);
    }

    public void SendGetStepAttitudeDataBrief(ArrayList<Long> dataId, String extParam){
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("id", dataId);

        // OnGetStepAttitudeDataBrief reads its extParam as this JSON id list to clear the pending
        // marks.
        NetMgr.Get(NetState.class).GetStepAttitudeBrief(bzContent, OnGetStepAttitudeDataBrief, extParam);
    }

    /**
     * A null or empty date sends nothing and removes the local entry keyed by dataBrief.dataId.
     * Otherwise the body is the brief's map with a negative id left out, plus the full record, its
     * end flag and the date. extParam, the local key as a string, lets the reply remove that
     * entry.
     */
    public void SendUpdateStepAttitude(StepAttitudeData data, StepAttitudeDataBrief dataBrief, String date, String extParam){
        if (null == date || date.equals("")) {
            mStepAttitudeDataLocal.remove(Long.valueOf(dataBrief.dataId));
            return;
        }
        Map<String, Object> bzContent = dataBrief.ToMap();
        if(dataBrief.id < 0 && bzContent.containsKey("id")) {
            bzContent.remove("id");
        }
        bzContent.put("stepAttitudeDatas", data.ToMap());
        bzContent.put("isEnd", data.isEnd);
        bzContent.put("date", date);

        NetMgr.Get(NetState.class).UpdateStepAttitude(bzContent, OnUpdateStepAttitudeData, extParam);
    }

    /**
     * Reads the three files written by the Save methods, under the same MD5 names, into maps that
     * are cleared first, so a missing file leaves its map empty. Keys are the decimal ids written
     * by String.valueOf. Entries that are not JSON objects are skipped, and a JSONException ends
     * that file's loading while keeping the entries already added.
     */
    public void LoadStaticData(){
        String fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicRunSpirit.mStepAttitudeData"));
        mStepAttitudeData.clear();
        if(fileCon != null) {
            try {
                JSONObject obj = new JSONObject(fileCon);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONObject o = obj.optJSONObject(k);
                    if (o == null) {
                        continue;
                    }
                    mStepAttitudeData.put(Long.valueOf(k), new StepAttitudeData(o));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicRunSpirit.mStepAttitudeDataLocal"));
        mStepAttitudeDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject obj = new JSONObject(fileCon);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONObject o = obj.optJSONObject(k);
                    if (o == null) {
                        continue;
                    }
                    mStepAttitudeDataLocal.put(Long.valueOf(k), new StepAttitudeData(o));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicRunSpirit.mStepAttitudeDataBrief"));
        mStepAttitudeDataBrief.clear();
        if(fileCon != null) {
            try {
                JSONObject obj = new JSONObject(fileCon);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONObject o = obj.optJSONObject(k);
                    if (o == null) {
                        continue;
                    }
                    mStepAttitudeDataBrief.put(Long.valueOf(k), new StepAttitudeDataBrief(o));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
