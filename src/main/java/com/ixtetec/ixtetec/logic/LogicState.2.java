package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the temperature, sleep, step and weight state of the user. Each kind keeps server maps and
 * "Local" maps, all keyed by id. A local entry is removed once its upload succeeds. Every network
 * callback ends by saving its maps and notifying all listeners, whatever the outcome.
 */
public class LogicState extends LogicBase {
    private static final String TAG = LogicState.class.getSimpleName();
    public static final String SPNAME = LogicState.class.getName();

    private Map<String, Listener> mListeners = new HashMap<>();

    /**
     * mIsGetWeight and mIsGetStatisticStep are persisted under SPNAME once the server answers with
     * code 0.
     */
    private boolean mIsGetWeight = false;
    private boolean mIsGetStatisticStep = false;
    /**
     * Set while a state upload is in flight. Each update callback resets it before chaining
     * UploadStateData.
     */
    private boolean mIsUploadData = false;
    //--------------------------------------------------------------------------------------------
    private ArrayList<WeightData> mUserWeightData = new ArrayList<>();

    /**
     * The id-keyed maps are TreeMaps ordered by mDataComparator rather than by natural Long order.
     */
    private Map<Long, TemperatureData> mTemperatureData = new TreeMap<>(mDataComparator);
    private Map<Long, TemperatureData> mTemperatureDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, TemperatureDataBrief> mTemperatureDataBrief = new TreeMap<>(mDataComparator);
    private Map<Long, TemperatureDataBrief> mTemperatureDataBriefLocal = new TreeMap<>(mDataComparator);

    private Map<Long, StepData> mStepData = new TreeMap<>(mDataComparator);
    private Map<Long, StepData> mStepDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBrief = new TreeMap<>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBriefLocal = new TreeMap<>(mDataComparator);
    /**
     * Ids of brief requests that are still pending. Entries are removed when the matching brief
     * response arrives.
     */
    private Map<Long, Boolean> mStepDataBriefRequest = new HashMap<>();
    private StepDataStatistic mStepDataStatistic = new StepDataStatistic();

    private Map<Long, SleepData> mSleepData = new TreeMap<>(mDataComparator);
    private Map<Long, SleepData> mSleepDataLocal = new TreeMap<>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBrief = new TreeMap<>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBriefLocal = new TreeMap<>(mDataComparator);
    private Map<Long, Boolean> mSleepDataBriefRequest = new HashMap<>();

    //---------------------------------------------------------------------------------------
    //体温
    //更新个人数据
    private NetBase.NetCallBack OnUpdateTemperature = new NetBase.NetCallBack(){
        // Result code: 0 only when the server code is 0 and both records parsed with valid ids,
        // otherwise -1. The id passed to listeners is the brief id.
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
                        if(dataObj == null || databriefObj == null) return;

                        if (extParam != null) {
                            // extParam carries the local brief id as a decimal string. A
                            // non-numeric value throws NumberFormatException, which the catch
                            // below reports as code -1. The local brief's dataId locates the
                            // matching local data entry.
                            TemperatureDataBrief dataBriefLocal = mTemperatureDataBriefLocal.remove(Long.valueOf(extParam));
                            if (dataBriefLocal != null) {
                                mTemperatureDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                            }
                            saveTemperatureDataLocal();
                            saveTemperatureDataBriefLocal();
                        }

                        TemperatureData data = new TemperatureData(dataObj);
                        TemperatureDataBrief dataBrief = new TemperatureDataBrief(databriefObj);
                        // An id of -1 means the parsed object carried no usable id. Neither map is
                        // touched and the result is reported as a failure.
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
                            // Today's aggregate data returned alongside the record is forwarded to
                            // LogicMine.
                            LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
                        }

                    } catch (JSONException | NumberFormatException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnUpdateTemperature error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                }
            }

            // Cleared before UploadStateData runs, so that call starts with no upload in progress.
            // Only a success calls UploadStateData again from here. After a failure nothing in
            // this callback restarts uploading.
            mIsUploadData = false;
            if(code == 0){
                UploadStateData();
            }
            // This is saved on failure too, persisting whatever the maps currently hold.
            saveTemperatureData();
            saveTemperatureDataBrief();

            // Listeners are notified from a copy, so one can add or remove listeners during its
            // callback without a ConcurrentModificationException on mListeners.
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
        // The id reported to listeners is the data id, or -1 on failure.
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
                        // The whole bizContent is the sleep record itself, not wrapped in a keyed
                        // object.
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
                // extParam is a JSON array of the ids that were requested. They are cleared from
                // the pending map before the body is checked, so a failed or empty response still
                // leaves none of them marked pending.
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

                        // An array with no usable id counts as a failure even though the server
                        // code was 0.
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

                    // Unlike the temperature and step callbacks, the local copies are dropped here
                    // before the body is parsed. They are cleared whenever the server code is 0,
                    // even if the sleep objects turn out to be missing or unparseable.
                    if (extParam != null) {
                        SleepDataBrief dataBriefLocal = mSleepDataBriefLocal.remove(Long.valueOf(extParam));
                        if (dataBriefLocal != null) {
                            mSleepDataLocal.remove(Long.valueOf(dataBriefLocal.dataId));
                        }
                        SaveSleepDataLocal();
                        SaveSleepDataBriefLocal();
                    }

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        JSONObject dataObj = obj.optJSONObject("sleep");
                        JSONObject databriefObj = obj.optJSONObject("sleepBrief");
                        if(dataObj == null || databriefObj == null) return;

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
                        // The whole bizContent is the step record itself, not wrapped in a keyed
                        // object.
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
                    // The same rule applies as for sleep briefs: clear the requested ids first,
                    // independent of the response body.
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
                        if(dataObj == null || databriefObj == null) return;

                        // The local copies are dropped only once both "step" and "stepBrief" are
                        // present. extParam is the key of the local brief, and that brief's dataId
                        // points at the matching local data entry.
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

                        // A statistic returned with a step update replaces the cached one. That is
                        // why listeners get both UpdateStepRet and UpdateStatisticStepRet below.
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
                // Both callbacks receive the same code, so a failed step update is also reported
                // as a failed statistic update.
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
                    // A literal "null" content means there is no statistic yet.
                    // mIsGetStatisticStep stays false and the callback ends here.
                    if(body.bizContent.equals("null"))
                        return;

                    // The flag is set and persisted before parsing, so it stays true even if the
                    // JSON below fails to parse.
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

                    // The list is cleared and the flag persisted before parsing. A parse error
                    // part way through leaves only the entries read so far.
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
            // This stays null unless "weightRecrod" was present, so listeners can receive null
            // data together with code 0.
            WeightData data = null;
            if ( body != null ){
                if(body.code == 0) {

                    code = body.code;
                    msg = body.msg;

                    try {
                        JSONObject allObj = new JSONObject(body.bizContent);
                        // The key is matched exactly as it stands in the response.
                        JSONObject obj = allObj.optJSONObject("weightRecrod");
                        if(obj != null){
                            data = new WeightData(obj);

                            int size = mUserWeightData.size();
                            boolean isAdd = false;
                            for(int i = 0; i < size; i++){
                                // A record with the same date replaces the existing entry at the
                                // same index, so the list order is kept.
                                if(data.date == mUserWeightData.get(i).date){
                                    mUserWeightData.remove(i);
                                    mUserWeightData.add(i, data);
                                    isAdd = true;
                                    break;
                                }
                            }

                            // A new date is inserted at index 0, but only when both date and
                            // weight are non-zero.
                            if(!isAdd && data.date != 0 && data.weight != 0){
                                mUserWeightData.add(0, data);
                            }
                        }

                        // A weight change can also return updated user info and a training plan.
                        // Each is passed to its own logic module when present.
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
}
