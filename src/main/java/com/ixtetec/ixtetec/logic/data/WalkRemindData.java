/*
 * Sedentary reminder settings, kept in three shapes. The Java fields hold the values. The server
 * map (ToMap and Set) uses the keys dayflag, begintime and endtime, with booleans as 1/0. The band
 * map (ToBtData) uses dayflags, BeginHour and EndHour, with real booleans. The copy constructor
 * duplicates every field, so an edited copy leaves the source unchanged.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 久坐提醒设置. flag 为每周重复的位 (最低位周一), begin/end 为开始/结束小时, interval 分钟, stepnum 步数阈值,
 * noonOpen 为午休免打扰. 服务器上的键名为 dayflag, open, interval, begintime, endtime, stepnum, noonOpen (布尔值存为 1/0).
 */
public class WalkRemindData extends BaseData {
    public boolean open = false;
    /**
     * Weekday bits stored in a byte, with bit 0 for Monday, so Monday plus Wednesday is 1 + 4 = 5.
     * ToBtData widens it with (int) flag, which turns a set top bit into a negative number (byte
     * 0x80 becomes -128).
     */
    public byte flag = 0;
    public int begin = 9;
    public int end = 21;
    public int interval = 60;
    public int stepnum = 100;
    public boolean noonOpen = false;

    public WalkRemindData() {
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("open", open ? 1 : 0);
        map.put("dayflag", flag);
        map.put("begintime", begin);
        map.put("endtime", end);
        map.put("interval", interval);
        map.put("stepnum", stepnum);
        map.put("noonOpen", noonOpen ? 1 : 0);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    public WalkRemindData(WalkRemindData other) {
        open = other.open;
        flag = other.flag;
        begin = other.begin;
        end = other.end;
        interval = other.interval;
        stepnum = other.stepnum;
        noonOpen = other.noonOpen;
    }

    public void Set(JSONObject object) {
        if (object == null) return;
        // open travels as an int. The current boolean is offered as a 1/0 fallback, and any
        // nonzero value reads as true.
        open = object.optInt("open", open ? 1 : 0) != 0;
        // The int is cast to byte, so only its low 8 bits survive; seven weekday bits fit.
        flag = (byte) object.optInt("dayflag", flag);
        begin = object.optInt("begintime", begin);
        end = object.optInt("endtime", end);
        interval = object.optInt("interval", interval);
        stepnum = object.optInt("stepnum", stepnum);
        noonOpen = object.optInt("noonOpen", noonOpen ? 1 : 0) != 0;
    }

    /** 发给手环的参数 **/
    public Map<String, Object> ToBtData() {
        Map<String, Object> map = new HashMap<>();
        map.put("open", open);
        map.put("dayflags", (int) flag);
        map.put("interval", interval);
        map.put("BeginHour", begin);
        map.put("EndHour", end);
        map.put("stepnum", stepnum);
        map.put("noonOpen", noonOpen);
        return map;
    }
}
