/*
 * Holds the distance and weight unit choices, both 0 (metric) by default, and turns them into a
 * two-key map or JSON string. There is no Set, so the fields are assigned directly.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 单位设置 (距离, 体重), 0 为公制.
 */
public class UnitSettingData extends BaseData {
    public int disUnit = 0;
    public int weightUnit = 0;

    public UnitSettingData() {
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("disUnit", disUnit);
        map.put("weightUnit", weightUnit);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
