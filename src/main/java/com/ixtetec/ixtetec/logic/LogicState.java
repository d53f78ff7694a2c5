/*
 * Keeps the app's step, sleep, heart-rate, temperature, activity, weight and band free-sport
 * records in memory and in one file per collection, fed by the Bluetooth band, the phone's step
 * detector and the server. Band and detector callbacks only tag each report and queue it. One
 * worker thread started in Init decodes the reports into per-day records and posts the merges to
 * the main looper. Records not yet uploaded live in Local maps under negative ids, and
 * UploadStateData sends one at a time, with each update callback starting the next. Getters serve
 * cached server records; on a miss they start a fetch whose callback caches the result, saves it
 * and notifies every Listener.
 */
package com.ixtetec.ixtetec.logic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.data.ActivityData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepTipData;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.StepStatisticData;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.logic.data.WeightStatisticData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetState;
import com.ixtetec.ixtetec.other.sensor.AppStepDetector;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init, OnSaveState and OnLoadState override LogicBase hooks, and mContext comes from that base
 * class; every file and preference call here uses it. Network results and sync events leave this
 * class only through the Listener instances registered with AddListener.
 */
public class LogicState extends LogicBase {
    private final static String TAG = LogicState.class.getSimpleName();
    /**
     * Preference file name for the two "already fetched" flags. It is the full class name, so Init
     * reads back what OnGetWeight and OnGetStatisticStep saved under it.
     */
    public final static String SPNAME = LogicState.class.getName();

    /**
     * Static, so it outlives one instance. Each Init call interrupts the worker left by an earlier
     * call before it starts its own, so the earlier worker leaves its wait or sleep and ends.
     */
    private static Thread sThread = null;
    /**
     * Reverses the natural order, so every TreeMap built with it iterates from the largest key
     * down. Server ids come largest first, and local ids -2, -3, -4 come as -2, -3, -4. The first
     * key is the one UploadStateData sends next. The last key minus one is the next free local id,
     * -5 in this example.
     */
    private Comparator<Long> mDataComparator = (Comparator<Long>) (o1, o2) -> o2.compareTo(o1);
    private AppStepDetector mAppStepDetector;
    /**
     * Keyed by the tag given to AddListener. Each notification copies this map first, so a
     * listener can add or remove listeners while it is being called without breaking the loop.
     */
    private Map<String, Listener> mListeners = new HashMap<String, Listener>();

    // 体重数据
    private boolean mIsGetWeight = false;
    /**
     * Built once by GetWeightStatistic and reused after that; null means the asset has not been
     * read yet.
     */
    private WeightStatisticData mWeightSta = null;
    /**
     * Weight records as loaded from the server or the file. OnUpdateWeight swaps in a record with
     * the same date at its index or puts a new one at index 0. OnDeleteWeight drops the first
     * record with the date.
     */
    private ArrayList<WeightData> mUserWeightData = new ArrayList<WeightData>();
    // 心率
    private Map<Long, HeartRateData> mHeartRateData = new TreeMap<Long, HeartRateData>(mDataComparator);
    private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<Long, HeartRateData>(mDataComparator);
    private Map<Long, HeartRateDataBrief> mHeartRateDataBrief = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
    private Map<Long, HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
    /**
     * Brief ids whose fetch is in flight. Brief getters and the Request methods skip these ids.
     * The brief callback removes the ids listed in its extParam whatever the reply was, so a
     * failed fetch can be asked for again.
     */
    private Map<Long, Boolean> mHeartRateRequest = new HashMap<>();

    // 体温
    private Map<Long, TemperatureData> mTemperatureData = new TreeMap<Long, TemperatureData>(mDataComparator);
    private Map<Long, TemperatureData> mTemperatureDataLocal = new TreeMap<Long, TemperatureData>(mDataComparator);
    private Map<Long, TemperatureDataBrief> mTemperatureDataBrief = new TreeMap<Long, TemperatureDataBrief>(mDataComparator);
    private Map<Long, TemperatureDataBrief> mTemperatureDataBriefLocal = new TreeMap<Long, TemperatureDataBrief>(mDataComparator);
    private Map<Long, Boolean> mTemperatureRequest = new HashMap<>();

    // 步数
    private boolean mIsGetStatisticStep = false;
    /**
     * Step distribution tables read from the statistic/step.tdt asset by GetStepPercent. While the
     * list is empty, each call reads the asset again.
     */
    private ArrayList<StepStatisticData> mStepSta = new ArrayList<StepStatisticData>();
    private Map<Long, StepData> mStepData = new TreeMap<Long, StepData>(mDataComparator);
    private Map<Long, StepData> mStepDataLocal = new TreeMap<Long, StepData>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBrief = new TreeMap<Long, StepDataBrief>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBriefLocal = new TreeMap<Long, StepDataBrief>(mDataComparator);
    private Map<Long, Boolean> mStepDataBriefRequest = new HashMap<>();
    /**
     * LoadStaticData replaces this with a new instance. A reference taken earlier from
     * GetStepDataStatistic therefore stops seeing the values loaded or set after the reload.
     */
    private StepDataStatistic mStepDataStatistic = new StepDataStatistic();

    // 睡眠
    private Map<Long, SleepData> mSleepData = new TreeMap<Long, SleepData>(mDataComparator);
    private Map<Long, SleepData> mSleepDataLocal = new TreeMap<Long, SleepData>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBrief = new TreeMap<Long, SleepDataBrief>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBriefLocal = new TreeMap<Long, SleepDataBrief>(mDataComparator);
    private Map<Long, Boolean> mSleepDataBriefRequest = new HashMap<>();

    // 用户行为
    private Map<Long, UserActionData> mActionData = new TreeMap<Long, UserActionData>(mDataComparator);
    private Map<Long, UserActionData> mActionDataLocal = new TreeMap<Long, UserActionData>(mDataComparator);
    /**
     * Action details have no brief maps. This map holds the detail ids being fetched by GetAction,
     * and OnGetAction clears them using its extParam.
     */
    private Map<Long, Boolean> mActionDataRequest = new HashMap<>();

    // 手环
    private Map<Long, HandringSportFreeData> mHandringSportFreeData = new TreeMap<Long, HandringSportFreeData>(mDataComparator);
    private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<Long, HandringSportFreeData>(mDataComparator);
    private Map<Long, HandringSportFreeDataBrief> mHandringSportFreeDataBrief = new TreeMap<Long, HandringSportFreeDataBrief>(mDataComparator);
    /**
     * Free sport has no Local brief map. UploadStateData builds a fresh brief for each upload, and
     * GetHandringSportFreeDataBrief returns null for any negative id.
     */
    private Map<Long, Boolean> mHandringSportFreeDataBriefRequest = new HashMap<>();

    // 活动列表
    private ArrayList<ActivityData> mActivities = new ArrayList<>();
    /**
     * OnSyncDataEnd clears this flag. A band action report queued while it is false gets
     * isAutoSync 1 in parseActionDataRet; one queued while it is true gets 0.
     */
    private boolean mIsUserSyncSportData = false; // 是否用户手动同步数据

    /**
     * True between the band's sync-begin and sync-end events. A disconnect while it is true makes
     * mBluetootheListener create the end event. Each queued report carries the value this flag had
     * when the report was queued, not when the worker handles it.
     */
    private boolean mIsSyncSportData = false;
    private ActivityData mWaitBindActivity = null;  //本次活动匹配数据
    private boolean mIsShowActivtyDialog = false;
    /**
     * Runs on the main looper. The merges of decoded band and detector data into the shared maps
     * are posted here, so they run on the main thread while the worker thread only decodes.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());

    //数据处理
    private final Queue<Map<String, Object>> mQueueHandringData = new LinkedList<Map<String, Object>>();
    /**
     * Uses natural ascending order, unlike the other TreeMaps. Keys are the start of a day in
     * seconds, so UploadStateData sends the earliest day first.
     */
    private Map<Long, HandringActionData> mHandringActionData = new TreeMap<Long, HandringActionData>();

    //上传的数据
    private boolean mIsUploadData = false;

    /**
     * The begin notification is sent at once on the calling thread rather than queued behind
     * reports; the flag it sets is copied into every report queued afterwards.
     */
    private BTBase.Listener OnSyncDataBegin = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            mIsSyncSportData = true;
            // The copy lets a listener register or unregister listeners from inside BeginSyncData
            // without breaking the iteration; the same copy appears before every notification loop
            // here.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).BeginSyncData();
        }
    };
    /**
     * Clears both sync flags before queuing, so the SyncDataEnd item itself carries false. Because
     * it is queued and not acted on here, the worker reaches it only after every report queued
     * before it. The end-of-sync work is then posted once no queue item, complete action pair or
     * free-sport record is left.
     */
    private BTBase.Listener OnSyncDataEnd = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            mIsSyncSportData = false;
            mIsUserSyncSportData = false;
            content.put("queueDataType", "SyncDataEnd");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };
    //运动数据获取
    private BTBase.Listener OnSportDataRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "SportDataRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    //自由活动数据
    private BTBase.Listener OnSportFreeRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "SportFreeRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    //当天运动数据
    private BTBase.Listener OnTodaySportData = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "TodaySportData");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    //睡眠数据
    private BTBase.Listener OnSleepDataRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "SleepDataRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    //睡眠设置数据
    private BTBase.Listener OnSleepSettingRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "SleepSettingRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    // 心率数据
    private BTBase.Listener OnHeartRateDataRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "HeartRateDataRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    // 体温数据
    private BTBase.Listener OnTemperatureDataRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "TemperatureDataRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    private BTBase.Listener OnActionDataRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            content.put("queueDataType", "ActionDataRet");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            synchronized (mQueueHandringData) {
                mQueueHandringData.add(content);
                mQueueHandringData.notifyAll();
            }
        }
    };

    /**
     * Not queued: the State and HeartRate values go to every listener at once, on the calling
     * thread. Both keys must hold Integer values, because they are unboxed straight into ints.
     */
    private BTBase.Listener OnGetHeartRateOnceRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int state = (int) content.get("State");
            int HeartRate = (int) content.get("HeartRate");

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetHeartRateOnce(state, HeartRate);
            }
        }
    };

    /**
     * code stays -1 unless the server answered 0 and the record has a valid dataId. The cache is
     * saved and listeners get GetHeartRateRet in every case, with id -1 on failure.
     */
    private NetBase.NetCallBack OnGetHeartRate = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            long id = -1;
            String msg = "";
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    HeartRateData data = new HeartRateData(obj);
                    if (data.dataId != -1) {
                        id = data.dataId;
                        mHeartRateData.put(data.dataId, data);
                    } else
                        code = -1;
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetHeartRate error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            SaveHeartRateData();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetHeartRateRet(code, msg, id);
            }
        }
    };

    private NetBase.NetCallBack OnGetHeartRateBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            Map<Long, Boolean> ids = new HashMap<>();
            String msg = "";
            try {
                // extParam is the JSON array of ids built by the request that started this fetch.
                // Their in-flight markers are cleared before the reply is looked at, so a failed
                // fetch can be issued again later.
                JSONArray extParams = new JSONArray(extParam);
                int len = extParams.length();
                for (int i = 0; i < len; ++i) {
                    long id = extParams.optLong(i);
                    if (mHeartRateRequest.containsKey(id))
                        mHeartRateRequest.remove(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int len = objArr.length();
                    for (int i = 0; i < len; ++i) {
                        final JSONObject bizObj = objArr.optJSONObject(i);
                        if (null != bizObj) {
                            final HeartRateDataBrief data = new HeartRateDataBrief(bizObj);
                            if (data.id != -1) {
                                ids.put(data.id, true);
                                mHeartRateDataBrief.put(data.id, data);
                            }
                        }
                    }
                    // A reply that parses but holds no brief with a valid id, such as an empty
                    // array, is reported as failure (-1) even though the server returned 0.
                    if (ids.isEmpty())
                        code = -1;
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetHeartRate error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            // Saved whether or not the reply was good; the file holds at most 50 briefs, cut as
            // described at SaveHeartRateDataBrief's loop.
            SaveHeartRateDataBrief();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetHeartRateBriefRet(code, msg, ids);
            }
        }
    };

    private NetBase.NetCallBack OnGetTemperature = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            long id = -1;
            String msg = "";
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    TemperatureData data = new TemperatureData(obj);
                    if (data.dataId != -1) {
                        mTemperatureData.put(data.dataId, data);
                        id = data.dataId;
                    } else
                        code = -1;
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetTemperature error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            saveTemperatureData();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetTemperatureRet(code, msg, id);
            }
        }
    };
    private NetBase.NetCallBack OnGetTemperatureBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            Map<Long, Boolean> ids = new HashMap<>();
            String msg = "";
            try {
                JSONArray extParams = new JSONArray(extParam);
                int len = extParams.length();
                for (int i = 0; i < len; ++i) {
                    long id = extParams.optLong(i);
                    if (mTemperatureRequest.containsKey(id))
                        mTemperatureRequest.remove(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int len = objArr.length();
                    for (int i = 0; i < len; ++i) {
                        final JSONObject bizObj = objArr.optJSONObject(i);
                        if (null != bizObj) {
                            final TemperatureDataBrief dataBrief = new TemperatureDataBrief(bizObj);
                            if (dataBrief.id != -1) {
                                ids.put(dataBrief.id, true);
                                mTemperatureDataBrief.put(dataBrief.id, dataBrief);
                            }
                        }
                    }
                    if (ids.isEmpty())
                        code = -1;
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetTemperatureBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            saveTemperatureDataBrief();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetTemperatureBriefRet(code, msg, ids);
            }
        }
    };

    /**
     * Reply to an upload started by UploadStateData, whose extParam is the local brief id as a
     * decimal string. A reply missing heartRate or heartRateBrief is treated as a parse failure
     * before anything is removed, so the local pair stays for a later upload pass. Otherwise the
     * local pair is removed and the server's pair is stored.
     */
    private NetBase.NetCallBack OnUpdateHeartRate = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {

            int code = -1;
            long id = -1;
            String msg = "";
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    JSONObject dataObj = obj.optJSONObject("heartRate");
                    JSONObject databriefObj = obj.optJSONObject("heartRateBrief");
                    if (dataObj == null || databriefObj == null)
                        throw new JSONException("heartRate or heartRateBrief missing");
                    if (extParam != null) {
                        // Long.valueOf turns the id back into a number, so "-3" gives -3. The
                        // removed brief's dataId then finds its detail, and both Local files are
                        // rewritten at once.
                        HeartRateDataBrief dataBriefLocal = mHeartRateDataBriefLocal.remove(Long.valueOf(extParam));
                        if (dataBriefLocal != null)
                            mHeartRateDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                        SaveHeartRateDataLocal();
                        SaveHeartRateDataBriefLocal();
                    }
                    HeartRateData data = new HeartRateData(dataObj);
                    HeartRateDataBrief dataBrief = new HeartRateDataBrief(databriefObj);
                    if (data.dataId != -1 && dataBrief.id != -1) {
                        id = dataBrief.id;
                        mHeartRateData.put(data.dataId, data);
                        mHeartRateDataBrief.put(dataBrief.id, dataBrief);
                    } else
                        code = -1;

                    // When the reply also carries today's summary, it is handed to
                    // LogicMine.UpdateAllData.
                    JSONObject alldataObj = obj.optJSONObject("todayAllData");
                    if (alldataObj != null) {
                        AllData allData = new AllData(alldataObj);
                        LogicMine logicMine = LogicMgr.Get(LogicMine.class);
                        logicMine.UpdateAllData(allData);
                    }

                } catch (JSONException | NumberFormatException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnUpdateHeartRate error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            // Ends this upload. On success, UploadStateData sends the next pending record, so
            // uploads chain one at a time. On failure nothing more is sent until UploadStateData
            // is called again, for instance by the end-of-sync work.
            mIsUploadData = false;
            if (code == 0) {
                UploadStateData();
            }
            SaveHeartRateData();
            SaveHeartRateDataBrief();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).UpdateHeartRateRet(code, msg, id);
            }
        }
    };

    //---------------------------------------------------------------------------------------
    //体温
    //更新个人数据
    private NetBase.NetCallBack OnUpdateTemperature = new NetBase.NetCallBack(){
        // Same flow as OnUpdateHeartRate, using the "temperatures" and "temperatureBrief" objects.
        // It also catches the NumberFormatException that Long.valueOf throws when extParam is not
        // a number, and reports that as failure.
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            long id = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        JSONObject dataObj = obj.optJSONObject("temperatures");
                        JSONObject databriefObj = obj.optJSONObject("temperatureBrief");
                        if(dataObj == null || databriefObj == null) throw new JSONException("temperatures or temperatureBrief missing");

                        if (extParam != null) {
                            TemperatureDataBrief dataBriefLocal = mTemperatureDataBriefLocal.remove(Long.valueOf(extParam));
                            if (dataBriefLocal != null) {
                                mTemperatureDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                            }
                            saveTemperatureDataLocal();
                            saveTemperatureDataBriefLocal();
                        }

                        TemperatureData data = new TemperatureData(dataObj);
                        TemperatureDataBrief dataBrief = new TemperatureDataBrief(databriefObj);
                        if(data.dataId != -1 && dataBrief.id != -1){
                            id = dataBrief.id;
                            mTemperatureData.put(data.dataId, data);
                            mTemperatureDataBrief.put(dataBrief.id, dataBrief);
                        }else{
                            code = -1;
                        }

                        JSONObject alldataObj = obj.optJSONObject("todayAllData");
                        if(alldataObj != null) {
                            AllData allData = new AllData(alldataObj);
                            LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
                        }

                    } catch (JSONException | NumberFormatException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnUpdateTemperature error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            mIsUploadData = false;
            if(code == 0){
                UploadStateData();
            }
            saveTemperatureData();
            saveTemperatureDataBrief();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).UpdateTemperatureRet(code, msg, id);
            }
        }
    };
    //---------------------------------------------------------------------------------------
    //睡眠
    //获得睡眠
    private NetBase.NetCallBack OnGetSleep = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            long id = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        SleepData data = new SleepData(obj);
                        if(data.dataId != -1){
                            id = data.dataId;
                            mSleepData.put(data.dataId, data);
                        }else{
                            code = -1;
                        }



                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSleep error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            SaveSleepData();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).GetSleepRet(code, msg, id);
            }
        }
    };
    //获得睡眠概览
    private NetBase.NetCallBack OnGetSleepBrief = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            Map<Long, Boolean> ids = new HashMap<>();
            String msg = "";

            try {
                JSONArray extParams = new JSONArray(extParam);
                int len = extParams.length();
                for(int i = 0; i < len; i++){
                    long id = extParams.optLong(i);
                    if(mSleepDataBriefRequest.containsKey(id))
                        mSleepDataBriefRequest.remove(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int len = objArr.length();
                        for(int i = 0; i < len; i++){
                            JSONObject bizObj = objArr.optJSONObject(i);
                            if(bizObj != null){
                                SleepDataBrief dataBrief = new SleepDataBrief(bizObj);
                                if(dataBrief.id != -1){
                                    ids.put(dataBrief.id, true);
                                    mSleepDataBrief.put(dataBrief.id, dataBrief);
                                }
                            }
                        }

                        if(ids.isEmpty())
                            code = -1;
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSleepBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            SaveSleepDataBrief();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).GetSleepBriefRet(code, msg, ids);
            }
        }
    };
    //更新睡眠数据
    private NetBase.NetCallBack OnUpdateSleep = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            long id = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        JSONObject dataObj = obj.optJSONObject("sleep");
                        JSONObject databriefObj = obj.optJSONObject("sleepBrief");
                        if(dataObj == null || databriefObj == null) throw new JSONException("sleep or sleepBrief missing");

                        // As in the temperature and step callbacks, the local copies are dropped
                        // only once both sleep objects are present.
                        if (extParam != null) {
                            SleepDataBrief dataBriefLocal = mSleepDataBriefLocal.remove(Long.valueOf(extParam));
                            if (dataBriefLocal != null) {
                                mSleepDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                            }
                            SaveSleepDataLocal();
                            SaveSleepDataBriefLocal();
                        }

                        SleepDataBrief dataBrief = new SleepDataBrief(databriefObj);
                        SleepData data = new SleepData(dataObj);
                        if(data.dataId != -1 && dataBrief.id != -1){
                            id = dataBrief.id;
                            mSleepDataBrief.put(dataBrief.id, dataBrief);
                            mSleepData.put(data.dataId, data);
                        }else{
                            code = -1;
                        }

                        JSONObject alldataObj = obj.optJSONObject("todayAllData");
                        if(alldataObj != null) {
                            AllData allData = new AllData(alldataObj);
                            LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
                        }

                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnUpdateSleep error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            mIsUploadData = false;
            if(code == 0){
                UploadStateData();
            }

            SaveSleepData();
            SaveSleepDataBrief();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).UpdateSleepRet(code, msg, id);
            }
        }
    };
    //---------------------------------------------------------------------------------------
    //步数
    //获得步数
    private NetBase.NetCallBack OnGetStep = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            long id = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        StepData data = new StepData(obj);
                        if(data.dataId != -1){
                            id = data.dataId;
                            mStepData.put(data.dataId, data);
                        }else{
                            code = -1;
                        }



                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetStep error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            SaveStepData();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).GetStepRet(code, msg, id);
            }
        }
    };
    //获得步数概览
    private NetBase.NetCallBack OnGetStepBrief = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            Map<Long, Boolean> ids = new HashMap<>();
            String msg = "";

            try {
                JSONArray extParams = new JSONArray(extParam);
                int len = extParams.length();
                for(int i = 0; i < len; i++){
                    long id = extParams.optLong(i);
                    if(mStepDataBriefRequest.containsKey(id))
                        mStepDataBriefRequest.remove(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int len = objArr.length();
                        for(int i = 0; i < len; i++){
                            JSONObject bizObj = objArr.optJSONObject(i);
                            if(bizObj != null){
                                StepDataBrief dataBrief = new StepDataBrief(bizObj);
                                if(dataBrief.id != -1){
                                    ids.put(dataBrief.id, true);
                                    mStepDataBrief.put(dataBrief.id, dataBrief);
                                }
                            }
                        }
                        if(ids.isEmpty())
                            code = -1;
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetStepBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            SaveStepDataBrief();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).GetStepBriefRet(code, msg, ids);
            }
        }
    };
    //更新步数
    private NetBase.NetCallBack OnUpdateStep = new NetBase.NetCallBack(){
        // Same flow as the other update callbacks, and a good reply may also carry the step
        // statistic. Each listener therefore gets both UpdateStepRet and UpdateStatisticStepRet,
        // and the statistic file is saved. extParam must hold the local brief id that
        // UploadStateData passes.
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            long id = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        JSONObject dataObj = obj.optJSONObject("step");
                        JSONObject databriefObj = obj.optJSONObject("stepBrief");
                        if(dataObj == null || databriefObj == null) throw new JSONException("step or stepBrief missing");

                        StepDataBrief dataBriefLocal = mStepDataBriefLocal.remove(Long.valueOf(extParam));
                        if(dataBriefLocal != null){
                            mStepDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                        }
                        SaveStepDataLocal();
                        SaveStepDataBriefLocal();

                        StepDataBrief dataBrief = new StepDataBrief(databriefObj);
                        StepData data = new StepData(dataObj);
                        if(data.dataId != -1 && dataBrief.id != -1){
                            id = dataBrief.id;
                            mStepDataBrief.put(dataBrief.id, dataBrief);
                            mStepData.put(data.dataId, data);
                        }else{
                            code = -1;
                        }

                        JSONObject alldataObj = obj.optJSONObject("todayAllData");
                        if(alldataObj != null) {
                            AllData allData = new AllData(alldataObj);
                            LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
                        }

                        JSONObject staObj = obj.optJSONObject("statistic");
                        if(staObj != null) {
                            mStepDataStatistic.Set(staObj);
                        }

                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnUpdateStep error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            mIsUploadData = false;
            if(code == 0){
                UploadStateData();
            }

            SaveStepData();
            SaveStepDataBrief();
            SaveStepDataStatistic();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).UpdateStepRet(code, msg, id);
                tmpListeners.get(key).UpdateStatisticStepRet(code, msg);
            }
        }
    };
    //获得统计步数
    private NetBase.NetCallBack OnGetStatisticStep = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;
                    // When the body is the text "null", the method returns here. Nothing is saved,
                    // the fetched flag stays as it was, and listeners get no
                    // UpdateStatisticStepRet.
                    if(body.bizContent.equals("null"))
                        return;

                    // The flag is stored in preferences under SPNAME, so Init reads it back after
                    // a restart; GetIsGetStatisticStep exposes it.
                    mIsGetStatisticStep = true;
                    SharedPreUtils.Save(mContext, SPNAME, "mIsGetStatisticStep", mIsGetStatisticStep);


                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        mStepDataStatistic.Set(obj);
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetStatisticStep error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveStepDataStatistic();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).UpdateStatisticStepRet(code, msg);
            }
        }
    };
    //-----------------------------------------------------------------------------------------
    //体重
    //初始化用户体重数据
    private NetBase.NetCallBack OnGetWeight = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            String msg = "";
            if ( body != null ){
                if(body.code == 0) {
                    code = body.code;
                    msg = body.msg;

                    // The list is emptied and the flag set before parsing. A reply that fails part
                    // way leaves only the records read so far, and SaveWeightData writes that
                    // partial list.
                    mUserWeightData.clear();
                    mIsGetWeight = true;
                    SharedPreUtils.Save(mContext, SPNAME, "mIsGetWeight", mIsGetWeight);

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);

                        int len = objArr.length();
                        for(int i = 0; i < len; i++){
                            JSONObject bizObj = objArr.optJSONObject(i);
                            if(bizObj != null){
                                WeightData data = new WeightData(bizObj);
                                mUserWeightData.add(data);
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetWeight error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveWeightData();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).GetWeightRet(code, msg);
            }
        }
    };
    //更新体重数据
    private NetBase.NetCallBack OnUpdateWeight = new NetBase.NetCallBack(){
        public void back(NetBase.BodyOut body, String extParam){
            int code = -1;
            String msg = "";
            WeightData data = null;
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;

                    try {
                        JSONObject allObj = new JSONObject(body.bizContent);
                        JSONObject obj = allObj.optJSONObject("weightRecrod");
                        if(obj != null){
                            data = new WeightData(obj);

                            // Records are matched by date, and a record with the same date is
                            // swapped in at its index. With no match, the new record goes to index
                            // 0 only when both its date and weight are non-zero; a record with
                            // date 0 or weight 0 and no match changes nothing.
                            int size = mUserWeightData.size();
                            boolean isAdd = false;
                            for(int i = 0; i < size; i++){
                                if(data.date == mUserWeightData.get(i).date){
                                    mUserWeightData.remove(i);
                                    mUserWeightData.add(i, data);
                                    isAdd = true;
                                    break;
                                }
                            }

                            if(!isAdd && data.date != 0 && data.weight != 0){
                                mUserWeightData.add(0, data);
                            }
                        }

                        // The same reply may carry updated user info and a training plan; these go
                        // to LogicMine and LogicTrain before listeners are told.
                        JSONObject userInfoObj = allObj.optJSONObject("userInfo");
                        if(userInfoObj != null){
                            LogicMgr.Get(LogicMine.class).UpdateUserDataFromNetwork(userInfoObj);
                        }

                        JSONObject planingObj = allObj.optJSONObject("planing");
                        if(planingObj != null){
                            LogicMgr.Get(LogicTrain.class).updateCurUserPlan(planingObj, null);
                        }

                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnUpdateWeight error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveWeightData();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).UpdateWeightRet(code, msg, data);
            }
        }
    };
    /**
     * A tag already present is overwritten. A listener already held under another tag keeps that
     * entry too, so one listener can then be called twice per event; both cases only log a
     * warning.
     */
    public void AddListener(Listener l, String Tag) {
        if(mListeners.containsKey(Tag) || mListeners.containsValue(l))
            LogUtils.w(TAG, "Login Listener repeat:" + Tag);
        mListeners.put(Tag, l);
    }

    /**
     * Compares by identity and removes every tag mapped to this listener; removing through the
     * iterator avoids a ConcurrentModificationException.
     */
    public void RemoveListener(Listener l) {
        Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Listener> entry = it.next();
            if(entry.getValue() == l){
                it.remove();
            }
        }
    }

    /**
     * The detector is built once per instance, and later calls with another activity keep the
     * first one. Each detector callback becomes a map shaped like a band SportDataRet report and
     * is queued, so app steps take the same worker and parseSportDataRet path as band steps.
     */
    public void initAppStepDetector(FragmentActivity activity){
        if(mAppStepDetector == null){
            mAppStepDetector = new AppStepDetector(activity);
            mAppStepDetector.setCallback((step, distance, calories, offset, sportDuration) -> {
                Map<String, Object> content = new HashMap<>();

                Map<String, Object> dateMap = new HashMap<>();
                // Today's date string is split into year, month and day. The year is stored minus
                // 2000 because parseSportDataRet adds 2000 back.
                String[] dateArr = DateUtils.TimeToDate("yyyy-MM-dd", System.currentTimeMillis()).split("-");
                String years = dateArr[0];//年份
                String month = dateArr[1];
                String day = dateArr[2];
                dateMap.put("Reserve", true);
                dateMap.put("Year", Integer.parseInt(years) - 2000);
                dateMap.put("Month", Integer.parseInt(month));
                dateMap.put("Day", Integer.parseInt(day));
                content.put("Date", dateMap);

                List<Map<String, Object>> values = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                // Active time is in whole minutes and at least 1: 45000 ms gives 0, which becomes
                // 1, and 150000 ms gives 2. parseSportDataRet multiplies it by 60 again.
                map.put("ActiveTime", (int)(sportDuration / 60 / 1000) == 0 ? 1 : (int)(sportDuration / 60 / 1000));
                map.put("Calory", (int)calories);
                map.put("Mode", 0);
                map.put("Step", step);
                map.put("Distance", (int)(distance * 2));// half metres, as the band sends it
                // parseSportDataRet reads Offset as a count of 15-minute slots from midnight of
                // the date above.
                map.put("Offset", offset);
                values.add(map);
                content.put("Datas", values);

                content.put("Count", values.size());
                content.put("Reserve", 0);
                // fromApp makes the worker decode this report with dataFrom 0 and set hasAppData.
                // hasAppData later posts an UploadStateData call even when no sync end arrives.
                content.put("fromApp", true);
                content.put("queueDataType", "SportDataRet");
                content.put("isSyncSportData", mIsSyncSportData);
                content.put("isUserSyncSportData", mIsUserSyncSportData);

                synchronized (mQueueHandringData){
                    mQueueHandringData.add(content);
                    mQueueHandringData.notifyAll();
                }
            });
        }
    }

    public boolean GetIsGetStatisticStep() {
        return mIsGetStatisticStep;
    }

    public boolean GetIsGetWeight() {
        return mIsGetWeight;
    }

    /**
     * Returns the live list, not a copy; the weight callbacks change it in place.
     */
    public final ArrayList<WeightData> GetUserWeightInfo() {

        return mUserWeightData;
    }

    /**
     * The server echoes the deleted record, and the first local record with its date is removed.
     * User info and plan in the reply are passed on as in OnUpdateWeight. Listeners get the parsed
     * record, or null when the reply had none.
     */
    private NetBase.NetCallBack OnDeleteWeight = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            String Msg = "";

            WeightData data = null;
            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    JSONObject dataObj = Obj.optJSONObject("weightRecrod");
                    if(dataObj != null) {
                        data = new WeightData(dataObj);

                        int size = mUserWeightData.size();
                        for (int i = 0; i < size; ++i) {
                            if(data.date == mUserWeightData.get(i).date) {
                                mUserWeightData.remove(i);
                                break;
                            }
                        }
                    }
                    JSONObject userInfoObj = Obj.optJSONObject("userInfo");
                    if(userInfoObj != null){
                        LogicMine logicMine = LogicMgr.Get(LogicMine.class);
                        logicMine.UpdateUserDataFromNetwork(userInfoObj);
                    }
                    JSONObject planingObj = Obj.optJSONObject("planing");
                    if(planingObj!= null){
                        LogicTrain data1 = LogicMgr.Get(LogicTrain.class);
                        data1.updateCurUserPlan(planingObj,null);
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnDeleteWeight error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            SaveWeightData();
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).DeleteWeightRet(Code, Msg, data);
            }

        }
    };

    private NetBase.NetCallBack OnGetAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            long id = -1;
            String Msg = "";

            // GetAction put String.valueOf(id) in extParam, so this clears the in-flight marker
            // for that id before the reply is checked.
            mActionDataRequest.remove(Long.valueOf(extParam));
            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    UserActionData data = new UserActionData(Obj);
                    if(data.dataId != -1) {
                        id = data.dataId;
                        mActionData.put(data.dataId, data);
                    } else {
                        Code = -1;
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetAction error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            SaveActionData();
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).GetActionRet(Code, Msg, id);
            }
        }
    };

    /**
     * The local action record named by extParam is dropped only when the returned action has a
     * valid dataId; otherwise it stays in the local map and the reply counts as failure.
     */
    private NetBase.NetCallBack OnUpdateAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            long id = -1;
            String Msg = "";

            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    JSONObject dataObj = Obj.optJSONObject("action");
                    if(dataObj == null)
                        throw new JSONException("action missing");
                    UserActionData data = new UserActionData(dataObj);

                    if(data.dataId != -1) {
                        mActionDataLocal.remove(Long.valueOf(extParam));
                        SaveActionDataLocal();
                        id = data.dataId;
                        mActionData.put(data.dataId, data);
                    } else {
                        Code = -1;
                    }
                    JSONObject alldataObj = Obj.optJSONObject("todayAllData");
                    if(alldataObj != null) {
                        AllData allData = new AllData(alldataObj);
                        LogicMine logicMine = LogicMgr.Get(LogicMine.class);
                        logicMine.UpdateAllData(allData);
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnUpdateAction error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            mIsUploadData = false;
            if(Code == 0)
                UploadStateData();
            SaveActionData();
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).UpdateActionRet(Code, Msg, id);
            }
        }
    };

    /**
     * Reply to the upload of one day of band action data. Listeners are told only when the reply
     * carries a sleep pair, through UpdateSleepRet. The upload flag is cleared and the chain goes
     * on in every case.
     */
    private NetBase.NetCallBack OnUpdateHandringAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            long id = -1;

            if (body != null && body.code == 0) {
                Code = body.code;
                String Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    JSONObject handringAction = Obj.optJSONObject("handringAction");
                    if(handringAction != null){
                        HandringActionData handringActionData = new HandringActionData(handringAction);
                        // The pending record whose actionDate matches the reply is removed and the
                        // file rewritten, so the next UploadStateData call moves on to the
                        // following day.
                        if(mHandringActionData.containsKey(handringActionData.actionDate)){
                            mHandringActionData.remove(handringActionData.actionDate);
                            SaveHandringActionDataLocal();
                        }
                    }
                    JSONObject dataObj = Obj.optJSONObject("sleep");
                    JSONObject databriefObj = Obj.optJSONObject("sleepBrief");

                    // A sleep pair in the reply is stored as in OnUpdateSleep: the local pair
                    // named by extParam is dropped, and the server pair is kept when both ids are
                    // valid.
                    if(dataObj != null && databriefObj != null) {
                        if(extParam != null) {
                            SleepDataBrief brief = mSleepDataBriefLocal.remove(Long.valueOf(extParam));
                            if(brief != null) {
                                mSleepDataLocal.remove(brief.dataId);
                            }

                            SaveSleepDataLocal();
                            SaveSleepDataBriefLocal();
                        }
                        SleepDataBrief dataBrief = new SleepDataBrief(databriefObj);
                        SleepData data = new SleepData(dataObj);

                        if(data.dataId != -1 && dataBrief.id != -1) {
                            id = dataBrief.id;
                            mSleepDataBrief.put(dataBrief.id, dataBrief);
                            mSleepData.put(data.dataId, data);
                        }

                        JSONObject alldataObj = Obj.optJSONObject("todayAllData");
                        if(alldataObj != null) {
                            AllData allData = new AllData(alldataObj);
                            LogicMine logicMine = LogicMgr.Get(LogicMine.class);
                            logicMine.UpdateAllData(allData);
                        }

                        SaveSleepData();
                        SaveSleepDataBrief();
                        Map<String, Listener> tmp = new HashMap<>(mListeners);
                        for (String key : tmp.keySet()) {
                            tmp.get(key).UpdateSleepRet(Code, Msg, id);
                        }
                    }

                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnUpdateAction error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            mIsUploadData = false;
            if(Code == 0)
                UploadStateData();
        }
    };

    /**
     * Listeners always get a call and no code is passed; the tip stays empty when the request or
     * the parsing fails.
     */
    private NetBase.NetCallBack OnGetSleepTip = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code;
            String tip = "";

            if(body != null && body.code == 0) {
                Code = body.code;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);

                    SleepTipData data = new SleepTipData(Obj);
                    tip = data.tip;
                } catch (JSONException e) {
                    LogUtils.d(TAG, String.format("Parse OnGetAction error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                }
            }
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).GetSleepTipRet(tip);
            }
        }
    };

    /**
     * A good reply rebuilds the list from "activities". A missing array gives an empty list, and
     * records with id -1 are skipped. If the reply text itself fails to parse, the list is cleared
     * only if parsing got past it, so the earlier list is kept.
     */
    private NetBase.NetCallBack OnGetActivities = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            String Msg = "";

            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    JSONArray dataObj = Obj.optJSONArray("activities");

                    if(dataObj == null)
                        dataObj = new JSONArray();

                    int len = dataObj.length();
                    mActivities.clear();
                    for (int i = 0; i < len; i++) {
                        JSONObject dataObj1 = dataObj.optJSONObject(i);
                        if(dataObj1 != null) {
                            ActivityData data = new ActivityData(dataObj1);

                            if(data.id != -1) {
                                mActivities.add(data);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetActivities error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                }
            }
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).OnGetActivties(Code, Msg);
            }
        }
    };

    /**
     * isRedpacketTake is true only when the reply holds a "redpacket" object; listeners get it
     * through OnCheckUserJoin.
     */
    private NetBase.NetCallBack OnCheckUserJoin = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            String Msg = "";
            boolean isRedpacketTake = false;

            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    JSONObject dataObj = Obj.optJSONObject("redpacket");
                    isRedpacketTake = dataObj != null;
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetActivities error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                }
            }
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).OnCheckUserJoin(Code, Msg, isRedpacketTake);
            }
        }
    };

    private NetBase.NetCallBack OnGetHandringSportFree = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            long id = -1;
            String Msg = "";

            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    HandringSportFreeData data = new HandringSportFreeData(Obj);
                    if(data.dataId != -1) {
                        id = data.dataId;
                        mHandringSportFreeData.put(data.dataId, data);
                    } else {
                        Code = -1;
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetHandringSportFree error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            SaveHandringSportFreeData();
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).GetHandringSportFreeRet(Code, Msg, id);
            }
        }
    };

    private NetBase.NetCallBack OnGetHandringSportFreeBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            Map<Long, Boolean> ids = new HashMap<>();
            String Msg = "";

            try {
                JSONArray extparams = new JSONArray(extParam);
                int len = extparams.length();

                for (int i=0; i<len; ++i) {
                    long id = extparams.optLong(i);
                    if(mHandringSportFreeDataBriefRequest.containsKey(id)) {
                        mHandringSportFreeDataBriefRequest.remove(Long.valueOf(id));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONArray dataObjArr = new JSONArray(body.bizContent);

                    int len = dataObjArr.length();
                    for (int i=0; i<len; ++i) {
                        JSONObject dataObj = dataObjArr.optJSONObject(i);
                        if(dataObj != null) {
                            HandringSportFreeDataBrief dataBrief = new HandringSportFreeDataBrief(dataObj);
                            if(dataBrief.id != -1) {
                                ids.put(dataBrief.id, true);
                                mHandringSportFreeDataBrief.put(dataBrief.id, dataBrief);
                            }
                        }
                    }

                    if(ids.isEmpty()) {
                        Code = -1;
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetHandringSportFreeBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            SaveHandringSportFreeDataBrief();
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).GetHandringSportFreeBriefRet(Code, Msg, ids);
            }
        }
    };

    private NetBase.NetCallBack OnUpdateHandringSportFree = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int Code = -1;
            long id = -1;
            String Msg = "";

            if(body != null && body.code == 0) {
                Code = body.code;
                Msg = body.msg;

                try {
                    JSONObject Obj = new JSONObject(body.bizContent);
                    JSONObject dataObj = Obj.optJSONObject("data");
                    JSONObject databriefObj = Obj.optJSONObject("dataBrief");

                    if(dataObj == null || databriefObj == null)
                        throw new JSONException("data or dataBrief missing");
                    // extParam is the key of the local free-sport record as UploadStateData passed
                    // it, which is that record's start time in seconds. The record is dropped only
                    // once the reply has both objects.
                    mHandringSportFreeDataLocal.remove(Long.valueOf(extParam));
                    SaveHandringSportFreeDataLocal();

                    HandringSportFreeDataBrief dataBrief = new HandringSportFreeDataBrief(databriefObj);
                    HandringSportFreeData data = new HandringSportFreeData(dataObj);

                    if(data.dataId != -1 && dataBrief.id != -1) {
                        id = dataBrief.id;
                        mHandringSportFreeDataBrief.put(dataBrief.id, dataBrief);
                        mHandringSportFreeData.put(data.dataId, data);
                    } else {
                        Code = -1;
                    }
                    JSONObject alldataObj = Obj.optJSONObject("todayAllData");
                    if(alldataObj != null) {
                        AllData allData = new AllData(alldataObj);
                        LogicMine logicMine = LogicMgr.Get(LogicMine.class);
                        logicMine.UpdateAllData(allData);
                    }
                } catch (JSONException e) {
                    Code = -1;
                    LogUtils.d(TAG, String.format("Parse OnUpdateHandringSportFree error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            mIsUploadData = false;
            if(Code == 0)
                UploadStateData();
            SaveHandringSportFreeData();
            SaveHandringSportFreeDataBrief();
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).UpdateHandringSportFreeRet(Code, Msg, id);
            }
        }
    };

    /**
     * A disconnect during a sync feeds an empty map to OnSyncDataEnd. The worker still runs the
     * end-of-sync work, and listeners still get EndSyncData.
     */
    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnDisconnect() {
            if(mIsSyncSportData){
                OnSyncDataEnd.OnListen(new HashMap<>());
            }
        }
    };

	/**
	 * 根据用户身高读取体重统计数据
	 */
	public final WeightStatisticData GetWeightStatistic() {
		// The result is cached after the first call. A later height change does not pick another
		// row, and a missing or empty asset leaves an empty instance cached.
		if (mWeightSta == null) {
			mWeightSta = new WeightStatisticData();

			// 读取
			String con = FileUtils.ReadAssetsFileToString(mContext,
					"statistic/weight.tdt");
			if (con == null || con.equals("")) {
				return mWeightSta;
			}
			UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
			try {
				JSONArray objArr = new JSONArray(con);
				int len = objArr.length();
				for (int i = 0; i < len; i++) {
					JSONObject ws = objArr.optJSONObject(i);
					if (ws != null) {
						int height = ws.optInt("height", 0);
						// Compares userData.height / 5 with each row's "height". The first row is
						// used when the user is below it, the last row when the user is above it,
						// and otherwise the row that matches exactly. With no exact match inside
						// the range, no row is set. For example, 170 gives 34 and picks the row
						// whose height is 34.
						if ((userData.height / 5 < height && i == 0)
								|| (userData.height / 5 > height && i == (len - 1))
								|| (userData.height / 5 == height)) {
							mWeightSta.Set(ws);
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mWeightSta;
	}

	/*
	 * 体重
	 */
	public void SaveWeightData() {
		// The whole list is written as one JSON array with no cap, in list order.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Iterator<WeightData> iter = mUserWeightData.iterator();
		WeightData weightData;
		while (iter.hasNext()) {
			weightData = iter.next();
			data.add(weightData.ToMap());
		}
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mUserWeightData"), new JSONArray(data).toString());
	}

	/**
	 * The caller's list is trimmed in place. Walking from the end keeps the indexes of unvisited
	 * items valid when one is removed. Ids already cached or in flight are dropped, and the rest
	 * are marked in flight and fetched in one request. The extParam of that request is the same
	 * ids as a JSON array. An id of -1 only logs a stack trace and stays in the list.
	 */
	public void requestTemperatureBrief(ArrayList<Long> arr) {
		// 已经存在在本地的数据，不用请求
		for (int i = arr.size() - 1; i >= 0; --i) {
			long htid = arr.get(i);
			if (htid == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}else if (false == (!mTemperatureDataBrief.containsKey(htid) && !mTemperatureRequest
					.containsKey(htid))) {
				// Reached when the id is cached or already requested, which is when the negated
				// test above is true.
				arr.remove(i);
			}else{
				mTemperatureRequest.put(htid, true);
			}
		}
		if (arr.size() > 0) {
			SendGetTemperatureBrief(arr, new JSONArray(arr).toString());
		}
	}

	public void saveTemperatureData(){
		// Writes at most 50 entries. The TreeMap hands them over largest id first and the loop
		// stops when 50 are collected, so lower ids drop out of the file while staying in memory.
		// Keys become strings, and LoadStaticData parses them back to Long.
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureData> datauarr : mTemperatureData.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (mapdata.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureData"),
                new JSONObject(mapdata).toString());

	}

	public void saveTemperatureDataLocal(){
		// Local maps are written whole with no cap, so every record still waiting for upload
		// survives a restart.
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureData> datauarr : mTemperatureDataLocal.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureDataLocal"),
				new JSONObject(mapdata).toString());

	}

	public void saveTemperatureDataBrief(){
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureDataBrief> datauarr : mTemperatureDataBrief.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (mapdata.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureDataBrief"),
				new JSONObject(mapdata).toString());

	}

	public void saveTemperatureDataBriefLocal(){
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureDataBrief> datauarr : mTemperatureDataBriefLocal.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureDataBriefLocal"),
				new JSONObject(mapdata).toString());

	}

	public TemperatureData getTemperatureData(long htid) {
		// An id of -1 logs the caller's stack and gives null, and other negative ids read the
		// local map only. A positive id missing from the cache starts a fetch and returns null
		// now; the record arrives later through GetTemperatureRet. There is no in-flight check, so
		// each miss sends another request.
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}

		if (htid < 0) {
			return mTemperatureDataLocal.get(htid);
		}
		TemperatureData data = mTemperatureData.get(htid);
		if (null == data) {
			// 触发
			SendGetTemperature(htid);
		}
		return data;

	}

	/**
	 * Cache lookup only; unlike getTemperatureData, it never starts a fetch.
	 */
	public TemperatureData getTemperatureDataCache(long htid) {
		return mTemperatureData.get(htid);
	}

	public TemperatureDataBrief getTemperatureDataBrief(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if(htid<0) {
			return mTemperatureDataBriefLocal.get(htid);
		}
		TemperatureDataBrief data = mTemperatureDataBrief.get(htid);
		// The single-id fetch is sent only when the id is not already in mTemperatureRequest; the
		// answer comes back through GetTemperatureBriefRet.
		if (null == data
				&& false == mTemperatureRequest.containsKey(htid)) {
			mTemperatureRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetTemperatureBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	/**
	 * 获取心率数据
	 */
	public final HeartRateData GetHeartRate(long htid) {
		// Same lookup rule as getTemperatureData: -1 logs and gives null, other negative ids read
		// the local map, and every positive miss sends SendGetHeartRate again.
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mHeartRateDataLocal.get(htid);
		}
		HeartRateData data = mHeartRateData.get(htid);
		if (null == data) {
			// 触发
			SendGetHeartRate(htid);
		}
		return data;
	}

	/**
	 * /// 获取所有心率数据
	 */
	public final Map<Long, HeartRateData> GetAllHeartRate() {
		return mHeartRateData;
	}

	/**
	 * ///保存updata到缓存文件中
	 */

	public void SaveHeartRateData() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateData> datauarr : mHeartRateData.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mHeartRateData"),
				new JSONObject(data).toString());
	}

	/**
	 * 保存本地没有上传的数据
	 */

	public void SaveHeartRateDataLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateData> datauarr : mHeartRateDataLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHeartRateDataLocal"), new JSONObject(data).toString());
	}

	/**
	 * //单个Get
	 */

	public final HeartRateDataBrief GetHeartRateDataBrief(long htid) {

		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mHeartRateDataBriefLocal.get(htid);
		}
		HeartRateDataBrief data = mHeartRateDataBrief.get(htid);
		if (null == data
				&& false == mHeartRateRequest.containsKey(htid)) {
			mHeartRateRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetHeartRateBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	public final Map<Long, HeartRateDataBrief> GetAllHeartRateDataBrief() {
		return mHeartRateDataBrief;
	}

	public void RequestHeartRateBrief(ArrayList<Long> arr) {
		// 已经存在在本地的数据，不用请求
		for (int i = arr.size() - 1; i >= 0; --i) {
			long htid = arr.get(i);
			if (htid == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}else if (false == (!mHeartRateDataBrief.containsKey(htid) && !mHeartRateRequest
					.containsKey(htid))) {
				arr.remove(i);
			}else{
				mHeartRateRequest.put(htid, true);
			}
		}
		if (arr.size() > 0) {
			SendGetHeartRateBrief(arr, new JSONArray(arr).toString());
		}
	}
	public void SaveHeartRateDataBrief() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateDataBrief> datauarr : mHeartRateDataBrief.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (data.size() >= 50) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHeartRateDataBrief"), new JSONObject(data).toString());

	}

	public void SaveHeartRateDataBriefLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateDataBrief> datauarr : mHeartRateDataBriefLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHeartRateDataBriefLocal"), new JSONObject(data).toString());
	}

	/*
	 * step
	 */
	
	public int GetStepPercent(int step, long htime) {
		// The tables are parsed from the asset only while the list is empty. A failed or empty
		// read returns 0 and is tried again on the next call.
		if (mStepSta.size() == 0) {
			String con = FileUtils.ReadAssetsFileToString(mContext,
					"statistic/step.tdt");
			if (con == null || con.equals("")) {
				return 0;
			}
			try {
				JSONArray objArr = new JSONArray(con);
				int len = objArr.length();
				for (int i = 0; i < len; ++i) {
					JSONObject ss = objArr.optJSONObject(i);
					if (ss != null) {
						StepStatisticData data = new StepStatisticData(ss);
						mStepSta.add(data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (mStepSta.size() == 0) {
			return 0;
		}
		StepStatisticData data;
		// htime is in milliseconds. A value of 0 takes the last table. Otherwise the hour of day
		// picks the table, wrapped by the table count: 14:20 with 24 tables gives table 14.
		if (htime == 0) {
			data = mStepSta.get(mStepSta.size() - 1);
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(htime));
			int hour = c.get(Calendar.HOUR_OF_DAY);
			hour %= mStepSta.size();
			data = mStepSta.get(hour);
		}
		int tmpStep;
		long tmpCount;
		long hadCount = 0;
		// Levels 1 to 12 are walked in order. Each level whose step threshold is below the count
		// adds its whole count. The level that holds the count adds a linear share, and then the
		// loop stops. Example: previous threshold 4000, threshold 6000, level count 200 and 5000
		// steps give 200 - 1000*200/2000 = 100.
		for (int i = 1; i < 13; ++i) {
			tmpStep = data.GetLevelStep(i);
			if (step > tmpStep) {
				hadCount += data.GetLevel(i);
			} else {
				tmpCount = data.GetLevel(i);
				int prev = 0;
				if (i >= 1) {
					prev = data.GetLevelStep(i - 1);
				}
				tmpCount = tmpCount - (tmpStep - step) * tmpCount
						/ (tmpStep - prev);
				hadCount += tmpCount;
				break;
			}
		}
		// The result is the share of the table's total at or below the count, as a percentage: 600
		// of 2000 gives 30.
		return (int) (hadCount * 100 / data.GetAll());
	}

	/**
	 * step获取数据
	 */
	public final StepData GetStepData(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mStepDataLocal.get(htid);
		}
		StepData data = mStepData.get(htid);
		if (null == data) {
			// 触发
			SendGetStep(htid);
		}
		return data;
	}

	public final Map<Long, StepData> GetAllStepData() {
		return mStepData;
	}

	public void SaveStepData() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepData> datauarr : mStepData.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mStepData"),
				new JSONObject(data).toString());
	}

	public void SaveStepDataLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepData> datauarr : mStepDataLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mStepDataLocal"),
				new JSONObject(data).toString());
	}

	/**
	 * /step get
	 */
	public final StepDataBrief GetStepDataBrief(long htid) {
		// Unlike the other getters, -1 returns null here without logging a stack trace.
		if (htid == -1) {
			return null;
		}
		if (htid<0) {
			return mStepDataBriefLocal.get(htid);
		}
		StepDataBrief data = mStepDataBrief.get(htid);
		if (null == data && false == mStepDataBriefRequest.containsKey(htid)) {
			mStepDataBriefRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetStepBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	public final Map<Long, StepDataBrief> GetAllStepDataBrief() {
		return mStepDataBrief;
	}

	public void RequestStepDataBrief(ArrayList<Long> arr) {
		// 已经存在在本地的数据，不用请求
		for (int i = arr.size() - 1; i >= 0; --i) {
			long htid = arr.get(i);
			if (htid == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}else if (false == (!mStepDataBrief.containsKey(htid) && !mStepDataBriefRequest
					.containsKey(htid))) {
				arr.remove(i);
			}else{
				mStepDataBriefRequest.put(htid, true);
			}
		}
		if (arr.size() > 0) {
			SendGetStepBrief(arr, new JSONArray(arr).toString());
		}
	}

	public void SaveStepDataBrief() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepDataBrief> datauarr : mStepDataBrief.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mStepDataBrief"),
				new JSONObject(data).toString());
	}

	public void SaveStepDataBriefLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepDataBrief> datauarr : mStepDataBriefLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mStepDataBriefLocal"), new JSONObject(data).toString());
	}
	/**
	 * /全部步行数据
	 */
	public final StepDataStatistic GetStepDataStatistic() {
		return mStepDataStatistic;
	}

	public void SaveStepDataStatistic() {
		// Written whole through the statistic's own ToJsonString rather than through ToMap entries
		// like the record maps.
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mStepDataStatistic"),
				mStepDataStatistic.ToJsonString());
	}
	/**
	 * /*HandringSportFree
	 */
	public final HandringSportFreeData GetHandringSportFreeData(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mHandringSportFreeDataLocal.get(htid);
		}
		HandringSportFreeData data = mHandringSportFreeData.get(htid);
		if (null == data) {
			// 触发
			SendGetHandringSportFree(htid);
		}
		return data;
	}

	public final Map<Long, HandringSportFreeData> GetAllHandringSportFreeData() {
		return mHandringSportFreeData;
	}

	public void SaveHandringSportFreeData() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HandringSportFreeData> datauarr : mHandringSportFreeData.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils
				.WriteToFile(
						mContext,
						"userData",
						StringUtil.MD5(getClass().getName()
								+ ".LogicState.mHandringSportFreeData"),
						new JSONObject(data).toString());
	}

	/**
	 * 保存本地没有上传的数据
	 */

	public void SaveHandringSportFreeDataLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HandringSportFreeData> datauarr : mHandringSportFreeDataLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHandringSportFreeDataLocal"),
				new JSONObject(data).toString());
	}

	/**
	 * //单个Get
	 */

	public final HandringSportFreeDataBrief GetHandringSportFreeDataBrief(
			long htid) {
		// There is no local brief map for free sport, so every negative id gives null, not only
		// -1.
		if (htid == -1) {
			return null;
		}
		if (htid<0) {
			return null;
		}
		HandringSportFreeDataBrief data = mHandringSportFreeDataBrief
				.get(htid);
		if (null == data
				&& false == mHandringSportFreeDataBriefRequest.containsKey(htid)) {
			mHandringSportFreeDataBriefRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetHandringSportFreeBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	public final Map<Long, HandringSportFreeDataBrief> GetAllHandringSportFreeDataBrief() {
		return mHandringSportFreeDataBrief;
	}
	/**
	 * Same trimming as requestTemperatureBrief, including the -1 case, which here goes through
	 * continue: that id is logged, kept in the list and sent.
	 */
	public void RequestHandringSportFreeDataBrief(ArrayList<Long> idsArray) {
		for (int i = idsArray.size() - 1; i >= 0; i--) {
			long id = idsArray.get(i);
			if (id == -1L) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
				continue;
			}
			if (!mHandringSportFreeDataBrief.containsKey(id) && !mHandringSportFreeDataBriefRequest.containsKey(id)) {
				mHandringSportFreeDataBriefRequest.put(id, true);
			} else {
				idsArray.remove(i);
			}
		}
		if (idsArray.size() > 0) {
			JSONArray jsonIdsArray = new JSONArray(idsArray);
			SendGetHandringSportFreeBrief(idsArray, jsonIdsArray.toString());
		}
	}
	public void SaveHandringSportFreeDataBrief( ) {
		Map<String,Map<String,Object>> freeBrief = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,HandringSportFreeDataBrief> e : mHandringSportFreeDataBrief.entrySet()) {
			freeBrief.put(String.valueOf(e.getKey()),e.getValue().ToMap());
			if (freeBrief.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mHandringSportFreeDataBrief")
				,new JSONObject(freeBrief).toString());
	}
	// -1 means no id; other negative ids belong to local data
	public final SleepData GetSleepData(long id) {
		if (id == -1L) {
			return null;
		} else if (id < 0L) {
			return mSleepDataLocal.get(id);
		}
		// A positive id missing from the cache sends SendGetSleep on each call; the record arrives
		// later through GetSleepRet.
		SleepData s = mSleepData.get(id);
		if (s == null) {
			SendGetSleep(id);
		}
		return s;
	}
	public final Map<Long, SleepData> GetAllSleepData() {
		return mSleepData;
	}
	public void SaveSleepData() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepData> sle : mSleepData.entrySet()) {
			sleches.put(String.valueOf(sle.getKey()), sle.getValue().ToMap());
			if (sleches.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepData")
				,new JSONObject(sleches).toString());
	}
	public void SaveSleepDataLocal() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepData> sle : mSleepDataLocal.entrySet()){
			sleches.put(String.valueOf(sle.getKey()),sle.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepDataLocal")
				,new JSONObject(sleches).toString());
	}


	public final SleepDataBrief GetSleepDataBrief(long id) {
		if (id == -1L) {
			return null;
		} else if (id < 0L) {
			return mSleepDataBriefLocal.get(id);
		}
		SleepDataBrief s = mSleepDataBrief.get(id);
		// An id already in flight is not requested again, so repeated misses before the reply send
		// a single request.
		if (s == null && !mSleepDataBriefRequest.containsKey(id)) {
			mSleepDataBriefRequest.put(id, true);
			ArrayList<Long> idsArray = new ArrayList<>();
			idsArray.add(id);
			JSONArray jsonIdsArray = new JSONArray(idsArray);

			SendGetSleepBrief(idsArray, jsonIdsArray.toString());
		}
		return s;
	}
	
	public final Map<Long, SleepDataBrief> GetAllSleepDataBrief() {
		return mSleepDataBrief;
	}

	public void RequestSleepDataBrief(ArrayList<Long> idsArray) {
		for (int i = idsArray.size() - 1; i >= 0; i--) {
			long id = idsArray.get(i);
			if (id == -1L) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
				continue;
			}
			if (!mSleepDataBrief.containsKey(id) && !mSleepDataBriefRequest.containsKey(id)) {
				mSleepDataBriefRequest.put(id, true);
			} else {
				idsArray.remove(i);
			}
		}
		if (idsArray.size() > 0) {
			JSONArray jsonIdsArray = new JSONArray(idsArray);
			SendGetSleepBrief(idsArray, jsonIdsArray.toString());
		}
	}

	public void SaveSleepDataBrief() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepDataBrief> sle : mSleepDataBrief.entrySet()) {
			sleches.put(String.valueOf(sle.getKey()), sle.getValue().ToMap());
			if (sleches.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepDataBrief")
				,new JSONObject(sleches).toString());
	}
	public void SaveSleepDataBriefLocal() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepDataBrief> sle : mSleepDataBriefLocal.entrySet()){
			sleches.put(String.valueOf(sle.getKey()),sle.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepDataBriefLocal")
				,new JSONObject(sleches).toString());
	}

	public final Map<Long, UserActionData> GetAllActionData() {
		return mActionData;
	}

	/**
	 * Unlike the other detail getters, misses are tracked in mActionDataRequest. The id travels as
	 * extParam, so OnGetAction can clear the marker.
	 */
	public final UserActionData GetAction(long id) {
		if (id == -1L) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		} else if (id < 0L) {
			return mActionDataLocal.get(id);
		}
		UserActionData d = mActionData.get(id);
		if (d == null && !mActionDataRequest.containsKey(id)) {
			mActionDataRequest.put(id, true);
			SendGetAction(id, String.valueOf(id));
		}
		return d;
	}

	public void SaveActionData() {
		Map<String,Map<String,Object>> actions = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,UserActionData> ac : mActionData.entrySet()){
			actions.put(String.valueOf(ac.getKey()), ac.getValue().ToMap());
			if (actions.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mActionData")
				,new JSONObject(actions).toString());
	}

	public void SaveActionDataLocal() {
		Map<String,Map<String,Object>> actions = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,UserActionData> ac : mActionDataLocal.entrySet()){
			actions.put(String.valueOf(ac.getKey()), ac.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mActionDataLocal")
				,new JSONObject(actions).toString());
	}
	public void SaveHandringActionDataLocal() {
		// All pending band action records are written with no cap, keyed by day start in seconds.
		Map<String,Map<String,Object>> actions = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,HandringActionData> ac : mHandringActionData.entrySet()) {
			actions.put(String.valueOf(ac.getKey()), ac.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mHandringActionData")
				,new JSONObject(actions).toString());
	}

	public void SetIsSyncSportData(boolean b) {
		// OnSyncDataBegin and OnSyncDataEnd also write this flag. Each report carries the value in
		// force when it was queued.
		mIsSyncSportData = b;
	}

	public boolean IsSyncSportData() {
		return mIsSyncSportData;
	}

	public void SetIsUserSyncSportData(boolean b) {
		mIsUserSyncSportData = b;
	}

	public boolean IsUserSyncSportData() {
		return mIsUserSyncSportData;
	}

	public ArrayList<ActivityData> getActivities() {
		return mActivities;
	}

	public void setWaitBindActivity(ActivityData a) {
		mWaitBindActivity = a;
	}

	public ActivityData getWaitBindActivity() {
		return mWaitBindActivity;
	}

	public void setIsShowActivtyDialog(boolean b) {
		mIsShowActivtyDialog = b;
	}

	public boolean getIsShowActivtyDialog() {
		return mIsShowActivtyDialog;
	}

	/**
	 * Registers the Bluetooth listeners, restores the two fetched flags from preferences and
	 * starts a new worker thread. Each SetListener call pairs a number with one listener field.
	 * OnGetHeartRateOnceRet is registered like the others but does not queue.
	 */
	@Override
	public void Init() {
		BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
		BTSport.GetInstance().SetListener(7, OnSyncDataBegin);
		BTSport.GetInstance().SetListener(8, OnSyncDataEnd);
		BTSport.GetInstance().SetListener(2, OnSportDataRet);
		BTSport.GetInstance().SetListener(10, OnTodaySportData);
		BTSport.GetInstance().SetListener(3, OnSleepDataRet);
		BTSport.GetInstance().SetListener(5, OnSleepSettingRet);
		BTSport.GetInstance().SetListener(6, OnHeartRateDataRet);
		BTSport.GetInstance().SetListener(14, OnGetHeartRateOnceRet);
		BTSport.GetInstance().SetListener(20, OnTemperatureDataRet);
		BTSport.GetInstance().SetListener(15, OnActionDataRet);
		BTSport.GetInstance().SetListener(16, OnSportFreeRet);
		
		mIsGetWeight = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetWeight");
		
		mIsGetStatisticStep = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetStatisticStep");
		
		// An older worker is interrupted so that it leaves its wait or sleep and ends. Its
		// reference is dropped before the new thread is made.
		if (sThread != null) {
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
		sThread = new Thread() {
			@Override
			public void run() {
				// Worker-local buffers: action records per day in dataBts and handringDataBts, and
				// free-sport records keyed by start seconds. They are local to this run method, so
				// no lock guards them. Their contents reach shared maps only through runnables
				// posted to mHandle.
				ArrayList<UserActionData> dataBts = new ArrayList<>();
				ArrayList<HandringActionData> handringDataBts = new ArrayList<>();
				Map<Long, HandringSportFreeData> handringSportFreeDatas = new HashMap<>();
				// isFinish is set by SyncDataEnd or SportFreeRet, and hasAppData by step-detector
				// reports. Each asks for one posted upload step once the queue has run dry.
				boolean isFinish = false;
				boolean hasAppData = false;
				while (true) {
					Map<String, Object> content = null;
					String queueDataType;
					synchronized (mQueueHandringData) {
						content = mQueueHandringData.poll();
						// Waits only when nothing was polled, no finish or app upload is pending,
						// and at least one of the three buffers is empty. When all three hold
						// entries, it keeps looping instead, handing out work between 10 ms
						// sleeps.
						if (content == null && !isFinish && !hasAppData && (dataBts.isEmpty() || handringDataBts.isEmpty() || handringSportFreeDatas.isEmpty())) {
							try {
								// notifyAll from any enqueuer ends the wait, and continue then
								// polls again under the lock.
								mQueueHandringData.wait();
							} catch (InterruptedException e) {
								// An interrupt, as a later Init sends, ends the loop.
								interrupt();
								break;
							}
							continue;
						}
					}
					// Queue items are handled before anything else. The buffers are drained and
					// the finish work posted only after the queue has gone empty.
					if (content != null) {
						queueDataType = (String) content.get("queueDataType");
						// Both flags are unboxed, so they must be present. Every enqueuing path in
						// this file sets them, including the step-detector callback and the empty
						// map routed through OnSyncDataEnd.
						boolean isSyncSportData = (Boolean) content.get("isSyncSportData");
						boolean isUserSyncSportData = (Boolean) content.get("isUserSyncSportData");
						if (queueDataType == null)
							continue;
						switch (queueDataType) {
							case "SportDataRet":
								// App reports are decoded with dataFrom 0 and band reports with
								// dataFrom 1.
								if (content.get("fromApp") != null) {
									hasAppData = true;
									parseSportDataRet(content, 0, isSyncSportData, isUserSyncSportData);
								} else
									parseSportDataRet(content, 1, isSyncSportData, isUserSyncSportData);
								break;
							case "TodaySportData":
								// ignored here
								break;
							case "SleepDataRet":
								parseSleepDataRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "SleepSettingRet":
								parseSleepSettingRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "HeartRateDataRet":
								parseHeartRateDataRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "TemperatureDataRet":
								parseTemperatureDataRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "ActionDataRet":
								parseActionDataRet(content, isSyncSportData, isUserSyncSportData, dataBts, handringDataBts);
								break;
							case "SportFreeRet":
								parseSportFreeRet(content, isSyncSportData, isUserSyncSportData, handringSportFreeDatas);
								// falls through: free sport data also ends the sync
							case "SyncDataEnd":
								isFinish = true;
								break;
						}
					} else if (!dataBts.isEmpty() && !handringDataBts.isEmpty()) {
						// One pair per iteration, taken from index 0 of both lists.
						// parseActionDataRet appends a new entry to a list when a day is new to
						// that list. The time passed on is the band record's day start in seconds.
						final UserActionData dataBt = dataBts.remove(0);
						final HandringActionData handringDataBt = handringDataBts.remove(0);
						final String date = dataBt.date;
						final long time = handringDataBt.actionDate;
						mHandle.post(new LogicStateRunnable(LogicState.this, time, date, dataBt, handringDataBt));
					} else if (!handringSportFreeDatas.isEmpty()) {
						// One free-sport record per iteration, in the HashMap's key order.
						Long key = handringSportFreeDatas.keySet().iterator().next();
						final HandringSportFreeData freeData = handringSportFreeDatas.remove(key);
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								// Merged on the main thread into the local record with the same
								// start time: items are appended and isEnd takes the newer value.
								// A new start time is stored as it is. The whole local map is then
								// saved.
								if (mHandringSportFreeDataLocal.containsKey(freeData.date)) {
									HandringSportFreeData d = mHandringSportFreeDataLocal.get(freeData.date);
									d.isEnd = freeData.isEnd;
									for (HandringSportFreeData.Data da : freeData.GetDatas()) {
										d.AddData(da);
									}
								} else {
									mHandringSportFreeDataLocal.put(freeData.date, freeData);
								}
								SaveHandringSportFreeDataLocal();
							}
						});
					} else if (isFinish) {
						// Reset first, so the end-of-sync work is posted once per finish.
						isFinish = false;
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
								long time = DateUtils.DateToTime("yyyy-MM-dd", date);
								AllData allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time);
								// When today already has an action record but no sleep record, and
								// no band action data is pending, an empty record for today is
								// queued in mHandringActionData (start in seconds, isAutoSync 0).
								// It goes out through UploadStateData once the earlier kinds are
								// done, and OnUpdateHandringAction stores any sleep pair the reply
								// carries.
								if (allData != null && allData.actionData != -1L && allData.sleepData == -1L && mHandringActionData.isEmpty()) {
									HandringActionData hActionData = new HandringActionData();
									hActionData.actionDate = time / 1000L;
									hActionData.isAutoSync = 0;
									mHandringActionData.put(hActionData.actionDate, hActionData);
								}
								// Starts the upload chain for everything merged during the sync;
								// LogicMine's device update and the EndSyncData notifications
								// follow.
								UploadStateData();
								LogicMgr.Get(LogicMine.class).StartUpdateDev(false);
								Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
								for (String s : tmpListeners.keySet()) {
									tmpListeners.get(s).EndSyncData();
								}
							}
						});
					} else if (hasAppData) {
						// App step data has arrived, so an upload pass is posted without the
						// end-of-sync work.
						hasAppData = false;
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								UploadStateData();
							}
						});
					}
					try {
						// Pause between iterations while buffers are handed out one item at a
						// time; an interrupt here also ends the worker.
						sleep(10);
					} catch (InterruptedException e) {
						interrupt();
						break;
					}
				}
			}
		};
		sThread.start();
	}	

	/**
	 * Merges one band action record into the local action data and the band action data of its
	 * day. The worker posts it to the main looper through LogicStateRunnable.
	 */
	void MergeActionData(final long time, final String date, final UserActionData dataBt, final HandringActionData handringDataBt) {
		// time is the day start in seconds, as parseActionDataRet stores it, hence the
		// multiplication by 1000 for LogicMine's millisecond key. A day without an AllData gets a
		// new one, which is passed to UpdateAllData at the end.
		AllData allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time * 1000L);
		if (allData == null) {
			allData = new AllData();
			allData.date = time * 1000L;
		}
		UserActionData netData = null;
		UserActionData bt = null;
		// An actionData of 0 or more names a server record, which receives the new items too. A
		// value below -1 names a local record, and -1 means the day has none.
		if (allData.actionData >= 0L) {
			netData = mActionData.get(allData.actionData);
		} else if (allData.actionData < -1L) {
			bt = mActionDataLocal.get(allData.actionData);
		}
		// Falls back to searching local records by date when the day's AllData does not point at
		// its local record.
		if (bt == null) {
			for (UserActionData a : mActionDataLocal.values()) {
				if (a.date.equals(date)) {
					bt = a;
					break;
				}
			}
		}
		if (bt == null) {
			bt = dataBt;
			// Example: local keys -2 and -3 come as [-2, -3] in the reversed order, so the new id
			// is -4; an empty map starts at -2.
			int sizeLocal = mActionDataLocal.size();
			// new local ids are negative, one below the last local key
			long localId = mActionDataLocal.isEmpty() ? -2L : mActionDataLocal.keySet().toArray(new Long[sizeLocal])[sizeLocal - 1] - 1;
			// The day's AllData takes the new local id only when it had no record; a server id
			// already there is kept.
			if (allData.actionData == -1L) {
				allData.actionData = localId;
			}
			bt.dataId = localId;
			bt.date = date;
			mActionDataLocal.put(bt.dataId, bt);
		} else {
			// An existing local record keeps its id and gets the new items appended to its own.
			bt.GetDatas().addAll(dataBt.GetDatas());
		}
		if (netData != null) {
			netData.GetDatas().addAll(dataBt.GetDatas());
		}
		HandringActionData han = null;
		// Band action records are kept per day and their raw items appended, so several reports of
		// one day go out in one upload.
		if (mHandringActionData.containsKey(time)) {
			han = mHandringActionData.get(time);
		} else {
			han = new HandringActionData();
			han.actionDate = time;
			mHandringActionData.put(han.actionDate, han);
		}
		han.GetDatas().addAll(handringDataBt.GetDatas());
		String day = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
		// The band's auto-sync mark is kept only while the app is in the background and the record
		// is for today; in any other case it is stored as 0.
		if (CrashApplication.isBackground() && date.equals(day)) {
			han.isAutoSync = handringDataBt.isAutoSync;
		} else {
			han.isAutoSync = 0;
		}
		// Both local files are saved before LogicMine receives the day record.
		SaveActionDataLocal();
		SaveHandringActionDataLocal();
		LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
	}
    
    
    
    @Override
    public void OnSaveState() {
        Map<String, Object> map = new HashMap<String, Object>();
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName()), new JSONObject(map).toString());
    }
    
    @Override
    public void OnLoadState() {
        String fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName()));
        if(fileCon != null) {
            try {
                JSONObject map = new JSONObject(fileCon);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        LoadStaticData();
    }

    /**
     * Reloads every collection from its own file in the "userData" folder. Each file name is the
     * MD5 of the runtime class name plus ".LogicState." plus the field name. For mStepData that is
     * the MD5 of "com.ixtetec.ixtetec.logic.LogicState.LogicState.mStepData", so renaming the class,
     * its package or a field orphans files already saved. Each collection is emptied before its
     * file is read. A missing file (null) or text that fails to parse therefore leaves it empty
     * rather than holding earlier entries.
     */
    public void LoadStaticData() {
        
        // 体重
        String fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mUserWeightData"));
        // Weight is stored as a JSON array in list order. Every other collection is a JSON object
        // keyed by the id as a string.
        mUserWeightData.clear();
        if(fileCon != null) {
            try {
                JSONArray dataArr = new JSONArray(fileCon);
                int len = dataArr.length();
                for(int index = 0;index < len; index++) {
                    JSONObject dataObj = dataArr.optJSONObject(index);
                    if(dataObj == null) continue;
                    WeightData data = new WeightData(dataObj);
                    mUserWeightData.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // HeartRate
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHeartRateData"));
        mHeartRateData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HeartRateData data = new HeartRateData(dObj);
                    // Long.valueOf turns each key back into the map key. The TreeMap sorts the
                    // entries again, so the order in the file does not matter. Local maps get
                    // their negative keys back, so new local ids continue below the smallest one.
                    mHeartRateData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHeartRateDataLocal"));
        mHeartRateDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HeartRateData data = new HeartRateData(dObj);
                    mHeartRateDataLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHeartRateDataBrief"));
        mHeartRateDataBrief.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HeartRateDataBrief data = new HeartRateDataBrief(dObj);
                    mHeartRateDataBrief.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHeartRateDataBriefLocal"));
        mHeartRateDataBriefLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HeartRateDataBrief data = new HeartRateDataBrief(dObj);
                    mHeartRateDataBriefLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Temperature
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mTemperatureData"));
        mTemperatureData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    TemperatureData data = new TemperatureData(dObj);
                    mTemperatureData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mTemperatureDataLocal"));
        mTemperatureDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    TemperatureData data = new TemperatureData(dObj);
                    mTemperatureDataLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mTemperatureDataBrief"));
        mTemperatureDataBrief.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    TemperatureDataBrief data = new TemperatureDataBrief(dObj);
                    mTemperatureDataBrief.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mTemperatureDataBriefLocal"));
        mTemperatureDataBriefLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    TemperatureDataBrief data = new TemperatureDataBrief(dObj);
                    mTemperatureDataBriefLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Step
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mStepData"));
        mStepData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    StepData data = new StepData(dObj);
                    mStepData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mStepDataLocal"));
        mStepDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    StepData data = new StepData(dObj);
                    mStepDataLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mStepDataBrief"));
        mStepDataBrief.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    StepDataBrief data = new StepDataBrief(dObj);
                    mStepDataBrief.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mStepDataBriefLocal"));
        mStepDataBriefLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    StepDataBrief data = new StepDataBrief(dObj);
                    mStepDataBriefLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mStepDataStatistic"));
        // A new instance replaces the old one and then takes the saved values.
        mStepDataStatistic = new StepDataStatistic();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                mStepDataStatistic.Set(dataObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Sleep
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mSleepData"));
        mSleepData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    SleepData data = new SleepData(dObj);
                    mSleepData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mSleepDataLocal"));
        mSleepDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    SleepData data = new SleepData(dObj);
                    mSleepDataLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mSleepDataBrief"));
        mSleepDataBrief.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    SleepDataBrief data = new SleepDataBrief(dObj);
                    mSleepDataBrief.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mSleepDataBriefLocal"));
        mSleepDataBriefLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    SleepDataBrief data = new SleepDataBrief(dObj);
                    mSleepDataBriefLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Actions
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mActionData"));
        mActionData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    UserActionData data = new UserActionData(dObj);
                    mActionData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mActionDataLocal"));
        mActionDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    UserActionData data = new UserActionData(dObj);
                    mActionDataLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHandringActionData"));
        mHandringActionData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HandringActionData data = new HandringActionData(dObj);
                    mHandringActionData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHandringSportFreeData"));
        mHandringSportFreeData.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HandringSportFreeData data = new HandringSportFreeData(dObj);
                    mHandringSportFreeData.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHandringSportFreeDataLocal"));
        mHandringSportFreeDataLocal.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HandringSportFreeData data = new HandringSportFreeData(dObj);
                    mHandringSportFreeDataLocal.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".LogicState.mHandringSportFreeDataBrief"));
        mHandringSportFreeDataBrief.clear();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HandringSportFreeDataBrief data = new HandringSportFreeDataBrief(dObj);
                    mHandringSportFreeDataBrief.put(Long.valueOf(k), data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    public void OnStateLayoutChange() {
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for(String key:tmpListeners.keySet()) {
            tmpListeners.get(key).StateLayoutChange();
        }
    }
	/**
	 * 上传有待上传的数据
	 */
	private void UploadStateData()
	{
		// One request per call. Kinds are tried in a fixed order: steps, sleep, heart rate,
		// temperature, actions, band actions, then free sport. The first pending record found is
		// sent, and mIsUploadData is set until its callback runs. Pending briefs are taken from
		// the first TreeMap key, so -2 goes before -3.
		if(mIsUploadData)
		{
			return;
		}
		//上传步数
		while (!mStepDataBriefLocal.isEmpty()) {
			long id = mStepDataBriefLocal.keySet().iterator().next();
			StepDataBrief dataBrief = mStepDataBriefLocal.get(id);
			StepData data = mStepDataLocal.get(dataBrief.dataId);
			// A brief whose detail is gone is dropped together with its dataId entry, and the next
			// brief is tried.
			if (data == null) {
				mStepDataBriefLocal.remove(id);
				mStepDataLocal.remove(dataBrief.dataId);
				continue;
			}
			//多于一项数据或最后一项数据已结束时上传
			long curTime = DateUtils.GetCurServerDate();
			// curTime becomes seconds since the start of the current server day, so 10:00 gives
			// 36000.
			curTime -= DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", curTime));
			curTime /= 1000L;
			boolean bUpload = false;
			// A day's steps go out when any source holds more than one segment, or when its last
			// segment has already ended. For example, a last band segment ending at 35100 is sent
			// at 36000, while a single segment still running keeps the record pending.
			if (data.handRingDatas.size() > 1
					|| data.runSpiritDatas.size() > 1
					|| data.appDatas.size() > 1
					|| (data.handRingDatas.size() > 0 && data.handRingDatas.get(data.handRingDatas.size() - 1).end <= curTime)
					|| (data.runSpiritDatas.size() > 0 && data.runSpiritDatas.get(data.runSpiritDatas.size() - 1).end <= curTime)
					|| (data.appDatas.size() > 0 && data.appDatas.get(data.appDatas.size() - 1).end <= curTime)) {
				bUpload = true;
			}
			if (bUpload) {
				SendUpdateStep(data, dataBrief, dataBrief.date, String.valueOf(id));
				mIsUploadData = true;
				return;
			} else {
				// A step record that is not ready stops the step loop only; the later kinds are
				// still tried in this call.
				break;
			}
		}
		// When no step brief is left, leftover details with no brief are cleared.
		if (mStepDataBriefLocal.isEmpty())
			mStepDataLocal.clear();
		//上传睡眠
		while(!mSleepDataBriefLocal.isEmpty())
		{
			long id = mSleepDataBriefLocal.keySet().iterator().next();
			SleepDataBrief dataBrief = mSleepDataBriefLocal.get(id);
			SleepData data = mSleepDataLocal.get(dataBrief.dataId);
			if(data != null)
			{
				SendUpdateSleep(data, dataBrief, dataBrief.date, String.valueOf(id));
				mIsUploadData = true;
				return;
			}
			else
			{
				mSleepDataBriefLocal.remove(id);
				mSleepDataLocal.remove(dataBrief.dataId);
			}
		}
		// The loop above ends only when no sleep brief is left, so any detail still here has no
		// brief and is cleared. Heart rate and temperature follow the same pattern below.
		mSleepDataLocal.clear();
		//上传心率
		while (!mHeartRateDataBriefLocal.isEmpty()) {
			long id = mHeartRateDataBriefLocal.keySet().iterator().next();
			HeartRateDataBrief dataBrief = mHeartRateDataBriefLocal.get(id);
			HeartRateData data = mHeartRateDataLocal.get(dataBrief.dataId);
			if (data != null) {
				SendUpdateHeartRate(data, dataBrief, dataBrief.date, String.valueOf(id));
				mIsUploadData = true;
				return;
			}
			else
			{
				mHeartRateDataBriefLocal.remove(id);
				mHeartRateDataLocal.remove(dataBrief.dataId);
			}
		}
		mHeartRateDataLocal.clear();
		//上传温度
		while(!mTemperatureDataBriefLocal.isEmpty())
		{
			long id = mTemperatureDataBriefLocal.keySet().iterator().next();
			TemperatureDataBrief dataBrief = mTemperatureDataBriefLocal.get(id);
			TemperatureData data = mTemperatureDataLocal.get(dataBrief.dataId);
			if(data != null)
			{
				// Temperature goes through SendUpdateTemperature, which checks the detail rather
				// than the date.
				SendUpdateTemperature(data, dataBrief, String.valueOf(id));
				mIsUploadData = true;
				return;
			}
			else
			{
				mTemperatureDataBriefLocal.remove(id);
				mTemperatureDataLocal.remove(dataBrief.dataId);
			}
		}
		mTemperatureDataLocal.clear();
		//上传事件
		for(UserActionData d: mActionDataLocal.values())
		{
			if(d != null)
			{
				// Action records are sent straight from the local map, first value first, with the
				// record's own dataId as extParam.
				SendUpdateAction(d, d.date, String.valueOf(d.dataId));
				mIsUploadData = true;
				return;
			}
		}

		// 上传手环的活动或检测数据
		for(HandringActionData d: mHandringActionData.values()) {
			// Band action data goes out one day per call, in ascending day order;
			// OnUpdateHandringAction removes the day that was answered.
			if (d!= null) {
				SendUpdateHandringAction(d);
				mIsUploadData = true;
				return;
			}
		}

		// 上传手环自由运动数据
		if(!mHandringSportFreeDataLocal.isEmpty())
		{
			Map.Entry<Long, HandringSportFreeData> entry = mHandringSportFreeDataLocal.entrySet().iterator().next();
			Long id = entry.getKey();
			HandringSportFreeData datas = entry.getValue();
			// timePass is the record's start in seconds from its midnight: a record starting at
			// 09:00 gives 32400. The brief is built fresh here, and the record's key goes as
			// extParam for OnUpdateHandringSportFree.
			String curDate = DateUtils.TimeToDate("yyyy-MM-dd", datas.date * 1000L);
			long time = DateUtils.DateToTime("yyyy-MM-dd", curDate);
			int timePass = (int)(datas.date - time/1000L);
			HandringSportFreeDataBrief dataBrief = new HandringSportFreeDataBrief();
			dataBrief.time = timePass;
			this.SendUpdateHandringSportFree(datas, dataBrief, curDate, id.toString());
			mIsUploadData = true;
			return;
		}
		mIsUploadData = false;
	}

	/**
	 * 手环、软件数据或月运动数据
	 * @param content
	 * @param dataFrom
	 * @param isSync
	 */
	@SuppressWarnings("unchecked")
	public void parseSportDataRet(Map<String, Object> content,
								  int dataFrom, boolean isSync, boolean isUserSync) {
		//1.获取基本信息
		ArrayList<Map<String, Object>> Datas = (ArrayList<Map<String, Object>>) content.get("Datas");
		// Runs on the worker thread and only decodes; the merge into the shared maps is posted to
		// mHandle. dataFrom picks the source lists: 0 for app, 1 for band, 2 for the runSpirit
		// lists.
		if(Datas == null || Datas.isEmpty())
		{
			return;
		}
		Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");
		int year = (Integer)dateMap.get("Year");
		int mon = (Integer)dateMap.get("Month");
		int day = (Integer)dateMap.get("Day");
		// Calendar.getInstance keeps the current time of day, so the yyyy-MM-dd round trip is what
		// moves time to midnight of the report's date.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year + 2000);
		calendar.set(Calendar.MONTH, mon - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		long time = calendar.getTimeInMillis();
		String date = DateUtils.TimeToDate("yyyy-MM-dd",time);
		time = DateUtils.DateToTime("yyyy-MM-dd", date);

		//2.解析数据
		long lastDateTime = 0;
		StepDataBrief dataBrief0 = null;
		ArrayList<StepDataBrief> dataBriefs = new ArrayList<StepDataBrief>();
		StepData data0 = null;
		ArrayList<StepData> datas = new ArrayList<StepData>();
		for(Map<String, Object> i : Datas)
		{
			//2.1获取时间
			int idx =(Integer)i.get("Offset");
			// Offset counts 15-minute slots from that midnight, so slot 4 starts 3600 s in.
			int startTime = idx*15*60;
			long startDateTime = time + startTime*1000;
			String startDate =DateUtils.TimeToDate("yyyy-MM-dd", startDateTime);
			startDateTime = DateUtils.DateToTime("yyyy-MM-dd", startDate);
			// A slot that falls on a new day starts a new brief and detail. lastDateTime 0 forces
			// one for the first slot.
			if(startDateTime != lastDateTime || lastDateTime == 0)
			{
				if(dataBrief0 != null)
				{
					dataBriefs.add(dataBrief0);
				}
				if(data0 != null)
				{
					datas.add(data0);
				}
				lastDateTime = startDateTime;
				date = DateUtils.TimeToDate("yyyy-MM-dd", lastDateTime);
				dataBrief0 = new StepDataBrief();
				dataBrief0.date = date;
				data0 = new StepData();
			}
			// startTime is rebased to the day the slot falls in. Slot 100 gives 90000 s from the
			// report day, which lies in the next day, so the slot becomes 3600 to 4500 there.
			startTime -= (lastDateTime - time)/1000;
			int endTime =  startTime + 15*60;
			//解析数据
			int dataRunMode = (Integer)i.get("Mode");
			int activeTime = (Integer)i.get("ActiveTime");
			// ActiveTime arrives in minutes, hence the multiplication by 60.
			activeTime *=60;
			int cal = (Integer)i.get("Calory");
			int stepNum = (Integer)i.get("Step");
			int walkLen = (Integer)i.get("Distance");
			// Distance is halved, undoing the doubling in initAppStepDetector; floor is 0 for
			// every slot decoded here.
			walkLen /= 2;
			int floor = 0;
			boolean bRet = false;
			if(dataFrom == 2)
			{
				bRet = data0.addRunSpiritData(dataRunMode, startTime, endTime, cal, stepNum, walkLen, floor, activeTime);
			}
			else if(dataFrom == 1)
			{
				bRet = data0.addHandRingData(dataRunMode, startTime, endTime, cal, stepNum, walkLen, floor, activeTime);
			}
			else if(dataFrom == 0)
			{
				bRet = data0.addAppData(dataRunMode, startTime, endTime, cal, stepNum, walkLen, floor, activeTime);
			}
			// merge runs after each added slot, and the brief is recalculated from the source's
			// list only when the add reported success.
			data0.merge();
			if(bRet)
			{
				if(dataFrom == 2)
				{
					dataBrief0.recalculateData(dataFrom, data0.runSpiritDatas);
				}
				else if(dataFrom == 1)
				{
					dataBrief0.recalculateData(dataFrom, data0.handRingDatas);
				}
				else
				{
					dataBrief0.recalculateData(dataFrom, data0.appDatas);
				}
			}
		}
		if(dataBrief0 != null)
		{
			dataBriefs.add(dataBrief0);
		}
		if(data0 != null)
		{
			datas.add(data0);
		}
		if(dataBriefs.isEmpty() && datas.isEmpty())
		{
			return;
		}
		//3.放到主线程去合并数据
		final ArrayList<StepDataBrief> dataBriefs1 = dataBriefs;
		final ArrayList<StepData> datas1 = datas;
		mHandle.post(new Runnable() {

			@Override
			public void run() {
				AllData allDataReturn = null;
				String curDate = "";
				StepDataBrief dataBriefServer = null;
				StepData dataServer = null;
				StepDataBrief dataBriefLocal = null;
				StepData dataLocal = null;
				// dataBriefs1 and datas1 grow together, one entry per day, so index i of one
				// matches index i of the other.
				for(int i = 0; i < dataBriefs1.size(); i++)
				{
					StepDataBrief dataBriefBT = dataBriefs1.get(i);
					StepData dataBT = datas1.get(i);
					// A new date flushes the previous day's AllData to LogicMine and loads the new
					// day's. Entries with the same date as the previous one only append details.
					if(!curDate.equals(dataBriefBT.date))
					{
						if(allDataReturn != null)
						{
							LogicMgr.Get(LogicMine.class).UpdateAllData(allDataReturn);
						}
						dataServer = null;
						dataBriefLocal = null;
						dataLocal = null;
						dataBriefServer = null;
						curDate = dataBriefBT.date;
						long time = DateUtils.DateToTime("yyyy-MM-dd", curDate);
						allDataReturn = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time);
						if(allDataReturn == null)
						{
							allDataReturn = new AllData();
							allDataReturn.date = time;
						}
						//获取从服务器上下来的StepData信息
						if(allDataReturn.stepData >= 0)		//stepData小于0说明从服务器上下来就没有步数信息
						{
							dataBriefServer = mStepDataBrief.get(allDataReturn.stepData);
							if(dataBriefServer != null && dataBriefServer.dataId != -1)
							{
								dataServer = mStepData.get(dataBriefServer.dataId);
								//此处不应该为null
							}
						}
						//获取最终合并后的本地StepData信息
						for(StepDataBrief i1 : mStepDataBriefLocal.values())
						{
							if(i1.date.equals(curDate))
							{
								dataBriefLocal = i1;
								if(dataBriefLocal.dataId != -1)
								{
									dataLocal = mStepDataLocal.get(dataBriefLocal.dataId);
								}
								break;
							}
						}
						// With no local brief for the day yet, the decoded brief becomes one under
						// the next local id, one below the smallest key (-2 for an empty map). The
						// day's AllData points at it only if it had no step record.
						if(dataBriefLocal == null)
						{
							int size = mStepDataBriefLocal.size();
							long id = 0;
							if(mStepDataBriefLocal.isEmpty())
							{
								id = -2L;
							}
							else
							{
								id = mStepDataBriefLocal.keySet().toArray(new Long[size])[size - 1] - 1;
							}
							if(allDataReturn.stepData == -1L)
							{
								allDataReturn.stepData = id;
							}
							dataBriefLocal = dataBriefBT;
							// When seeded from the server brief, the time length for the given
							// source is added, and burning, floor, walk length and step count are
							// taken from the server values.
							if(dataBriefServer!= null)		//与服务器数据合并
							{
								if(dataFrom == 0)
								{
									dataBriefLocal.appTimeLen += dataBriefServer.appTimeLen;
									dataBriefLocal.appBurning = dataBriefServer.appBurning;
									dataBriefLocal.appFloor = dataBriefServer.appFloor;
									dataBriefLocal.appWalkLen = dataBriefServer.appWalkLen;
									dataBriefLocal.appStepNum = dataBriefServer.appStepNum;
								}
								else if(dataFrom == 1)
								{
									dataBriefLocal.handRingTimeLen += dataBriefServer.handRingTimeLen;
									dataBriefLocal.handRingBurning = dataBriefServer.handRingBurning;
									dataBriefLocal.handRingFloor = dataBriefServer.handRingFloor;
									dataBriefLocal.handRingWalkLen = dataBriefServer.handRingWalkLen;
									dataBriefLocal.handRingStepNum = dataBriefServer.handRingStepNum;
								}
								else if(dataFrom == 2)
								{
									dataBriefLocal.runSpiritTimeLen += dataBriefServer.runSpiritTimeLen;
									dataBriefLocal.runSpiritBurning = dataBriefServer.runSpiritBurning;
									dataBriefLocal.runSpiritFloor = dataBriefServer.runSpiritFloor;
									dataBriefLocal.runSpiritWalkLen = dataBriefServer.runSpiritWalkLen;
									dataBriefLocal.runSpiritStepNum = dataBriefServer.runSpiritStepNum;
								}
							}
							mStepDataBriefLocal.put(id, dataBriefLocal);
						}
						else
						{
							//更新briefData
							if(dataFrom == 0)
							{
								// For an existing local brief, the time length adds up, while
								// burning, floor, walk length and step count are replaced by the
								// newly decoded values.
								dataBriefLocal.appTimeLen += dataBriefBT.appTimeLen;
								dataBriefLocal.appBurning = dataBriefBT.appBurning;
								dataBriefLocal.appFloor = dataBriefBT.appFloor;
								dataBriefLocal.appWalkLen = dataBriefBT.appWalkLen;
								dataBriefLocal.appStepNum = dataBriefBT.appStepNum;
							}
							else if(dataFrom == 1)
							{
								dataBriefLocal.handRingTimeLen += dataBriefBT.handRingTimeLen;
								dataBriefLocal.handRingBurning = dataBriefBT.handRingBurning;
								dataBriefLocal.handRingFloor = dataBriefBT.handRingFloor;
								dataBriefLocal.handRingWalkLen = dataBriefBT.handRingWalkLen;
								dataBriefLocal.handRingStepNum = dataBriefBT.handRingStepNum;
							}
							else if(dataFrom == 2)
							{
								dataBriefLocal.runSpiritTimeLen += dataBriefBT.runSpiritTimeLen;
								dataBriefLocal.runSpiritBurning = dataBriefBT.runSpiritBurning;
								dataBriefLocal.runSpiritFloor = dataBriefBT.runSpiritFloor;
								dataBriefLocal.runSpiritWalkLen = dataBriefBT.runSpiritWalkLen;
								dataBriefLocal.runSpiritStepNum = dataBriefBT.runSpiritStepNum;
							}
						}
						//更新Data
						if(dataBT != null)
						{
							// A new local detail takes its own id from mStepDataLocal, and the
							// brief's dataId points at it. Otherwise the given source's segments
							// are appended. A server detail, when present, gets the same segments.
							if(dataLocal == null)
							{
								int size = mStepDataLocal.size();
								long id = 0;
								if(mStepDataLocal.isEmpty())
								{
									id = -2L;
								}
								else
								{
									id = mStepDataLocal.keySet().toArray(new Long[size])[size - 1] - 1;
								}
								dataLocal = dataBT;
								dataBriefLocal.dataId = id;
								mStepDataLocal.put(id, dataLocal);
							}
							else
							{
								//将dataBT合并到dataLocal
								if(dataFrom == 2)
								{
									dataLocal.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataLocal.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataLocal.appDatas.addAll(dataBT.appDatas);
								}
							}
							if(dataServer != null)
							{
								if(dataFrom == 2)
								{
									dataServer.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataServer.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataServer.appDatas.addAll(dataBT.appDatas);
								}
							}
						}
					}
					else
					{
						if(dataBT != null)
						{
							if(dataLocal != null)
							{
								if(dataFrom == 2)
								{
									dataLocal.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataLocal.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataLocal.appDatas.addAll(dataBT.appDatas);
								}
							}
							//将dataBT合并到dataServer
							if(dataServer != null)
							{
								if(dataFrom == 2)
								{
									dataServer.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataServer.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataServer.appDatas.addAll(dataBT.appDatas);
								}
							}
						}
					}
				}
				if(allDataReturn != null)
				{
					LogicMgr.Get(LogicMine.class).UpdateAllData(allDataReturn);
				}
				// Only the local files are saved here; the appended server detail stays in memory.
				SaveStepDataLocal();
				SaveStepDataBriefLocal();
			}
		});
	}



    public void parseSleepDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {}

    public void parseSleepSettingRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {}

    /**
     * Same two stages as parseSportDataRet. First it decodes on the worker thread into one brief
     * and one detail per day, then it posts the merge.
     */
    public void parseHeartRateDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {
		ArrayList<Map<String, Object>> Datas = (ArrayList<Map<String, Object>>) content.get("Datas");
		if(Datas == null || Datas.isEmpty())
			return;

		Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");

		int year = (Integer) dateMap.get("Year");
		int mon = (Integer) dateMap.get("Month");
		int day = (Integer) dateMap.get("Day");

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year+2000);
		calendar.set(Calendar.MONTH, mon-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		long time = calendar.getTimeInMillis();

		//统一到整日时间点
		String date = DateUtils.TimeToDate("yyyy-MM-dd", time);

		time = DateUtils.DateToTime("yyyy-MM-dd", date);
		long timeDay = 0;
		HeartRateDataBrief dataBrief = null;
		HeartRateData data = null;

		final ArrayList<HeartRateDataBrief> dataBriefs = new ArrayList<HeartRateDataBrief>();
		final ArrayList<HeartRateData> datas = new ArrayList<HeartRateData>();

		for (Map<String, Object> map : Datas) {

			// Offset counts 6-minute steps of 360 s. A value of 250 gives 90000 s, which falls in
			// the next day and is rebased to 3600 s there.
			int offsetSec = ((Integer) map.get("Offset")) * 6 * 60;

			long tmpDay = DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", time + (offsetSec * 1000)));
			if (tmpDay != timeDay || timeDay == 0) {
				timeDay = tmpDay;
				date = DateUtils.TimeToDate("yyyy-MM-dd", timeDay);

				if(dataBrief != null) dataBriefs.add(dataBrief);
				if(data != null) datas.add(data);

				dataBrief = new HeartRateDataBrief();
				dataBrief.date = date;
				data = new HeartRateData();
			}

			offsetSec -= (timeDay - time) / 1000;

			int heartRate = (Integer) map.get("HeartRate");

			data.AddData(0, offsetSec, heartRate);
			// The brief tracks the day's highest rate.
			dataBrief.maxRate = Math.max(dataBrief.maxRate, heartRate);
		}

		if(dataBrief != null) dataBriefs.add(dataBrief);
		if(data != null) datas.add(data);

		if(dataBriefs.isEmpty() && datas.isEmpty()) return;

		mHandle.post(new Runnable() {
			@Override
			public void run() {

				String date = "";
				HeartRateDataBrief dataBrief = null;
				HeartRateData data = null;
				HeartRateData netData = null;
				AllData allData = null;

				for (int i = 0; i < dataBriefs.size(); i++) {
					HeartRateDataBrief dataBriefBT = dataBriefs.get(i);
					HeartRateData dataBt = datas.get(i);

					if (!date.equals(dataBriefBT.date)) {

						if (allData != null) {
							//更新数据
							LogicMine logicMine = LogicMgr.Get(LogicMine.class);
							logicMine.UpdateAllData(allData);
						}

						//新的一天重置
						dataBrief = null;
						data = null; //本地缓存

						netData = null;//外部接收缓存

						date = dataBriefBT.date;
						long time = DateUtils.DateToTime("yyyy-MM-dd", date);
						LogicMine logicMine = LogicMgr.Get(LogicMine.class);
						allData = logicMine.GetAllDataByDate(time);

						if (allData == null) {
							allData = new AllData();
							allData.date = time;
						}

						if (allData.heartData >= 0) {

							HeartRateDataBrief netDataBrief = mHeartRateDataBrief.get(allData.heartData);
							if(netDataBrief != null && netDataBrief.dataId != -1) {
								netData = mHeartRateData.get(netDataBrief.dataId);
							}
						}

						//寻找当前本地摘要数据
						for (HeartRateDataBrief dataBrief1 : mHeartRateDataBriefLocal.values()) {
							if (!dataBrief1.date.equals(date)) continue;

							dataBrief = dataBrief1;

							//查找细节
							if(dataBrief.dataId != -1)
								data = mHeartRateDataLocal.get(dataBrief.dataId);

							break;
						}

						if (dataBrief == null) {
							//当前记录不存在则插入
							dataBrief = dataBriefBT;

							int size = mHeartRateDataBriefLocal.size();
							// A new local brief id is one below the smallest key, or -2 when the
							// map is empty. The day's AllData takes it only when it held no heart
							// record (-1).
							long id = mHeartRateDataBriefLocal.isEmpty() ? -2 : mHeartRateDataBriefLocal.keySet().toArray(new Long[size])[size - 1] - 1;

							if (allData.heartData == -1) {
								allData.heartData = id;
							}

							dataBrief.date = date;
							mHeartRateDataBriefLocal.put(id, dataBrief);
						} else {
							//更新浅显数据
							dataBrief.maxRate = Math.max(dataBrief.maxRate, dataBriefBT.maxRate);
						}

						//处理详细数据
						if (dataBt != null) {

							if (data == null) {
								data = dataBt;
								int size = mHeartRateDataLocal.size();
								// Detail ids come from their own map, separate from brief ids, and
								// the brief's dataId links the two.
								long id = mHeartRateDataLocal.isEmpty() ? -2 : mHeartRateDataLocal.keySet().toArray(new Long[size])[size - 1] - 1;
								dataBrief.dataId = id;
								mHeartRateDataLocal.put(id, data);
							} else {
								// An existing local detail gets the readings appended, and a
								// server detail gets them too.
								data.GetDatas().addAll(dataBt.GetDatas());
							}

							if(netData != null) {
								netData.GetDatas().addAll(dataBt.GetDatas());
							}
						}
					} else {
						//更新浅显数据
						if (dataBrief != null && dataBriefBT != null)
							dataBrief.maxRate = Math.max(dataBrief.maxRate, dataBriefBT.maxRate);

						if (data != null && dataBt != null)
							data.GetDatas().addAll(dataBt.GetDatas());

						if(netData != null && dataBt != null)
							netData.GetDatas().addAll(dataBt.GetDatas());
					}
				}

				if (allData != null) {
					LogicMine logicMine = LogicMgr.Get(LogicMine.class);
					logicMine.UpdateAllData(allData);
				}

				SaveHeartRateDataLocal();
				SaveHeartRateDataBriefLocal();
			}
		});
    }

    /**
     * Each value in Datas is one reading. Readings are spaced TimeDur minutes apart, starting
     * StartOffset minutes after the report's midnight.
     */
    public void parseTemperatureDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {
		final List<Integer> datas = CollectionUtil.castList(content.get("Datas"), Integer.class);

		if(datas == null || datas.isEmpty())
			return;

		Map<String, Object> dateMap = CollectionUtil.castHashMap(content.get("Date"), String.class, Object.class);

		int year = (Integer) dateMap.get("Year");
		int month = (Integer) dateMap.get("Month");
		int day = (Integer) dateMap.get("Day");

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year+2000);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		long sendDataTime = calendar.getTimeInMillis();
		String dateFormat = "yyyy-MM-dd";
		String sendDataDate = DateUtils.TimeToDate(dateFormat, sendDataTime);
		sendDataTime = DateUtils.DateToTime(dateFormat, sendDataDate);

		int startOffset = (Integer) content.get("StartOffset");
		int timeDur = (Integer) content.get("TimeDur");
		int count = (Integer) content.get("Count");

		long tempDayTime = 0;
		int lastTimeOffset = 0;
		float lastTemperature = 0.0f;
		float maxTemperature = 0.0f;
		float minTemperature = 0.0f;
		TemperatureDataBrief temperatureDataBrief = null;
		TemperatureData temperatureData = null;

		final List<TemperatureDataBrief> temperatureDataBriefList = new ArrayList<>();
		final List<TemperatureData> temperatureDataList = new ArrayList<>();

		for (int i = 0; i < datas.size(); i++) {

			// The stored temperature is the raw value plus 300.
			float temperature = datas.get(i) + 300.0f;

			// Example: StartOffset 1380 and TimeDur 30 put reading 3 at 1470 minutes, or 88200 s,
			// which is in the next day. The offset kept is 88200 % 86400 = 1800 s.
			int timeOffsetSec = (timeDur * i + startOffset) * 60;

			long currentDayTime = DateUtils.DateToTime(dateFormat, DateUtils.TimeToDate(dateFormat, sendDataTime + (timeOffsetSec * 1000)));
			int oneDaySec = 86400;
			int currentTimeOffset = timeOffsetSec % oneDaySec;

			// A new day resets lastTimeOffset and seeds max, min and last with that day's first
			// reading.
			if (tempDayTime != currentDayTime || tempDayTime == 0) {
				lastTimeOffset = 0;
				tempDayTime = currentDayTime;

				if (temperatureDataBrief != null) temperatureDataBriefList.add(temperatureDataBrief);
				if (temperatureData != null) temperatureDataList.add(temperatureData);

				temperatureDataBrief = new TemperatureDataBrief();
				temperatureData = new TemperatureData();

				temperatureDataBrief.date = DateUtils.TimeToDate(dateFormat, currentDayTime);

				maxTemperature = temperature;
				minTemperature = temperature;
				lastTemperature = temperature;

			}

			// lastTemperature follows the reading with the latest offset in the day, not the last
			// one in the list.
			if (currentTimeOffset > lastTimeOffset) {
				lastTimeOffset = currentTimeOffset;
				lastTemperature = temperature;
			}

			maxTemperature = Math.max(temperature, maxTemperature);
			minTemperature = Math.min(temperature, minTemperature);

			temperatureDataBrief.maxTemperature = maxTemperature;
			temperatureDataBrief.minTemperature = minTemperature;
			temperatureDataBrief.lastTemperature = lastTemperature;
			temperatureDataBrief.lastTimeOffset = lastTimeOffset;

			temperatureData.addData(currentTimeOffset, temperature);
		}

		if (temperatureDataBrief != null) temperatureDataBriefList.add(temperatureDataBrief);
		if (temperatureData != null) temperatureDataList.add(temperatureData);

		mHandle.post(new Runnable() {
			@Override
			public void run() {

				String date = "";
				TemperatureDataBrief dataBriefLocal = null;
				TemperatureData dataLocal = null;
				TemperatureData dataNet = null;
				AllData allData = null;

				for (int i = 0; i < temperatureDataBriefList.size(); i++) {
					TemperatureDataBrief dataBriefBT = temperatureDataBriefList.get(i);
					TemperatureData dataBT = temperatureDataList.get(i);

					if (!date.equals(dataBriefBT.date)) {

						if (allData != null) {
							//更新数据
							LogicMine logicMine = LogicMgr.Get(LogicMine.class);
							logicMine.UpdateAllData(allData);
						}

						dataBriefLocal = null;
						dataLocal = null;
						dataNet = null;

						date = dataBriefBT.date;
						long time = DateUtils.DateToTime("yyyy-MM-dd", date);
						LogicMine logicMine = LogicMgr.Get(LogicMine.class);
						allData = logicMine.GetAllDataByDate(time);

						if (allData == null) {
							allData = new AllData();
							allData.date = time;
						}

						if (allData.temperatureData >= 0) {

							TemperatureDataBrief dataBriefNet = mTemperatureDataBrief.get(allData.temperatureData);
							if(dataBriefNet != null && dataBriefNet.dataId != -1) {
								dataNet = mTemperatureData.get(dataBriefNet.dataId);
							}
						}

						for (TemperatureDataBrief db : mTemperatureDataBriefLocal.values()) {
							if (!db.date.equals(date)) continue;

							dataBriefLocal = db;

							if (dataBriefLocal.dataId != -1) {
								dataLocal = mTemperatureDataLocal.get(dataBriefLocal.dataId);
							}

							break;
						}

						// With no local brief for the day, the decoded one is stored under a new
						// id, and AllData takes it only when it had none. Otherwise max and min
						// widen, and the last reading and its offset are taken from the new data.
						if (dataBriefLocal == null) {
							//当前记录不存在则插入
							dataBriefLocal = dataBriefBT;

							int size = mTemperatureDataBriefLocal.size();
							long id = mTemperatureDataBriefLocal.isEmpty() ? -2 : mTemperatureDataBriefLocal.keySet().toArray(new Long[size])[size - 1] - 1;

							if (allData.temperatureData == -1) {
								allData.temperatureData = id;
							}

							dataBriefLocal.date = date;
							mTemperatureDataBriefLocal.put(id, dataBriefLocal);
						} else {
							//更新浅显数据
							dataBriefLocal.maxTemperature = Math.max(dataBriefLocal.maxTemperature, dataBriefBT.maxTemperature);
							dataBriefLocal.minTemperature = Math.min(dataBriefLocal.minTemperature, dataBriefBT.minTemperature);
							dataBriefLocal.lastTemperature = dataBriefBT.lastTemperature;
							dataBriefLocal.lastTimeOffset = dataBriefBT.lastTimeOffset;
						}

						//处理详细数据
						if (dataBT != null) {
							if (dataLocal == null) {
								dataLocal = dataBT;
								int size = mTemperatureDataLocal.size();
								long id = mTemperatureDataLocal.isEmpty() ? -2 : mTemperatureDataLocal.keySet().toArray(new Long[size])[size - 1] - 1;
								dataBriefLocal.dataId = id;
								mTemperatureDataLocal.put(id, dataLocal);
							} else if (dataLocal.dataId == dataBT.dataId) {
								dataLocal.getDatas().addAll(dataBT.getDatas());
							}

							if (dataNet != null) {
								dataNet.getDatas().addAll(dataBT.getDatas());
							}
						}
					} else {
						//更新浅显数据
						if (dataBriefLocal != null) {
							dataBriefLocal.maxTemperature = Math.max(dataBriefLocal.maxTemperature, dataBriefBT.maxTemperature);
							dataBriefLocal.minTemperature = Math.min(dataBriefLocal.minTemperature, dataBriefBT.minTemperature);
							dataBriefLocal.lastTemperature = dataBriefBT.lastTemperature;
							dataBriefLocal.lastTimeOffset = dataBriefBT.lastTimeOffset;
						}

						if (dataLocal != null && dataBT != null)
							dataLocal.getDatas().addAll(dataBT.getDatas());

						if (dataNet != null && dataBT != null)
							dataNet.getDatas().addAll(dataBT.getDatas());
					}
				}

				if (allData != null) {
					LogicMine logicMine = LogicMgr.Get(LogicMine.class);
					logicMine.UpdateAllData(allData);
				}

				saveTemperatureDataLocal();
				saveTemperatureDataBriefLocal();
			}
		});
    }

    /**
     * Decodes one band action report on the worker thread and only fills the worker's two buffers;
     * the merge happens later in MergeActionData.
     */
    public void parseActionDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync, ArrayList<UserActionData> dataBts, ArrayList<HandringActionData> handringDataBts) {
		ArrayList<Integer> datas = (ArrayList<Integer>) content.get("Datas");
		if(datas == null || datas.isEmpty())
			return;

		int countA = (Integer) content.get("CountA");
		int countB = (Integer) content.get("CountB");
		Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");

		int year = (Integer) dateMap.get("Year");
		int mon = (Integer) dateMap.get("Month");
		int day = (Integer) dateMap.get("Day");
		int hour = (Integer) dateMap.get("Hour");
		int min = (Integer) dateMap.get("Min");
		int sec = (Integer) dateMap.get("Sec");

		final int T_900 = 0x384;//900

		ArrayList<UserActionData.Data> actionDatas = new ArrayList<>();
		int idx = 0;
		int beginTime = hour*3600 + min*60 + sec;
		int offset = beginTime / T_900;
		int actionSum = 0;
		int aIdx = 0;
		int i = 0;
		int dataOffset = 0;
		// There are two 4-bit values per byte, so countA plus countB values need
		// (countA+countB+1)/2 bytes, rounded up: 5 and 2 give 4. The list length caps this.
		int size = Math.min((countA+countB+1) / 2, datas.size());
		while(i<size)
		{
			int data = datas.get(i);

			// The low nibble is read first, then the high nibble, which also moves on to the next
			// byte.
			int datah = ((data & 0xFF) >> 4);
			int datal = (data & 0xF);

			int dataA;
			if(dataOffset == 0) {
				dataA = datal;
				dataOffset = 1;
			} else  {
				dataA = datah;
				dataOffset = 0;
				i ++;
			}

			// Each value covers 15 s, and values are summed per 900-s slot. Example: a start of
			// 10:14:30 is 36870 s, in slot 40 (36000). After two values, 36900 reaches slot 41, so
			// the sum is stored at 36000 and counting restarts from 36900.
			idx ++;
			aIdx ++;
			actionSum += dataA;

			//更新位置
			if((beginTime + idx*15)  / T_900 != offset)
			{
				UserActionData.Data actionData = new UserActionData.Data();
				actionData.action = actionSum;
				actionData.time = offset * T_900;
				actionDatas.add(actionData);

				beginTime += idx * 15;
				offset = beginTime / T_900;//更新当前时间点信息

				idx = 0;
				actionSum = 0;
			}

			//A数据到此结束
			if(aIdx >= countA)
				break;

			//非零动作值后跳过一个半字节
			if (dataA != 0) {
				// Example of the skip: bytes 0x20 and 0x05 yield 0 from the low nibble and 2 from
				// the high nibble. The low 5 of the second byte is then passed over, and its high
				// nibble 0 is read next.
				if (dataOffset == 0) {
					dataOffset = 1;
				} else {
					dataOffset = 0;
					i++;
				}
			}
		}

		// A partly filled slot is kept too.
		if(idx > 0)
		{
			UserActionData.Data actionData = new UserActionData.Data();
			actionData.action = actionSum;
			actionData.time = offset * T_900;
			actionDatas.add(actionData);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year+2000);
		calendar.set(Calendar.MONTH, mon-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		String date = DateUtils.TimeToDate("yyyy-MM-dd", calendar.getTimeInMillis());
		long time = DateUtils.DateToTime("yyyy-MM-dd", date);
		UserActionData data = null;
		HandringActionData handringDataBt = null;
        // dataBts holds one UserActionData per date, and the decoded slots are added to it.
        for (UserActionData dataBt : dataBts) {
            if (dataBt.date.equals(date)) {
                data = dataBt;
                break;
            }
        }

        if (data == null) {
            data = new UserActionData();
            data.date = date;
            dataBts.add(data);
        }

        // handringDataBts holds one HandringActionData per day start in seconds.
        for(HandringActionData handringActionData : handringDataBts) {
            if (handringActionData.actionDate == time/1000) {
                handringDataBt = handringActionData;
                break;
            }
        }

        if(handringDataBt == null) {
            handringDataBt = new HandringActionData();
            handringDataBt.actionDate = time / 1000;
            handringDataBts.add(handringDataBt);
        }

        for(int j=0; j<actionDatas.size(); j++)
        {
            UserActionData.Data tmpData = actionDatas.get(j);
            data.AddData(tmpData.time, tmpData.action);
        }

		// The raw report is kept as well: its start in seconds from midnight, both counts and a
		// copy of all bytes.
		HandringActionData.Data handringItemData = new HandringActionData.Data();
		handringItemData.time = hour * 3600 + min * 60 + sec;
		handringItemData.countA = countA;
		handringItemData.countB = countB;
		handringItemData.actions = new ArrayList<>();
		handringItemData.actions.addAll(datas);

		handringDataBt.AddData(handringItemData);
		// A report queued during a user-started sync is marked 0 and any other report 1;
		// MergeActionData may still set it to 0.
		handringDataBt.isAutoSync = !isUserSync ? 1 : 0;

    }

    public void parseSportFreeRet(Map<String,Object> content, boolean isSync, boolean isUserSync, Map<Long,HandringSportFreeData> dataBts) {
        // StartOffset is in minutes; the times below are seconds from the report's midnight.
        int startOffset = 60 * (Integer)content.get("StartOffset");
        Map<String,Object> dateMap = (Map<String, Object>) content.get("Date");
        boolean isEnd = (boolean)dateMap.get("Reserve");
        int year = (Integer) dateMap.get("Year");
        int mon = (Integer) dateMap.get("Month");
        int day = (Integer) dateMap.get("Day");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year + 2000);
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long time = calendar.getTimeInMillis();
        String date = DateUtils.TimeToDate("yyyy-MM-dd", time);
        // Records are keyed by midnight in seconds plus the start offset, so reports with the same
        // start on the same day share one record. A StartOffset of 540 puts the key 32400 s after
        // midnight.
        long time1 = DateUtils.DateToTime("yyyy-MM-dd", date) / 1000;

        HandringSportFreeData data = dataBts.get(startOffset + time1);
        if (data == null) {
            data = new HandringSportFreeData();
            data.date = startOffset + time1;
            dataBts.put(startOffset + time1, data);
        }
        // isEnd comes from the Date map's Reserve flag and is updated even when Datas is empty.
        data.isEnd = isEnd ? 1 : 0;

        ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>)content.get("Datas");
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (Map<String,Object> data1 : datas) {
            HandringSportFreeData.Data onceData = new HandringSportFreeData.Data();
            // Offset counts 2-minute steps after the start, so Offset 3 gives 32760 to 32880 for
            // the record above. Calory is divided by 1000 in integer arithmetic (2500 gives 2),
            // and ActionTime is multiplied by 5.
            onceData.begin = startOffset + (Integer) data1.get("Offset") * 120;
            onceData.end = onceData.begin + 120;
            onceData.type = 0;
            onceData.stepNum = (Integer)data1.get("StepCount");
            onceData.burning = (Integer)data1.get("Calory") / 1000;
            onceData.walkLen = (Integer)data1.get("Distance");
            onceData.heartRate = (Integer)data1.get("HeartRate");
            onceData.timeLen = (Integer)data1.get("ActionTime") * 5;
            data.AddData(onceData);
        }
    }

    /**
     * Detail fetch with the id under "dataId" and no extParam, so its callback has no marker to
     * clear.
     */
    public void SendGetTemperature(long id) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetTemperature(bzContent, OnGetTemperature, null);
    }

    /**
     * Brief fetch: the ids go under "id", and extParam carries them as JSON back to the callback,
     * which clears their in-flight markers.
     */
    public void SendGetTemperatureBrief(ArrayList<Long> id, String extParam) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("id", id);
        NetMgr.Get(NetState.class).GetTemperatureBrief(bzContent, OnGetTemperatureBrief, extParam);
    }

    /**
     * A brief with a local negative id is sent without its id. With no detail, the local pair is
     * dropped and the upload flag cleared instead.
     */
    public void SendUpdateTemperature(TemperatureData data, TemperatureDataBrief dataBrief, String extParam) {
        if (data != null) {
            Map<String, Object> bzContent = dataBrief.ToMap();
            if (dataBrief.id < 0 && bzContent.containsKey("id"))
                bzContent.remove("id");
            bzContent.put("temperatures", data.ToMap());
            NetMgr.Get(NetState.class).UpdateTemperature(bzContent, OnUpdateTemperature, extParam);
        } else {
            mTemperatureDataBriefLocal.remove(dataBrief.id);
            mTemperatureDataLocal.remove(dataBrief.dataId);
            mIsUploadData = false;
        }
    }

    public void SendGetHeartRate(long id) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetHeartRate(bzContent, OnGetHeartRate, null);
    }

    public void SendGetHeartRateBrief(ArrayList<Long> id, String extParam) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("id", id);
        NetMgr.Get(NetState.class).GetHeartRateBrief(bzContent, OnGetHeartRateBrief, extParam);
    }

    /**
     * A null or empty date drops the local pair and clears the upload flag instead of sending.
     * Otherwise the detail goes under "heartRateData" with the date beside it.
     */
    public void SendUpdateHeartRate(HeartRateData data, HeartRateDataBrief dataBrief, String date, String extParam) {
        if (date != null && !date.equals("")) {
            Map<String, Object> bzContent = dataBrief.ToMap();
            if (dataBrief.id < 0 && bzContent.containsKey("id"))
                bzContent.remove("id");
            bzContent.put("heartRateData", data.ToMap());
            bzContent.put("date", date);
            NetMgr.Get(NetState.class).UpdateHeartRate(bzContent, OnUpdateHeartRate, extParam);
        } else {
            mHeartRateDataBriefLocal.remove(dataBrief.id);
            mHeartRateDataLocal.remove(dataBrief.dataId);
            mIsUploadData = false;
        }
    }

    public void SendGetSleep(long id) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetSleep(bzContent, OnGetSleep, null);
    }

    public void SendGetSleepBrief(ArrayList<Long> id, String extParam) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("id", id);
        NetMgr.Get(NetState.class).GetSleepBrief(bzContent, OnGetSleepBrief, extParam);
    }

    public void SendUpdateSleep(SleepData data, SleepDataBrief dataBrief, String date, String extParam) {
        if (date != null && !date.equals("")) {
            Map<String, Object> bzContent = dataBrief.ToMap();
            if (dataBrief.id < 0 && bzContent.containsKey("id"))
                bzContent.remove("id");
            bzContent.put("sleepData", data.ToMap());
            bzContent.put("date", date);
            NetMgr.Get(NetState.class).UpdateSleep(bzContent, OnUpdateSleep, extParam);
        } else {
            mSleepDataBriefLocal.remove(dataBrief.id);
            mSleepDataLocal.remove(dataBrief.dataId);
            mIsUploadData = false;
        }
    }

    public void SendGetStep(long id) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetStep(bzContent, OnGetStep, null);
    }

    public void SendGetStepBrief(ArrayList<Long> id, String extParam) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("id", id);
        NetMgr.Get(NetState.class).GetStepBrief(bzContent, OnGetStepBrief, extParam);
    }

    public void SendUpdateStep(StepData data, StepDataBrief dataBrief, String date, String extParam) {
        if (date != null && !date.equals("")) {
            Map<String, Object> bzContent = dataBrief.ToMap();
            if (dataBrief.id < 0 && bzContent.containsKey("id"))
                bzContent.remove("id");
            bzContent.put("stepData", data.ToMap());
            bzContent.put("date", date);
            NetMgr.Get(NetState.class).UpdateStep(bzContent, OnUpdateStep, extParam);
        } else {
            mStepDataBriefLocal.remove(dataBrief.id);
            mStepDataLocal.remove(dataBrief.dataId);
            mIsUploadData = false;
        }
    }

    public void SendGetStatisticStep() {
        NetMgr.Get(NetState.class).GetStatisticStep(null, OnGetStatisticStep, null);
    }

    public void SendGetWeight() {
        NetMgr.Get(NetState.class).GetWeight(null, OnGetWeight, null);
    }

    public void SendUpdateWeight(WeightData addData) {
        Map<String,Object> bzContent = addData.ToMap();
        NetMgr.Get(NetState.class).UpdateWeight(bzContent, OnUpdateWeight, null);

    }

    public void SendDeleteWeight(WeightData delData) {
        Map<String,Object> bzContent = delData.ToMap();
        NetMgr.Get(NetState.class).DeleteWeight(bzContent, OnDeleteWeight, null);

    }

    public void SendGetAction(long id, String extParam) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetAction(bzContent, OnGetAction, extParam);
    }

    public void SendUpdateAction(UserActionData data, String date, String extParam) {
        if (date != null && !date.equals("")) {
            Map<String, Object> bzContent = new HashMap<String, Object>();
            bzContent.put("actionData", data.ToMap());
            bzContent.put("date", date);
            NetMgr.Get(NetState.class).UpdateAction(bzContent, OnUpdateAction, extParam);
        } else {
            mActionDataLocal.remove(data.dataId);
            mIsUploadData = false;
        }
    }

    /**
     * Sent with no extParam; OnUpdateHandringAction finds the record through the actionDate in the
     * reply.
     */
    public void SendUpdateHandringAction(HandringActionData data) {
        Map<String, Object> bzContent = data.ToMap();
        NetMgr.Get(NetState.class).UpdateHandringAction(bzContent, OnUpdateHandringAction, null);
    }

    public void SendGetSleepTip(int type) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("type", type);
        NetMgr.Get(NetState.class).GetSleepTip(bzContent, OnGetSleepTip, null);
    }

    public void SendGetActivities() {
        NetMgr.Get(NetState.class).GetActivity(null, OnGetActivities, null);
    }

    public void SendCheckUserJoin() {
        NetMgr.Get(NetState.class).CheckUserJoin(null, OnCheckUserJoin, null);
    }

    public void SendGetHandringSportFree(long id) {
        Map<String,Object> bzContent = new HashMap<>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetHandringSportFree(bzContent, OnGetHandringSportFree, null);
    }

    public void SendGetHandringSportFreeBrief(ArrayList<Long> id, String extParam) {
        Map<String,Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetState.class).GetHandringSportFreeBrief(bzContent, OnGetHandringSportFreeBrief, extParam);
    }

    /**
     * With no date, the local free-sport record is dropped by the brief's dataId instead of sent.
     * isEnd is sent under its own key next to the data.
     */
    public void SendUpdateHandringSportFree(HandringSportFreeData data, HandringSportFreeDataBrief dataBrief, String date, String extParam) {
        if (date != null && !date.equals("")) {
            Map<String, Object> bzContent = dataBrief.ToMap();
            if (dataBrief.id < 0 && bzContent.containsKey("id"))
                bzContent.remove("id");
            bzContent.put("handringSportFreeDatas", data.ToMap());
            bzContent.put("isEnd", data.isEnd);
            bzContent.put("date", date);
            NetMgr.Get(NetState.class).UpdateHandringSportFree(bzContent, OnUpdateHandringSportFree, extParam);
        } else {
            mHandringSportFreeDataLocal.remove(dataBrief.dataId);
            mIsUploadData = false;
        }
    }

    /**
     * Every method has an empty body, so a subclass overrides only the events it needs. The
     * network callbacks pass code 0 on success and -1 on any failure. They pass id -1 when no
     * record was stored.
     */
    public static class Listener {
        public void GetStepRet(int code, String msg, long id) {}
        /**
         * Brief results carry the ids stored by that reply as keys, each mapped to true.
         */
        public void GetStepBriefRet(int code, String msg, Map<Long,Boolean> data) {}
        public void UpdateStepRet(int code, String msg, long id) {}

        public void GetSleepRet(int code, String msg, long id) {}
        public void GetSleepBriefRet(int code, String msg, Map<Long,Boolean> data) {}
        public void UpdateSleepRet(int code, String msg, long id) {}

        public void GetHeartRateRet(int code, String msg, long id) {}
        public void GetHeartRateBriefRet(int code, String msg, Map<Long,Boolean> data) {}
        public void UpdateHeartRateRet(int code, String msg, long id) {}

        public void GetTemperatureRet(int code, String msg, long id) {}
        public void GetTemperatureBriefRet(int code, String msg, Map<Long,Boolean> data) {}
        public void UpdateTemperatureRet(int code, String msg, long id) {}

        public void GetActionRet(int code, String msg, long id) {}
        public void UpdateActionRet(int code, String msg, long id) {}

        public void GetSleepTipRet(String msg) {}

        public void GetWeightRet(int code, String msg) {}
        public void UpdateWeightRet(int code, String msg, WeightData data) {}
        public void DeleteWeightRet(int code, String msg, WeightData data) {}

        public void GetHandringSportFreeRet(int code, String msg, long id) {}
        public void GetHandringSportFreeBriefRet(int code, String msg, Map<Long,Boolean> data) {}
        public void UpdateHandringSportFreeRet(int code, String msg, long id) {}

        public void UpdateStatisticStepRet(int code, String msg) {}

        public void StateLayoutChange() {}

        public void OnGetActivties(int code, String msg) {}
        public void OnCheckUserJoin(int code, String msg, boolean isRedPacket) {}

        public void OnGetHeartRateOnce(int state, int heartRate) {}

        public void OnGetTemperature(int code) {}

        /**
         * BeginSyncData is sent straight from the band event. EndSyncData comes only after the
         * worker has drained the sync's data and posted its merges.
         */
        public void BeginSyncData() {}
        public void EndSyncData() {}
    }

}
