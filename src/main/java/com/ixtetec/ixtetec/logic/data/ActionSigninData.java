/*
 * Holds one user's check-in on an action: who checked in, when, and how many times. Set reads five
 * JSON keys and ToMap writes the same five keys, so a JSON round trip reproduces the object.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 动作打卡记录. signInTime 为秒.
 */
public class ActionSigninData extends BaseData {
    public long userId = 0;
    public String userName = "";
    public String userImg = "";
    public long signInTime = 0;
    public int signInTimes = 0;

    public ActionSigninData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // optLong and optInt fall back to the current value when a key is missing or cannot be
        // read as a number; org.json also converts numbers sent as strings.
        userId = object.optLong("userId", userId);
        userName = object.optString("userName", userName);
        userImg = object.optString("userImg", userImg);
        signInTime = object.optLong("signInTime", signInTime);
        signInTimes = object.optInt("signInTimes", signInTimes);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userImg", userImg);
        map.put("signInTime", signInTime);
        map.put("signInTimes", signInTimes);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
