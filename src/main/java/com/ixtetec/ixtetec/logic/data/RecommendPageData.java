/*
 * Holds one recommended web page: title, address, background image and sort value. Set reads and
 * ToMap writes them under the same four keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 运动页顶部的推荐页 (网页).
 */
public class RecommendPageData extends BaseData {
    public String title = "";
    public String url = "";
    public String bgImage = "";
    public int sort = 0;

    public RecommendPageData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        title = object.optString("title", title);
        url = object.optString("url", url);
        bgImage = object.optString("bgImage", bgImage);
        // sort is only stored here and this class does no ordering; a missing key leaves it at 0.
        sort = object.optInt("sort", sort);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("url", url);
        map.put("bgImage", bgImage);
        map.put("sort", sort);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
