/*
 * Holds the summary of one sport record as public fields, read from JSON by Set and written back
 * by ToMap under the same keys, so ToJsonString output round-trips through Set. Because it is
 * Serializable, an instance can also be handed whole to Java serialization.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 运动记录概要 (列表和统计用). id 为概要 id, dataId 指向完整运动数据.
 * time 为开始时刻 (当天零点起的分钟数), timeLen 秒, distance 米 (健身为完成次数), burning 千卡.
 */
public class SportDataBrief extends BaseData implements Serializable {
    /** -2 for a new record: the id its scoring-run photo is kept under until the upload answers **/
    public long id = -2;
    /**
     * -1 while no full-data id has been read.
     */
    public long dataId = -1;
    public int type = 0;
    public int staType = 0;
    public String title = "";
    public int timeLen = 0;
    public int distance = 0;
    /**
     * Minutes since midnight, so 90 means 01:30.
     */
    public int time = 0;
    public int burning = 0;
    public long trainId = 0;
    public int verify = 0;
    /**
     * -1 when no step-attitude record is linked; like every other key, it is optional in Set.
     */
    public long stepAttitudeId = -1;

    public SportDataBrief() {
    }

    public SportDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves all fields untouched, including id at -2.
        if (object == null) return;
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        type = object.optInt("type", type);
        staType = object.optInt("staType", staType);
        title = object.optString("title", title);
        timeLen = object.optInt("timeLen", timeLen);
        distance = object.optInt("distance", distance);
        time = object.optInt("time", time);
        burning = object.optInt("burning", burning);
        trainId = object.optLong("trainId", trainId);
        verify = object.optInt("verify", verify);
        stepAttitudeId = object.optLong("stepAttitudeId", stepAttitudeId);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("type", type);
        map.put("staType", staType);
        map.put("title", title);
        map.put("timeLen", timeLen);
        map.put("distance", distance);
        map.put("time", time);
        map.put("burning", burning);
        map.put("trainId", trainId);
        map.put("verify", verify);
        map.put("stepAttitudeId", stepAttitudeId);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
