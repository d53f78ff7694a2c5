/*
 * Summarizes one free workout recorded by the band: start time, duration, burn and heart rates. It
 * can be built empty or from JSON. Set reads and ToMap writes the same seven keys, so ToJsonString
 * output parses back into the same field values.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 手环自由运动概要. time 为开始时刻 (秒), timeLen 秒.
 */
public class HandringSportFreeDataBrief extends BaseData {
    /**
     * id and dataId start at -1, so they stay -1 when the JSON lacks them or when the no-arg
     * constructor is used.
     */
    public long id = -1;
    public long dataId = -1;
    public int time = 0;
    public int timeLen = 0;
    public int burning = 0;
    public int aveHeartRate = 0;
    public int maxHeartRate = 0;

    public HandringSportFreeDataBrief() {
    }

    public HandringSportFreeDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // Both ids use optLong, while time and timeLen are plain ints read with optInt.
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        time = object.optInt("time", time);
        timeLen = object.optInt("timeLen", timeLen);
        burning = object.optInt("burning", burning);
        aveHeartRate = object.optInt("aveHeartRate", aveHeartRate);
        maxHeartRate = object.optInt("maxHeartRate", maxHeartRate);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("time", time);
        map.put("timeLen", timeLen);
        map.put("burning", burning);
        map.put("aveHeartRate", aveHeartRate);
        map.put("maxHeartRate", maxHeartRate);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
