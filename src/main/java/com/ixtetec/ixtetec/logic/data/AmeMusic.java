/*
 * Holds one music entry with its full play url, read from and written back to the JSON key
 * FullUrl, so ToJsonString output can be passed back to the constructor.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 音乐 (FullUrl 为完整播放地址).
 */
public class AmeMusic extends BaseData {
    public String FullUrl = "";

    public AmeMusic(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        FullUrl = object.optString("FullUrl", FullUrl);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("FullUrl", FullUrl);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
