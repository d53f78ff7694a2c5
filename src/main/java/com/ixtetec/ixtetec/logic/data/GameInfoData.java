/*
 * Holds one recommended game's title, image, Android download address and package name, read from
 * JSON by Set and written back under the same keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 推荐游戏 (安卓下载地址与包名).
 */
public class GameInfoData extends BaseData {
    public String title = "";
    public String img = "";
    public String urlAnd = "";
    public String packageNameAnd = "";

    /**
     * Keys absent from object leave an empty string rather than null, so after construction from
     * JSON string methods on these fields do not meet null.
     */
    public GameInfoData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        title = object.optString("title", title);
        img = object.optString("img", img);
        urlAnd = object.optString("urlAnd", urlAnd);
        packageNameAnd = object.optString("packageNameAnd", packageNameAnd);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("img", img);
        map.put("urlAnd", urlAnd);
        map.put("packageNameAnd", packageNameAnd);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
