package com.ixtetec.ixtetec.logic;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import com.alnevex.me.common.MeActivityManager;
import com.alnevex.me.util.UtilDialog;
import com.alnevex.me.util.UtilString;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.DialogKmStandardTaskBinding;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.BaseData;
import com.ixtetec.ixtetec.logic.data.KmStandardTask;
import com.ixtetec.ixtetec.logic.data.LuckUserDraw;
import com.ixtetec.ixtetec.logic.data.RedPacket;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.DialogTips;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicSport extends LogicBase {
    private static final String TAG = LogicSport.class.getSimpleName();

    private Map<String, Listener> mListeners = new HashMap<>();

	/**
	 * Brief records are keyed by record id, and detailed records by dataId. Both are ordered by
	 * mDataComparator rather than by natural Long order.
	 */
	private Map<Long, SportDataBrief> mSportDataBrief = new TreeMap<>(mDataComparator);	// 运动状态信息,key为数据id

	// 运动详细数据,key为dataId
    private Map<Long, BaseData> mSportData = new TreeMap<>(mDataComparator);

	// 运动统计信息
	private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<>();
	/**
	 * Period statistics are keyed by period time, then by type. lastKey() is the last key in
	 * mDataComparator's order.
	 */
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay = new TreeMap<>(mDataComparator);
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek = new TreeMap<>(mDataComparator);
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon = new TreeMap<>(mDataComparator);
	private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear = new TreeMap<>(mDataComparator);


	private NetBase.NetCallBack OnUpdateSportData = new NetBase.NetCallBack() {
		@Override
		public void back(NetBase.BodyOut body, String serialNumber) {
			// These defaults are what listeners receive when the response is null or carries a
			// non-zero code.
			int code = -1;
			String msg = "";
			long id = -1;
			long dataId = -1;

			if (body != null && body.code == 0)
			{
				code = body.code;
				msg = body.msg;
				try
				{
					JSONObject jsonObject = new JSONObject(body.bizContent);

					JSONObject sportData = jsonObject.optJSONObject("sport");
					JSONObject sportBrief = jsonObject.optJSONObject("sportBrief");
					if(sportData != null && sportBrief != null){
					    SportDataBrief sportDataBrief = new SportDataBrief(sportBrief);
                        // Types 11, 0, 9 and 10 are parsed as SportActionData; every other type is
                        // parsed as SportRunoutData. Both kinds share mSportData, keyed by dataId.
                        if (sportDataBrief.type == 11 ||
								sportDataBrief.type == 0 ||
								sportDataBrief.type == 9 ||
								sportDataBrief.type == 10) {
                            SportActionData actionData = new SportActionData(sportData);
                            // A record is stored only when both ids are set. Otherwise code
                            // becomes -1, but statistics, plan, dialogs and levels below are still
                            // processed.
                            if (actionData.dataId != -1 && sportDataBrief.id != -1) {
                                id = sportDataBrief.id;
                                dataId = actionData.dataId;
                                mSportData.put(actionData.dataId, actionData);
                                mSportDataBrief.put(sportDataBrief.id, sportDataBrief);
                            } else {
                                code = -1;
                            }
                        } else {
                            SportRunoutData runoutData = new SportRunoutData(sportData);
                            if (runoutData.dataId != -1 && sportDataBrief.id != -1) {
                                id = sportDataBrief.id;
                                dataId = runoutData.dataId;
                                mSportData.put(runoutData.dataId, runoutData);
                                mSportDataBrief.put(sportDataBrief.id, sportDataBrief);
                            } else {
                                code = -1;
                            }
                        }

						JSONObject todayAllDataObj = jsonObject.optJSONObject("todayAllData");
						if (todayAllDataObj != null) {
							AllData allData = new AllData(todayAllDataObj);
							LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
						}

                        JSONObject staObj = jsonObject.optJSONObject("statistic");
                        if (staObj != null) {
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if (sta.type != -1) {
                                mSportDataStatistic.put(sta.type, sta);
                            }
                        }

						// This runs after "statistic", so when both have the same type, this one
						// is what stays in the map.
						staObj = jsonObject.optJSONObject("statisticAll");
						if (staObj != null) {
							SportDataStatistic sta = new SportDataStatistic(staObj);
							if (sta.type != -1) {
								mSportDataStatistic.put(sta.type, sta);
							}
						}

                        // This block reads staObj before the do. The blocks after it read their
                        // own key inside the loop.
                        staObj = jsonObject.optJSONObject("daySta");
                        // Each do/while(false) block runs once, and break skips the rest of it. A
                        // period statistic is stored only when it is present, its type is not -1,
                        // the period map already holds data, and its time is not before lastKey().
                        // An empty map is never seeded here, and an older period is dropped rather
                        // than merged.
                        do
                        {
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticDay.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticDay.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                           // Statistics for one period are keyed by type, so a repeat of the same
                           // type replaces the earlier entry.
                           if(mSportDataStatisticDay.containsKey(sta.time)){
                               stas = mSportDataStatisticDay.get(sta.time);
                           }
                           else{
                               stas = new HashMap<>();
                               mSportDataStatisticDay.put(sta.time,stas);
                           }
                           stas.put(sta.type,sta);
                           SaveSportDataStatisticDay();
                        }while (false);

                        do
                        {
                            staObj = jsonObject.optJSONObject("weekSta");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticWeek.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticWeek.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticWeek.containsKey(sta.time)){
                                stas = mSportDataStatisticWeek.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticWeek.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticWeek();
                        }while (false);

                        do
                        {
                            staObj = jsonObject.optJSONObject("monSta");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticMon.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticMon.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticMon.containsKey(sta.time)){
                                stas = mSportDataStatisticMon.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticMon.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticMon();
                        }while (false);

                        do
                        {
                            staObj = jsonObject.optJSONObject("yearSta");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticYear.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticYear.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticYear.containsKey(sta.time)){
                                stas = mSportDataStatisticYear.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticYear.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticYear();
                        }while (false);

                        // The "All" statistics go into the same day/week/mon/year maps as the
                        // plain ones. An entry with the same time and type replaces the one stored
                        // by the block above.
                        do
                        {
                            staObj = jsonObject.optJSONObject("dayStaAll");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticDay.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticDay.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticDay.containsKey(sta.time)){
                                stas = mSportDataStatisticDay.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticDay.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticDay();
                        }while (false);

                        do
                        {
                            staObj = jsonObject.optJSONObject("weekStaAll");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticWeek.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticWeek.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticWeek.containsKey(sta.time)){
                                stas = mSportDataStatisticWeek.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticWeek.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticWeek();
                        }while (false);

                        do
                        {
                            staObj = jsonObject.optJSONObject("monStaAll");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticMon.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticMon.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticMon.containsKey(sta.time)){
                                stas = mSportDataStatisticMon.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticMon.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticMon();
                        }while (false);

                        do
                        {
                            staObj = jsonObject.optJSONObject("yearStaAll");
                            if(staObj == null){
                                break;
                            }
                            SportDataStatistic sta = new SportDataStatistic(staObj);
                            if(sta.type == -1){
                                break;
                            }
                            if(mSportDataStatisticYear.isEmpty()){
                                break;
                            }
                            if(mSportDataStatisticYear.lastKey() > sta.time){
                                break;
                            }
                            Map<Integer, SportDataStatistic> stas;
                            if(mSportDataStatisticYear.containsKey(sta.time)){
                                stas = mSportDataStatisticYear.get(sta.time);
                            }
                            else{
                                stas = new HashMap<>();
                                mSportDataStatisticYear.put(sta.time,stas);
                            }
                            stas.put(sta.type,sta);
                            SaveSportDataStatisticYear();
                        }while (false);

						JSONObject userPlan = jsonObject.optJSONObject("planing");
						JSONArray userPlanCourses = jsonObject.optJSONArray("userPlanCourses");
						// This is called even when both "planing" and "userPlanCourses" are
						// absent, in which case it receives nulls.
						LogicMgr.Get(LogicTrain.class).updateCurUserPlan(userPlan, userPlanCourses);

						JSONObject redpacketJson = jsonObject.optJSONObject("redpacket");
						if (redpacketJson != null) {
							RedPacket redpacket = new RedPacket(redpacketJson);
							// A red packet is shown only when it carries a non-empty tdOrder.
							if (UtilString.isNotEmpty(redpacket.tdOrder)) {
								redpacket.showDialog(MeActivityManager.getInstance().lastActivity());
							}
						}

						// 奖励抽奖机会
						JSONObject userLuckDrawJson = jsonObject.optJSONObject("userLuckDraw");
						if (userLuckDrawJson != null) {
							final LuckUserDraw userLuckDraw = new LuckUserDraw(userLuckDrawJson);
							if (userLuckDraw.count > 0) {
								// new Handler() binds to the calling thread's Looper, so this
								// callback must run on a looper thread. The target activity is
								// looked up when the delayed task runs, one second later, not now.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										DialogTips.ShowDialog(MeActivityManager.getInstance().lastActivity(),
												"抽奖任务完成", "恭喜您，获得一次抽奖机会！",
												0, null);
									}
								}, 1000);
							}
						}

						JSONObject kmStandardTaskJson = jsonObject.optJSONObject("kmStandardTask");
						if (kmStandardTaskJson != null) {
							KmStandardTask kmStandardTask = new KmStandardTask(kmStandardTaskJson);
							// The dialog shows only for a completed task whose reminder has not
							// yet been given.
							if (kmStandardTask.isCompleted == 1 && kmStandardTask.isRemind == 0) {
								DialogKmStandardTaskBinding dataBinding = DataBindingUtil.inflate(
										LayoutInflater.from(MeActivityManager.getInstance().lastActivity()),
										R.layout.dialog_km_standard_task, null, false);

								AlertDialog alertDialog = UtilDialog.showDialog(dataBinding.getRoot(),
										0.8f, 0.0f, false);
								dataBinding.btnSure.setOnClickListener(v -> alertDialog.dismiss());
							}
						}

						JSONObject userLevel = jsonObject.optJSONObject("userLevel");
						if (userLevel != null) {
							// Copy levelId into id so the match against the cached levels below
							// compares the same field that OnGetSportLevels uses.
							SportLevel sportLevel = new Gson().fromJson(userLevel.toString(), SportLevel.class);
							sportLevel.id = sportLevel.levelId;
							ArrayList<SportLevel> levelArr;
							if (levelMap.get(sportLevel.type) == null) {
								levelArr = new ArrayList<>();
								levelMap.put(sportLevel.type, levelArr);
							} else {
								levelArr = levelMap.get(sportLevel.type);
							}

							// Only the time of the matching cached level changes. If none matches,
							// the cache is left as it was.
							for (int i = 0; i < levelArr.size(); i++) {
								SportLevel level = levelArr.get(i);
								if (level.id == sportLevel.id) {
									level.time = sportLevel.time;
									break;
								}
							}

							int type = levelArr.get(0).type;
							int userLevelIdx = getUserLevel(type);

							MutableLiveData<SportLevel> liveData = getUserLevelLiveData(type);
							// getUserLevel's result is used as an index into the cached,
							// num-sorted list for this type.
							liveData.setValue(levelArr.get(userLevelIdx));
						}

						// School build only, for type 12: the before-run photo stored under -2L is
						// saved again under the new record's id. The run task record is then read
						// from the same response.
						if (ChannelUtil.isPackageFromSchool() && sportDataBrief.type == 12) {
							// 学校版:保存跑前照片并解析跑步任务记录
							Bitmap runBeforeBitmap = ImageUtils.getLocalBitmap(
									ChannelUtil.getScoringRunInstance().getRunBeforePhoto(-2L));
							ChannelUtil.getScoringRunInstance().saveRunBeforePhoto(sportDataBrief.id, runBeforeBitmap);
							ChannelUtil.getScoringRunInstance().parseRunTaskRecord(jsonObject);
                        }

					}else{
					    // When either "sport" or "sportBrief" is missing, return without saving
					    // and without notifying listeners. Callers then get no UpdateSportRet for
					    // this request.
					    return;
                    }


				}
				catch (JSONException e) {
					// A parse error reports failure, but entries already put into the maps above
					// stay in them and are saved below.
					code = -1;
					LogUtils.d(TAG, String.format("Parse OnUpdateHeartRate error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
					e.printStackTrace();
				}
			}

			// These three maps are saved on every path that gets here, including a failed request
			// or a parse error. The period maps are saved inside their own blocks, only when they
			// change.
			SaveSportData();
			SaveSportDataBrief();
			SaveSportDataStatistic();

			// Iterate over a copy, so a listener can add or remove listeners during its callback
			// without a ConcurrentModificationException.
			Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
			for (String key : tmpListeners.keySet()) {
				Listener listener = tmpListeners.get(key);
				if (listener != null) {
					listener.UpdateSportRet(code, msg, id, dataId);

					listener.UpdateStatisticSportRet(code, msg);

					// The level result carries the raw response code. It is not the code reset to
					// -1 by a missing id or a parse error.
					listener.UpdateSportLevelRet(body == null ? -1 : body.code, body == null ? null : body.msg);
				}
			}
		}
	};

    /**
     * Only the lucky-draw reward is read from the share response. A failed share or a parse error
     * changes no state and notifies nobody.
     */
    private NetBase.NetCallBack OnShare = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body != null && body.code == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
					// 奖励抽奖机会
					JSONObject userLuckDrawJson = jsonObject.optJSONObject("userLuckDraw");
					if (userLuckDrawJson != null) {
						final LuckUserDraw userLuckDraw = new LuckUserDraw(userLuckDrawJson);
						if (userLuckDraw.count > 0) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									DialogTips.ShowDialog(MeActivityManager.getInstance().lastActivity(),
											"抽奖任务完成", "恭喜您，获得一次抽奖机会！",
											0, null);
								}
							}, 1000);
						}
					}

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

	/**
	 * Cached levels are keyed by level type. After OnGetSportLevels, each list is sorted by num
	 * ascending, and entries are unique by id.
	 */
	public SparseArray<ArrayList<SportLevel>> levelMap = new SparseArray<>();
	public SparseArray<MutableLiveData<SportLevel>> userLevelLiveDataMap = new SparseArray<>();

	/**
	 * A successful response fills levelMap, notifies listeners, then asks for the user's own
	 * levels.
	 */
	private final NetBase.NetCallBack OnGetSportLevels = new NetBase.NetCallBack() {
		@Override
		public void back(NetBase.BodyOut body, String serialNumber) {
			if (body != null && body.code == 0) {
				Gson gson = new Gson();
				SportLevel.Entity levelEntity = gson.fromJson(body.bizContent, SportLevel.Entity.class);

				// Merge by id. A level already cached under its type is kept as it is, and only
				// new ids are appended.
				for (int i = 0; i < levelEntity.levels.size(); i++) {
					SportLevel level = levelEntity.levels.get(i);
					ArrayList<SportLevel> levelArr;
					if (levelMap.get(level.type) == null) {
						levelArr = new ArrayList<>();
						levelMap.put(level.type, levelArr);
					} else {
						levelArr = levelMap.get(level.type);
					}

					boolean isFinded = false;
					for (SportLevel l : levelArr) {
						if (l.id == level.id) {
							isFinded = true;
							break;
						}
					}
					if (!isFinded) {
						levelArr.add(level);
					}
				}

				// Sort each type's levels by num ascending, then walk from the top down so each
				// level's nextNumber is the num of the level above it. The top level gets its own
				// num. For example, nums 0, 100, 300 give nextNumber 100, 300, 300. A num of 0 on
				// the level above is treated like having no level above, so the lower level gets
				// its own num.
				for (int i = 0; i < levelMap.size(); i++) {
					ArrayList<SportLevel> levelArr = levelMap.valueAt(i);
					Collections.sort(levelArr, (o1, o2) -> Integer.compare(o1.num, o2.num));
					int nextNumber = 0;
					for (int j = levelArr.size() - 1; j >= 0; j--) {
						SportLevel sportLevel = levelArr.get(j);
						if (nextNumber == 0) {
							sportLevel.nextNumber = sportLevel.num;
						} else {
							sportLevel.nextNumber = nextNumber;
						}
						nextNumber = sportLevel.num;
					}
				}

				Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
				for (String key : tmpListeners.keySet()) {
					Listener listener = tmpListeners.get(key);
					listener.GetSportLevels(body.code, body.msg);
				}

				// User levels are requested only after the level list has loaded, so they can be
				// matched against it.
				SendGetUserSportLevels();
			} else {
				// On a null body or a non-zero code, the request is retried every two seconds with
				// no limit on attempts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						SendGetSportLevels();
					}
				}, 2000);
			}
		}
	};
}
