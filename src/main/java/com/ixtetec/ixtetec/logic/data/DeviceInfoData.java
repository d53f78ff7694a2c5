/*
 * Holds one device description parsed from JSON and serializes collections of them. Set overwrites
 * every field it reads with the JSON value or a fixed default, so a missing key resets that field
 * instead of keeping it. The "models" value is read as text and parsed with Gson into a map, and
 * ToMap writes it back as a JSON string, the form Set reads again. ToJsonStr wraps the per-device
 * maps under "data", keyed by id, next to an "updated_at" value from DateUtils.
 */
package com.ixtetec.ixtetec.logic.data;

import com.google.gson.Gson;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoData extends BaseData implements Serializable {
    public int id = 0;
    public int typeId = 0;
    public int connectBG = 1;
    public int seachTagId;
    public int macTagId;
    public int mac2TagId;
    public String name = "";
    public String desc = "";
    public String imgUrl = "";
    public String iconUrl = "";
    public String uuid = "";
    public String seachTag = "";
    public String sportSettingBgUrl = "";
    public Map<String, String> models = new HashMap();
    public Map<String, Object> deviceModels = new HashMap();

    public DeviceInfoData(JSONObject data) {
        Set(data);
    }

    public void Set(JSONObject obj) {
        if (obj == null)
            return;

        id = obj.optInt("id", 0);
        typeId = obj.optInt("typeId", 0);
        seachTagId = obj.optInt("seachTagId", 0);
        macTagId = obj.optInt("macTagId", 0);
        mac2TagId = obj.optInt("mac2TagId", 0);
        // connectBG falls back to 1, matching its initializer, while the other ints fall back to
        // 0.
        connectBG = obj.optInt("connectBG", 1);
        name = obj.optString("name", "");
        desc = obj.optString("desc", "");
        imgUrl = obj.optString("imgUrl", "");
        iconUrl = obj.optString("iconUrl", "");
        uuid = obj.optString("uuid", "");
        seachTag = obj.optString("seachTag", "");
        sportSettingBgUrl = obj.optString("sportSettingBgUrl", "");
        // optString returns the text of the value whether it arrived as a string or as a nested
        // object, and "{}" when the key is missing, in which case Gson yields an empty map rather
        // than null.
        models = new Gson().fromJson(obj.optString("models", "{}"), Map.class);

    }

    public static String ToJsonStr(Map<Integer, DeviceInfoData> mDeviceInfoDatas) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> dataMap = new HashMap<String, Object>();

        for (DeviceInfoData deviceInfoData : mDeviceInfoDatas.values()) {
            // Entries are keyed by id as text, so two devices with the same id collapse into one,
            // the later in the map's value order winning.
            dataMap.put(String.valueOf(deviceInfoData.id), ToMap(deviceInfoData));
        }

        map.put("data", dataMap);
        map.put("updated_at", DateUtils.GetCurServerDate());
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static Map<String, Object> ToMap(DeviceInfoData deviceInfoData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", deviceInfoData.id);
        map.put("typeId", deviceInfoData.typeId);
        map.put("seachTagId", deviceInfoData.seachTagId);
        map.put("macTagId", deviceInfoData.macTagId);
        map.put("mac2TagId", deviceInfoData.mac2TagId);
        map.put("connectBG", deviceInfoData.connectBG);
        map.put("name", deviceInfoData.name);
        map.put("desc", deviceInfoData.desc);
        map.put("imgUrl", deviceInfoData.imgUrl);
        map.put("iconUrl", deviceInfoData.iconUrl);
        map.put("uuid", deviceInfoData.uuid);
        map.put("seachTag", deviceInfoData.seachTag);
        map.put("sportSettingBgUrl", deviceInfoData.sportSettingBgUrl);
        if (deviceInfoData.models != null) {
            map.put("models", new JSONObject(deviceInfoData.models).toString());
        }

        return map;
    }
}
