package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps sport statistics per sport type, overall and per day, week, month and year period. It
 * handles course and sport network responses and forwards results to registered listeners.
 */
public class LogicSport extends LogicBase {
    private static final String TAG = LogicSport.class.getSimpleName();

    private Map<String, Listener> mListeners = new HashMap<>();

    private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<>();
    /**
     * Keys are period times ordered by mDataComparator, so lastKey() is the greatest key under
     * that comparator.
     */
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay
            = new TreeMap<>(mDataComparator);
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek
            = new TreeMap<>(mDataComparator);
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon
            = new TreeMap<>(mDataComparator);
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear
            = new TreeMap<>(mDataComparator);

    private NetBase.NetCallBack OnBeginCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            int count = -1;
            String msg = "";
            String date = "";
            ArrayList<CourseSigninData> joins = new ArrayList<>();
            if (null != body) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    // A missing "count" reads as 0. -1 is left only when there is no body at all.
                    count = bizObject.optInt("count", 0);
                    JSONArray joinArrs = bizObject.optJSONArray("joins");
                    // A missing "joins" array is treated as empty, so listeners get an empty list
                    // rather than null.
                    joinArrs = (null == joinArrs ? new JSONArray() : joinArrs);
                    date = bizObject.optString("date", date);

                    int len = joinArrs.length();
                    for (int i = 0; i < len; i++) {
                        // Entries that are not JSON objects come back as null and are skipped.
                        JSONObject obj = joinArrs.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        CourseSigninData data = new CourseSigninData(obj);
                        joins.add(data);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnBeginCourse fail :" + body.bizContent);
                    // Parse failure is reported as code -1 but keeps the server message.
                    code = -1;
                    msg = body.msg;
                }
            }

            // Iterate over a copy so a listener can register or unregister during its callback
            // without a ConcurrentModificationException on mListeners.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetCoursePlay(code, msg, count, joins);
                // System time is forwarded only when the server sent a non-empty "date". It stays
                // "" when there is no body or parsing fails.
                if (!"".equals(date)) {
                    tmpListeners.get(key).OnGetSysTime(date);
                }
            }
        }
    };

    private NetBase.NetCallBack OnBeginSport = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            String date = "";
            if (null != body) {
                int code = body.code;
                String msg = body.msg;
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    // Only the server date is used from this response. It goes to listeners as
                    // system time.
                    date = bizObject.optString("date", date);
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnBeginSport fail :" + body.bizContent);
                    msg = body.msg;
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                if (!"".equals(date)) {
                    tmpListeners.get(key).OnGetSysTime(date);
                }
            }
        }
    };

    private NetBase.NetCallBack OnExitCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (null != body) {
                int code = body.code;
                String msg = body.msg;
            }
        }
    };

    private NetBase.NetCallBack OnDeleteSportData = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            // extParam must hold the deleted brief's id as decimal text that fits in an int.
            // Anything else throws NumberFormatException before the caches or listeners are
            // touched.
            long dataBriefId = Integer.parseInt(extParam);
            String msg = "";
            // Server data is merged only on code 0. On failure or a null body the caches stay as
            // they were, but they are still saved and listeners are still told below.
            if (null != body && body.code == 0) {
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    {
                        JSONObject allDataObj = obj.optJSONObject("todayAllData");
                        if (null != allDataObj) {
                            AllData allData = new AllData(allDataObj);
                            // Today's totals belong to LogicMine, not to this class's caches.
                            LogicMine me = LogicMgr.Get(LogicMine.class);
                            me.UpdateAllData(allData);
                        }
                    }

                    JSONObject staObj = obj.optJSONObject("statistic");
                    if (null != staObj) {
                        SportDataStatistic sta = new SportDataStatistic(staObj);
                        // A type of -1 marks a statistic that cannot be filed, so it is skipped.
                        if (sta.type != -1) {
                            // "statistic" and "statisticAll" share one map keyed by type. If both
                            // carry the same type, the "statisticAll" entry, processed second,
                            // wins.
                            mSportDataStatistic.put(sta.type, sta);
                        }
                    }
                    staObj = obj.optJSONObject("statisticAll");
                    if (null != staObj) {
                        SportDataStatistic sta = new SportDataStatistic(staObj);
                        if (sta.type != -1) {
                            mSportDataStatistic.put(sta.type, sta);
                        }
                    }

                    staObj = obj.optJSONObject("daySta");
                    if (null != staObj) {
                        SportDataStatistic sta = new SportDataStatistic(staObj);
                        // Apply a day statistic only when the day cache already has entries and
                        // its last key is not after sta.time. An empty cache is never seeded from
                        // here, and an older period is dropped. The same rule guards every period
                        // block below.
                        if (sta.type != -1 && !mSportDataStatisticDay.isEmpty() && mSportDataStatisticDay.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticDay.containsKey(sta.time)) {
                                stas = mSportDataStatisticDay.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticDay.put(sta.time, stas);
                            }

                            // One period key can hold several sport types. A repeated type
                            // overwrites the earlier entry.
                            stas.put(sta.type, sta);
                            SaveSportDataStatisticDay();
                        }
                    }
                    JSONObject staObj1 = obj.optJSONObject("weekSta");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        if (sta.type != -1 && !mSportDataStatisticWeek.isEmpty() && mSportDataStatisticWeek.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticWeek.containsKey(sta.time)) {
                                stas = mSportDataStatisticWeek.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticWeek.put(sta.time, stas);
                            }
                            stas.put(sta.type, sta);

                            SaveSportDataStatisticWeek();
                        }
                    }

                    staObj1 = obj.optJSONObject("monSta");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        if (sta.type != -1 && !mSportDataStatisticMon.isEmpty() && mSportDataStatisticMon.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticMon.containsKey(sta.time)) {
                                stas = mSportDataStatisticMon.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticMon.put(sta.time, stas);
                            }
                            stas.put(sta.type, sta);

                            SaveSportDataStatisticMon();
                        }
                    }

                    staObj1 = obj.optJSONObject("yearSta");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        if (sta.type != -1 && !mSportDataStatisticYear.isEmpty() && mSportDataStatisticYear.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticYear.containsKey(sta.time)) {
                                stas = mSportDataStatisticYear.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticYear.put(sta.time, stas);
                            }

                            stas.put(sta.type, sta);
                            SaveSportDataStatisticYear();
                        }
                    }

                    staObj1 = obj.optJSONObject("dayStaAll");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        // This runs after "daySta" against the same day cache. With an equal time
                        // and type, this entry replaces the one stored above.
                        if (sta.type != -1 && !mSportDataStatisticDay.isEmpty() && mSportDataStatisticDay.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticDay.containsKey(sta.time)) {
                                stas = mSportDataStatisticDay.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticDay.put(sta.time, stas);
                            }
                            stas.put(sta.type, sta);
                            SaveSportDataStatisticDay();
                        }
                    }

                    staObj1 = obj.optJSONObject("weekStaAll");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        if (sta.type != -1 && !mSportDataStatisticWeek.isEmpty() && mSportDataStatisticWeek.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticWeek.containsKey(sta.time)) {
                                stas = mSportDataStatisticWeek.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticWeek.put(sta.time, stas);
                            }
                            stas.put(sta.type, sta);
                            SaveSportDataStatisticWeek();
                        }
                    }

                    staObj1 = obj.optJSONObject("monStaAll");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        if (sta.type != -1 && !mSportDataStatisticMon.isEmpty() && mSportDataStatisticMon.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticMon.containsKey(sta.time)) {
                                stas = mSportDataStatisticMon.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticMon.put(sta.time, stas);
                            }
                            stas.put(sta.type, sta);
                            SaveSportDataStatisticMon();
                        }
                    }

                    staObj1 = obj.optJSONObject("yearStaAll");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
                        if (sta.type != -1 && !mSportDataStatisticYear.isEmpty() && mSportDataStatisticYear.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticYear.containsKey(sta.time)) {
                                stas = mSportDataStatisticYear.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticYear.put(sta.time, stas);
                            }

                            stas.put(sta.type, sta);
                            SaveSportDataStatisticYear();
                        }
                    }

                    // 学分制版本：解析跑步打卡任务记录
                    if (ChannelUtil.isPackageFromSchool()) {
                        ChannelUtil.getScoringRunInstance().parseRunTaskRecord(obj);
                    }
                } catch (Exception e) {
                    // A failure part way through keeps whatever sections were already merged and
                    // skips the rest, including the school run-task parsing.
                    e.printStackTrace();
                }
            }

            // These saves run on every outcome, so whatever is in memory at this point is
            // persisted.
            SaveSportData();
            SaveSportDataBrief();
            SaveSportDataStatistic();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                if (null != listener) {
                    listener.OnDeleteSportData(code, msg, dataBriefId);
                    listener.UpdateStatisticSportRet(code, msg);
                    // The level result passes the raw server code and message through, or -1 and
                    // null when there is no body.
                    listener.UpdateSportLevelRet((null == body ? -1 : body.code), (null == body ? null : body.msg));
                }
            }
        }
    };

}
