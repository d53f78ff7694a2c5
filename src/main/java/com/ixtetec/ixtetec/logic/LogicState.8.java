package com.ixtetec.ixtetec.logic;

import android.os.Handler;
import android.os.Looper;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds per-day heart rate and temperature summaries and details. The Local maps receive the
 * negative ids assigned here.
 */
public class LogicState extends LogicBase {

    private Map<Long, HeartRateData> mHeartRateData = new TreeMap<Long, HeartRateData>(mDataComparator);
	private Map<Long, HeartRateData> mHeartRateDataLocal = new TreeMap<Long, HeartRateData>(mDataComparator);
	private Map<Long, HeartRateDataBrief> mHeartRateDataBrief = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);
	private Map<Long, HeartRateDataBrief> mHeartRateDataBriefLocal = new TreeMap<Long, HeartRateDataBrief>(mDataComparator);

	private Map<Long, TemperatureData> mTemperatureData = new TreeMap<Long, TemperatureData>(mDataComparator);
	private Map<Long, TemperatureData> mTemperatureDataLocal = new TreeMap<Long, TemperatureData>(mDataComparator);
	private Map<Long, TemperatureDataBrief> mTemperatureDataBrief = new TreeMap<Long, TemperatureDataBrief>(mDataComparator);
	private Map<Long, TemperatureDataBrief> mTemperatureDataBriefLocal = new TreeMap<Long, TemperatureDataBrief>(mDataComparator);

	private Handler mHandle = new Handler(Looper.getMainLooper());

    public void parseHeartRateDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {
		// Each Datas entry holds Integer "Offset" and "HeartRate". Null or empty input returns
		// before anything is posted.
		ArrayList<Map<String, Object>> Datas = (ArrayList<Map<String, Object>>) content.get("Datas");
		if(Datas == null || Datas.isEmpty())
			return;

		Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");

		int year = (Integer) dateMap.get("Year");
		int mon = (Integer) dateMap.get("Month");
		int day = (Integer) dateMap.get("Day");

		Calendar calendar = Calendar.getInstance();
		// Year is counted from 2000, and Month is 1-based while Calendar months are 0-based. For
		// example, Year 23 and Month 1 become 2023 and Calendar.JANUARY.
		calendar.set(Calendar.YEAR, year+2000);
		calendar.set(Calendar.MONTH, mon-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		// getInstance keeps the current clock time and only the date fields are set, so the value
		// is trimmed to midnight next.
		long time = calendar.getTimeInMillis();

		//统一到整日时间点
		String date = DateUtils.TimeToDate("yyyy-MM-dd", time);

		time = DateUtils.DateToTime("yyyy-MM-dd", date);
		long timeDay = 0;
		HeartRateDataBrief dataBrief = null;
		HeartRateData data = null;

		final ArrayList<HeartRateDataBrief> dataBriefs = new ArrayList<HeartRateDataBrief>();
		final ArrayList<HeartRateData> datas = new ArrayList<HeartRateData>();

		for (Map<String, Object> map : Datas) {

			// Offset counts 6-minute steps, so Offset 250 gives 90000 s. That is past one day, so
			// the sample falls on the next date.
			int offsetSec = ((Integer) map.get("Offset")) * 6 * 60;

			long tmpDay = DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", time + (offsetSec * 1000)));
			if (tmpDay != timeDay || timeDay == 0) {
				timeDay = tmpDay;
				date = DateUtils.TimeToDate("yyyy-MM-dd", timeDay);

				if(dataBrief != null) dataBriefs.add(dataBrief);
				if(data != null) datas.add(data);

				dataBrief = new HeartRateDataBrief();
				dataBrief.date = date;
				data = new HeartRateData();
			}

			// This rebases the offset onto the midnight of the sample's own day. For a 24-hour
			// day, 90000 - 86400 = 3600 s into the next day.
			offsetSec -= (timeDay - time) / 1000;

			int heartRate = (Integer) map.get("HeartRate");

			data.AddData(0, offsetSec, heartRate);
			dataBrief.maxRate = Math.max(dataBrief.maxRate, heartRate);
		}

		if(dataBrief != null) dataBriefs.add(dataBrief);
		if(data != null) datas.add(data);

		if(dataBriefs.isEmpty() && datas.isEmpty()) return;

		// Merging into the maps and LogicMine runs on the main looper. The lists are final so the
		// Runnable can capture them.
		mHandle.post(new Runnable() {
			@Override
			public void run() {

				String date = "";
				HeartRateDataBrief dataBrief = null;
				HeartRateData data = null;
				HeartRateData netData = null;
				AllData allData = null;

				// dataBriefs and datas are built together and are index-aligned, one pair per day.
				for (int i = 0; i < dataBriefs.size(); i++) {
					HeartRateDataBrief dataBriefBT = dataBriefs.get(i);
					HeartRateData dataBt = datas.get(i);

					// date starts empty, so the first entry always opens a day. Consecutive
					// entries with the same date fall into the else branch and only merge.
					if (!date.equals(dataBriefBT.date)) {

						// The previous day's AllData is written before its variables are reset for
						// the next date.
						if (allData != null) {
							//更新数据
							LogicMine logicMine = LogicMgr.Get(LogicMine.class);
							logicMine.UpdateAllData(allData);
						}

						//新的一天重置
						dataBrief = null;
						data = null; //本地缓存

						netData = null;//外部接收缓存

						date = dataBriefBT.date;
						long time = DateUtils.DateToTime("yyyy-MM-dd", date);
						LogicMine logicMine = LogicMgr.Get(LogicMine.class);
						allData = logicMine.GetAllDataByDate(time);

						if (allData == null) {
							allData = new AllData();
							allData.date = time;
						}

						// An id of 0 or more refers to the non-Local maps. The day's existing
						// record there also gets the new samples appended below.
						if (allData.heartData >= 0) {

							HeartRateDataBrief netDataBrief = mHeartRateDataBrief.get(allData.heartData);
							if(netDataBrief != null && netDataBrief.dataId != -1) {
								netData = mHeartRateData.get(netDataBrief.dataId);
							}
						}

						//寻找当前本地摘要数据
						for (HeartRateDataBrief dataBrief1 : mHeartRateDataBriefLocal.values()) {
							if (!dataBrief1.date.equals(date)) continue;

							dataBrief = dataBrief1;

							//查找细节
							if(dataBrief.dataId != -1)
								data = mHeartRateDataLocal.get(dataBrief.dataId);

							break;
						}

						if (dataBrief == null) {
							//当前记录不存在则插入
							dataBrief = dataBriefBT;

							int size = mHeartRateDataBriefLocal.size();
							// The first local id is -2. Later ids are the last key in
							// mDataComparator order minus 1. That keeps them apart from -1, which
							// means "none", and from the ids of 0 or more that are looked up in
							// the non-Local maps.
							long id = mHeartRateDataBriefLocal.isEmpty() ? -2 : mHeartRateDataBriefLocal.keySet().toArray(new Long[size])[size - 1] - 1;

							// The day slot is filled only when it is empty. An id already set is
							// left alone.
							if (allData.heartData == -1) {
								allData.heartData = id;
							}

							dataBrief.date = date;
							mHeartRateDataBriefLocal.put(id, dataBrief);
						} else {
							//更新浅显数据
							dataBrief.maxRate = Math.max(dataBrief.maxRate, dataBriefBT.maxRate);
						}

						//处理详细数据
						if (dataBt != null) {

							if (data == null) {
								data = dataBt;
								int size = mHeartRateDataLocal.size();
								long id = mHeartRateDataLocal.isEmpty() ? -2 : mHeartRateDataLocal.keySet().toArray(new Long[size])[size - 1] - 1;
								dataBrief.dataId = id;
								mHeartRateDataLocal.put(id, data);
							} else {
								data.GetDatas().addAll(dataBt.GetDatas());
							}

							// The non-Local record for the same day gets the same samples, so both
							// copies show the new readings.
							if(netData != null) {
								netData.GetDatas().addAll(dataBt.GetDatas());
							}
						}
					} else {
						//更新浅显数据
						if (dataBrief != null && dataBriefBT != null)
							dataBrief.maxRate = Math.max(dataBrief.maxRate, dataBriefBT.maxRate);

						if (data != null && dataBt != null)
							data.GetDatas().addAll(dataBt.GetDatas());

						if(netData != null && dataBt != null)
							netData.GetDatas().addAll(dataBt.GetDatas());
					}
				}

				if (allData != null) {
					LogicMine logicMine = LogicMgr.Get(LogicMine.class);
					logicMine.UpdateAllData(allData);
				}

				SaveHeartRateDataLocal();
				SaveHeartRateDataBriefLocal();
			}
		});
    }

    public void parseTemperatureDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync) {
		final List<Integer> datas = CollectionUtil.castList(content.get("Datas"), Integer.class);

		if(datas == null || datas.isEmpty())
			return;

		Map<String, Object> dateMap = CollectionUtil.castHashMap(content.get("Date"), String.class, Object.class);

		int year = (Integer) dateMap.get("Year");
		int month = (Integer) dateMap.get("Month");
		int day = (Integer) dateMap.get("Day");

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year+2000);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		long sendDataTime = calendar.getTimeInMillis();
		String dateFormat = "yyyy-MM-dd";
		String sendDataDate = DateUtils.TimeToDate(dateFormat, sendDataTime);
		sendDataTime = DateUtils.DateToTime(dateFormat, sendDataDate);

		int startOffset = (Integer) content.get("StartOffset");
		int timeDur = (Integer) content.get("TimeDur");
		int count = (Integer) content.get("Count");

		long tempDayTime = 0;
		int lastTimeOffset = 0;
		float lastTemperature = 0.0f;
		float maxTemperature = 0.0f;
		float minTemperature = 0.0f;
		TemperatureDataBrief temperatureDataBrief = null;
		TemperatureData temperatureData = null;

		final List<TemperatureDataBrief> temperatureDataBriefList = new ArrayList<>();
		final List<TemperatureData> temperatureDataList = new ArrayList<>();

		for (int i = 0; i < datas.size(); i++) {

			// The stored value is the raw value plus 300. For example, a raw 65 is stored as 365.
			float temperature = datas.get(i) + 300.0f;

			// StartOffset and TimeDur are in minutes. For example, StartOffset 30, TimeDur 10 and
			// i = 3 give 60 min, which is 3600 s.
			int timeOffsetSec = (timeDur * i + startOffset) * 60;

			long currentDayTime = DateUtils.DateToTime(dateFormat, DateUtils.TimeToDate(dateFormat, sendDataTime + (timeOffsetSec * 1000)));
			int oneDaySec = 86400;
			// This is the seconds into the sample's own day, assuming 24-hour days. For example,
			// 90000 % 86400 = 3600.
			int currentTimeOffset = timeOffsetSec % oneDaySec;

			// Min, max and last are reset for each day, so a brief only ever reflects samples from
			// its own date.
			if (tempDayTime != currentDayTime || tempDayTime == 0) {
				lastTimeOffset = 0;
				tempDayTime = currentDayTime;

				if (temperatureDataBrief != null) temperatureDataBriefList.add(temperatureDataBrief);
				if (temperatureData != null) temperatureDataList.add(temperatureData);

				temperatureDataBrief = new TemperatureDataBrief();
				temperatureData = new TemperatureData();

				temperatureDataBrief.date = DateUtils.TimeToDate(dateFormat, currentDayTime);

				maxTemperature = temperature;
				minTemperature = temperature;
				lastTemperature = temperature;

			}

			// The last temperature is the sample with the largest offset in the day. It starts as
			// the day's first sample, because lastTimeOffset is reset to 0.
			if (currentTimeOffset > lastTimeOffset) {
				lastTimeOffset = currentTimeOffset;
				lastTemperature = temperature;
			}

			maxTemperature = Math.max(temperature, maxTemperature);
			minTemperature = Math.min(temperature, minTemperature);

			temperatureDataBrief.maxTemperature = maxTemperature;
			temperatureDataBrief.minTemperature = minTemperature;
			temperatureDataBrief.lastTemperature = lastTemperature;
			temperatureDataBrief.lastTimeOffset = lastTimeOffset;

			temperatureData.addData(currentTimeOffset, temperature);
		}

		if (temperatureDataBrief != null) temperatureDataBriefList.add(temperatureDataBrief);
		if (temperatureData != null) temperatureDataList.add(temperatureData);

		mHandle.post(new Runnable() {
			@Override
			public void run() {

				String date = "";
				TemperatureDataBrief dataBriefLocal = null;
				TemperatureData dataLocal = null;
				TemperatureData dataNet = null;
				AllData allData = null;

				for (int i = 0; i < temperatureDataBriefList.size(); i++) {
					TemperatureDataBrief dataBriefBT = temperatureDataBriefList.get(i);
					TemperatureData dataBT = temperatureDataList.get(i);

					if (!date.equals(dataBriefBT.date)) {

						if (allData != null) {
							//更新数据
							LogicMine logicMine = LogicMgr.Get(LogicMine.class);
							logicMine.UpdateAllData(allData);
						}

						dataBriefLocal = null;
						dataLocal = null;
						dataNet = null;

						date = dataBriefBT.date;
						long time = DateUtils.DateToTime("yyyy-MM-dd", date);
						LogicMine logicMine = LogicMgr.Get(LogicMine.class);
						allData = logicMine.GetAllDataByDate(time);

						if (allData == null) {
							allData = new AllData();
							allData.date = time;
						}

						if (allData.temperatureData >= 0) {

							TemperatureDataBrief dataBriefNet = mTemperatureDataBrief.get(allData.temperatureData);
							if(dataBriefNet != null && dataBriefNet.dataId != -1) {
								dataNet = mTemperatureData.get(dataBriefNet.dataId);
							}
						}

						for (TemperatureDataBrief db : mTemperatureDataBriefLocal.values()) {
							if (!db.date.equals(date)) continue;

							dataBriefLocal = db;

							if (dataBriefLocal.dataId != -1) {
								dataLocal = mTemperatureDataLocal.get(dataBriefLocal.dataId);
							}

							break;
						}

						if (dataBriefLocal == null) {
							//当前记录不存在则插入
							dataBriefLocal = dataBriefBT;

							int size = mTemperatureDataBriefLocal.size();
							long id = mTemperatureDataBriefLocal.isEmpty() ? -2 : mTemperatureDataBriefLocal.keySet().toArray(new Long[size])[size - 1] - 1;

							if (allData.temperatureData == -1) {
								allData.temperatureData = id;
							}

							dataBriefLocal.date = date;
							mTemperatureDataBriefLocal.put(id, dataBriefLocal);
						} else {
							//更新浅显数据
							dataBriefLocal.maxTemperature = Math.max(dataBriefLocal.maxTemperature, dataBriefBT.maxTemperature);
							dataBriefLocal.minTemperature = Math.min(dataBriefLocal.minTemperature, dataBriefBT.minTemperature);
							dataBriefLocal.lastTemperature = dataBriefBT.lastTemperature;
							dataBriefLocal.lastTimeOffset = dataBriefBT.lastTimeOffset;
						}

						//处理详细数据
						if (dataBT != null) {
							if (dataLocal == null) {
								dataLocal = dataBT;
								int size = mTemperatureDataLocal.size();
								long id = mTemperatureDataLocal.isEmpty() ? -2 : mTemperatureDataLocal.keySet().toArray(new Long[size])[size - 1] - 1;
								dataBriefLocal.dataId = id;
								mTemperatureDataLocal.put(id, dataLocal);
							} else if (dataLocal.dataId == dataBT.dataId) {
								dataLocal.getDatas().addAll(dataBT.getDatas());
							}

							if (dataNet != null) {
								dataNet.getDatas().addAll(dataBT.getDatas());
							}
						}
					} else {
						//更新浅显数据
						if (dataBriefLocal != null) {
							dataBriefLocal.maxTemperature = Math.max(dataBriefLocal.maxTemperature, dataBriefBT.maxTemperature);
							dataBriefLocal.minTemperature = Math.min(dataBriefLocal.minTemperature, dataBriefBT.minTemperature);
							dataBriefLocal.lastTemperature = dataBriefBT.lastTemperature;
							dataBriefLocal.lastTimeOffset = dataBriefBT.lastTimeOffset;
						}

						if (dataLocal != null && dataBT != null)
							dataLocal.getDatas().addAll(dataBT.getDatas());

						if (dataNet != null && dataBT != null)
							dataNet.getDatas().addAll(dataBT.getDatas());
					}
				}

				if (allData != null) {
					LogicMine logicMine = LogicMgr.Get(LogicMine.class);
					logicMine.UpdateAllData(allData);
				}

				saveTemperatureDataLocal();
				saveTemperatureDataBriefLocal();
			}
		});
    }

    public void parseActionDataRet(Map<String, Object> content, boolean isSync, boolean isUserSync, ArrayList<UserActionData> dataBts, ArrayList<HandringActionData> handringDataBts) {
		ArrayList<Integer> datas = (ArrayList<Integer>) content.get("Datas");
		if(datas == null || datas.isEmpty())
			return;

		int countA = (Integer) content.get("CountA");
		int countB = (Integer) content.get("CountB");
		Map<String, Object> dateMap = (Map<String, Object>) content.get("Date");

		int year = (Integer) dateMap.get("Year");
		int mon = (Integer) dateMap.get("Month");
		int day = (Integer) dateMap.get("Day");
		int hour = (Integer) dateMap.get("Hour");
		int min = (Integer) dateMap.get("Min");
		int sec = (Integer) dateMap.get("Sec");

		// Action values are summed into 900-second buckets.
		final int T_900 = 0x384;//900

		ArrayList<UserActionData.Data> actionDatas = new ArrayList<>();
		int idx = 0;
		int beginTime = hour*3600 + min*60 + sec;
		int offset = beginTime / T_900;
		int actionSum = 0;
		int aIdx = 0;
		int i = 0;
		int dataOffset = 0;
		// Each Datas element packs two 4-bit values, so countA+countB values need half that many
		// elements, rounded up. For example, countA 5 and countB 2 give (5+2+1)/2 = 4 elements.
		int size = Math.min((countA+countB+1) / 2, datas.size());
		while(i<size)
		{
			int data = datas.get(i);

			// The low nibble is read first. i only advances after the high nibble of the same
			// element.
			int datah = ((data & 0xFF) >> 4);
			int datal = (data & 0xF);

			int dataA;
			if(dataOffset == 0) {
				dataA = datal;
				dataOffset = 1;
			} else  {
				dataA = datah;
				dataOffset = 0;
				i ++;
			}

			idx ++;
			aIdx ++;
			actionSum += dataA;

			//更新位置
			if((beginTime + idx*15)  / T_900 != offset)
			{
				UserActionData.Data actionData = new UserActionData.Data();
				actionData.action = actionSum;
				actionData.time = offset * T_900;
				actionDatas.add(actionData);

				beginTime += idx * 15;
				offset = beginTime / T_900;//更新当前时间点信息

				idx = 0;
				actionSum = 0;
			}

			//A数据到此结束
			if(aIdx >= countA)
				break;

			//非零动作值后跳过一个半字节
			if (dataA != 0) {
				if (dataOffset == 0) {
					dataOffset = 1;
				} else {
					dataOffset = 0;
					i++;
				}
			}
		}

		// A partly filled last bucket is still emitted at its bucket start.
		if(idx > 0)
		{
			UserActionData.Data actionData = new UserActionData.Data();
			actionData.action = actionSum;
			actionData.time = offset * T_900;
			actionDatas.add(actionData);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year+2000);
		calendar.set(Calendar.MONTH, mon-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		String date = DateUtils.TimeToDate("yyyy-MM-dd", calendar.getTimeInMillis());
		long time = DateUtils.DateToTime("yyyy-MM-dd", date);
		UserActionData data = null;
		HandringActionData handringDataBt = null;
        // The caller's lists are changed in place, reusing the record for the same date when one
        // exists.
        for (UserActionData dataBt : dataBts) {
            if (dataBt.date.equals(date)) {
                data = dataBt;
                break;
            }
        }

        if (data == null) {
            data = new UserActionData();
            data.date = date;
            dataBts.add(data);
        }

        for(HandringActionData handringActionData : handringDataBts) {
            // Handring records are matched by the day's midnight in seconds, not milliseconds.
            if (handringActionData.actionDate == time/1000) {
                handringDataBt = handringActionData;
                break;
            }
        }

        if(handringDataBt == null) {
            handringDataBt = new HandringActionData();
            handringDataBt.actionDate = time / 1000;
            handringDataBts.add(handringDataBt);
        }

        for(int j=0; j<actionDatas.size(); j++)
        {
            UserActionData.Data tmpData = actionDatas.get(j);
            data.AddData(tmpData.time, tmpData.action);
        }

		HandringActionData.Data handringItemData = new HandringActionData.Data();
		// The raw element list is stored with the start time of day in seconds and both counts.
		handringItemData.time = hour * 3600 + min * 60 + sec;
		handringItemData.countA = countA;
		handringItemData.countB = countB;
		handringItemData.actions = new ArrayList<>();
		handringItemData.actions.addAll(datas);

		handringDataBt.AddData(handringItemData);
		// The flag is 1 when the sync was not started by the user, otherwise 0.
		handringDataBt.isAutoSync = !isUserSync ? 1 : 0;

    }
}
