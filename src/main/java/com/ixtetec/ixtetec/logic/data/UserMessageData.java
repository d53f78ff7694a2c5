/*
 * Holds a user's message settings: whether friend message tips are on, and the ids of read
 * notifications. Set fills both from JSON, while ToMap and ToJsonString write only
 * friendMessageTips.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageData extends BaseData {

    public boolean friendMessageTips = false; //消息通知
    public List<Integer> readnotifys = new ArrayList<Integer>(); //已读通知

    public UserMessageData() {

    }

    public UserMessageData(JSONObject object) {
        Set(object);
    }

    public void Set(JSONObject object) {
        if (object == null) {
            return;
        }

        try {
            // Accepts either the number 1 or the boolean true; anything else, including an absent
            // key, gives false.
            this.friendMessageTips = object.optInt("friendMessageTips") == 1
                    || object.optBoolean("friendMessageTips");

            // readnotifys must be JSON array text; the list is cleared only after this parse
            // succeeds, so a malformed value keeps the old entries.
            JSONArray readObjArr = new JSONArray(object.optString("readnotifys", "[]"));
            int length = readObjArr.length();
            this.readnotifys.clear();
            for (int i = 0; i < length; i++) {
                // Non-numeric elements become 0.
                this.readnotifys.add(readObjArr.optInt(i));
            }

        } catch (JSONException ex) {
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                    this.getClass().getSimpleName(),
                    object.toString(), ex.getLocalizedMessage()));
        }
    }

    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("friendMessageTips", this.friendMessageTips);

        return map;
    }


}
