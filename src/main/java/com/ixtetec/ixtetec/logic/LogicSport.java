/*
 * Caches sport data fetched from the server and passes each result on to registered listeners.
 * Each public Send* method builds a request map and hands it to NetSport together with one of the
 * NetCallBack fields. Each callback parses bizContent, updates the in-memory maps, often writes
 * some of them to files under "userData", and then calls the matching Listener method on a copy of
 * mListeners. Getters return the live maps and lists. GetSportDataBrief, GetSport and
 * GetRouteHotDatas also send a request on a cache miss and return null until the reply arrives.
 * Init restores settings from SharedPreferences, OnSaveState and OnLoadState write and read one
 * combined cache file, and LoadStaticData reloads the record and statistic caches, which are
 * stored in separate files.
 */
package com.ixtetec.ixtetec.logic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

import com.alnevex.me.common.MeActivityManager;
import com.alnevex.me.util.UtilDialog;
import com.alnevex.me.util.UtilString;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.databinding.DialogKmStandardTaskBinding;
import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.AmeMusic;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.BaseData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.logic.data.KmStandardTask;
import com.ixtetec.ixtetec.logic.data.LuckUserDraw;
import com.ixtetec.ixtetec.logic.data.RedPacket;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetSport;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.DialogTips;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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

/**
 * Extends LogicBase, which supplies the mContext used by every file and SharedPreferences call
 * here. Other code reaches the instance through LogicMgr.Get(LogicSport.class), as the delayed
 * retry runnables below also do.
 */
public class LogicSport extends LogicBase {
    private final static String TAG = LogicSport.class.getSimpleName();
    /**
     * The fully qualified class name, used as the SharedPreferences name for sport settings, voice
     * settings, targets and the flag that records whether the full statistic list was fetched.
     */
    public final static String SPNAME = LogicSport.class.getName();

    /**
     * Registered listeners keyed by a tag the caller chooses. A tag maps to one listener, so a
     * second AddListener with the same tag replaces the first one.
     */
    private Map<String, Listener> mListeners = new HashMap<>();

    /**
     * Reverses natural order, so every TreeMap built with it iterates from the largest key down.
     * firstKey() is then the largest key and lastKey() the smallest. With keys 100, 200 and 300,
     * iteration gives 300, 200, 100 and lastKey() returns 100.
     */
    private Comparator<Long> mDataComparator = (o1, o2) -> o2.compareTo(o1);

    /**
     * Becomes true once the full statistic list has been fetched successfully. It is persisted
     * under this same name in SharedPreferences and read back at the end of Init.
     */
    private boolean mIsGetStatisticSport = false;

    /**
     * The order follows server replies. The join, quit, joined-list and sort callbacks each keep
     * membership in step with the joinFlag of the course the server returns.
     */
    private ArrayList<Integer> mUserJoinCourses = new ArrayList<>(); // 加入的训练课程id列表
    /**
     * Ids are appended by the collection-list and collect callbacks and removed by value in
     * OnCollectionArticle.
     */
    private ArrayList<Long> mCollectionArticles = new ArrayList<>(); // 收藏的文章

    private Map<Long, ArticleData> mArticles = new HashMap<>(); // 文章列表
    private Map<Integer, CourseData> mCourses = new HashMap<>(); // 自由训练课程列表
    private Map<Integer, ActionData> mActions = new HashMap<>(); // 训练动作
    /**
     * Keyed by the course-action row id, which is the value CourseData.actions lists hold. The
     * sort comparators in OnGetCourseAction look rows up here to read actionNum.
     */
    private Map<Integer, CourseActionData> mCourseActions = new HashMap<>(); // 训练动作和课程关系

    /**
     * Ordered largest id first through mDataComparator. Because of this order, SaveSportDataBrief,
     * which stops at 50 entries, keeps the 50 largest ids.
     */
    private Map<Long, SportDataBrief> mSportDataBrief = new TreeMap<>(mDataComparator); // 运动数据
    /**
     * An id is present while its request is in flight. GetSportDataBrief and RequestSportDataBrief
     * skip such ids. OnGetSportBrief removes them when any reply comes back, whether it succeeded
     * or failed.
     */
    private Map<Long, Boolean> mSportDataBriefRequest = new HashMap<>(); // 运动数据请求状态
    /**
     * Holds SportActionData or SportRunoutData, depending on the record type, keyed by dataId with
     * the largest first.
     */
    private Map<Long, BaseData> mSportData = new TreeMap<>(mDataComparator); // 健身数据
    /**
     * Pending flags for single-record requests sent by GetSport; OnGetSport clears each one when
     * its reply comes back.
     */
    private Map<Long, Boolean> mSportDataRequest = new HashMap<>(); // 健身数据请求状态

    /**
     * Keyed by statistic type. OnGetStatisticSport clears and refills it, while the upload and
     * delete callbacks overwrite single types.
     */
    private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<>(); // 全量统计数据
    /**
     * Time bucket mapped to (type mapped to statistic). The paged fetch callbacks add any bucket.
     * The upload and delete callbacks only add to a bucket whose time is not older than the
     * smallest cached key.
     */
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay = new TreeMap<>(mDataComparator); //每日统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek = new TreeMap<>(mDataComparator); //每周统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon = new TreeMap<>(mDataComparator); //每月统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear = new TreeMap<>(mDataComparator); //每年统计数据

    /**
     * Seeded with staType keys 0 to 4. Init, OnGetSportSetting and UpdateSportSetting only replace
     * keys that already exist, so no other key enters the map.
     */
    private Map<Integer, SportSetting> mSportSettings = new HashMap<Integer, SportSetting>() {
        {
            put(1, new SportSetting(1));
            put(2, new SportSetting(2));
            put(3, new SportSetting(3));
            put(0, new SportSetting(0));
            put(4, new SportSetting(4));
        }
    };

    /**
     * Init and UpdateVoiceSetting accept only keys 0 and 1.
     */
    private Map<Integer, VoiceSetting> mVoiceSettings = new HashMap<Integer, VoiceSetting>() {
        {
            put(0, new VoiceSetting(0)); // 跑步语音
            put(1, new VoiceSetting(1)); // 健身语音
        }
    };

    /**
     * Keys 1 to 3, each seeded with 0 as the second constructor argument. Init and
     * UpdateSportTarget replace only these keys.
     */
    private Map<Integer, SportTarget> mSportTargets = new HashMap<Integer, SportTarget>() {
        {
            put(1, new SportTarget(1, 0)); // 运动里程类型
            put(2, new SportTarget(2, 0)); // 运动时长类型
            put(3, new SportTarget(3, 0)); // 运动次数类型
        }
    };

    /**
     * Routes keyed by route id. They are filled by the route-detail and hot-route callbacks and
     * restored by OnLoadState.
     */
    private Map<Long, RunRouteData> mRouteDatas = new HashMap<>(); // 跑步路线列表
    private Map<Long, Boolean> mRouteDataRequest = new HashMap<>(); // 运动路线请求状态
    /**
     * Hot-route pages. Index n holds the ids from the request that started at n * 50, as
     * GetRouteHotDatas sends it. OnGetRouteHot replaces the slot at the page index or inserts at
     * that index.
     */
    private ArrayList<ArrayList<Long>> mRouteHotDatas = new ArrayList<>();
    /**
     * Replaced by each successful sign-in reply. OnLoadState rebuilds it from "{}" when nothing
     * was saved, so after a load it is not null.
     */
    private RunRouteSigninData mRouteSigninData = null;

    /**
     * Both sign-in lists are cleared and rebuilt on each successful reply. Listeners receive the
     * live list itself.
     */
    private ArrayList<ActionSigninData> mActionSigninData = new ArrayList<>();
    private ArrayList<CourseSigninData> mCourseSigninData = new ArrayList<>();

    /**
     * Rankings are appended per type by OnGetSportRankingWeek. SendGetSportRankingWeek clears this
     * map first; the by-type request does not clear it.
     */
    private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeeks = new HashMap<>(); // KEY->国家编号
    private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeekFriends = new HashMap<>(); // KEY->国家编号
    /**
     * The current user's own row for each ranking type, taken from the "self" object of that type.
     */
    private Map<Integer, SportRankingWeek> mRankingWeekSelfs = new HashMap<>();

    /**
     * Both article maps are cleared on each successful reply. A type whose list ends up empty gets
     * no entry.
     */
    private Map<Integer, ArrayList<Long>> mSportRecommendArticle = new HashMap<>(); //运动首页推荐文章        <RankInfoArticle>
    private Map<Integer, ArrayList<Long>> mSportAbstractArticle = new HashMap<>(); //运动首页运动科普文章 <RankInfoArticle>
    /**
     * Unlike the article maps, each type key gets a list even when its array is missing or yields
     * no course.
     */
    private Map<Integer, ArrayList<Integer>> mSportRecommendCourse = new HashMap<>(); //运动推荐自由跑 <Course>

    private ArrayList<ActionBody> mActionBodys = new ArrayList<>();
    /**
     * Filled by OnGetAction, using the body_type string passed to SendGetAction as the key. Each
     * list holds distinct action ids in arrival order.
     */
    private Map<String, ArrayList<Integer>> mBodyActions = new HashMap<>(); //结构：<拼好的词条(body_contact1_contact2_contact3_contact4),<Action>>
    private Map<Integer, ArrayList<Integer>> mSportRecommendAction = new HashMap<>(); //推荐的动作 <Action>

    private ArrayList<GameInfoData> mHostGameInfos = new ArrayList<>();

    /**
     * The key is the JSON text of a course query without start and limit. The value is how many
     * valid courses have arrived for that query so far, which SendGetCourse uses as the next
     * start.
     */
    private Map<String, Integer> mCourseSizes = new HashMap<>(); // 课程搜索结果数量
    /**
     * Course ids per tag id, appended in reply order by OnGetCourse.
     */
    private Map<Integer, ArrayList<Integer>> mTagCourses = new HashMap<>(); // 标签对应的课程列表

    /**
     * Keyed by CategoryID. Items for one station are appended through addItemWithJson when its
     * pages arrive.
     */
    private Map<String, AmeStation> mAmeStations = new HashMap<>(); // 接收到的美赛手环基站信息
    /**
     * Set through setCurStationPlay, which also wraps the station's play index.
     */
    private AmeStation mCurStationPlay = null; // 正在连接的美赛手环

    /**
     * Bitmaps passed between screens through the setters and getters below. Only the reference is
     * held; this class never recycles or copies them.
     */
    private Bitmap mShareLongBitmap = null;
    private Bitmap mShareMapBitmap = null;

    /**
     * A running count of sensor frames logged by OnData9Six. It is incremented once per frame,
     * inside the log call.
     */
    public long m9Six = 0;

    /**
     * Sensor listener registered in Init. It only logs the nine AX to MZ values from the content
     * map, with a running count. The format uses %d, so each value must be an integral type such
     * as Integer or Long; a Double makes String.format throw.
     */
    private BTBase.Listener OnData9Six = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            LogUtils.d(TAG, String.format(Locale.getDefault(),
                    "OnListen: AX:%d\t\tAY:%d\t\tAZ:%d\t\tGX:%d\t\tGY:%d\t\tGZ:%d\t\tMX:%d\t\tMY:%d\t\tMZ:%d\t\tCount:%d",
                    content.get("AX"), content.get("AY"), content.get("AZ"),
                    content.get("GX"), content.get("GY"), content.get("GZ"), content.get("MX"),
                    content.get("MY"), content.get("MZ"), m9Six++));
        }
    };

    /// 课程搜索回调
    private NetBase.NetCallBack OnGetCourse = new NetBase.NetCallBack() {
        // Handles one page of a course query. extParam is the query text built by SendGetCourse;
        // it is parsed back into extMap for listeners, and a tagId in it selects a per-tag list.
        // Without one, tagId stays 0, because only -1 skips the per-tag list. Each course with a
        // valid id is merged into mCourses and counted, and the count is added to mCourseSizes
        // under the same query text so the next page starts after it.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // 解析搜索条目
            int code = -1;
            String msg = "";
            int updateSize = 0;
            int tagId = 0;
            Map<String, Object> extMap = new HashMap<>();
            // 解析外部参数
            try {
                JSONObject obj = new JSONObject(extParam);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = obj.opt(key);
                    extMap.put(key, value);
                    if ("tagId".equals(key)) {
                        // Requires the tagId value to parse as an Integer. Other number types make
                        // this cast throw ClassCastException, which the JSONException catch does
                        // not handle.
                        tagId = (int) value;
                    }
                }
            } catch (JSONException e) {
                LogUtils.d(TAG, String.format("Parse OnGetCourse extParam error:%s\n%s", extParam, e.getLocalizedMessage()));
                e.printStackTrace();
            }

            // Only code 0 counts as success. Any other reply, or a null body, leaves code at -1
            // and msg empty, but listeners still receive extMap.
            if (body != null) {
                if (body.code == 0) {
                    code = body.code;
                    msg = body.msg;
                    // 解析课程条目
                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        ArrayList<Integer> tagCourses = null;
                        // The list is put into mTagCourses before it is filled, so the ids added
                        // below are visible through getTagCourses at once.
                        if (tagId != -1) {
                            if (mTagCourses.containsKey(tagId)) {
                                tagCourses = mTagCourses.get(tagId);
                            } else {
                                tagCourses = new ArrayList<>();
                                mTagCourses.put(tagId, tagCourses);
                            }
                        }
                        int len = objArr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject bizObj = objArr.optJSONObject(i);
                            if (bizObj != null) {
                                CourseData data = new CourseData(bizObj);
                                if (data.courseId != -1) {
                                    if (tagCourses != null) {
                                        tagCourses.add(data.courseId);
                                    }
                                    // A course already cached is updated with Set rather than
                                    // replaced. This keeps the CourseData object other code may
                                    // hold, together with its actions map.
                                    if (mCourses.containsKey(data.courseId)) {
                                        CourseData tmpData = mCourses.get(data.courseId);
                                        tmpData.Set(bizObj);
                                    } else {
                                        mCourses.put(data.courseId, data);
                                    }
                                    // Every valid course in the page is counted, cached or not, so
                                    // the stored offset advances by the size of the page.
                                    updateSize++;
                                }
                            }
                        }
                        int lastSzie;
                        // Example: the first page for {"tagId":3} returns 20 valid courses, so
                        // mCourseSizes holds 20 for that text and the next SendGetCourseWithTag(3)
                        // sends start 20.
                        if (mCourseSizes.containsKey(extParam)) {
                            lastSzie = mCourseSizes.get(extParam);
                        } else {
                            lastSzie = 0;
                        }
                        mCourseSizes.put(extParam, lastSzie + updateSize);
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetCourse error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            // Listeners are called from a copy of the map, so a callback can add or remove
            // listeners without a ConcurrentModificationException on mListeners. Every notify loop
            // in this class uses the same copy.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetCourseRet(code, msg, updateSize, extMap);
            }
        }
    };

    /**
     * Reports a course count for one type. bizContent must be plain integer text, because
     * Integer.valueOf throws NumberFormatException otherwise and that is not caught here. Nothing
     * is cached.
     */
    private NetBase.NetCallBack OnGetCourseNumWithType = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // 解析搜索条目
            int code = -1;
            String msg = "";
            int courseNum = 0;
            if (body != null) {
                if (body.code == 0) {
                    code = body.code;
                    msg = body.msg;
                    courseNum = Integer.valueOf(body.bizContent);
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetCourseNumWithTypeRet(code, msg, courseNum);
            }
        }
    };

    /**
     * Parses course-action rows. Each row yields an ActionData, a CourseActionData and a courseId,
     * and rows are expected grouped by course, with c tracking the current one. A row without
     * courseId, or one whose course is not yet in mCourses, sets code -1 and stops the loop, so
     * courses must be loaded before their actions. Listeners get the last courseId read, which is
     * -1 when the first row had none.
     */
    private NetBase.NetCallBack OnGetCourseAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // 解析搜索条目
            int code = -1;
            int cId = -1;
            String msg = "";
            if (body != null) {
                // Unlike most callbacks here, any non-null body copies its code and is parsed, so
                // a non-zero server code reaches listeners unchanged.
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    JSONArray bizArr = new JSONArray(body.bizContent);
                    int len = bizArr.length();
                    CourseData c = null;
                    for (int i = 0; i < len; i++) {
                        JSONObject aObj = bizArr.optJSONObject(i);
                        if (aObj != null) {
                            ActionData a = new ActionData(aObj);
                            CourseActionData ca = new CourseActionData(aObj);
                            cId = aObj.optInt("courseId", -1);
                            if (cId == -1) {
                                code = -1;
                                break;
                            }
                            // Example: rows for course 5 are followed by rows for course 6. When
                            // the first course-6 row arrives, the step lists of course 5 are
                            // sorted by actionNum before c moves on.
                            if (c != null && c.courseId != cId) {
                                // Sort actions by number.
                                for (ArrayList<Integer> actionArr : c.actions.values()) {
                                    Collections.sort(actionArr, new Comparator<Integer>() {
                                        @Override
                                        public int compare(Integer o1, Integer o2) {
                                            CourseActionData ca1 = mCourseActions
                                                    .get(o1);
                                            CourseActionData ca2 = mCourseActions
                                                    .get(o2);
                                            // Rows missing from mCourseActions compare as equal.
                                            // Otherwise the row with the lower actionNum comes
                                            // first.
                                            if (ca1 == null || ca2 == null) {
                                                return 0;
                                            }
                                            return ca1.actionNum > ca2.actionNum ? 1 : -1;
                                        }
                                    });
                                }
                            }
                            if (c == null || c.courseId != cId) {
                                c = mCourses.get(cId);
                                if (c == null) {
                                    code = -1;
                                    break;
                                }
                            }
                            // Cached rows and actions are updated in place with Set, so objects
                            // held elsewhere stay current.
                            if (mCourseActions.containsKey(ca.id)) {
                                mCourseActions.get(ca.id).Set(aObj);
                            } else {
                                mCourseActions.put(ca.id, ca);
                            }
                            if (mActions.containsKey(a.actionId)) {
                                mActions.get(a.actionId).Set(aObj);
                            } else {
                                mActions.put(a.actionId, a);
                            }
                            // c.actions maps stepNum to the row ids of that step. A row id is
                            // added only once, however often the same row is sent.
                            ArrayList<Integer> aArr = c.actions
                                    .get(ca.stepNum);
                            if (aArr == null) {
                                aArr = new ArrayList<>();
                                c.actions.put(ca.stepNum, aArr);
                            }
                            if (!aArr.contains(ca.id)) {
                                aArr.add(ca.id);
                            }
                        }
                    }
                    // Sorts the last course, which the course-change check above never reaches.
                    // This also runs after a break, on whichever course was current at that point.
                    if (c != null) {
                        // Sort actions by number.
                        for (ArrayList<Integer> actionArr : c.actions.values()) {
                            Collections.sort(actionArr, new Comparator<Integer>() {
                                @Override
                                public int compare(Integer o1, Integer o2) {
                                    CourseActionData ca1 = mCourseActions.get(o1);
                                    CourseActionData ca2 = mCourseActions.get(o2);
                                    if (ca1 == null || ca2 == null) {
                                        return 0;
                                    }
                                    return ca1.actionNum > ca2.actionNum ? 1 : -1;
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnGetCourseAction fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetCourseActionRet(code, msg, cId);
            }
        }
    };


    /// 获取登录用户加入的课程列表回调
    private NetBase.NetCallBack OnGetUserJoinCourse = new NetBase.NetCallBack() {
        // Rebuilds the joined-course list from the "courses" array. Each course replaces its
        // mCourses entry with the newly parsed object, after copying in the old entry's actions so
        // step lists fetched earlier are kept. Membership in mUserJoinCourses follows joinFlag,
        // and ids missing from the reply are left as they were. A null body schedules another
        // request after 2000 ms while the user is logged in; a non-zero code does not.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            Map<Integer, Boolean> courseIds = new HashMap<>();
            if (body != null) {
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    JSONObject bizObjs = new JSONObject(body.bizContent);
                    JSONArray objArr = bizObjs.optJSONArray("courses");
                    // A reply without "courses" is treated as an empty list, so nothing changes
                    // but listeners still receive the code.
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int len = objArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject bizObj = objArr.optJSONObject(i);
                        if (bizObj != null) {
                            CourseData data = new CourseData(bizObj);
                            if (data.courseId != -1) {
                                courseIds.put(data.courseId, true);
                                if (mCourses.containsKey(data.courseId)) {
                                    // putAll copies the step map entries, so the old and new
                                    // CourseData share the same step lists.
                                    data.actions.putAll(
                                            mCourses.get(data.courseId).actions);
                                }
                                mCourses.put(data.courseId, data);
                                // remove(idx) receives an int, so it removes the position found
                                // here, not a value.
                                int idx = mUserJoinCourses.indexOf(data.courseId);
                                if (data.joinFlag && idx == -1) {
                                    mUserJoinCourses.add(data.courseId);
                                } else if (!data.joinFlag && idx != -1) {
                                    mUserJoinCourses.remove(idx);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnGetUserJoinCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            } else {
                if (LogicMgr.Get(LogicLogin.class).GetIsLogin()) {
                    // The retry goes through LogicMgr, not this instance, so it reaches whichever
                    // LogicSport LogicMgr holds when the timer fires.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogicMgr.Get(LogicSport.class).SendGetUserJoinCourse();
                        }
                    }, 2 * 1000);
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnChangeJoinCourse(code, msg, courseIds);
            }
        }
    };

    /// 加入课程回调
    private NetBase.NetCallBack OnJoinCourse = new NetBase.NetCallBack() {
        // Handles a join reply. The returned course is updated in place, or added when not cached,
        // and the joined list follows its joinFlag. Because the server's flag decides, a join
        // reply whose joinFlag is false removes the course. Listeners get OnChangeJoinCourse with
        // that single course id, or an empty map when the reply has no valid id.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            Map<Integer, Boolean> courseIds = new HashMap<>();
            if (body != null) {
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    CourseData data = new CourseData(bizObject);
                    if (data.courseId != -1) {
                        courseIds.put(data.courseId, true);
                        CourseData oldCourse = mCourses.get(data.courseId);
                        if (oldCourse != null) {
                            oldCourse.Set(bizObject);
                        } else {
                            mCourses.put(data.courseId, data);
                        }
                        int idx = mUserJoinCourses.indexOf(data.courseId);
                        if (data.joinFlag && idx == -1) {
                            mUserJoinCourses.add(data.courseId);
                        } else if (!data.joinFlag && idx != -1) {
                            mUserJoinCourses.remove(idx);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnJoinCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnChangeJoinCourse(code, msg, courseIds);
            }
        }
    };

    /**
     * Handled exactly like a join reply. Whether the course leaves mUserJoinCourses depends only
     * on the joinFlag the server returns.
     */
    private NetBase.NetCallBack OnOutCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            Map<Integer, Boolean> courseIds = new HashMap<>();
            if (body != null) {
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    CourseData data = new CourseData(bizObject);
                    if (data.courseId != -1) {
                        courseIds.put(data.courseId, true);
                        CourseData oldCourse = mCourses.get(data.courseId);
                        if (oldCourse != null) {
                            oldCourse.Set(bizObject);
                        } else {
                            mCourses.put(data.courseId, data);
                        }
                        int idx = mUserJoinCourses.indexOf(data.courseId);
                        if (data.joinFlag && idx == -1) {
                            mUserJoinCourses.add(data.courseId);
                        } else if (!data.joinFlag && idx != -1) {
                            mUserJoinCourses.remove(idx);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnOutCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnChangeJoinCourse(code, msg, courseIds);
            }
        }
    };

    /**
     * Copies successNum from the reply onto the cached course, using 0 when the key is absent. A
     * course that is not cached is skipped, but its id still goes to listeners; the id is -1 when
     * the reply lacks it.
     */
    private NetBase.NetCallBack OnFinishCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            int courseId = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    courseId = bizObject.optInt("courseId", -1);
                    int success = bizObject.optInt("successNum", 0);
                    CourseData courseData = GetCourse(courseId);
                    if (courseData != null) {
                        courseData.successNum = success;
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnFinishCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).FinishCourseRet(code, msg, courseId);
            }
        }
    };

    /**
     * Reads the "joinNum" object, updates the cached action's fields with Set and reports its
     * actionId. When the reply also has a non-empty "date", each listener gets OnGetSysTime right
     * after ActionJoinNumChange.
     */
    private NetBase.NetCallBack OnBeginAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            int actionId = -1;
            String msg = "";
            String date = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    JSONObject joinNumObject = bizObject.optJSONObject("joinNum");
                    // A missing joinNum becomes an empty object, so actionId stays -1 and the
                    // GetAction lookup below finds nothing unless an action with id -1 is cached.
                    joinNumObject = joinNumObject == null ? new JSONObject() : joinNumObject;
                    actionId = joinNumObject.optInt("actionId", actionId);
                    date = bizObject.optString("date", date);
                    ActionData data = GetAction(actionId);
                    if (data != null) {
                        data.Set(joinNumObject);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnFinishCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).ActionJoinNumChange(code, msg, actionId);
                if (!"".equals(date)) {
                    tmpListeners.get(key).OnGetSysTime(date);
                }
            }
        }
    };

    /**
     * Uses the same joinNum handling as OnBeginAction, but without the server date.
     */
    private NetBase.NetCallBack OnFinishAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            int actionId = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    JSONObject joinNumObject = bizObject.optJSONObject("joinNum");
                    joinNumObject = joinNumObject == null ? new JSONObject() : joinNumObject;
                    actionId = joinNumObject.optInt("actionId", actionId);
                    ActionData data = GetAction(actionId);
                    if (data != null) {
                        data.Set(joinNumObject);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnFinishCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).ActionJoinNumChange(code, msg, actionId);
            }
        }
    };

    /**
     * Shared by SendBeginCourse and SendGetCoursePlay. Reports the "count" value and the "joins"
     * sign-in rows, which are not cached. count stays -1 only for a null body; a reply without the
     * key gives 0.
     */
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
                    count = bizObject.optInt("count", 0);
                    JSONArray joinArrs = bizObject.optJSONArray("joins");
                    joinArrs = (null == joinArrs ? new JSONArray() : joinArrs);
                    date = bizObject.optString("date", date);

                    int len = joinArrs.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = joinArrs.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        CourseSigninData data = new CourseSigninData(obj);
                        joins.add(data);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnBeginCourse fail :" + body.bizContent);
                    code = -1;
                    msg = body.msg;
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetCoursePlay(code, msg, count, joins);
                if (!"".equals(date)) {
                    tmpListeners.get(key).OnGetSysTime(date);
                }
            }
        }
    };

    /**
     * Only the server "date" is used. Listeners get OnGetSysTime when the date is non-empty;
     * otherwise nothing is sent, even on success.
     */
    private NetBase.NetCallBack OnBeginSport = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            String date = "";
            if (null != body) {
                int code = body.code;
                String msg = body.msg;
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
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

    /**
     * Reads the reply code and message, but changes no cache and notifies no listener.
     */
    private NetBase.NetCallBack OnExitCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (null != body) {
                int code = body.code;
                String msg = body.msg;
            }
        }
    };

    /**
     * Handles a delete reply. It applies the refreshed totals and statistics the server returns,
     * saves the record, brief and statistic caches, and then tells listeners the deleted brief id,
     * that statistics changed, and the level result. The caches are saved and listeners are called
     * even when the reply failed.
     */
    private NetBase.NetCallBack OnDeleteSportData = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            // extParam must hold the deleted brief's id as decimal text that fits in a long.
            // Anything else throws NumberFormatException before the caches or listeners are
            // touched.
            long dataBriefId = Long.parseLong(extParam);
            String msg = "";
            // Only code 0 reaches the parsing. msg is never filled, so listeners always receive an
            // empty message.
            if (null != body && body.code == 0) {
                code = body.code;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    {
                        // Today's totals belong to LogicMine, which receives the parsed AllData.
                        JSONObject allDataObj = obj.optJSONObject("todayAllData");
                        if (null != allDataObj) {
                            AllData allData = new AllData(allDataObj);
                            LogicMine me = LogicMgr.Get(LogicMine.class);
                            me.UpdateAllData(allData);
                        }
                    }

                    // "statistic" and "statisticAll" both overwrite the full-history entry for
                    // their type. When both carry the same type, the second one wins.
                    JSONObject staObj = obj.optJSONObject("statistic");
                    if (null != staObj) {
                        SportDataStatistic sta = new SportDataStatistic(staObj);
                        if (sta.type != -1) {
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
                        // A bucket is changed only when the map already has data and the incoming
                        // time is not older than the smallest cached key, which lastKey() returns
                        // under the reversed order. Example: with keys 300, 200, 100, lastKey() is
                        // 100, so time 150 is stored and time 50 is dropped. An empty map drops
                        // every incoming statistic.
                        if (sta.type != -1 && !mSportDataStatisticDay.isEmpty() && mSportDataStatisticDay.lastKey() <= sta.time) {
                            Map<Integer, SportDataStatistic> stas = null;
                            if (mSportDataStatisticDay.containsKey(sta.time)) {
                                stas = mSportDataStatisticDay.get(sta.time);
                            } else {
                                stas = new HashMap<>();
                                mSportDataStatisticDay.put(sta.time, stas);
                            }

                            // Overwrites this type within the bucket, so when "daySta" and
                            // "dayStaAll" carry the same time and type, the later one remains.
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

                    // The *All objects follow the same rule into the same maps as the plain ones
                    // above, and are applied after them.
                    staObj1 = obj.optJSONObject("dayStaAll");
                    if (null != staObj1) {
                        SportDataStatistic sta = new SportDataStatistic(staObj1);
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
                    e.printStackTrace();
                }
            }

            // These three caches are written after every delete attempt, and each save rewrites
            // its whole file.
            SaveSportData();
            SaveSportDataBrief();
            SaveSportDataStatistic();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(key);
                if (null != listener) {
                    listener.OnDeleteSportData(code, msg, dataBriefId);
                    listener.UpdateStatisticSportRet(code, msg);
                    // Passes the raw reply code, which may be non-zero, rather than the local
                    // code.
                    listener.UpdateSportLevelRet((null == body ? -1 : body.code), (null == body ? null : body.msg));
                }
            }
        }
    };


	/**
	 * Handles the upload reply for one finished sport. When both "sport" and "sportBrief" are
	 * present, the record and brief are cached, and totals, statistics, plan, rewards, dialogs and
	 * levels are applied; then the caches are saved and three listener methods are called. If
	 * either object is missing the method returns early, with no save and no listener call.
	 * serialNumber is not read.
	 */
	private NetBase.NetCallBack OnUpdateSportData = new NetBase.NetCallBack() {
		@Override
		public void back(NetBase.BodyOut body, String serialNumber) {
			int code = -1;
			String msg = "";
			long id = -1;
			long dataId = -1;

			// A null body or a non-zero code skips all parsing, but the caches are still saved and
			// listeners are still called, with code -1, id -1 and dataId -1.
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
                        // Types 11, 0, 9 and 10 are parsed as SportActionData and every other type
                        // as SportRunoutData. OnGetSport and LoadStaticData use the same split.
                        if (sportDataBrief.type == 11 ||
								sportDataBrief.type == 0 ||
								sportDataBrief.type == 9 ||
								sportDataBrief.type == 10) {
                            SportActionData actionData = new SportActionData(sportData);
                            if (actionData.dataId != -1 && sportDataBrief.id != -1) {
                                id = sportDataBrief.id;
                                dataId = actionData.dataId;
                                mSportData.put(actionData.dataId, actionData);
                                mSportDataBrief.put(sportDataBrief.id, sportDataBrief);
                            } else {
                                // An invalid id marks the result as failed, but processing
                                // continues, so the statistics, dialogs and levels below are still
                                // applied.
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

						staObj = jsonObject.optJSONObject("statisticAll");
						if (staObj != null) {
							SportDataStatistic sta = new SportDataStatistic(staObj);
							if (sta.type != -1) {
								mSportDataStatistic.put(sta.type, sta);
							}
						}

                        // Each do { } while (false) block runs once, with break as an early exit
                        // when the object is missing, its type is -1, the map is empty, or the
                        // time is older than lastKey(). The same rule as in OnDeleteSportData
                        // decides which buckets change.
                        staObj = jsonObject.optJSONObject("daySta");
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

						// Both values go to LogicTrain whether or not the reply has them, so a
						// missing key reaches it as null.
						JSONObject userPlan = jsonObject.optJSONObject("planing");
						JSONArray userPlanCourses = jsonObject.optJSONArray("userPlanCourses");
						LogicMgr.Get(LogicTrain.class).updateCurUserPlan(userPlan, userPlanCourses);

						JSONObject redpacketJson = jsonObject.optJSONObject("redpacket");
						if (redpacketJson != null) {
							RedPacket redpacket = new RedPacket(redpacketJson);
							// The dialog is shown only when tdOrder is non-empty, over the
							// activity that MeActivityManager reports as the last one.
							if (UtilString.isNotEmpty(redpacket.tdOrder)) {
								redpacket.showDialog(MeActivityManager.getInstance().lastActivity());
							}
						}

						// 奖励抽奖机会
						JSONObject userLuckDrawJson = jsonObject.optJSONObject("userLuckDraw");
						if (userLuckDrawJson != null) {
							final LuckUserDraw userLuckDraw = new LuckUserDraw(userLuckDrawJson);
							if (userLuckDraw.count > 0) {
								// Posts the prize dialog 1000 ms later on the calling thread's
								// Looper. The activity is looked up when the timer fires, not now.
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
							// Shown only when the task is completed (1) and isRemind is 0. The
							// button only dismisses the dialog.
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
							// Gson fills levelId, which is copied into id because the cached level
							// lists are matched on id.
							SportLevel sportLevel = new Gson().fromJson(userLevel.toString(), SportLevel.class);
							sportLevel.id = sportLevel.levelId;
							ArrayList<SportLevel> levelArr;
							if (levelMap.get(sportLevel.type) == null) {
								levelArr = new ArrayList<>();
								levelMap.put(sportLevel.type, levelArr);
							} else {
								levelArr = levelMap.get(sportLevel.type);
							}

							// Only the reached time of the matching cached level changes. A level
							// that is not in the list is not added.
							for (int i = 0; i < levelArr.size(); i++) {
								SportLevel level = levelArr.get(i);
								if (level.id == sportLevel.id) {
									level.time = sportLevel.time;
									break;
								}
							}

							// Republishes this type's highest reached level, as chosen by
							// getUserLevel. MutableLiveData.setValue must be called on the main
							// thread.
							if (!levelArr.isEmpty()) {
							int type = levelArr.get(0).type;
							int userLevelIdx = getUserLevel(type);

							MutableLiveData<SportLevel> liveData = getUserLevelLiveData(type);
							liveData.setValue(levelArr.get(userLevelIdx));
							}
						}

						// sportDataBrief is the brief parsed above. For type 12 on the school
						// channel, the photo stored under -2L is saved again under the new brief
						// id.
						if (ChannelUtil.isPackageFromSchool() && sportDataBrief.type == 12) {
							// 学校版:保存跑前照片并解析跑步任务记录
							Bitmap runBeforeBitmap = ImageUtils.getLocalBitmap(
									ChannelUtil.getScoringRunInstance().getRunBeforePhoto(-2L));
							ChannelUtil.getScoringRunInstance().saveRunBeforePhoto(sportDataBrief.id, runBeforeBitmap);
							ChannelUtil.getScoringRunInstance().parseRunTaskRecord(jsonObject);
                        }

					}else{
					    // When the sport or the brief is missing, this returns without saving or
					    // notifying, so callers waiting for UpdateSportRet get no callback.
					    return;
                    }


				}
				catch (JSONException e) {
					// A parse failure after the caches were updated keeps those updates; code -1
					// only changes what listeners see.
					code = -1;
					LogUtils.d(TAG, String.format("Parse OnUpdateHeartRate error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
					e.printStackTrace();
				}
			}

			SaveSportData();
			SaveSportDataBrief();
			SaveSportDataStatistic();

			Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
			for (String key : tmpListeners.keySet()) {
				Listener listener = tmpListeners.get(key);
				if (listener != null) {
					listener.UpdateSportRet(code, msg, id, dataId);

					listener.UpdateStatisticSportRet(code, msg);

					// Like the delete callback, this passes the raw reply code and message instead
					// of the local ones.
					listener.UpdateSportLevelRet(body == null ? -1 : body.code, body == null ? null : body.msg);
				}
			}
		}
	};

    /**
     * Handles a share reply. It only shows the delayed prize dialog when "userLuckDraw" has a
     * positive count; no cache changes and no listener is called.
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
	 * Level lists per type, sorted by ascending num once OnGetSportLevels has run. A positive time
	 * on a SportLevel marks it as reached, and getUserLevel indexes into these lists.
	 */
	public SparseArray<ArrayList<SportLevel>> levelMap = new SparseArray<>();
	/**
	 * One LiveData per type, created on first use by getUserLevelLiveData and set to the user's
	 * current level.
	 */
	public SparseArray<MutableLiveData<SportLevel>> userLevelLiveDataMap = new SparseArray<>();

	/**
	 * Loads the level definitions and merges them into levelMap without duplicating ids. It then
	 * sorts each type by ascending num, fills nextNumber, notifies listeners and requests the
	 * user's levels. That request comes last because user levels are matched against these lists.
	 */
	private final NetBase.NetCallBack OnGetSportLevels = new NetBase.NetCallBack() {
		@Override
		public void back(NetBase.BodyOut body, String serialNumber) {
			if (body != null && body.code == 0) {
				Gson gson = new Gson();
				SportLevel.Entity levelEntity = gson.fromJson(body.bizContent, SportLevel.Entity.class);

				// The reply must contain a levels list; the loop dereferences levelEntity and
				// levels without a check.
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
					// A level whose id is already listed is left as it is, so definitions fetched
					// earlier keep their reached time.
					if (!isFinded) {
						levelArr.add(level);
					}
				}

				for (int i = 0; i < levelMap.size(); i++) {
					ArrayList<SportLevel> levelArr = levelMap.valueAt(i);
					Collections.sort(levelArr, (o1, o2) -> Integer.compare(o1.num, o2.num));
					int nextNumber = 0;
					// Walks from the top level down. The top level keeps its own num as
					// nextNumber, and each lower level gets the num of the level above it.
					// Example: nums 10, 20, 30 give nextNumber 20, 30, 30.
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

				// The user-level request is chained only after the definitions were stored
				// successfully.
				SendGetUserSportLevels();
			} else if (LogicMgr.Get(LogicLogin.class).GetIsLogin()) {
				// On a null body or a non-zero code, the request is retried every two seconds while
				// the user stays logged in.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						SendGetSportLevels();
					}
				}, 2000);
			}
		}
	};

    //用户运动等级
    private NetBase.NetCallBack OnGetUserSportLevels = new NetBase.NetCallBack() {
        // Applies the user's reached levels. Each entry's levelId becomes its id, and its time is
        // copied onto the matching definition in levelMap. Then each type's LiveData is set to the
        // highest reached level, and listeners are told.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body == null || body.code != 0) {
                if (!LogicMgr.Get(LogicLogin.class).GetIsLogin()) return;
                // Any failure, including a null body, retries after 2000 ms while logged in, and
                // listeners are told nothing until a call succeeds. new Handler() binds to the
                // calling thread's Looper, so this callback must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendGetUserSportLevels();
                    }
                }, 2000);
            } else {
                SportLevel.Entity1 result = new Gson().fromJson(body.bizContent, SportLevel.Entity1.class);
                ArrayList<SportLevel> levelArr;
                for (SportLevel level : result.userLevels) {
                    level.id = level.levelId;
                    // A type without definitions gets an empty list, which the loop below skips,
                    // so its LiveData is not set.
                    if (levelMap.get(level.type) == null) {
                        levelArr = new ArrayList<>();
                        levelMap.put(level.type, levelArr);
                    } else {
                        levelArr = levelMap.get(level.type);
                    }
                    for (int i = 0; i < levelArr.size(); i++) {
                        SportLevel levelTemp = levelArr.get(i);
                        if (levelTemp.id == level.id) {
                            levelTemp.time = level.time;
                            break;
                        }
                    }
                }

                // Covers every type in levelMap, not only the types in this reply, so each
                // non-empty type is republished.
                for (int i = 0; i < levelMap.size(); i++) {
                    ArrayList<SportLevel> arr;
                    arr = levelMap.valueAt(i);
                    if (!arr.isEmpty()) {
                        int type = arr.get(0).type;//注意这里type也一定要赋值
                        int idx = getUserLevel(type);
                        MutableLiveData<SportLevel> liveData = getUserLevelLiveData(type);
                        liveData.setValue(arr.get(idx));
                    }
                }

                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).GetUserSportLevels(body.code, body.msg);
                }
            }
        }
    };
    /**
     * Handles a batch of briefs. extParam is the JSON array of requested ids, and their pending
     * flags are cleared first whatever the outcome, so a later GetSportDataBrief can ask again.
     * Valid briefs replace cached ones. The brief file is saved, and listeners get the ids
     * received.
     */
    private NetBase.NetCallBack OnGetSportBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            Map<Long, Boolean> ids = new HashMap<>();

            try {
                JSONArray extParams = new JSONArray(extParam);
                int length = extParams.length();
                for (int i = 0; i < length; i++) {
                    // optLong(i, -1) yields -1 for entries that are not numbers.
                    long id = extParams.optLong(i, -1);
                    if (mSportDataBriefRequest.containsKey(id)) {
                        mSportDataBriefRequest.remove(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj != null) {
                                SportDataBrief data = new SportDataBrief(obj);
                                if (data.id != -1) {
                                    ids.put(data.id, true);
                                    mSportDataBrief.put(data.id, data);
                                }
                            }
                        }
                        // A successful reply with no valid brief is reported as failure, although
                        // its pending flags were already cleared.
                        if (ids.isEmpty()) {
                            retCode = -1;
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSportBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveSportDataBrief();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetSportBriefRet(retCode, retMsg, ids);
            }
        }
    };
    /**
     * Handles a single record. extParam is the requested dataId as decimal text; Long.valueOf
     * throws on anything else before any state changes. The pending flag is cleared first, then
     * the record is parsed by type as in the upload callback, stored and saved. Listeners get its
     * dataId, or -1.
     */
    private NetBase.NetCallBack OnGetSport = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            long id = -1;

            long sportId = Long.valueOf(extParam);
            mSportDataRequest.remove(sportId);

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        // The type decides the class, so a record without "type" (-1) is parsed as
                        // SportRunoutData.
                        int type = obj.optInt("type", -1);
                        if (type == 11 ||
                                type == 0 ||
                                type == 9 ||
                                type == 10
                                ) {
                            SportActionData data = new SportActionData(obj);
                            if (data.dataId != -1) {
                                id = data.dataId;
                                mSportData.put(data.dataId, data);
                            } else {

                                retCode = -1;
                            }
                        } else {
                            SportRunoutData data = new SportRunoutData(obj);
                            if (data.dataId != -1) {
                                id = data.dataId;
                                mSportData.put(data.dataId, data);
                            } else {

                                retCode = -1;
                            }
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSport error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveSportData();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetSportRet(retCode, retMsg, id);
            }
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSport = new NetBase.NetCallBack() {
        // Loads the full statistic list. On success it sets and persists mIsGetStatisticSport,
        // then clears the type map and refills it. A body that is not a JSON array throws before
        // the clear, so the old map survives. A null body retries after 2000 ms while logged in; a
        // non-zero code only reports -1. The map is saved either way.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    // The flag is saved before parsing, so it stays true even if the array below
                    // fails to parse.
                    mIsGetStatisticSport = true;
                    SharedPreUtils.Save(mContext, SPNAME, "mIsGetStatisticSport", mIsGetStatisticSport);

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        mSportDataStatistic.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj != null) {
                                SportDataStatistic sta = new SportDataStatistic(obj);
                                if (sta.type != -1) {
                                    mSportDataStatistic.put(sta.type, sta);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetStatisticSport error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            } else {
                if (LogicMgr.Get(LogicLogin.class).GetIsLogin()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendGetStatisticSport();
                        }
                    }, 2000);
                }
            }

            SaveSportDataStatistic();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).UpdateStatisticSportRet(retCode, retMsg);
            }
        }
    };
    //按天统计
    private NetBase.NetCallBack OnGetStatisticSportDayByDate = (body, extParam) -> {
        // The by-date handlers cache nothing. On success they pass Gson's statistics list straight
        // to listeners. On a null body or a non-zero code they return without any callback, so
        // screens get no failure notice.
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayByDate(no.statistics, body.code, body.msg);
        }
    };
    //按周统计
    private NetBase.NetCallBack OnGetStatisticSportDayByWeek = (body, extParam) -> {
        // Answers SendGetStatisticSportDayByWeek, which asks the day-by-date endpoint for a span
        // ending six days after its start.
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayByWeek(no.statistics, body.code, body.msg);
        }
    };
    //按月统计
    private NetBase.NetCallBack OnGetStatisticSportDayByMonth = (body, extParam) -> {
        // Answers SendGetStatisticSportDayByMonth, which uses the same endpoint with an end taken
        // from DateUtils.GetMonth.
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayByMonth(no.statistics, body.code, body.msg);
        }
    };
    //按周统计
    private NetBase.NetCallBack OnGetStatisticSportWeekByDate = (body, extParam) -> {
        // Answers SendGetStatisticSportWeekByDate, which sends the same time as start and end.
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportWeekRetByDate(no.statistics, body.code, body.msg);
        }
    };
    //按月统计
    private NetBase.NetCallBack OnGetStatisticSportMonthByDate = (body, extParam) -> {
        // Answers SendGetStatisticSportMonByDate, which sends the same time as start and end.
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportMonRetByDate(no.statistics, body.code, body.msg);
        }
    };
    //按年统计
    private NetBase.NetCallBack OnGetStatisticSportYearByDate = (body, extParam) -> {
        // Answers SendGetStatisticSportYearByDate, which sends the same time as start and end.
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportYearRetByDate(no.statistics, body.code, body.msg);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportDay = (body, extParam) -> {
        // Merges one page of "statistics" into mSportDataStatisticDay by time and then type,
        // without the time-window check used by the upload callback. It reports how many (time,
        // type) pairs were new. Example: with {100: {1}} cached, a reply holding (100,1), (100,2)
        // and (200,1) gives size 2. The day file is saved even after a failure.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticDay.containsKey(sta.time)) {
                                    stas = mSportDataStatisticDay.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticDay.put(sta.time, stas);
                                }

                                // Replacements are stored but not counted, so a page holding only
                                // known pairs reports 0.
                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportDay error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticDay();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayRet(retCode, retMsg, size);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportWeek = (body, extParam) -> {
        // Uses the same merge and count as the day handler, into the week map and the week file.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticWeek.containsKey(sta.time)) {
                                    stas = mSportDataStatisticWeek.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticWeek.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportWeek error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticWeek();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportWeekRet(retCode, retMsg, size);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportMon = (body, extParam) -> {
        // Uses the same merge and count as the day handler, into the month map and the month file.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticMon.containsKey(sta.time)) {
                                    stas = mSportDataStatisticMon.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticMon.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportMon error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticMon();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportMonRet(retCode, retMsg, size);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportYear = (body, extParam) -> {
        // Uses the same merge and count as the day handler, into the year map and the year file.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticYear.containsKey(sta.time)) {
                                    stas = mSportDataStatisticYear.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticYear.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportYear error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticYear();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportYearRet(retCode, retMsg, size);
        }
    };

    //创建运动路线回调
    private NetBase.NetCallBack OnCreateRunRoute = new NetBase.NetCallBack() {
        // Handles a route-creation reply. The returned object is parsed as SportRunoutData and
        // stored in mSportData, not in mRouteDatas, and listeners get its dataId, or -1.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            long id = -1;

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        SportRunoutData data = new SportRunoutData(obj);
                        if (data.dataId != -1) {
                            id = data.dataId;
                            mSportData.put(data.dataId, data);
                        } else {

                            retCode = -1;
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnCreateRunRoute error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveSportData();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnCreateRoute(retCode, retMsg, id);
            }
        }
    };

    //获取路线详情
    private NetBase.NetCallBack OnGetRoute = new NetBase.NetCallBack() {
        // Handles a batch of route details, mirroring OnGetSportBrief. extParam lists the
        // requested ids, whose pending flags are cleared first, and valid routes replace cached
        // ones. Listeners get only the result code, so they read the routes back through
        // GetRouteData.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";

            try {
                JSONArray extParams = new JSONArray(extParam);
                int length = extParams.length();
                for (int i = 0; i < length; i++) {
                    long id = extParams.optLong(i, -1);
                    if (mRouteDataRequest.containsKey(id)) {
                        mRouteDataRequest.remove(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj != null) {
                                RunRouteData routeData = new RunRouteData(obj);
                                if (routeData.id != -1) {
                                    mRouteDatas.put(routeData.id, routeData);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetRoute error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetRouteData(retCode, retMsg);
            }
        }
    };

    //获取附近路线
    private NetBase.NetCallBack OnGetRouteNearby = new NetBase.NetCallBack() {
        // Returns nearby route ids only. None are cached and no details are fetched, and optLong
        // yields 0 for entries that are not numbers.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            ArrayList<Long> ids = new ArrayList<>();

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;
                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        for (int i = 0; i < length; i++) {
                            ids.add(objArr.optLong(i));
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetRouteNearby error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetRouteDataNearby(retCode, retMsg, ids);
            }
        }
    };


    //////////////////////////////////// 网络回调变量 ///点击///////////////////////////////////////

    //获取线路的热门
    private NetBase.NetCallBack OnGetRouteHot = new NetBase.NetCallBack() {
        // Handles one hot-route page. extParam is the page index as decimal text, as
        // GetRouteHotDatas sends it. The routes are cached and their ids kept in order. A
        // non-empty page replaces its slot or is inserted at idx; an empty page stores nothing, so
        // the next GetRouteHotDatas for that index requests it again.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg;
            int idx = Integer.valueOf(extParam);
            ArrayList<Long> ids = new ArrayList<>();
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int leng = objArr.length();
                    JSONObject obj;
                    for (int i=0;i<leng;i++){
                        obj = objArr.optJSONObject(i);
                        if (obj == null){
                            continue;
                        }
                        RunRouteData routeData = new RunRouteData(obj);
                        if (routeData.id != -1) {
                            ids.add(routeData.id);
                            mRouteDatas.put(routeData.id, routeData);
                        }
                    }
                    if (ids.size() > 0){
                        if (idx < mRouteHotDatas.size()){
                            // The remove followed by add(idx) swaps the slot in place. When idx is
                            // past the end, add(idx) throws IndexOutOfBoundsException, so pages
                            // must arrive without gaps: with two pages cached, page 2 is appended,
                            // but page 3 would throw.
                            mRouteHotDatas.remove(idx);
                        }
                        mRouteHotDatas.add(idx, ids);
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetRouteHot error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener l = tmpListeners.get(key);
                // The message is not passed on; the second argument is the page index.
                l.OnGetRouteDataHot(code, idx, ids);
            }
        }
    };


    //获取跑步线路签到信息
    private NetBase.NetCallBack OnGetRouteSignInInfo = new NetBase.NetCallBack() {
        // Replaces mRouteSigninData on success. Listeners always receive the field itself, which
        // after a failure still holds the previous value, or null if none was ever set or
        // restored.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    mRouteSigninData = new RunRouteSigninData(obj);
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetRouteSignInInfo error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener l = tmpListeners.get(key);
                l.OnGetRouteSignin(code, msg, mRouteSigninData);
            }
        }
    };


    //获取跑步线路的Director列表
    private NetBase.NetCallBack OnGetRouteDirectors = new NetBase.NetCallBack() {
        // Director rows are parsed and passed to listeners without being cached.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            ArrayList<RunRouteSigninData.Director> datas = new ArrayList<>();
            String msg = "";
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int leng = objArr.length();
                    JSONObject obj;
                    for (int i=0;i<leng;i++){
                        obj = objArr.optJSONObject(i);
                        if (obj == null){
                            continue;
                        }
                        RunRouteSigninData.Director data = new RunRouteSigninData.Director(obj);
                        datas.add(data);
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetRouteDirectors error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener l = tmpListeners.get(key);
                l.OnGetRouteDirectors(code, msg, datas);
            }
        }
    };



    //获取跑步信息
    private NetBase.NetCallBack OnGetSportRankingWeek =new NetBase.NetCallBack() {
        // Handles the weekly ranking reply. bizContent is either an object keyed by ranking type
        // or an array whose positions become the keys "0", "1" and so on. For each numeric key,
        // the "rankings" rows are appended to that type's list and the "self" row replaces the
        // self entry. Because rows are appended, pages accumulate until SendGetSportRankingWeek
        // clears the maps.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject obj;
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                obj = null;
                try {
                    obj = new JSONObject(body.bizContent);
                } catch (JSONException e) {
                    // In the array fallback, element i becomes key String.valueOf(i). Null
                    // elements are skipped, so each later element keeps its own index.
                    try {
                        JSONArray arrayObj = new JSONArray(body.bizContent);
                        obj = new JSONObject();
                        JSONObject tmpObj;
                        int leng = arrayObj.length();
                        for (int i=0;i<leng;i++){
                            tmpObj = arrayObj.optJSONObject(i);
                            if (tmpObj == null){
                                continue;
                            }
                            obj.put(String.valueOf(i), tmpObj);
                        }
                    } catch (JSONException e1) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSportRankingWeek error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
                if (obj != null){
                    ArrayList<SportRankingWeek> rankings;
                    Iterator<String> it = obj.keys();
                    String key;
                    int type;
                    JSONObject typeObj;
                    JSONArray objArr;
                    JSONObject subObj;
                    while (it.hasNext()){
                        key = it.next();
                        try{
                            // Keys that are not integers are skipped rather than failing the whole
                            // reply.
                            type = Integer.parseInt(key);
                        }catch (NumberFormatException e){
                            continue;
                        }
                        if (mSportRankingWeeks.containsKey(type)){
                            rankings = mSportRankingWeeks.get(type);
                        } else {
                            rankings = new ArrayList<>();
                            mSportRankingWeeks.put(type, rankings);
                        }
                        typeObj = obj.optJSONObject(key);
                        // Each value must be a JSON object. The "rankings" array inside it may be
                        // missing, which adds nothing.
                        objArr = typeObj.optJSONArray("rankings");
                        if (objArr == null){
                            objArr = new JSONArray();
                        }
                        int leng = objArr.length();
                        for (int i=0;i<leng;i++){
                            subObj = objArr.optJSONObject(i);
                            if (subObj == null){
                                continue;
                            }
                            SportRankingWeek data = new SportRankingWeek(subObj);
                            rankings.add(data);
                        }

                        // A missing self row keeps the previous self entry for this type.
                        subObj = typeObj.optJSONObject("self");
                        if (subObj == null){
                            continue;
                        }
                        mRankingWeekSelfs.put(type, new SportRankingWeek(subObj));
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetSportRankingWeek(code, msg);
            }
        }
    };

    //获取跑步信息 朋友
    private NetBase.NetCallBack OnGetSportRankingWeekFriend = new NetBase.NetCallBack() {
        // Handles the friend ranking reply. The literal text "null" is accepted as an empty
        // success. Unlike the global handler, each key's value is the rankings array itself and
        // there is no self row. Keys must be numeric, because Integer.parseInt is not guarded
        // here, and a type gets an empty list even when its value is not an array.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject obj;
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                if (!"null".equals(body.bizContent)){
                    obj = null;
                    try {
                        obj = new JSONObject(body.bizContent);
                    } catch (JSONException e) {
                        try {
                            JSONArray arrayObj = new JSONArray(body.bizContent);
                            obj = new JSONObject();
                            JSONObject tmpObj;
                            int leng = arrayObj.length();
                            for (int i=0;i<leng;i++){
                                tmpObj = arrayObj.optJSONObject(i);
                                if (tmpObj == null){
                                    continue;
                                }
                                obj.put(String.valueOf(i), tmpObj);
                            }
                        } catch (JSONException e1) {
                            code = -1;
                            LogUtils.d(TAG, String.format("Parse OnGetSportRankingWeekFriend error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                            e.printStackTrace();
                        }
                    }
                    if (obj != null){
                        ArrayList<SportRankingWeek> rankings;
                        Iterator<String> it = obj.keys();
                        String key;
                        int type;
                        JSONArray objArr;
                        JSONObject subObj;
                        while (it.hasNext()){
                            key = it.next();
                            type = Integer.parseInt(key);
                            if (mSportRankingWeekFriends.containsKey(type)){
                                rankings = mSportRankingWeekFriends.get(type);
                            } else {
                                rankings = new ArrayList<>();
                                mSportRankingWeekFriends.put(type, rankings);
                            }
                            objArr = obj.optJSONArray(key);
                            if (objArr == null){
                                continue;
                            }
                            int leng = objArr.length();
                            for (int i=0;i<leng;i++){
                                subObj = objArr.optJSONObject(i);
                                if (subObj == null){
                                    continue;
                                }
                                SportRankingWeek data = new SportRankingWeek(subObj);
                                rankings.add(data);
                            }
                        }
                    }
                }
            }
            Iterator<String> it;
            String key;

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            it = tmpListeners.keySet().iterator();
            while (it.hasNext()){
                key = it.next();
                Listener l = tmpListeners.get(key);
                l.OnGetSportRankingWeekFriend(code, msg);
            }

        }
    };



    //获取推荐的文章
    private NetBase.NetCallBack OnGetSportRecommendArticle = new NetBase.NetCallBack() {
        // Recommended articles per type. The map is cleared before parsing, so a body that does
        // not parse leaves it empty. Each article is cached in mArticles and its id is listed
        // under its type. Keys must be integers; a non-numeric key throws NumberFormatException,
        // which the JSONException catch does not cover.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    mSportRecommendArticle.clear();
                    JSONObject object = new JSONObject(body.bizContent);
                    int type;
                    JSONArray objArr;
                    JSONObject tmpObj;
                    ArrayList<Long> articleIds;
                    Iterator<String> it = object.keys();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        type = Integer.parseInt(key);
                        articleIds = new ArrayList<>();
                        objArr = object.optJSONArray(key);
                        if (objArr == null){
                            continue;
                        }
                        int leng = objArr.length();
                        for (int i = 0; i < leng; i++) {
                            tmpObj = objArr.optJSONObject(i);
                            if (tmpObj == null){
                                continue;
                            }
                            ArticleData data = new ArticleData(tmpObj);
                            if (data.articleId != -1){
                                articleIds.add(data.articleId);
                                mArticles.put(data.articleId, data);
                            }
                        }
                        // Only types with at least one valid article get an entry, so
                        // GetSportRecommendArticleByType returns null for the rest.
                        if (!articleIds.isEmpty()){
                            mSportRecommendArticle.put(type, articleIds);
                        }
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetSportRecommendArticle error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetSportRecommendArticle(code, msg);
            }
        }
    };

    //获取摘要文章
    private NetBase.NetCallBack OnGetSportAbstractArticle = new NetBase.NetCallBack() {
        // Same reply shape and handling as the recommended articles, stored in
        // mSportAbstractArticle.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    mSportAbstractArticle.clear();
                    JSONObject object = new JSONObject(body.bizContent);
                    int type;
                    JSONArray objArr;
                    JSONObject tmpObj;
                    ArrayList<Long> articleIds;
                    Iterator<String> it = object.keys();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        type = Integer.valueOf(key);
                        articleIds = new ArrayList<>();
                        objArr = object.optJSONArray(key);
                        if (objArr == null){
                            continue;
                        }
                        int leng = objArr.length();
                        for (int i = 0; i < leng; i++) {
                            tmpObj = objArr.optJSONObject(i);
                            if (tmpObj == null){
                                continue;
                            }
                            ArticleData data = new ArticleData(tmpObj);
                            if (data.articleId != -1){
                                articleIds.add(data.articleId);
                                mArticles.put(data.articleId, data);
                            }
                        }
                        if (!articleIds.isEmpty()){
                            mSportAbstractArticle.put(type, articleIds);
                        }
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetSportAbstractArticle error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetSportAbsractArticle(code, msg);
            }
        }
    };

    //获取推荐的课程
    private NetBase.NetCallBack OnGetSportRecommendCourse = new NetBase.NetCallBack() {
        // Recommended courses per type. bizContent is either an object keyed by type or an array
        // of arrays indexed by position. The map is cleared only once a parsable object is in
        // hand. Courses are added to mCourses only when they are not cached yet, so an existing
        // entry keeps its fields.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject obj;
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                obj = null;
                try {
                    obj = new JSONObject(body.bizContent);
                } catch (JSONException e) {
                    try {
                        JSONArray arrayObj = new JSONArray(body.bizContent);
                        obj = new JSONObject();
                        JSONArray tmpObj;
                        int leng = arrayObj.length();
                        for (int i=0;i<leng;i++){
                            tmpObj = arrayObj.optJSONArray(i);
                            if (tmpObj == null){
                                continue;
                            }
                            obj.put(String.valueOf(i), tmpObj);
                        }
                    } catch (JSONException e1) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSportRecommendCourse error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e1.printStackTrace();
                    }
                }

                if (obj != null){
                    int type;
                    JSONArray objArr;
                    JSONObject tmpObj;
                    ArrayList<Integer> courseIds;
                    Iterator<String> it = obj.keys();
                    CourseData data;
                    String key;

                    mSportRecommendCourse.clear();
                    while (it.hasNext()) {
                        key = it.next();
                        type = Integer.parseInt(key);
                        courseIds = new ArrayList<>();
                        // The list is stored before parsing, so a key whose array is missing still
                        // gets an empty list.
                        mSportRecommendCourse.put(type, courseIds);
                        objArr = obj.optJSONArray(key);
                        if (objArr == null){
                            continue;
                        }
                        int leng = objArr.length();
                        for (int i = 0; i < leng; i++) {
                            tmpObj = objArr.optJSONObject(i);
                            if (tmpObj == null){
                                continue;
                            }
                            data = new CourseData(tmpObj);
                            if (data.courseId != -1){
                                courseIds.add(data.courseId);
                                // Only new courses are cached. An existing CourseData, with its
                                // step lists and join state, is never overwritten by this lighter
                                // listing.
                                if (!mCourses.containsKey((data.courseId))){
                                    mCourses.put(data.courseId, data);
                                }
                            }
                        }
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetSportRecommendCourse(code, msg);
            }
        }
    };

    //获取动作部位
    private NetBase.NetCallBack OnGetActionBody = new NetBase.NetCallBack() {
        // Clears and rebuilds the body-part list. The clear happens before the array is parsed, so
        // a body that does not parse leaves the list empty.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    mActionBodys.clear();
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int leng = objArr.length();
                    JSONObject obj;
                    for (int i=0;i<leng;i++){
                        obj = objArr.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        ActionBody actionBody = new ActionBody(obj);
                        mActionBodys.add(actionBody);
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetActionBody error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetActionBody(code, msg);
            }
        }
    };

    //获取动作
    private NetBase.NetCallBack OnGetAction = new NetBase.NetCallBack() {
        // Handles the action reply for both SendGetAction forms. With a body-type extParam,
        // actions are appended without duplicates to that body's list in mBodyActions, and only
        // ids new to it are reported. A null extParam, used for a lookup by actionId, reports
        // every parsed id. All actions are merged into mActions in place.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            ArrayList<Integer> addIds = new ArrayList<>();
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                ArrayList<Integer> actions = null;
                if (extParam !=null) {
                    // The list is created before parsing, so even a reply that fails to parse
                    // leaves an empty entry for the body type.
                    actions = mBodyActions.get(extParam);
                    if (actions == null) {
                        actions = new ArrayList<>();
                        mBodyActions.put(extParam, actions);
                    }
                }

                try {
                    JSONArray bizArr = new JSONArray(body.bizContent);
                    int leng = bizArr.length();
                    JSONObject aObj;
                    ActionData actionData;
                    for (int i = 0; i < leng; i++) {
                        aObj = bizArr.optJSONObject(i);
                        if (aObj == null) {
                            continue;
                        }
                        actionData = new ActionData(aObj);
                        if (mActions.containsKey(actionData.actionId)){
                            mActions.get(actionData.actionId).Set(aObj);
                        } else {
                            mActions.put(actionData.actionId, actionData);
                        }
                        if (actions != null){
                            if (actions.indexOf(actionData.actionId) == -1) {
                                actions.add(actionData.actionId);
                                addIds.add(actionData.actionId);
                            }
                        }else{
                            addIds.add(actionData.actionId);
                        }
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetAction error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetAction(code, msg, extParam, addIds);
            }
        }
    };


    //获取推荐的动作
    private NetBase.NetCallBack OnGetSportRecommendAction = new NetBase.NetCallBack() {
        // Recommended actions per type, parsed like the recommended courses. Every action is
        // merged into mActions, only non-empty lists are stored, and the map is cleared once a
        // parsable object is in hand.
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject obj;
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                obj = null;
                try {
                    obj = new JSONObject(body.bizContent);
                } catch (JSONException e) {
                    try {
                        JSONArray arrayObj = new JSONArray(body.bizContent);
                        obj = new JSONObject();
                        JSONArray tmpObj;
                        int leng = arrayObj.length();
                        for (int i=0;i<leng;i++){
                            tmpObj = arrayObj.optJSONArray(i);
                            if (tmpObj == null){
                                continue;
                            }
                            obj.put(String.valueOf(i), tmpObj);
                        }
                    } catch (JSONException e1) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetAction error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }

                if (obj != null){
                    int type;
                    JSONArray objArr;
                    JSONObject tmpObj;
                    ArrayList<Integer> actions;
                    Iterator<String> it = obj.keys();
                    String key;
                    ActionData actionData;

                    mSportRecommendAction.clear();
                    while (it.hasNext()) {
                        key = it.next();
                        type = Integer.parseInt(key);
                        actions = new ArrayList<>();
                        objArr = obj.optJSONArray(key);
                        if (objArr == null){
                            continue;
                        }
                        int leng = objArr.length();
                        for (int i = 0; i < leng; i++) {
                            tmpObj = objArr.optJSONObject(i);
                            if (tmpObj == null){
                                continue;
                            }
                            actionData = new ActionData(tmpObj);
                            if (mActions.containsKey(actionData.actionId)){
                                mActions.get(actionData.actionId).Set(tmpObj);
                            } else {
                                mActions.put(actionData.actionId, actionData);
                            }
                            actions.add(actionData.actionId);

                        }
                        if (!actions.isEmpty()){
                            mSportRecommendAction.put(type, actions);
                        }
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()){
                Listener l = tmpListeners.get(key);
                l.OnGetSportRecommendAction(code, msg);
            }
        }
    };

    /**
     * Clears and refills the action sign-in list once the array parses, so a body that does not
     * parse keeps the old contents. Listeners get the live list.
     */
    private NetBase.NetCallBack OnGetActionSignin = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int len = objArr.length();
                    mActionSigninData.clear();
                    for(int i=0;i<len;i++){
                        JSONObject aObj = objArr.optJSONObject(i);
                        if(aObj != null){
                            ActionSigninData data = new ActionSigninData(aObj);
                            mActionSigninData.add(data);
                        }
                    }
                }catch(JSONException e){
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetActionSignin error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetActionSignin(code, msg, mActionSigninData);
            }
        }
    };

    /**
     * Same as the action sign-in handler, for mCourseSigninData.
     */
    private NetBase.NetCallBack OnGetCourseSignin = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;
                try {
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int len = objArr.length();
                    mCourseSigninData.clear();
                    for (int i = 0; i < len; i++) {
                        JSONObject aObj = objArr.optJSONObject(i);
                        if (aObj != null) {
                            CourseSigninData data = new CourseSigninData(aObj);
                            mCourseSigninData.add(data);
                        }
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetCourseSignin error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetCourseSignin(code, msg, mCourseSigninData);
            }
        }
    };

    /**
     * bizContent must be plain integer text. A parse failure is ignored, so listeners then see
     * code 0 with 0 steps.
     */
    private NetBase.NetCallBack OnGetSteps = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            int allSteps = 0;
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    allSteps = Integer.parseInt(body.bizContent);
                }catch(NumberFormatException e){}
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetSteps(code, msg, allSteps);
            }
        }
    };

    /**
     * Updates the cached article's comment count and, when the reply grants a draw, shows the
     * delayed prize dialog.
     */
    private NetBase.NetCallBack OnCommentArticle = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONObject obj = new JSONObject(body.bizContent);
                    long articleId = obj.optLong("articleId", -1);
                    int commentNum = obj.optInt("commentNum", 0);

                    ArticleData data = mArticles.get(articleId);
                    if(data != null){
                        data.comment = commentNum;
                    }

                    JSONObject userLuckDrawJson = obj.optJSONObject("userLuckDraw");
                    if(userLuckDrawJson != null) {
                        LuckUserDraw userLuckDraw = new LuckUserDraw(userLuckDrawJson);
                        if(userLuckDraw.count > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogTips.ShowDialog(MeActivityManager.getInstance().lastActivity(), "抽奖任务完成", "恭喜您，获得一次抽奖机会！", 0, null);
                                }
                            }, 1000);
                        }
                    }
                }catch(JSONException e){
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnCommentArticle error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnCommentArticle(code, msg);
            }
        }
    };

    /**
     * isLike and isCollection are passed on as strings. They are empty on failure and "false" when
     * a key is missing from a successful reply.
     */
    private NetBase.NetCallBack OnGetUserArticleStatus = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            String isLike = "";
            String isCollection = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONObject objArr = new JSONObject(body.bizContent);
                    isLike = objArr.optString("isLike", "false");
                    isCollection = objArr.optString("isCollection", "false");
                }catch(JSONException e){
                    code = -1;
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetUserArticleStatus(code, msg, isLike, isCollection);
            }
        }
    };

    /**
     * Appends collected article ids that are not yet listed and caches every article, replacing
     * older copies; size counts only the newly listed ids. Nothing is cleared, so repeated pages
     * accumulate.
     */
    private NetBase.NetCallBack OnGetUserCollectionArticle = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            int size = 0;
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONArray dataArr = new JSONArray(body.bizContent);
                    int len = dataArr.length();
                    for(int i=0;i<len;i++){
                        JSONObject obj = dataArr.optJSONObject(i);
                        if(obj != null){
                            ArticleData data = new ArticleData(obj);
                            if(data.articleId != -1){
                                if(!mCollectionArticles.contains(data.articleId)){
                                    mCollectionArticles.add(data.articleId);
                                    size++;
                                }
                                mArticles.put(data.articleId, data);
                            }
                        }
                    }
                }catch(JSONException e){
                    code = -1;
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetUserCollectionArticles(code, msg, size);
            }
        }
    };

    /**
     * Copies the "good" count onto the cached article, if there is one.
     */
    private NetBase.NetCallBack OnGoodArticle = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                try{
                    JSONObject obj = new JSONObject(body.bizContent);
                    long articleId = obj.optLong("articleId", -1);
                    int good = obj.optInt("good", 0);
                    int verify = obj.optInt("verify", 0);

                    ArticleData data = mArticles.get(articleId);
                    if(data != null){
                        data.good = good;
                    }

                }catch(JSONException e){
                    code = -1;

                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGoodArticle(code, msg);
            }
        }
    };

    /**
     * Copies the "collection" count onto the cached article, then adds its id to
     * mCollectionArticles or removes it, depending on "verify".
     */
    private NetBase.NetCallBack OnCollectionArticle = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONObject obj = new JSONObject(body.bizContent);
                    long articleId = obj.optLong("articleId", -1);
                    int collection = obj.optInt("collection", 0);
                    int verify = obj.optInt("verify", 0);

                    ArticleData data = mArticles.get(articleId);
                    if(data != null){
                        data.collection = collection;
                    }

                    if(verify == 1) {
                        // An id is added only when its article is cached, so this path never lists
                        // an id without article data.
                        if (!mCollectionArticles.contains(articleId) && data != null) {
                            mCollectionArticles.add(articleId);
                        }
                    }else{
                        // articleId is a long, so this call resolves to remove(Object) with the
                        // boxed value and removes by value, not by index.
                        mCollectionArticles.remove(articleId);
                    }
                }catch(JSONException e){
                    code = -1;

                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnCollectionArticle(code, msg);
            }
        }
    };

    /**
     * Copies readNum onto the cached article and reports the article id, which is -1 when the
     * reply lacks it.
     */
    private NetBase.NetCallBack OnAddArcicleReadNum = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            long articleId = -1;
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONObject obj = new JSONObject(body.bizContent);
                    articleId = obj.optLong("articleId", -1);
                    int readNum = obj.optInt("readNum", 0);

                    ArticleData data = mArticles.get(articleId);
                    if(data != null){
                        data.readNum = readNum;
                    }
                }catch(JSONException e){
                    code = -1;
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnAddArticleReadNum(code, msg, articleId);
            }
        }
    };

    /**
     * Builds a map from tag id to (type to count) out of "counts". Objects and arrays are accepted
     * at both levels, and arrays are turned into objects keyed by position. Nothing is cached.
     * Example: {"counts":{"7":[4,0,2]}} yields {7: {0:4, 1:0, 2:2}}.
     */
    private NetBase.NetCallBack OnGetTagCourseCount = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";

            Map<Integer, Map<Integer, Integer>> tagCounts = new HashMap<>();
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                try{
                    JSONObject objRoot = new JSONObject(body.bizContent);
                    Object object = objRoot.opt("counts");

                    JSONObject obj = null;
                    if(object instanceof JSONObject){
                        obj = (JSONObject)object;
                    }
                    else if(object instanceof JSONArray){
                        try{
                            JSONArray objArr = (JSONArray)object;
                            obj = new JSONObject();
                            int len = objArr.length();
                            for(int i=0;i<len;i++){
                                obj.put(String.valueOf(i), objArr.opt(i));
                            }
                        }catch(JSONException e1){
                            e1.printStackTrace();
                        }
                    }
                    if(obj != null){
                        Iterator<String> it = obj.keys();
                        while(it.hasNext()){
                            String key = it.next();
                            // Tag keys must be integers; Integer.valueOf throws
                            // NumberFormatException otherwise, and the JSONException catch does
                            // not cover that.
                            Integer tagId = Integer.valueOf(key);
                            Object obj2 = obj.opt(key);
                            if(obj2 == null){
                                continue;
                            }

                            JSONObject countsJson = null;
                            if(obj2 instanceof JSONArray){
                                countsJson = new JSONObject();
                                JSONArray objArr = (JSONArray)obj2;
                                int len = objArr.length();
                                for(int i=0;i<len;i++){
                                    try{
                                        countsJson.put(String.valueOf(i), objArr.opt(i));
                                    }catch(JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            }else if(obj2 instanceof JSONObject){
                                countsJson = (JSONObject)obj2;
                            }
                            if(countsJson == null){
                                continue;
                            }

                            Map<Integer, Integer> typeCounts = new HashMap<>();
                            Iterator<String> it2 = countsJson.keys();
                            while(it2.hasNext()){
                                String typeStr = it2.next();
                                // Type keys must be integers as well; a missing or non-numeric
                                // count becomes 0 through optInt.
                                Integer type = Integer.parseInt(typeStr);
                                Integer count = countsJson.optInt(typeStr,0);
                                typeCounts.put(type, count);
                            }
                            tagCounts.put(tagId, typeCounts);
                        }
                    }
                }catch(JSONException e){
                    code = -1;
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetTagCourseCount(code, msg, tagCounts);
            }
        }
    };

    /**
     * Handles the sort reply. Each returned course that is already in mCourses is updated with
     * Set, and the joined list follows its joinFlag. Courses that are not cached are ignored and
     * left out of the reported map. The order of mUserJoinCourses is not rearranged here.
     */
    private NetBase.NetCallBack OnSortUserCourse = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";

            Map<Integer, Boolean> courseIds = new HashMap<>();
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                try{
                    JSONObject objRoot = new JSONObject(body.bizContent);
                    JSONArray userCourses = objRoot.optJSONArray("userCourses");
                    userCourses = userCourses == null ? new JSONArray() : userCourses;

                    int len = userCourses.length();
                    for(int i=0;i<len;i++){
                        JSONObject courseObj = userCourses.optJSONObject(i);
                        if(courseObj!=null && !courseObj.equals(JSONObject.NULL) ){
                            int courseId = courseObj.optInt("courseId", -1);
                            if(courseId != -1 && mCourses.containsKey(courseId)){
                                courseIds.put(courseId, true);

                                CourseData data = mCourses.get(courseId);
                                if(data != null){
                                    data.Set(courseObj);

                                    int idx = mUserJoinCourses.indexOf(courseId);
                                    if(data.joinFlag && idx == -1){
                                        mUserJoinCourses.add(data.courseId);
                                    }else if(!data.joinFlag && idx != -1){
                                        mUserJoinCourses.remove(idx);
                                    }
                                }
                            }
                        }
                    }
                }catch(JSONException e){
                    code = -1;
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnChangeJoinCourse(code, msg, courseIds);
            }
        }
    };

    /**
     * Clears and rebuilds the game list once the array parses; listeners read it through
     * getHostGameInfos.
     */
    private NetBase.NetCallBack OnGetHostGameInfo = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int len = objArr.length();
                    mHostGameInfos.clear();
                    for(int i=0;i<len;i++){
                        JSONObject aObj = objArr.optJSONObject(i);
                        if(aObj != null){
                            GameInfoData data = new GameInfoData(aObj);
                            mHostGameInfos.add(data);
                        }
                    }
                }catch(JSONException e){
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetHostGameInfo error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetHostGameInfo(code, msg);
            }
        }
    };

    /**
     * Server settings replace only the staType keys already present. They are kept in memory only;
     * UpdateSportSetting is what writes the SharedPreferences copy that Init reads.
     */
    private NetBase.NetCallBack OnGetSportSetting = (body, extParam) -> {
        int code = -1;
        String msg = "";
        if(body != null && body.code == 0){
            code = body.code;
            msg = body.msg;
            try{
                JSONArray objArr = new JSONObject(body.bizContent).optJSONArray("settings");
                objArr = objArr == null ? new JSONArray() : objArr;

                int len = objArr.length();
                for(int i=0;i<len;i++){
                    JSONObject aObj = objArr.optJSONObject(i);
                    if(aObj != null){
                        SportSetting setting = new SportSetting(aObj);
                        if(mSportSettings.containsKey(setting.staType)){
                            mSportSettings.put(setting.staType, setting);
                        }
                    }
                }
            }catch(JSONException e){
                code = -1;
                LogUtils.d(TAG, String.format("Parse OnGetSportSetting error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for(String key : tmpListeners.keySet()){
            tmpListeners.get(key).OnSportSettingUpdate(code, msg);
        }
    };

    /**
     * The update reply is read but changes nothing, because UpdateSportSetting already notified
     * listeners before sending.
     */
    private NetBase.NetCallBack OnUpdateSportSetting = (body, extParam) -> {
        if(body != null && body.code == 0){
            int code = body.code;
            String msg = body.msg;
        }
    };

    /**
     * Loads the station list from "Stations". Each station is stored by CategoryID, replacing any
     * cached station together with its loaded items, and size counts categories not seen before.
     */
    private NetBase.NetCallBack OnGetAmeStations = (body, extParam) -> {
        int code = -1;
        int size = 0;
        String msg = "";
        if(body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            try {
                JSONArray objArr = new JSONObject(body.bizContent).optJSONArray("Stations");
                objArr = objArr == null ? new JSONArray() : objArr;

                int len = objArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject aObj = objArr.optJSONObject(i);
                    if(aObj != null){
                        AmeStation station = new AmeStation(aObj);
                        if(!mAmeStations.containsKey(station.CategoryID)){
                            size++;
                        }
                        mAmeStations.put(station.CategoryID, station);
                    }
                }
            } catch (JSONException e) {
                code = -1;
                LogUtils.d(TAG, String.format("Parse OnGetAmeStations error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetAmeStations(code, msg, size);
        }
    };

    /**
     * Handles an item page for one station. extParam is the CategoryId sent by SendGetAmeStation.
     * Items are added to the cached station and size is whatever addItemWithJson returns; a
     * station that is not cached leaves size 0.
     */
    private NetBase.NetCallBack OnGetAmeStation = (body, extParam) -> {
        int code = -1;
        int size = 0;
        String msg = "";
        String CategoryID = extParam;
        if(body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            try {
                JSONObject obj = new JSONObject(body.bizContent);
                AmeStation ameStation = mAmeStations.get(CategoryID);
                if(ameStation!=null) {
                    size = ameStation.addItemWithJson(obj);
                }
            } catch (JSONException e) {
                code = -1;
                LogUtils.d(TAG, String.format("Parse OnGetAmeStation error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetAmeStation(code, msg, CategoryID, size);
        }
    };

    /**
     * Parses one music item and passes it to listeners with the ItemId from extParam. music is
     * null on failure, and nothing is cached.
     */
    private NetBase.NetCallBack OnGetAmeMusic = (body, extParam) -> {
        int code = -1;
        String msg = "";
        String ItemId = extParam;
        AmeMusic music = null;
        if(body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            try {
                JSONObject obj = new JSONObject(body.bizContent);
                music = new AmeMusic(obj);
            } catch (JSONException e) {
                code = -1;
                LogUtils.d(TAG, String.format("Parse OnGetAmeMusic error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetAmeMusic(code, msg, ItemId, music);
        }
    };

	/**
	 * Registers l under Tag. A reused tag or listener only logs a warning: the put replaces the
	 * tag's old listener, and one listener registered under two tags is called twice per event.
	 */
	public void AddListener(Listener l, String Tag) {
		if (mListeners.containsKey(Tag) || mListeners.containsValue(l)) {
			LogUtils.w(TAG, "Login Listener repeat:" + Tag);
		}
		mListeners.put(Tag, l);
	}

	/**
	 * Removes every tag whose listener is this exact instance. The iterator's own remove is used
	 * so the map can change while it is being walked.
	 */
	public void RemoveListener(Listener l) {
		Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Listener> entry = it.next();
			// == compares identity, so an equal but separate listener object stays registered.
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
		// Returns the live list, so callers see later updates, and any change they make alters
		// this class's state.
		return mUserJoinCourses;
	}

	/**
	 * Writes the joined ids to their own file under "userData", named by the MD5 of the class name
	 * plus a suffix, like the other per-cache files.
	 */
	private void SaveUserJoinCourses() {
		FileUtils.WriteToFile(mContext, "userData",
				StringUtil.MD5(getClass().getName() + ".LogicSport.mUserJoinCourses"),
				new JSONArray(mUserJoinCourses).toString());
	}
	/***END***/

	/*****Collect Article*******/
	public ArrayList<Long> GetCollectionArticles() {
		// The live list filled by the collection callbacks.
		return mCollectionArticles;
	}
	/*****END*****/

	/******Article****/
	public final Map<Long, ArticleData> GetAllArticles() {
		return mArticles;
	}

	public final ArticleData GetArticle(Long id) {
		// Returns null when the article is not cached; nothing is requested.
		return mArticles.get(id);
	}
	/******END*****/

	/******Course****/
	public final Map<Integer, CourseData> GetAllCourses() {
		return mCourses;
	}

	public final CourseData GetCourse(Integer id) {
		// Returns null on a miss. Unlike GetSportDataBrief, no request is sent;
		// SendGetCourseWithId fetches a single course.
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
		// Lookup only; SendGetAction(int) fetches an action that is missing.
		return mActions.get(id);
	}

	public final CourseActionData GetCourseAction(Integer id) {
		return mCourseActions.get(id);
	}
	/******END*****/


	/*******Share Bitmap********/

	public void setShareLongBitmap(Bitmap bm) {
		// Stores the reference as given.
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
		// Returns the cached brief or null. On a miss that is not already pending, it marks the id
		// pending and requests it alone. The brief arrives later through GetSportBriefRet, so
		// callers must look it up again then. Example: two calls for id 42 before the reply send
		// one request.
		SportDataBrief data = mSportDataBrief.get(id);
		if (data == null) {
			if (mSportDataBriefRequest.containsKey(id)) {

			} else {
				// 请求之
				if (id == -1) {
					// An id of -1 logs the caller's stack trace but is still requested.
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

	/**
	 * Requests, in one call, every id that is neither cached nor pending. The caller's list is
	 * edited in place: skipped ids are removed, so afterwards it holds exactly the ids sent.
	 * Iterating from the end keeps removals from shifting entries not yet visited. Example: [1, 2,
	 * 3] with 2 cached sends [1, 3].
	 */
	public void RequestSportDataBrief(ArrayList<Long> ids) {
		// 取不存在的数据
		for (int i = ids.size() - 1; i >= 0; i--) {
			long id = ids.get(i);
			if (id == -1) {
				LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
			}
			if (mSportDataBrief.containsKey(id)
					|| mSportDataBriefRequest.containsKey(id)) {
				// remove(i) takes an int index here, so it drops position i rather than a matching
				// value.
				ids.remove(i);
			} else {
				mSportDataBriefRequest.put(id, true);
			}
		}
		if (ids.size() > 0) {
			// extParam carries the same ids as JSON text, which OnGetSportBrief uses to clear the
			// pending flags.
			SendGetSportBrief(ids, new JSONArray(ids).toString());
		}
	}

	/**
	 * Writes at most 50 briefs. Iteration follows the reversed order, so the 50 largest ids are
	 * kept; smaller ones are left out of the file but stay in memory.
	 */
	private void SaveSportDataBrief() {
		Map<String, Map<String, Object>> sportDataBrief = new HashMap<String, Map<String, Object>>();
		for (Map.Entry<Long, SportDataBrief> entry : mSportDataBrief.entrySet()) {
			sportDataBrief.put(String.valueOf(entry.getKey()),
					entry.getValue().ToMap());
			// Checked after each put, so the file never holds more than 50 entries.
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

	/**
	 * Same on-demand pattern as GetSportDataBrief, for a single record. The request carries the id
	 * as decimal text so OnGetSport can clear the pending flag.
	 */
	public final BaseData GetSport(long id) {
		BaseData data = mSportData.get(id);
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

	/**
	 * Same 50-entry limit as the brief file, keeping the largest dataIds.
	 */
	private void SaveSportData() {
		Map<String, Map<String, Object>> sportData = new HashMap<String, Map<String, Object>>();
		for (Map.Entry<Long, BaseData> entry : mSportData.entrySet()) {
			sportData.put(String.valueOf(entry.getKey()), entry.getValue()
					.ToMap());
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

	/**
	 * Writes every type, keyed by its number as text, which LoadStaticData reads back with
	 * Integer.valueOf.
	 */
	private void SaveSportDataStatistic() {
		Map<String, Map<String, Object>> sportStaMap = new HashMap<String, Map<String, Object>>();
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

	/**
	 * Counts statistics, not time buckets: two buckets holding three and two types give 5.
	 */
	public int GetSportDataStatisticDayCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticDay.values()) {
			count += stas.size();
		}
		return count;
	}


	/**
	 * Writes every bucket, with no limit, as time text mapped to (type text mapped to statistic
	 * map), the nesting LoadStaticData expects.
	 */
	private void SaveSportDataStatisticDay() {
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

	/**
	 * Same count as the day version, over the week buckets.
	 */
	public int GetSportDataStatisticWeekCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticWeek.values()) {
			count += stas.size();
		}
		return count;
	}

	/**
	 * Same nested layout and file naming as the day file.
	 */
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

	/**
	 * Same count as the day version, over the month buckets.
	 */
	public int GetSportDataStatisticMonCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticMon.values()) {
			count += stas.size();
		}
		return count;
	}

	/**
	 * Same nested layout and file naming as the day file.
	 */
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

	/**
	 * Same count as the day version, over the year buckets.
	 */
	public int GetSportDataStatisticYearCount() {
		int count = 0;
		for (Map<Integer, SportDataStatistic> stas : mSportDataStatisticYear.values()) {
			count += stas.size();
		}
		return count;
	}

	/**
	 * Same nested layout and file naming as the day file.
	 */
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

	/**
	 * Accepts only staTypes 0 to 4. Stores the setting, saves all settings to SharedPreferences as
	 * a JSON array, sends the change to the server, and notifies listeners at once with code 0,
	 * without waiting for the server reply.
	 */
	public void UpdateSportSetting(final SportSetting setting) {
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
		Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
		for (String key : tmpListeners.keySet()) {
			tmpListeners.get(key).OnSportSettingUpdate(0,
					"");
		}
	}

	public Map<Integer, VoiceSetting> GetVoiceSetting() {
		return mVoiceSettings;
	}

	/**
	 * Local only: stores and persists the voice setting for keys 0 and 1 and notifies listeners.
	 * Nothing is sent to the server.
	 */
	public void UpdateVoiceSetting(final VoiceSetting setting) {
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

	/**
	 * Local only, for keys 1 to 3: stores and persists the target. There is no server call and no
	 * listener notice.
	 */
	public void UpdateSportTarget(final SportTarget target) {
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
		// Returns null when the route is not cached; RequestRouteDatas fetches missing routes.
		return mRouteDatas.get(Id);
	}

	public Map<Long, RunRouteData> GetRouteDatas() {
		return mRouteDatas;
	}

	/**
	 * Same pending-flag pattern as RequestSportDataBrief, but it works on a copy, so the caller's
	 * list is left unchanged.
	 */
	public void RequestRouteDatas(ArrayList<Long> ids) {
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

	/**
	 * Passes a chosen route to every listener; a null route is ignored. Nothing is stored.
	 */
	public void SelRouteData(RunRouteData data) {
		if (data == null) {
			return;
		}
		Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
		for (String key : tmpListeners.keySet()) {
			tmpListeners.get(key).OnSelRoute(data);
		}
	}

	/**
	 * Returns page idx when it is cached. Otherwise it requests 50 routes starting at idx * 50 and
	 * returns null. Example: idx 2 sends start 100, limit 50 and extParam "2". There is no pending
	 * guard, so each miss sends another request, and cached pages are not keyed by cityCode.
	 */
	public ArrayList<Long> GetRouteHotDatas(int cityCode, int idx) {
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

	/**
	 * Returns a deduplicated copy made by removeRepeat, or the stored value itself when that is
	 * null or empty.
	 */
	public ArrayList<SportRankingWeek> GetSportRankingWeekByType(int type) {
		return removeRepeat(mSportRankingWeeks.get(type),type);
	}

	/**
	 * Same as the global version, over the friend rankings.
	 */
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
		if(list!=null && !list.isEmpty()) {
			ArrayList<SportRankingWeek> result = new ArrayList<SportRankingWeek>();
			// Types 0 and 4 compare timeLen. Types 1, 2 and 3, and any other type because
			// repeatType starts at 0, compare distance.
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
			// Keeps each user at their first position and swaps in a later row only when it is
			// strictly larger. Example by distance: rows A 5, B 3, A 8 give A 8, B 3, and a second
			// A 8 would not replace it. Rows with a null userName never match, so every one of
			// them is kept.
			for (SportRankingWeek sportRankingWeek : list) {
				SportRankingWeek matchSportRankingWeek = null;
				for (SportRankingWeek srw : result) {
					if (srw.userName != null && srw.userName.equals(sportRankingWeek.userName)) {
						matchSportRankingWeek = srw;
						break;
					}
				}
				if (matchSportRankingWeek != null) {
					if (repeatType == 0) {
						if (sportRankingWeek.distance > matchSportRankingWeek.distance) {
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
		// Writes the global rankings and the self rows to two files: rankings as type text mapped
		// to an array of maps, and self rows as type text mapped to one map.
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
		// Writes friend rankings in the same layout; there is no self file for friends.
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

    public Map<Integer,ArrayList<Long>> GetSportRecommendArticles()
    {
        return mSportRecommendArticle;
    }

    public ArrayList<Long> GetSportRecommendArticleByType(int type)
    {
        return mSportRecommendArticle.get(type);
    }

    public Map<Integer,ArrayList<Long>> GetSportAbstractArticles()
    {
        return mSportAbstractArticle;
    }

    public ArrayList<Long> GetSportAbstractArticleByType(int type)
    {
        return mSportAbstractArticle.get(type);
    }

    public Map<Integer, ArrayList<Integer>> GetSportRecommendCourses()
    {
        return mSportRecommendCourse;
    }

    public ArrayList<Integer> GetSportRecommendCourseByType(int type)
    {
        return mSportRecommendCourse.get(type);
    }

    //当前人体拥有的动作部位
    public ArrayList<ActionBody> GetActionBodys()
    {
        return mActionBodys;
    }

    //根据部位获得对应的动作
    public ArrayList<Integer> GetActionByBody(String body)
    {
        // The key is the body_type string given to SendGetAction. Returns null until that body has
        // been fetched or restored by OnLoadState.
        return mBodyActions.get(body);
    }

    // 推荐动作
    public ArrayList<Integer> GetSportRecommendActionByType(int type)
    {
        return mSportRecommendAction.get(type);
    }

    public ArrayList<GameInfoData> getHostGameInfos() {
        return mHostGameInfos;
    }
    /**
     * The per-query offsets that SendGetCourse uses as its next start.
     */
    public Map<String, Integer> getCourseSizes() { return mCourseSizes;}
    public Map<Integer, ArrayList<Integer>> getTagCourses() { return mTagCourses;}

    public Map<String, AmeStation> getAmeStations() {
        return mAmeStations;
    }

    public AmeStation getCurStationPlay() {
        return mCurStationPlay;
    }

    /**
     * Sets the playing station and wraps its index. An index past the end goes to 0, and when
     * fewer than Total items are loaded the next 20 items are requested from offset Items.size().
     * An index below 0 goes to the last item. Example: 20 items, index 20 and Total 45 give index
     * 0 and a request for 20 items from offset 20. Listeners get OnUpdatePlayStation even when
     * null is set.
     */
    public void setCurStationPlay(AmeStation curStationPlay) {
        mCurStationPlay = curStationPlay;
        if (mCurStationPlay != null) {
            if (mCurStationPlay.curPlayItemIdx >= mCurStationPlay.Items.size()) {
                mCurStationPlay.curPlayItemIdx = 0;

                if (mCurStationPlay.Items.size() < mCurStationPlay.Total)
                    this.SendGetAmeStation(mCurStationPlay.CategoryID, mCurStationPlay.CategoryCode, mCurStationPlay.Items.size(), 20);
            } else if (mCurStationPlay.curPlayItemIdx < 0) {
                // With no items loaded, this gives -1.
                mCurStationPlay.curPlayItemIdx = mCurStationPlay.Items.size() - 1;
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (final String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnUpdatePlayStation();
        }
    }

    //播放倒计时
    public void RunOutdoorStartCountDown() {
        // Passes the countdown event to every listener; no state is kept.
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (final String key : tmpListeners.keySet()) {
            tmpListeners.get(key).RunOutdoorStartCountDown();
        }
    }

    //页面返回
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to every listener, so each one must check requestCode itself.
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (final String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Registers the sensor listener, restores settings, voice settings and targets from
     * SharedPreferences (known keys only), and then reads mActions from the combined cache file.
     * It returns early when that file does not exist, so mIsGetStatisticSport is restored only
     * when the file is there.
     */
    @Override
    public void Init() {

        BTSport.GetInstance().SetListener(0xFF, OnData9Six);
        String value9Six = SharedPreUtils.Get(mContext, SPNAME, "mSportSettings");
        if(!"".equals(value9Six))
        {
            try {
                // A parse failure is printed and leaves the seeded defaults in place for any
                // entries not yet read.
                JSONArray jsonArr = new JSONArray(value9Six);
                int arrlen = jsonArr.length();
                for(int i = 0; i < arrlen; ++i)
                {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if(obj != null)
                    {
                        SportSetting data = new SportSetting(obj);
                        if(mSportSettings.containsKey(data.staType))
                            mSportSettings.put(data.staType, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String valuev = SharedPreUtils.Get(mContext, SPNAME, "mVoiceSettings");
        if(!"".equals(valuev))
        {
            try {
                JSONArray jsonArr = new JSONArray(valuev);
                int arrlen = jsonArr.length();
                for(int i = 0; i < arrlen; ++i)
                {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if(obj != null)
                    {
                        VoiceSetting data = new VoiceSetting(obj);
                        if(mVoiceSettings.containsKey(data.type))
                            mVoiceSettings.put(data.type, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String valuet = SharedPreUtils.Get(mContext, SPNAME, "mSportTargets");
        if(!"".equals(valuet))
        {
            try {
                JSONArray jsonArr = new JSONArray(valuet);
                int arrlen = jsonArr.length();
                for(int i = 0; i < arrlen; ++i)
                {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if(obj != null)
                    {
                        SportTarget data = new SportTarget(obj);
                        if(mSportTargets.containsKey(data.staType))
                            mSportTargets.put(data.staType, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is the file OnSaveState writes. Each value in it is JSON text stored as a string,
        // which is why it is read with optString and then parsed again.
        String filestroe = FileUtils.ReadFileToString(this.mContext, "userData", StringUtil.MD5(this.getClass().getName()));
        if(filestroe == null)
            return;

        try {
            JSONObject jsonData = new JSONObject(filestroe);
            JSONObject jsonObj = new JSONObject(jsonData.optString("LogicSport.mActions", "{}"));
            Iterator<String> it = jsonObj.keys();
            while(it.hasNext())
            {
                String key = it.next();
                JSONObject obj = jsonObj.optJSONObject(key);
                if(obj == null)
                    continue;
                ActionData data = new ActionData(obj);
                // A non-numeric key throws NumberFormatException, caught below, which stops
                // loading the remaining actions.
                mActions.put(Integer.valueOf(key), data);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        mIsGetStatisticSport = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetStatisticSport");
    }

    /**
     * Writes one JSON object to the file named by the MD5 of the class name. Each value is JSON
     * text stored as a string, so the file is encoded twice and OnLoadState parses twice. Records,
     * briefs, statistics and rankings are not included; their own save methods write separate
     * files.
     */
    @Override
    public void OnSaveState() {
        Map<String,Object> mapCache = new HashMap<>();

        mapCache.put("LogicSport.mUserJoinCourses", new JSONArray(mUserJoinCourses).toString());

        Map<String, Map<String,Object>> coursesMap = new HashMap<>();
        for(final Map.Entry<Integer,CourseData> data : mCourses.entrySet())
        {
            coursesMap.put(String.valueOf(data.getKey()), data.getValue().ToMap());
        }
        mapCache.put("LogicSport.mCourses", new JSONObject(coursesMap).toString());
        Map<String, Map<String,Object>> articlesMap = new HashMap<>();
        for(final Map.Entry<Long,ArticleData> data : mArticles.entrySet())
        {
            articlesMap.put(String.valueOf(data.getKey()), data.getValue().ToMap());
        }
        mapCache.put("LogicSport.mArticles", new JSONObject(articlesMap).toString());
        Map<String, Map<String,Object>> actionsMap = new HashMap<>();
        for(final Map.Entry<Integer,ActionData> data : mActions.entrySet())
        {
            actionsMap.put(String.valueOf(data.getKey()), data.getValue().ToMap());
        }
        mapCache.put("LogicSport.mActions", new JSONObject(actionsMap).toString());
        Map<String, Map<String,Object>> courseActionsMap = new HashMap<>();
        for(final Map.Entry<Integer,CourseActionData> data : mCourseActions.entrySet())
        {
            courseActionsMap.put(String.valueOf(data.getKey()), data.getValue().ToMap());
        }
        mapCache.put("LogicSport.mCourseActions", new JSONObject(courseActionsMap).toString());
        Map<String, Map<String,Object>> routesMap = new HashMap<>();
        for(final Map.Entry<Long,RunRouteData> data : mRouteDatas.entrySet())
        {
            routesMap.put(String.valueOf(data.getKey()), data.getValue().ToMap());
        }
        mapCache.put("LogicSport.mRouteDatas", new JSONObject(routesMap).toString());
        // Hot pages are saved as an array of id arrays, one per page index.
        mapCache.put("LogicSport.mRouteHotDatas", new JSONArray(mRouteHotDatas).toString());
        // Sign-in data is saved only when present; otherwise OnLoadState falls back to "{}".
        if(mRouteSigninData != null)
            mapCache.put("LogicSport.mRouteSigninData", mRouteSigninData.ToJsonString());
        ArrayList<Map<String, Object>> actionSignins = new ArrayList<>();
        for(final ActionSigninData data : mActionSigninData)
        {
            actionSignins.add(data.ToMap());
        }
        mapCache.put("LogicSport.mActionSigninData", new JSONArray(actionSignins).toString());
        ArrayList<Map<String, Object>> courseSignins = new ArrayList<>();
        for(final CourseSigninData data : mCourseSigninData)
        {
            courseSignins.add(data.ToMap());
        }
        mapCache.put("LogicSport.mCourseSigninData", new JSONArray(courseSignins).toString());

        Map<String, ArrayList<Long>> recommendMap = new HashMap<>();
        for(final Map.Entry<Integer,ArrayList<Long>> data : mSportRecommendArticle.entrySet())
        {
            recommendMap.put(String.valueOf(data.getKey()), data.getValue());
        }
        mapCache.put("LogicSport.mSportRecommendArticle", new JSONObject(recommendMap).toString());
        Map<String, ArrayList<Long>> abstractMap = new HashMap<>();
        for(final Map.Entry<Integer,ArrayList<Long>> data : mSportAbstractArticle.entrySet())
        {
            abstractMap.put(String.valueOf(data.getKey()), data.getValue());
        }
        mapCache.put("LogicSport.mSportAbstractArticle", new JSONObject(abstractMap).toString());

        Map<String, ArrayList<Integer>> recommendCMap = new HashMap<>();
        for(final Map.Entry<Integer,ArrayList<Integer>> data : mSportRecommendCourse.entrySet())
        {
            recommendCMap.put(String.valueOf(data.getKey()), data.getValue());
        }
        mapCache.put("LogicSport.mSportRecommendCourse", new JSONObject(recommendCMap).toString());

        ArrayList<Map<String,Object>> bodyMap = new ArrayList<>();
        for(final ActionBody data : mActionBodys)
        {
            bodyMap.add(data.ToMap());
        }
        mapCache.put("LogicSport.mActionBodys", new JSONArray(bodyMap).toString());

        // mBodyActions already has string keys, so it is passed to JSONObject directly, without
        // the key conversion used for the maps around it.
        mapCache.put("LogicSport.mBodyActions", new JSONObject(mBodyActions).toString());

        Map<String, ArrayList<Integer>> actionsMap1 = new HashMap<>();
        for(final Map.Entry<Integer,ArrayList<Integer>> data : mSportRecommendAction.entrySet())
        {
            actionsMap1.put(String.valueOf(data.getKey()), data.getValue());
        }
        mapCache.put("LogicSport.mSportRecommendAction", new JSONObject(actionsMap1).toString());

        FileUtils.WriteToFile(this.mContext, "userData", StringUtil.MD5(this.getClass().getName()), new JSONObject(mapCache).toString());
    }

    /**
     * Restores the combined cache and then always calls LoadStaticData. Joined courses, sign-ins
     * and the type maps are cleared before loading, while mArticles, mCourses, mActions,
     * mCourseActions, mRouteDatas and mRouteHotDatas are added to. One exception stops every later
     * section, because they share one try.
     */
    @Override
    public void OnLoadState() {
        try {
            String filestroe = FileUtils.ReadFileToString(this.mContext, "userData", StringUtil.MD5(this.getClass().getName()));
            if (filestroe != null) {
                JSONObject jsonData = new JSONObject(filestroe);
                mUserJoinCourses.clear();
                JSONArray ujc = new JSONArray(jsonData.optString("LogicSport.mUserJoinCourses", "[]"));
                int arrLen = ujc.length();
                for (int i = 0; i < arrLen; ++i) {
                    // optInt gives 0 for entries that are not numbers.
                    mUserJoinCourses.add(ujc.optInt(i));
                }
                JSONObject jsonObj = new JSONObject(jsonData.optString("LogicSport.mArticles", "{}"));
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = jsonObj.optJSONObject(key);
                    if (obj == null)
                        continue;
                    ArticleData data = new ArticleData(obj);
                    mArticles.put(Long.valueOf(key), data);
                }
                jsonObj = new JSONObject(jsonData.optString("LogicSport.mCourses", "{}"));
                it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = jsonObj.optJSONObject(key);
                    if (obj == null)
                        continue;
                    CourseData data = new CourseData(obj);
                    mCourses.put(Integer.valueOf(key), data);
                }
                jsonObj = new JSONObject(jsonData.optString("LogicSport.mActions", "{}"));
                it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = jsonObj.optJSONObject(key);
                    if (obj == null)
                        continue;
                    ActionData data = new ActionData(obj);
                    mActions.put(Integer.valueOf(key), data);
                }
                jsonObj = new JSONObject(jsonData.optString("LogicSport.mCourseActions", "{}"));
                it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = jsonObj.optJSONObject(key);
                    if (obj == null)
                        continue;
                    CourseActionData data = new CourseActionData(obj);
                    mCourseActions.put(Integer.valueOf(key), data);
                }
                jsonObj = new JSONObject(jsonData.optString("LogicSport.mRouteDatas", "{}"));
                it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = jsonObj.optJSONObject(key);
                    if (obj == null)
                        continue;
                    RunRouteData data = new RunRouteData(obj);
                    mRouteDatas.put(Long.valueOf(key), data);
                }
                // Pages are appended to what is already in memory. An empty page is skipped, which
                // moves each later page down one index.
                JSONArray jsonArr = new JSONArray(jsonData.optString("LogicSport.mRouteHotDatas", "[]"));
                arrLen = jsonArr.length();
                for (int i = 0; i < arrLen; ++i) {
                    JSONArray arr = jsonArr.optJSONArray(i);
                    if (arr == null) continue;
                    ArrayList<Long> datas = new ArrayList<>();
                    int arrLen2 = arr.length();
                    for (int j = 0; j < arrLen2; ++j)
                        datas.add(arr.optLong(j));
                    if (!datas.isEmpty())
                        mRouteHotDatas.add(datas);
                }
                // Always rebuilt, from "{}" when nothing was saved.
                mRouteSigninData = new RunRouteSigninData(new JSONObject(jsonData.optString("LogicSport.mRouteSigninData", "{}")));
                jsonArr = new JSONArray(jsonData.optString("LogicSport.mActionSigninData", "[]"));
                arrLen = jsonArr.length();
                mActionSigninData.clear();
                for (int i = 0; i < arrLen; ++i) {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if (obj == null) continue;
                    mActionSigninData.add(new ActionSigninData(obj));
                }
                jsonArr = new JSONArray(jsonData.optString("LogicSport.mCourseSigninData", "[]"));
                arrLen = jsonArr.length();
                mCourseSigninData.clear();
                for (int i = 0; i < arrLen; ++i) {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if (obj == null) continue;
                    mCourseSigninData.add(new CourseSigninData(obj));
                }

                jsonObj = new JSONObject(jsonData.optString("LogicSport.mSportRecommendArticle", "{}"));
                it = jsonObj.keys();
                mSportRecommendArticle.clear();
                while (it.hasNext()) {
                    String key = it.next();
                    // Integer.parseInt throws on a non-numeric key; the outer catch handles it by
                    // abandoning the rest of the load.
                    int keyInt = Integer.parseInt(key);
                    ArrayList<Long> datas = new ArrayList<>();
                    JSONArray arr = jsonObj.optJSONArray(key);
                    if (arr == null) continue;
                    int datalen = arr.length();
                    for (int i = 0; i < datalen; ++i) {
                        datas.add(arr.optLong(i));
                    }
                    if (!datas.isEmpty())
                        mSportRecommendArticle.put(keyInt, datas);
                }
                jsonObj = new JSONObject(jsonData.optString("LogicSport.mSportAbstractArticle", "{}"));
                it = jsonObj.keys();
                mSportAbstractArticle.clear();
                while (it.hasNext()) {
                    String key = it.next();
                    int keyInt = Integer.parseInt(key);
                    ArrayList<Long> datas = new ArrayList<>();
                    JSONArray arr = jsonObj.optJSONArray(key);
                    if (arr == null) continue;
                    int datalen = arr.length();
                    for (int i = 0; i < datalen; ++i) {
                        datas.add(arr.optLong(i));
                    }
                    if (!datas.isEmpty())
                        mSportAbstractArticle.put(keyInt, datas);
                }

                jsonObj = new JSONObject(jsonData.optString("LogicSport.mSportRecommendCourse", "{}"));
                it = jsonObj.keys();
                mSportRecommendCourse.clear();
                while (it.hasNext()) {
                    String key = it.next();
                    int keyInt = Integer.parseInt(key);
                    ArrayList<Integer> datas = new ArrayList<>();
                    JSONArray arr = jsonObj.optJSONArray(key);
                    if (arr == null) continue;
                    int datalen = arr.length();
                    for (int i = 0; i < datalen; ++i) {
                        datas.add(arr.optInt(i));
                    }
                    if (!datas.isEmpty())
                        mSportRecommendCourse.put(keyInt, datas);
                }

                jsonArr = new JSONArray(jsonData.optString("LogicSport.mActionBodys", "[]"));
                arrLen = jsonArr.length();
                mActionBodys.clear();
                for (int i = 0; i < arrLen; ++i) {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if (obj == null) continue;
                    ActionBody body = new ActionBody(obj);
                    mActionBodys.add(body);
                }

                jsonObj = new JSONObject(jsonData.optString("LogicSport.mBodyActions", "{}"));
                it = jsonObj.keys();
                mBodyActions.clear();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONArray arr = jsonObj.optJSONArray(key);
                    if (arr == null) continue;
                    ArrayList<Integer> actions = new ArrayList<>();
                    int len = arr.length();
                    for (int i = 0; i < len; ++i) {
                        int action = arr.optInt(i);
                        actions.add(action);
                    }
                    // Unlike the type maps, an empty list is still restored for a body key.
                    mBodyActions.put(key, actions);
                }

                jsonObj = new JSONObject(jsonData.optString("LogicSport.mSportRecommendAction", "{}"));
                it = jsonObj.keys();
                mSportRecommendAction.clear();
                while (it.hasNext()) {
                    String key = it.next();
                    Integer keyInt = Integer.valueOf(key);
                    JSONArray arr = jsonObj.optJSONArray(key);
                    if (arr == null) continue;
                    ArrayList<Integer> actions = new ArrayList<>();
                    int len = arr.length();
                    for (int i = 0; i < len; ++i) {
                        int action = arr.optInt(i);
                        actions.add(action);
                    }
                    mSportRecommendAction.put(keyInt, actions);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Runs even when the combined file is missing or failed to parse.
        this.LoadStaticData();
    }

    /**
     * Reloads the seven separately saved caches: briefs, records, full statistics, and the day,
     * week, month and year buckets. Each map is cleared first, so a missing file leaves it empty
     * rather than stale.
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
                    // Keys are written as decimal text by SaveSportDataBrief, so Long.valueOf
                    // restores the original ids and the reversed TreeMap order.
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
                    // Keys come from SaveSportDataStatistic, written with Integer.toString.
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
                    Map<Integer, SportDataStatistic> stas = new HashMap<>();
                    Iterator<String> it1 = obj.keys();
                    while (it1.hasNext()) {
                        String key1 = it1.next();
                        JSONObject obj1 = obj.optJSONObject(key1);
                        if (obj1 == null)
                            continue;
                        // The inner level maps type text to a statistic object, matching the
                        // nesting SaveSportDataStatisticDay writes.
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
     * Returns the index of the highest level whose time is above 0, scanning down from the top. It
     * returns 0 when no level is reached or the type has no levels. Example: times [5, 3, 0, 0]
     * give 1.
     */
    public int getUserLevel(int type) {
        ArrayList<SportLevel> levelArr = levelMap.get(type);
        if (levelArr == null || levelArr.isEmpty()) {
            return 0;
        }
        int size = levelArr.size();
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

    /**
     * Creates the LiveData on first use, so observers can attach before any level arrives.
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
     * Pages one course query. start and limit are removed first, so the query text used as the
     * mCourseSizes key and as extParam never includes paging. start then becomes the number of
     * courses already received for that text, and limit is fixed at 20. Example: after 40 courses
     * for tag 3, the next call sends start 40.
     */
    private void SendGetCourse(Map<String, Object> bzContent) {
        int start = 0;
        int limit = 20;

        bzContent.remove("start");
        bzContent.remove("limit");

        // The same text travels as extParam, so OnGetCourse adds its count under the matching key.
        String extParam = new JSONObject(bzContent).toString();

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

    /**
     * The course must already be in mCourses, or OnGetCourseAction reports the reply as failed.
     */
    public void SendGetCourseAction(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).GetCourseAction(bzContent, OnGetCourseAction, null);
    }

    /**
     * The request body is null. On a null reply, the callback schedules another request while the
     * user is logged in.
     */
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

    /**
     * Reuses OnBeginCourse, so listeners get OnGetCoursePlay for both this call and
     * SendBeginCourse.
     */
    public void SendGetCoursePlay(int id) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("courseId", id);
        NetMgr.Get(NetSport.class).GetCoursePlay(bzContent, OnBeginCourse, null);
    }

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

    /**
     * extParam should be the id as decimal text, as GetSport passes it, because OnGetSport parses
     * it with Long.valueOf.
     */
    public void SendGetSport(long id, String extParam) {
        if (id == -1) {
            LogUtils.d(TAG, Log.getStackTraceString(new Throwable()));
        }

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("dataId", id);
        NetMgr.Get(NetSport.class).GetSport(bzContent, OnGetSport, extParam);
    }

    /**
     * extParam should be the ids as a JSON array, matching the pending flags OnGetSportBrief
     * clears.
     */
    public void SendGetSportBrief(ArrayList<Long> id, String extParam) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetSport.class).GetSportBrief(bzContent, OnGetSportBrief, extParam);
    }

    /**
     * Builds the upload from the brief's map, then adds the record, route, date, marathon flags
     * and plan course id. On the school channel, the image paths and passPoint (1 or 0) are added
     * only when the before-run image loads as a bitmap. Step attitude data is added as one object
     * when both parts are given. extParam is null.
     */
    public void SendUpdateSportData(BaseData data, SportDataBrief dataBrief, Map<String, Object> route,
                                    long planCourseId, int halfMarathon, int marathon, String date, StepAttitudeData stepAttitudeData,StepAttitudeDataBrief stepAttitudeDataBrief, String mapImage, String runBeforeImage, String runAfterImage, boolean isPassPoint) {
        Map<String, Object> bzContent = dataBrief.ToMap();
        bzContent.put("sportData", data.ToMap());
        bzContent.put("route", route);
        bzContent.put("date", date);
        bzContent.put("marathon", marathon);
        bzContent.put("halfMarathon", halfMarathon);
        bzContent.put("planCourseId", planCourseId);

        if(ChannelUtil.isPackageFromSchool()) {
            //跑步前图片
            if (ImageUtils.getLocalBitmap(runBeforeImage) != null) {
                bzContent.put("mapImage", mapImage);
                bzContent.put("images1", runBeforeImage);
                bzContent.put("images2", runAfterImage);
                bzContent.put("passPoint", isPassPoint ? 1 : 0);
            }
        }
        if (stepAttitudeData!=null&& stepAttitudeDataBrief!=null){
            Map<String, Object> attitude = stepAttitudeDataBrief.ToMap();
            // A negative attitude brief id is left out of the payload.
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

    /**
     * extParam is the brief id as decimal text, which OnDeleteSportData parses with
     * Long.parseLong.
     */
    public void SendDeleteSportData(String date, long sportBriefId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", sportBriefId);
        bzContent.put("date", date);

        NetMgr.Get(NetSport.class).DeleteSportData(bzContent, OnDeleteSportData, String.valueOf(sportBriefId));
    }

    public void SendShare() {
        NetMgr.Get(NetSport.class).SendShare(null, OnShare, null);
    }

    /**
     * Starts the level chain: definitions come first, and OnGetSportLevels then requests the
     * user's levels.
     */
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
     * start and limit page the day buckets, and the reply merges into mSportDataStatisticDay.
     */
    public void SendGetStatisticSportDay(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetSport.class).GetStatisticSportDay(bzContent, OnGetStatisticSportDay, null);
    }

    /**
     * time is in seconds. end adds 3600 * 24 * 6 = 518400 seconds, six days, so start 1000 gives
     * end 519400.
     */
    public void SendGetStatisticSportDayByWeek(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        bzContent.put("end", time + 3600 * 24 * 6);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportDayByDate(bzContent, OnGetStatisticSportDayByWeek, null);
    }

    /**
     * DateUtils.GetMonth takes milliseconds, hence time * 1000. The last value it returns is
     * divided by 1000 to get back to seconds for end.
     */
    public void SendGetStatisticSportDayByMonth(int type, long time) {
        ArrayList<Long> monDays = DateUtils.GetMonth(time * 1000);
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
        bzContent.put("end", monDays.get(monDays.size() - 1) / 1000);
        bzContent.put("type", type);
        NetMgr.Get(NetSport.class).GetStatisticSportDayByDate(bzContent, OnGetStatisticSportDayByMonth, null);
    }

    /**
     * The by-date requests for day, week, month and year all send the same time as both start and
     * end, together with the type.
     */
    public void SendGetStatisticSportDayByDate(int type, long time) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", time);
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

    /**
     * Sends the route fields plus dataId and timeLen; the image files go with the request through
     * NetSport.CreateRunRoute.
     */
    public void SendCreateRunRoute(long dataId, RunRouteData data, ArrayList<File> images, int timeLen) {
        Map<String, Object> bzContent = data.ToMap();
        bzContent.put("dataId", dataId);
        bzContent.put("timeLen", timeLen);
        NetMgr.Get(NetSport.class).CreateRunRoute(bzContent, images, OnCreateRunRoute, null);
    }

    /**
     * extParam should be the ids as a JSON array, so OnGetRoute can clear their pending flags.
     */
    public void SendGetRoute(ArrayList<Long> id, String extParam) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetSport.class).GetRoute(bzContent, OnGetRoute, extParam);
    }

    /**
     * Sends the latitude and longitude from the LatLng; the reply holds ids only.
     */
    public void SendGetRouteNearby(LatLng location) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("latitude", location.latitude);
        bzContent.put("longitude", location.longitude);
        NetMgr.Get(NetSport.class).GetRouteNearby(bzContent, OnGetRouteNearby, null);
    }

    /**
     * GetRouteHotDatas passes start = index * 50, limit 50 and the index as extParam. Other
     * callers must keep that relation, because OnGetRouteHot stores the page by the index alone.
     */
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

	/**
	 * Base listener with empty methods, so subclasses override only the events they need. code is
	 * 0 on success, and -1 or the server's code otherwise; most callbacks call these after
	 * updating the caches.
	 */
	public static class Listener
	{
		public void GetCourseRet(int code, String msg, int updateSize, Map<String, Object> extMap){}
		public void GetCourseNumWithTypeRet(int code, String msg, int courseNum){}
		public void GetCourseActionRet(int code, String msg, int courseId){}
		public void OnChangeJoinCourse(int code, String msg, Map<Integer, Boolean> courseIds){}
		public void FinishCourseRet(int code, String msg, int courseId){}
		public void ActionJoinNumChange(int code, String msg, int actionId){}
		public void OnGetSysTime(String date){}
		public void OnGetCoursePlay(int code, String msg, int count, ArrayList<CourseSigninData> joins){}

		public void GetSportRet(int code, String msg, long new_id){}
		public void GetSportBriefRet(int code, String msg, Map<Long, Boolean> ids){}
		/**
		 * id is the brief id, and the last argument receives the record's dataId.
		 */
		public void UpdateSportRet(int code, String msg, long id, long cur_time){}

		public void OnDeleteSportData(int code, String msg, long new_id){}
		public void UpdateStatisticSportRet(int code, String msg){}
		public void UpdateStatisticSportDayRet(int code, String msg, int status){}
		public void UpdateStatisticSportDayByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportDayByWeek(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportDayByMonth(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportWeekRet(int code, String msg, int status){}
		public void UpdateStatisticSportWeekRetByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportMonRet(int code, String msg, int status){}
		public void UpdateStatisticSportMonRetByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportYearRet(int code, String msg, int status){}
		public void UpdateStatisticSportYearRetByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateSportLevelRet(int code, String msg){}
		public void OnSportSettingUpdate(int code, String msg) {}
		public void OnVoiceSettingUpdate() {}

		public void OnCreateRoute(int code, String msg, long routeId){}
		public void OnGetRouteData(int code, String msg){}
		public void OnGetRouteDataNearby(int code, String msg, ArrayList<Long> nearby){}
		/**
		 * lv1 receives the page index; no message is passed.
		 */
		public void OnGetRouteDataHot(int code, int lv1, ArrayList<Long> hotRouteIds){}
		public void OnGetRouteSignin(int code, String msg, RunRouteSigninData data){}
		public void OnGetRouteDirectors(int code, String msg, ArrayList<RunRouteSigninData.Director> data){}


		public void OnGetSportRankingWeek(int code, String msg) {}
		public void OnGetSportRankingWeekFriend(int code, String msg) {}
		public void OnGetSportRecommendArticle(int code, String msg) {}
		public void OnGetSportAbsractArticle(int code, String msg) {}
		public void OnGetSportRecommendCourse(int code, String msg) {}
		public void OnGetActionBody(int code, String msg) {}
		public void OnGetAction(int code, String msg, String bodytype, ArrayList<Integer> actionIds) {}
		public void OnGetSportRecommendAction(int code, String msg) {}
		public void OnGetCourseSignin(int code, String msg, ArrayList<CourseSigninData> data){}
		public void OnGetActionSignin(int code, String msg, ArrayList<ActionSigninData> data){}

		public void OnSelRoute(RunRouteData data){}
		public void OnGetSteps(int code, String msg, int steps) {}

		public void OnCommentArticle(int code, String msg) {}
		public void OnGetUserArticleStatus(int code, String msg, String isLike, String isCollected) {}

		public void OnGetUserCollectionArticles(int code, String msg, int articlestatus){}
		public void OnGoodArticle(int code, String msg){}
		public void OnAddArticleReadNum(int code, String msg, long articleId){}
		public void OnCollectionArticle(int code, String msg){}
		public void OnGetHostGameInfo(int code, String msg){}
		public void OnGetTagCourseCount(int code, String mag, Map<Integer, Map<Integer, Integer>> tag_counts){}

		public void RunOutdoorStartCountDown(){}
		public void OnActivityResult(int requestCode, int resultCode, Intent data){}


		public void GetSportLevels(int code, String msg){}
		public void GetUserSportLevels(int code, String msg){}

		public void OnGetAmeStations(int code, String msg, int count) {}
		public void OnGetAmeStation(int code, String msg, String categoryId, int count) {}
		public void OnGetAmeMusic(int code, String msg, String musicId, AmeMusic ameMusic) {}
		public void OnUpdatePlayStation() {}
	}



	/**
	 * Fetches one page of one ranking type, using offset and limit. Nothing is cleared first, so
	 * the rows are appended to that type's list.
	 */
	public void SendGetSportRankingWeekByType(int type, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(type);
		bzContent.put("types", types);
		bzContent.put("offset", start);
		bzContent.put("limit", limit);

		NetMgr.Get(NetSport.class).GetSportRankingWeek(bzContent, OnGetSportRankingWeek, null);
	}

	public void SendGetSportRankingWeekFriendByType(int type, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(type);
		bzContent.put("types", types);
		bzContent.put("offset", start);
		bzContent.put("limit", limit);

		NetMgr.Get(NetSport.class).GetSportRankingWeekFriend(bzContent, OnGetSportRankingWeekFriend, null);
	}

	/**
	 * Clears the global rankings and self rows first, because the callback appends, then requests
	 * types 3, 0, 2, 1 and 4 together.
	 */
	public void SendGetSportRankingWeek()
	{
		mSportRankingWeeks.clear();
		mRankingWeekSelfs.clear();

		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportRankingWeek(bzContent, OnGetSportRankingWeek, null);
	}

	/**
	 * Clears the friend rankings first, for the same reason, then requests the same five types.
	 */
	public void SendGetSportRankingWeekFriend()
	{
		mSportRankingWeekFriends.clear();

		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportRankingWeekFriend(bzContent, OnGetSportRankingWeekFriend, null);
	}

	/**
	 * Also asks for type 9999 and for article type 3. The reply keys decide which lists appear in
	 * mSportRecommendArticle.
	 */
	public void SendGetSportRecommendArticle()
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		types.add(9999);
		bzContent.put("types", types);

		ArrayList<Integer> articleTypes = new ArrayList<>();
		articleTypes.add(3);
		bzContent.put("articleTypes", articleTypes);

		NetMgr.Get(NetSport.class).GetSportRecommendArticle(bzContent, OnGetSportRecommendArticle, null);
	}

	public void SendGetSportAbstractArticle()
	{
		Map<String, Object> bzContent = new HashMap<>();

		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportAbstractArticle(bzContent, OnGetSportAbstractArticle, null);
	}

	/**
	 * Requests the same type list, including 9999, for recommended courses.
	 */
	public void SendGetSportRecommendCourse()
	{
		Map<String, Object> bzContent = new HashMap<>();

		ArrayList<Integer> mTypes = new ArrayList<>();
		mTypes.add(3);
		mTypes.add(0);
		mTypes.add(2);
		mTypes.add(1);
		mTypes.add(4);
		mTypes.add(9999);
		bzContent.put("types", mTypes);
		NetMgr.Get(NetSport.class).GetSportRecommendCourse(bzContent, OnGetSportRecommendCourse, null);
	}

	public void SendGetActionBody()
	{
		NetMgr.Get(NetSport.class).GetActionBody(null, OnGetActionBody, null);
	}

	/**
	 * The body type also serves as extParam, so OnGetAction files the ids under it in
	 * mBodyActions.
	 */
	public void SendGetAction(String body_type, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<String, Object>();
		bzContent.put("bodyType",body_type);
		bzContent.put("offset",start);
		bzContent.put("limit",limit);
		NetMgr.Get(NetSport.class).GetAction(bzContent, OnGetAction, body_type);
	}

	/**
	 * extParam is null, so the reply is not filed under any body type.
	 */
	public void SendGetAction(int actionId)
	{
		Map<String, Object> bzContent = new HashMap<String, Object>();
		bzContent.put("actionId", actionId);
		NetMgr.Get(NetSport.class).GetAction(bzContent, OnGetAction, null);
	}

	public void SendGetSportRecommendAction()
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportRecommendAction(bzContent, OnGetSportRecommendAction, null);
	}


	public void SendGetActionSignin(int actionId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("actionId", actionId);

		NetMgr.Get(NetSport.class).GetActionSignin(bzContent, OnGetActionSignin, null);
	}

	public void SendGetCourseSignin(int courseId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("courseId", courseId);

		NetMgr.Get(NetSport.class).GetCourseSignin(bzContent, OnGetCourseSignin, null);
	}

	public void SendGetSteps()
	{
		NetMgr.Get(NetSport.class).GetSteps(null, OnGetSteps, null);
	}

	/**
	 * The article id goes under the key "b"; the reply updates the cached comment count.
	 */
	public void SendCommentArticle(long id, String content)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", id);
		bzContent.put("content", content);

		NetMgr.Get(NetSport.class).CommentArticle(bzContent, OnCommentArticle, null);
	}

	public void SendGetUserArticleStatus(long id)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", id);
		NetMgr.Get(NetSport.class).GetUserArticleStatus(bzContent, OnGetUserArticleStatus, null);
	}

	/**
	 * Pages are appended to mCollectionArticles; nothing is cleared before the first page.
	 */
	public void SendGetUserCollectionArticle(int offset, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("start", offset);
		bzContent.put("limit", limit);
		NetMgr.Get(NetSport.class).GetUserCollectionArticle(bzContent, OnGetUserCollectionArticle, null);
	}

	public void SendGoodArticle(long articleId, int isGood)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", articleId);
		bzContent.put("type", isGood);
		NetMgr.Get(NetSport.class).GoodArticle(bzContent, OnGoodArticle, null);
	}

	/**
	 * The reply's "verify" value, not isCollection, decides whether the id is listed in
	 * mCollectionArticles.
	 */
	public void SendCollectionArticle(long articleId, int isCollection)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", articleId);
		bzContent.put("type", isCollection);
		NetMgr.Get(NetSport.class).CollectionArticle(bzContent, OnCollectionArticle, null);
	}

	public void SendGetHostGameInfo()
	{
		NetMgr.Get(NetSport.class).GetHostGameInfo(null, OnGetHostGameInfo, null);
	}
	public void SendAddArcicleReadNum(long articleId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("articleId", articleId);
		NetMgr.Get(NetSport.class).AddArcicleReadNum(bzContent, OnAddArcicleReadNum, null);
	}

	/**
	 * The reply maps tag id to type to count; see OnGetTagCourseCount.
	 */
	public void SendGetTagCourseCount(ArrayList<Integer> types, ArrayList<Integer> tag_ids)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("tags", tag_ids);
		bzContent.put("types", types);
		NetMgr.Get(NetSport.class).GetTagCourseCount(bzContent, OnGetTagCourseCount, null);
	}

	public void SendSortUserCourse(ArrayList<Map<String, Object>> user_courses)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("userCourses", user_courses);
		NetMgr.Get(NetSport.class).SortUserCourse(bzContent, OnSortUserCourse, null);
	}

	public void SendGetSportSetting()
	{
		NetMgr.Get(NetSport.class).GetSportSetting(null, OnGetSportSetting, null);
	}

	/**
	 * Sends the setting's map; the reply is ignored.
	 */
	public void SendUpdateSportSetting(SportSetting sportSetting)
	{
		Map<String, Object> bzContent = sportSetting.ToMap();
		NetMgr.Get(NetSport.class).UpdateSportSetting(bzContent, OnUpdateSportSetting, null);
	}

	/**
	 * Stations accumulate in mAmeStations by CategoryID; start and limit page the list.
	 */
	public void SendGetAmeStations(int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("start", start);
		bzContent.put("limit", limit);

		NetMgr.Get(NetSport.class).GetStations(bzContent, OnGetAmeStations, null);
	}

	/**
	 * CategoryId also serves as extParam, so the reply finds its cached station.
	 */
	public void SendGetAmeStation(String CategoryId, String CategoryCode, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("start", start);
		bzContent.put("limit", limit);
		bzContent.put("CategoryId", CategoryId);
		bzContent.put("CategoryCode", CategoryCode);

		NetMgr.Get(NetSport.class).GetStation(bzContent, OnGetAmeStation, CategoryId);
	}

	public void SendGetAmeMusic(String ItemId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("ItemId", ItemId);

		NetMgr.Get(NetSport.class).GetMusic(bzContent, OnGetAmeMusic, ItemId);
	}

	/**
	 * Returns (minutes / 60) * kg * 30 / (step2k / 2.5 / 60). Example: 60 kg, 30 minutes and
	 * step2k 600 give 900 / 4 = 225. The divisor is computed in double, so step2k 0 yields
	 * positive infinity rather than an exception.
	 */
	private float GetCalorie(float kg, float minutes, int step2k)
	{
		return (float)((minutes/60.0f) * kg * 30/ (step2k/2.5/60.0));
	}

	/**
	 * Same as SendGetCourseAction; the result arrives through GetCourseActionRet.
	 */
	public void GetCourseActions(int id)
	{
		SendGetCourseAction(id);
	}

}
