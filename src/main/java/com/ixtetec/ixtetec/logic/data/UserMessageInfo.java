/*
 * One message in the user's inbox. Set takes the id, type, key, title, body text, creation time
 * and read flag from server JSON, and ToMap writes the same seven keys. It is Serializable, so the
 * whole object can be passed through Java serialization, for example as an Android Intent extra.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 用户消息. read 非 0 为已读.
 */
public class UserMessageInfo extends BaseData implements Serializable {
    public long id = 0;
    public int type = 0;
    public String key = "";
    public String title = "";
    public String desc = "";
    public String created_at = "";
    /**
     * 0 means unread and any other value means read, so a check should test read != 0 rather than
     * read == 1.
     */
    public int read = 0;

    public UserMessageInfo(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        id = object.optLong("id", id);
        type = object.optInt("type", type);
        key = object.optString("key", key);
        title = object.optString("title", title);
        desc = object.optString("desc", desc);
        // created_at stays as the server's text; no date parsing happens here.
        created_at = object.optString("created_at", created_at);
        read = object.optInt("read", read);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("key", key);
        map.put("title", title);
        map.put("desc", desc);
        map.put("created_at", created_at);
        map.put("read", read);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
