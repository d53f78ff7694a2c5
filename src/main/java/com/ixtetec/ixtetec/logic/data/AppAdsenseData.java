/*
 * Holds one app ad slot: its id, type, position, image and content. Set reads these five keys and
 * ToMap writes the same keys back, so new AppAdsenseData(new JSONObject(x.ToMap())) restores every
 * field.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 应用广告位. type 决定 content 的含义 (网址或 id).
 */
public class AppAdsenseData extends BaseData {
    public int id = 0;
    public int type = 0;
    public int position = 0;
    public String img = "";
    public String content = "";

    public AppAdsenseData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // A fresh object starts at 0 and "", so any key missing from the first JSON keeps those
        // defaults.
        id = object.optInt("id", id);
        type = object.optInt("type", type);
        position = object.optInt("position", position);
        img = object.optString("img", img);
        content = object.optString("content", content);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("position", position);
        map.put("img", img);
        map.put("content", content);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
