/*
 * Holds one day's step summary: a chosen set of totals plus a separate set of counts for each of
 * three sources, moved to and from JSON under matching keys. recalculateData rebuilds one source's
 * counts from its detail entries, then copies the source with the most steps into the totals. The
 * totals therefore always equal one source's values and are never a sum across sources. percent is
 * only read and written here, never derived.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 一天的计步概要. 合计项 (stepNum, walkLen 米, burning 千卡, floor 层, timeLen 秒) 和按来源 (app, 手环, 跑步精灵) 分开的各项;
 * percent 为目标完成百分比; dataId 指向计步明细 StepData.
 */
public class StepDataBrief extends BaseData {
    /**
     * -1 for both ids until they are read from JSON.
     */
    public long id = -1;
    public long dataId = -1;
    public String date = "";
    public int stepNum = 0;
    public int walkLen = 0;
    public int burning = 0;
    public int floor = 0;
    public int timeLen = 0;
    public int percent = 0;
    public int appStepNum = 0;
    public int appWalkLen = 0;
    public int appBurning = 0;
    public int appFloor = 0;
    public int appTimeLen = 0;
    public int handRingStepNum = 0;
    public int handRingWalkLen = 0;
    public int handRingBurning = 0;
    public int handRingFloor = 0;
    public int handRingTimeLen = 0;
    public int runSpiritStepNum = 0;
    public int runSpiritWalkLen = 0;
    public int runSpiritBurning = 0;
    public int runSpiritFloor = 0;
    public int runSpiritTimeLen = 0;

    public StepDataBrief() {
    }

    public StepDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves every field unchanged.
        if (object == null) return;
        id = object.optLong("id", id);
        dataId = object.optLong("dataId", dataId);
        date = object.optString("date", date);
        stepNum = object.optInt("stepNum", stepNum);
        walkLen = object.optInt("walkLen", walkLen);
        burning = object.optInt("burning", burning);
        floor = object.optInt("floor", floor);
        timeLen = object.optInt("timeLen", timeLen);
        percent = object.optInt("percent", percent);
        appStepNum = object.optInt("appStepNum", appStepNum);
        appWalkLen = object.optInt("appWalkLen", appWalkLen);
        appBurning = object.optInt("appBurning", appBurning);
        appFloor = object.optInt("appFloor", appFloor);
        appTimeLen = object.optInt("appTimeLen", appTimeLen);
        handRingStepNum = object.optInt("handRingStepNum", handRingStepNum);
        handRingWalkLen = object.optInt("handRingWalkLen", handRingWalkLen);
        handRingBurning = object.optInt("handRingBurning", handRingBurning);
        handRingFloor = object.optInt("handRingFloor", handRingFloor);
        handRingTimeLen = object.optInt("handRingTimeLen", handRingTimeLen);
        runSpiritStepNum = object.optInt("runSpiritStepNum", runSpiritStepNum);
        runSpiritWalkLen = object.optInt("runSpiritWalkLen", runSpiritWalkLen);
        runSpiritBurning = object.optInt("runSpiritBurning", runSpiritBurning);
        runSpiritFloor = object.optInt("runSpiritFloor", runSpiritFloor);
        runSpiritTimeLen = object.optInt("runSpiritTimeLen", runSpiritTimeLen);
    }

    @Override
    public Map<String, Object> ToMap() {
        // A fresh map is built on each call, holding all 24 fields under the keys Set reads.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dataId", dataId);
        map.put("date", date);
        map.put("stepNum", stepNum);
        map.put("walkLen", walkLen);
        map.put("burning", burning);
        map.put("floor", floor);
        map.put("timeLen", timeLen);
        map.put("percent", percent);
        map.put("appStepNum", appStepNum);
        map.put("appWalkLen", appWalkLen);
        map.put("appBurning", appBurning);
        map.put("appFloor", appFloor);
        map.put("appTimeLen", appTimeLen);
        map.put("handRingStepNum", handRingStepNum);
        map.put("handRingWalkLen", handRingWalkLen);
        map.put("handRingBurning", handRingBurning);
        map.put("handRingFloor", handRingFloor);
        map.put("handRingTimeLen", handRingTimeLen);
        map.put("runSpiritStepNum", runSpiritStepNum);
        map.put("runSpiritWalkLen", runSpiritWalkLen);
        map.put("runSpiritBurning", runSpiritBurning);
        map.put("runSpiritFloor", runSpiritFloor);
        map.put("runSpiritTimeLen", runSpiritTimeLen);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    /**
     * 用某一来源 (StepData.STEP_DATA_FROM_*) 的明细重新计算该来源的合计,
     * 再取三个来源中步数最多的一个作为当天合计 (同一段时间不重复计步).
     */
    public void recalculateData(@StepData.StepDataFrom int dataFrom, ArrayList<StepData.Data> datas) {
        // The sums are kept in int before any division, so each field's daily total must stay
        // below 2147483647.
        int step = 0, walk = 0, burn = 0, fl = 0, len = 0;
        // datas must not be null, because the for-each loop would throw NullPointerException; an
        // empty list sets the chosen source's counts to zero.
        for (StepData.Data d : datas) {
            step += d.stepNum;
            walk += d.walkLen;
            burn += d.burning;
            fl += d.floor;
            len += d.timeLen;
        }
        // The integer division happens after summing, so entries of 1500 and 800 calories give
        // 2300 / 1000 = 2 kcal, whereas dividing each entry first would give 1 + 0 = 1.
        burn /= 1000; // 明细 burning 为卡 (手环 Calory), 合计为千卡
        // A dataFrom that matches none of the three constants changes no source, but the totals
        // below are still re-chosen from the stored source counts.
        if (dataFrom == StepData.STEP_DATA_FROM_APP) {
            appStepNum = step;
            appWalkLen = walk;
            appBurning = burn;
            appFloor = fl;
            appTimeLen = len;
        } else if (dataFrom == StepData.STEP_DATA_FROM_HAND_RING) {
            handRingStepNum = step;
            handRingWalkLen = walk;
            handRingBurning = burn;
            handRingFloor = fl;
            handRingTimeLen = len;
        } else if (dataFrom == StepData.STEP_DATA_FROM_RUN_SPIRIT) {
            runSpiritStepNum = step;
            runSpiritWalkLen = walk;
            runSpiritBurning = burn;
            runSpiritFloor = fl;
            runSpiritTimeLen = len;
        }
        // Ties go to app first, then to hand ring: with app 3000, hand ring 5000 and run spirit
        // 5000, the hand ring branch wins. All five totals come from the same source, so walkLen,
        // burning, floor and timeLen need not be the largest of their kind.
        if (appStepNum >= handRingStepNum && appStepNum >= runSpiritStepNum) {
            stepNum = appStepNum;
            walkLen = appWalkLen;
            burning = appBurning;
            floor = appFloor;
            timeLen = appTimeLen;
        } else if (handRingStepNum >= runSpiritStepNum) {
            stepNum = handRingStepNum;
            walkLen = handRingWalkLen;
            burning = handRingBurning;
            floor = handRingFloor;
            timeLen = handRingTimeLen;
        } else {
            stepNum = runSpiritStepNum;
            walkLen = runSpiritWalkLen;
            burning = runSpiritBurning;
            floor = runSpiritFloor;
            timeLen = runSpiritTimeLen;
        }
    }
}
