/*
 * Reminder settings for training plans: whether to remind, at which second of the day, and whether
 * to sync to the calendar. They are read from and written to JSON with the same three keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 训练计划提醒设置. remindTime 为当天的秒数.
 */
public class UserPlanSetting extends BaseData {
    public int openRemind = 0;
    public int remindTime = 0;
    public int syncCalendar = 0;

    public UserPlanSetting(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        openRemind = object.optInt("openRemind", openRemind);
        // remindTime counts seconds since midnight, so 8:30 is 8*3600 + 30*60 = 30600. The value
        // is stored as given, with no range check.
        remindTime = object.optInt("remindTime", remindTime);
        syncCalendar = object.optInt("syncCalendar", syncCalendar);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("openRemind", openRemind);
        map.put("remindTime", remindTime);
        map.put("syncCalendar", syncCalendar);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
