/*
 * Holds a recording's per-segment gait measurements: cadence, stride, force, step time, angles,
 * steps and burning. Segments are kept in a list sorted by their begin value. The JSON constructor
 * reads "datas" as a string that holds either an object keyed by begin (the current form) or an
 * array (the old form). ToMap always writes the keyed-object form. AddData keeps the list in order
 * and merges segments that share the same begin, and the index-based getters read from that
 * ordered list.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepAttitudeData extends BaseData implements Serializable
{
	/**
	 * A dataId of -1 means the record has no id yet, and ToMap then omits the key.
	 */
	public long dataId;
	public int verify;
	public int isEnd;
	public long date;
	
	/**
	 * Ordered by ascending begin. The constructors sort it, and AddData relies on that order when
	 * it inserts.
	 */
	private ArrayList<Data> datas;
	
	public StepAttitudeData()
	{
		dataId = -1;
		verify = 1;
		isEnd = 0;
		date = 0;
		datas = new ArrayList<>();	
	}
	
	public StepAttitudeData(JSONObject obj)
	{
		dataId = -1;
		verify = 1;
		isEnd = 0;
		date = 0;
		datas = new ArrayList<>();
		if(obj == null) return;
		
		// Orders segments by begin only; segments with equal begin keep their relative order
		// because the sort is stable.
		Comparator<Data> mCom = (o1, o2) -> Integer.compare(o1.begin, o2.begin);

		try {
			// 优先取json结构数据
			dataId = obj.optLong("dataId", dataId);
			verify = obj.optInt("verify", verify);
			isEnd = obj.optInt("isEnd", isEnd);
			date = obj.optLong("date", date);

			// A missing key gives "{}" and no segments. If the text is an array, the JSONObject
			// constructor throws before anything is added, and control drops to the array form
			// below. The scalar fields read just above are kept in that case.
			JSONObject dataObjs = new JSONObject(obj.optString("datas", "{}"));
			Iterator<String> obIt = dataObjs.keys();

			while (obIt.hasNext()) {
				// Keys are begin values written as text, but begin is taken from the inner "begin"
				// field, not from the key.
				String key = obIt.next().toString();
				JSONObject dataObj = dataObjs.optJSONObject(key);

				if (dataObj == null) {
					continue;
				}

				// Fields of a new Data are 0, so each missing key reads as 0.
				Data data = new Data();
				data.begin = dataObj.optInt("begin", data.begin);
				data.end = dataObj.optInt("end", data.end);

				data.type = dataObj.optInt("type", data.type);
				data.burning = dataObj.optInt("burning", data.burning);
				data.stepNum = dataObj.optInt("stepNum", data.stepNum);
				data.timeLen = dataObj.optInt("timeLen", data.timeLen);

				data.cadence = dataObj.optInt("cadence", data.cadence);
				data.stride = dataObj.optInt("stride", data.stride);
				data.force = dataObj.optInt("force", data.force);
				data.stepTime = dataObj.optInt("stepTime", data.stepTime);
				data.stepAngle = dataObj.optInt("stepAngle", data.stepAngle);
				data.handringAngle = dataObj.optInt("handringAngle", data.handringAngle);

				datas.add(data);
			}

			// JSONObject key order is not the order of begin, so sorting restores it.
			Collections.sort(datas, mCom);
			// Returning here keeps the old-format branch from also running and appending the same
			// segments again.
			return;
		}catch (JSONException ignored){}

		// 尝试兼容旧数据结构
		try
		{
			
			// The old form is a JSON array of segment objects. If this also fails to parse, the
			// error is logged and the list stays empty.
			JSONArray arr = new JSONArray(obj.optString("datas", "[]"));
			
			int len = arr.length();
			for(int i = 0; i < len; ++i)
			{
				JSONObject dataObj = arr.optJSONObject(i);
				if(dataObj == null) continue;
				
				Data data = new Data();
				data.begin = dataObj.optInt("begin", data.begin);
				data.end = dataObj.optInt("end", data.end);
				
				data.type = dataObj.optInt("type", data.type);
				data.burning = dataObj.optInt("burning", data.burning);
				data.stepNum = dataObj.optInt("stepNum", data.stepNum);
				data.timeLen = dataObj.optInt("timeLen", data.timeLen);
				
				data.cadence = dataObj.optInt("cadence", data.cadence);
				data.stride = dataObj.optInt("stride", data.stride);
				data.force = dataObj.optInt("force", data.force);
				data.stepTime = dataObj.optInt("stepTime", data.stepTime);
				data.stepAngle = dataObj.optInt("stepAngle", data.stepAngle);
				data.handringAngle = dataObj.optInt("handringAngle", data.handringAngle);
				
				datas.add(data);
			}
			
			Collections.sort(datas, mCom);
		}
		catch(JSONException e)
		{
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s", getClass().getSimpleName(), obj.toString(), e.getLocalizedMessage()));
		}
	}
	
	public String ToJsonString()
	{
		JSONObject obj = new JSONObject(ToMap());
		return obj.toString();
	}
		
	/**
	 * Segments are keyed by begin as text, so two list entries with the same begin would collapse
	 * into one, with the later entry winning.
	 */
	public Map<String, Object> ToMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		Map<String , Object> datasMap = new HashMap<>();

		for (Data data : datas) {
			Map<String , Object> dataMap = new HashMap<>();

			dataMap.put("begin", data.begin);
			dataMap.put("end", data.end);
			dataMap.put("type", data.type);

			dataMap.put("burning", data.burning);
			dataMap.put("stepNum", data.stepNum);
			dataMap.put("timeLen", data.timeLen);
			dataMap.put("cadence", data.cadence);
			dataMap.put("stride", data.stride);
			dataMap.put("force", data.force);
			dataMap.put("stepTime", data.stepTime);
			dataMap.put("stepAngle", data.stepAngle);
			dataMap.put("handringAngle", data.handringAngle);
			datasMap.put(String.valueOf(data.begin), dataMap);
		}
		if(dataId != -1) map.put("dataId", dataId);
		map.put("verify", verify);
		map.put("isEnd", isEnd);
		map.put("date", date);
		// The keyed object is stored as JSON text, which the constructor reads back through
		// optString.
		map.put("datas", new JSONObject(datasMap).toString());
		return map;
	}
	
	/**
	 * Walks the sorted list and inserts the segment before the first one with a larger begin. If a
	 * segment with the same begin exists, its fields are overwritten in place; otherwise the
	 * segment is appended at the end. Always returns true. Example: begins [10, 20, 30] plus 25
	 * gives [10, 20, 25, 30], and adding 20 again changes no sizes. Modifying the list inside the
	 * for-each is safe here only because the method returns right after.
	 */
	public boolean AddData(Data data)
	{
		int idx = 0;
		for(Data d : datas)
		{
			if(d.begin > data.begin)
			{
				datas.add(idx, data);
				return true;
			}
			else if (d.begin == data.begin){
				//如果start相同直接更新数据
				d.begin = data.begin;
				d.end = data.end;
				d.type = data.type;
				d.burning = data.burning;
				d.stepNum = data.stepNum;
				d.timeLen = data.timeLen;
				d.cadence = data.cadence;
				d.stride = data.stride;
				d.force = data.force;
				d.stepTime = data.stepTime;
				d.stepAngle = data.stepAngle;
				d.handringAngle = data.handringAngle;
				return true;
			}
			++idx;
		}
		
		datas.add(data);
		
		return true;
	}
	
	/**
	 * Returns null for an index out of range instead of throwing.
	 */
	public Data DelData(int idx)
	{
		if(idx < 0 || idx >= datas.size()) return null;
		return datas.remove(idx);
	}
	
	public Data GetData(int idx)
	{
		if(idx < 0 || idx >= datas.size()) return null;
		return datas.get(idx);
	}

	public int GetDataSize()
	{
		return datas.size();
	}

	/**
	 * Returns the live list, so changes made through it bypass the ordering that AddData keeps.
	 */
	public final ArrayList<Data> GetDatas() {
		return datas;
	}
	
	public static class Data implements Serializable
	{
		public int begin;
		public int end;
		
		public int type;
		public int burning;
		public int stepNum; // 步数
		public int timeLen;
		
		public int cadence;
		public int stride;
		public int force;
		public int stepTime;
		public int stepAngle;
		public int handringAngle;
	}
}
