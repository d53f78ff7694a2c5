/*
 * Holds one body-part entry of an action: the body text and its image. It is read from the JSON
 * keys body and img and written back under the same keys, so passing ToJsonString output to the
 * constructor restores both fields.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 动作的身体部位.
 */
public class ActionBody extends BaseData {
    public String body = "";
    public String img = "";

    public ActionBody(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        body = object.optString("body", body);
        img = object.optString("img", img);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("body", body);
        map.put("img", img);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
