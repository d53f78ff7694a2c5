package com.ixtetec.ixtetec.logic;

import android.graphics.Bitmap;
import android.os.Handler;
import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.BaseData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.LogUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicSport extends LogicBase {
    private final static String TAG = LogicSport.class.getSimpleName();
    public final static String SPNAME = LogicSport.class.getName();

    private Map<String, Listener> mListeners = new HashMap<>();

    /**
     * Reverses natural order, so every TreeMap built with it iterates from the largest Long key to
     * the smallest.
     */
    private Comparator<Long> mDataComparator = (o1, o2) -> o2.compareTo(o1);

    private boolean mIsGetStatisticSport = false;

    private ArrayList<Integer> mUserJoinCourses = new ArrayList<>(); // 加入的训练课程id列表
    private ArrayList<Long> mCollectionArticles = new ArrayList<>(); // 收藏的文章

    private Map<Long, ArticleData> mArticles = new HashMap<>(); // 文章列表
    private Map<Integer, CourseData> mCourses = new HashMap<>(); // 自由训练课程列表
    private Map<Integer, ActionData> mActions = new HashMap<>(); // 训练动作
    private Map<Integer, CourseActionData> mCourseActions = new HashMap<>(); // 训练动作和课程关系

    private Map<Long, SportDataBrief> mSportDataBrief = new TreeMap<>(mDataComparator); // 运动数据
    private Map<Long, Boolean> mSportDataBriefRequest = new HashMap<>(); // 运动数据请求状态
    private Map<Long, BaseData> mSportData = new TreeMap<>(mDataComparator); // 健身数据
    private Map<Long, Boolean> mSportDataRequest = new HashMap<>(); // 健身数据请求状态

    private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<>(); // 全量统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay = new TreeMap<>(mDataComparator); //每日统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek = new TreeMap<>(mDataComparator); //每周统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon = new TreeMap<>(mDataComparator); //每月统计数据
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear = new TreeMap<>(mDataComparator); //每年统计数据

    /**
     * Settings for keys 0 to 4 exist from construction, so lookups with those keys find an entry
     * before anything is loaded.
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

    private Map<Integer, VoiceSetting> mVoiceSettings = new HashMap<Integer, VoiceSetting>() {
        {
            put(0, new VoiceSetting(0)); // 跑步语音
            put(1, new VoiceSetting(1)); // 健身语音
        }
    };

    /**
     * Each target type starts at 0 until a value is set.
     */
    private Map<Integer, SportTarget> mSportTargets = new HashMap<Integer, SportTarget>() {
        {
            put(1, new SportTarget(1, 0)); // 运动里程类型
            put(2, new SportTarget(2, 0)); // 运动时长类型
            put(3, new SportTarget(3, 0)); // 运动次数类型
        }
    };

    private Map<Long, RunRouteData> mRouteDatas = new HashMap<>(); // 跑步路线列表
    private Map<Long, Boolean> mRouteDataRequest = new HashMap<>(); // 运动路线请求状态
    /**
     * Each inner list holds route ids, the same Long keys used in mRouteDatas.
     */
    private ArrayList<ArrayList<Long>> mRouteHotDatas = new ArrayList<>();
    private RunRouteSigninData mRouteSigninData = null;

    private ArrayList<ActionSigninData> mActionSigninData = new ArrayList<>();
    private ArrayList<CourseSigninData> mCourseSigninData = new ArrayList<>();

    private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeeks = new HashMap<>(); // KEY->国家编号
    private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeekFriends = new HashMap<>(); // KEY->国家编号
    /**
     * Keyed the same way as the two ranking maps above.
     */
    private Map<Integer, SportRankingWeek> mRankingWeekSelfs = new HashMap<>();

    private Map<Integer, ArrayList<Long>> mSportRecommendArticle = new HashMap<>(); //运动首页推荐文章        <RankInfoArticle>
    private Map<Integer, ArrayList<Long>> mSportAbstractArticle = new HashMap<>(); //运动首页运动科普文章 <RankInfoArticle>
    private Map<Integer, ArrayList<Integer>> mSportRecommendCourse = new HashMap<>(); //运动推荐自由跑 <Course>

    private ArrayList<ActionBody> mActionBodys = new ArrayList<>();
    /**
     * A key joins the body part and up to four contact parts with underscores. The values are
     * action ids.
     */
    private Map<String, ArrayList<Integer>> mBodyActions = new HashMap<>(); //结构：<拼好的词条(body_contact1_contact2_contact3_contact4),<Action>>
    private Map<Integer, ArrayList<Integer>> mSportRecommendAction = new HashMap<>(); //推荐的动作 <Action>

    private ArrayList<GameInfoData> mHostGameInfos = new ArrayList<>();

    private Map<String, Integer> mCourseSizes = new HashMap<>(); // 课程搜索结果数量
    private Map<Integer, ArrayList<Integer>> mTagCourses = new HashMap<>(); // 标签对应的课程列表

    private Map<String, AmeStation> mAmeStations = new HashMap<>(); // 接收到的美赛手环基站信息
    /**
     * Null while no band station is being connected.
     */
    private AmeStation mCurStationPlay = null; // 正在连接的美赛手环

    private Bitmap mShareLongBitmap = null;
    private Bitmap mShareMapBitmap = null;

    /**
     * Counts the sensor samples logged by OnData9Six.
     */
    public long m9Six = 0;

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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // 解析搜索条目
            int code = -1;
            String msg = "";
            int updateSize = 0;
            int tagId = 0;
            // Keeps every extParam field so listeners get the original request parameters back
            // with the result.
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
                        // The cast expects the JSON value to be a boxed Integer.
                        tagId = (int) value;
                    }
                }
            } catch (JSONException e) {
                LogUtils.d(TAG, String.format("Parse OnGetCourse extParam error:%s\n%s", extParam, e.getLocalizedMessage()));
                e.printStackTrace();
            }

            if (body != null) {
                // Only code 0 is parsed. On any other server code, listeners still get -1 and an
                // empty msg, not the server's own values.
                if (body.code == 0) {
                    code = body.code;
                    msg = body.msg;
                    // 解析课程条目
                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        // Stays null when tagId is -1, so no tag list is filled.
                        ArrayList<Integer> tagCourses = null;
                        // tagId stays 0 when extParam has no "tagId" key, so those results are
                        // still filed under tag 0. Only an explicit -1 skips the tag list.
                        if (tagId != -1) {
                            if (mTagCourses.containsKey(tagId)) {
                                tagCourses = mTagCourses.get(tagId);
                            } else {
                                tagCourses = new ArrayList<>();
                                mTagCourses.put(tagId, tagCourses);
                            }
                        }
                        int len = objArr.length();
                        // Non-object entries in the array are skipped silently.
                        for (int i = 0; i < len; i++) {
                            JSONObject bizObj = objArr.optJSONObject(i);
                            if (bizObj != null) {
                                CourseData data = new CourseData(bizObj);
                                // Rows without a usable courseId are neither stored nor counted in
                                // updateSize.
                                if (data.courseId != -1) {
                                    if (tagCourses != null) {
                                        tagCourses.add(data.courseId);
                                    }
                                    // An existing course is updated in place, so references
                                    // already held elsewhere, and its loaded actions, stay valid.
                                    if (mCourses.containsKey(data.courseId)) {
                                        CourseData tmpData = mCourses.get(data.courseId);
                                        tmpData.Set(bizObj);
                                    } else {
                                        mCourses.put(data.courseId, data);
                                    }
                                    updateSize++;
                                }
                            }
                        }
                        int lastSzie;
                        // The count is keyed by the whole extParam string, so repeated pages of
                        // the same query add up: pages of 10 and then 5 results leave 15. A query
                        // whose JSON text differs in any way, including key order, starts a new
                        // count from 0.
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
            // Listeners are copied before dispatch so a listener may register or unregister from
            // inside its callback without breaking the iteration.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetCourseRet(code, msg, updateSize, extMap);
            }
        }
    };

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
                    // bizContent must be a plain decimal integer string here.
                    courseNum = Integer.valueOf(body.bizContent);
                }
            }
            // Listeners are copied so they may unregister during dispatch.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetCourseNumWithTypeRet(code, msg, courseNum);
            }
        }
    };

    private NetBase.NetCallBack OnGetCourseAction = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // 解析搜索条目
            int code = -1;
            int cId = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    // Rows are expected grouped by courseId. Unlike OnGetCourse, parsing runs
                    // whatever the server code is.
                    JSONArray bizArr = new JSONArray(body.bizContent);
                    int len = bizArr.length();
                    CourseData c = null;
                    for (int i = 0; i < len; i++) {
                        JSONObject aObj = bizArr.optJSONObject(i);
                        if (aObj != null) {
                            ActionData a = new ActionData(aObj);
                            // The same row carries both the action and its link to the course.
                            CourseActionData ca = new CourseActionData(aObj);
                            // cId reported to listeners is the courseId of the last row read. It
                            // stays -1 for an empty array.
                            cId = aObj.optInt("courseId", -1);
                            if (cId == -1) {
                                code = -1;
                                break;
                            }
                            // The course is about to change, so the finished course's step lists
                            // are sorted before moving on.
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
                                            if (ca1 == null || ca2 == null) {
                                                return 0;
                                            }
                                            // Orders action ids within a step by ascending
                                            // actionNum. Ids with no CourseActionData compare as
                                            // equal.
                                            return ca1.actionNum > ca2.actionNum ? 1 : -1;
                                        }
                                    });
                                }
                            }
                            if (c == null || c.courseId != cId) {
                                // The course must already be loaded. Otherwise parsing stops with
                                // -1, and rows handled before the break stay stored.
                                c = mCourses.get(cId);
                                if (c == null) {
                                    code = -1;
                                    break;
                                }
                            }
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
                            // Actions are grouped by stepNum. Each step list is created on first
                            // use and then appended to in row order.
                            ArrayList<Integer> aArr = c.actions
                                    .get(ca.stepNum);
                            if (aArr == null) {
                                aArr = new ArrayList<>();
                                c.actions.put(ca.stepNum, aArr);
                            }
                            aArr.add(ca.id);
                        }
                    }
                    // The last course in the response has no following row to trigger the sort
                    // above, so it is sorted here.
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
                    // A missing "courses" array is treated as empty, not as an error.
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int len = objArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject bizObj = objArr.optJSONObject(i);
                        if (bizObj != null) {
                            CourseData data = new CourseData(bizObj);
                            if (data.courseId != -1) {
                                courseIds.put(data.courseId, true);
                                if (mCourses.containsKey(data.courseId)) {
                                    // The fresh CourseData replaces the cached one, but the action
                                    // map loaded earlier is carried over so it is not lost.
                                    data.actions.putAll(
                                            mCourses.get(data.courseId).actions);
                                }
                                mCourses.put(data.courseId, data);
                                // Keeps mUserJoinCourses in step with the server's joinFlag: added
                                // once when joined, dropped when not. Ids missing from the
                                // response are left as they are.
                                int idx = mUserJoinCourses.indexOf(data.courseId);
                                if (data.joinFlag && idx == -1) {
                                    mUserJoinCourses.add(data.courseId);
                                } else if (!data.joinFlag && idx != -1) {
                                    // Passing the int index picks remove(int). Passing the boxed
                                    // id would pick remove(Object) instead.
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
                // A missing body is retried every 2 seconds for as long as the user stays logged
                // in, with no limit.
                if (LogicMgr.Get(LogicLogin.class).GetIsLogin()) {
                    // new Handler() binds to the calling thread's Looper, so this callback must
                    // run on a thread that has one.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogicMgr.Get(LogicSport.class).SendGetUserJoinCourse();
                        }
                    }, 2 * 1000);
                }
            }
            // Listeners are told even on failure, with code -1 and an empty map.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnChangeJoinCourse(code, msg, courseIds);
            }
        }
    };

    /// 加入课程回调
    private NetBase.NetCallBack OnJoinCourse = new NetBase.NetCallBack() {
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
                    // bizContent here is a single course object, not an array.
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    CourseData data = new CourseData(bizObject);
                    if (data.courseId != -1) {
                        courseIds.put(data.courseId, true);
                        // Updated in place so existing references and the loaded action lists
                        // survive.
                        CourseData oldCourse = mCourses.get(data.courseId);
                        if (oldCourse != null) {
                            oldCourse.Set(bizObject);
                        } else {
                            mCourses.put(data.courseId, data);
                        }
                        // Membership follows the returned joinFlag, not the request that was made.
                        // Joining and leaving share this logic.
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
                        // Same reconciliation as OnJoinCourse: the server's joinFlag decides
                        // whether the id is in or out.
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

    private NetBase.NetCallBack OnFinishCourse = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            int courseId = -1;
            String msg = "";
            if (body != null) {
                // The server code is passed through as is. It is only replaced by -1 when
                // bizContent is not valid JSON.
                code = body.code;
                msg = body.msg;
                // 解析课程条目
                try {
                    JSONObject bizObject = new JSONObject(body.bizContent);
                    courseId = bizObject.optInt("courseId", -1);
                    // A missing successNum overwrites the cached value with 0.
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
                    // Without a joinNum object, actionId stays -1 and no cached action is touched.
                    joinNumObject = joinNumObject == null ? new JSONObject() : joinNumObject;
                    actionId = joinNumObject.optInt("actionId", actionId);
                    // An absent "date" leaves the empty string, which suppresses OnGetSysTime
                    // below.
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
                // The server date goes out only when present, after the join-count notice, to each
                // listener in turn.
                if (!"".equals(date)) {
                    tmpListeners.get(key).OnGetSysTime(date);
                }
            }
        }
    };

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
                    // Without a joinNum object, actionId stays -1 and no cached action is touched.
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

}
