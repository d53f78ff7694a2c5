/*
 * Describes one device record, filled from JSON by Set and turned back into a map by the static
 * ToMap. ToJsonStr and ToJSonArrStr serialize a whole collection through ToMap. The first writes
 * an object keyed by devId inside a data field, with a timestamp; the second writes a plain array.
 * Only the JSON constructor exists, so every instance is built from an object, which may be null.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDeviceInfo extends BaseData implements Serializable {

    public int devType = 0;
    public int devId = 0;
    public int power = 0;
    public int resVersion = -1;
    public int resId = -1;
    public String devName = "";
    public String devNo = "";
    public String devBT = "";
    public String mfName = "";
    public String swRev = "";
    public String swId = "";
    public String moduleNum = "";
    public String sn = "";
    public boolean unBind = true;
    /**
     * Static and shared across instances; ToJsonStr writes its own fresh timestamp instead of
     * reading this field.
     */
    public static long updated_at = 0;

    public static boolean isUpdate = false;

    public UserDeviceInfo(JSONObject object) {
        Set(object);
    }

    public void Set(JSONObject object) {
        if (object == null) {
            return;
        }

        // Most fields fall back to their current value, so a missing key keeps what the instance
        // already holds.
        this.devType = object.optInt("devType", this.devType);
        this.devId = object.optInt("devId", this.devId);
        this.devName = object.optString("devName", this.devName);
        this.devNo = object.optString("devNo", this.devNo);
        this.devBT = object.optString("devBT", this.devBT);
        // unBind has no such fallback: a missing key gives false, replacing even the initial true.
        this.unBind = object.optBoolean("unBind");
        this.mfName = object.optString("mfName", this.mfName);
        this.swRev = object.optString("swRev", this.swRev);
        this.moduleNum = object.optString("moduleNum", this.moduleNum);
        this.sn = object.optString("sn", this.sn);
        this.swId = object.optString("swId", this.swId);
        this.resVersion = object.optInt("resVersion", this.resVersion);
        this.resId = object.optInt("resId", this.resId);
    }

    public static String ToJsonStr(Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas) {
        Map<String, Object> map = new HashMap<String, Object>();


        Map<String, Object> mapDatas = new HashMap<String, Object>();
        for (UserDeviceInfo userDeviceInfo : mUserDeviceInfoDatas.values()) {
            // Keyed by each value's devId, not by the map's own keys, so devices with equal devId
            // leave only one entry.
            mapDatas.put(String.valueOf(userDeviceInfo.devId), ToMap(userDeviceInfo));
        }
        map.put("data", mapDatas);
        // updated_at is taken from DateUtils.GetCurServerDate at the moment of serialization.
        map.put("updated_at", DateUtils.GetCurServerDate());
        return new JSONObject(map).toString();
    }

    public static String ToJSonArrStr(Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas) {
        JSONArray jsonArray = new JSONArray();
        // Array order follows the iteration order of the map's values.
        for (UserDeviceInfo userDeviceInfo : mUserDeviceInfoDatas.values()) {
            jsonArray.put(new JSONObject(ToMap(userDeviceInfo)));
        }
        return jsonArray.toString();
    }

    public static Map<String, Object> ToMap(UserDeviceInfo v) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("devType", v.devType);
        map.put("devId", v.devId);
        map.put("devName", v.devName);
        map.put("devNo", v.devNo);
        map.put("devBT", v.devBT);
        map.put("unBind", v.unBind);
        map.put("mfName", v.mfName);
        map.put("swRev", v.swRev);
        map.put("moduleNum", v.moduleNum);
        map.put("sn", v.sn);
        map.put("swId", v.swId);
        map.put("resVersion", v.resVersion);
        map.put("resId", v.resId);
        return map;
    }
}
