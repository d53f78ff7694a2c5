package com.ixtetec.ixtetec.logic;

import android.content.Intent;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds sport content (courses, actions, articles, routes, sign-ins, recommendations, radio
 * stations), saves it to one per-class file and forwards events to every registered Listener.
 */
public class LogicSport extends LogicBase {
    public static final String SPNAME = LogicSport.class.getName();

    private Map<String, Listener> mListeners = new HashMap<>();
    private boolean mIsGetStatisticSport = false;
    private ArrayList<Integer> mUserJoinCourses = new ArrayList<>();
    private Map<Long, ArticleData> mArticles = new HashMap<>();
    private Map<Integer, CourseData> mCourses = new HashMap<>();
    private Map<Integer, ActionData> mActions = new HashMap<>();
    private Map<Integer, CourseActionData> mCourseActions = new HashMap<>();
    /**
     * Fixed set of type keys. Init only overwrites these entries and never adds new ones.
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
            put(0, new VoiceSetting(0));
            put(1, new VoiceSetting(1));
        }
    };
    /**
     * Every target starts with 0 as its second argument until a saved one replaces it.
     */
    private Map<Integer, SportTarget> mSportTargets = new HashMap<Integer, SportTarget>() {
        {
            put(1, new SportTarget(1, 0));
            put(2, new SportTarget(2, 0));
            put(3, new SportTarget(3, 0));
        }
    };
    private Map<Long, RunRouteData> mRouteDatas = new HashMap<>();
    private ArrayList<ArrayList<Long>> mRouteHotDatas = new ArrayList<>();
    private RunRouteSigninData mRouteSigninData = null;
    private ArrayList<ActionSigninData> mActionSigninData = new ArrayList<>();
    private ArrayList<CourseSigninData> mCourseSigninData = new ArrayList<>();

    // 推荐的内容
    private Map<Integer, ArrayList<Long>> mSportRecommendArticle = new HashMap<>();
    // 推荐的内容摘要
    private Map<Integer, ArrayList<Long>> mSportAbstractArticle = new HashMap<>();
    // 推荐的课程
    private Map<Integer, ArrayList<Integer>> mSportRecommendCourse = new HashMap<>();

    // 当前人体拥有的动作部位
    private ArrayList<ActionBody> mActionBodys = new ArrayList<>();
    // 能够做这个动作的部位
    private Map<String, ArrayList<Integer>> mBodyActions = new HashMap<>();
    // 推荐动作
    private Map<Integer, ArrayList<Integer>> mSportRecommendAction = new HashMap<>();

    private ArrayList<GameInfoData> mHostGameInfos = new ArrayList<>();
    private Map<String, Integer> mCourseSizes = new HashMap<>();
    private Map<Integer, ArrayList<Integer>> mTagCourses = new HashMap<>();

    //电台相关
    private Map<String, AmeStation> mAmeStations = new HashMap<>();
    private AmeStation mCurStationPlay = null;

    /**
     * Returns the live map, not a copy; changes made by a caller alter this object's state.
     */
    public Map<Integer,ArrayList<Long>> GetSportRecommendArticles()
    {
        return mSportRecommendArticle;
    }

    /**
     * Returns null when no list is held for the type.
     */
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
        // Returns null for a body part with no stored action list.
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
    public Map<String, Integer> getCourseSizes() { return mCourseSizes;}
    public Map<Integer, ArrayList<Integer>> getTagCourses() { return mTagCourses;}

    public Map<String, AmeStation> getAmeStations() {
        return mAmeStations;
    }

    public AmeStation getCurStationPlay() {
        return mCurStationPlay;
    }

    /**
     * Wraps the play index. Past the end goes back to 0, and below 0 goes to the last item.
     * Listeners are told afterwards in every case, including when null clears the station.
     */
    public void setCurStationPlay(AmeStation curStationPlay) {
        mCurStationPlay = curStationPlay;
        if (mCurStationPlay != null) {
            if (mCurStationPlay.curPlayItemIdx >= mCurStationPlay.Items.size()) {
                mCurStationPlay.curPlayItemIdx = 0;

                // Fewer loaded items than Total means more pages exist, so the next page is
                // requested from offset Items.size() with 20 items. For example, with 40 of 55
                // loaded it asks for 20 items starting at 40.
                if (mCurStationPlay.Items.size() < mCurStationPlay.Total)
                    this.SendGetAmeStation(mCurStationPlay.CategoryID, mCurStationPlay.CategoryCode, mCurStationPlay.Items.size(), 20);
            } else if (mCurStationPlay.curPlayItemIdx < 0) {
                mCurStationPlay.curPlayItemIdx = mCurStationPlay.Items.size() - 1;
            }
        }
        // Listeners are called on a copy, so a listener can register or unregister itself inside
        // its callback without breaking iteration over mListeners.
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (final String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnUpdatePlayStation();
        }
    }

    //播放倒计时
    public void RunOutdoorStartCountDown() {
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (final String key : tmpListeners.keySet()) {
            tmpListeners.get(key).RunOutdoorStartCountDown();
        }
    }

    //页面返回
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (final String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void Init() {

        BTSport.GetInstance().SetListener(0xFF, OnData9Six);
        String value9Six = SharedPreUtils.Get(mContext, SPNAME, "mSportSettings");
        if(!"".equals(value9Six))
        {
            // A JSON error ends the loop, but entries applied before it stay in place and the rest
            // keep their defaults.
            try {
                JSONArray jsonArr = new JSONArray(value9Six);
                int arrlen = jsonArr.length();
                for(int i = 0; i < arrlen; ++i)
                {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    if(obj != null)
                    {
                        SportSetting data = new SportSetting(obj);
                        // Only types already present as defaults are replaced, so the map keeps
                        // exactly keys 0 to 4, and a stored type outside that set is dropped.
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
                        // Only voice types 0 and 1 are accepted; other stored types are ignored.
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
                        // Only target types 1 to 3 are accepted; other stored types are ignored.
                        if(mSportTargets.containsKey(data.staType))
                            mSportTargets.put(data.staType, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only mActions is taken from the state file here; the other sections are read in
        // OnLoadState.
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
                // A non-numeric key throws and skips the remaining actions.
                mActions.put(Integer.valueOf(key), data);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        mIsGetStatisticSport = SharedPreUtils.GetBoolean(mContext, SPNAME, "mIsGetStatisticSport");
    }

    @Override
    public void OnSaveState() {
        Map<String,Object> mapCache = new HashMap<>();

        // Each section is stored as its own JSON text inside the outer object. OnLoadState
        // re-parses each one with a "{}" or "[]" fallback, so a missing section loads as empty.
        mapCache.put("LogicSport.mUserJoinCourses", new JSONArray(mUserJoinCourses).toString());

        Map<String, Map<String,Object>> coursesMap = new HashMap<>();
        // JSON object keys are strings, so numeric ids are written with String.valueOf.
        // OnLoadState parses them back with Integer.valueOf or Long.valueOf, and that type must
        // match the map's key type.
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
        mapCache.put("LogicSport.mRouteHotDatas", new JSONArray(mRouteHotDatas).toString());
        // Written only when present. On load, a missing entry still yields a RunRouteSigninData
        // built from an empty object rather than null.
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

        // mBodyActions already has string keys, so it goes straight into JSONObject.
        mapCache.put("LogicSport.mBodyActions", new JSONObject(mBodyActions).toString());

        Map<String, ArrayList<Integer>> actionsMap1 = new HashMap<>();
        for(final Map.Entry<Integer,ArrayList<Integer>> data : mSportRecommendAction.entrySet())
        {
            actionsMap1.put(String.valueOf(data.getKey()), data.getValue());
        }
        mapCache.put("LogicSport.mSportRecommendAction", new JSONObject(actionsMap1).toString());

        // The file name is the MD5 of the class's full name. Init and OnLoadState derive it the
        // same way, so renaming or moving the class leaves earlier saved data unread.
        FileUtils.WriteToFile(this.mContext, "userData", StringUtil.MD5(this.getClass().getName()), new JSONObject(mapCache).toString());
    }

    @Override
    public void OnLoadState() {
        // One try covers every section. A malformed section or a non-numeric key stops all later
        // sections from loading, while LoadStaticData still runs after the catch.
        try {
            String filestroe = FileUtils.ReadFileToString(this.mContext, "userData", StringUtil.MD5(this.getClass().getName()));
            if (filestroe != null) {
                JSONObject jsonData = new JSONObject(filestroe);
                mUserJoinCourses.clear();
                JSONArray ujc = new JSONArray(jsonData.optString("LogicSport.mUserJoinCourses", "[]"));
                int arrLen = ujc.length();
                for (int i = 0; i < arrLen; ++i) {
                    mUserJoinCourses.add(ujc.optInt(i));
                }
                // Articles, courses, actions, course actions and routes are merged by key into
                // what is already held, without clearing first. A saved entry replaces one with
                // the same id.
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
                // Hot route groups are appended to the list. Non-array entries and groups that end
                // up empty are skipped.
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
                    // The key is parsed before the value is checked, so a non-numeric key aborts
                    // loading even when its value is not an array.
                    int keyInt = Integer.parseInt(key);
                    ArrayList<Long> datas = new ArrayList<>();
                    JSONArray arr = jsonObj.optJSONArray(key);
                    if (arr == null) continue;
                    int datalen = arr.length();
                    for (int i = 0; i < datalen; ++i) {
                        datas.add(arr.optLong(i));
                    }
                    // Empty lists are not restored, so the matching getter returns null for that
                    // type rather than an empty list.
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
                    // Unlike the article and course recommendations above, an empty list is kept
                    // here, and the same holds for mSportRecommendAction below.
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
        this.LoadStaticData();
    }
}
