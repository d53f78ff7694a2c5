/*
 * A plan the user has joined: which plan it is, its state, begin and end times in seconds, start
 * and target weight, and progress totals (leave count, trained days, burning and time length). It
 * is built only from JSON through Set and written back through ToMap with identical keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 用户参加的训练计划. beginDate/endDate 为秒, state 为计划状态.
 */
public class UserPlanData extends BaseData {
    /**
     * userPlanId starts at -1 and stays there when the JSON has no userPlanId key, so -1 marks an
     * object that never received a server id.
     */
    public long userPlanId = -1;
    public int planId = 0;
    public int state = 0;
    public long beginDate = 0;
    public long endDate = 0;
    public float beginWeight = 0;
    public float targetWeight = 0;
    public int leavedTimes = 0;
    public int trainedDays = 0;
    public int burning = 0;
    public int timeLen = 0;

    public UserPlanData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        userPlanId = object.optLong("userPlanId", userPlanId);
        planId = object.optInt("planId", planId);
        state = object.optInt("state", state);
        // The values are in seconds. Multiply by 1000 before passing them to Java time APIs that
        // expect milliseconds; for example, 86400 seconds becomes 86400000 ms.
        beginDate = object.optLong("beginDate", beginDate);
        endDate = object.optLong("endDate", endDate);
        // The weights arrive as doubles and are narrowed to float. ToMap writes the float back, so
        // a round trip can show float rounding in the last digits.
        beginWeight = (float) object.optDouble("beginWeight", beginWeight);
        targetWeight = (float) object.optDouble("targetWeight", targetWeight);
        leavedTimes = object.optInt("leavedTimes", leavedTimes);
        trainedDays = object.optInt("trainedDays", trainedDays);
        burning = object.optInt("burning", burning);
        timeLen = object.optInt("timeLen", timeLen);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userPlanId", userPlanId);
        map.put("planId", planId);
        map.put("state", state);
        map.put("beginDate", beginDate);
        map.put("endDate", endDate);
        map.put("beginWeight", beginWeight);
        map.put("targetWeight", targetWeight);
        map.put("leavedTimes", leavedTimes);
        map.put("trainedDays", trainedDays);
        map.put("burning", burning);
        map.put("timeLen", timeLen);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
