/*
 * Holds a course's description texts, read from JSON by Set and written back by ToMap and
 * ToJsonString under the same seven keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 课程说明. 各项为以分隔符连接的多条文字.
 */
public class CourseDescData extends BaseData {
    public String desc = "";
    public String type = "";
    public String apply = "";
    public String ready = "";
    public String proposal = "";
    public String taboo = "";
    public String reaction = "";

    /**
     * Set runs after the field initializers, so each key the object lacks stays an empty string,
     * and a null object leaves all seven empty.
     */
    public CourseDescData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // No splitting happens here: each joined text is stored exactly as optString returns it.
        desc = object.optString("desc", desc);
        type = object.optString("type", type);
        apply = object.optString("apply", apply);
        ready = object.optString("ready", ready);
        proposal = object.optString("proposal", proposal);
        taboo = object.optString("taboo", taboo);
        reaction = object.optString("reaction", reaction);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("desc", desc);
        map.put("type", type);
        map.put("apply", apply);
        map.put("ready", ready);
        map.put("proposal", proposal);
        map.put("taboo", taboo);
        map.put("reaction", reaction);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
