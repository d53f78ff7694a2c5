/*
 * Describes one downloadable resource file for the device and also carries the state used while
 * writing it. Server JSON fills the described fields through Set. ToMap and ToJsonString emit
 * every field except data, so the byte array never reaches JSON.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 手环资源 (表盘等) 文件. name 为设备名 (十六进制设备 id), resId/resVersion/resType 标识资源, url 为下载地址, size 字节;
 * data/crc/writeIdx 为下载后写入设备时用 (不上传).
 */
public class DeviceFlashData extends BaseData {
    public int id = 0;
    public String name = "";
    public int resId = 0;
    public int resVersion = 0;
    public int resType = 0;
    public String url = "";
    public int size = 0;
    public String watchName = "";
    public String watchIcon = "";
    /**
     * Stays null until something assigns it. Neither Set nor ToMap touches it, so a JSON round
     * trip drops it.
     */
    public byte[] data;
    public int crc = 0;
    public int writeIdx = 0;

    /**
     * Leaves every field at its initializer, for instances built without server JSON and filled
     * later by assignment or Set.
     */
    public DeviceFlashData() {
    }

    public DeviceFlashData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        id = object.optInt("id", id);
        name = object.optString("name", name);
        resId = object.optInt("resId", resId);
        resVersion = object.optInt("resVersion", resVersion);
        resType = object.optInt("resType", resType);
        url = object.optString("url", url);
        size = object.optInt("size", size);
        watchName = object.optString("watchName", watchName);
        watchIcon = object.optString("watchIcon", watchIcon);
        // crc and writeIdx are read like the other keys, so JSON produced by ToJsonString restores
        // them.
        crc = object.optInt("crc", crc);
        writeIdx = object.optInt("writeIdx", writeIdx);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("resId", resId);
        map.put("resVersion", resVersion);
        map.put("resType", resType);
        map.put("url", url);
        map.put("size", size);
        map.put("watchName", watchName);
        map.put("watchIcon", watchIcon);
        map.put("crc", crc);
        map.put("writeIdx", writeIdx);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
