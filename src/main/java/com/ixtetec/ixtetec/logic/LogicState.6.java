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
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the on-device health and activity data, one collection per kind. Most kinds have a plain
 * map and a "Local" map, and some also have "Brief" maps. All maps are keyed by Long and are
 * refilled from files by LoadStaticData.
 */
public class LogicState extends LogicBase {
    
    // listener
    private Map<String, Listener> mListeners = new HashMap<String, Listener>();
    
    
    
    /**
     * Writes under the MD5 of the runtime class name in "userData", the same file name OnLoadState
     * reads.
     */
    @Override
    public void OnSaveState() {
        Map<String, Object> map = new HashMap<String, Object>();
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName()), new JSONObject(map).toString());
    }
    
    @Override
    public void OnLoadState() {
        String fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName()));
        // ReadFileToString gives null when there is nothing to read, and that case skips parsing.
        if(fileCon != null) {
            try {
                JSONObject map = new JSONObject(fileCon);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Runs whether or not the state file exists or parses, so the data collections are
        // reloaded on every OnLoadState.
        LoadStaticData();
    }
    
    
    
    
    // 本地数据
    // Weight
    private ArrayList<WeightData> mUserWeightData = new ArrayList<WeightData>();
    // HeartRate 服务器/手环 的心率数据
    private Map<Long, HeartRateData> mHeartRateData = new TreeMap<Long, HeartRateData>(mDataComparator);
    /**
     * mDataComparator is not declared in this class, so it comes from LogicBase. Superclass field
     * initializers run before these, so it is already set when each TreeMap below is built.
     */
    private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<Long, HeartRateData>(mDataComparator);
    private Map<Long, HeartRateDataBrief> mHeartRateDataBrief = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
    private Map<Long, HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
    // Temperature 体温数据
    private Map<Long, TemperatureData> mTemperatureData = new TreeMap<Long, TemperatureData>(mDataComparator);
    private Map<Long, TemperatureData> mTemperatureDataLocal = new TreeMap<Long, TemperatureData>(mDataComparator);
    private Map<Long, TemperatureDataBrief> mTemperatureDataBrief = new TreeMap<Long, TemperatureDataBrief>(mDataComparator);
    // Step
    private Map<Long, StepData> mStepData = new TreeMap<Long, StepData>(mDataComparator);
    private Map<Long, StepData> mStepDataLocal = new TreeMap<Long, StepData>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBrief = new TreeMap<Long, StepDataBrief>(mDataComparator);
    private Map<Long, StepDataBrief> mStepDataBriefLocal = new TreeMap<Long, StepDataBrief>(mDataComparator);
    private StepDataStatistic mStepDataStatistic = new StepDataStatistic();
    // Sleep
    private Map<Long, SleepData> mSleepData = new TreeMap<Long, SleepData>(mDataComparator);
    private Map<Long, SleepData> mSleepDataLocal = new TreeMap<Long, SleepData>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBrief = new TreeMap<Long, SleepDataBrief>(mDataComparator);
    private Map<Long, SleepDataBrief> mSleepDataBriefLocal = new TreeMap<Long, SleepDataBrief>(mDataComparator);
    // UserAction
    private Map<Long, UserActionData> mActionData = new TreeMap<Long, UserActionData>(mDataComparator);
    private Map<Long, UserActionData> mActionDataLocal = new TreeMap<Long, UserActionData>(mDataComparator);
    // HandringSportFree
    private Map<Long, HandringSportFreeData> mHandringSportFreeData = new TreeMap<Long, HandringSportFreeData>(mDataComparator);
    private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<Long, HandringSportFreeData>(mDataComparator);
    private Map<Long, HandringSportFreeDataBrief> mHandringSportFreeDataBrief = new TreeMap<Long, HandringSportFreeDataBrief>(mDataComparator);
    // HandringAction
    private Map<Long, HandringActionData> mHandringActionData = new TreeMap<Long, HandringActionData>();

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
        // Weight is a list, not a map: entries keep file order and duplicates are kept.
        mUserWeightData.clear();
        if(fileCon != null) {
            try {
                // new JSONArray throws JSONException for malformed text before any element is
                // added, so the list stays empty.
                JSONArray dataArr = new JSONArray(fileCon);
                int len = dataArr.length();
                for(int index = 0;index < len; index++) {
                    JSONObject dataObj = dataArr.optJSONObject(index);
                    // Array elements that are not JSON objects, such as numbers, strings or null,
                    // are skipped instead of ending the load.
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
                // new JSONObject throws JSONException for malformed text before anything is put,
                // so the map stays empty.
                JSONObject dataObj = new JSONObject(fileCon);
                
                // JSONObject key order is not defined, but the TreeMap orders entries by its
                // comparator as they are put, so load order does not change iteration order.
                Iterator<String> it = dataObj.keys();
                while(it.hasNext()){
                    String k=it.next();
                    // Values that are not JSON objects are skipped before their key is parsed. A
                    // non-numeric key therefore only matters when its value is an object.
                    JSONObject dObj = dataObj.optJSONObject(k);
                    if(dObj == null) continue;
                    HeartRateData data = new HeartRateData(dObj);
                    // Map keys must be decimal longs. Long.valueOf throws NumberFormatException
                    // otherwise, which is not a JSONException, so it leaves LoadStaticData and
                    // every later collection stays as it was. Keys that parse to the same Long,
                    // such as "7" and "007", land on one entry, and whichever the iterator yields
                    // last wins.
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
        // A fresh StepDataStatistic replaces the old object instead of being reset. A caller still
        // holding the previous instance will not see the loaded values.
        mStepDataStatistic = new StepDataStatistic();
        if(fileCon != null) {
            try {
                JSONObject dataObj = new JSONObject(fileCon);
                // Set is only reached when the file parses as a JSON object; otherwise the default
                // instance stays.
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
    
    
    /**
     * Tells every registered listener that the state layout changed.
     */
    public void OnStateLayoutChange() {
        // Listeners are called on a copy, so a listener may add or remove entries in mListeners
        // during StateLayoutChange without a ConcurrentModificationException here. Listeners added
        // during the loop are not called this round. Call order follows HashMap order and is
        // unspecified.
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for(String key:tmpListeners.keySet()) {
            tmpListeners.get(key).StateLayoutChange();
        }
    }
    
}
