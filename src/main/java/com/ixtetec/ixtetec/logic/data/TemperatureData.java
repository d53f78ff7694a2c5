/*
 * Holds a series of time-stamped temperature readings kept sorted by ascending time. The JSON
 * constructor accepts the readings as either an object or an array encoded in the datas string.
 * ToMap and ToJsonString write them back as an object keyed by time, and addData, deleteData and
 * getData edit or read the list by index. Each path that adds entries re-sorts with the shared
 * mCom comparator, so index 0 is the earliest reading and getLastData returns the latest.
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

public class TemperatureData extends BaseData {

    public long dataId = -1;                   //数据id

    public boolean verify = false;

    public ArrayList<Data> datas = new ArrayList<Data>();

    //按时间排序
    private Comparator mCom = new Comparator<Data>() {
        public int compare(final Data o1, final Data o2) {
            return Integer.compare(o1.time, o2.time);
        }
    };

    public TemperatureData() { }


    public TemperatureData(JSONObject object) {
        if (object == null) {
            return;
        }

        try{
            this.dataId = object.optLong("dataId", -1);
            // verify becomes true only for the value 1; an absent key or any other number gives
            // false.
            this.verify = object.optInt("verify", 0) == 1;

            // datas is itself a JSON string; if it holds an array, this parse throws before
            // anything is added, so the catch below starts with an empty list.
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
                data.temperature = (float) dataObject.optDouble("temperature", 0);
                this.datas.add(data);
            }

            Collections.sort(this.datas, mCom);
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
                data.temperature = (float) dataObject.optDouble("temperature", 0);

                    this.datas.add(data);
                }

                Collections.sort(this.datas, mCom);
            }catch (JSONException ex2){
                // When datas is neither an object nor an array, the list stays empty while dataId
                // and verify keep their parsed values.
                LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                        this.getClass().getSimpleName(),
                        object.toString(), ex2.getLocalizedMessage()));
            }

        }
    }



    //转换成jsonstr
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }


    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> dataMaps = new HashMap<String, Object>();
        for (Data data : this.datas) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("time", data.time);
            dataMap.put("temperature", data.temperature);
            // Keyed by time, so readings that share a time collapse to one key, and the later one
            // in the list wins.
            dataMaps.put(String.valueOf(data.time), dataMap);
        }

        if (this.dataId != -1) {
            map.put("dataId", this.dataId);
        }
        // datas is stored as a JSON string, the same form the constructor parses; verify is not
        // written.
        map.put("datas", new JSONObject(dataMaps).toString());

        return map;
    }

    public boolean addData(int duration, float temperature) {
        TemperatureData.Data data = new TemperatureData.Data();

        data.time = duration;
        data.temperature = temperature;

        // ArrayList.add always returns true; the stable sort that follows places a new reading
        // after any existing ones with the same time.
        boolean ins = this.datas.add(data);

        //数据按时间排序
        Collections.sort(this.datas, this.mCom);

        return ins;
    }

    /**
     * Returns the removed reading, or null for an index outside 0 to size-1; the remaining
     * readings stay in time order.
     */
    public Data deleteData(final int idx) {
        if (idx >= 0 && idx < this.datas.size()) {
            return this.datas.remove(idx);
        } else {
            return null;
        }
    }

    public Data getData(final int idx) {
        if (idx >= 0 && idx < this.datas.size()) {
            return this.datas.get(idx);
        } else {
            return null;
        }
    }

    public Data getLastData() {
        if (this.datas == null || this.datas.isEmpty()) {
            return null;
        }

        return this.datas.get(this.datas.size() - 1);
    }

    public static class Data {
        public int time;
        public float temperature;
    }

    /**
     * Returns the live list, so callers who add to it directly skip the sort that addData
     * performs.
     */
    public final ArrayList<Data> getDatas() {
        return this.datas;
    }

}
