/*
 * Holds a single video playback setting, volume, which defaults to 1 (sound on); 0 mutes. Set and
 * ToMap both use the key "volume".
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 视频播放设置 (音量 0 为静音).
 */
public class VideoSetting extends BaseData {
    public int volume = 1;

    public VideoSetting() {
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        // An absent or non-numeric key keeps the current volume.
        volume = object.optInt("volume", volume);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("volume", volume);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
