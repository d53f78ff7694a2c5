/*
 * Represents one alarm in two encodings: a device map with split date fields and a shifted
 * day-flag value, and a flat JSON form holding a millisecond time. Set(Map) and ToBtData convert
 * between the device map and these fields; Set(JSONObject) and ToMap use the flat form, which
 * stores flag exactly as it is held.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlarmData extends BaseData implements Serializable
{
    public boolean open = false;
    public int id = -1;
    /**
     * Day bits as held here: the device value shifted right by one, so device bit 1 becomes bit 0
     * of flag.
     */
    public byte flag = 0;
    public boolean fond = false;
    public long time = 0;

    public AlarmData(){}

    public AlarmData(Map<String, Object> map){
        Set(map);
    }

    public AlarmData(JSONObject obj) {
        Set(obj);
    }

    /**
     * Every key must be present with the boxed type shown; a missing key fails unboxing with
     * NullPointerException. Year is an offset from 2000 and Month is 1-based.
     */
    public void Set(Map<String, Object> map){
        int year, mon, day, hour, min;
        id = (int)map.get("id");
        // E.g. a device value of 62 (binary 0111110) is stored as 31; the lowest device bit is
        // dropped.
        flag = (byte)(((int) map.get("dayflags")) >> 1);
        open = (boolean) map.get("open");
        fond = (boolean) map.get("fond");
        year = (int)map.get("Year") + 2000;
        mon = (int)map.get("Month");
        day = (int)map.get("Day");
        hour = (int)map.get("Hour");
        min = (int)map.get("Minute");

        // Seconds and milliseconds are not set, so time carries those of the moment this Calendar
        // was created.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        time = calendar.getTimeInMillis();
    }

    public void Set(JSONObject object) {
        if (object == null) return;

        id = object.optInt("id", -1);
        flag = (byte)object.optInt("dayflags", 0);
        time = object.optLong("time", 0);
        open = object.optBoolean("open", false);
        fond = object.optBoolean("fond", false);
    }

    @Override
    public Map<String, Object> ToMap(){
        Map<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("id", id);
        map.put("dayflags", flag);
        map.put("open", open);
        map.put("fond", fond);
        return map;
    }

    /**
     * Reverses Set(Map) in local time: Year minus 2000, 1-based Month, and flag shifted back left,
     * so 31 goes out as 62 inside a one-byte array; reserve is always 0.
     */
    public Map<String, Object> ToBtData(){
        Map<String, Object> map = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int year = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        map.put("Year", year - 2000);
        map.put("Month", mon);
        map.put("Day", day);
        map.put("Hour", hour);
        map.put("Minute", min);
        map.put("id", id);
        map.put("fond", fond);
        map.put("reserve", 0);

        byte dayFlag = (byte) (flag << 1);
        map.put("dayflags",  new byte[]{dayFlag});

        return map;
    }
}
