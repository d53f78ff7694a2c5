/*
 * Holds three integer style settings, read from a JSON object by Set and written back under the
 * same keys by ToMap, which ToBtData reuses unchanged.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StyleData extends BaseData {

    public int stepStyle;
    public int timeStyle;
    public int color;

    public StyleData() {

    }

    public StyleData(JSONObject object) {
        Set(object);
    }

    public StyleData(StyleData styleData) {
        this.color = styleData.color;
        this.timeStyle = styleData.timeStyle;
        this.stepStyle = styleData.stepStyle;
    }

    /**
     * Each key missing from the object resets its field to 1 rather than keeping the current
     * value, while a null object leaves every field untouched.
     */
    public void Set(JSONObject object) {
        if (object == null) {
            return;
        }

        this.color = object.optInt("color", 1);
        this.timeStyle = object.optInt("timeStyle", 1);
        this.stepStyle = object.optInt("stepStyle", 1);
    }

    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("color", this.color);
        map.put("timeStyle", this.timeStyle);
        map.put("stepStyle", this.stepStyle);

        return map;
    }

    public Map<String, Object> ToBtData() {
        return this.ToMap();
    }



}
