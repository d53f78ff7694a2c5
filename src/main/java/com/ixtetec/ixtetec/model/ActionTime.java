package com.ixtetec.ixtetec.model;

import org.json.JSONException;
import org.json.JSONObject;

//动作计时
public class ActionTime {
    public int actionIndex; //当前组索引
    public int actionTime; //本组已进行的秒数

    /**
     * Keys: "action" (group index) and "c" (seconds into the group). A JSONException leaves the
     * fields after the failing key at their defaults.
     */
    public void set(JSONObject jsonObject) {
        try {
            actionIndex = jsonObject.getInt("action");
            actionTime = jsonObject.getInt("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
