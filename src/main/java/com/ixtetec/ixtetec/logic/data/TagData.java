/*
 * Describes one tag in a tag tree. Set copies server JSON onto the fields, and ToMap and
 * ToJsonString produce the same eight keys, so a tag can go through JSON and back with every known
 * field kept.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 标签 (训练目标/分类). parent 为上级标签 id (0 为顶级), plan/train 标记是否关联计划/训练.
 */
public class TagData extends BaseData {
    public int tagId = 0;
    public int parent = 0;
    public int sort = 0;
    public String title = "";
    public String desc = "";
    public String courseImg = "";
    public int plan = 0;
    public int train = 0;

    /**
     * Starts from the field defaults (ids, sort and flags 0, strings empty) and then applies Set,
     * so a null object yields an all-default tag whose parent 0 reads as top level.
     */
    public TagData(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        tagId = object.optInt("tagId", tagId);
        parent = object.optInt("parent", parent);
        sort = object.optInt("sort", sort);
        // optString keeps the current text only when the key is absent from the object.
        title = object.optString("title", title);
        desc = object.optString("desc", desc);
        courseImg = object.optString("courseImg", courseImg);
        plan = object.optInt("plan", plan);
        train = object.optInt("train", train);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tagId", tagId);
        map.put("parent", parent);
        map.put("sort", sort);
        map.put("title", title);
        map.put("desc", desc);
        map.put("courseImg", courseImg);
        map.put("plan", plan);
        map.put("train", train);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
