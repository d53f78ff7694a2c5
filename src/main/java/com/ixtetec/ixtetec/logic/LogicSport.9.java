package com.ixtetec.ixtetec.logic;
import android.util.Log;
import android.util.SparseArray;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.logic.data.BaseData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetSport;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动记录
 */
public class LogicSport extends LogicBase {
    private static final String TAG = LogicSport.class.getSimpleName();

    //本地
    private Map<Long, SportDataBrief> mSportDataBrief = new TreeMap<>(mDataComparator);
    /**
     * Keyed by the numeric keys of the saved JSON object and ordered by mDataComparator. Action
     * types hold SportActionData and all other types hold SportRunoutData.
     */
    private Map<Long, BaseData> mSportData = new TreeMap<>(mDataComparator);
    private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<>();
    /**
     * Per-period statistic caches. The outer Long keys and the inner Integer keys both come from
     * the saved JSON keys, and each of the four is loaded from its own file.
     */
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay = new TreeMap<>(mDataComparator);
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek = new TreeMap<>(mDataComparator);
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon = new TreeMap<>(mDataComparator);
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear = new TreeMap<>(mDataComparator);

    /**
     * Holds the next paging offset for each course query, keyed by the query's JSON without start
     * and limit. An absent key means the query starts at 0.
     */
    private Map<String, Integer> mCourseSizes = new HashMap<>();

    /**
     * Rebuilds all seven in-memory caches from files in the userData folder. Each cache is cleared
     * first, so a missing file leaves it empty. File names are the MD5 of the runtime class name
     * plus a field suffix, so a subclass reads different files. A JSONException ends only the
     * cache being read; entries already put in it stay.
     */
    public void LoadStaticData() {
        String fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportDataBrief"));
        mSportDataBrief.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sprotDataBrief = new JSONObject(fileCon);
                it = sprotDataBrief.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONObject obj = sprotDataBrief.optJSONObject(k);
                    if (obj == null)
                        continue;
                    // Values that are not JSON objects are skipped above. Keys must be decimal
                    // numbers, because Long.valueOf throws NumberFormatException and only
                    // JSONException is caught.
                    mSportDataBrief.put(Long.valueOf(k), new SportDataBrief(obj));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportData"));
        mSportData.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sprotData = new JSONObject(fileCon);
                it = sprotData.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONObject obj = sprotData.optJSONObject(k);
                    if (obj == null)
                        continue;

                    // action-based sport types are stored as SportActionData, all others as run data
                    int type = obj.optInt("type", -1);
                    // An entry without "type" reads as -1 and so loads as SportRunoutData.
                    if (type == 11 || type == 0 || type == 10 || type == 9)
                        mSportData.put(Long.valueOf(k), new SportActionData(obj));
                    else
                        mSportData.put(Long.valueOf(k), new SportRunoutData(obj));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportDataStatistic"));
        mSportDataStatistic.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sportSta = new JSONObject(fileCon);
                it = sportSta.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = sportSta.optJSONObject(key);
                    if (obj == null)
                        continue;
                    mSportDataStatistic.put(Integer.valueOf(key), new SportDataStatistic(obj));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportDataStatisticDay"));
        mSportDataStatisticDay.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sportSta = new JSONObject(fileCon);
                it = sportSta.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = sportSta.optJSONObject(key);
                    if (obj == null)
                        continue;
                    // A period whose inner object has no object values is still stored, with an
                    // empty map.
                    Map<Integer, SportDataStatistic> stas = new HashMap<>();
                    Iterator<String> it1 = obj.keys();
                    while (it1.hasNext()) {
                        String key1 = it1.next();
                        JSONObject obj1 = obj.optJSONObject(key1);
                        if (obj1 == null)
                            continue;
                        stas.put(Integer.valueOf(key1), new SportDataStatistic(obj1));
                    }
                    mSportDataStatisticDay.put(Long.valueOf(key), stas);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportDataStatisticWeek"));
        mSportDataStatisticWeek.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sportSta = new JSONObject(fileCon);
                it = sportSta.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = sportSta.optJSONObject(key);
                    if (obj == null)
                        continue;
                    Map<Integer, SportDataStatistic> stas = new HashMap<>();
                    Iterator<String> it1 = obj.keys();
                    while (it1.hasNext()) {
                        String key1 = it1.next();
                        JSONObject obj1 = obj.optJSONObject(key1);
                        if (obj1 == null)
                            continue;
                        stas.put(Integer.valueOf(key1), new SportDataStatistic(obj1));
                    }
                    mSportDataStatisticWeek.put(Long.valueOf(key), stas);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportDataStatisticMon"));
        mSportDataStatisticMon.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sportSta = new JSONObject(fileCon);
                it = sportSta.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = sportSta.optJSONObject(key);
                    if (obj == null)
                        continue;
                    Map<Integer, SportDataStatistic> stas = new HashMap<>();
                    Iterator<String> it1 = obj.keys();
                    while (it1.hasNext()) {
                        String key1 = it1.next();
                        JSONObject obj1 = obj.optJSONObject(key1);
                        if (obj1 == null)
                            continue;
                        stas.put(Integer.valueOf(key1), new SportDataStatistic(obj1));
                    }
                    mSportDataStatisticMon.put(Long.valueOf(key), stas);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5(this.getClass().getName() + ".LogicSport.mSportDataStatisticYear"));
        mSportDataStatisticYear.clear();
        if (fileCon != null) {
            Iterator<String> it = null;
            try {
                JSONObject sportSta = new JSONObject(fileCon);
                it = sportSta.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = sportSta.optJSONObject(key);
                    if (obj == null)
                        continue;
                    Map<Integer, SportDataStatistic> stas = new HashMap<>();
                    Iterator<String> it1 = obj.keys();
                    while (it1.hasNext()) {
                        String key1 = it1.next();
                        JSONObject obj1 = obj.optJSONObject(key1);
                        if (obj1 == null)
                            continue;
                        stas.put(Integer.valueOf(key1), new SportDataStatistic(obj1));
                    }
                    mSportDataStatisticYear.put(Long.valueOf(key), stas);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 运动等级.
     */
    public SparseArray<ArrayList<SportLevel>> levelMap = new SparseArray<>();




    /**
     * Returns the index of the highest entry in the list for type whose time is above 0. Returns 0
     * if the list is missing or empty, or if no entry above index 0 qualifies.
     */
    public int getUserLevel(int type) {
        ArrayList<SportLevel> levelArr = levelMap.get(type);
        if (levelArr == null || levelArr.isEmpty()) {
            return 0;
        }
        int size = levelArr.size();
        // The loop stops before index 0, so entry 0 is never tested and is the fallback. For
        // example, times [0, 4, 0, 7, 0] give 3, and [5, 0, 0] give 0.
        int index = 0;
        // highest level that has been reached (time > 0)
        for (index = size - 1; index > 0; index--) {
            SportLevel l = levelArr.get(index);
            if (l.time > 0) {
                break;
            }
        }
        return index;
    }

    public SparseArray<MutableLiveData<SportLevel>> userLevelLiveDataMap = new SparseArray<>();

    /**
     * Creates the LiveData for a type on first request and returns that same instance afterwards,
     * so everyone who observes or posts for a type shares it.
     */
    public MutableLiveData<SportLevel> getUserLevelLiveData(int type) {
        MutableLiveData<SportLevel> userLevelLiveData = userLevelLiveDataMap.get(type);
        if (userLevelLiveData == null) {
            userLevelLiveData = new MutableLiveData<>();
            userLevelLiveDataMap.put(type, userLevelLiveData);
        }
        return userLevelLiveData;
    }

    public void SendGetCourse() {
        Map<String, Object> bzContent = new HashMap<>();
        SendGetCourse(bzContent);
    }

    public void SendGetCourseWithId(int courseId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", courseId);
        SendGetCourse(bzContent);
    }

    public void SendGetCourseWithTag(int tagId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("tagId", tagId);
        SendGetCourse(bzContent);
    }

    /**
     * start and limit are removed before serializing so that extParam names the query rather than
     * the page. The same string is the lookup key into mCourseSizes and is passed with the request
     * to OnGetCourse. With no filter extParam is "{}". The page size is always 20.
     */
    private void SendGetCourse(Map<String, Object> bzContent) {
        int start = 0;
        int limit = 20;

        bzContent.remove("start");
        bzContent.remove("limit");

        String extParam = new JSONObject(bzContent).toString();

        // Without a stored offset the first page, start 0, is requested.
        if (mCourseSizes.containsKey(extParam))
            start = mCourseSizes.get(extParam);

        bzContent.put("start", start);
        bzContent.put("limit", limit);

        NetMgr.Get(NetSport.class).GetCourse(bzContent, OnGetCourse, extParam);
    }

    public void SendGetCourseNumWithType(int type) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetCourseNumWithType(bzContent, OnGetCourseNumWithType, null);
    }

    public void SendGetCourseAction(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).GetCourseAction(bzContent, OnGetCourseAction, null);
    }

    public void SendGetUserJoinCourse() {
        NetMgr.Get(NetSport.class).GetUserJoinCourse(null, OnGetUserJoinCourse, null);
    }

    public void SendJoinCourse(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).JoinCourse(bzContent, OnJoinCourse, null);
    }

    public void SendOutCourse(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).OutCourse(bzContent, OnOutCourse, null);
    }

    public void SendFinishCourse(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).FinishCourse(bzContent, OnFinishCourse, null);
    }


    public void SendBeginSport(int type) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("type", type);

        NetMgr.Get(NetSport.class).BeginSport(bzContent, OnBeginSport, null);
    }

    public void SendBeginCourse(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).BeginCourse(bzContent, OnBeginCourse, null);
    }

    public void SendGetCoursePlay(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).GetCoursePlay(bzContent, OnBeginCourse, null);
    }

    private NetBase.NetCallBack OnExitCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body == null)
                return;

            int code = body.code;
            String msg = body.msg;
        }
    };

    public void SendExitCourse(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).ExitCourse(bzContent, OnExitCourse, null);
    }

    public void SendBeginAction(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("actionId", id);
        NetMgr.Get(NetSport.class).BeginAction(bzContent, OnBeginAction, null);
    }

    public void SendFinishAction(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("actionId", id);
        NetMgr.Get(NetSport.class).FinishAction(bzContent, OnFinishAction, null);
    }

    public void SendGetSport(long id, String extParam) {
        // The request is still sent. The stack trace only records which caller passed -1.
        if (id == -1) {
            LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
        }

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetSport.class).GetSport(bzContent, OnGetSport, extParam);
    }

    public void SendGetSportBrief(ArrayList<Long> id, String extParam) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetSport.class).GetSportBrief(bzContent, OnGetSportBrief, extParam);
    }

    public void SendUpdateSportData(BaseData data, SportDataBrief dataBrief, Map<String, Object> route,
                                    long planCourseId, int halfMarathon, int marathon, String date, StepAttitudeData stepAttitudeData,StepAttitudeDataBrief stepAttitudeDataBrief, String mapImage, String runBeforeImage, String runAfterImage, boolean isPassPoint) {
        // Keys put below overwrite any key of the same name that came from dataBrief.ToMap().
        Map<String, Object> bzContent = dataBrief.ToMap();
        bzContent.put("sportData", data.ToMap());
        bzContent.put("route", route);
        bzContent.put("date", date);
        bzContent.put("marathon", marathon);
        bzContent.put("halfMarathon", halfMarathon);
        bzContent.put("planCourseId", planCourseId);

        // The four image fields go together, only in the school package and only when
        // runBeforeImage loads as a local bitmap. passPoint is sent as 1 or 0.
        if(ChannelUtil.isPackageFromSchool()) {
            //跑步前图片
            if (ImageUtils.getLocalBitmap(runBeforeImage) != null) {
                bzContent.put("mapImage", mapImage);
                bzContent.put("images1", runBeforeImage);
                bzContent.put("images2", runAfterImage);
                bzContent.put("passPoint", isPassPoint ? 1 : 0);
            }
        }
        // Attitude data is sent only when both the data and its brief are non-null.
        if (stepAttitudeData!=null&& stepAttitudeDataBrief!=null){
            Map<String, Object> attitude = stepAttitudeDataBrief.ToMap();
            // A negative id is left out of the request instead of being sent.
            if (stepAttitudeDataBrief.id<0) {
                if (attitude.containsKey("id")) {
                    attitude.remove("id");
                }
            }
            Map<String, Object> attitudeList = stepAttitudeData.ToMap();
            attitude.put("stepAttitudeDatas", attitudeList);
            attitude.put("isEnd", stepAttitudeData.isEnd);
            bzContent.put("stepAttitude",attitude);
        }

        NetMgr.Get(NetSport.class).UpdateSportData(bzContent, OnUpdateSportData, null);
    }

    public void SendDeleteSportData(String date, long sportBriefId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", sportBriefId);
        bzContent.put("date", date);

        // The brief id, as a string, is passed as extParam so that OnDeleteSportData receives it
        // with the response.
        NetMgr.Get(NetSport.class).DeleteSportData(bzContent, OnDeleteSportData, String.valueOf(sportBriefId));
    }

    public void SendShare() {
        NetMgr.Get(NetSport.class).SendShare(null, OnShare, null);
    }

    public void SendGetSportLevels() {
        NetMgr.Get(NetSport.class).SendGetSportLevels(null, OnGetSportLevels, null);
    }

    public void SendGetUserSportLevels() {
        NetMgr.Get(NetSport.class).SendGetUserSportLevels(null, OnGetUserSportLevels, null);
    }

    public void SendGetStatisticSport() {
        NetMgr.Get(NetSport.class).GetStatisticSport(null, OnGetStatisticSport, null);
    }

    /**
     * start and limit page through the day statistics. The week, month and year variants below
     * page the same way.
     */
    public void SendGetStatisticSportDay(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetSport.class).GetStatisticSportDay(bzContent, OnGetStatisticSportDay, null);
    }

    public void SendGetStatisticSportDayByWeek(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        // Times are in seconds. 3600 * 24 * 6 = 518400, which puts end six days after start, so
        // the range covers seven days counting both ends. For example, start 86400 gives end
        // 604800.
        bzContent.put("end", time + 3600 * 24 * 6);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportDayByDate(bzContent, OnGetStatisticSportDayByWeek, null);
    }

    public void SendGetStatisticSportDayByMonth(int type, long time) {
        // GetMonth takes milliseconds, and its last element is turned back into seconds for end.
        // The list must not be empty, or get(size - 1) throws.
        ArrayList<Long> monDays = DateUtils.GetMonth(time * 1000);
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        bzContent.put("end", monDays.get(monDays.size() - 1) / 1000);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportDayByDate(bzContent, OnGetStatisticSportDayByMonth, null);
    }

    public void SendGetStatisticSportDayByDate(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        // start equals end, which asks for the single day at time. The week, month and year ByDate
        // requests below use the same form for one period.
        bzContent.put("end", time);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportDayByDate(bzContent, OnGetStatisticSportDayByDate, null);
    }

    public void SendGetStatisticSportWeek(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetSport.class).GetStatisticSportWeek(bzContent, OnGetStatisticSportWeek, null);
    }

    public void SendGetStatisticSportWeekByDate(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        bzContent.put("end", time);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportWeekByDate(bzContent, OnGetStatisticSportWeekByDate, null);
    }

    public void SendGetStatisticSportMon(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetSport.class).GetStatisticSportMon(bzContent, OnGetStatisticSportMon, null);
    }

    public void SendGetStatisticSportMonByDate(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        bzContent.put("end", time);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportMonByDate(bzContent, OnGetStatisticSportMonthByDate, null);
    }

    public void SendGetStatisticSportYear(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetSport.class).GetStatisticSportYear(bzContent, OnGetStatisticSportYear, null);
    }

    public void SendGetStatisticSportYearByDate(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        bzContent.put("end", time);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportYearByDate(bzContent, OnGetStatisticSportYearByDate, null);
    }

    public void SendCreateRunRoute(long dataId, RunRouteData data, ArrayList<File> images, int timeLen) {
        // dataId and timeLen overwrite any keys of the same name from data.ToMap().
        Map<String, Object> bzContent = data.ToMap();
        bzContent.put("dataId", dataId);
        bzContent.put("timeLen", timeLen);
        NetMgr.Get(NetSport.class).CreateRunRoute(bzContent, images, OnCreateRunRoute, null);
    }

    public void SendGetRoute(ArrayList<Long> id, String extParam) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetSport.class).GetRoute(bzContent, OnGetRoute, extParam);
    }

    public void SendGetRouteNearby(LatLng location) {
        Map<String, Object> bzContent = new HashMap<>();
        // location must be non-null, since both of its fields are read here.
        bzContent.put("latitude", location.latitude);
        bzContent.put("longitude", location.longitude);
        NetMgr.Get(NetSport.class).GetRouteNearby(bzContent, OnGetRouteNearby, null);
    }

    public void SendGetRouteHot(int cityCode, int start, int limit, String extParam) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("cityCode", cityCode);
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetSport.class).GetRouteHot(bzContent, OnGetRouteHot, extParam);
    }

    public void SendGetRouteSignInInfo(long routeId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("routeId", routeId);
        NetMgr.Get(NetSport.class).GetRouteSignInInfo(bzContent, OnGetRouteSignInInfo, null);
    }

    public void SendGetRouteDirectors(long routeId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("routeId", routeId);
        NetMgr.Get(NetSport.class).GetRouteDirectors(bzContent, OnGetRouteDirectors, null);
    }


}
