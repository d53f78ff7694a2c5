/*
 * Holds one record of free-form sport segments as a list of Data entries kept in ascending order
 * of begin, and converts it to and from JSON. The JSON constructor reads "datas" either as an
 * object of entries or as an array of entries, then sorts the result. AddData keeps that order and
 * keeps begin values unique, and ToMap writes "datas" back as a JSON object string keyed by begin.
 * Code that changes the list through GetDatas must keep that order itself, because AddData relies
 * on it.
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

public class HandringSportFreeData extends BaseData {

    /**
     * -1 means the record has no id yet, and ToMap then leaves "dataId" out.
     */
    public long dataId = -1;
    public int verify = 1;
    public int isEnd = 0;
    public long date = 0;
    private ArrayList<Data> datas = new ArrayList<>();


    /**
     * Orders segments by ascending begin. Integer.compare gives the right sign even for values far
     * apart, where subtracting could overflow.
     */
    private Comparator mCom = new Comparator<Data>() {

        @Override
        public int compare(Data d1, Data d2) {
            return Integer.compare(d1.begin, d2.begin);
        }
    };

    public HandringSportFreeData() {
    }

    /**
     * A null object leaves every field at its default and the list empty.
     */
    public HandringSportFreeData(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            // Each optX call falls back to the field's current default, so a missing key keeps the
            // initial value instead of zero.
            dataId = obj.optLong("dataId", dataId);
            verify = obj.optInt("verify", verify);
            isEnd = obj.optInt("isEnd", isEnd);
            date = obj.optLong("date", date);

            // optString returns the text of an object value, so "datas" may be a nested object or
            // a string holding one. If the text is a JSON array, this line throws and control
            // moves to the array branch below with the list still empty.
            JSONObject arr = new JSONObject(obj.optString("datas", "{}"));
            // The keys themselves are not used, because each entry carries its own begin. Entries
            // that are not objects are skipped.
            Iterator it = arr.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                JSONObject dataObj = arr.optJSONObject(key);
                if (dataObj == null) {
                    continue;
                }

                Data data = new Data();
                data.type = dataObj.optInt("type", data.type);
                data.begin = dataObj.optInt("begin", data.begin);
                data.end = dataObj.optInt("end", data.end);
                data.burning = dataObj.optInt("burning", data.burning);
                data.stepNum = dataObj.optInt("stepNum", data.stepNum);
                data.walkLen = dataObj.optInt("walkLen", data.walkLen);
                data.heartRate = dataObj.optInt("heartRate", data.heartRate);
                data.timeLen = dataObj.optInt("timeLen", data.timeLen);
                datas.add(data);
            }

            // Key iteration order of a JSONObject is not fixed, so sorting restores the order that
            // AddData and index access rely on.
            Collections.sort(datas, mCom);
        } catch (JSONException e) {
            // Fallback for "datas" given as an array of entries. If this parse also fails, only
            // the error is logged and the list stays empty.
            try {
                JSONArray arr = new JSONArray(obj.optString("datas", "[]"));
                int len = arr.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject dataObj = arr.optJSONObject(i);
                    if (dataObj == null) {
                        continue;
                    }

                    Data data = new Data();
                    data.type = dataObj.optInt("type", data.type);
                    data.begin = dataObj.optInt("begin", data.begin);
                    data.end = dataObj.optInt("end", data.end);
                    data.burning = dataObj.optInt("burning", data.burning);
                    data.stepNum = dataObj.optInt("stepNum", data.stepNum);
                    data.walkLen = dataObj.optInt("walkLen", data.walkLen);
                    data.heartRate = dataObj.optInt("heartRate", data.heartRate);
                    data.timeLen = dataObj.optInt("timeLen", data.timeLen);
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
            dataMap.put("begin", data.begin);
            dataMap.put("end", data.end);
            dataMap.put("burning", data.burning);
            dataMap.put("stepNum", data.stepNum);
            dataMap.put("walkLen", data.walkLen);
            dataMap.put("heartRate", data.heartRate);
            dataMap.put("timeLen", data.timeLen);
            // Keying by begin matches the object form read by the constructor. Because AddData
            // keeps begin values unique, no entry is overwritten here.
            datasMap.put(String.valueOf(data.begin), dataMap);
        }

        if (dataId != -1) {
            map.put("dataId", dataId);
        }

        map.put("verify", verify);
        map.put("isEnd", isEnd);
        map.put("date", date);
        // "datas" is stored as a string of JSON, not a nested object, and the constructor's
        // optString path reads it back.
        map.put("datas", new JSONObject(datasMap).toString());

        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    /**
     * Requires the list to be sorted by begin. For begins [10, 30], adding 20 passes 10, stops at
     * 30 with i = 1 and gives [10, 20, 30]. Adding 30 overwrites that entry in place, and adding
     * 40 appends it. Always returns true.
     */
    public boolean AddData(Data data) {
        int i = 0;
        for (Data d : datas) {
            if (d.begin > data.begin) {
                datas.add(i, data);
                return true;
            } else if (d.begin == data.begin) {
                d.type = data.type;
                d.begin = data.begin;
                d.end = data.end;
                d.burning = data.burning;
                d.stepNum = data.stepNum;
                d.walkLen = data.walkLen;
                d.heartRate = data.heartRate;
                d.timeLen = data.timeLen;
                return true;
            }

            ++i;
        }

        datas.add(data);
        return true;
    }

    /**
     * Returns the removed entry, or null when i is out of range, leaving the list unchanged.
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
     * Returns the live list, not a copy, so changes made through it affect this record and later
     * ToMap output.
     */
    final public ArrayList<Data> GetDatas() {
        return datas;
    }


    public static class Data {
        public int type;
        public int begin;
        public int end;
        public int burning;
        public int stepNum;
        public int walkLen;
        public int heartRate;
        public int timeLen;
    }
}
