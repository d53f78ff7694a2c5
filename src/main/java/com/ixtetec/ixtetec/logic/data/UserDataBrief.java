/*
 * Short profile of another user (id, name, avatar and QR code text) built from server JSON. Set
 * fills only the keys present, and ToMap and ToJsonString write the same four keys back.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 其他用户的简要信息 (好友, 扫码添加).
 */
public class UserDataBrief extends BaseData {
    public long userId = 0;
    public String userName = "";
    public String userImg = "";
    public String qrCode = "";

    /**
     * There is no no-argument constructor, so every instance starts from JSON. With a null object
     * the result has userId 0 and empty strings.
     */
    public UserDataBrief(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        userId = object.optLong("userId", userId);
        userName = object.optString("userName", userName);
        userImg = object.optString("userImg", userImg);
        qrCode = object.optString("qrCode", qrCode);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userImg", userImg);
        map.put("qrCode", qrCode);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
