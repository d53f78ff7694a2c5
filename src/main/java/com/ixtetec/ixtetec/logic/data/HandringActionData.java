/*
 * Holds one action record made of an id, a user, a date value, a sync flag and a list of timed
 * entries, each with two counts and a list of ints. The JSON constructor first reads "datas" as an
 * object whose values are entries, and falls back to reading it as an array of entries when that
 * text is not an object. In both cases the list ends up sorted by time. ToMap writes the entries
 * back as an object keyed by zero-padded time and stores it as a JSON string. AddData keeps the
 * list sorted, while GetDatas exposes it directly.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandringActionData extends BaseData {

    /**
     * Orders entries by ascending time; Collections.sort is stable, so entries with equal time
     * keep their insertion order.
     */
    private Comparator mCom = new Comparator<Data>() {
        @Override
        public int compare(Data o1, Data o2) {
            return Integer.compare(o1.time, o2.time);
        }
    };

    /**
     * -1 means no id; ToMap omits the key in that case.
     */
    public long dataId;
    public long actionDate;
    public long userId;
    public int isAutoSync;
    /**
     * The constructor and AddData keep this list sorted by time; changes made through GetDatas are
     * not re-sorted.
     */
    private ArrayList<Data> datas;

    public HandringActionData() {
        dataId = -1;
        actionDate = 0;
        userId = 0;
        isAutoSync = 0;
        datas = new ArrayList<>();
    }

    /**
     * One timed entry; actions stays null unless the parser or the caller sets it.
     */
    public static class Data {
        public int time;
        public int countA;
        public int countB;
        public ArrayList<Integer> actions;
    }

    /**
     * The scalar fields are set first, so they keep their parsed values even if reading datas
     * fails later.
     */
    public HandringActionData(JSONObject obj) {
        this();
        if (obj == null) {
            return;
        }
        try {
            dataId = obj.optLong("dataId", dataId);
            userId = obj.optLong("userId", userId);
            actionDate = obj.optLong("actionDate", actionDate);
            isAutoSync = obj.optInt("isAutoSync", isAutoSync);

            // If datas holds an array, its text starts with [ and this JSONObject constructor
            // throws before any entry is added. Control then moves to the array branch below with
            // datas still empty.
            JSONObject arr = new JSONObject(obj.optString("datas", "{}"));
            Iterator<String> it = arr.keys();
            while (it.hasNext()) {
                // The key itself is not used; each entry's time comes from its own time field.
                String key = it.next().toString();
                JSONObject dataObj = arr.optJSONObject(key);
                if (dataObj == null) {
                    continue;
                }
                Data data = new Data();

                data.time = dataObj.optInt("time", 0);
                data.countA = dataObj.optInt("countA", 0);
                data.countB = dataObj.optInt("countB", 0);

                data.actions = new ArrayList<>();
                {
                    JSONArray actionArr = dataObj.optJSONArray("actions");
                    if (actionArr != null) {
                        int arrLen = actionArr.length();
                        for (int i = 0; i < arrLen; ++i) {
                            data.actions.add(actionArr.optInt(i));
                        }
                    }
                }
                datas.add(data);
            }
            // Key order in a JSON object is not defined, so this sort is what puts the entries in
            // time order.
            Collections.sort(datas, mCom);
        } catch (JSONException e) {
            try {
                // Array form of datas: items that are not objects are skipped, and missing numbers
                // default to 0 as in the object form.
                JSONArray arr = new JSONArray(obj.optString("datas", "[]"));
                int len = arr.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject dataObj = arr.optJSONObject(i);
                    if (dataObj == null) {
                        continue;
                    }
                    Data data = new Data();

                    data.time = dataObj.optInt("time", 0);
                    data.countA = dataObj.optInt("countA", 0);
                    data.countB = dataObj.optInt("countB", 0);

                    data.actions = new ArrayList<>();
                    {
                        JSONArray actionArr = dataObj.optJSONArray("actions");
                        if (actionArr != null) {
                            int arrLen = actionArr.length();
                            for (int j = 0; j < arrLen; ++j) {
                                data.actions.add(actionArr.optInt(j));
                            }
                        }
                    }

                    datas.add(data);
                }
                Collections.sort(datas, mCom);
            } catch (JSONException e1) {
                // Both forms failed, so the error is only logged; datas stays empty while the
                // scalar fields keep their parsed values.
                LogUtils.d(TAG, String.format("Parse %s error:%s\n%s", getClass().getSimpleName(), obj.toString(), e1.getLocalizedMessage()));
            }
        }
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap() {
        // userId is read by the constructor but not written here.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> datasMap = new HashMap<>();
        for (Data data : datas) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("time", data.time);
            dataMap.put("countA", data.countA);
            dataMap.put("countB", data.countB);
            dataMap.put("actions", data.actions);
            // The key is time padded to six digits, so 930 becomes "000930"; entries sharing a
            // time map to one key, and the later one in the list replaces the earlier.
            datasMap.put(String.format(Locale.getDefault(), "%06d", data.time), dataMap);
        }

        if (dataId != -1) {
            map.put("dataId", dataId);
        }
        map.put("actionDate", actionDate);
        map.put("isAutoSync", isAutoSync);
        // datas is stored as a JSON string rather than a nested object; the constructor's
        // optString accepts both forms.
        map.put("datas", new JSONObject(datasMap).toString());
        return map;
    }

    /**
     * Appends and then re-sorts the whole list on every call; the return value is that of
     * ArrayList.add, which is always true.
     */
    public boolean AddData(Data d) {
        boolean ret = datas.add(d);
        Collections.sort(datas, mCom);
        return ret;
    }

    public int GetDataSize() {
        return datas.size();
    }

    /**
     * Returns the internal list itself; final only blocks overriding, so callers can still change
     * the list and its order.
     */
    public final ArrayList<Data> GetDatas() {
        return datas;
    }
}
