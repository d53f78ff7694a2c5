/*
 * Holds a weekly target of days and minutes, read from and written to JSON under the short keys
 * "day" and "min".
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeekTarget extends BaseData{

    /**
     * Static, so all instances share one flag; no method in this class reads or writes it.
     */
    public static boolean isUpdate = false;
    public int           weekTargetDay   =   0;      // 运目标标天数
    public int           weekTargetMin   =   0;      // 运动目标时间

    public WeekTarget(){

    }

    public WeekTarget(JSONObject json){
        Set(json);
    }

    public void Set(JSONObject json){
        if(json==null) return;
        // A missing key resets the field to 0 instead of keeping its current value.
        weekTargetDay = json.optInt("day",0);
        weekTargetMin  = json.optInt("min",0);

    }

    @Override
    public Map<String,Object> ToMap(){
        Map<String,Object> map = new HashMap<>();
        map.put("day",weekTargetDay);
        map.put("min",weekTargetMin);
        return map;
    }

    @Override
    public String   ToJsonString(){
        JSONObject obj = new JSONObject(ToMap());
        return obj.toString();
    }

}
