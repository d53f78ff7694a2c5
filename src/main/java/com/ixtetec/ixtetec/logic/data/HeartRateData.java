/*
 * Holds a series of heart-rate samples, each with a type, a time and a rate, kept in ascending
 * time order. The JSON constructor accepts "datas" as an object of samples or as an array of
 * samples and sorts them by time, and AddData re-sorts after each insert. ToMap writes the samples
 * back as a JSON object string keyed by time, so samples that share a time collapse to one entry.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartRateData extends BaseData {

    public static final int NOR = 0;    // 静态心率
    public static final int SLEEP = 1;  // 睡眠心率
    public static final int STEP = 2;
    public static final int SPORT = 3;  // 运动心率

    /**
     * -1 marks a record without an id, and ToMap then leaves "dataId" out.
     */
    public long dataId = -1;
    private ArrayList<Data> datas = new ArrayList<>();

    /**
     * Orders by ascending time. Samples with the same time keep their relative order.
     */
    private Comparator mCom = new Comparator<Data>() {
        @Override
        public int compare(Data data, Data t1) {
            return data.time > t1.time ? 1 : (data.time < t1.time ? -1 : 0);
        }
    };

    public HeartRateData() {

    }

    /**
     * A null object leaves the record empty.
     */
    public HeartRateData(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            dataId = obj.optLong("dataId", -1);
            // Object form first. If "datas" holds array text, this throws and the array branch
            // below parses it instead.
            JSONObject arr = new JSONObject(obj.optString("datas", "{}"));
            Iterator it = arr.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                JSONObject dataObj = arr.optJSONObject(key);
                if (dataObj == null) {
                    continue;
                }

                Data data = new Data();
                // A sample without a type counts as NOR, and missing time or rate become 0.
                data.type = dataObj.optInt("type", NOR);
                data.time = dataObj.optInt("time", 0);
                data.heartRate = dataObj.optInt("heartRate", 0);
                datas.add(data);
            }

            // Object key order is not fixed, so the samples are sorted by time after reading.
            Collections.sort(datas, mCom);
        } catch (JSONException e) {
            // Fallback for an array of samples. A second failure is only logged, leaving the list
            // empty.
            try {
                JSONArray arr = new JSONArray(obj.optString("datas", "[]"));
                int len = arr.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject dataObj = arr.optJSONObject(i);
                    if (dataObj == null) {
                        continue;
                    }

                    Data data = new Data();
                    data.type = dataObj.optInt("type", NOR);
                    data.time = dataObj.optInt("time", 0);
                    data.heartRate = dataObj.optInt("heartRate", 0);
                    datas.add(data);
                }

                Collections.sort(datas, mCom);
            } catch (JSONException ex) {
                LogUtils.d(TAG, String.format(
                        "Parse %s error:%s\n%s",
                        getClass().getSimpleName(),
                        obj.toString(),
                        ex.getLocalizedMessage()));
            }
        }
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> datasMap = new HashMap<>();
        for (Data data : datas) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("type", data.type);
            dataMap.put("time", data.time);
            dataMap.put("heartRate", data.heartRate);
            // Keyed by time, so for two samples at the same time the one later in the list
            // replaces the earlier in the output.
            datasMap.put(String.valueOf(data.time), dataMap);
        }

        if (dataId != -1) {
            map.put("dataId", dataId);
        }

        map.put("datas", new JSONObject(datasMap).toString());
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    /**
     * Appends and then sorts the whole list again. Collections.sort is stable, so a new sample
     * with the same time as existing ones lands after them, and ToMap then emits the new one for
     * that time. ArrayList.add always returns true.
     */
    public boolean AddData(int t, int ti, int r) {
        Data data = new Data();
        data.type = t;
        data.time = ti;
        data.heartRate = r;
        boolean ret = datas.add(data);

        Collections.sort(datas, mCom);
        return ret;
    }

    /**
     * Out-of-range indexes return null and change nothing.
     */
    public Data DelData(int i) {
        if (i >= 0 && i < datas.size()) {
            return datas.remove(i);
        }
        return null;
    }

    public Data GetData(int i) {
        if (i >= 0 && i < datas.size()) {
            return datas.get(i);
        }
        return null;
    }

    public int GetDataSize() {
        return datas.size();
    }

    /**
     * Returns the live list, so callers that add entries through it must keep the time order
     * themselves.
     */
    final public ArrayList<Data> GetDatas() {
        return datas;
    }


    public static class Data {
        public int type;
        public int time;
        public int heartRate;
    }
}
