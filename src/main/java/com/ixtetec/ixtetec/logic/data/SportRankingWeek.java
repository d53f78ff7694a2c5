/*
 * Holds one user's entry in a weekly sport ranking, read from JSON by Set and written back by
 * ToMap and ToJsonString under the same keys, so the output can be fed back into Set.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 周运动排行的一项. type 为运动类型, timeLen 秒, distance 米.
 */
public class SportRankingWeek extends BaseData {
    /**
     * 0 until a user id is read.
     */
    public long userId = 0;
    public String userName = "";
    public String userImg = "";
    public int type = 0;
    public int timeLen = 0;
    public int distance = 0;

    public SportRankingWeek() {
    }

    public SportRankingWeek(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves all fields at their current values.
        if (object == null) return;
        userId = object.optLong("userId", userId);
        userName = object.optString("userName", userName);
        userImg = object.optString("userImg", userImg);
        type = object.optInt("type", type);
        timeLen = object.optInt("timeLen", timeLen);
        distance = object.optInt("distance", distance);
    }

    @Override
    public Map<String, Object> ToMap() {
        // A new map is built on each call, so key order in the JSON string is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userImg", userImg);
        map.put("type", type);
        map.put("timeLen", timeLen);
        map.put("distance", distance);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
