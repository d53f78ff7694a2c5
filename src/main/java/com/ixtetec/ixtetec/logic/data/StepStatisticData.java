/*
 * Holds twelve long counts, level1 to level12, alongside twelve fixed step thresholds. Set reads
 * the counts from JSON keys of the same names, and ToMap writes them back; the thresholds are not
 * serialized. GetLevel and GetLevelStep map a level number from 1 to 12 onto the matching field
 * and return -1 outside that range. GetAll adds up the twelve counts.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StepStatisticData extends BaseData
{

	private long level1, level2, level3, level4, level5, level6, level7, level8, level9, level10, level11, level12;
	/**
	 * Ascending thresholds from 1000 to 150000. Nothing shown changes them, and they are not part
	 * of the JSON.
	 */
	private int levelStep1 = 1000, levelStep2 = 2000, levelStep3 = 3000, levelStep4 = 5000,
			levelStep5 = 7000, levelStep6 = 9000, levelStep7 = 12000, levelStep8 = 15000,
			levelStep9 = 18000, levelStep10 = 22000, levelStep11 = 30000, levelStep12 = 150000;

	public StepStatisticData()
	{
		level1 = level2 = level3 = level4 = level5 = level6 = level7 = level8 = level9 = level10 = level11 = level12 = 0;
	}
	
	/**
	 * A null obj leaves every count at Java's default of 0.
	 */
	public StepStatisticData(JSONObject obj)
	{
		Set(obj);
	}
	
	/**
	 * Unlike SportSetting.Set, a missing key resets its count to 0 rather than keeping the current
	 * value.
	 */
	public void Set(JSONObject obj)
	{
		if(obj == null) return;
				
		level1 = obj.optLong("level1", 0);
		level2 = obj.optLong("level2", 0);
		level3 = obj.optLong("level3", 0);
		level4 = obj.optLong("level4", 0);
		level5 = obj.optLong("level5", 0);
		level6 = obj.optLong("level6", 0);
		level7 = obj.optLong("level7", 0);
		level8 = obj.optLong("level8", 0);
		level9 = obj.optLong("level9", 0);
		level10 = obj.optLong("level10", 0);
		level11 = obj.optLong("level11", 0);
		level12 = obj.optLong("level12", 0);
	}
	
	public String ToJsonString()
	{
		JSONObject obj = new JSONObject(ToMap());
		return obj.toString();
	}
		
	public Map<String, Object> ToMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("level1", level1);
		map.put("level2", level2);
		map.put("level3", level3);
		map.put("level4", level4);
		map.put("level5", level5);
		map.put("level6", level6);
		map.put("level7", level7);
		map.put("level8", level8);
		map.put("level9", level9);
		map.put("level10", level10);
		map.put("level11", level11);
		map.put("level12", level12);

		return map;
	}
	
	public long GetLevel(int level)
	{
		if(level < 1 || level > 12) return -1;

		switch(level)
		{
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
		}
		
		return -1;
	}

	/**
	 * Example: level 4 returns 5000, and level 0 or 13 returns -1.
	 */
	public int GetLevelStep(int level)
	{
		if(level < 1 || level > 12)
			return -1;

		switch(level)
		{
			case 1:
				return levelStep1;
			case 2:
				return levelStep2;
			case 3:
				return levelStep3;
			case 4:
				return levelStep4;
			case 5:
				return levelStep5;
			case 6:
				return levelStep6;
			case 7:
				return levelStep7;
			case 8:
				return levelStep8;
			case 9:
				return levelStep9;
			case 10:
				return levelStep10;
			case 11:
				return levelStep11;
			case 12:
				return levelStep12;
		}

		return levelStep1;
	}

	/**
	 * The plain sum of the twelve counts, e.g. 3 + 5 with all others 0 gives 8. It is long, so
	 * large counts do not wrap as int would.
	 */
	public long GetAll()
	{
		return level1 + level2 + level3 + level4 + level5 + level6 + level7 + level8 + level9 + level10 + level11 + level12;
	}
}
