/*
 * Voice prompt volume for one prompt type. The JSON constructor reads type and volume through Set,
 * while the int constructor sets only the type and leaves volume at its default of 1.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 语音音量设置. type: 0 跑步语音, 1 健身语音 …; volume 0-1.
 */
public class VoiceSetting extends BaseData {
    public int type = 0;
    public float volume = 1;

    public VoiceSetting(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        type = object.optInt("type", type);
        // The volume is read as a double and narrowed to float. The 0-1 range is not enforced
        // here, so a value like 1.5 is kept as given.
        volume = (float) object.optDouble("volume", volume);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("volume", volume);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    public VoiceSetting(int type) {
        this.type = type;
    }
}
