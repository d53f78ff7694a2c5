/*
 * Holds one day's action counts as time-stamped entries kept sorted by ascending time. The JSON
 * constructor reads the entries from a datas string holding either an object or an array. ToMap
 * writes them back as an object keyed by time, together with date and dataId. AddData accumulates
 * counts so that repeated times merge into one entry, and the accessors read the private list by
 * index or expose it through GetDatas.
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

public class UserActionData extends BaseData {

    public long dataId = -1;                   //数据id

    public String date = "";                   //日期  1970-01-01

    private ArrayList<Data> datas = new ArrayList<Data>();

    private Comparator mCom = new Comparator<Data>() {
        public int compare(final Data o1, final Data o2) {
            return Integer.compare(o1.time, o2.time);
        }
    };

    public UserActionData() {

    }

    public UserActionData(JSONObject object) {
        if (object == null) {
            return;
        }

        try{
            this.dataId = object.optLong("dataId", -1);
            // optString without a fallback yields an empty string when date is missing.
            this.date = object.optString("date");

            // When datas holds an array, this parse throws before any entry is added, and the
            // catch branch rebuilds the list from the array form.
            JSONObject jsonObject = new JSONObject(object.optString("datas", "{}"));

            //将数据转换成JSONObject
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                JSONObject dataObject = jsonObject.optJSONObject(key);

                if (dataObject == null) {
                    continue;
                }

                Data data = new Data();
                data.time = dataObject.optInt("time", 0);
                data.action = dataObject.optInt("action", 0);

                this.datas.add(data);
            }

            Collections.sort(this.datas, this.mCom);
        }catch (JSONException ex1){
            //防止意外内容解析失败
            try {
                //datas 也可能是数组类型
                JSONArray jsonArray = new JSONArray(object.optString("datas", "[]"));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.optJSONObject(i);

                    if (dataObject == null) {
                        continue;
                    }

                    Data data = new Data();
                    data.time = dataObject.optInt("time", 0);
                    data.action = dataObject.optInt("action", 0);

                    this.datas.add(data);
                }

                Collections.sort(this.datas, this.mCom);
            }catch (JSONException ex2){
                // If neither form parses, the list stays empty while dataId and date keep their
                // parsed values.
                LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                        this.getClass().getSimpleName(),
                        object.toString(), ex2.getLocalizedMessage()));
            }

        }
    }


    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, Object> dataMaps = new HashMap<String, Object>();
        for (Data data : this.datas) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("time", data.time);
            dataMap.put("action", data.action);
            // Keys are times, so entries that share a time, which the constructor can produce,
            // collapse to the last one.
            dataMaps.put(String.valueOf(data.time), dataMap);
        }

        if (this.dataId != -1) {
            map.put("dataId", this.dataId);
        }
        // datas goes out as a JSON string, the form the constructor parses.
        map.put("datas", new JSONObject(dataMaps).toString());
        map.put("date", this.date);

        return map;
    }

    //同一时间的数据累加，否则新增
    public Data AddData(int duration, int action) {
        // This is a linear scan: with an entry at time 30 holding 2, AddData(30, 3) makes it 5 and
        // returns that entry, and no sort is needed because its time is unchanged.
        for (final Data data : this.datas) {
            if (data.time == duration) {
                data.action += action;
                return data;
            }
        }

        Data data = new Data();

        data.time = duration;
        data.action = action;

        // Only a new time reaches here, so AddData itself never creates duplicate times.
        this.datas.add(data);

        //数据按时间排序
        Collections.sort(this.datas, this.mCom);

        return data;
    }

    /**
     * Removes and returns the entry at idx, or null when idx is outside 0 to size-1.
     */
    public Data DelData(final int idx) {
        if (idx >= 0 && idx < this.datas.size()) {
            return this.datas.remove(idx);
        } else {
            return null;
        }
    }

    public Data GetData(final int idx) {
        if (idx >= 0 && idx < this.datas.size()) {
            return this.datas.get(idx);
        } else {
            return null;
        }
    }

    public int GetDataSize() {
        return this.datas.size();
    }

    public static class Data {
        public int time;
        public int action;
    }

    /**
     * Returns the live list; adding through it skips the merge and sort that AddData performs.
     */
    public final ArrayList<Data> GetDatas() {
        return this.datas;
    }

}
