/*
 * One weight record: its time in milliseconds, the weight in kilograms and the BMI. Set fills it
 * from JSON and ToMap writes it back under the keys date, weight and bmi.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 一次体重记录. date 为记录时间 (毫秒), weight 公斤.
 */
public class WeightData extends BaseData {
    public long date = 0;
    public float weight = 0;
    public float bmi = 0;

    public WeightData() {
    }

    public WeightData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        date = object.optLong("date", date);
        // Both numbers arrive as double and are stored as float, so 72.35 may print back with
        // float rounding. The BMI is taken as given, not computed from the weight.
        weight = (float) object.optDouble("weight", weight);
        bmi = (float) object.optDouble("bmi", bmi);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        map.put("weight", weight);
        map.put("bmi", bmi);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
