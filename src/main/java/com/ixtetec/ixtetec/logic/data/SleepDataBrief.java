/*
 * Holds one day's sleep summary as public fields and converts it to and from JSON under matching
 * keys, so the string from ToJsonString can be passed back into Set to rebuild the same values. A
 * value that cannot be read as a number, such as "abc" for begin, also leaves that field
 * unchanged, because optInt falls back to the current value.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 一天的睡眠概要. begin/end 为入睡/起床时刻 (秒), 各时长单位为秒. dataId 指向睡眠明细 SleepData.
 */
public class SleepDataBrief extends BaseData {
    /**
     * -1 until an id is read; the JSON constructor keeps it when the key is absent.
     */
    public long id = -1;
    public long dataId = -1;
    public String date = "";
    public int begin = 0;
    public int end = 0;
    public int sleepLen = 0;
    public int deepLen = 0;
    public int shallowLen = 0;
    public int kuaiLen = 0;
    public int soberLen = 0;
    public int state = 0;

    public SleepDataBrief() {
    }

    public SleepDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves every field unchanged, so new SleepDataBrief(null) keeps the
        // defaults.
        if (object == null) return;
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        date = object.optString("date", date);
        begin = object.optInt("begin", begin);
        end = object.optInt("end", end);
        sleepLen = object.optInt("sleepLen", sleepLen);
        deepLen = object.optInt("deepLen", deepLen);
        shallowLen = object.optInt("shallowLen", shallowLen);
        kuaiLen = object.optInt("kuaiLen", kuaiLen);
        soberLen = object.optInt("soberLen", soberLen);
        state = object.optInt("state", state);
    }

    @Override
    public Map<String, Object> ToMap() {
        // A new map is built on each call, so key order in the JSON string is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("date", date);
        map.put("begin", begin);
        map.put("end", end);
        map.put("sleepLen", sleepLen);
        map.put("deepLen", deepLen);
        map.put("shallowLen", shallowLen);
        map.put("kuaiLen", kuaiLen);
        map.put("soberLen", soberLen);
        map.put("state", state);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
