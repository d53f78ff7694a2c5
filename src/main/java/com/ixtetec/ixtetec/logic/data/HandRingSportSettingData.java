/*
 * Keeps target and reminder settings for two sport modes, outdoor running and free exercise, as
 * two parallel groups of int fields. Set and ToMap map each field to a JSON key of the same name,
 * so ToJsonString output can be fed back into Set. sendOutdoor and sendFree push this whole object
 * to the band through BTSetting. On a zero result code they report the full map to LogicMine under
 * the sportSettingData key. The two position methods turn a reminder value into its index in one
 * fixed table.
 */
package com.ixtetec.ixtetec.logic.data;

import android.content.Context;

import com.alnevex.me.util.ToastGlobal;
import com.alnevex.me.util.UtilArray;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HandRingSportSettingData extends BaseData {

    /**
     * 手环目标类型定义 - 距离
     */
    public static final int Sport_Target_Distance = 1;

    /**
     * 手环目标类型定义 - 时间
     */
    public static final int Sport_Target_Time = 2;

    /**
     * 手环目标类型定义 - 热量
     */
    public static final int Sport_Target_Burning = 3;

    /**
     * 手环目标类型定义 - 无
     */
    public static final int Sport_Target_None = 4;

    /**
     * 路跑目标类型定义
     */
    public static final int Target_Type_outdoor = 5;

    /**
     * 自由运动目标类型定义
     */
    public static final int Target_Type_free = 6;

    public int targetType;
    public int outdoorTargetType;
    public int outdoorTargetDistance;
    public int outdoorTargetTime;
    public int outdoorTargetBurning;
    /**
     * Selects how getOutdoorRemindPosition looks up outdoorRemind: Sport_Target_Time and
     * Sport_Target_Distance search the table, and any other value gives position 0.
     */
    public int outdoorRemindType;
    public int outdoorRemind;
    /**
     * The free-exercise fields mirror the outdoor fields one for one.
     */
    public int freeTargetType;
    public int freeTargetDistance;
    public int freeTargetTime;
    public int freeTargetBurning;
    public int freeRemindType;
    public int freeRemind;

    /**
     * Lookup table shared by both position methods for time and distance reminders alike; the last
     * three entries are written as multiples of 60, for example 15 * 60 = 900 at index 6.
     */
    private int[] outdoorRemindArray = {
            0, 500, 1000, 2000,
            3000, 5 * 60, 15 * 60, 20 * 60};

    /**
     * Every target and remind type starts at Sport_Target_None and every amount starts at 0.
     */
    public HandRingSportSettingData() {
        outdoorTargetType = HandRingSportSettingData.Sport_Target_None;
        outdoorTargetDistance = 0;
        outdoorTargetTime = 0;
        outdoorTargetBurning = 0;
        outdoorRemindType = HandRingSportSettingData.Sport_Target_None;
        outdoorRemind = 0;

        freeTargetType = HandRingSportSettingData.Sport_Target_None;
        freeTargetDistance = 0;
        freeTargetTime = 0;
        freeTargetBurning = 0;
        freeRemindType = HandRingSportSettingData.Sport_Target_None;
        freeRemind = 0;
    }

    /**
     * this() runs first so type keys missing from obj stay Sport_Target_None rather than 0.
     */
    public HandRingSportSettingData(JSONObject obj) {
        this();
        Set(obj);
    }

    /**
     * Copies the twelve outdoor and free fields one by one.
     */
    public HandRingSportSettingData(HandRingSportSettingData data) {
        outdoorTargetType = data.outdoorTargetType;
        outdoorTargetDistance = data.outdoorTargetDistance;
        outdoorTargetTime = data.outdoorTargetTime;
        outdoorTargetBurning = data.outdoorTargetBurning;
        outdoorRemindType = data.outdoorRemindType;
        outdoorRemind = data.outdoorRemind;

        freeTargetType = data.freeTargetType;
        freeTargetTime = data.freeTargetTime;
        freeTargetBurning = data.freeTargetBurning;
        freeRemind = data.freeRemind;
        freeTargetDistance = data.freeTargetDistance;
        freeRemindType = data.freeRemindType;
    }

    /**
     * No try block is needed because optInt never throws. A key that is missing or not convertible
     * to an int keeps the current value, numeric strings such as "5" are converted, and a null obj
     * changes nothing.
     */
    public void Set(JSONObject obj) {
        if (obj == null) {
            return;
        }

        outdoorTargetType = obj.optInt("outdoorTargetType", outdoorTargetType);
        outdoorTargetDistance = obj.optInt("outdoorTargetDistance", outdoorTargetDistance);
        outdoorTargetTime = obj.optInt("outdoorTargetTime", outdoorTargetTime);
        outdoorTargetBurning = obj.optInt("outdoorTargetBurning", outdoorTargetBurning);
        outdoorRemindType = obj.optInt("outdoorRemindType", outdoorRemindType);
        outdoorRemind = obj.optInt("outdoorRemind", outdoorRemind);

        freeTargetType = obj.optInt("freeTargetType", freeTargetType);
        freeTargetTime = obj.optInt("freeTargetTime", freeTargetTime);
        freeTargetBurning = obj.optInt("freeTargetBurning", freeTargetBurning);
        freeRemind = obj.optInt("freeRemind", freeRemind);
        freeTargetDistance = obj.optInt("freeTargetDistance", freeTargetDistance);
        freeRemindType = obj.optInt("freeRemindType", freeRemindType);
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap() {
        // Writes all twelve outdoor and free fields under the same keys that Set reads.
        Map<String, Object> map = new HashMap<>();
        map.put("outdoorTargetType", outdoorTargetType);
        map.put("outdoorTargetDistance", outdoorTargetDistance);
        map.put("outdoorTargetTime", outdoorTargetTime);
        map.put("outdoorTargetBurning", outdoorTargetBurning);
        map.put("outdoorRemindType", outdoorRemindType);
        map.put("outdoorRemind", outdoorRemind);

        map.put("freeTargetType", freeTargetType);
        map.put("freeTargetTime", freeTargetTime);
        map.put("freeTargetBurning", freeTargetBurning);
        map.put("freeRemind", freeRemind);
        map.put("freeTargetDistance", freeTargetDistance);
        map.put("freeRemindType", freeRemindType);
        return map;
    }

    /**
     * Sends this object's outdoor reminder settings to the band. Only code 0 leads to reporting,
     * and then the map of both groups goes to LogicMine under sportSettingData, since ToMap has no
     * per-mode form. ToMap is called inside the callback, so the field values at that moment are
     * the ones reported. Any other code shows a failure toast on context.
     */
    public void sendOutdoor(final Context context) {
        BTSetting.GetInstance().SendSetSportOutdoorRemind(this, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                if (code == 0) {
                    Map<String, Object> update = new HashMap<>();
                    update.put("sportSettingData", ToMap());
                    LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(update);
                } else {
                    ToastGlobal.get().showToast(context, "同步手环失败");
                }
            }
        });
    }

    /**
     * Same flow as sendOutdoor but with the free-exercise send call; the report still carries the
     * outdoor fields as well.
     */
    public void sendFree(final Context context) {
        BTSetting.GetInstance().SendSetSportFreeRemind(this, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                if (code == 0) {
                    Map<String, Object> update = new HashMap<>();
                    update.put("sportSettingData", ToMap());
                    LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(update);
                } else {
                    ToastGlobal.get().showToast(context, "同步手环失败");
                }
            }
        });
    }

    /**
     * Maps outdoorRemind to its index in outdoorRemindArray when the remind type is
     * Sport_Target_Time or Sport_Target_Distance; with Time and a value of 900 the result is 6.
     * Any other type, including the default Sport_Target_None, returns 0, the same index as the
     * first table entry.
     */
    public int getOutdoorRemindPosition() {
        if (outdoorRemindType == Sport_Target_Time) {
            return UtilArray.indexOf(outdoorRemindArray, outdoorRemind);
        } else if (outdoorRemindType == Sport_Target_Distance) {
            return UtilArray.indexOf(outdoorRemindArray, outdoorRemind);
        }
        return 0;
    }

    /**
     * Same lookup for freeRemind, chosen by freeRemindType and searching the same table.
     */
    public int getFreeRemindPosition() {
        if (freeRemindType == Sport_Target_Time) {
            return UtilArray.indexOf(outdoorRemindArray, freeRemind);
        } else if (freeRemindType == Sport_Target_Distance) {
            return UtilArray.indexOf(outdoorRemindArray, freeRemind);
        }
        return 0;
    }
}
