package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekTargetRecordData extends BaseData implements Comparable<WeekTargetRecordData> {
	public WeekTargetRecordData(){

	}

	public WeekTargetRecordData(JSONObject json){
		Set(json);
	}

	/**
	 * Private, so only the JSON constructor fills a record.
	 */
	private void Set(JSONObject json) {
		if(json==null) return;
		try {
			// A missing date falls back to the text for time 0 in the same pattern and is parsed
			// back.
			startDate = DateUtils.DateToTime("yyyy-MM-dd",json.optString("startDate",DateUtils.TimeToDate("yyyy-MM-dd",0L)));
			endDate = DateUtils.DateToTime("yyyy-MM-dd",json.optString("endDate",DateUtils.TimeToDate("yyyy-MM-dd",0L)));
			// weekTarget arrives as text holding an object; "{}" resets both target values to 0.
			JSONObject weekTargetObjs = new JSONObject(json.optString("weekTarget","{}"));
			weekTarget.Set(weekTargetObjs);
			burning = json.optInt("burning",0);
			// Only exactly 1 counts as reached.
			isReach = json.optInt("isReach",0) == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public long startDate = 0; 			//开始日期
	public long endDate = 0; 				//结束日期
	public WeekTarget weekTarget = new WeekTarget();
	public int burning = 0;        //燃脂
	public boolean isReach = false;        //是否达标

	// Newer start dates sort first
	@Override
	public int compareTo(WeekTargetRecordData obj) {
		// The sign is taken on the long difference, so a large millisecond gap cannot overflow
		// the int result.
		return (obj.startDate-this.startDate) > 0 ? 1 : (obj.startDate == this.startDate ? 0 : -1);
	}
}
