/*
 * Holds one sport goal, keeping a separate amount for each kind of target, and moves it to and
 * from JSON under matching keys. It can also be built from a sport and target type with default
 * amounts, or copied from another target.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 运动目标. staType 运动类型; targetType: 0 距离 (numDis 米), 1 时长 (numDur 秒), 2 消耗 (numBurning 千卡),
 * 3 配速 (numSpeed 秒/公里), 4 距离加时长 (挑战最好成绩).
 */
public class SportTarget extends BaseData {
    public int staType = 0;
    public int targetType = 0;
    /**
     * The defaults are 5000 meters, 1800 seconds (30 minutes), 360 seconds per kilometer (a 6:00
     * pace) and 300 kcal.
     */
    public int numDis = 5000;
    public int numDur = 1800;
    public int numSpeed = 360;
    public int numBurning = 300;

    public SportTarget(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object keeps the defaults above.
        if (object == null) return;
        staType = object.optInt("staType", staType);
        targetType = object.optInt("targetType", targetType);
        numDis = object.optInt("numDis", numDis);
        numDur = object.optInt("numDur", numDur);
        numSpeed = object.optInt("numSpeed", numSpeed);
        numBurning = object.optInt("numBurning", numBurning);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("staType", staType);
        map.put("targetType", targetType);
        map.put("numDis", numDis);
        map.put("numDur", numDur);
        map.put("numSpeed", numSpeed);
        map.put("numBurning", numBurning);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    /**
     * Only the two types are set; all four amounts keep their defaults.
     */
    public SportTarget(int staType, int targetType) {
        this.staType = staType;
        this.targetType = targetType;
    }

    /**
     * Copies every field, so later edits to either target do not affect the other; a null argument
     * throws NullPointerException.
     */
    public SportTarget(SportTarget other) {
        staType = other.staType;
        targetType = other.targetType;
        numDis = other.numDis;
        numDur = other.numDur;
        numSpeed = other.numSpeed;
        numBurning = other.numBurning;
    }
}
