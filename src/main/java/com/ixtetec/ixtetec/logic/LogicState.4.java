package com.ixtetec.ixtetec.logic;

import android.util.Log;

import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.StepStatisticData;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.logic.data.WeightStatisticData;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps health data of each kind in several maps: fetched entries keyed by non-negative id, Local
 * entries keyed by negative id, Brief maps, and a set of ids already requested.
 */
public class LogicState extends LogicBase {

	private static final String TAG = LogicState.class.getSimpleName();

	// weight
	private WeightStatisticData mWeightSta = null;
	private ArrayList<WeightData> mUserWeightData = new ArrayList<WeightData>();

	// Heart rate
	private Map<Long, HeartRateData> mHeartRateData = new TreeMap<>(mDataComparator);
	private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<>(mDataComparator);
	private Map<Long, HeartRateDataBrief> mHeartRateDataBrief = new TreeMap<>(mDataComparator);
	private Map<Long, HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<>(mDataComparator);
	private Map<Long, Boolean> mHeartRateRequest = new HashMap<Long, Boolean>();

	private Map<Long, TemperatureData> mTemperatureData = new TreeMap<>(mDataComparator);
	private Map<Long, TemperatureData> mTemperatureDataLocal = new TreeMap<>(mDataComparator);
	private Map<Long, TemperatureDataBrief> mTemperatureDataBrief = new TreeMap<>(mDataComparator);
	private Map<Long, TemperatureDataBrief> mTemperatureDataBriefLocal = new TreeMap<>(mDataComparator);
	private Map<Long, Boolean> mTemperatureRequest = new HashMap<Long, Boolean>();

	// step
	private ArrayList<StepStatisticData> mStepSta = new ArrayList<StepStatisticData>();
	private Map<Long, StepData> mStepData = new TreeMap<>(mDataComparator);
	private Map<Long, StepData> mStepDataLocal = new TreeMap<>(mDataComparator);
	private Map<Long, StepDataBrief> mStepDataBrief = new TreeMap<>(mDataComparator);
	private Map<Long, StepDataBrief> mStepDataBriefLocal = new TreeMap<>(mDataComparator);
	private Map<Long, Boolean> mStepDataBriefRequest = new HashMap<Long, Boolean>();

	private StepDataStatistic mStepDataStatistic = new StepDataStatistic();

	// free sport
	private Map<Long, HandringSportFreeData> mHandringSportFreeData = new TreeMap<>(mDataComparator);
	private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<>(mDataComparator);
	private Map<Long, HandringSportFreeDataBrief> mHandringSportFreeDataBrief = new TreeMap<>(mDataComparator);
	private Map<Long, Boolean> mHandringSportFreeDataBriefRequest = new HashMap<Long, Boolean>();

	/**
	 * 根据用户身高读取体重统计数据
	 */
	public final WeightStatisticData GetWeightStatistic() {
		// Built only once. If the file is missing or empty, an empty statistic is still cached and
		// the file is not read again.
		if (mWeightSta == null) {
			mWeightSta = new WeightStatisticData();

			// 读取
			String con = FileUtils.ReadAssetsFileToString(mContext,
					"statistic/weight.tdt");
			if (con == null || con.equals("")) {
				return mWeightSta;
			}
			UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
			try {
				JSONArray objArr = new JSONArray(con);
				int len = objArr.length();
				for (int i = 0; i < len; i++) {
					JSONObject ws = objArr.optJSONObject(i);
					if (ws != null) {
						int height = ws.optInt("height", 0);
						// Integer division: a height of 172 gives 34. The first row matches anyone
						// below its height and the last row anyone above its height. Rows in
						// between need an exact match. If nothing matches, the statistic stays
						// empty.
						if ((userData.height / 5 < height && i == 0)
								|| (userData.height / 5 > height && i == (len - 1))
								|| (userData.height / 5 == height)) {
							mWeightSta.Set(ws);
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mWeightSta;
	}

	/*
	 * 体重
	 */
	public void SaveWeightData() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Iterator<WeightData> iter = mUserWeightData.iterator();
		WeightData weightData;
		while (iter.hasNext()) {
			weightData = iter.next();
			data.add(weightData.ToMap());
		}
		// Writes the list as a JSON array, in list order.
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mUserWeightData"), new JSONArray(data).toString());
	}

	/**
	 * Filters arr in place: ids already held or already requested are removed, and the rest are
	 * marked as requested before the send. A -1 id is logged and stays in the list.
	 */
	public void requestTemperatureBrief(ArrayList<Long> arr) {
		// 已经存在在本地的数据，不用请求
		for (int i = arr.size() - 1; i >= 0; --i) {
			long htid = arr.get(i);
			if (htid == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}else if (false == (!mTemperatureDataBrief.containsKey(htid) && !mTemperatureRequest
					.containsKey(htid))) {
				// i is an int, so this removes by position, not by value. The loop runs backward
				// so the removal does not shift entries that are still unvisited.
				arr.remove(i);
			}else{
				mTemperatureRequest.put(htid, true);
			}
		}
		if (arr.size() > 0) {
			SendGetTemperatureBrief(arr, new JSONArray(arr).toString());
		}
	}

	public void saveTemperatureData(){
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureData> datauarr : mTemperatureData.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			// Writes at most 50 entries, taken in the map's comparator order; the rest are left
			// out of the file. Keys become strings because JSON object keys are strings.
			if (false == (mapdata.size() < 50)) {
				break;
			}
		}

		// The file name is the MD5 of the class name plus this tag. Changing the tag, or calling
		// this from a subclass, makes it write to a different file than before.
		FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureData"),
                new JSONObject(mapdata).toString());

	}

	public void saveTemperatureDataLocal(){
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		// Local entries are written in full, with no cap.
		for (Map.Entry<Long,TemperatureData> datauarr : mTemperatureDataLocal.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureDataLocal"),
				new JSONObject(mapdata).toString());

	}

	public void saveTemperatureDataBrief(){
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureDataBrief> datauarr : mTemperatureDataBrief.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (mapdata.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureDataBrief"),
				new JSONObject(mapdata).toString());

	}

	public void saveTemperatureDataBriefLocal(){
		Map<String,Map<String,Object>> mapdata = new HashMap<>();
		for (Map.Entry<Long,TemperatureDataBrief> datauarr : mTemperatureDataBriefLocal.entrySet()) {
			mapdata.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mTemperatureDataBriefLocal"),
				new JSONObject(mapdata).toString());

	}

	/**
	 * -1 is logged with a stack trace and returns null. Other negative ids are only looked up in
	 * the Local map. A non-negative miss sends a fetch and still returns null from this call.
	 */
	public TemperatureData getTemperatureData(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}

		if (htid < 0) {
			return mTemperatureDataLocal.get(htid);
		}
		TemperatureData data = mTemperatureData.get(htid);
		if (null == data) {
			// 触发
			SendGetTemperature(htid);
		}
		return data;

	}

	/**
	 * Reads the fetched map only. It never sends a fetch and has no special handling of negative
	 * ids.
	 */
	public TemperatureData getTemperatureDataCache(long htid) {
		return mTemperatureData.get(htid);
	}

	public TemperatureDataBrief getTemperatureDataBrief(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if(htid<0) {
			return mTemperatureDataBriefLocal.get(htid);
		}
		TemperatureDataBrief data = mTemperatureDataBrief.get(htid);
		// An id is requested only once. It stays in mTemperatureRequest, so a later miss for the
		// same id sends nothing.
		if (null == data
				&& false == mTemperatureRequest.containsKey(htid)) {
			mTemperatureRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetTemperatureBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	/**
	 * 获取心率数据
	 */
	public final HeartRateData GetHeartRate(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mHeartRateDataLocal.get(htid);
		}
		HeartRateData data = mHeartRateData.get(htid);
		if (null == data) {
			// 触发
			SendGetHeartRate(htid);
		}
		return data;
	}

	/**
	 * /// 获取所有心率数据
	 */
	public final Map<Long, HeartRateData> GetAllHeartRate() {
		// Returns the live map, not a copy. Changes made by the caller change this cache.
		return mHeartRateData;
	}

	/**
	 * ///保存updata到缓存文件中
	 */

	public void SaveHeartRateData() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateData> datauarr : mHeartRateData.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mHeartRateData"),
				new JSONObject(data).toString());
	}

	/**
	 * 保存本地没有上传的数据
	 */

	public void SaveHeartRateDataLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateData> datauarr : mHeartRateDataLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHeartRateDataLocal"), new JSONObject(data).toString());
	}

	/**
	 * //单个Get
	 */

	public final HeartRateDataBrief GetHeartRateDataBrief(long htid) {

		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mHeartRateDataBriefLocal.get(htid);
		}
		HeartRateDataBrief data = mHeartRateDataBrief.get(htid);
		// The pending mark is set before the send, so repeated misses for one id send a single
		// request.
		if (null == data
				&& false == mHeartRateRequest.containsKey(htid)) {
			mHeartRateRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetHeartRateBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	public final Map<Long, HeartRateDataBrief> GetAllHeartRateDataBrief() {
		return mHeartRateDataBrief;
	}

	/**
	 * Same filtering as the temperature version: it edits the caller's list, and the ids it keeps
	 * are marked as requested before sending.
	 */
	public void RequestHeartRateBrief(ArrayList<Long> arr) {
		// 已经存在在本地的数据，不用请求
		for (int i = arr.size() - 1; i >= 0; --i) {
			long htid = arr.get(i);
			if (htid == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}else if (false == (!mHeartRateDataBrief.containsKey(htid) && !mHeartRateRequest
					.containsKey(htid))) {
				arr.remove(i);
			}else{
				mHeartRateRequest.put(htid, true);
			}
		}
		if (arr.size() > 0) {
			SendGetHeartRateBrief(arr, new JSONArray(arr).toString());
		}
	}
	public void SaveHeartRateDataBrief() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateDataBrief> datauarr : mHeartRateDataBrief.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			// Same 50-entry cap as the other fetched caches.
			if (data.size() >= 50) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHeartRateDataBrief"), new JSONObject(data).toString());

	}

	public void SaveHeartRateDataBriefLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HeartRateDataBrief> datauarr : mHeartRateDataBriefLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHeartRateDataBriefLocal"), new JSONObject(data).toString());
	}

	/*
	 * step
	 */
	
	public int GetStepPercent(int step, long htime) {
		// The table is read only while the list is empty. A missing or empty file returns 0 and is
		// read again on the next call. A file that parses to no rows also gives 0.
		if (mStepSta.size() == 0) {
			String con = FileUtils.ReadAssetsFileToString(mContext,
					"statistic/step.tdt");
			if (con == null || con.equals("")) {
				return 0;
			}
			try {
				JSONArray objArr = new JSONArray(con);
				int len = objArr.length();
				for (int i = 0; i < len; ++i) {
					JSONObject ss = objArr.optJSONObject(i);
					if (ss != null) {
						StepStatisticData data = new StepStatisticData(ss);
						mStepSta.add(data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (mStepSta.size() == 0) {
			return 0;
		}
		StepStatisticData data;
		// A time of 0 always uses the last row of the table.
		if (htime == 0) {
			data = mStepSta.get(mStepSta.size() - 1);
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(htime));
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// Picks the row by the hour of day. If the table has fewer than 24 rows, later hours
			// wrap around, so hour 23 with 12 rows uses row 11.
			hour %= mStepSta.size();
			data = mStepSta.get(hour);
		}
		int tmpStep;
		long tmpCount;
		long hadCount = 0;
		// Levels 1 to 12 are checked in order. Every level whose upper step bound is below step
		// adds its whole count. If step is above all twelve bounds, every level is added and no
		// interpolation happens.
		for (int i = 1; i < 13; ++i) {
			tmpStep = data.GetLevelStep(i);
			if (step > tmpStep) {
				hadCount += data.GetLevel(i);
			} else {
				tmpCount = data.GetLevel(i);
				int prev = 0;
				if (i >= 1) {
					prev = data.GetLevelStep(i - 1);
				}
				// Interpolates inside the level that holds step. With level bounds 1000 and 2000,
				// 300 people in the level and step 1500: 300 - (500 * 300) / 1000 = 150. The math
				// is integer and truncates.
				tmpCount = tmpCount - (tmpStep - step) * tmpCount
						/ (tmpStep - prev);
				hadCount += tmpCount;
				break;
			}
		}
		// Gives the share of the row's total at or below step, as a whole percent from 0 upward.
		return (int) (hadCount * 100 / data.GetAll());
	}

	/**
	 * step获取数据
	 */
	public final StepData GetStepData(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mStepDataLocal.get(htid);
		}
		StepData data = mStepData.get(htid);
		if (null == data) {
			// 触发
			SendGetStep(htid);
		}
		return data;
	}

	public final Map<Long, StepData> GetAllStepData() {
		return mStepData;
	}

	public void SaveStepData() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepData> datauarr : mStepData.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mStepData"),
				new JSONObject(data).toString());
	}

	public void SaveStepDataLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepData> datauarr : mStepDataLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mStepDataLocal"),
				new JSONObject(data).toString());
	}

	/**
	 * /step get
	 */
	public final StepDataBrief GetStepDataBrief(long htid) {
		// Unlike the other getters, -1 returns null here without logging.
		if (htid == -1) {
			return null;
		}
		if (htid<0) {
			return mStepDataBriefLocal.get(htid);
		}
		StepDataBrief data = mStepDataBrief.get(htid);
		if (null == data && false == mStepDataBriefRequest.containsKey(htid)) {
			mStepDataBriefRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetStepBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	public final Map<Long, StepDataBrief> GetAllStepDataBrief() {
		return mStepDataBrief;
	}

	/**
	 * Same filtering for step briefs; the caller's list is edited in place.
	 */
	public void RequestStepDataBrief(ArrayList<Long> arr) {
		// 已经存在在本地的数据，不用请求
		for (int i = arr.size() - 1; i >= 0; --i) {
			long htid = arr.get(i);
			if (htid == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}else if (false == (!mStepDataBrief.containsKey(htid) && !mStepDataBriefRequest
					.containsKey(htid))) {
				arr.remove(i);
			}else{
				mStepDataBriefRequest.put(htid, true);
			}
		}
		if (arr.size() > 0) {
			SendGetStepBrief(arr, new JSONArray(arr).toString());
		}
	}

	public void SaveStepDataBrief() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepDataBrief> datauarr : mStepDataBrief.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicState.mStepDataBrief"),
				new JSONObject(data).toString());
	}

	public void SaveStepDataBriefLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,StepDataBrief> datauarr : mStepDataBriefLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mStepDataBriefLocal"), new JSONObject(data).toString());
	}
	/**
	 * /全部步行数据
	 */
	public final StepDataStatistic GetStepDataStatistic() {
		return mStepDataStatistic;
	}

	public void SaveStepDataStatistic() {
		// Stored as the statistic's own JSON string under an MD5-named file, like the maps.
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mStepDataStatistic"),
				mStepDataStatistic.ToJsonString());
	}
	/**
	 * /*HandringSportFree
	 */
	public final HandringSportFreeData GetHandringSportFreeData(long htid) {
		if (htid == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		}
		if (htid<0) {
			return mHandringSportFreeDataLocal.get(htid);
		}
		HandringSportFreeData data = mHandringSportFreeData.get(htid);
		if (null == data) {
			// 触发
			SendGetHandringSportFree(htid);
		}
		return data;
	}

	public final Map<Long, HandringSportFreeData> GetAllHandringSportFreeData() {
		return mHandringSportFreeData;
	}

	public void SaveHandringSportFreeData() {

		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HandringSportFreeData> datauarr : mHandringSportFreeData.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
			if (false == (data.size() < 50)) {
				break;
			}
		}

		FileUtils
				.WriteToFile(
						mContext,
						"userData",
						StringUtil.MD5(getClass().getName()
								+ ".LogicState.mHandringSportFreeData"),
						new JSONObject(data).toString());
	}

	/**
	 * 保存本地没有上传的数据
	 */

	public void SaveHandringSportFreeDataLocal() {
		Map<String,Map<String,Object>> data = new HashMap<>();
		for (Map.Entry<Long,HandringSportFreeData> datauarr : mHandringSportFreeDataLocal.entrySet()) {
			data.put(String.valueOf(datauarr.getKey()), datauarr.getValue().ToMap());
		}

		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicState.mHandringSportFreeDataLocal"),
				new JSONObject(data).toString());
	}

	/**
	 * //单个Get
	 */

	public final HandringSportFreeDataBrief GetHandringSportFreeDataBrief(
			long htid) {
		if (htid == -1) {
			return null;
		}
		// This type has no Local brief map, so every negative id returns null.
		if (htid<0) {
			return null;
		}
		HandringSportFreeDataBrief data = mHandringSportFreeDataBrief
				.get(htid);
		if (null == data
				&& false == mHandringSportFreeDataBriefRequest.containsKey(htid)) {
			mHandringSportFreeDataBriefRequest.put(htid, true);
			ArrayList<Long> hta = new ArrayList<Long>();
			hta.add(htid);
			SendGetHandringSportFreeBrief(hta, new JSONArray(hta).toString());
		}
		return data;
	}

	public final Map<Long, HandringSportFreeDataBrief> GetAllHandringSportFreeDataBrief() {
		return mHandringSportFreeDataBrief;
	}

}
