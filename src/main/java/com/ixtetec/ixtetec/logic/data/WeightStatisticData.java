/*
 * Holds a sex code, a height and twelve long counters. Set copies them from JSON, and ToMap writes
 * them back under the same names. GetLevel reads one counter by a 1-based index, and GetAll adds
 * all twelve together.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 体重统计
 */
public class WeightStatisticData extends BaseData{
	public int  userSex = 0;

	public int  height  = 0;

	public long level1 =  0;

	public long level2 =  0;

	public long level3 =  0;

	public long level4 =  0;

	public long level5 =  0;

	public long level6 =  0;

	public long level7 =  0;

	public long level8 =  0;

	public long level9 =  0;

	public long level10 =  0;

	public long level11 =  0;

	public long level12 =  0;

	public WeightStatisticData(){}

	public WeightStatisticData(JSONObject json){
		Set(json);
	}

	public void Set(JSONObject json){
		if(json==null) return;
		// Each missing key resets its field to 0, so a partial object clears every field it leaves
		// out.
		userSex = json.optInt("userSex",0);
		height  = json.optInt("height",0);
		level1  = json.optLong("level1",0);
		level2  = json.optLong("level2",0);
		level3  = json.optLong("level3",0);
		level4  = json.optLong("level4",0);
		level5  = json.optLong("level5",0);
		level6  = json.optLong("level6",0);
		level7  = json.optLong("level7",0);
		level8  = json.optLong("level8",0);
		level9  = json.optLong("level9",0);
		level10  = json.optLong("level10",0);
		level11  = json.optLong("level11",0);
		level12  = json.optLong("level12",0);

	}

	@Override
	public String   ToJsonString(){
		JSONObject obj = new JSONObject(ToMap());
		return obj.toString();
	}

	@Override
	public Map<String,Object> ToMap(){
		Map<String,Object> map = new HashMap<>();
		map.put("userSex",userSex);
		map.put("height",height);
		map.put("level1",level1);
		map.put("level2",level2);
		map.put("level3",level3);
		map.put("level4",level4);
		map.put("level5",level5);
		map.put("level6",level6);
		map.put("level7",level7);
		map.put("level8",level8);
		map.put("level9",level9);
		map.put("level10",level10);
		map.put("level11",level11);
		map.put("level12",level12);

		return map;
	}

	public long GetLevel(int index){
		// Indexes outside 1..12 return -1: GetLevel(0) and GetLevel(13) both give -1, while
		// GetLevel(12) gives level12. The default branch returns the same -1.
		if(index<=0||index>12) return -1;
		switch (index){
			case 1:
				return level1;
			case 2:
				return level2;
			case 3:
				return level3;
			case 4:
				return level4;
			case 5:
				return level5;
			case 6:
				return level6;
			case 7:
				return level7;
			case 8:
				return level8;
			case 9:
				return level9;
			case 10:
				return level10;
			case 11:
				return level11;
			case 12:
				return level12;
			default:
				return -1;
		}

	}

	public long GetAll(){
		// Plain long addition of the twelve counters; a new object with no Set call sums to 0.
		return level1+level2+level3+level4+level5+level6+level7+level8+level9+level10+level11+level12;
	}

}
