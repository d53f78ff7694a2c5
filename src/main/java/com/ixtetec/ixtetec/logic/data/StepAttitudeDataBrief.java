/*
 * Holds the summary of one running-posture session as public fields and converts it to and from
 * JSON under matching keys, so ToJsonString output round-trips through Set. Set can therefore
 * apply a partial JSON object to an instance that already holds values.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 跑姿 (跑步精灵) 一段数据的概要. time 为开始时刻 (当天零点起的秒数), timeLen 秒;
 * ave* 为按步数加权的平均值 (aveForce 以 0.1 为单位), landingType0-4 为各着地方式的步数.
 */
public class StepAttitudeDataBrief extends BaseData {
    /**
     * -1 for both ids until they are read.
     */
    public long id = -1;
    public long dataId = -1;
    /**
     * Seconds since midnight, so 3600 means 01:00.
     */
    public int time = 0;
    public int timeLen = 0;
    public int burning = 0;
    public int stepNum = 0;
    public int aveStride = 0;
    public int aveCadence = 0;
    /**
     * Stored in tenths, so 25 means 2.5.
     */
    public int aveForce = 0;
    public int aveStepTime = 0;
    public int aveStepAngle = 0;
    public int aveHandringAngle = 0;
    /**
     * Five separate step counters, one per landing type numbered 0 to 4; this class keeps no
     * relation between them and stepNum.
     */
    public int landingType0 = 0;
    public int landingType1 = 0;
    public int landingType2 = 0;
    public int landingType3 = 0;
    public int landingType4 = 0;

    public StepAttitudeDataBrief() {
    }

    public StepAttitudeDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves every field unchanged, including the -1 ids.
        if (object == null) return;
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        time = object.optInt("time", time);
        timeLen = object.optInt("timeLen", timeLen);
        burning = object.optInt("burning", burning);
        stepNum = object.optInt("stepNum", stepNum);
        aveStride = object.optInt("aveStride", aveStride);
        aveCadence = object.optInt("aveCadence", aveCadence);
        aveForce = object.optInt("aveForce", aveForce);
        aveStepTime = object.optInt("aveStepTime", aveStepTime);
        aveStepAngle = object.optInt("aveStepAngle", aveStepAngle);
        aveHandringAngle = object.optInt("aveHandringAngle", aveHandringAngle);
        landingType0 = object.optInt("landingType0", landingType0);
        landingType1 = object.optInt("landingType1", landingType1);
        landingType2 = object.optInt("landingType2", landingType2);
        landingType3 = object.optInt("landingType3", landingType3);
        landingType4 = object.optInt("landingType4", landingType4);
    }

    @Override
    public Map<String, Object> ToMap() {
        // A fresh map is built on each call, holding the same seventeen keys that Set reads.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("time", time);
        map.put("timeLen", timeLen);
        map.put("burning", burning);
        map.put("stepNum", stepNum);
        map.put("aveStride", aveStride);
        map.put("aveCadence", aveCadence);
        map.put("aveForce", aveForce);
        map.put("aveStepTime", aveStepTime);
        map.put("aveStepAngle", aveStepAngle);
        map.put("aveHandringAngle", aveHandringAngle);
        map.put("landingType0", landingType0);
        map.put("landingType1", landingType1);
        map.put("landingType2", landingType2);
        map.put("landingType3", landingType3);
        map.put("landingType4", landingType4);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
