/*
 * Wraps a single sleep tip string that Set reads from the "tip" key and ToMap and ToJsonString
 * write back under the same key.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 睡眠提示.
 */
public class SleepTipData extends BaseData {
    public String tip = "";

    public SleepTipData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves tip as the empty string from its initializer.
        if (object == null) return;
        tip = object.optString("tip", tip);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tip", tip);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
