/*
 * Parses a temporary credential response and records, in static fields shared by all instances,
 * whether the most recent parse reported success. ToMap and ToJsonString write the five fields
 * back under the same keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliyunStsData extends BaseData {
    public int StatusCode = -1;
    public String AccessKeyId = "";
    public String AccessKeySecret = "";
    public String Expiration = "";
    public String SecurityToken = "";

    /**
     * Updated by every non-null Set call: true only when StatusCode is 200, so a later failed
     * parse clears it.
     */
    public static boolean mIsAuth = false;

    public static long lastUpdate = 0;
    /**
     * 3500 * 1000 = 3,500,000 milliseconds, i.e. 3500 seconds.
     */
    public static final long FAILUREPERIOD = 3500 * 1000;

    public AliyunStsData(){}

    public AliyunStsData(JSONObject object){
        Set(object);
    }

    public void Set(JSONObject object) {
        if(object == null) return;

        StatusCode = object.optInt("StatusCode", -1);
        AccessKeyId = object.optString("AccessKeyId", "");
        AccessKeySecret = object.optString("AccessKeySecret", "");
        Expiration = object.optString("Expiration", "");
        SecurityToken = object.optString("SecurityToken", "");

        mIsAuth = (200 == StatusCode);
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("StatusCode", StatusCode);
        map.put("AccessKeyId", AccessKeyId);
        map.put("AccessKeySecret", AccessKeySecret);
        map.put("Expiration", Expiration);
        map.put("SecurityToken", SecurityToken);

        return map;
    }
}
