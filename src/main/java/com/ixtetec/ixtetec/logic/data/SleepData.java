/*
 * Stores one night of sleep as a list of segments, each holding a stage type and begin/end values.
 * The list is kept sorted by begin, with at most one segment per begin when segments arrive
 * through AddData. The JSON form stores "datas" as a string containing an object keyed by begin.
 * The constructor also accepts an array of segment objects when that string is not an object.
 * ToMap writes the keyed-object form back out.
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

public class SleepData extends BaseData
{
    public static final int DEEPSLEEP = 1;     //深睡
    public static final int SHALLOWSLEEP = 2;  //浅睡
    public static final int KUAISLEEP = 3;     //快速眼动
    public static final int SOBER = 4;         //清醒

    public static class Data
    {
        public int type;
        public int begin;
        public int end;
    }

    /**
     * Orders segments by ascending begin. Both the parser and AddData sort with it after adding.
     */
    private Comparator mCom = new Comparator<Data>()
    {
        @Override
        public int compare(Data o1, Data o2)
        {
            return Integer.compare(o1.begin, o2.begin);
        }
    };

    public long dataId = -1;
    private ArrayList<Data> datas = new ArrayList<>();

    public SleepData()
    {
    }

    /**
     * Copies every segment through AddData, so each copy gets its own new Data objects. Segments
     * that share a begin collapse into the last one seen.
     */
    public SleepData(SleepData sleepData)
    {
        dataId = sleepData.dataId;
        for (Data data : sleepData.datas)
        {
            AddData(data.type, data.begin, data.end);
        }
    }

    public SleepData(JSONObject obj)
    {
        if (obj == null)
            return;
        try
        {
            dataId = obj.optLong("dataId", -1);
            // Works whether "datas" holds a JSON string or a nested object, because optString
            // returns the object's text. If the text is not an object, the constructor throws and
            // moves to the array branch below. dataId has already been set by that point.
            JSONObject arr = new JSONObject(obj.optString("datas", "{}"));

            Iterator it = arr.keys();
            while (it.hasNext())
            {
                String key = it.next().toString();
                JSONObject dataObj = arr.optJSONObject(key);
                if (dataObj == null)
                    continue;
                Data data = new Data();
                // A segment with no "type" key is read as SHALLOWSLEEP. A missing begin or end
                // becomes 0.
                data.type = dataObj.optInt("type", SHALLOWSLEEP);
                data.begin = dataObj.optInt("begin", 0);
                data.end = dataObj.optInt("end", 0);
                datas.add(data);
            }

            Collections.sort(datas, mCom);
        } catch (JSONException e)
        {
            // "datas" may also be stored as an array
            try
            {
                // The array branch does not merge segments with equal begin, so duplicates from an
                // array survive until they are re-saved through ToMap.
                JSONArray arr = new JSONArray(obj.optString("datas", "[]"));
                int count = arr.length();
                for (int i = 0; i < count; i++)
                {
                    JSONObject dataObj = arr.optJSONObject(i);
                    if (dataObj == null)
                        continue;
                    Data data = new Data();
                    data.type = dataObj.optInt("type", SHALLOWSLEEP);
                    data.begin = dataObj.optInt("begin", 0);
                    data.end = dataObj.optInt("end", 0);
                    datas.add(data);
                }

                Collections.sort(datas, mCom);
            } catch (JSONException e1)
            {
                // If neither form parses, the log records the error and the list stays empty,
                // while dataId keeps its parsed value.
                LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                        getClass().getSimpleName(), obj.toString(), e1.getLocalizedMessage()));
            }
        }
    }

    @Override
    public String ToJsonString()
    {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap()
    {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> datasMap = new HashMap<>();
        for (Data data : datas)
        {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("type", data.type);
            dataMap.put("begin", data.begin);
            dataMap.put("end", data.end);
            // Keys by begin, so segments sharing a begin overwrite each other. For example, two
            // segments with begin 100 yield only "100", holding whichever came last.
            datasMap.put(String.valueOf(data.begin), dataMap);
        }
        // A dataId of -1 marks a record not yet stored, so the key is left out.
        if (dataId != -1)
            map.put("dataId", dataId);
        map.put("datas", new JSONObject(datasMap).toString());
        return map;
    }

    /**
     * Returns the live list. Changes made through it skip the sorting and begin de-duplication
     * that AddData applies.
     */
    public final ArrayList<Data> GetDatas()
    {
        return datas;
    }

    /**
     * A segment whose begin equals b is overwritten in place. For example, AddData(1,100,200)
     * followed by AddData(4,100,250) leaves one segment, type 4 ending at 250. The method returns
     * true in both cases.
     */
    public boolean AddData(int t, int b, int e)
    {
        boolean ret = false;
        // 避免多次重复开始
        for (Data d : datas)
        {
            if (d.begin != b)
                continue;
            d.type = t;
            d.begin = b;
            d.end = e;
            ret = true;
            break;
        }
        if (!ret)
        {
            Data data = new Data();
            data.type = t;
            data.begin = b;
            data.end = e;
            ret = datas.add(data);
            // The overwrite path does not re-sort, because begin is unchanged. A new segment needs
            // the sort to keep begin order.
            Collections.sort(datas, mCom);
        }
        return ret;
    }

    /**
     * Returns null rather than throwing for an out-of-range index.
     */
    public Data DelData(int idx)
    {
        if (idx < 0 || idx >= datas.size())
            return null;
        return datas.remove(idx);
    }

    public Data GetData(int idx)
    {
        if (idx < 0 || idx >= datas.size())
            return null;
        return datas.get(idx);
    }

    public int GetDataSize()
    {
        return datas.size();
    }
}
