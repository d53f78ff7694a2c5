package com.ixtetec.ixtetec.logic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.data.ActivityData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogicState extends LogicBase {

	private static final String TAG = LogicState.class.getSimpleName();
	public static final String SPNAME = LogicState.class.getName();

	private boolean mIsGetWeight = false;
	// 是否获取云端的步数
	private boolean mIsGetStatisticStep = false;
	// 睡眠
	private Map<Long, SleepData> mSleepData = new TreeMap<>(mDataComparator);
	private Map<Long, SleepData> mSleepDataLocal = new TreeMap<>(mDataComparator);
	private Map<Long, SleepDataBrief> mSleepDataBrief = new TreeMap<>(mDataComparator);
	private Map<Long, SleepDataBrief> mSleepDataBriefLocal = new TreeMap<>(mDataComparator);
	private Map<Long,Boolean> mSleepDataBriefRequest = new HashMap<Long,Boolean>();

	private Map<Long, UserActionData> mActionData = new TreeMap<>(mDataComparator);
	private Map<Long, UserActionData> mActionDataLocal = new TreeMap<>(mDataComparator);
	private Map<Long,Boolean> mActionDataRequest = new HashMap<Long,Boolean>();
	//本地手环运动数据
	private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<>(mDataComparator);
	//云端运动数据
	private Map<Long, HandringSportFreeDataBrief> mHandringSportFreeDataBrief = new TreeMap<>(mDataComparator);
	private Map<Long, Boolean> mHandringSportFreeDataBriefRequest = new HashMap<Long, Boolean>();
	public void RequestHandringSportFreeDataBrief(ArrayList<Long> idsArray) {
		// The loop walks backwards so that removing index i does not shift entries not yet
		// visited.
		for (int i = idsArray.size() - 1; i >= 0; i--) {
			long id = idsArray.get(i);
			if (id == -1L) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
				continue;
			}
			if (!mHandringSportFreeDataBrief.containsKey(id) && !mHandringSportFreeDataBriefRequest.containsKey(id)) {
				mHandringSportFreeDataBriefRequest.put(id, true);
			} else {
				// The caller's list is changed in place. Ids already cached or already requested
				// are removed, leaving only the ids that are sent.
				idsArray.remove(i);
			}
		}
		if (idsArray.size() > 0) {
			JSONArray jsonIdsArray = new JSONArray(idsArray);
			SendGetHandringSportFreeBrief(idsArray, jsonIdsArray.toString());
		}
	}
	public void SaveHandringSportFreeDataBrief( ) {
		Map<String,Map<String,Object>> freeBrief = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,HandringSportFreeDataBrief> e : mHandringSportFreeDataBrief.entrySet()) {
			freeBrief.put(String.valueOf(e.getKey()),e.getValue().ToMap());
			// Only the first 50 entries in map order are saved. The local maps below are saved in
			// full.
			if (freeBrief.size() >= 50) {
				break;
			}
		}
		// The file name is the MD5 of the class name plus the field name, so renaming the class
		// changes which file is read.
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mHandringSportFreeDataBrief")
				,new JSONObject(freeBrief).toString());
	}
	// -1 means no id; other negative ids belong to local data
	public final SleepData GetSleepData(long id) {
		if (id == -1L) {
			return null;
		} else if (id < 0L) {
			return mSleepDataLocal.get(id);
		}
		SleepData s = mSleepData.get(id);
		if (s == null) {
			// A miss returns null and asks the server for the record. Every miss sends a new
			// request.
			SendGetSleep(id);
		}
		return s;
	}
	public final Map<Long, SleepData> GetAllSleepData() {
		return mSleepData;
	}
	public void SaveSleepData() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepData> sle : mSleepData.entrySet()) {
			sleches.put(String.valueOf(sle.getKey()), sle.getValue().ToMap());
			if (sleches.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepData")
				,new JSONObject(sleches).toString());
	}
	public void SaveSleepDataLocal() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepData> sle : mSleepDataLocal.entrySet()){
			sleches.put(String.valueOf(sle.getKey()),sle.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepDataLocal")
				,new JSONObject(sleches).toString());
	}


	public final SleepDataBrief GetSleepDataBrief(long id) {
		if (id == -1L) {
			return null;
		} else if (id < 0L) {
			return mSleepDataBriefLocal.get(id);
		}
		SleepDataBrief s = mSleepDataBrief.get(id);
		// Only the first miss for an id sends a request. Later misses return null until the data
		// is stored.
		if (s == null && !mSleepDataBriefRequest.containsKey(id)) {
			mSleepDataBriefRequest.put(id, true);
			ArrayList<Long> idsArray = new ArrayList<>();
			idsArray.add(id);
			JSONArray jsonIdsArray = new JSONArray(idsArray);

			SendGetSleepBrief(idsArray, jsonIdsArray.toString());
		}
		return s;
	}
	
	public final Map<Long, SleepDataBrief> GetAllSleepDataBrief() {
		return mSleepDataBrief;
	}

	public void RequestSleepDataBrief(ArrayList<Long> idsArray) {
		for (int i = idsArray.size() - 1; i >= 0; i--) {
			long id = idsArray.get(i);
			if (id == -1L) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
				continue;
			}
			if (!mSleepDataBrief.containsKey(id) && !mSleepDataBriefRequest.containsKey(id)) {
				mSleepDataBriefRequest.put(id, true);
			} else {
				idsArray.remove(i);
			}
		}
		if (idsArray.size() > 0) {
			JSONArray jsonIdsArray = new JSONArray(idsArray);
			SendGetSleepBrief(idsArray, jsonIdsArray.toString());
		}
	}

	public void SaveSleepDataBrief() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepDataBrief> sle : mSleepDataBrief.entrySet()) {
			sleches.put(String.valueOf(sle.getKey()), sle.getValue().ToMap());
			if (sleches.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepDataBrief")
				,new JSONObject(sleches).toString());
	}
	public void SaveSleepDataBriefLocal() {
		Map<String,Map<String,Object>> sleches = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,SleepDataBrief> sle : mSleepDataBriefLocal.entrySet()){
			sleches.put(String.valueOf(sle.getKey()),sle.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mSleepDataBriefLocal")
				,new JSONObject(sleches).toString());
	}

	public final Map<Long, UserActionData> GetAllActionData() {
		return mActionData;
	}

	public final UserActionData GetAction(long id) {
		if (id == -1L) {
			// The stack trace is logged to show which caller passed -1.
			LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			return null;
		} else if (id < 0L) {
			return mActionDataLocal.get(id);
		}
		UserActionData d = mActionData.get(id);
		if (d == null && !mActionDataRequest.containsKey(id)) {
			mActionDataRequest.put(id, true);
			SendGetAction(id, String.valueOf(id));
		}
		return d;
	}

	public void SaveActionData() {
		Map<String,Map<String,Object>> actions = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,UserActionData> ac : mActionData.entrySet()){
			actions.put(String.valueOf(ac.getKey()), ac.getValue().ToMap());
			if (actions.size() >= 50) {
				break;
			}
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mActionData")
				,new JSONObject(actions).toString());
	}

	public void SaveActionDataLocal() {
		Map<String,Map<String,Object>> actions = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,UserActionData> ac : mActionDataLocal.entrySet()){
			actions.put(String.valueOf(ac.getKey()), ac.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mActionDataLocal")
				,new JSONObject(actions).toString());
	}

	/**
	 * Keys are actionDate in seconds, in natural order.
	 */
	private Map<Long, HandringActionData> mHandringActionData = new TreeMap<>();
	public void SaveHandringActionDataLocal() {
		Map<String,Map<String,Object>> actions = new HashMap<String,Map<String,Object>>();
		for (Map.Entry<Long,HandringActionData> ac : mHandringActionData.entrySet()) {
			actions.put(String.valueOf(ac.getKey()), ac.getValue().ToMap());
		}
		FileUtils.WriteToFile(mContext,"userData"
				,StringUtil.MD5(getClass().getName() + ".LogicState.mHandringActionData")
				,new JSONObject(actions).toString());
	}

	// 是否手动同步手环数据
	private boolean mIsUserSyncSportData = false;
	private boolean mIsSyncSportData = false;
	private ActivityData mWaitBindActivity = null;
	private boolean mIsShowActivtyDialog = false;

	public void SetIsSyncSportData(boolean b) {
		mIsSyncSportData = b;
	}

	public boolean IsSyncSportData() {
		return mIsSyncSportData;
	}

	public void SetIsUserSyncSportData(boolean b) {
		mIsUserSyncSportData = b;
	}

	public boolean IsUserSyncSportData() {
		return mIsUserSyncSportData;
	}

	private ArrayList<ActivityData> mActivities = new ArrayList<>();

	public ArrayList<ActivityData> getActivities() {
		return mActivities;
	}

	public void setWaitBindActivity(ActivityData a) {
		mWaitBindActivity = a;
	}

	public ActivityData getWaitBindActivity() {
		return mWaitBindActivity;
	}

	public void setIsShowActivtyDialog(boolean b) {
		mIsShowActivtyDialog = b;
	}

	public boolean getIsShowActivtyDialog() {
		return mIsShowActivtyDialog;
	}

	private static Thread sThread = null;
	private Map<String, Listener> mListeners = new HashMap<>();

	private Handler mHandle = new Handler(Looper.getMainLooper());
	private final Queue<Map<String, Object>> mQueueHandringData = new LinkedList<>();
	/**
	 * A disconnect during a sync is fed to OnSyncDataEnd with an empty map, so the worker still
	 * reaches its finish step.
	 */
	private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
		@Override
		public void OnDisconnect() {
			if (mIsSyncSportData) {
				OnSyncDataEnd.OnListen(new HashMap<String, Object>());
			}
		}
	};

	@Override
	public void Init() {
		BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
		BTSport.GetInstance().SetListener(7, OnSyncDataBegin);
		BTSport.GetInstance().SetListener(8, OnSyncDataEnd);
		BTSport.GetInstance().SetListener(2, OnSportDataRet);
		BTSport.GetInstance().SetListener(10, OnTodaySportData);
		BTSport.GetInstance().SetListener(3, OnSleepDataRet);
		BTSport.GetInstance().SetListener(5, OnSleepSettingRet);
		BTSport.GetInstance().SetListener(6, OnHeartRateDataRet);
		BTSport.GetInstance().SetListener(14, OnGetHeartRateOnceRet);
		BTSport.GetInstance().SetListener(20, OnTemperatureDataRet);
		BTSport.GetInstance().SetListener(15, OnActionDataRet);
		BTSport.GetInstance().SetListener(16, OnSportFreeRet);
		
		mIsGetWeight = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetWeight");
		
		mIsGetStatisticStep = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetStatisticStep");
		
		// sThread is static, so every instance shares one worker. Calling Init again interrupts
		// the previous worker before starting a new one, so only one drains the queue.
		if (sThread != null) {
			try {
				sThread.interrupt();
				sThread = null;
			} catch (Exception e) {
				e.printStackTrace();
				sThread = null;
			} finally {
				sThread = null;
			}
		}
		sThread = new Thread() {
			@Override
			public void run() {
				ArrayList<UserActionData> dataBts = new ArrayList<>();
				ArrayList<HandringActionData> handringDataBts = new ArrayList<>();
				Map<Long, HandringSportFreeData> handringSportFreeDatas = new HashMap<>();
				boolean isFinish = false;
				boolean hasAppData = false;
				while (true) {
					Map<String, Object> content = null;
					String queueDataType;
					synchronized (mQueueHandringData) {
						content = mQueueHandringData.poll();
						// The worker sleeps only when the queue is empty, no sync end or app data
						// is pending, and at least one of the three buffers is empty. Code that
						// adds to mQueueHandringData must call notify on it while holding its
						// lock, or this wait never wakes.
						if (content == null && !isFinish && !hasAppData && (dataBts.isEmpty() || handringDataBts.isEmpty() || handringSportFreeDatas.isEmpty())) {
							try {
								mQueueHandringData.wait();
							} catch (InterruptedException e) {
								interrupt();
								break;
							}
							continue;
						}
					}
					if (content != null) {
						queueDataType = (String) content.get("queueDataType");
						// Both flags are unboxed before queueDataType is checked, so every queued
						// map must carry both Boolean keys. A missing key throws
						// NullPointerException even when the type is null.
						boolean isSyncSportData = (Boolean) content.get("isSyncSportData");
						boolean isUserSyncSportData = (Boolean) content.get("isUserSyncSportData");
						if (queueDataType == null)
							continue;
						switch (queueDataType) {
							case "SportDataRet":
								// Data flagged fromApp is parsed with mode 0 and also schedules an
								// upload once the buffers are drained.
								if (content.get("fromApp") != null) {
									hasAppData = true;
									parseSportDataRet(content, 0, isSyncSportData, isUserSyncSportData);
								} else
									parseSportDataRet(content, 1, isSyncSportData, isUserSyncSportData);
								break;
							case "TodaySportData":
								// ignored here
								break;
							case "SleepDataRet":
								parseSleepDataRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "SleepSettingRet":
								parseSleepSettingRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "HeartRateDataRet":
								parseHeartRateDataRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "TemperatureDataRet":
								parseTemperatureDataRet(content, isSyncSportData, isUserSyncSportData);
								break;
							case "ActionDataRet":
								parseActionDataRet(content, isSyncSportData, isUserSyncSportData, dataBts, handringDataBts);
								break;
							case "SportFreeRet":
								parseSportFreeRet(content, isSyncSportData, isUserSyncSportData, handringSportFreeDatas);
								// falls through: free sport data also ends the sync
							case "SyncDataEnd":
								isFinish = true;
								break;
						}
					} else if (!dataBts.isEmpty() && !handringDataBts.isEmpty()) {
						final UserActionData dataBt = dataBts.remove(0);
						final HandringActionData handringDataBt = handringDataBts.remove(0);
						final String date = dataBt.date;
						final long time = handringDataBt.actionDate;
						// Merging is posted to the main looper, so the state maps are changed on
						// the main thread rather than on this worker.
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								// actionDate is in seconds and the date lookup takes milliseconds.
								// For example, 1700000000 s becomes 1700000000000 ms.
								AllData allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time * 1000L);
								if (allData == null) {
									allData = new AllData();
									allData.date = time * 1000L;
								}
								UserActionData netData = null;
								UserActionData bt = null;
								// An actionData id of 0 or more points to server data, below -1 to
								// local data, and exactly -1 means the day has none.
								if (allData.actionData >= 0L) {
									netData = mActionData.get(allData.actionData);
								} else if (allData.actionData < -1L) {
									bt = mActionDataLocal.get(allData.actionData);
								}
								// When the day has no local id, a local entry with the same date
								// string is reused so one day does not get two local records.
								if (bt == null) {
									for (UserActionData a : mActionDataLocal.values()) {
										if (a.date.equals(date)) {
											bt = a;
											break;
										}
									}
								}
								if (bt == null) {
									bt = dataBt;
									int sizeLocal = mActionDataLocal.size();
									// new local ids are negative, one below the last local key
									long localId = mActionDataLocal.isEmpty() ? -2L : mActionDataLocal.keySet().toArray(new Long[sizeLocal])[sizeLocal - 1] - 1;
									// A new local id is written into allData only when the day had
									// no action id. An existing server id is kept.
									if (allData.actionData == -1L) {
										allData.actionData = localId;
									}
									bt.dataId = localId;
									bt.date = date;
									mActionDataLocal.put(bt.dataId, bt);
								} else {
									bt.GetDatas().addAll(dataBt.GetDatas());
								}
								if (netData != null) {
									netData.GetDatas().addAll(dataBt.GetDatas());
								}
								HandringActionData han = null;
								if (mHandringActionData.containsKey(time)) {
									han = mHandringActionData.get(time);
								} else {
									han = new HandringActionData();
									han.actionDate = time;
									mHandringActionData.put(han.actionDate, han);
								}
								han.GetDatas().addAll(handringDataBt.GetDatas());
								String day = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
								// isAutoSync is copied from the band only when the app is in the
								// background and the data is for today. In every other case it is
								// cleared to 0.
								if (CrashApplication.isBackground() && date.equals(day)) {
									han.isAutoSync = handringDataBt.isAutoSync;
								} else {
									han.isAutoSync = 0;
								}
								SaveActionDataLocal();
								SaveHandringActionDataLocal();
								LogicMgr.Get(LogicMine.class).UpdateAllData(allData);
							}
						});
					} else if (!handringSportFreeDatas.isEmpty()) {
						// HashMap order is arbitrary, so free-sport days are merged in no fixed
						// order.
						Long key = handringSportFreeDatas.keySet().iterator().next();
						final HandringSportFreeData freeData = handringSportFreeDatas.remove(key);
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								// Records with the same date are merged. The newest isEnd wins and
								// the data points are appended.
								if (mHandringSportFreeDataLocal.containsKey(freeData.date)) {
									HandringSportFreeData d = mHandringSportFreeDataLocal.get(freeData.date);
									d.isEnd = freeData.isEnd;
									for (HandringSportFreeData.Data da : freeData.GetDatas()) {
										d.AddData(da);
									}
								} else {
									mHandringSportFreeDataLocal.put(freeData.date, freeData);
								}
								SaveHandringSportFreeDataLocal();
							}
						});
					} else if (isFinish) {
						// The flag is cleared before posting, so one sync end triggers only one
						// upload.
						isFinish = false;
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
								long time = DateUtils.DateToTime("yyyy-MM-dd", date);
								AllData allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time);
								// An empty record for today, keyed in seconds, is added only when
								// today has action data, has no sleep data, and no band action
								// data is pending, so there is still something to upload.
								if (allData != null && allData.actionData != -1L && allData.sleepData == -1L && mHandringActionData.isEmpty()) {
									HandringActionData hActionData = new HandringActionData();
									hActionData.actionDate = time / 1000L;
									hActionData.isAutoSync = 0;
									mHandringActionData.put(hActionData.actionDate, hActionData);
								}
								UploadStateData();
								LogicMgr.Get(LogicMine.class).StartUpdateDev(false);
								// The listeners are iterated over a copy, so a listener can remove
								// itself inside EndSyncData without a
								// ConcurrentModificationException.
								Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
								for (String s : tmpListeners.keySet()) {
									tmpListeners.get(s).EndSyncData();
								}
							}
						});
					} else if (hasAppData) {
						hasAppData = false;
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								UploadStateData();
							}
						});
					}
					try {
						// A 10 ms pause runs between items, so the buffers are drained one item
						// per pass.
						sleep(10);
					} catch (InterruptedException e) {
						interrupt();
						break;
					}
				}
			}
		};
		sThread.start();
	}	
}
