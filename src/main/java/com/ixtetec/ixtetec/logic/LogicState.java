package com.ixtetec.ixtetec.logic;

import android.os.Handler;
import android.os.Looper;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.logic.data.ActivityData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.StepStatisticData;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.logic.data.WeightStatisticData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.other.sensor.AppStepDetector;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the in-memory health data caches: weight, heart rate, temperature, steps, sleep, user
 * actions and band sport data. Device data is queued for later handling. Server replies update the
 * caches, save them and notify every registered Listener.
 */
public class LogicState extends LogicBase {
    private final static String TAG = LogicState.class.getSimpleName();
    public final static String SPNAME = LogicState.class.getName();

    private static Thread sThread = null;
    /**
     * Descending comparator: every TreeMap built with it iterates from the largest key down, so
     * records come out newest first when the keys grow over time. Keys must not be null, since
     * compareTo is called on them.
     */
    private Comparator<Long> mDataComparator = (Comparator<Long>) (o1, o2) -> o2.compareTo(o1);
    private AppStepDetector mAppStepDetector;
    private Map<String, Listener> mListeners = new HashMap<String, Listener>();

    // 体重数据
    private boolean mIsGetWeight = false;
    private WeightStatisticData mWeightSta = null;
    private ArrayList<WeightData> mUserWeightData = new ArrayList<WeightData>();
    // 心率
    private Map<Long, HeartRateData> mHeartRateData = new TreeMap<Long, HeartRateData>(mDataComparator);
    /**
     * Local maps hold records that the server has not yet accepted. A local brief points to its
     * detail record through dataId.
     */
    private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<Long, HeartRateData>(mDataComparator);
    private Map<Long, HeartRateDataBrief> mHeartRateDataBrief = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
    private Map<Long, HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
    /**
     * Ids requested from the server and not yet answered. The brief callbacks remove the ids
     * listed in their extParam, whether or not the request succeeded.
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
    private ArrayList<StepStatisticData> mStepSta = new ArrayList<StepStatisticData>();
    private Map<Long, StepData> mStepData = new TreeMap<Long, StepData>(mDataComparator);
    private Map<Long, StepData> mStepDataLocal = new TreeMap<Long, StepData>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBrief = new TreeMap<Long, StepDataBrief>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBriefLocal = new TreeMap<Long, StepDataBrief>(mDataComparator);
    private Map<Long, Boolean> mStepDataBriefRequest = new HashMap<>();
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
    private Map<Long, Boolean> mActionDataRequest = new HashMap<>();

    // 手环
    private Map<Long, HandringSportFreeData> mHandringSportFreeData = new TreeMap<Long, HandringSportFreeData>(mDataComparator);
    private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<Long, HandringSportFreeData>(mDataComparator);
    private Map<Long, HandringSportFreeDataBrief> mHandringSportFreeDataBrief = new TreeMap<Long, HandringSportFreeDataBrief>(mDataComparator);
    private Map<Long, Boolean> mHandringSportFreeDataBriefRequest = new HashMap<>();

    // 活动列表
    private ArrayList<ActivityData> mActivities = new ArrayList<>();
    private boolean mIsUserSyncSportData = false; // 是否用户手动同步数据

    /**
     * True between OnSyncDataBegin and OnSyncDataEnd. It is stamped into each queued packet.
     */
    private boolean mIsSyncSportData = false;
    private ActivityData mWaitBindActivity = null;  //本次活动匹配数据
    private boolean mIsShowActivtyDialog = false;
    /**
     * Runnables posted through this handler run on the main thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());

    //数据处理
    private final Queue<Map<String, Object>> mQueueHandringData = new LinkedList<Map<String, Object>>();
    private Map<Long, HandringActionData> mHandringActionData = new TreeMap<Long, HandringActionData>();

    //上传的数据
    private boolean mIsUploadData = false;

    private BTBase.Listener OnSyncDataBegin = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            mIsSyncSportData = true;
            // Listeners are called on a copy, so a listener can add or remove itself inside
            // BeginSyncData without a ConcurrentModificationException on mListeners.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).BeginSyncData();
        }
    };
    private BTBase.Listener OnSyncDataEnd = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            mIsSyncSportData = false;
            mIsUserSyncSportData = false;
            // The sync flags are copied into the packet when it arrives, so whoever drains the
            // queue sees the state at receive time, not at processing time. This end marker is
            // built after both flags are reset, so it always carries false for both. The caller's
            // content map is changed in place.
            content.put("queueDataType", "SyncDataEnd");
            content.put("isSyncSportData", mIsSyncSportData);
            content.put("isUserSyncSportData", mIsUserSyncSportData);
            // All device listeners feed this one queue under its own monitor. notifyAll wakes any
            // thread waiting on the queue, so packets are handled away from the Bluetooth callback
            // and in the order they arrived.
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

    private BTBase.Listener OnGetHeartRateOnceRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            // These unboxing casts need State and HeartRate to be present Integers. Otherwise a
            // NullPointerException or ClassCastException is thrown here, before any listener is
            // reached.
            int state = (int) content.get("State");
            int HeartRate = (int) content.get("HeartRate");

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetHeartRateOnce(state, HeartRate);
            }
        }
    };

    private NetBase.NetCallBack OnGetHeartRate = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            long id = -1;
            String msg = "";
            // code stays -1 unless the server answers with 0 and the body parses into a record
            // whose dataId is not -1.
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
            // The cache is saved and the listeners are told on every outcome. code 0 with the
            // stored dataId means success. code -1 with id -1 means there was no usable record.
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
                // extParam is a JSON array of the ids that were requested. Their pending markers
                // are cleared before the reply is checked, so a failed request can be sent again.
                // If extParam does not parse, the markers stay. optLong gives 0 for a non-numeric
                // entry.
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
                    // A successful reply that yields no usable brief is reported as failure (-1).
                    // This covers an empty array or entries whose id is -1. ids holds only the
                    // briefs that were actually stored.
                    if (ids.isEmpty())
                        code = -1;
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetHeartRate error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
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
                        return;
                    if (extParam != null) {
                        // extParam is the key of the uploaded local brief. Once the server returns
                        // its copy, the local brief and its detail record are dropped and the
                        // change is saved. The detail record is keyed by the brief's dataId. A
                        // non-numeric extParam throws NumberFormatException, which is caught below
                        // and gives code -1. The local pair is removed before the returned records
                        // are checked.
                        HeartRateDataBrief dataBriefLocal = mHeartRateDataBriefLocal.remove(Long.valueOf(extParam));
                        if (dataBriefLocal != null)
                            mHeartRateDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                        SaveHeartRateDataLocal();
                        SaveHeartRateDataBriefLocal();
                    }
                    HeartRateData data = new HeartRateData(dataObj);
                    HeartRateDataBrief dataBrief = new HeartRateDataBrief(databriefObj);
                    // The detail record and the brief are stored only as a pair. If either id is
                    // -1, neither is kept and the result is -1.
                    if (data.dataId != -1 && dataBrief.id != -1) {
                        id = dataBrief.id;
                        mHeartRateData.put(data.dataId, data);
                        mHeartRateDataBrief.put(dataBrief.id, dataBrief);
                    } else
                        code = -1;

                    // todayAllData is optional. When it is present, the day totals go to LogicMine
                    // along with the heart rate result.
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
            // The upload flag is cleared before UploadStateData runs, so the next upload can
            // start. Only a success continues the chain. On failure nothing is uploaded again from
            // here.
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

}
