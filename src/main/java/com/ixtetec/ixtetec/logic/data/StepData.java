/*
 * Keeps step records (type, time span, burning, steps, walk length, floors, duration) in three
 * per-source lists: app, hand ring and run spirit. It also keeps one merged list, datas. The JSON
 * constructor fills only datas. The add methods fill a source list, and merge rebuilds datas from
 * the three sources, with the later source winning when begin values collide. ToMap writes all
 * four lists, each as JSON text of an object keyed by begin. After adding data, call merge before
 * reading datas through getData or getDatas.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepData extends BaseData
{
	public long dataId;
	public int verify;

	/**
	 * Each source list stays sorted by begin and holds at most one record per begin, as long as it
	 * is filled only through addData.
	 */
	public final ArrayList<Data> handRingDatas = new ArrayList<>();
	public final ArrayList<Data> runSpiritDatas = new ArrayList<>();
	public final ArrayList<Data> appDatas = new ArrayList<>();

	/**
	 * The merged view. getData and getDatasSize read only this list, never the source lists.
	 */
	public final ArrayList<Data> datas = new ArrayList<>();

	private final Comparator<Data> mCom = new Comparator<Data>()
    {
		@Override
		public int compare(Data o1, Data o2)
        {
			return Integer.compare(o1.begin, o2.begin);
		}
	};

	public StepData()
	{
		dataId = -1;
		verify = 1;
	}

	/**
	 * Only "dataId", "verify" and "datas" are read, so the per-source lists start empty even when
	 * ToMap wrote them.
	 */
	public StepData(JSONObject obj)
	{
		dataId = -1;
		verify = 1;

		if(obj == null)
		    return;

		try
        {
			// 优先取json结构数据

			dataId = obj.optLong("dataId", dataId);
			verify = obj.optInt("verify", verify);

			// Tries the keyed-object form first. Text holding an array makes the JSONObject
			// constructor throw, and the catch below then parses it as an array.
			JSONObject dataObjs = new JSONObject(obj.optString("datas", "{}"));
			Iterator<String> obIt = dataObjs.keys();

			while (obIt.hasNext())
			{
				String key = obIt.next();
				JSONObject dataObj = dataObjs.optJSONObject(key);

				if (dataObj == null)
					continue;

				Data data = new Data();
				// Each missing field is read as 0.
				data.type = dataObj.optInt("type", 0);

				data.begin = dataObj.optInt("begin", 0);
				data.end = dataObj.optInt("end", 0);

				data.burning = dataObj.optInt("burning", 0);
				data.stepNum = dataObj.optInt("stepNum", 0);
				data.walkLen = dataObj.optInt("walkLen", 0);
				data.floor = dataObj.optInt("floor", 0);
				data.timeLen = dataObj.optInt("timeLen", 0);

				datas.add(data);
			}

			// Sorted because JSONObject keys come back in no fixed order.
			Collections.sort(datas, mCom);
		}
        catch (JSONException ignored)
        {
			// 尝试兼容旧数据结构
			try
			{
				// The old array form; a missing key gives "[]" and an empty list, and a parse
				// failure here is only logged.
				JSONArray arr = new JSONArray(obj.optString("datas", "[]"));

				int len = arr.length();
				for(int i = 0; i < len; ++i)
				{
					JSONObject dataObj = arr.optJSONObject(i);
					if(dataObj == null)
					    continue;

					Data data = new Data();
					data.type = dataObj.optInt("type", 0);

					data.begin = dataObj.optInt("begin", 0);
					data.end = dataObj.optInt("end", 0);

					data.burning = dataObj.optInt("burning", 0);
					data.stepNum = dataObj.optInt("stepNum", 0);
					data.walkLen = dataObj.optInt("walkLen", 0);
					data.floor = dataObj.optInt("floor", 0);
					data.timeLen = dataObj.optInt("timeLen", 0);

					datas.add(data);
				}

				Collections.sort(datas, mCom);
			}
			catch(JSONException e)
			{
                LogUtils.d(TAG, String.format("Parse %s error:%s\n%s", getClass().getSimpleName(), obj.toString(), e.getLocalizedMessage()));
			}
		}
	}

	public String ToJsonString()
	{
		JSONObject obj = new JSONObject(ToMap());
		return obj.toString();
	}
		
	/**
	 * The four lists become separate keys. Each value is a JSON string, e.g.
	 * "appDatas":"{\"600\":{...}}".
	 */
	public Map<String, Object> ToMap()
	{
		Map<String, Object> map = new HashMap<>();
		
	    Map<String , Object> appDatasMap = listToMap(appDatas);
	    Map<String , Object> handRingDatasMap = listToMap(handRingDatas);
	    Map<String , Object> runSpiritDatasMap = listToMap(runSpiritDatas);
		Map<String, Object> datasMap = listToMap(datas);

		if(dataId != -1)
            map.put("dataId", dataId);

		map.put("verify", verify);
		map.put("datas", new JSONObject(datasMap).toString());

		map.put("appDatas", new JSONObject(appDatasMap).toString());
		map.put("handRingDatas", new JSONObject(handRingDatasMap).toString());
		map.put("runSpiritDatas", new JSONObject(runSpiritDatasMap).toString());
		return map;
	}

    /**
     * Keys each record by its begin as text, so records with the same begin collapse to the last
     * one in the list.
     */
    private Map<String, Object> listToMap(List<Data> datas) {
        Map<String , Object> datasMap = new HashMap<>();
        for (Data data : datas) {
            Map<String , Object> dataMap = new HashMap<>();
            dataMap.put("type", data.type);

            dataMap.put("begin", data.begin);
            dataMap.put("end", data.end);

            dataMap.put("burning", data.burning);
            dataMap.put("stepNum", data.stepNum);
            dataMap.put("walkLen", data.walkLen);
            dataMap.put("floor", data.floor);
            dataMap.put("timeLen", data.timeLen);
            datasMap.put(String.valueOf(data.begin), dataMap);
        }
        return datasMap;
    }

    /**
     * Picks the target list from dataFrom. A record with the same begin is overwritten in place
     * and the method returns true. Otherwise a new record is appended and the list is re-sorted.
     * An unknown dataFrom selects a throwaway empty list: nothing matches, no branch adds, and the
     * result is false.
     */
    private boolean addData(int type, int begin, int end, int burning, int stepNum, int walkLen, int floor, int timeLen, int dataFrom){
        List<Data> datasTemp = new ArrayList<>();
        if (dataFrom == STEP_DATA_FROM_APP) {
            datasTemp = this.appDatas;
        } else if (dataFrom == STEP_DATA_FROM_HAND_RING) {
            datasTemp = this.handRingDatas;
        } else if (dataFrom == STEP_DATA_FROM_RUN_SPIRIT) {
            datasTemp = this.runSpiritDatas;
        }

        // 已经存在于列表中
        for (Data d: datasTemp)
        {
            if(d.begin == begin)
            {
                d.type = type;
                d.end = end;
                d.burning = burning;
                d.stepNum = stepNum;
                d.walkLen = walkLen;
                d.floor = floor;
                d.timeLen = timeLen;
                return true;
            }
        }
        Data data = new Data();
        data.type = type;
        data.begin = begin;
        data.end = end;
        data.burning = burning;
        data.stepNum = stepNum;
        data.walkLen = walkLen;
        data.floor = floor;
        data.timeLen = timeLen;
        boolean ret = false;
        if (dataFrom == STEP_DATA_FROM_APP) {
            ret = this.appDatas.add(data);
            Collections.sort(appDatas, mCom);
        } else if (dataFrom == STEP_DATA_FROM_HAND_RING) {
            ret = this.handRingDatas.add(data);
            Collections.sort(handRingDatas, mCom);
        } else if (dataFrom == STEP_DATA_FROM_RUN_SPIRIT) {
            ret = this.runSpiritDatas.add(data);
            Collections.sort(runSpiritDatas, mCom);
        }
        return ret;
    }

	/**
	 * The three public adders differ only in the source list they write to.
	 */
	public boolean addAppData(int type, int begin, int end, int burning, int stepNum, int walkLen, int floor, int timeLen)
	{
		return addData(type, begin,  end,  burning,  stepNum,  walkLen,  floor,  timeLen, STEP_DATA_FROM_APP);
	}

	public boolean addHandRingData(int type, int begin, int end, int burning, int stepNum, int walkLen, int floor, int timeLen){
        return addData(type, begin,  end,  burning,  stepNum,  walkLen,  floor,  timeLen, STEP_DATA_FROM_HAND_RING);
    }

    public boolean addRunSpiritData(int type, int begin, int end, int burning, int stepNum, int walkLen, int floor, int timeLen){
        return addData(type, begin,  end,  burning,  stepNum,  walkLen,  floor,  timeLen, STEP_DATA_FROM_RUN_SPIRIT);
    }

	public Data getData(int idx)
	{
		if(idx < 0 || idx >= datas.size())
		    return null;

		return datas.get(idx);
	}

	public int getDatasSize()
	{
		return datas.size();
	}

	/**
	 * Records are collected by begin in the order app, hand ring, run spirit, so a later source
	 * replaces an earlier one. Example: app has begin 600 with 100 steps and hand ring has 600
	 * with 120, so datas gets 120. datas is cleared first, which drops any parsed entries, and it
	 * then holds the same Data objects as the source lists, not copies.
	 */
	public void merge(){
        Map<Integer, Data> totalDatasMap = new HashMap<>();
        pick(appDatas, totalDatasMap);
        pick(handRingDatas, totalDatasMap);
        pick(runSpiritDatas, totalDatasMap);
        datas.clear();
        datas.addAll(totalDatasMap.values());
        // HashMap values come out in no fixed order, so the merged list is sorted by begin.
        Collections.sort(datas, mCom);
    }

    private void pick(List<Data> pickDatas, Map<Integer, Data> totalDatasMap) {
        for (Data appData : pickDatas) {
            totalDatasMap.put(appData.begin, appData);
        }
    }

	/**
	 * Returns the live merged list, which the next merge clears and refills.
	 */
	public final ArrayList<Data> getDatas() {
		return datas;
	}

	public static class Data
	{
		public int type = 0;
		
		public int begin = 0;
		public int end = 0;
		
		public int burning = 0;
		public int stepNum = 0; // 步数
		public int walkLen = 0;
		public int floor = 0;
		public int timeLen = 0;
	}

	/**
	 * Values for dataFrom; they select the list that addData writes to.
	 */
	public static final int STEP_DATA_FROM_APP = 0;
	public static final int STEP_DATA_FROM_HAND_RING = 1;
	public static final int STEP_DATA_FROM_RUN_SPIRIT = 2;

	/**
	 * Marker annotation with no elements; with SOURCE retention, the compiler drops it.
	 */
	@Target({ElementType.FIELD, ElementType.PARAMETER})
	@Retention(RetentionPolicy.SOURCE)
	public @interface StepDataFrom {
	}
}
