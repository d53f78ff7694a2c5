/*
 * One comment on a video, with its author's id, name and avatar and the creation time kept as
 * text. Set copies whichever of the five keys are present, and ToMap writes all five back.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 视频评论.
 */
public class VideoComment extends BaseData {
    public long userId = 0;
    public String userName = "";
    public String userImg = "";
    public String comment = "";
    public String created_at = "";

    /**
     * Only a JSON constructor exists. A null object leaves userId 0 and every string empty.
     */
    public VideoComment(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        userId = object.optLong("userId", userId);
        userName = object.optString("userName", userName);
        userImg = object.optString("userImg", userImg);
        comment = object.optString("comment", comment);
        created_at = object.optString("created_at", created_at);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userImg", userImg);
        map.put("comment", comment);
        map.put("created_at", created_at);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
