/*
 * Holds a device type's id, name and description. Set merges a JSON object onto the current
 * values, keeping each field whose key is missing, and ToJsonStr serializes a collection as
 * {"data": {id: fields}, "updated_at": ...}, calling ToMap for each entry.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceTypeData extends BaseData
{
    public static final int HANDRING = 1;
    public static final int RUNSPIRIT = 2;

    public int id = 0;
    public String name = "";
    public String desc = "";

    public DeviceTypeData(JSONObject data) {
        Set(data);
    }

    public void Set(JSONObject obj) {
        if (obj == null)
            return;

        id = obj.optInt("id", id);
        name = obj.optString("name", name);
        desc = obj.optString("desc", desc);
    }

    public static String ToJsonStr(Map<Integer, DeviceTypeData> mDeviceTypeDatas) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> dataMap = new HashMap<String, Object>();

        // Keys are ids as text, so entries sharing an id overwrite each other and only one
        // survives.
        for (DeviceTypeData deviceTypeData: mDeviceTypeDatas.values()) {
            dataMap.put(String.valueOf(deviceTypeData.id), ToMap(deviceTypeData));
        }

        map.put("data", dataMap);
        map.put("updated_at", DateUtils.GetCurServerDate());
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static Map<String, Object> ToMap(DeviceTypeData deviceTypeData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", deviceTypeData.id);
        map.put("name", deviceTypeData.name);
        map.put("desc", deviceTypeData.desc);

        return map;
    }
}
