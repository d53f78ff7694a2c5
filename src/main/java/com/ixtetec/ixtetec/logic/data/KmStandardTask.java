/*
 * Holds the completed and remind flags of a kilometre target task, read from JSON by Set and
 * written back by ToMap.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 公里达标任务状态.
 */
public class KmStandardTask extends BaseData {
    public int isCompleted = 0;
    public int isRemind = 0;

    public KmStandardTask(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // Both flags are ints. They default to 0 when the key is absent or the object is null, and
        // no other value is rejected.
        isCompleted = object.optInt("isCompleted", isCompleted);
        isRemind = object.optInt("isRemind", isRemind);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("isCompleted", isCompleted);
        map.put("isRemind", isRemind);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
