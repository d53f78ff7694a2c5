package com.ixtetec.ixtetec.logic;

import androidx.fragment.app.FragmentActivity;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.logic.data.ActivityData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepTipData;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.other.sensor.AppStepDetector;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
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
 * Holds step, sleep, action, weight and handring records, and tells every registered Listener the
 * result of each network reply.
 */
public class LogicState extends LogicBase {
    private static final String TAG = LogicState.class.getSimpleName();

    private AppStepDetector mAppStepDetector;

    private Map<String, Listener> mListeners = new HashMap<>();
    /**
     * Listeners are keyed by tag. A repeated tag replaces the earlier listener. A repeated
     * listener under a new tag is only logged, so it is registered twice and gets every callback
     * twice.
     */
    public void AddListener(Listener l, String Tag) {
        if(mListeners.containsKey(Tag) || mListeners.containsValue(l))
            LogUtils.w(TAG, "Login Listener repeat:" + Tag);
        mListeners.put(Tag, l);
    }

    /**
     * Matches by identity and drops every tag that holds this listener. Removing through the
     * iterator avoids a ConcurrentModificationException while looping.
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

    private boolean mIsGetWeight = false;
    private boolean mIsGetStatisticStep = false;
    private boolean mIsUploadData = false;
    private ArrayList<WeightData> mUserWeightData = new ArrayList<>();

    private Map<Long, SleepData> mSleepData = new TreeMap<>(mDataComparator);
    private Map<Long, SleepData> mSleepDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBrief = new TreeMap<>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBriefLocal = new TreeMap<>(mDataComparator);

    private Map<Long, UserActionData> mActionData = new TreeMap<>(mDataComparator);
    private Map<Long, UserActionData> mActionDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, Boolean> mActionDataRequest = new HashMap<>();

    private Map<Long, HandringSportFreeData> mHandringSportFreeData = new TreeMap<>(mDataComparator);
    private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, HandringSportFreeDataBrief> mHandringSportFreeDataBrief = new TreeMap<>(mDataComparator);
    private Map<Long, Boolean> mHandringSportFreeDataBriefRequest = new HashMap<>();
    private ArrayList<ActivityData> mActivities = new ArrayList<>();

    private boolean mIsUserSyncSportData = false;//是否是用户手动同步数据
    private boolean mIsSyncSportData = false;//是否在同步数据
    /**
     * Readings from the app step detector are queued here beside handring data. Only this queue is
     * guarded by its own monitor; the other maps are not synchronized.
     */
    private final Queue<Map<String, Object>> mQueueHandringData = new LinkedList<>();
    private Map<Long, HandringActionData> mHandringActionData = new TreeMap<>();

    /**
     * Only the first call creates the detector. Later calls, even with another activity, keep the
     * first detector and its callback.
     */
    public void initAppStepDetector(FragmentActivity activity){
        if(mAppStepDetector == null){
            mAppStepDetector = new AppStepDetector(activity);
            // Builds a record shaped like a handring "SportDataRet" reply, so the queue consumer
            // can handle app steps and band data alike.
            mAppStepDetector.setCallback((step, distance, calories, offset, sportDuration) -> {
                Map<String, Object> content = new HashMap<>();

                Map<String, Object> dateMap = new HashMap<>();
                // parseInt drops leading zeros after the split, so "05" becomes 5.
                String[] dateArr = DateUtils.TimeToDate("yyyy-MM-dd", System.currentTimeMillis()).split("-");
                String years = dateArr[0];//年份
                String month = dateArr[1];
                String day = dateArr[2];
                dateMap.put("Reserve", true);
                // Year is stored as years since 2000, e.g. 2024 becomes 24.
                dateMap.put("Year", Integer.parseInt(years) - 2000);
                dateMap.put("Month", Integer.parseInt(month));
                dateMap.put("Day", Integer.parseInt(day));
                content.put("Date", dateMap);

                List<Map<String, Object>> values = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                // Whole minutes rounded down, with a floor of 1. For example, 59999 ms gives 0,
                // sent as 1; 150000 ms gives 2.
                map.put("ActiveTime", (int)(sportDuration / 60 / 1000) == 0 ? 1 : (int)(sportDuration / 60 / 1000));
                map.put("Calory", (int)calories);
                map.put("Mode", 0);
                map.put("Step", step);
                map.put("Distance", (int)distance);
                map.put("Offset", offset);
                values.add(map);
                content.put("Datas", values);

                content.put("Count", values.size());
                content.put("Reserve", 0);
                content.put("fromApp", true);
                content.put("queueDataType", "SportDataRet");
                // The sync flags are copied at the time of the reading, not when the queue is
                // drained.
                content.put("isSyncSportData", mIsSyncSportData);
                content.put("isUserSyncSportData", mIsUserSyncSportData);

                // notifyAll wakes any thread waiting on the queue monitor. Adding and notifying
                // must happen under the same lock.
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
     * The method is final, not the list. This returns the internal list itself, so a caller's
     * changes alter stored state.
     */
    public final ArrayList<WeightData> GetUserWeightInfo() {

        return mUserWeightData;
    }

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

                        // Matches on date and removes only the first match. The break also stops
                        // the loop before the shrunken list could be indexed past its end.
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
            // Saving and notifying run on failure too. Listeners then get Code -1 and a null
            // record.
            SaveWeightData();
            // Every callback loops over a copy, so a listener may add or remove listeners while
            // being notified.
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

            // The pending marker is cleared before the reply is checked, so a failed fetch can be
            // requested again. extParam must hold the requested id as a decimal string.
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
                        return;
                    UserActionData data = new UserActionData(dataObj);

                    if(data.dataId != -1) {
                        // The local copy is keyed by extParam, its upload key, which may differ
                        // from the id the server assigns. It is dropped only once the server
                        // returns a valid id.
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

            // Clearing the flag before UploadStateData lets the next pending upload start. Only a
            // success continues the chain; a failure leaves the rest waiting for another trigger.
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
                        // The server's copy is matched to the local entry by actionDate, and the
                        // local entry is removed once confirmed.
                        if(mHandringActionData.containsKey(handringActionData.actionDate)){
                            mHandringActionData.remove(handringActionData.actionDate);
                            SaveHandringActionDataLocal();
                        }
                    }
                    JSONObject dataObj = Obj.optJSONObject("sleep");
                    JSONObject databriefObj = Obj.optJSONObject("sleepBrief");

                    if(dataObj != null && databriefObj != null) {
                        // extParam is the key of the local sleep brief. The brief carries the
                        // dataId of its full sleep record, so both local copies are removed
                        // together.
                        if(extParam != null) {
                            SleepDataBrief bb = mSleepDataBriefLocal.remove(Long.valueOf(extParam));
                            if(bb != null) {
                                mSleepDataLocal.remove(bb.dataId);
                            }

                            SaveSleepDataLocal();
                            SaveSleepDataBriefLocal();
                        }
                        SleepDataBrief dataBrief = new SleepDataBrief(databriefObj);
                        SleepData data = new SleepData(dataObj);

                        // Both ids must be valid before either record is stored, so a brief never
                        // lacks its full sleep record.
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
                        // Listeners hear about a sleep update only when both "sleep" and
                        // "sleepBrief" are present. Otherwise this reply reaches no listener.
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
            // On any failure listeners still get called, with an empty tip.
            Map<String, Listener> tmp = new HashMap<>(mListeners);
            for(String key : tmp.keySet()) {
                tmp.get(key).GetSleepTipRet(tip);
            }
        }
    };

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

                    // A missing array counts as an empty list and clears the stored activities. A
                    // reply that fails to parse leaves the old list in place.
                    if(dataObj == null)
                        dataObj = new JSONArray();

                    int len = dataObj.length();
                    mActivities.clear();
                    for (int i = 0; i < len; i++) {
                        JSONObject dataObj1 = dataObj.optJSONObject(i);
                        if(dataObj1 != null) {
                            ActivityData data = new ActivityData(dataObj1);

                            // Entries without a valid id are skipped.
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
                    // Only the presence of the "redpacket" object matters; its contents are not
                    // read.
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

            // extParam is a JSON array of the requested ids. All of them leave the pending set
            // whether or not the server returned them, so missing ones can be requested again.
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

                    // A reply with no valid brief counts as a failure, even when the server
                    // reported success.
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
                        return;
                    // The local record is removed once both objects are present, before their ids
                    // are checked. A reply with invalid ids still drops the local copy and reports
                    // Code -1.
                    mHandringSportFreeDataLocal.remove(Long.valueOf(extParam));
                    SaveHandringSportFreeDataLocal();

                    HandringSportFreeDataBrief dataBrief = new HandringSportFreeDataBrief(databriefObj);
                    HandringSportFreeData data = new HandringSportFreeData(dataObj);

                    // Both ids must be valid, so a brief is stored only together with its full
                    // record.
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

    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnDisconnect() {
            // A disconnect during sync ends it through the same path as a finished sync, passing
            // an empty map as the result.
            if(mIsSyncSportData){
                OnSyncDataEnd.OnListen(new HashMap<>());
            }
        }
    };
}
