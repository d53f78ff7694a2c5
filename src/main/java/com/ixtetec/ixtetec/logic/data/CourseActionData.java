/*
 * Holds one step of a course, filled from a server JSON object and turned back into a map or JSON
 * string. The constructor delegates to Set, so first parsing and later partial updates share one
 * path. ToMap writes the same twelve keys that Set reads, so the output of ToJsonString can be
 * passed to the constructor again and gives the same field values.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 课程中的一个动作步骤. num 为目标数 (company 为单位: 次或秒), rest 为之后的休息秒数.
 */
public class CourseActionData extends BaseData {
    public int id = 0;
    public int actionId = 0;
    public int stepNum = 0;
    public int actionNum = 0;
    public String stepName = "";
    public int num = 0;
    public String company = "";
    public int rest = 0;
    public String descVoiceUrl = "";
    public int descVoiceSize = 0;
    public String effectVoiceUrl = "";
    public int effectVoiceSize = 0;

    /**
     * Field initializers run before this body, so keys missing from object leave 0 or an empty
     * string. A null object leaves every field at those values.
     */
    public CourseActionData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // optInt falls back to the current value when the key is absent or its value cannot be
        // read as a number, so a bad id never throws here.
        id = object.optInt("id", id);
        actionId = object.optInt("actionId", actionId);
        stepNum = object.optInt("stepNum", stepNum);
        actionNum = object.optInt("actionNum", actionNum);
        stepName = object.optString("stepName", stepName);
        num = object.optInt("num", num);
        company = object.optString("company", company);
        rest = object.optInt("rest", rest);
        descVoiceUrl = object.optString("descVoiceUrl", descVoiceUrl);
        descVoiceSize = object.optInt("descVoiceSize", descVoiceSize);
        effectVoiceUrl = object.optString("effectVoiceUrl", effectVoiceUrl);
        effectVoiceSize = object.optInt("effectVoiceSize", effectVoiceSize);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("actionId", actionId);
        map.put("stepNum", stepNum);
        map.put("actionNum", actionNum);
        map.put("stepName", stepName);
        map.put("num", num);
        map.put("company", company);
        map.put("rest", rest);
        map.put("descVoiceUrl", descVoiceUrl);
        map.put("descVoiceSize", descVoiceSize);
        map.put("effectVoiceUrl", effectVoiceUrl);
        map.put("effectVoiceSize", effectVoiceSize);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
