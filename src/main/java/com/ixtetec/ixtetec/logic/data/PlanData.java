/*
 * Holds one training plan's title, description, image, level and counts. Set parses it from JSON
 * and ToMap writes it back under the same nine keys; ToJsonString wraps that map in a JSONObject.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 训练计划.
 */
public class PlanData extends BaseData {
    public int planId = 0;
    public String title = "";
    public String desc = "";
    public String img = "";
    /**
     * levelType is kept as text rather than a number, so it is read with optString and any value
     * the server sends is stored unchanged.
     */
    public String levelType = "";
    public int days = 0;
    public int trainDays = 0;
    public int leaveTimes = 0;
    public int joins = 0;

    public PlanData(JSONObject object) {
        // A null object leaves planId at 0 and every string empty, so callers get an object rather
        // than an exception.
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        planId = object.optInt("planId", planId);
        title = object.optString("title", title);
        desc = object.optString("desc", desc);
        img = object.optString("img", img);
        levelType = object.optString("levelType", levelType);
        days = object.optInt("days", days);
        trainDays = object.optInt("trainDays", trainDays);
        leaveTimes = object.optInt("leaveTimes", leaveTimes);
        joins = object.optInt("joins", joins);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("planId", planId);
        map.put("title", title);
        map.put("desc", desc);
        map.put("img", img);
        map.put("levelType", levelType);
        map.put("days", days);
        map.put("trainDays", trainDays);
        map.put("leaveTimes", leaveTimes);
        map.put("joins", joins);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
