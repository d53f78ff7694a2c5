/*
 * Summarizes one day's heart rate: the day as a string, the maximum and static rates, and dataId
 * linking to the detailed record. Set and ToMap share the same five keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 一天的心率概要. dataId 指向心率明细 HeartRateData.
 */
public class HeartRateDataBrief extends BaseData {
    /**
     * Both ids default to -1 and keep that value when the object is built with the no-arg
     * constructor or from JSON without these keys.
     */
    public long id = -1;
    public long dataId = -1;
    public String date = "";
    public int maxRate = 0;
    public int staticRate = 0;

    public HeartRateDataBrief() {
    }

    public HeartRateDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        // date is stored as received; no date format is checked or parsed here.
        date = object.optString("date", date);
        maxRate = object.optInt("maxRate", maxRate);
        staticRate = object.optInt("staticRate", staticRate);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("date", date);
        map.put("maxRate", maxRate);
        map.put("staticRate", staticRate);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
