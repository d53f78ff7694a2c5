package com.ixtetec.ixtetec.model;

import org.json.JSONException;
import org.json.JSONObject;

//动作计数
public class ActionCount {
    public int actionCountIndex; //已完成的个数
    public int actionCountTotal; //本组目标个数

    /**
     * Keys: "c" (count done) and "d" (target count), as in the engine's other counters.
     */
    public void set(JSONObject jsonObject) {
        try {
            actionCountIndex = jsonObject.getInt("c");
            actionCountTotal = jsonObject.getInt("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 本组完成比例 (0-1); 目标为 0 时为 0 **/
    public float getActionUnitProgress() {
        if (actionCountTotal <= 0) {
            return 0;
        }
        return Math.min(1f, (float) actionCountIndex / actionCountTotal);
    }
}
