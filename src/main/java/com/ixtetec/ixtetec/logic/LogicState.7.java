package com.ixtetec.ixtetec.logic;

import android.os.Handler;
import android.os.Looper;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class LogicState extends LogicBase{

	//手环数据处理**********************begin
	//当前是否正在上传数据
	private boolean mIsUploadData = false;
	//手环数据：心率（本地数据）
	private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<Long, HeartRateData>(mDataComparator);
	private Map<Long, HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
	//手环数据：温度（本地数据）
	private Map<Long, TemperatureData> mTemperatureDataLocal = new TreeMap<Long, TemperatureData>(mDataComparator);
	private Map<Long, TemperatureDataBrief> mTemperatureDataBriefLocal = new TreeMap<Long, TemperatureDataBrief>(mDataComparator);
	//手环数据：步数（本地数据）
    private Map<Long, StepData> mStepData = new TreeMap<Long, StepData>(mDataComparator);
	private Map<Long, StepData> mStepDataLocal = new TreeMap<Long, StepData>(mDataComparator);
	private Map<Long, StepDataBrief> mStepDataBrief = new TreeMap<Long, StepDataBrief>(mDataComparator);
	private Map<Long, StepDataBrief> mStepDataBriefLocal = new TreeMap<Long, StepDataBrief>(mDataComparator);
	//手环数据：睡眠（本地数据）
	private Map<Long, SleepData> mSleepDataLocal = new TreeMap<Long, SleepData>(mDataComparator);
	private Map<Long, SleepDataBrief> mSleepDataBriefLocal = new TreeMap<Long, SleepDataBrief>(mDataComparator);
	//手环数据：事件
	private Map<Long, UserActionData> mActionDataLocal = new TreeMap<Long, UserActionData>(mDataComparator);
	//手环自由运动数据（本地数据）
	private Map<Long, HandringSportFreeData> mHandringSportFreeDataLocal = new TreeMap<Long, HandringSportFreeData>(mDataComparator);

	private Handler mHandle = new Handler(Looper.getMainLooper());
	// 手环活动或检测数据
	private Map<Long, HandringActionData> mHandringActionData = new TreeMap<Long, HandringActionData>();
	/**
	 * 上传有待上传的数据
	 */
	private void UploadStateData()
	{
		// Only one upload runs at a time: each branch below sends a single record, sets the flag
		// and returns, so later calls do nothing until the flag is cleared again.
		if(mIsUploadData)
		{
			return;
		}
		//上传步数
		while (!mStepDataBriefLocal.isEmpty()) {
			// Takes the first brief in the map's comparator order, so step days go out one per
			// call in that order.
			long id = mStepDataBriefLocal.keySet().iterator().next();
			StepDataBrief dataBrief = mStepDataBriefLocal.get(id);
			StepData data = mStepDataLocal.get(dataBrief.dataId);
			// A brief whose data record is gone cannot be uploaded, so both entries are dropped
			// and the next brief is tried.
			if (data == null) {
				mStepDataBriefLocal.remove(id);
				mStepDataLocal.remove(dataBrief.dataId);
				continue;
			}
			//多于一项数据或最后一项数据已结束时上传
			long curTime = DateUtils.GetCurServerDate();
			// Turns curTime into the offset from the start of the current day, the same base that
			// entry end times use.
			curTime -= DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", curTime));
			boolean bUpload = false;
			// A day is sent once any source holds more than one entry, or once its last entry has
			// already ended. A single entry that is still running waits.
			if (data.handRingDatas.size() > 1
					|| data.runSpiritDatas.size() > 1
					|| data.appDatas.size() > 1
					|| (data.handRingDatas.size() > 0 && data.handRingDatas.get(data.handRingDatas.size() - 1).end <= curTime)
					|| (data.runSpiritDatas.size() > 0 && data.runSpiritDatas.get(data.runSpiritDatas.size() - 1).end <= curTime)
					|| (data.appDatas.size() > 0 && data.appDatas.get(data.appDatas.size() - 1).end <= curTime)) {
				bUpload = true;
			}
			if (bUpload) {
				SendUpdateStep(data, dataBrief, dataBrief.date, String.valueOf(id));
				mIsUploadData = true;
				return;
			} else {
				// The day is not ready, so this brief and every step brief after it stay queued,
				// and later categories are still tried.
				break;
			}
		}
		mStepDataLocal.clear();
		//上传睡眠
		while(!mSleepDataBriefLocal.isEmpty())
		{
			long id = mSleepDataBriefLocal.keySet().iterator().next();
			SleepDataBrief dataBrief = mSleepDataBriefLocal.get(id);
			SleepData data = mSleepDataLocal.get(dataBrief.dataId);
			if(data != null)
			{
				SendUpdateSleep(data, dataBrief, dataBrief.date, String.valueOf(id));
				mIsUploadData = true;
				return;
			}
			else
			{
				mSleepDataBriefLocal.remove(id);
				mSleepDataLocal.remove(dataBrief.dataId);
			}
		}
		mSleepDataLocal.clear();
		//上传心率
		while (!mHeartRateDataBriefLocal.isEmpty()) {
			long id = mHeartRateDataBriefLocal.keySet().iterator().next();
			HeartRateDataBrief dataBrief = mHeartRateDataBriefLocal.get(id);
			HeartRateData data = mHeartRateDataLocal.get(dataBrief.dataId);
			if (data != null) {
				SendUpdateHeartRate(data, dataBrief, dataBrief.date, String.valueOf(id));
				mIsUploadData = true;
				return;
			}
			else
			{
				mHeartRateDataBriefLocal.remove(id);
				mHeartRateDataLocal.remove(dataBrief.dataId);
			}
		}
		mHeartRateDataLocal.clear();
		//上传温度
		while(!mTemperatureDataBriefLocal.isEmpty())
		{
			long id = mTemperatureDataBriefLocal.keySet().iterator().next();
			TemperatureDataBrief dataBrief = mTemperatureDataBriefLocal.get(id);
			TemperatureData data = mTemperatureDataLocal.get(dataBrief.dataId);
			if(data != null)
			{
				SendUpdateTemperature(data, dataBrief, String.valueOf(id));
				mIsUploadData = true;
				return;
			}
			else
			{
				mTemperatureDataBriefLocal.remove(id);
				mTemperatureDataLocal.remove(dataBrief.dataId);
			}
		}
		mTemperatureDataLocal.clear();
		//上传事件
		for(UserActionData d: mActionDataLocal.values())
		{
			if(d != null)
			{
				SendUpdateAction(d, d.date, String.valueOf(d.dataId));
				mIsUploadData = true;
				return;
			}
		}

		// 上传手环的活动或检测数据
		for(HandringActionData d: mHandringActionData.values()) {
			if (d!= null) {
				SendUpdateHandringAction(d);
				mIsUploadData = true;
				return;
			}
		}

		// 上传手环自由运动数据
		if(!mHandringSportFreeDataLocal.isEmpty())
		{
			Map.Entry<Long, HandringSportFreeData> entry = mHandringSportFreeDataLocal.entrySet().iterator().next();
			Long id = entry.getKey();
			HandringSportFreeData datas = entry.getValue();
			// datas.date is in seconds, so it is scaled to milliseconds before formatting.
			String curDate = DateUtils.TimeToDate("yyyy-MM-dd", datas.date * 1000L);
			long time = DateUtils.DateToTime("yyyy-MM-dd", curDate);
			// Seconds since that day's midnight, e.g. a record at 08:30 gives 30600.
			int timePass = (int)(datas.date - time/1000L);
			HandringSportFreeDataBrief dataBrief = new HandringSportFreeDataBrief();
			dataBrief.time = timePass;
			this.SendUpdateHandringSportFree(datas, dataBrief, curDate, id.toString());
			mIsUploadData = true;
			return;
		}
		// Reached only when no category had anything to send.
		mIsUploadData = false;
	}

	/**
	 * 手环、软件数据或月运动数据
	 * @param content
	 * @param dataFrom
	 * @param isSync
	 */
	@SuppressWarnings("unchecked")
	public void parseSportDataRet(Map<String, Object> content,
								  int dataFrom, boolean isSync, boolean isUserSync) {
		//1.获取基本信息
		ArrayList<Map<String, Object>> Datas = (ArrayList<Map<String, Object>>) content.get("Datas");
		// With no entries nothing is parsed and nothing is posted to the main thread.
		if(Datas == null || Datas.isEmpty())
		{
			return;
		}
		Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");
		// Year counts from 2000 and Month is 1-based, hence the +2000 and -1 below.
		int year = (Integer)dateMap.get("Year");
		int mon = (Integer)dateMap.get("Month");
		int day = (Integer)dateMap.get("Day");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year + 2000);
		calendar.set(Calendar.MONTH, mon - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// The calendar still carries the current time of day, so the round trip through
		// "yyyy-MM-dd" cuts it back to midnight.
		long time = calendar.getTimeInMillis();
		String date = DateUtils.TimeToDate("yyyy-MM-dd",time);
		time = DateUtils.DateToTime("yyyy-MM-dd", date);

		//2.解析数据
		long lastDateTime = 0;
		StepDataBrief dataBrief0 = null;
		ArrayList<StepDataBrief> dataBriefs = new ArrayList<StepDataBrief>();
		StepData data0 = null;
		ArrayList<StepData> datas = new ArrayList<StepData>();
		for(Map<String, Object> i : Datas)
		{
			//2.1获取时间
			int idx =(Integer)i.get("Offset");
			// Offset indexes 15-minute slots from the base day's midnight, e.g. Offset 5 gives
			// 4500 s. Offsets of a day's worth of slots or more fall on later days.
			int startTime = idx*15*60;
			long startDateTime = time + startTime*1000;
			String startDate =DateUtils.TimeToDate("yyyy-MM-dd", startDateTime);
			startDateTime = DateUtils.DateToTime("yyyy-MM-dd", startDate);
			// Each calendar day gets its own brief and data pair. The finished pair is queued
			// before a new one starts, so both lists stay index-aligned.
			if(startDateTime != lastDateTime || lastDateTime == 0)
			{
				if(dataBrief0 != null)
				{
					dataBriefs.add(dataBrief0);
				}
				if(data0 != null)
				{
					datas.add(data0);
				}
				lastDateTime = startDateTime;
				date = DateUtils.TimeToDate("yyyy-MM-dd", lastDateTime);
				dataBrief0 = new StepDataBrief();
				dataBrief0.date = date;
				data0 = new StepData();
			}
			// Rebases the slot onto its own day's midnight, e.g. Offset 100 gives 90000 s, and
			// 90000 - 86400 leaves 3600 on the next day.
			startTime -= (lastDateTime - time)/1000;
			int endTime =  startTime + 15*60;
			//解析数据
			int dataRunMode = (Integer)i.get("Mode");
			int activeTime = (Integer)i.get("ActiveTime");
			// ActiveTime arrives in minutes and is stored in seconds.
			activeTime *=60;
			int cal = (Integer)i.get("Calory");
			int stepNum = (Integer)i.get("Step");
			int walkLen = (Integer)i.get("Distance");
			walkLen /= 2;
			int floor = 0;
			boolean bRet = false;
			// dataFrom 2 feeds runSpirit data, 1 hand ring data and 0 app data. Any other value
			// adds nothing, so bRet stays false.
			if(dataFrom == 2)
			{
				bRet = data0.addRunSpiritData(dataRunMode, startTime, endTime, cal, stepNum, walkLen, floor, activeTime);
			}
			else if(dataFrom == 1)
			{
				bRet = data0.addHandRingData(dataRunMode, startTime, endTime, cal, stepNum, walkLen, floor, activeTime);
			}
			else if(dataFrom == 0)
			{
				bRet = data0.addAppData(dataRunMode, startTime, endTime, cal, stepNum, walkLen, floor, activeTime);
			}
			// merge runs after every add, whether or not the add succeeded.
			data0.merge();
			if(bRet)
			{
				if(dataFrom == 2)
				{
					dataBrief0.recalculateData(dataFrom, data0.runSpiritDatas);
				}
				else if(dataFrom == 1)
				{
					dataBrief0.recalculateData(dataFrom, data0.handRingDatas);
				}
				else
				{
					// Reached for dataFrom 0 only in practice, since any other value leaves bRet
					// false.
					dataBrief0.recalculateData(dataFrom, data0.appDatas);
				}
			}
		}
		if(dataBrief0 != null)
		{
			dataBriefs.add(dataBrief0);
		}
		if(data0 != null)
		{
			datas.add(data0);
		}
		if(dataBriefs.isEmpty() && datas.isEmpty())
		{
			return;
		}
		//3.放到主线程去合并数据
		final ArrayList<StepDataBrief> dataBriefs1 = dataBriefs;
		final ArrayList<StepData> datas1 = datas;
		// The shared step maps and AllData are only changed inside this runnable, which runs on
		// the main looper.
		mHandle.post(new Runnable() {

			@Override
			public void run() {
				AllData allDataReturn = null;
				String curDate = "";
				StepDataBrief dataBriefServer = null;
				StepData dataServer = null;
				StepDataBrief dataBriefLocal = null;
				StepData dataLocal = null;
				for(int i = 0; i < dataBriefs1.size(); i++)
				{
					StepDataBrief dataBriefBT = dataBriefs1.get(i);
					// datas1 and dataBriefs1 are parallel: the same index always holds the same
					// day.
					StepData dataBT = datas1.get(i);
					if(!curDate.equals(dataBriefBT.date))
					{
						// The previous day's AllData is saved before switching to the next day.
						if(allDataReturn != null)
						{
							LogicMgr.Get(LogicMine.class).UpdateAllData(allDataReturn);
						}
						dataServer = null;
						dataBriefLocal = null;
						dataLocal = null;
						dataBriefServer = null;
						curDate = dataBriefBT.date;
						long time = DateUtils.DateToTime("yyyy-MM-dd", curDate);
						allDataReturn = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time);
						if(allDataReturn == null)
						{
							allDataReturn = new AllData();
							allDataReturn.date = time;
						}
						//获取从服务器上下来的StepData信息
						if(allDataReturn.stepData >= 0)		//stepData小于0说明从服务器上下来就没有步数信息
						{
							dataBriefServer = mStepDataBrief.get(allDataReturn.stepData);
							// A dataId of -1 marks a brief with no detailed data record.
							if(dataBriefServer != null && dataBriefServer.dataId != -1)
							{
								dataServer = mStepData.get(dataBriefServer.dataId);
								//此处不应该为null
							}
						}
						//获取最终合并后的本地StepData信息
						for(StepDataBrief i1 : mStepDataBriefLocal.values())
						{
							if(i1.date.equals(curDate))
							{
								dataBriefLocal = i1;
								if(dataBriefLocal.dataId != -1)
								{
									dataLocal = mStepDataLocal.get(dataBriefLocal.dataId);
								}
								break;
							}
						}
						if(dataBriefLocal == null)
						{
							// A new local key is -2 when the map is empty, otherwise the last key
							// in comparator order minus 1, e.g. last key -5 gives -6.
							int size = mStepDataBriefLocal.size();
							long id = 0;
							if(mStepDataBriefLocal.isEmpty())
							{
								id = -2L;
							}
							else
							{
								id = mStepDataBriefLocal.keySet().toArray(new Long[size])[size - 1] - 1;
							}
							// Only the exact -1 marker is replaced; an existing server or local id
							// is kept.
							if(allDataReturn.stepData == -1L)
							{
								allDataReturn.stepData = id;
							}
							dataBriefLocal = dataBriefBT;
							// The incoming brief is stored directly as the local one. Time length
							// adds the server's value, while the other totals take the server's
							// values.
							if(dataBriefServer!= null)		//与服务器数据合并
							{
								if(dataFrom == 0)
								{
									dataBriefLocal.appTimeLen += dataBriefServer.appTimeLen;
									dataBriefLocal.appBurning = dataBriefServer.appBurning;
									dataBriefLocal.appFloor = dataBriefServer.appFloor;
									dataBriefLocal.appWalkLen = dataBriefServer.appWalkLen;
									dataBriefLocal.appStepNum = dataBriefServer.appStepNum;
								}
								else if(dataFrom == 1)
								{
									dataBriefLocal.handRingTimeLen += dataBriefServer.handRingTimeLen;
									dataBriefLocal.handRingBurning = dataBriefServer.handRingBurning;
									dataBriefLocal.handRingFloor = dataBriefServer.handRingFloor;
									dataBriefLocal.handRingWalkLen = dataBriefServer.handRingWalkLen;
									dataBriefLocal.handRingStepNum = dataBriefServer.handRingStepNum;
								}
								else if(dataFrom == 2)
								{
									dataBriefLocal.runSpiritTimeLen += dataBriefServer.runSpiritTimeLen;
									dataBriefLocal.runSpiritBurning = dataBriefServer.runSpiritBurning;
									dataBriefLocal.runSpiritFloor = dataBriefServer.runSpiritFloor;
									dataBriefLocal.runSpiritWalkLen = dataBriefServer.runSpiritWalkLen;
									dataBriefLocal.runSpiritStepNum = dataBriefServer.runSpiritStepNum;
								}
							}
							mStepDataBriefLocal.put(id, dataBriefLocal);
						}
						else
						{
							//更新briefData
							if(dataFrom == 0)
							{
								dataBriefLocal.appTimeLen += dataBriefBT.appTimeLen;
								dataBriefLocal.appBurning = dataBriefBT.appBurning;
								dataBriefLocal.appFloor = dataBriefBT.appFloor;
								dataBriefLocal.appWalkLen = dataBriefBT.appWalkLen;
								dataBriefLocal.appStepNum = dataBriefBT.appStepNum;
							}
							else if(dataFrom == 1)
							{
								dataBriefLocal.handRingTimeLen += dataBriefBT.handRingTimeLen;
								dataBriefLocal.handRingBurning = dataBriefBT.handRingBurning;
								dataBriefLocal.handRingFloor = dataBriefBT.handRingFloor;
								dataBriefLocal.handRingWalkLen = dataBriefBT.handRingWalkLen;
								dataBriefLocal.handRingStepNum = dataBriefBT.handRingStepNum;
							}
							else if(dataFrom == 2)
							{
								dataBriefLocal.runSpiritTimeLen += dataBriefBT.runSpiritTimeLen;
								dataBriefLocal.runSpiritBurning = dataBriefBT.runSpiritBurning;
								dataBriefLocal.runSpiritFloor = dataBriefBT.runSpiritFloor;
								dataBriefLocal.runSpiritWalkLen = dataBriefBT.runSpiritWalkLen;
								dataBriefLocal.runSpiritStepNum = dataBriefBT.runSpiritStepNum;
							}
						}
						//更新Data
						if(dataBT != null)
						{
							if(dataLocal == null)
							{
								int size = mStepDataLocal.size();
								long id = 0;
								if(mStepDataLocal.isEmpty())
								{
									id = -2L;
								}
								else
								{
									id = mStepDataLocal.keySet().toArray(new Long[size])[size - 1] - 1;
								}
								// The incoming record is stored as is and linked to the brief
								// through dataId, using the same key scheme as briefs.
								dataLocal = dataBT;
								dataBriefLocal.dataId = id;
								mStepDataLocal.put(id, dataLocal);
							}
							else
							{
								//将dataBT合并到dataLocal
								if(dataFrom == 2)
								{
									dataLocal.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataLocal.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataLocal.appDatas.addAll(dataBT.appDatas);
								}
							}
							// The server copy gets the same entries appended so it matches what is
							// held locally.
							if(dataServer != null)
							{
								if(dataFrom == 2)
								{
									dataServer.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataServer.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataServer.appDatas.addAll(dataBT.appDatas);
								}
							}
						}
					}
					else
					{
						// A same-date entry only adds detail entries; the brief totals are left
						// unchanged.
						if(dataBT != null)
						{
							if(dataLocal != null)
							{
								if(dataFrom == 2)
								{
									dataLocal.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataLocal.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataLocal.appDatas.addAll(dataBT.appDatas);
								}
							}
							//将dataBT合并到dataServer
							if(dataServer != null)
							{
								if(dataFrom == 2)
								{
									dataServer.runSpiritDatas.addAll(dataBT.runSpiritDatas);
								}
								else if(dataFrom == 1)
								{
									dataServer.handRingDatas.addAll(dataBT.handRingDatas);
								}
								else if(dataFrom == 0)
								{
									dataServer.appDatas.addAll(dataBT.appDatas);
								}
							}
						}
					}
				}
				if(allDataReturn != null)
				{
					LogicMgr.Get(LogicMine.class).UpdateAllData(allDataReturn);
				}
				// Both local maps are saved once, after all days are merged.
				SaveStepDataLocal();
				SaveStepDataBriefLocal();
			}
		});
	}



    public void parseSleepDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {}

    public void parseSleepSettingRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {}
}
