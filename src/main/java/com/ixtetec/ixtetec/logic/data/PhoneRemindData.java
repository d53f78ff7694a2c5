/*
 * Holds notification settings for calls, SMS and app alerts, including a list of app entries, and
 * converts them to and from a JSON map. Set replaces every field from a JSON object, and the copy
 * constructor duplicates another instance with its own list. ToMap writes the same keys that Set
 * reads, with the app list under "appRemindArd".
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRemindData extends BaseData {

    /**
     * These defaults apply only to the no-argument constructor. Set uses false for every missing
     * boolean instead.
     */
    public boolean phoneRemind = true;
    public boolean phoneName = false;
    public boolean phoneStrange = true;
    public boolean SMSRemind = true;
    public boolean SMSName = false;
    public boolean SMSStrange = true;
    public int phoneDelay = 0;
    public boolean appRemindOpen = false;
    public boolean appRemindScreenOff = false;
    public ArrayList<String> appRemind = new ArrayList<>();

    public PhoneRemindData() {

    }

    public PhoneRemindData(JSONObject json) {
        Set(json);
    }

    /**
     * Copies values into a fresh list, so later changes to either instance's appRemind list do not
     * affect the other.
     */
    public PhoneRemindData(PhoneRemindData other) {
        phoneRemind = other.phoneRemind;
        phoneStrange = other.phoneStrange;
        phoneName = other.phoneName;
        phoneDelay = other.phoneDelay;
        SMSRemind = other.SMSRemind;
        SMSName = other.SMSName;
        SMSStrange = other.SMSStrange;
        appRemindOpen = other.appRemindOpen;
        appRemindScreenOff = other.appRemindScreenOff;
        appRemind.addAll(other.appRemind);
    }

    /**
     * Null input changes nothing. Otherwise every field is overwritten: a missing key becomes
     * false or 0, not the initial default.
     */
    public void Set(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            phoneRemind = obj.optBoolean("phoneRemind", false);
            phoneName = obj.optBoolean("phoneName", false);
            phoneStrange = obj.optBoolean("phoneStrange", false);
            SMSRemind = obj.optBoolean("SMSRemind", false);
            SMSStrange = obj.optBoolean("SMSStrange", false);
            SMSName = obj.optBoolean("SMSName", false);
            appRemindOpen = obj.optBoolean("appRemindOpen", false);
            appRemindScreenOff = obj.optBoolean("appRemindScreenOff", false);
            phoneDelay = obj.optInt("phoneDelay", 0);
            // Cleared before parsing, so the list is replaced and not merged. If the parse below
            // fails, the list stays empty while the fields set above keep their new values.
            appRemind.clear();

            // optString yields the text of an array value too, so this accepts both the JSONArray
            // that ToMap stores and a string holding one.
            JSONArray objs = new JSONArray(obj.optString("appRemindArd", "[]"));
            int len = objs.length();
            for (int i = 0; i < len; ++i) {
                appRemind.add(objs.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("phoneRemind", phoneRemind);
        map.put("phoneName", phoneName);
        map.put("phoneStrange", phoneStrange);
        map.put("phoneDelay", phoneDelay);
        map.put("SMSRemind", SMSRemind);
        map.put("SMSName", SMSName);
        map.put("SMSStrange", SMSStrange);
        map.put("appRemindOpen", appRemindOpen);
        map.put("appRemindScreenOff", appRemindScreenOff);
        // Stored as a JSONArray object, unlike other fields. Set still reads it back through
        // optString.
        map.put("appRemindArd", new JSONArray(appRemind));
        return map;
    }
}
