/*
 * Parses the start of a hand action: a status code, the display type (waveform or strength bar)
 * and the target hand position between -1 and 1.
 */
package com.ixtetec.ixtetec.model;

import org.json.JSONException;
import org.json.JSONObject;

//动作开始
public class ActionHandStart {
    public int status; //1：显示目标手位
    public int ShowType; //2：波形    4：力量条
    public double handPosition; //目标手位 -1 ~ 1

    /**
     * Keys: "status", "ShowType" and "position".
     */
    public void set(JSONObject jsonObject) {
        // If any key is missing, the exception is printed and the remaining fields keep whatever
        // they held before.
        try {
            status = jsonObject.getInt("status");
            ShowType = jsonObject.getInt("ShowType");
            handPosition = jsonObject.getDouble("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
