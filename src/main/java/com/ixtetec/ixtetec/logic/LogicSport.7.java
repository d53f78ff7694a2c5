package com.ixtetec.ixtetec.logic;

import android.graphics.Bitmap;
import android.util.Log;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.BaseData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Getters return the live internal collections, so a caller that changes one changes this object's
 * state directly. The Save* methods write those collections to files named by the MD5 of the
 * runtime class name plus a fixed field suffix.
 */
public class LogicSport extends LogicBase {
	private static final String TAG = LogicSport.class.getSimpleName();
	public static final String SPNAME = LogicSport.class.getName();

	private Map<String, Listener> mListeners = new HashMap<String, Listener>();
	private boolean mIsGetStatisticSport = false;

	private ArrayList<Integer> mUserJoinCourses = new ArrayList<Integer>();
	private ArrayList<Long> mCollectionArticles = new ArrayList<Long>();

	private Map<Long, ArticleData> mArticles = new HashMap<Long, ArticleData>();
	private Map<Integer, CourseData> mCourses = new HashMap<Integer, CourseData>();
	private Map<Integer, ActionData> mActions = new HashMap<Integer, ActionData>();
	private Map<Integer, CourseActionData> mCourseActions = new HashMap<Integer, CourseActionData>();

	private Map<Long, SportDataBrief> mSportDataBrief = new TreeMap<Long, SportDataBrief>(
			mDataComparator);
	/**
	 * An id marked here has a request in flight. The Get/Request methods skip marked ids, so each
	 * id is requested only once while it stays marked.
	 */
	private Map<Long, Boolean> mSportDataBriefRequest = new HashMap<Long, Boolean>();
	private Map<Long, BaseData> mSportData = new TreeMap<Long, BaseData>(
			mDataComparator);
	private Map<Long, Boolean> mSportDataRequest = new HashMap<Long, Boolean>();

	private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<Integer, SportDataStatistic>();
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay = new TreeMap<Long, Map<Integer, SportDataStatistic>>(
			mDataComparator);
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek = new TreeMap<Long, Map<Integer, SportDataStatistic>>(
			mDataComparator);
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon = new TreeMap<Long, Map<Integer, SportDataStatistic>>(
			mDataComparator);
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear = new TreeMap<Long, Map<Integer, SportDataStatistic>>(
			mDataComparator);

	/**
	 * The keys seeded here (0 to 4) are the only staTypes that UpdateSportSetting accepts.
	 */
	private Map<Integer, SportSetting> mSportSettings = new HashMap<Integer, SportSetting>() {{
		this.put(1, new SportSetting(1));
		this.put(2, new SportSetting(2));
		this.put(3, new SportSetting(3));
		this.put(0, new SportSetting(0));
		this.put(4, new SportSetting(4));
	}};

	private Map<Integer, VoiceSetting> mVoiceSettings = new HashMap<Integer, VoiceSetting>() {{
		this.put(0, new VoiceSetting(0));
		this.put(1, new VoiceSetting(1));
	}};

	/**
	 * Targets for types 1 to 3 start at 0, and UpdateSportTarget accepts only these keys.
	 */
	private Map<Integer, SportTarget> mSportTargets = new HashMap<Integer, SportTarget>() {{
		this.put(1, new SportTarget(1, 0));
		this.put(2, new SportTarget(2, 0));
		this.put(3, new SportTarget(3, 0));
	}};

	private Map<Long, RunRouteData> mRouteDatas = new HashMap<Long, RunRouteData>();
	private Map<Long, Boolean> mRouteDataRequest = new HashMap<Long, Boolean>();

	private ArrayList<ArrayList<Long>> mRouteHotDatas = new ArrayList<ArrayList<Long>>();
	private RunRouteSigninData mRouteSigninData = null;

	private ArrayList<ActionSigninData> mActionSigninData = new ArrayList<ActionSigninData>();
	private ArrayList<CourseSigninData> mCourseSigninData = new ArrayList<CourseSigninData>();

	private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeeks = new HashMap<Integer, ArrayList<SportRankingWeek>>();
	private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeekFriends = new HashMap<Integer, ArrayList<SportRankingWeek>>();
	private Map<Integer, SportRankingWeek> mRankingWeekSelfs = new HashMap<Integer, SportRankingWeek>();

	private Bitmap mShareLongBitmap = null;
	private Bitmap mShareMapBitmap = null;

	public void AddListener(Listener l, String Tag) {
		// A repeated tag or listener only logs a warning and the put still happens. A repeated tag
		// replaces the old listener, and one listener under two tags is called twice per event.
		if (mListeners.containsKey(Tag) || mListeners.containsValue(l)) {
			LogUtils.w(TAG, "Login Listener repeat:" + Tag);
		}
		mListeners.put(Tag, l);
	}

	public void RemoveListener(Listener l) {
		// Compares by identity and removes every tag that maps to this listener.
		Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Listener> entry = it.next();
			if (entry.getValue() == l) {
				it.remove();
			}
		}
	}

	public boolean GetIsGetStatisticSport() {
		return mIsGetStatisticSport;
	}

	/****User Join Course******/
	public final ArrayList<Integer> GetUserJoinCourse() {
		return mUserJoinCourses;
	}

	private void SaveUserJoinCourses() {
		// Changing the class name or the suffix writes to a different file than before.
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicSport.mUserJoinCourses"),
				new JSONArray(mUserJoinCourses).toString());
	}
	/***END***/

	/*****Collect Article*******/
	public ArrayList<Long> GetCollectionArticles() {
		return mCollectionArticles;
	}
	/*****END*****/

	/******Article****/
	public final Map<Long, ArticleData> GetAllArticles() {
		return mArticles;
	}

	public final ArticleData GetArticle(Long id) {
		return mArticles.get(id);
	}
	/******END*****/

	/******Course****/
	public final Map<Integer, CourseData> GetAllCourses() {
		return mCourses;
	}

	public final CourseData GetCourse(Integer id) {
		return mCourses.get(id);
	}
	/******END*****/

	/******Action****/
	public final Map<Integer, ActionData> GetAllActions() {
		return mActions;
	}

	public final Map<Integer, CourseActionData> GetAllCourseActions() {
		return mCourseActions;
	}

	public final ActionData GetAction(Integer id) {
		return mActions.get(id);
	}

	public final CourseActionData GetCourseAction(Integer id) {
		return mCourseActions.get(id);
	}
	/******END*****/


	/*******Share Bitmap********/

	public void setShareLongBitmap(Bitmap bm) {
		mShareLongBitmap = bm;
	}

	public Bitmap getShareLongBitmap() {
		return mShareLongBitmap;
	}

	public void setShareMapBitmap(Bitmap bm) {
		mShareMapBitmap = bm;
	}

	public Bitmap getShareMapBitmap() {
		return mShareMapBitmap;
	}
	/*******End********/


	/******SportBrief****/
	public final SportDataBrief GetSportDataBrief(long id) {
		// On a miss this returns null and asks the server once. Until the id leaves
		// mSportDataBriefRequest, later misses return null without sending again.
		SportDataBrief data = mSportDataBrief.get(id);
		if (data == null) {
			if (mSportDataBriefRequest.containsKey(id)) {

			} else {
				// 请求之
				if (id == -1) {
					// An id of -1 logs the caller's stack trace, but it is still requested like
					// any other id.
					LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
				}
				mSportDataBriefRequest.put(id, true);
				ArrayList<Long> arr = new ArrayList<Long>();
				arr.add(id);
				SendGetSportBrief(arr, new JSONArray(arr).toString());
			}
		}
		return data;
	}

	public final Map<Long, SportDataBrief> GetAllSportDataBrief() {
		return mSportDataBrief;
	}

	public void RequestSportDataBrief(ArrayList<Long> ids) {
		// 取不存在的数据
		for (int i = ids.size() - 1; i >= 0; i--) {
			long id = ids.get(i);
			if (id == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}
			if (mSportDataBrief.containsKey(id)
					|| mSportDataBriefRequest.containsKey(id)) {
				// Removes by int index; passing a Long here would remove by value instead.
				ids.remove(i);
			} else {
				mSportDataBriefRequest.put(id, true);
			}
		}
		// Nothing is sent when every id is already cached or pending.
		if (ids.size() > 0) {
			SendGetSportBrief(ids, new JSONArray(ids).toString());
		}
	}

	private void SaveSportDataBrief() {
		Map<String, Map<String, Object>> sportDataBrief = new HashMap<String, Map<String, Object>>();
		for (Map.Entry<Long, SportDataBrief> entry : mSportDataBrief.entrySet()) {
			sportDataBrief.put(String.valueOf(entry.getKey()),
					entry.getValue().ToMap());
			// Caps the file at 50 entries, the first 50 in the TreeMap's mDataComparator order.
			// The rest stay only in memory.
			if (sportDataBrief.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicSport.mSportDataBrief"),
				new JSONObject(sportDataBrief).toString());
	}
	/***END***/

	/******SportData****/
	public final Map<Long, BaseData> GetAllSportData() {
		return mSportData;
	}

	public final BaseData GetSport(long id) {
		BaseData data = mSportData.get(id);
		// Unlike GetSportDataBrief, the -1 trace is logged even when the data is already cached.
		if (id == -1) {
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
		}
		if (data == null) {
			if (mSportDataRequest.containsKey(id)) {

			} else {
				// 请求之
				mSportDataRequest.put(id, true);
				SendGetSport(id, String.valueOf(id));
			}
		}
		return data;
	}

	private void SaveSportData() {
		Map<String, Map<String, Object>> sportData = new HashMap<String, Map<String, Object>>();
		for (Map.Entry<Long, BaseData> entry : mSportData.entrySet()) {
			sportData.put(String.valueOf(entry.getKey()), entry.getValue()
					.ToMap());
			// Same 50-entry cap and mDataComparator order as SaveSportDataBrief.
			if (sportData.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass()
				.getName() + ".LogicSport.mSportData"),
				new JSONObject(sportData).toString());
	}
	/***END***/

	/*******Statistic********/
	public final Map<Integer, SportDataStatistic> GetSportDataStatistic() {
		return mSportDataStatistic;
	}

	private void SaveSportDataStatistic() {
		Map<String, Map<String, Object>> sportStaMap = new HashMap<String, Map<String, Object>>();
		// No cap here; every statistic type is written.
		for (Integer key : mSportDataStatistic.keySet()) {
			sportStaMap.put(key.toString(), mSportDataStatistic.get(key)
					.ToMap());
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass()
				.getName() + ".LogicSport.mSportDataStatistic"),
				new JSONObject(sportStaMap).toString());
	}

	public TreeMap<Long, Map<Integer, SportDataStatistic>> GetSportDataStatisticDay() {
		return mSportDataStatisticDay;
	}

	public int GetSportDataStatisticDayCount() {
		int count = 0;
		// Counts statistic entries across all periods, not the number of periods. Example: two
		// days holding 3 and 2 types give 5.
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticDay.values()) {
			count += stas.size();
		}
		return count;
	}


	private void SaveSportDataStatisticDay() {
		// Writes a two-level JSON object: the period key, then the statistic type, both as
		// strings.
		Map<String, Map<String, Map<String, Object>>> sportStaMap = new HashMap<String, Map<String, Map<String, Object>>>();
		for (Long key : mSportDataStatisticDay.keySet()) {
			Map<String, Map<String, Object>> sportStaMap1 = new HashMap<String, Map<String, Object>>();
			for (Map.Entry<Integer, SportDataStatistic> entry : mSportDataStatisticDay
					.get(key).entrySet()) {
				sportStaMap1.put(entry.getKey().toString(), entry.getValue()
						.ToMap());
			}
			sportStaMap.put(key.toString(), sportStaMap1);
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass()
				.getName() + ".LogicSport.mSportDataStatisticDay"),
				new JSONObject(sportStaMap).toString());
	}

	public TreeMap<Long, Map<Integer, SportDataStatistic>> GetSportDataStatisticWeek() {
		return mSportDataStatisticWeek;
	}

	public int GetSportDataStatisticWeekCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticWeek.values()) {
			count += stas.size();
		}
		return count;
	}

	private void SaveSportDataStatisticWeek() {
		Map<String, Map<String, Map<String, Object>>> sportStaMap = new HashMap<String, Map<String, Map<String, Object>>>();
		for (Long key : mSportDataStatisticWeek.keySet()) {
			Map<String, Map<String, Object>> sportStaMap1 = new HashMap<String, Map<String, Object>>();
			for (Map.Entry<Integer, SportDataStatistic> entry : mSportDataStatisticWeek
					.get(key).entrySet()) {
				sportStaMap1.put(entry.getKey().toString(), entry.getValue()
						.ToMap());
			}
			sportStaMap.put(key.toString(), sportStaMap1);
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass()
				.getName() + ".LogicSport.mSportDataStatisticWeek"),
				new JSONObject(sportStaMap).toString());
	}

	public TreeMap<Long, Map<Integer, SportDataStatistic>> GetSportDataStatisticMon() {
		return mSportDataStatisticMon;
	}

	public int GetSportDataStatisticMonCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticMon.values()) {
			count += stas.size();
		}
		return count;
	}

	private void SaveSportDataStatisticMon() {
		Map<String, Map<String, Map<String, Object>>> sportStaMap = new HashMap<String, Map<String, Map<String, Object>>>();
		for (Long key : mSportDataStatisticMon.keySet()) {
			Map<String, Map<String, Object>> sportStaMap1 = new HashMap<String, Map<String, Object>>();
			for (Map.Entry<Integer, SportDataStatistic> entry : mSportDataStatisticMon
					.get(key).entrySet()) {
				sportStaMap1.put(entry.getKey().toString(), entry.getValue()
						.ToMap());
			}
			sportStaMap.put(key.toString(), sportStaMap1);
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass()
				.getName() + ".LogicSport.mSportDataStatisticMon"),
				new JSONObject(sportStaMap).toString());
	}

	public TreeMap<Long, Map<Integer, SportDataStatistic>> GetSportDataStatisticYear() {
		return mSportDataStatisticYear;
	}

	public int GetSportDataStatisticYearCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticYear.values()) {
			count += stas.size();
		}
		return count;
	}

	private void SaveSportDataStatisticYear() {
		Map<String, Map<String, Map<String, Object>>> sportStaMap = new HashMap<String, Map<String, Map<String, Object>>>();
		for (Long key : mSportDataStatisticYear.keySet()) {
			Map<String, Map<String, Object>> sportStaMap1 = new HashMap<String, Map<String, Object>>();
			for (Map.Entry<Integer, SportDataStatistic> entry : mSportDataStatisticYear
					.get(key).entrySet()) {
				sportStaMap1.put(entry.getKey().toString(), entry.getValue()
						.ToMap());
			}
			sportStaMap.put(key.toString(), sportStaMap1);
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass()
				.getName() + ".LogicSport.mSportDataStatisticYear"),
				new JSONObject(sportStaMap).toString());
	}

	/*********Setting***********/
	public Map<Integer, SportSetting> GetSportSetting() {
		return mSportSettings;
	}

	public void UpdateSportSetting(final SportSetting setting) {
		// Any staType not seeded in mSportSettings is dropped silently, with no save, request or
		// callback.
		if (!mSportSettings.containsKey(setting.staType)) {
			return;
		}
		mSportSettings.put(setting.staType, setting);
		// 存放本地
		ArrayList<Map<String, Object>> settingArr = new ArrayList<Map<String, Object>>();
		for (SportSetting setting1 : mSportSettings.values()) {
			settingArr.add(setting1.ToMap());
		}
		SharedPreUtils.Save(mContext, SPNAME,
				"mSportSettings", new JSONArray(settingArr).toString());
		// 请求之
		SendUpdateSportSetting(setting);
		// Listeners are called over a copy, so a callback can add or remove listeners without
		// breaking the iteration.
		Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
		for (String key : tmpListeners.keySet()) {
			tmpListeners.get(key).OnSportSettingUpdate(0,
					"");
		}
	}

	public Map<Integer, VoiceSetting> GetVoiceSetting() {
		return mVoiceSettings;
	}

	public void UpdateVoiceSetting(final VoiceSetting setting) {
		// Only types 0 and 1 are accepted. Unlike sport settings, voice settings are saved locally
		// only and nothing is sent to the server.
		if (!mVoiceSettings.containsKey(setting.type)) {
			return;
		}
		mVoiceSettings.put(setting.type, setting);
		// 存放本地
		ArrayList<Map<String, Object>> settingArr = new ArrayList<Map<String, Object>>();
		for (VoiceSetting setting1 : mVoiceSettings.values()) {
			settingArr.add(setting1.ToMap());
		}
		SharedPreUtils.Save(mContext, SPNAME,
				"mVoiceSettings", new JSONArray(settingArr).toString());

		Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
		for (String key : tmpListeners.keySet()) {
			tmpListeners.get(key).OnVoiceSettingUpdate();
		}
	}

	public Map<Integer, SportTarget> GetSportTarget() {
		return mSportTargets;
	}

	public void UpdateSportTarget(final SportTarget target) {
		// Only types 1 to 3 are accepted. Targets are saved locally with no server request and no
		// listener callback.
		if (!mSportTargets.containsKey(target.staType)) {
			return;
		}
		mSportTargets.put(target.staType, target);
		ArrayList<Map<String, Object>> targetArr = new ArrayList<Map<String, Object>>();
		for (SportTarget target1 : mSportTargets.values()) {
			targetArr.add(target1.ToMap());
		}
		SharedPreUtils.Save(mContext, SPNAME,
				"mSportTargets", new JSONArray(targetArr).toString());
	}

	/*********路线***********/
	public RunRouteData GetRouteData(long Id) {
		return mRouteDatas.get(Id);
	}

	public Map<Long, RunRouteData> GetRouteDatas() {
		return mRouteDatas;
	}

	public void RequestRouteDatas(ArrayList<Long> ids) {
		// Works on a copy, so, unlike RequestSportDataBrief, the caller's list is left unchanged.
		ArrayList<Long> tmp = new ArrayList<Long>();
		tmp.addAll(ids);
		// 取不存在的数据
		for (int i = tmp.size() - 1; i >= 0; i--) {
			long id = tmp.get(i);
			if (id == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}
			if (mRouteDatas.containsKey(id)
					|| mRouteDataRequest.containsKey(id)) {
				tmp.remove(i);
			} else {
				mRouteDataRequest.put(id, true);
			}
		}
		if (tmp.size() > 0) {
			SendGetRoute(tmp, new JSONArray(tmp).toString());
		}
	}

	public void SelRouteData(RunRouteData data) {
		// A null route is ignored and no listener is notified.
		if (data == null) {
			return;
		}
		Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
		for (String key : tmpListeners.keySet()) {
			tmpListeners.get(key).OnSelRoute(data);
		}
	}

	public ArrayList<Long> GetRouteHotDatas(int cityCode, int idx) {
		// Hot routes come in pages of 50 indexed by idx. Example: idx 2 asks for offset 100 with
		// count 50. A page not yet held returns null after sending a request, and nothing here
		// stops repeat calls from sending again.
		if (idx < mRouteHotDatas.size()) {
			return mRouteHotDatas.get(idx);
		} else {
			// 请求之
			SendGetRouteHot(cityCode, idx * 50, 50, String.valueOf(idx));
		}
		return null;
	}

	public ArrayList<ArrayList<Long>> GetRouteHotDatas() {
		return mRouteHotDatas;
	}

	/*********End***********/

	/*********路线签到***********/
	public RunRouteSigninData GetRouteSigninData() {
		return mRouteSigninData;
	}
	/*********End***********/

	/*********活动签到跑步***********/
	public ArrayList<ActionSigninData> GetActionSigninData() {
		return mActionSigninData;
	}
	/*********End***********/

	/*********课程签到***********/
	public ArrayList<CourseSigninData> GetCourseSigninData() {
		return mCourseSigninData;
	}
	/*********End***********/


	/*********排行榜***********/
	public Map<Integer, ArrayList<SportRankingWeek>> GetSportRankingWeek() {
		return mSportRankingWeeks;
	}

	public Map<Integer, ArrayList<SportRankingWeek>> GetSportRankingWeekFriend() {
		return mSportRankingWeekFriends;
	}

	public ArrayList<SportRankingWeek> GetSportRankingWeekByType(int type) {
		return removeRepeat(mSportRankingWeeks.get(type),type);
	}

	public ArrayList<SportRankingWeek> GetSportRankingWeekFriendByType(int type) {
		return removeRepeat(mSportRankingWeekFriends.get(type),type);
	}

	/**
	 * Remove repeated entries of the same user, keeping the one with the
	 * larger distance or the larger time length, depending on the type.
	 *
	 * @param list 排行榜数据
	 * @param type 排行榜类型
	 */
	public ArrayList<SportRankingWeek> removeRepeat(ArrayList<SportRankingWeek> list, int type) {
		// A null or empty list is returned as given. Otherwise a new list is built and the input
		// is left unmodified. Entries keep the order of each user's first appearance.
		if(list!=null && !list.isEmpty()) {
			ArrayList<SportRankingWeek> result = new ArrayList<SportRankingWeek>();
			// Types 0 and 4 compare timeLen, while types 1 to 3 and any unlisted type compare
			// distance.
			int repeatType = 0;
			switch (type) {
				case 0:
					repeatType = 1;
					break;
				case 1:
				case 2:
				case 3:
					repeatType = 0;
					break;
				case 4:
					repeatType = 1;
					break;
			}
			for (SportRankingWeek sportRankingWeek : list) {
				SportRankingWeek matchSportRankingWeek = null;
				for (SportRankingWeek srw : result) {
					// Matching is by userName only. Entries with a null userName never match, so
					// each of them is kept.
					if (srw.userName != null && srw.userName.equals(sportRankingWeek.userName)) {
						matchSportRankingWeek = srw;
						break;
					}
				}
				if (matchSportRankingWeek != null) {
					if (repeatType == 0) {
						if (sportRankingWeek.distance > matchSportRankingWeek.distance) {
							// Only a strictly larger value replaces the earlier entry, and the
							// winner takes the first occurrence's slot. Example: for type 1, A 5,
							// B 3, A 8 gives A 8, B 3.
							result.set(result.indexOf(matchSportRankingWeek), sportRankingWeek);
						}
					} else {
						if (sportRankingWeek.timeLen > matchSportRankingWeek.timeLen) {
							result.set(result.indexOf(matchSportRankingWeek), sportRankingWeek);
						}
					}
				} else {
					result.add(sportRankingWeek);
				}
			}
			return result;
		}
		return list;
	}

	public SportRankingWeek GetSportRankingWeekSelfByType(int type) {
		return mRankingWeekSelfs.get(type);
	}
	/*********End***********/

	private void SaveSportRankingWeeks() {
		Map<String, ArrayList<Map<String, Object>>> map = new HashMap<String, ArrayList<Map<String, Object>>>();
		for (Map.Entry<Integer, ArrayList<SportRankingWeek>> entry : mSportRankingWeeks
				.entrySet()) {
			ArrayList<Map<String, Object>> arr = new ArrayList<Map<String, Object>>();
			for (SportRankingWeek ranking : entry.getValue()) {
				arr.add(ranking.ToMap());
			}
			map.put(String.valueOf(entry.getKey()), arr);
		}
		FileUtils.WriteToFile(
				mContext,
				"userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicSport.mSportRankingWeeks"), new JSONObject(map)
						.toString());
		// A second file stores the user's own entry for each type, separate from the ranking
		// lists.
		Map<String, Map<String, Object>> selfMap = new HashMap<String, Map<String, Object>>();
		for (Map.Entry<Integer, SportRankingWeek> entry : mRankingWeekSelfs
				.entrySet()) {
			selfMap.put(String.valueOf(entry.getKey()), entry.getValue()
					.ToMap());
		}
		FileUtils.WriteToFile(
				mContext,
				"userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicSport.mRankingWeekSelfs"), new JSONObject(
						selfMap).toString());
	}

	private void SaveSportRankingWeekFriends() {
		Map<String, ArrayList<Map<String, Object>>> map = new HashMap<String, ArrayList<Map<String, Object>>>();
		for (Map.Entry<Integer, ArrayList<SportRankingWeek>> entry : mSportRankingWeekFriends
				.entrySet()) {
			ArrayList<Map<String, Object>> arr = new ArrayList<Map<String, Object>>();
			for (SportRankingWeek ranking : entry.getValue()) {
				arr.add(ranking.ToMap());
			}
			map.put(String.valueOf(entry.getKey()), arr);
		}
		FileUtils.WriteToFile(
				mContext,
				"userData",
				StringUtil.MD5(getClass().getName()
						+ ".LogicSport.mSportRankingWeekFriends"),
				new JSONObject(map).toString());
	}
}
