/*
 * Holds one check-in user's id and avatar address, parsed from JSON by Set and written back under
 * the same two keys by ToMap.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 课程打卡的用户.
 */
public class CourseSigninData extends BaseData {
    public long userId = 0;
    public String userImg = "";

    public CourseSigninData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // optLong keeps userId as a long, so ids above the int range are read without truncation.
        userId = object.optLong("userId", userId);
        userImg = object.optString("userImg", userImg);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userImg", userImg);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
