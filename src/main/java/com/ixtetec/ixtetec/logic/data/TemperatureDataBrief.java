/*
 * Summarises one day of temperature readings: the highest, the lowest, the latest reading and when
 * it was taken. It points to the detailed record through dataId, and Set and ToMap use matching
 * keys so the brief can be stored and reloaded as JSON.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 一天的体温概要. dataId 指向体温明细 TemperatureData; lastTimeOffset 为最后一次测量的时刻 (秒).
 */
public class TemperatureDataBrief extends BaseData {
    /**
     * id and dataId start at -1. An object built by the no-argument constructor, or from JSON
     * without these keys, therefore carries -1 instead of a real id.
     */
    public long id = -1;
    public long dataId = -1;
    public String date = "";
    public float maxTemperature = 0;
    public float minTemperature = 0;
    public float lastTemperature = 0;
    public int lastTimeOffset = 0;

    public TemperatureDataBrief() {
    }

    public TemperatureDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        date = object.optString("date", date);
        // optDouble reads a double and the cast narrows it to float. A reading such as 36.55 is
        // held only to float precision, and ToMap writes that float back out.
        maxTemperature = (float) object.optDouble("maxTemperature", maxTemperature);
        minTemperature = (float) object.optDouble("minTemperature", minTemperature);
        lastTemperature = (float) object.optDouble("lastTemperature", lastTemperature);
        lastTimeOffset = object.optInt("lastTimeOffset", lastTimeOffset);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("date", date);
        map.put("maxTemperature", maxTemperature);
        map.put("minTemperature", minTemperature);
        map.put("lastTemperature", lastTemperature);
        map.put("lastTimeOffset", lastTimeOffset);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
