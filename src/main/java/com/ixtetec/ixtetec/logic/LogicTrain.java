/*
 * Keeps the app's training-plan state in memory: the running user plan, the reminder setting,
 * recommended plan ids, past user plans, plan definitions, and the course and article lists of
 * each plan and user plan. Each send method fires a NetTrain request. Its NetCallBack parses
 * bizContent when the code is 0, merges the result into these maps and into LogicSport's shared
 * course, action and article maps, and then calls the matching Listener method on a copy of the
 * listener map. updateCurUserPlan is the common merge point for plan changes, and it always ends
 * by rescheduling local reminders through initUsrePlanSetting. getUserPlanCourse walks the same
 * sorted course lists to classify a calendar day. OnSaveState and OnLoadState round-trip all
 * cached maps through one JSON file.
 */
package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.PlanArticle;
import com.ixtetec.ixtetec.logic.data.PlanCourse;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanSetting;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetTrain;
import com.ixtetec.ixtetec.other.localnotification.LocalNotificationManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mContext, which comes from LogicBase, for file access, resources and notifications.
 * All collections are plain HashMaps and ArrayLists with no locking, so callers and callbacks are
 * expected to use them from one thread.
 */
public class LogicTrain extends LogicBase {

    /**
     * Log tag for the warnings and parse errors written by this class.
     */
    private static final String TAG=LogicTrain.class.getSimpleName();
    public static final String SPNAME = LogicTrain.class.getName();

    /**
     * One listener per tag. Every callback iterates over a fresh copy of this map, so a listener
     * may add or remove listeners while it is being notified without breaking the loop.
     */
    private Map<String,Listener> mListeners = new HashMap<>();

    /**
     * Every method has an empty body, so a subclass overrides only the events it cares about. A
     * code of 0 means success; -1 means no response body or a response that could not be parsed.
     */
    public static class Listener {
        /**
         * actionId and courseId stay -1 when the response lacked that object or failed to parse.
         */
        public void GetGuide(int code, String msg, int actionId, int courseId){}
        public void GetPlanRecommend(int code, String msg){}
        /**
         * planId is the last plan id seen in the response, or -1 if no valid entry was read.
         */
        public void GetPlanCourse(int code, String msg, int planId){}
        public void GetUserPlanCourse(int code, String msg, long userPlanId){}
        public void GetPlanArticle(int code, String msg, int planId){}
        public void StartPlan(int code, String msg){}
        public void UpdateUserPlanSetting(int code, String msg){}
        /**
         * For a paged request, ids lists the stored user plan ids in response order and data is
         * null. For a by-id lookup, ids is empty and data holds the plan found.
         */
        public void GetPlanRecord(int code, String msg, ArrayList<Long> ids, UserPlanData data){}
        public void GetPlan(int code, String msg, int planId){}
        /**
         * Fired at the end of every updateCurUserPlan call, and when a recommend response clears a
         * cached current plan.
         */
        public void UpdateUserPlan(){}
        /**
         * Fired only when an incoming plan has state 2, after it has been stored in the user-plan
         * map.
         */
        public void FinishUserPlan(){}
    }

    /**
     * Every field has an initialiser, so nothing is set up here.
     */
    @Override
    public void Init() {

    }

    /**
     * A duplicate tag or a listener already registered under another tag only produces a warning.
     * The put still runs, so a reused tag replaces the earlier listener, and one listener under
     * two tags receives every event twice.
     */
    public void AddListener(Listener l,String Tag)
    {
        if(mListeners.containsKey(Tag)||mListeners.containsValue(l))
        {
            LogUtils.w(TAG, TAG+" Listener repeat:"+Tag);
        }
        mListeners.put(Tag,l);
    }

    /**
     * Matches by reference, not equals, and drops every tag the listener was registered under.
     * Removal goes through the iterator because removing from the map during a for-each would
     * throw ConcurrentModificationException.
     */
    public void RemoveListener(Listener l)
    {
        Iterator<Map.Entry<String,Listener>> it=mListeners.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String,Listener> entry=it.next();
            if(entry.getValue()==l)
            {
                it.remove();
            }
        }
    }

    /**
     * Serialises every cache into one JSON object. Map keys are turned into strings because JSON
     * object keys must be strings; OnLoadState ignores those keys and rebuilds each map from the
     * ids stored inside the values. A null current plan or setting is simply left out.
     */
    @Override
    public void OnSaveState() {
        Map<String, Object> bodyMap = new HashMap<>();
        if (mCurUserPlan != null) {
            bodyMap.put("mCurUserPlan", mCurUserPlan.ToMap());
        }
        if (mUserPlanSetting != null) {
            bodyMap.put("mUserPlanSetting", mUserPlanSetting.ToMap());
        }
        // Stored as a raw list; the JSONObject map constructor turns it into a JSON array, which
        // OnLoadState reads back with optJSONArray.
        bodyMap.put("mRecommendPlans",mRecommendPlans);

        Map<String, Object> mUserPlansMap = new HashMap<>();
        for (Long key : mUserPlans.keySet()) {
            UserPlanData value = mUserPlans.get(key);
            mUserPlansMap.put(key.toString(), value.ToMap());
        }
        bodyMap.put("mUserPlans", mUserPlansMap);

        Map<String, Object> mPlansMap = new HashMap<>();
        for (Integer key : mPlans.keySet()) {
            PlanData value = mPlans.get(key);
            mPlansMap.put(key.toString(), value.ToMap());
        }
        bodyMap.put("mPlans", mPlansMap);

        Map<String, Object> mPlanCoursesMap = new HashMap<>();
        for (Integer key : mPlanCourses.keySet()) {
            // Each course list is saved in its current sorted order, so after loading the order
            // still matches what initUsrePlanSetting and getUserPlanCourse expect.
            ArrayList<PlanCourse> valueArr = mPlanCourses.get(key);
            ArrayList<Map<String, Object>> valueArr1 = new ArrayList<>();
            for (PlanCourse value : valueArr) {
                valueArr1.add(value.ToMap());
            }
            mPlanCoursesMap.put(key.toString(), valueArr1);
        }
        bodyMap.put("mPlanCourses", mPlanCoursesMap);

        Map<String, Object> mUserPlanCoursesMap = new HashMap<>();
        for (Long key : mUserPlanCourses.keySet()) {
            ArrayList<UserPlanCourse> valueArr = mUserPlanCourses.get(key);
            ArrayList<Map<String, Object>> valueArr1 = new ArrayList<>();
            for (UserPlanCourse value : valueArr) {
                valueArr1.add(value.ToMap());
            }
            mUserPlanCoursesMap.put(key.toString(), valueArr1);
        }
        bodyMap.put("mUserPlanCourses", mUserPlanCoursesMap);

        Map<String, Object> mPlanArticlesMap = new HashMap<>();
        for (Integer key : mPlanArticles.keySet()) {
            ArrayList<PlanArticle> valueArr = mPlanArticles.get(key);
            ArrayList<Map<String, Object>> valueArr1 = new ArrayList<>();
            for (PlanArticle value : valueArr) {
                valueArr1.add(value.ToMap());
            }
            mPlanArticlesMap.put(key.toString(), valueArr1);
        }
        bodyMap.put("mPlanArticles", mPlanArticlesMap);

        // The directory and MD5-derived file name must match the ones used in OnLoadState, or
        // saved state will not be found.
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(this.getClass().getName()), new JSONObject(bodyMap).toString());
    }

    /**
     * Each section replaces its in-memory contents only when that section is present in the file;
     * a missing section leaves the current contents as they are. A parse error stops at the
     * failing section: earlier sections stay restored and later ones are skipped. LoadStaticData
     * runs in every case, including when no file exists.
     */
    @Override
    public void OnLoadState() {
        String fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()));
        if (fileCon != null) {
            try {
                JSONObject obj = new JSONObject(fileCon);

                JSONObject mCurUserPlanObj = obj.optJSONObject("mCurUserPlan");
                if (mCurUserPlanObj != null) {
                    // Restored as-is, without notifying listeners or rescheduling reminders.
                    mCurUserPlan = new UserPlanData(mCurUserPlanObj);
                }

                JSONObject mUserPlanSettingObj = obj.optJSONObject("mUserPlanSetting");
                if (mUserPlanSettingObj != null) {
                    mUserPlanSetting = new UserPlanSetting(mUserPlanSettingObj);
                }

                //mRecommendPlans
                JSONArray mRecommendPlansObjArr = obj.optJSONArray("mRecommendPlans");
                // Clears only when a non-empty array is present, so a saved empty list leaves the
                // current recommendations untouched.
                if (mRecommendPlansObjArr != null && mRecommendPlansObjArr.length() > 0) {
                    mRecommendPlans.clear();
                    for (int len = mRecommendPlansObjArr.length(), i = 0; i < len; i++) {
                        // -1 is the fallback for entries that are not integers, so those are
                        // skipped; as a result, a plan id of -1 can never be restored.
                        int re = mRecommendPlansObjArr.optInt(i, -1);
                        if (re != -1) {
                            mRecommendPlans.add(re);
                        }
                    }
                }

                //mUserPlans
                JSONObject mUserPlansObj = obj.optJSONObject("mUserPlans");
                if (mUserPlansObj != null) {
                    mUserPlans.clear();
                    Iterator<String> it = mUserPlansObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONObject mUserPlanObj = mUserPlansObj.optJSONObject(key);
                        if (mUserPlanObj == null) {
                            continue;
                        }
                        UserPlanData data = new UserPlanData(mUserPlanObj);
                        // Keyed by the id parsed from the object rather than by the JSON key;
                        // entries whose ids collide overwrite each other.
                        mUserPlans.put(data.userPlanId, data);
                    }
                }

                //mPlans
                JSONObject mPlansObj = obj.optJSONObject("mPlans");
                if (mPlansObj != null) {
                    mPlans.clear();
                    Iterator<String> it = mPlansObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONObject mPlanObj = mPlansObj.optJSONObject(key);
                        if (mPlanObj == null) {
                            continue;
                        }
                        PlanData data = new PlanData(mPlanObj);
                        mPlans.put(data.planId, data);
                    }
                }

                //mPlanCourses
                JSONObject mPlanCoursesObj = obj.optJSONObject("mPlanCourses");
                if (mPlanCoursesObj != null) {
                    mPlanCourses.clear();
                    Iterator<String> it = mPlanCoursesObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONArray mPlanCourseObjArr = mPlanCoursesObj.optJSONArray(key);
                        if (mPlanCourseObjArr == null) {
                            continue;
                        }

                        // The map key is taken from the planId of the last parsed entry, so all
                        // entries in one array are assumed to belong to the same plan. An array
                        // with no readable entries is dropped rather than stored as an empty list.
                        int planId = -1;
                        ArrayList<PlanCourse> dataArr = new ArrayList<>();
                        for (int len = mPlanCourseObjArr.length(), i = 0; i < len; i++) {

                            JSONObject mPlanCourseObj = mPlanCourseObjArr.optJSONObject(i);
                            if (mPlanCourseObj == null || mPlanCourseObj.equals(JSONObject.NULL)) continue;
                            PlanCourse data = new PlanCourse(mPlanCourseObj);
                            planId = data.planId;
                            dataArr.add(data);
                        }

                        if (planId != -1) {
                            mPlanCourses.put(planId, dataArr);
                        }
                    }
                }

                //mUserPlanCourses
                JSONObject mUserPlanCoursesObj = obj.optJSONObject("mUserPlanCourses");
                if (mUserPlanCoursesObj != null) {
                    mUserPlanCourses.clear();
                    Iterator<String> it = mUserPlanCoursesObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONArray mUserPlanCourseObjArr = mUserPlanCoursesObj.optJSONArray(key);
                        if (mUserPlanCourseObjArr == null) {
                            continue;
                        }

                        // Same approach as plan courses: the user plan id of the last entry
                        // becomes the key, and an array with nothing readable is not stored.
                        long userPlanId = -1;
                        ArrayList<UserPlanCourse> dataArr = new ArrayList<>();
                        for (int len = mUserPlanCourseObjArr.length(), i = 0; i < len; i++) {
                            JSONObject mUserPlanCourseObj = mUserPlanCourseObjArr.optJSONObject(i);
                            if (mUserPlanCourseObj == null || mUserPlanCourseObj.equals(JSONObject.NULL)) continue;

                            UserPlanCourse data = new UserPlanCourse(mUserPlanCourseObj);
                            userPlanId = data.userPlanId;
                            dataArr.add(data);
                        }

                        if (userPlanId != -1) {
                            mUserPlanCourses.put(userPlanId, dataArr);
                        }
                    }
                }

                //mPlanArticles
                JSONObject mPlanArticlesObj = obj.optJSONObject("mPlanArticles");
                if (mPlanArticlesObj != null) {
                    mPlanArticles.clear();
                    Iterator<String> it = mPlanArticlesObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONArray mPlanArticleObjArr = mPlanArticlesObj.optJSONArray(key);
                        if (mPlanArticleObjArr == null) {
                            continue;
                        }

                        // Same approach again: the last article's planId keys the list.
                        int planId = -1;
                        ArrayList<PlanArticle> dataArr = new ArrayList<>();
                        for (int len = mPlanArticleObjArr.length(), i = 0; i < len; i++) {
                            JSONObject mPlanArticleObj = mPlanArticleObjArr.optJSONObject(i);
                            if (mPlanArticleObj == null || mPlanArticleObj.equals(JSONObject.NULL)) continue;

                            PlanArticle data = new PlanArticle(mPlanArticleObj);
                            planId = data.planId;
                            dataArr.add(data);
                        }

                        if (planId != -1) {
                            mPlanArticles.put(planId, dataArr);
                        }
                    }
                }


            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Called even when the file was missing or failed to parse.
        LoadStaticData();
    }

    /**
     * Hook that is empty here and is called at the end of OnLoadState.
     */
    public void LoadStaticData(){
    }
    /**
     * The plan in progress, meaning incoming state 0. It is null when no plan is running;
     * updateCurUserPlan clears it for any non-zero state, and a recommend response without a
     * running plan also clears it.
     */
    private UserPlanData mCurUserPlan=null;
    /**
     * Null until a setting response arrives or saved state is restored. openRemind equal to 1
     * enables reminders, and remindTime is added in seconds to the start of the training day.
     */
    private UserPlanSetting mUserPlanSetting=null;

    /**
     * Plan ids from the last recommend response that had no running plan, in response order. Their
     * PlanData lives in mPlans.
     */
    private ArrayList<Integer> mRecommendPlans = new ArrayList<>();

    /**
     * Finished or historical user plans keyed by userPlanId, filled by state-2 updates and paged
     * record requests.
     */
    private Map<Long,UserPlanData> mUserPlans = new HashMap<>();

    /**
     * Plan definitions shared by recommend, record, current-plan and get-plan responses. Plans
     * with days of 0 or less parsed from user-plan objects are not stored.
     */
    private Map<Integer,PlanData> mPlans = new HashMap<>();

    /**
     * Each list is kept sorted by trainNum, then by trainSort.
     */
    private Map<Integer,ArrayList<PlanCourse>> mPlanCourses = new HashMap<>();

    /**
     * Each list is sorted by userTrainNum, then by trainSort. initUsrePlanSetting and
     * getUserPlanCourse depend on this, because they treat consecutive entries with the same
     * userTrainNum as one training day.
     */
    private Map<Long,ArrayList<UserPlanCourse>> mUserPlanCourses = new HashMap<>();

    /**
     * Each list is sorted by trainNum only.
     */
    private Map<Integer,ArrayList<PlanArticle>> mPlanArticles = new HashMap<>();

    /**
     * Null when no plan is running. Like the other getters, this returns the live object, so
     * callers that mutate it change the cached state directly.
     */
    public UserPlanData getCurUserPlan(){
        return mCurUserPlan;
    }

    public UserPlanSetting getUserPlanSetting(){
        return mUserPlanSetting;
    }

    /**
     * Returns the live list, which the next recommend response clears and refills in place.
     */
    public ArrayList<Integer> getRecommendPlans(){
        return mRecommendPlans;
    }

    public Map<Long,UserPlanData> getUserPlans(){
        return mUserPlans;
    }

    public Map<Integer,PlanData> getPlans(){
        return mPlans;
    }

    public Map<Integer,ArrayList<PlanCourse>> getPlanCourses(){
        return mPlanCourses;
    }

    public Map<Long,ArrayList<UserPlanCourse>> getUserPlanCourses(){
        return mUserPlanCourses;
    }

    public Map<Integer,ArrayList<PlanArticle>> getPlanArticles(){
        return mPlanArticles;
    }

    /**
     * Merges a user-plan object and/or its course list into the cache. Either argument may be
     * null; if both are null it returns at once and notifies no one. Otherwise it always
     * reschedules reminders and fires UpdateUserPlan at the end.
     */
    public void updateCurUserPlan(JSONObject planObj,JSONArray userPlanCoursesObj)
    {
        if(planObj==null&&userPlanCoursesObj==null)
            return;

        UserPlanData data=null;
        if (planObj != null) {

            // The same JSON object is parsed both as a user plan and, further down, as a plan
            // definition, because it carries fields for both.
            data = new UserPlanData(planObj);
            // An object without a user plan id leaves the current plan unchanged, but it is still
            // used below as the key for the course list.
            if (data.userPlanId != -1) {
                // Any non-zero state ends the running plan. State 2 is also archived and announced
                // with FinishUserPlan, and every non-zero state triggers a fresh recommend request
                // because no plan is active any more.
                if (data.state != 0) {

                    mCurUserPlan = null;

                    if (data.state == 2) {

                        mUserPlans.put(data.userPlanId, data);

                        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                        for (String key : tmpListeners.keySet()) {
                            tmpListeners.get(key).FinishUserPlan();
                        }
                    }

                    sendGetPlanRecommend();

                } else {
                    // State 0 makes this plan the running one, replacing any previous one.
                    mCurUserPlan = data;
                }
            }

            PlanData planData = new PlanData(planObj);
            // Objects whose days value is 0 or less are not stored as plan definitions.
            if (planData.days > 0) {
                mPlans.put(planData.planId, planData);
            }

            // Requests the articles of the running plan once; later calls skip the request while
            // the plan's list is cached.
            if (mCurUserPlan != null && !mPlanArticles.containsKey(mCurUserPlan.planId)){
                sendGetPlanArticle(mCurUserPlan.planId);
            }
        }

        // data is null only when planObj was null, and then the course list is applied to the
        // running plan. A finished plan's courses are therefore stored under its own id even
        // though it is no longer current.
        data = data == null ? mCurUserPlan : data;

        if (userPlanCoursesObj != null && data != null) {
            // Merge rather than replace: incoming courses replace cached entries with the same
            // userPlanCourseId, and cached entries missing from the input are appended back. So a
            // partial list updates only the courses it contains. The existing list object is
            // reused, so holders of it see the change.
            Map<Long, UserPlanCourse> oldCoursesMap = new HashMap<>();
            ArrayList<UserPlanCourse> dataArr;
            if (mUserPlanCourses.containsKey(data.userPlanId)) {
                dataArr = mUserPlanCourses.get(data.userPlanId);
                for (UserPlanCourse course : dataArr) {
                    oldCoursesMap.put(course.userPlanCourseId, course);
                }
                dataArr.clear();
            } else {
                dataArr = new ArrayList<>();
                mUserPlanCourses.put(data.userPlanId,dataArr);
            }

            for(int len= userPlanCoursesObj.length(),k=0;k<len;k++)
            {
                JSONObject userPlanCourseObj=userPlanCoursesObj.optJSONObject(k);
                if (userPlanCourseObj == null || userPlanCourseObj.equals(JSONObject.NULL)) continue;

                UserPlanCourse userPlanCourseData = new UserPlanCourse(userPlanCourseObj);
                // The same entry also describes the course itself. Known courses in LogicSport's
                // catalogue are updated in place with Set, and unknown ones are added.
                CourseData courseData = new CourseData(userPlanCourseObj);
                // Entries without a user plan id are skipped entirely and do not displace any
                // cached entry.
                if (userPlanCourseData.userPlanId != -1) {
                    if (oldCoursesMap.containsKey(userPlanCourseData.userPlanCourseId)) {
                        oldCoursesMap.remove(userPlanCourseData.userPlanCourseId);
                    }
                    dataArr.add(userPlanCourseData);

                    if (courseData.courseId != -1) {
                        Map<Integer,CourseData> courseDatas = LogicMgr.Get(LogicSport.class).GetAllCourses();
                        if (courseDatas.containsKey(courseData.courseId)) {
                            courseDatas.get(courseData.courseId).Set(userPlanCourseObj);
                        } else {
                            courseDatas.put(courseData.courseId,courseData);
                        }
                    }
                }
            }

            // Whatever remains in oldCoursesMap was not in the input, so it is kept unchanged.
            dataArr.addAll(oldCoursesMap.values());
            // Re-sorts after the merge, because the appended old entries can land out of order.
            Collections.sort(dataArr, new Comparator<UserPlanCourse>() {
                @Override
                public int compare(UserPlanCourse code, UserPlanCourse code1) {
                    int c=Integer.compare(code.userTrainNum, code1.userTrainNum);
                    if(c==0)
                    {
                        c=Integer.compare(code.trainSort, code1.trainSort);
                    }
                    return c;
                }
            });
        }

        // Run after every merge so that reminders follow the new schedule or the cleared plan.
        initUsrePlanSetting();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateUserPlan();
        }
    }

    /**
     * Cancels every reminder with the plan prefix, then, when a plan is running, reminders are on
     * and its course list is cached, schedules one reminder for each upcoming training day (a
     * group of entries with one userTrainNum) that is not fully finished. Offsets are counted in
     * whole days from today's server midnight.
     */
    public void initUsrePlanSetting(){

        String remindPrefix="userPlanRemind_";
        LocalNotificationManager lm=LocalNotificationManager.getInstance(mContext);
        lm.cancelLocalNotificationByPrefix(mContext, remindPrefix);

        // Cancellation happens before this check, so turning reminders off or clearing the plan
        // removes every pending reminder.
        if(mCurUserPlan == null || mUserPlanSetting == null|| mUserPlanSetting.openRemind != 1) return;

        ArrayList<UserPlanCourse> courses = mUserPlanCourses.get(mCurUserPlan.userPlanId);
        if(courses == null) return;

        // Formatting the server time to a date string and parsing it back drops the time of day,
        // leaving today's midnight; here it is in seconds to match beginDate.
        String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long currentTime = DateUtils.DateToTime("yyyy-MM-dd", date) / 1000;
        long begin=mCurUserPlan.beginDate;
        // Whole days from today to the plan start; negative once the plan has begun. Example: a
        // start two days ahead gives sum = 2.
        long sum = (begin - currentTime) / 86400;
        long lastSum = sum;

        // trainNum tracks the current group. isFinish stays true only while every entry of the
        // candidate group so far is finished.
        int trainNum = -1;
        boolean isFinish = true;

        UserPlanCourse lastUserPlanCourse=null;
        for (UserPlanCourse userPlanCourse : courses) {
            // Further entries of the same training day only fold their finish flag into isFinish;
            // the day offset was already counted for the group's first entry.
            if(trainNum==userPlanCourse.userTrainNum){
                isFinish = userPlanCourse.isFinish == 1 && isFinish;
                continue;
            }

            // A new group has begun, so the previous group's candidate day is settled; it gets a
            // reminder unless all its entries were finished.
            if(lastUserPlanCourse != null && !isFinish && lastUserPlanCourse.courseId != -1){
                //发送提醒
                long notificationTime = (lastSum * 24 * 3600 + mUserPlanSetting.remindTime + currentTime) * 1000;

                // Only future times are scheduled. Example: lastSum = 2 and remindTime = 28800
                // give midnight two days ahead plus eight hours.
                if(notificationTime > DateUtils.GetCurServerDate()){

                    // The id combines the user plan id with the training number, so rescheduling
                    // the same day replaces the earlier alarm, and the prefix lets the cancel call
                    // above find it.
                    String id = String.format(Locale.getDefault(), "%s%d_%d",remindPrefix,mCurUserPlan.userPlanId, lastUserPlanCourse.userTrainNum);
                    String title = mContext.getResources().getString(R.string.ixtetec_plan_remind_title);
                    String content = mContext.getResources().getString(R.string.ixtetec_plan_remind_content);
                    LocalNotificationManager.getInstance(mContext).setAlarmNotification(mContext,id,notificationTime,title,content);
                }

                lastUserPlanCourse = null;
            }

            //上个大循环后新的一天开始
            sum += userPlanCourse.leaveDays;

            if(userPlanCourse.courseId != -1){
                // A negative sum means the training day is before today, so it never becomes a
                // candidate. Example: start 2 days ahead, no leave, 1 rest day: the first group's
                // day is offset 2, and the next group starts at offset 4.
                if(sum >= 0){
                    isFinish = userPlanCourse.isFinish == 1;
                    lastUserPlanCourse = userPlanCourse;
                    lastSum = sum;
                }
                // The training day itself takes one day; a group with no course adds only its
                // leave and rest days.
                sum ++;
            }
            sum += userPlanCourse.restDays;

            trainNum = userPlanCourse.userTrainNum;
        }

        // The final group has no following group to settle it, so it is checked once more after
        // the loop.
        if(lastUserPlanCourse != null && !isFinish && lastUserPlanCourse.courseId != -1){
            //发送提醒
            long notificationTime = (lastSum * 24 * 3600 + mUserPlanSetting.remindTime + currentTime) * 1000;

            if(notificationTime > DateUtils.GetCurServerDate()){

                String id = String.format(Locale.getDefault(), "%s%d_%d",remindPrefix,mCurUserPlan.userPlanId, lastUserPlanCourse.userTrainNum);
                String title = mContext.getResources().getString(R.string.ixtetec_plan_remind_title);
                String content = mContext.getResources().getString(R.string.ixtetec_plan_remind_content);
                LocalNotificationManager.getInstance(mContext).setAlarmNotification(mContext,id,notificationTime,title,content);
            }
        }
    }

    /**
     * Clears the output list, then classifies the day containing time (milliseconds) within the
     * running plan. It returns 1 when the list holds that day's courses, 2 for a rest day, 3 for a
     * leave day, 4 for a day before the plan starts, and 0 when there is no plan, no cached course
     * list, or the day is past the last group.
     */
    public int getUserPlanCourse(long time, ArrayList<UserPlanCourse> userPlanCourses)
    {
        userPlanCourses.clear();

        if(mCurUserPlan==null)
            return 0;

        ArrayList<UserPlanCourse> userPlanCourseArr=mUserPlanCourses.get(mCurUserPlan.userPlanId);
        if(userPlanCourseArr==null)
            return 0;

        String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        // Today's midnight in milliseconds; beginDate is multiplied by 1000 below because it is in
        // seconds.
        long currentTime = DateUtils.DateToTime("yyyy-MM-dd", date);

        // Integer division truncates, so every time during a given day after today's midnight maps
        // to the same offset. Example: tomorrow at 15:00 gives 1.
        long sum=(time-currentTime)/86400000;
        long beginTime=mCurUserPlan.beginDate*1000;
        long last1=(beginTime-currentTime)/86400000;
        int trainNum=-1;
        for (UserPlanCourse userPlanCourse : userPlanCourseArr) {

            // Later entries of a matched training day are appended. Entries of a group that was
            // not matched are skipped.
            if (trainNum == userPlanCourse.userTrainNum) {
                if (userPlanCourses.size() > 0) {
                    userPlanCourses.add(userPlanCourse);
                }
                continue;
            }

            // The first entry of a new group after a match means the matched day is complete.
            if (userPlanCourses.size() > 0){
                return 1;
            }

            trainNum=userPlanCourse.userTrainNum;
            // last1 to last2 is the group's half-open window of days: leave days, then the
            // training day if the group has a course, then rest days.
            long last2=last1+userPlanCourse.restDays+userPlanCourse.leaveDays;

            if (userPlanCourse.courseId != -1) {
                last2++;
            }

            // The windows are contiguous from the begin date, so this can only be true for the
            // first group, meaning the day comes before the plan starts.
            if(last1>sum) {
                return 4;
            }

            if (last1 <= sum && last2 > sum) {
                // The first leaveDays days of the window are leave days.
                if(sum-last1<userPlanCourse.leaveDays)
                {
                    return 3;
                }
                else {
                    // The last restDays days of the window are rest days. On the first rest day of
                    // a group without a course whose trainNum is set, the entry is handed back,
                    // but the result is still 2.
                    if (last2 - sum <= userPlanCourse.restDays) {
                        if (last2 - sum == userPlanCourse.restDays && userPlanCourse.courseId == -1 && userPlanCourse.trainNum != -1) {
                            userPlanCourses.add(userPlanCourse);
                        }
                        return 2;
                    }

                    // What remains is the training day itself, so the group's first entry is
                    // taken. Example: begin today, time 3 days later, first group with 0 leave, a
                    // course and 1 rest fills days 0 to 1; the second group with 1 leave and a
                    // course has day 2 as leave and day 3 as training, so 1 is returned.
                    if (userPlanCourse.courseId != -1) {
                        userPlanCourses.add(userPlanCourse);
                    }
                }
            }

            last1=last2;
        }

        // Reached when the matched group was the last one in the list.
        if(!userPlanCourses.isEmpty()){
            return 1;
        }

        return 0;
    }

    /**
     * Handles the guide response: any action and course it contains are merged into LogicSport's
     * catalogues, with existing entries updated in place by Set, and their ids are reported to
     * GetGuide.
     */
    private NetBase.NetCallBack OnGetGuide=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            int actionId = -1,courseId = -1;
            String msg="";
            // A null body leaves code at -1 and msg empty; listeners are notified in every case.
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);

                        JSONObject actionObj = bodyObj.optJSONObject("action");
                        JSONObject courseObj = bodyObj.optJSONObject("course");
                        if (actionObj != null) {
                            ActionData data = new ActionData(actionObj);
                            if (data.actionId != -1) {
                                actionId = data.actionId;
                                Map<Integer, ActionData> allActions = LogicMgr.Get(LogicSport.class).GetAllActions();
                                if (allActions.containsKey(data.actionId)) {
                                    allActions.get(data.actionId).Set(actionObj);
                                } else {
                                    allActions.put(data.actionId, data);
                                }
                            }
                        }

                        if (courseObj != null) {
                            CourseData data = new CourseData(courseObj);
                            if (data.courseId != -1) {
                                courseId = data.courseId;
                                Map<Integer, CourseData> allCourses = LogicMgr.Get(LogicSport.class).GetAllCourses();
                                if (allCourses.containsKey(data.courseId)) {
                                    allCourses.get(data.courseId).Set(courseObj);
                                } else {
                                    allCourses.put(data.courseId, data);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed bizContent is reported as failure even though the server
                        // returned 0.
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetGuide error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).GetGuide( code, msg, actionId, courseId);
            }
        }
    };

    /**
     * Takes no parameters; the result comes back through GetGuide.
     */
    public void sendGuide(){
        NetMgr.Get(NetTrain.class).getGuide(null, OnGetGuide, null);
    }

    /**
     * A response carrying both the running plan and its courses is merged through
     * updateCurUserPlan, and the recommend list is then left unchanged. Otherwise any cached
     * running plan is dropped and the plans array, if present, replaces the recommend list.
     * GetPlanRecommend fires in every case.
     */
    private NetBase.NetCallBack OnGetPlanRecommend=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            String msg="";
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);
                        JSONObject planingObj=bodyObj.optJSONObject("planing");
                        JSONArray userPlanCoursesObj=bodyObj.optJSONArray("userPlanCourses");
                        JSONArray plansObj=bodyObj.optJSONArray("plans");

                        if(planingObj!=null&&userPlanCoursesObj!=null)
                        {
                            updateCurUserPlan(planingObj, userPlanCoursesObj);
                        }
                        else {

                            // Listeners and reminders are touched only when a plan was actually
                            // cached, so repeated empty responses do not fire UpdateUserPlan
                            // again.
                            if(mCurUserPlan!=null)
                            {
                                mCurUserPlan=null;

                                initUsrePlanSetting();

                                Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
                                for(String key:tmpListeners.keySet())
                                {
                                    tmpListeners.get(key).UpdateUserPlan();
                                }
                            }

                            // If the array is absent, the previous recommendation list is kept.
                            if(plansObj!=null) {
                                mRecommendPlans.clear();
                                for (int len = plansObj.length(), k = 0; k < len; k++) {
                                    JSONObject planObj = plansObj.optJSONObject(k);
                                    if (planObj == null||planObj.equals(JSONObject.NULL)) continue;

                                    PlanData data = new PlanData(planObj);
                                    if (data.planId != -1) {
                                        mRecommendPlans.add(data.planId);
                                        mPlans.put(data.planId, data);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetPlanRecommend error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).GetPlanRecommend( code, msg);
            }
        }
    };

    /**
     * Also called from updateCurUserPlan whenever an incoming plan has a non-zero state.
     */
    public void sendGetPlanRecommend(){
        NetMgr.Get(NetTrain.class).getPlanRecommend(null, OnGetPlanRecommend, null);
    }

    /**
     * Handles plan course lists. Entries are grouped by consecutive planId: when the id changes,
     * the previous plan's list is sorted and the next plan's cached list is cleared and refilled
     * in place, or created. Only courses missing from LogicSport's catalogue are added; existing
     * ones are not updated here.
     */
    private NetBase.NetCallBack OnGetPlanCourse=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1,planId=-1;
            String msg="";
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);
                        JSONArray planCoursesObj=bodyObj.optJSONArray("planCourses");
                        if(planCoursesObj!=null)
                        {
                            ArrayList<PlanCourse> dataArr=null;
                            Comparator<PlanCourse> mCom=new Comparator<PlanCourse>() {
                                @Override
                                public int compare(PlanCourse code, PlanCourse code1) {
                                    int c=Integer.compare(code.trainNum,code1.trainNum);
                                    if(c==0)
                                    {
                                        c=Integer.compare(code.trainSort,code1.trainSort);
                                    }
                                    return c;
                                }
                            };

                            for(int len= planCoursesObj.length(),k=0;k<len;k++)
                            {
                                JSONObject planCourseObj=planCoursesObj.optJSONObject(k);
                                if(planCourseObj==null||planCourseObj.equals(JSONObject.NULL)) continue;
                                PlanCourse data=new PlanCourse(planCourseObj);
                                CourseData cdata=new CourseData(planCourseObj);

                                if(data.planId!=-1)
                                {
                                    // A change of plan id closes the previous run, which is sorted
                                    // now because it will not be reopened.
                                    if(planId!=data.planId)
                                    {
                                        if(dataArr!=null)
                                            Collections.sort(dataArr,mCom);
                                        planId=data.planId;
                                        dataArr=null;
                                    }
                                    if(dataArr==null) {
                                        if (mPlanCourses.containsKey(planId)) {
                                            dataArr = mPlanCourses.get(planId);
                                            dataArr.clear();
                                        } else {
                                            dataArr = new ArrayList<>();
                                            mPlanCourses.put(planId,dataArr);
                                        }
                                    }
                                    dataArr.add(data);

                                    if(cdata.courseId!=-1)
                                    {
                                        Map<Integer,CourseData> courseDatas=LogicMgr.Get(LogicSport.class).GetAllCourses();
                                        if(!courseDatas.containsKey(cdata.courseId))
                                        {
                                            courseDatas.put(cdata.courseId,cdata);
                                        }
                                    }
                                }
                            }
                            // The last run has no following id change, so it is sorted here.
                            if(dataArr!=null)
                                Collections.sort(dataArr,mCom);
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetPlanCourse error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).GetPlanCourse(code, msg,planId);
            }
        }
    };

    /**
     * The result is reported through GetPlanCourse with the plan id read from the response.
     */
    public void sendGetPlanCourse(int planId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("planId", planId);
        NetMgr.Get(NetTrain.class).getPlanCourse(bzContent, OnGetPlanCourse, null);
    }

    /**
     * Same consecutive-run scheme as OnGetPlanCourse, keyed by userPlanId. Each run replaces the
     * cached list outright instead of merging the way updateCurUserPlan does. The id reported is
     * the last one seen.
     */
    private NetBase.NetCallBack OnGetUserPlanCourse=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            long userPlanId=-1;
            String msg="";
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);
                        JSONArray userPlanCoursesObj=bodyObj.optJSONArray("userPlanCourses");
                        if(userPlanCoursesObj!=null)
                        {
                            ArrayList<UserPlanCourse> dataArr=null;
                            Comparator<UserPlanCourse> mCom=new Comparator<UserPlanCourse>() {
                                @Override
                                public int compare(UserPlanCourse code, UserPlanCourse code1) {
                                    int c=Integer.compare(code.userTrainNum,code1.userTrainNum);
                                    if(c==0)
                                    {
                                        c=Integer.compare(code.trainSort,code1.trainSort);
                                    }
                                    return c;
                                }
                            };

                            for(int len= userPlanCoursesObj.length(),k=0;k<len;k++)
                            {
                                JSONObject planCourseObj=userPlanCoursesObj.optJSONObject(k);
                                if(planCourseObj==null||planCourseObj.equals(JSONObject.NULL)) continue;
                                UserPlanCourse data=new UserPlanCourse(planCourseObj);
                                CourseData cdata=new CourseData(planCourseObj);

                                if(data.userPlanId!=-1)
                                {
                                    if(userPlanId!=data.userPlanId)
                                    {
                                        if(dataArr!=null)
                                            Collections.sort(dataArr,mCom);
                                        userPlanId=data.userPlanId;
                                        dataArr=null;
                                    }
                                    if(dataArr==null) {
                                        if (mUserPlanCourses.containsKey(userPlanId)) {
                                            dataArr = mUserPlanCourses.get(userPlanId);
                                            dataArr.clear();
                                        } else {
                                            dataArr = new ArrayList<>();
                                            mUserPlanCourses.put(userPlanId,dataArr);
                                        }
                                    }
                                    dataArr.add(data);

                                    if(cdata.courseId!=-1)
                                    {
                                        Map<Integer,CourseData> courseDatas=LogicMgr.Get(LogicSport.class).GetAllCourses();
                                        if(!courseDatas.containsKey(cdata.courseId))
                                        {
                                            courseDatas.put(cdata.courseId,cdata);
                                        }
                                    }
                                }
                            }
                            if(dataArr!=null)
                                Collections.sort(dataArr,mCom);
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetUserPlanCourse error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).GetUserPlanCourse(code, msg, userPlanId);
            }
        }
    };

    /**
     * Called by OnGetPlanRecord for each plan whose courses are not cached yet.
     */
    public void sendGetUserPlanCourse(long userPlanId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("userPlanId", userPlanId);
        NetMgr.Get(NetTrain.class).getUserPlanCourse(bzContent, OnGetUserPlanCourse, null);
    }

    /**
     * Same run scheme for plan articles, but only entries with both a plan id and an article id
     * are kept, and the sort key is trainNum alone. New articles go into LogicSport's catalogue,
     * keyed by a long id.
     */
    private NetBase.NetCallBack OnGetPlanArticle=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1,planId=-1;
            String msg="";
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);
                        JSONArray planArticlesObj=bodyObj.optJSONArray("planArticles");
                        if(planArticlesObj!=null)
                        {
                            ArrayList<PlanArticle> dataArr=null;
                            Comparator<PlanArticle> mCom=new Comparator<PlanArticle>() {
                                @Override
                                public int compare(PlanArticle code, PlanArticle code1) {
                                    return Integer.compare(code.trainNum,code1.trainNum);
                                }
                            };

                            for(int len= planArticlesObj.length(),k=0;k<len;k++)
                            {
                                JSONObject planArticleObj=planArticlesObj.optJSONObject(k);
                                if(planArticleObj==null||planArticleObj.equals(JSONObject.NULL)) continue;
                                PlanArticle data=new PlanArticle(planArticleObj);
                                ArticleData adata=new ArticleData(planArticleObj);

                                if(data.planId!=-1&&adata.articleId!=-1)
                                {
                                    if(planId!=data.planId)
                                    {
                                        if(dataArr!=null)
                                            Collections.sort(dataArr,mCom);
                                        planId=data.planId;
                                        dataArr=null;
                                    }
                                    if(dataArr==null) {
                                        if (mPlanArticles.containsKey(planId)) {
                                            dataArr = mPlanArticles.get(planId);
                                            dataArr.clear();
                                        } else {
                                            dataArr = new ArrayList<>();
                                            mPlanArticles.put(planId,dataArr);
                                        }
                                    }
                                    dataArr.add(data);
                                    Map<Long,ArticleData> articles= LogicMgr.Get(LogicSport.class).GetAllArticles();
                                    if(!articles.containsKey(adata.articleId))
                                    {
                                        articles.put(adata.articleId,adata);
                                    }
                                }
                            }
                            if(dataArr!=null)
                                Collections.sort(dataArr,mCom);
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetPlanArticle error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).GetPlanArticle(code, msg,planId);
            }
        }
    };

    /**
     * Called from updateCurUserPlan when the running plan's articles are not cached.
     */
    public void sendGetPlanArticle(int planId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("planId", planId);
        NetMgr.Get(NetTrain.class).getPlanArticle(bzContent, OnGetPlanArticle, null);
    }

    /**
     * The user plan and its courses go through updateCurUserPlan, which already fires
     * UpdateUserPlan. StartPlan fires afterwards with the request result. If both fields are
     * missing, nothing is merged.
     */
    private NetBase.NetCallBack OnStartPlan=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            String msg="";
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);
                        JSONObject userPlanObj=bodyObj.optJSONObject("userPlan");
                        JSONArray userPlanCoursesObj=bodyObj.optJSONArray("userPlanCourses");

                        updateCurUserPlan(userPlanObj, userPlanCoursesObj);
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnStartPlan error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).StartPlan( code, msg);
            }
        }
    };

    /**
     * Sends the chosen plan, its begin date, the target weight and the ids of the selected plan
     * courses; the new plan arrives through OnStartPlan.
     */
    public void sendStartPlan(int planId,long beginDate,int targetWeight,ArrayList<Integer> planCourseIds){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("planId", planId);
        bzContent.put("beginDate", beginDate);
        bzContent.put("targetWeight", targetWeight);
        bzContent.put("planCourseIds", planCourseIds);
        NetMgr.Get(NetTrain.class).startPlan(bzContent, OnStartPlan, null);
    }

    /**
     * Shared by the get and update requests. Both reply with the stored setting, which replaces
     * the cached one and triggers rescheduling of reminders.
     */
    private NetBase.NetCallBack OnUpdateUserPlanSetting=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            String msg="";
            if(body!=null)
            {
                code=body.code;
                msg=body.msg;
                if(code==0)
                {
                    try {
                        JSONObject bodyObj=new JSONObject(body.bizContent);
                        JSONObject settingObj=bodyObj.optJSONObject("setting");
                        if(settingObj!=null)
                        {
                            mUserPlanSetting=new UserPlanSetting(settingObj);

                            // Run only when a setting arrived, so a response without one leaves
                            // reminders as they were.
                            initUsrePlanSetting();
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnUpdateUserPlanSetting error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String,Listener> tmpListeners=new HashMap<>(mListeners);
            for(String key:tmpListeners.keySet())
            {
                tmpListeners.get(key).UpdateUserPlanSetting(code, msg);
            }
        }
    };

    /**
     * Reuses the update callback, so listeners hear the result through UpdateUserPlanSetting.
     */
    public void sendGetUserPlanSetting(){
        NetMgr.Get(NetTrain.class).getUserPlanSetting(null, OnUpdateUserPlanSetting, null);
    }

    /**
     * Only these three fields are sent; the cached setting changes only when the response returns
     * it.
     */
    public void sendUpdateUserPlanSetting(UserPlanSetting setting){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("syncCalendar", setting.syncCalendar);
        bzContent.put("openRemind", setting.openRemind);
        bzContent.put("remindTime", setting.remindTime);

        NetMgr.Get(NetTrain.class).updateUserPlanSetting(bzContent, OnUpdateUserPlanSetting, null);
    }

    /**
     * Has no listener event of its own. Listeners learn of success only through the UpdateUserPlan
     * fired inside updateCurUserPlan, and a failed request reaches no listener.
     */
    private NetBase.NetCallBack OnUpdateUserPlan=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            String msg="";
            // code takes body.code before the test, and msg is read only on success.
            if(body!=null&&(code=body.code)==0)
            {
                msg=body.msg;
                try {
                    JSONObject bodyObj=new JSONObject(body.bizContent);
                    JSONObject userPlanObj=bodyObj.optJSONObject("userPlan");
                    JSONArray userPlanCoursesObj=bodyObj.optJSONArray("userPlanCourses");

                    updateCurUserPlan(userPlanObj, userPlanCoursesObj);
                } catch (JSONException e) {
                    LogUtils.d(TAG, String.format("Parse OnUpdateUserPlan error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A null part is left out of the request rather than sent as null, so either the plan or its
     * courses can be updated alone.
     */
    public void sendUpdateUserPlan(Map<String, Object> userPlanCon, ArrayList<Map<String, Object>> userPlanCoursesCon){
        Map<String, Object> bzContent = new HashMap<>();
        if (userPlanCon != null) {
            bzContent.put("plan", userPlanCon);
        }

        if (userPlanCoursesCon != null) {
            bzContent.put("planCourses", userPlanCoursesCon);
        }

        NetMgr.Get(NetTrain.class).updateUserPlan(bzContent, OnUpdateUserPlan, null);
    }

    /**
     * Only the plan object is merged. Its non-zero state clears the running plan, reminders are
     * cancelled and new recommendations are requested, while cached courses stay as they are.
     */
    private NetBase.NetCallBack OnExitUserPlan=new NetBase.NetCallBack(){
        @Override
        public void back(NetBase.BodyOut body,String param) {
            int code=-1;
            String msg="";
            if(body!=null&&(code=body.code)==0)
            {
                msg=body.msg;
                try {
                    JSONObject bodyObj=new JSONObject(body.bizContent);
                    JSONObject userPlanObj=bodyObj.optJSONObject("userPlan");
                    updateCurUserPlan(userPlanObj, null);
                } catch (JSONException e) {
                    LogUtils.d(TAG, String.format("Parse OnExitUserPlan error:%s\n%s",body.bizContent,e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }
    };

    public void sendExitUserPlan(){
        NetMgr.Get(NetTrain.class).exitPlan(null, OnExitUserPlan, null);
    }

    /**
     * param tells the two request kinds apart. With a null param, a paged request stores each plan
     * in mUserPlans and collects its id. With a non-null param, a by-id lookup returns the last
     * valid plan as data without storing it. Both fetch course lists that are not cached and keep
     * plan definitions whose days value is positive.
     */
    private NetBase.NetCallBack OnGetPlanRecord=new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String param) {
            int code = -1;
            String msg = "";

            ArrayList<Long> ids = new ArrayList<>();
            UserPlanData data = null;

            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    try {
                        JSONObject bodyObj = new JSONObject(body.bizContent);
                        JSONArray plansObj = bodyObj.optJSONArray("plans");
                        if (plansObj != null) {
                            for (int len = plansObj.length(), k = 0; k < len; k++) {
                                JSONObject planObj = plansObj.optJSONObject(k);
                                if (planObj == null || planObj.equals(JSONObject.NULL)) continue;

                                UserPlanData userPlanData = new UserPlanData(planObj);
                                if (userPlanData.userPlanId != -1) {
                                    if (param != null) {
                                        data = userPlanData;
                                    }else {
                                        mUserPlans.put(userPlanData.userPlanId, userPlanData);
                                        ids.add(userPlanData.userPlanId);
                                    }

                                    // Each uncached plan triggers its own request, so one page can
                                    // start several course requests.
                                    if (!mUserPlanCourses.containsKey(userPlanData.userPlanId)) {
                                        sendGetUserPlanCourse(userPlanData.userPlanId);
                                    }
                                }

                                PlanData planData = new PlanData(planObj);
                                if (planData.days > 0) {
                                    mPlans.put(planData.planId, planData);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetPlanRecord error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetPlanRecord(code, msg, ids, data);
            }
        }
    };

    /**
     * Paged request; the null param makes the callback store the results.
     */
    public void sendGetPlanRecord(int start,int limit){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetTrain.class).getPlanRecord(bzContent, OnGetPlanRecord, null);
    }

    /**
     * The id string only marks this as a single lookup; the callback checks it for null and never
     * parses it.
     */
    public void sendGetPlanRecordById(long userPlanId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("userPlanId", userPlanId);
        NetMgr.Get(NetTrain.class).getPlanRecord(bzContent, OnGetPlanRecord, String.valueOf(userPlanId));
    }

    /**
     * Caches the returned plan definition and reports its id; the id is -1 when the response had
     * no valid plan.
     */
    private NetBase.NetCallBack OnGetPlan=new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String param) {
            int code = -1, planId = -1;
            String msg = "";

            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    try {
                        JSONObject bodyObj = new JSONObject(body.bizContent);
                        JSONObject planObj = bodyObj.optJSONObject("plan");
                        if (planObj != null) {
                            PlanData data = new PlanData(planObj);
                            if (data.planId != -1) {
                                planId = data.planId;
                                mPlans.put(data.planId, data);
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetPlanRecord error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetPlan(code, msg, planId);
            }
        }
    };

    /**
     * Looks a plan up by tag and level. This request and the by-id request share OnGetPlan, so
     * listeners cannot tell which request a GetPlan event answers.
     */
    public void sendGetPlan(int tagId,String levelType){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("tagId", tagId);
        bzContent.put("levelType", levelType);
        NetMgr.Get(NetTrain.class).getPlan(bzContent, OnGetPlan, null);
    }

    /**
     * Same callback as the tag lookup; the plan is fetched by its id.
     */
    public void sendGetPlanById(int planId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("planId", planId);
        NetMgr.Get(NetTrain.class).getPlan(bzContent, OnGetPlan, null);
    }
}
