/*
 * Keeps a running step total, stepNum steps over days days. Set fills it from server JSON, and
 * ToMap and ToJsonString write it back out under the same two keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 累计步数统计: days 天共 stepNum 步.
 */
public class StepDataStatistic extends BaseData {
    public int days = 0;
    public int stepNum = 0;

    public StepDataStatistic() {
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object is ignored. A key that is absent or not numeric leaves its field as it
        // was, so a partial reply only overwrites what it carries.
        if (object == null) return;
        days = object.optInt("days", days);
        stepNum = object.optInt("stepNum", stepNum);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("days", days);
        map.put("stepNum", stepNum);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
