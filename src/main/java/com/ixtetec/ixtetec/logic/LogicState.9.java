package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetState;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the locally cached health records and sends the state-related network requests. Each reply
 * is handed to the matching On* callback.
 */
public class LogicState extends LogicBase {
    /**
     * Cleared whenever an update finds nothing to upload and drops its local entries instead of
     * sending.
     */
    private boolean mIsUploadData = false;

    /**
     * The local caches are keyed by a long id. They are ordered by mDataComparator rather than by
     * natural Long order.
     */
    private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<Long, HeartRateData>(mDataComparator);

    private Map<Long,HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<Long,HeartRateDataBrief>(mDataComparator);

    private Map<Long,TemperatureData> mTemperatureDataLocal = new TreeMap<Long, TemperatureData>(mDataComparator);

    private Map<Long,TemperatureDataBrief> mTemperatureDataBriefLocal = new TreeMap<Long,TemperatureDataBrief>(mDataComparator);

    private Map<Long,StepData> mStepDataLocal = new TreeMap<Long,StepData>(mDataComparator);

    private Map<Long,StepDataBrief> mStepDataBriefLocal = new TreeMap<Long,StepDataBrief>(mDataComparator);

    private Map<Long,SleepData> mSleepDataLocal = new TreeMap<Long,SleepData>(mDataComparator);

    private Map<Long,SleepDataBrief> mSleepDataBriefLocal = new TreeMap<Long,SleepDataBrief>(mDataComparator);

    private Map<Long,UserActionData> mActionDataLocal = new TreeMap<Long,UserActionData>(mDataComparator);

    private Map<Long,HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<>(mDataComparator);

    /**
     * Merges one sport-free packet into dataBts. The key is the day's start plus StartOffset, so
     * packets with the same date and offset are added to one record. A missing numeric field
     * throws NullPointerException when it is unboxed.
     */
    public void parseSportFreeRet(Map<String,Object> content, boolean isSync, boolean isUserSync, Map<Long,HandringSportFreeData> dataBts) {
        // StartOffset arrives in minutes and is scaled to seconds. For example, 480 becomes 28800.
        int startOffset = 60 * (Integer)content.get("StartOffset");
        Map<String,Object> dateMap = (Map<String, Object>) content.get("Date");
        // The "Reserve" field of the date is read as the end-of-sequence flag.
        boolean isEnd = (boolean)dateMap.get("Reserve");
        int year = (Integer) dateMap.get("Year");
        int mon = (Integer) dateMap.get("Month");
        int day = (Integer) dateMap.get("Day");
        Calendar calendar = Calendar.getInstance();
        // The packet carries a two-digit year. For example, 24 becomes 2024.
        calendar.set(Calendar.YEAR, year + 2000);
        // Calendar months are zero-based, so a packet month of 1 maps to January (0).
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long time = calendar.getTimeInMillis();
        // The round trip through a yyyy-MM-dd string drops the time of day that
        // Calendar.getInstance() carried. This leaves only the day start, which is divided by 1000
        // here.
        String date = DateUtils.TimeToDate("yyyy-MM-dd", time);
        long time1 = DateUtils.DateToTime("yyyy-MM-dd", date) / 1000;

        HandringSportFreeData data = dataBts.get(startOffset + time1);
        if (data == null) {
            data = new HandringSportFreeData();
            data.date = startOffset + time1;
            dataBts.put(startOffset + time1, data);
        }
        // This is set before the empty check, so a packet with no Datas still updates the end
        // flag.
        data.isEnd = isEnd ? 1 : 0;

        ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>)content.get("Datas");
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (Map<String,Object> data1 : datas) {
            HandringSportFreeData.Data onceData = new HandringSportFreeData.Data();
            // Each Offset step is a 120-second slot. With a startOffset of 28800, an Offset of 3
            // gives begin 29160 and end 29280.
            onceData.begin = startOffset + (Integer) data1.get("Offset") * 120;
            onceData.end = onceData.begin + 120;
            onceData.type = 0;
            onceData.stepNum = (Integer)data1.get("StepCount");
            // Integer division truncates, so a Calory below 1000 yields a burning of 0.
            onceData.burning = (Integer)data1.get("Calory") / 1000;
            onceData.walkLen = (Integer)data1.get("Distance");
            onceData.heartRate = (Integer)data1.get("HeartRate");
            // ActionTime is counted in units of 5. For example, 12 becomes 60.
            onceData.timeLen = (Integer)data1.get("ActionTime") * 5;
            data.AddData(onceData);
        }
    }

    public void SendGetTemperature(long id) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetState.class).GetTemperature(bzContent, OnGetTemperature, null);
    }

    public void SendGetTemperatureBrief(ArrayList<Long> id, String extParam) {
        Map<String,Object> bzContent = new HashMap<String, Object>();
        bzContent.put("id", id);
        NetMgr.Get(NetState.class).GetTemperatureBrief(bzContent, OnGetTemperatureBrief, extParam);
    }

    /**
     * Here the branch depends on data being null, not on a date as in the other update methods.
     * dataBrief must be non-null on both paths.
     */
    public void SendUpdateTemperature(TemperatureData data, TemperatureDataBrief dataBrief, String extParam) {
        if (data != null) {
            Map<String, Object> bzContent = dataBrief.ToMap();
            // A negative brief id is never sent. The "id" key is removed from the payload.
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
     * An empty or null date means nothing is sent. The cached brief and data entries are removed
     * instead, and data is not touched on that path.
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

    /**
     * The rule is the same as in SendUpdateHeartRate: a non-empty date sends the update, otherwise
     * the cached sleep entries are dropped.
     */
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

    /**
     * The rule is the same as in SendUpdateHeartRate: a non-empty date sends the update, otherwise
     * the cached step entries are dropped.
     */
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

    /**
     * There is no brief here. The payload is built from scratch, and on an empty date only the
     * action entry keyed by data.dataId is dropped.
     */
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
     * isEnd is sent next to the data as its own field. On an empty date, only the data cache is
     * cleared, since sport-free briefs have no local map in this class.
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
     * Every callback has an empty default, so a subclass overrides only the replies it needs. The
     * Brief callbacks receive a Map<Long,Boolean> keyed by id.
     */
    public static class Listener {
        public void GetStepRet(int code, String msg, long id) {}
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

        public void BeginSyncData() {}
        public void EndSyncData() {}
    }


}
