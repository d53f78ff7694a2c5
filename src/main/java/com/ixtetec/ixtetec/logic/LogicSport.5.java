package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache for sport data (articles, courses, actions, run routes, weekly rankings). Each network
 * callback below fills these maps and then notifies every registered listener, including on
 * failure, when the code passed is -1.
 */
public class LogicSport extends LogicBase {
    private static final String TAG = LogicSport.class.getSimpleName();

    //////////////////////////////////// 成员变量 ///点击///////////////////////////////////////

    private Map<String, Listener> mListeners = new HashMap<>();

    private Map<Long, ArticleData> mArticles = new HashMap<>();
    private Map<Integer, CourseData> mCourses = new HashMap<>();
    private Map<Integer, ActionData> mActions = new HashMap<>();

    private Map<Long, RunRouteData> mRouteDatas = new HashMap<>();
    /**
     * Outer index is the hot-list slot passed as extParam. Each inner list holds route ids that
     * are looked up in mRouteDatas.
     */
    private ArrayList<ArrayList<Long>> mRouteHotDatas = new ArrayList<>();
    private RunRouteSigninData mRouteSigninData = null;

    //跑步
    private  Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeeks = new HashMap<>();
    private  Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeekFriends = new HashMap<>();
    /**
     * Holds the current user's own weekly ranking for each type, taken from the "self" field of
     * the ranking response.
     */
    private Map<Integer, SportRankingWeek> mRankingWeekSelfs = new HashMap<>();
    //文章
    private Map<Integer, ArrayList<Long>> mSportRecommendArticle = new HashMap<>();
    /**
     * Article ids for each type. The article bodies themselves are stored in mArticles.
     */
    private Map<Integer, ArrayList<Long>> mSportAbstractArticle = new HashMap<>();

    //课程
    private Map<Integer,ArrayList<Integer>> mSportRecommendCourse = new HashMap<>();

    //动作
    private ArrayList<ActionBody> mActionBodys = new ArrayList<>();
    /**
     * Action ids for each body key. The key is the extParam given with the action request.
     */
    private Map<String, ArrayList<Integer>> mBodyActions = new HashMap<>();
    private Map<Integer,ArrayList<Integer>> mSportRecommendAction = new HashMap<>();


    //////////////////////////////////// 网络回调变量 ///点击///////////////////////////////////////

    //获取线路的热门
    private NetBase.NetCallBack OnGetRouteHot = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg;
            // extParam carries the hot-list slot index as a decimal string. A null or non-numeric
            // value throws here, before any parsing and before any listener is called.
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
                        // An id of -1 marks a route that did not parse. It is left out of both the
                        // id list and mRouteDatas.
                        if (routeData.id != -1) {
                            ids.add(routeData.id);
                            mRouteDatas.put(routeData.id, routeData);
                        }
                    }
                    // A slot is replaced only when at least one valid route came back, so an empty
                    // or failed response keeps the previous list for that slot. add(idx, ...)
                    // needs idx <= size. With two slots, idx 1 replaces slot 1, idx 2 appends a
                    // third slot, and idx 3 throws IndexOutOfBoundsException.
                    if (ids.size() > 0){
                        if (idx < mRouteHotDatas.size()){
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

            // Listeners are iterated over a copy, so a listener may register or unregister inside
            // its callback without a ConcurrentModificationException on mListeners. The same
            // pattern is used in every callback below.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                Listener l = tmpListeners.get(key);
                l.OnGetRouteDataHot(code, idx, ids);
            }
        }
    };


    //获取跑步线路签到信息
    private NetBase.NetCallBack OnGetRouteSignInInfo = new NetBase.NetCallBack() {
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
                // The cached sign-in data is passed even when this response failed. Listeners then
                // get the previous value, or null if none was ever loaded, so they must check
                // code.
                l.OnGetRouteSignin(code, msg, mRouteSigninData);
            }
        }
    };


    //获取跑步线路的Director列表
    private NetBase.NetCallBack OnGetRouteDirectors = new NetBase.NetCallBack() {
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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject obj;
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;

                obj = null;
                // The payload is either an object keyed by type or a bare array. An array is
                // converted into an object keyed by position, e.g. [{a},{b}] becomes
                // {"0":{a},"1":{b}}. Entries that are not objects are skipped, so the remaining
                // keys keep their original positions with gaps.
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
                        // Keys that are not integers are skipped. Only numeric keys count as
                        // ranking types.
                        try{
                            type = Integer.parseInt(key);
                        }catch (NumberFormatException e){
                            continue;
                        }
                        // New rankings are appended to the list already cached for this type.
                        // Nothing in this callback clears it, so entries from earlier responses
                        // remain.
                        if (mSportRankingWeeks.containsKey(type)){
                            rankings = mSportRankingWeeks.get(type);
                        } else {
                            rankings = new ArrayList<>();
                            mSportRankingWeeks.put(type, rankings);
                        }
                        typeObj = obj.optJSONObject(key);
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

                        // The "self" entry is optional. When it is absent, the self ranking cached
                        // earlier for this type is kept unchanged.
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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject obj;
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                // A body of the literal text "null" means there is no friend data. Listeners are
                // still told code 0 and nothing is cached.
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
                            // As with the non-friend ranking, results are appended to the list
                            // cached for this type and never cleared here.
                            if (mSportRankingWeekFriends.containsKey(type)){
                                rankings = mSportRankingWeekFriends.get(type);
                            } else {
                                rankings = new ArrayList<>();
                                mSportRankingWeekFriends.put(type, rankings);
                            }
                            // Unlike the non-friend ranking payload, each value here is the
                            // ranking array itself, not an object with "rankings" and "self". A
                            // type with a non-array value still gets an empty list created above.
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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    // The recommendation index is cleared before parsing. A parse failure
                    // therefore leaves it empty or partly filled, while mArticles keeps every
                    // article it has seen.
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
                        // Keys must be integers. parseInt throws NumberFormatException otherwise,
                        // which the JSONException handler does not catch.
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
                            // An articleId of -1 marks an article that did not parse. Such
                            // articles are not cached or listed.
                            if (data.articleId != -1){
                                articleIds.add(data.articleId);
                                mArticles.put(data.articleId, data);
                            }
                        }
                        // Types with no valid articles get no entry, so a lookup for them returns
                        // null rather than an empty list.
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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    // Same rules as the recommended-article callback: the index is cleared first,
                    // and types with no valid articles are left out.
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
                        // Keys must be integers. Integer.valueOf throws NumberFormatException
                        // otherwise, which the JSONException handler does not catch.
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
                        // In the array form, each element must itself be an array of courses.
                        // Non-array elements are dropped, and the remaining ones are keyed by
                        // their position.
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

                    // Cleared only once a payload was parsed, so a failed response keeps the
                    // previous recommendations.
                    mSportRecommendCourse.clear();
                    while (it.hasNext()) {
                        key = it.next();
                        type = Integer.parseInt(key);
                        courseIds = new ArrayList<>();
                        // Every type gets an entry, even when its array is missing or holds no
                        // valid course. Lookups therefore return an empty list rather than null.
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
                                // A course already cached is kept as is and not overwritten by the
                                // newer copy in this response.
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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try {
                    // The body list is cleared before parsing. A parse failure leaves it empty or
                    // holding only the items read before the error.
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
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            ArrayList<Integer> addIds = new ArrayList<>();
            if (body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                ArrayList<Integer> actions = null;
                // extParam is the body key the actions belong to. With a null extParam, no
                // grouping is kept and addIds receives every action id in the response.
                if (extParam !=null) {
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
                        // An action already cached is updated in place through Set, so references
                        // to that ActionData held elsewhere see the new values.
                        if (mActions.containsKey(actionData.actionId)){
                            mActions.get(actionData.actionId).Set(aObj);
                        } else {
                            mActions.put(actionData.actionId, actionData);
                        }
                        if (actions != null){
                            // addIds gets only the ids newly added to this body's list. An action
                            // already listed for the body is refreshed but not reported again.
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
                // addIds is empty on failure. The extParam given to listeners is the same body
                // key, which may be null.
                l.OnGetAction(code, msg, extParam, addIds);
            }
        }
    };


    //获取推荐的动作
    private NetBase.NetCallBack OnGetSportRecommendAction = new NetBase.NetCallBack() {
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
                        // Same object-or-array rule as the course callback: array elements must be
                        // arrays of actions and are keyed by their position.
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

                    // Cleared only after the payload parsed, so a failed response keeps the
                    // previous recommendations.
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
                            // Cached actions are refreshed in place, as in the action-list
                            // callback.
                            if (mActions.containsKey(actionData.actionId)){
                                mActions.get(actionData.actionId).Set(tmpObj);
                            } else {
                                mActions.put(actionData.actionId, actionData);
                            }
                            actions.add(actionData.actionId);

                        }
                        // Types whose array holds no action objects get no entry, so a lookup for
                        // them returns null.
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
}
