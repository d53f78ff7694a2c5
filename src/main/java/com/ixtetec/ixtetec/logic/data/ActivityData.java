/*
 * Holds one activity entry and maps it between JSON and a key/value map under identical keys, so
 * ToJsonString output parses back through the JSONObject constructor. Set skips null input and
 * keeps each field's current value for any key the object lacks.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityData extends BaseData {
    /**
     * Default for type; it is a mutable static, and its value at construction time is what each
     * new instance's type starts with.
     */
    public static int Activity_Type_Html = 0;

    /**
     * -1 until Set finds an id; read with optLong, so ids beyond the int range are kept.
     */
    public long id = -1;
    public int startDate = 0;
    public int endDate = 0;
    public int type = Activity_Type_Html;
    public int showDialog = 0;
    public int bindPhone = 0;
    public int verify = 0;
    public String title = "";
    public String img = "";
    public String img1 = "";
    public String content = "";

    public ActivityData(){}

    public ActivityData(JSONObject obj){
        Set(obj);
    }

    public void Set(JSONObject object) {
        if(null == object) return;

        id = object.optLong("id", id);
        startDate = object.optInt("startDate", startDate);
        endDate = object.optInt("endDate", endDate);
        type = object.optInt("type", type);
        showDialog = object.optInt("showDialog", showDialog);
        bindPhone = object.optInt("bindPhone", bindPhone);
        verify = object.optInt("verify", verify);
        content = object.optString("content", content);
        title = object.optString("title", title);
        img = object.optString("img", img);
        img1 = object.optString("img1", img1);
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("type", type);
        map.put("content", content);
        map.put("showDialog", showDialog);
        map.put("bindPhone", bindPhone);
        map.put("verify", verify);
        map.put("title", title);
        map.put("img", img);
        map.put("img1", img1);
        return map;
    }
}
