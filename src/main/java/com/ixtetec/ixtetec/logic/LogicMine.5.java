package com.ixtetec.ixtetec.logic;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.logic.data.UnitSettingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicMine extends LogicBase
{
	final private static String TAG = LogicMine.class.getSimpleName();
	final public static String SPNAME = LogicMine.class.getName();

	// 按日期降序排序
	public static Comparator mAllDataCom = new Comparator() {
		@Override
		public int compare(Object oLeft, Object oRight) {
			Long lft = (Long)oLeft;
			Long rgt = (Long)oRight;
			return rgt.compareTo(lft);
		}
	};

	private Map<String, Listener> mListeners = new HashMap<String, Listener>();
	private int mDeviceStep = 0;
	private int mUpdateDevStep = 0;
	private boolean mIsBTLogin = false;
	private boolean mIsUpdateHandring = false;
	private boolean mIsUpdateDev = false;
	private boolean mIsAppFirstLogin = false;
	private UserData mUserData = new UserData();
	private UnitSettingData mUnitSetting = new UnitSettingData();
	private Map<Integer, TagData> mTags = new HashMap<Integer, TagData>();
	private int mMaxHeartRate = 0;
	/**
	 * Each list element is one page of days. Pages run from newest to oldest, and each page is
	 * itself sorted newest first.
	 */
	private ArrayList<Map<Long, AllData>> mAllData = new ArrayList<Map<Long, AllData>>(); // 所有数据，按天，降序排序
	private HandRingSettingData mHandRingSettingData = new HandRingSettingData(); // 手环设置数据
	private List<WalletRecord> walletRecordDataList = new ArrayList<WalletRecord>();
	private Map<String, ArrayList<DeviceFlashData>> mDeviceFlashs = new HashMap<String, ArrayList<DeviceFlashData>>();
	private Wallet wallet = new Wallet();
	private DeviceFlashData curFlash = null;
	private DeviceFlashData curInstallWatch = null;

	private long mLastSyncTime = 0; // 最后同步运动数据时间
	private long mLastDevConnectTime = 0; // 最后连接蓝牙时间

	public boolean GetIsAppFirstLogin(){return mIsAppFirstLogin;}

	public int GetUpdateDevStep(){return mUpdateDevStep;}

	public DeviceFlashData getCurFlash(){return curFlash;}

	public DeviceFlashData getCurInstallWatch(){return curInstallWatch;}

	public void SetIsUpdateDev(boolean updateDev){mIsUpdateDev = updateDev;}

	public void SetUpdateDevStep(int step){mUpdateDevStep = step;}

	public void SetIsAppFirstLogin(boolean val)
	{
		mIsAppFirstLogin = val;
		// Persisted under "AppData" so the flag survives restarts.
		SharedPreUtils.Save(mContext, "AppData", "mIsAppFirstLogin", mIsAppFirstLogin);
	}

	public void SetIsUpdateHandring(boolean b){mIsUpdateHandring = b;}

	public void SetDeviceStep(int step){mDeviceStep = step;}

	public void setCurFlash(DeviceFlashData curFlash){this.curFlash = curFlash;}

	public void setCurInstallWatch(DeviceFlashData curFlash){curInstallWatch = curFlash;}

	public Map<String, ArrayList<DeviceFlashData>> getDeviceFlashs()
	{
		return mDeviceFlashs;
	}

	public ArrayList<DeviceFlashData> getDeviceFlashs(String name)
	{
		return mDeviceFlashs.get(name);
	}

	// 根据名称、资源版本和资源ID查找
	public DeviceFlashData getDeviceFlash(String name, int resVersion, int resId)
	{
		// Returns the first entry matching both resVersion and resId, or null if the name has no
		// list.
		ArrayList<DeviceFlashData> flashDatas = getDeviceFlashs(name);
		if(flashDatas == null)
			return null;

		for(DeviceFlashData data : flashDatas)
		{
			if(data.resVersion == resVersion && data.resId == resId)
				return data;
		}

		return null;
	}

	public List<WalletRecord> getWalletRecordDataList()
	{
		return walletRecordDataList;
	}

	public Wallet getWallet()
	{
		return wallet;
	}

	// 获得用户数据
	public final UserData GetUserData()
	{
		return mUserData;
	}

	// 更新用户数据
	public void UpdateUserData(final Map<String, Object> params)
	{
		SendUpdateUserDatas(params);
	}

	public void UpdateUserDataFromNetwork(JSONObject obj)
	{
		if(!obj.equals(JSONObject.NULL))
		{
			if(mUserData == null)
				mUserData = new UserData();

			mUserData.Set(obj);

			// Only unsynced changes are pushed to the band. Each successful band write reports
			// syncTime = updateTime to the server, so both writes may report it.
			if(mUserData.updateTime != mUserData.syncTime)
			{
				// 将个人信息同步到手环上
				if (LogicMgr.Get(LogicMine.class).IsBindHandring())
				{
					BTSetting.GetInstance().SendSetUserProfile(mUserData.userSex, mUserData.birthday, mUserData.height, mUserData.weight, new BlueToothBase.Callback() {
						@Override
						public void back(int i) {
							if (i == 0) {
								Map<String, Object> params = new HashMap<>();
								params.put("syncTime", mUserData.updateTime);
								SendUpdateUserDatas(params); // 发送到服务器
							}
						}
					});
					BTSetting.GetInstance().SendSetStepTarget(mUserData.stepNum, new BlueToothBase.Callback() { // 将计步目标同步到手环上
						@Override
						public void back(int i) {
							if (i == 0) {
								Map<String, Object> params = new HashMap<>();
								params.put("syncTime", mUserData.updateTime);
								SendUpdateUserDatas(params); // 发送到服务器
							}
						}
					});
				}
				else // 没有绑定手环，停止服务
				{
					Intent intent = new Intent();
					intent.setClass(mContext, BluetoothLeService.class);
					mContext.stopService(intent);
				}
			}

			// Saved locally whether or not the band sync ran or succeeded.
			SharedPreUtils.Save(mContext, SPNAME, UserData.class.getName(), mUserData.ToJsonString());

			final Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
			Iterator iterator = tmpListeners.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String)iterator.next();
				tmpListeners.get(key).UpdateUserInfo(0, "");
			}
		}
	}

	// 获得单位设置
	public final UnitSettingData GetUnitSetting()
	{
		return mUnitSetting;
	}

	// 设置单位设置
	public void SetUnitSetting(UnitSettingData val)
	{
		mUnitSetting = val;
		try
		{
			JSONObject object = new JSONObject();
			object.put("disUnit", mUnitSetting.disUnit);
			object.put("weightUnit", mUnitSetting.weightUnit);
			SharedPreUtils.Save(mContext, SPNAME, "UnitSetting", object.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// 获得所有标签
	public Map<Integer, TagData> getTags()
	{
		return mTags;
	}

	// 获取最大心跳值
	public int GetMaxHeartRate()
	{
		// Computed once and cached, so later changes to the birthday do not change it.
		if(mMaxHeartRate == 0)
		{
			// birthday is read as yyyyMMdd, so dividing by 10000 leaves the year. The value is 220
			// minus age: an age of 30 gives 190.
			int year = (int)(mUserData.birthday / 10000);
			int nowYear = Integer.parseInt(DateUtils.TimeToDate("yyyy", DateUtils.GetCurServerDate())); //获取年份
			mMaxHeartRate = 220 - (nowYear - year);
		}

		return mMaxHeartRate;
	}

	// 获取所有数据，此函数内不会调用sendGetAllData方法。
	public final ArrayList<Map<Long, AllData>> GetAllData()
	{
		return mAllData;
	}

	// 根据索引获取数据
	public final Map<Long, AllData> GetAllDataByPageIdx(int idx)
	{
		if(idx < 0)
			return null;

		Map<Long, AllData> ret = null;
		try
		{
			ret = mAllData.get(idx);
		}
		catch(IndexOutOfBoundsException e)
		{
			// 不存在，发送网络请求
			// 计算从哪个index开始
			idx = Math.min(idx, mAllData.size()); // 获取最大索引

			int start = 0;
			int tmpIdx = idx;
			for(; tmpIdx > 0;)
			{
				tmpIdx -= 1;
				start += mAllData.get(tmpIdx).size();
			}

			SendGetAllData(start, 50, String.valueOf(idx));
		}

		// Returns null whenever the page is missing and a request was sent, so callers must expect
		// null until the listener reports.
		return ret;
	}

	// 根据日期获取数据
	public final AllData GetAllDataByDate(final long date)
	{
		int sz = mAllData.size();
		Map<Long, AllData> tempMap = null;
		AllData dataT = null;
		int idx = 0;
		// Picks the last page whose newest day is not older than date, since only that page can
		// hold it.
		for(int i = 0; i < sz; i++)
		{
			tempMap = GetAllDataByPageIdx(i);

			if(!tempMap.isEmpty())
			{
				Iterator it = tempMap.values().iterator();
				dataT = (AllData)it.next();
				if(dataT.date < date)
					break;

				idx = i;
			}
		}

		Map<Long, AllData> ret = GetAllDataByPageIdx(idx);
		if(ret == null) // 地址越界，不在缓存中
		{
			return null;
		}

		Iterator it = ret.values().iterator();
		dataT = (AllData)it.next();

		if(ret.containsKey(date))
		{
			return ret.get(date);
		}
		else // 缓存中没有
		{
			// The page starts after date but does not hold it, so the day may be on the next page;
			// that page is requested and null returned for now.
			if(dataT.date > date) // 请求下一页
			{
				GetAllDataByPageIdx(idx + 1);
				return null;
			}
			else
			{
				return null;
			}
		}
	}

	// 获取最后一天的数据
	public final AllData GetLastdayAllData()
	{
		Map<Long, AllData> ret = GetAllDataByPageIdx(0);
		if(ret == null)
			return null;

		// An empty first page starts a reload from offset 0, but this call still returns null.
		if(ret.isEmpty())
			SendGetAllData(0, 50, String.valueOf(0));

		Iterator it = ret.values().iterator();
		if(it.hasNext())
		{
			AllData allData = (AllData)it.next();
			return allData;
		}

		return null;
	}

	// 获取已存储的后一天中数据
	public final AllData GetProxDayAllData(AllData prevData)
	{
		if(prevData == null)
			return GetLastdayAllData();

		int sz = mAllData.size();
		AllData dataT = null;
		int idx = 0;
		for(int i = 0; i < sz; i++)
		{
			Map<Long, AllData> tempMap1 = GetAllDataByPageIdx(i);
			if(!tempMap1.isEmpty())
			{
				Iterator it = tempMap1.values().iterator();
				dataT = (AllData)it.next();
				if(dataT.date < prevData.date)
					break;

				idx = i;
			}
		}

		Map<Long, AllData> ret = GetAllDataByPageIdx(idx);

		Iterator it = ret.values().iterator();
		while(it.hasNext())
		{
			dataT = (AllData)it.next();
			if(dataT.date == prevData.date)
			{
				if(it.hasNext())
				{
					return (AllData)it.next();
				}
				else
				{
					// prevData was the oldest day on its page, so the answer is the first day of
					// the following page. If that page is not cached yet, it is requested and null
					// is returned.
					ret = GetAllDataByPageIdx(idx + 1);
					if(ret == null)
						return null;

					it = ret.values().iterator();
					if(it.hasNext())
					{
						return (AllData)it.next();
					}

					// The following page exists but is empty, so more data is requested after the
					// last cached page.
					GetAllDataByPageIdx(sz);
					return null;
				}
			}
		}

		return null;
	}

	// 更新数据，会存储到本地，回调请注意逻辑
	public void UpdateAllData(final AllData data)
	{
		if(data == null)
			return;

		AllData lastdayData = GetLastdayAllData(); // 获取最后一天的数据
		Map<Long, AllData> ret = null;
		AllData dataT = null;
		int idx = 0;
		// With no newest day, the data goes into a new first page or into the empty first page.
		if(lastdayData == null)
		{
			if(mAllData.isEmpty())
			{
				ret = new TreeMap<>(mAllDataCom);
				ret.put(data.date, data);
				mAllData.add(ret);
			}
			else
			{
				ret = mAllData.get(0);
				ret.put(data.date, data);
			}
		}
		else
		{
			if(lastdayData.date >= data.date) // 小于缓存最后一天，放入缓存
			{
				int sz = mAllData.size();
				for(int i = 0; i < sz; i++)
				{
					Map<Long, AllData> tempMap = GetAllDataByPageIdx(i);
					if(!tempMap.isEmpty())
					{
						Iterator it = tempMap.values().iterator();
						dataT = (AllData)it.next();
						if(dataT.date < data.date)
							break;

						idx = i;
					}
				}

				// On the last page, a date that is already there is replaced. Any other date goes
				// into a new page appended at the end, not into that page.
				if(idx == sz - 1) // 是最后一页了
				{
					ret = GetAllDataByPageIdx(idx);
					if(ret.containsKey(data.date))
					{
						ret.put(data.date, data);
					}
					else
					{
						// 新建一页
						ret = new TreeMap<>(mAllDataCom);
						ret.put(data.date, data);
						mAllData.add(ret);
					}
				}
				else
				{
					ret = GetAllDataByPageIdx(idx);
					ret.put(data.date, data);
				}
			}
			else // 新数据，放入mAllData 第一个map的最前面
			{
				ret = GetAllDataByPageIdx(idx);
				ret.put(data.date, data);
			}
		}

		// The whole cache is written on every update, before listeners are told.
		SaveAllData();

		// Listeners are iterated over a copy, so a callback can add or remove listeners without a
		// ConcurrentModificationException.
		final Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
		Iterator iterator = tmpListeners.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			// idx is the page that received the data, and ret is that page.
			tmpListeners.get(key).GetAllDataRet(true, idx, ret);
		}
	}

	// 保存mAllData的数据
	private void SaveAllData()
	{
		// Keys become strings because JSON object keys must be strings. Page order is kept by the
		// array.
		ArrayList<Map<String, Map<String, Object>>> tmpAllDatas = new ArrayList<>();

		for (Map<Long, AllData> allDataMap : mAllData)
		{
			Map<String, Map<String, Object>> tmpAllData = new HashMap<>();
			for (Map.Entry<Long, AllData> enter : allDataMap.entrySet())
				tmpAllData.put(String.valueOf(enter.getKey()), enter.getValue().ToMap());

			tmpAllDatas.add(tmpAllData);
		}
		FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicMine.mAllData"), new JSONArray(tmpAllDatas).toString());
	}

	// 获得手环设置数据
	public HandRingSettingData GetHandRingSettingData()
	{
		return mHandRingSettingData;
	}

	// 同步手环数据
	public void SyncHandRingData()
	{
		// Throttles band syncs to one per 200 s (200 * 1000 ms). The timestamp is set before the
		// request, so a failed sync also waits out the full window.
		if(DateUtils.GetCurServerDate() - mLastSyncTime < 1000 * 200) // 距上次同步不足200秒
			return;

		mLastSyncTime = DateUtils.GetCurServerDate();

		BTSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
			@Override
			public void back(int i) {
				if (i == 0) // 同步成功
				{
					LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(true);
				}
			}
		});
	}

	// 设置蓝牙连接状态
	public void setDevLogin(boolean isLogin)
	{
		LogUtils.d(TAG, "setDevLogin:" + isLogin);

		mIsBTLogin = isLogin;

		if(isLogin)
		{
			// Only the first connect time is kept until a record is sent, so repeated logins do
			// not restart the duration.
			if(mLastDevConnectTime == 0)
				mLastDevConnectTime = DateUtils.GetCurServerDate();
		}
		else
		{
			// 取消通知
			final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService("notification");
			notificationManager.cancel(10000);

			// The record is sent before the sync-state flags are cleared.
			sendDevLoginTime();

			LogicMgr.Get(LogicState.class).SetIsSyncSportData(false);
			LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(false);
		}
	}

	// 发送手环连接记录
	public void sendDevLoginTime()
	{
		UserDeviceInfo devInfo = GetUserDeviceInfoByType(1);

		// With no type-1 device the time is not cleared, so the next record covers the whole span
		// since that first connect.
		if(mLastDevConnectTime != 0 && devInfo != null)
		{
			// 发送手环连接记录
			Map<String, Object> bzContent = new HashMap<>();

			// Milliseconds become seconds, with truncation: connected 90 500 ms ago gives timeLen
			// 90.
			long date = mLastDevConnectTime / 1000;
			long timeLen = (DateUtils.GetCurServerDate() - mLastDevConnectTime) / 1000;
			String devModel = String.format(Locale.getDefault(), "%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"),CrashHandler.getInstance().getInfo("MODEL"));
			String devOs = "android-" + Build.VERSION.RELEASE;

			bzContent.put("date", date);
			bzContent.put("timeLen", timeLen);
			bzContent.put("devModel", devModel);
			bzContent.put("devOs", devOs);
			bzContent.put("deviceId", devInfo.devId);
			bzContent.put("devBT", devInfo.devBT);

			NetMgr.Get(NetMine.class).SendHandringConnectRecord(bzContent, null, null);

			mLastDevConnectTime = 0;
		}
	}
}
