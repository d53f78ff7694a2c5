/*
 * Parses a hand-progress update into three doubles: overall progress, current hand position and a
 * waveform value. The waveform is private and is read only as a float through getWaveform.
 */
package com.ixtetec.ixtetec.model;

import org.json.JSONException;
import org.json.JSONObject;

//动作进度
public class ActionHandProgress {
    public double progress; //完成进度 0 ~ 1
    public double handCurrentPosition; //当前手位 -1 ~ 1
    private double waveform; //波形值 0 ~ 1

    /**
     * Keys: "progress", "position" and "waveform".
     */
    public void set(JSONObject jsonObject) {
        // getDouble throws on a missing key. Fields read before the failure keep their new values,
        // and the ones after it keep their old values.
        try {
            progress = jsonObject.getDouble("progress");
            handCurrentPosition = jsonObject.getDouble("position");
            waveform = jsonObject.getDouble("waveform");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public float getWaveform() {
        return (float) waveform;
    }
}
