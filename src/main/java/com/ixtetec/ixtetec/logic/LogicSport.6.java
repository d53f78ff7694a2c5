package com.ixtetec.ixtetec.logic;
import android.os.Handler;
import com.alnevex.me.common.MeActivityManager;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.logic.data.AmeMusic;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.logic.data.LuckUserDraw;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.DialogTips;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the sport, article, course and music caches and the network callbacks that fill them.
 * Every callback reports code -1 and an empty msg unless the body is non-null, has code 0 and
 * parses. It always notifies all listeners, even on failure.
 */
public class LogicSport extends LogicBase {
    private final static String TAG = LogicSport.class.getSimpleName();

    /**
     * Registered listeners keyed by string. Each key holds one listener, so registering again
     * under the same key replaces the earlier one.
     */
    private Map<String, Listener> mListeners = new HashMap<>();

    /**
     * Ids of courses the user has joined, kept in sync with CourseData.joinFlag.
     */
    private ArrayList<Integer> mUserJoinCourses = new ArrayList<>();

    /**
     * Ids of collected articles in insertion order; the details live in mArticles.
     */
    private ArrayList<Long> mCollectionArticles = new ArrayList<>();

    private Map<Long, ArticleData> mArticles = new HashMap<>();

    private Map<Integer, CourseData> mCourses = new HashMap<>();

    /**
     * Settings for types 0 to 4 are seeded up front so lookups for these types never return null
     * before the server responds.
     */
    private Map<Integer, SportSetting> mSportSettings = new HashMap<Integer, SportSetting>() {{
        put(1, new SportSetting(1));
        put(2, new SportSetting(2));
        put(3, new SportSetting(3));
        put(0, new SportSetting(0));
        put(4, new SportSetting(4));
    }};

    private ArrayList<ActionSigninData> mActionSigninData = new ArrayList<ActionSigninData>();

    private ArrayList<CourseSigninData> mCourseSigninData = new ArrayList<CourseSigninData>();

    private ArrayList<GameInfoData> mHostGameInfos = new ArrayList<>();

    private Map<String, AmeStation> mAmeStations = new HashMap<String, AmeStation>();

    private NetBase.NetCallBack OnGetActionSignin = new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // A non-zero server code is not passed through; listeners see -1 in that case as well
            // as when the body is null or cannot be parsed.
            int code = -1;
            String msg = "";
            if(body != null && body.code == 0){
                code = body.code;
                msg = body.msg;
                try{
                    JSONArray objArr = new JSONArray(body.bizContent);
                    int len = objArr.length();
                    // Clearing only after the array has parsed means a body that is not a JSON
                    // array keeps the previous list. Listeners receive the live list, not a copy.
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

            // Listeners are copied before iterating so a listener that registers or unregisters
            // itself during the callback does not modify the HashMap being iterated. The same copy
            // is made in every callback below.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetActionSignin(code, msg, mActionSigninData);
            }
        }
    };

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
                    // Cleared only after the array parses, so a malformed body leaves the previous
                    // sign-in list in place.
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
                    // A non-numeric or null bizContent makes parseInt throw NumberFormatException,
                    // which is swallowed. Listeners then get code 0 with 0 steps, which looks the
                    // same as a real zero.
                    allSteps = Integer.parseInt(body.bizContent);
                }catch(NumberFormatException e){}
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for(String key : tmpListeners.keySet()){
                tmpListeners.get(key).OnGetSteps(code, msg, allSteps);
            }
        }
    };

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

                    // Counts are applied only to articles already cached. An absent articleId
                    // defaults to -1, which is never cached because collection parsing skips -1.
                    ArticleData data = mArticles.get(articleId);
                    if(data != null){
                        data.comment = commentNum;
                    }

                    JSONObject userLuckDrawJson = obj.optJSONObject("userLuckDraw");
                    if(userLuckDrawJson != null) {
                        LuckUserDraw userLuckDraw = new LuckUserDraw(userLuckDrawJson);
                        // Only a positive draw count triggers the dialog; a present userLuckDraw
                        // object with count 0 shows nothing.
                        if(userLuckDraw.count > 0) {
                            // The no-argument Handler binds to the calling thread's Looper, so
                            // this callback must run on a thread that has one. The dialog appears
                            // 1000 ms later on whatever activity is last at that moment, not when
                            // the comment was sent.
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
                    // Flags stay strings: "false" when the key is absent, and "" when the request
                    // failed or parsing threw.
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
                    // The collection list is appended to, never cleared, so repeated pages
                    // accumulate. size counts only ids that were not present before; duplicates
                    // still refresh the cached ArticleData.
                    for(int i=0;i<len;i++){
                        JSONObject obj = dataArr.optJSONObject(i);
                        if(obj != null){
                            ArticleData data = new ArticleData(obj);
                            // Entries without an articleId (-1) are skipped entirely, so -1 never
                            // enters the cache.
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

                    // verify 1 marks the article as collected, but the id is added only if the
                    // article is cached and not already listed. Any other verify value removes it.
                    if(verify == 1) {
                        if (!mCollectionArticles.contains(articleId) && data != null) {
                            mCollectionArticles.add(articleId);
                        }
                    }else{
                        // articleId is a long, so this boxes to Long and calls remove(Object),
                        // removing the matching id rather than an element by index. Changing
                        // articleId to int would silently switch to removal by position.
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
                    // "counts" may arrive as an object keyed by tag id or as an array. An array is
                    // turned into an object keyed by position, so ["a","b"] becomes
                    // {"0":"a","1":"b"} and index i is read as tag id i.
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
                            // Tag and type keys must be decimal integers. Integer.valueOf and
                            // parseInt throw NumberFormatException, which the JSONException
                            // handler below does not catch.
                            Integer tagId = Integer.valueOf(key);
                            Object obj2 = obj.opt(key);
                            if(obj2 == null){
                                continue;
                            }

                            JSONObject countsJson = null;
                            // The inner value is normalised the same way: an array at index i
                            // becomes type i. For example [5,7] gives {0:5, 1:7}.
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
                                Integer type = Integer.parseInt(typeStr);
                                // Non-numeric counts default to 0 rather than dropping the type.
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
                    // A missing "userCourses" key is treated as an empty list, giving code 0 with
                    // an empty courseIds map.
                    JSONArray userCourses = objRoot.optJSONArray("userCourses");
                    userCourses = userCourses == null ? new JSONArray() : userCourses;

                    int len = userCourses.length();
                    for(int i=0;i<len;i++){
                        JSONObject courseObj = userCourses.optJSONObject(i);
                        if(courseObj!=null && !courseObj.equals(JSONObject.NULL) ){
                            int courseId = courseObj.optInt("courseId", -1);
                            // Only courses already in mCourses are updated. courseIds reports
                            // exactly those, so unknown ids are ignored silently.
                            if(courseId != -1 && mCourses.containsKey(courseId)){
                                courseIds.put(courseId, true);

                                CourseData data = mCourses.get(courseId);
                                if(data != null){
                                    data.Set(courseObj);

                                    // Keeps mUserJoinCourses in step with joinFlag: an id is added
                                    // only if absent and removed only if present, so the list
                                    // holds no duplicates.
                                    int idx = mUserJoinCourses.indexOf(courseId);
                                    if(data.joinFlag && idx == -1){
                                        mUserJoinCourses.add(data.courseId);
                                    }else if(!data.joinFlag && idx != -1){
                                        // idx is a primitive int, so this removes by position,
                                        // which is the intent here. Passing the Integer courseId
                                        // instead would remove by value.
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
                    // The list is replaced only after the body parses as an array, keeping earlier
                    // game info on malformed input.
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

    private NetBase.NetCallBack OnGetSportSetting = (body, extParam) -> {
        int code = -1;
        String msg = "";
        if(body != null && body.code == 0){
            code = body.code;
            msg = body.msg;
            try{
                // A missing "settings" array is treated as empty; the seeded defaults then stay
                // unchanged.
                JSONArray objArr = new JSONObject(body.bizContent).optJSONArray("settings");
                objArr = objArr == null ? new JSONArray() : objArr;

                int len = objArr.length();
                for(int i=0;i<len;i++){
                    JSONObject aObj = objArr.optJSONObject(i);
                    if(aObj != null){
                        SportSetting setting = new SportSetting(aObj);
                        // Only the seeded types are replaced. Settings with any other staType are
                        // dropped, so the map always holds exactly these five keys.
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

    private NetBase.NetCallBack OnUpdateSportSetting = (body, extParam) -> {
        if(body != null && body.code == 0){
            int code = body.code;
            String msg = body.msg;
        }
    };

    private NetBase.NetCallBack OnGetAmeStations = (body, extParam) -> {
        int code = -1;
        int size = 0;
        String msg = "";
        if(body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            try {
                // A missing "Stations" array is treated as empty.
                JSONArray objArr = new JSONObject(body.bizContent).optJSONArray("Stations");
                objArr = objArr == null ? new JSONArray() : objArr;

                int len = objArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject aObj = objArr.optJSONObject(i);
                    if(aObj != null){
                        AmeStation station = new AmeStation(aObj);
                        // size counts categories seen for the first time. An existing CategoryID
                        // is overwritten with the new station but not counted.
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

    private NetBase.NetCallBack OnGetAmeStation = (body, extParam) -> {
        int code = -1;
        int size = 0;
        String msg = "";
        // extParam carries the category id given with the request. It is echoed to listeners even
        // when the request fails.
        String CategoryID = extParam;
        if(body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            try {
                JSONObject obj = new JSONObject(body.bizContent);
                AmeStation ameStation = mAmeStations.get(CategoryID);
                // Items are added only to a station already cached from the station list.
                // Otherwise code stays 0 and size stays 0.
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

    private NetBase.NetCallBack OnGetAmeMusic = (body, extParam) -> {
        int code = -1;
        String msg = "";
        // extParam carries the requested item id. music stays null on any failure, so listeners
        // must check it.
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
}
