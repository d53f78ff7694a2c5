/*
 * Keeps the app's school-side state and wraps the school network API: schools, departments,
 * classes, students, messages, rankings, sport grounds, reservations, run task records and student
 * authentication. Each Send method builds a request map, leaving out arguments given as -1, empty
 * or null, and passes it to NetMgr.Get(NetSchool.class) together with a callback. The callback
 * parses bizContent with Gson when the response code is 0, may update the cached maps or LiveData,
 * then notifies every registered Listener. Init must register the LiveData observers that write
 * student, current run task and committed ids to "userData" files, and OnLoadStaticData reads
 * those files back. The completion maps are written by OnSaveState and right after each parsed
 * upload response.
 */
package com.ixtetec.ixtetec.school.logic;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixtetec.ixtetec.logic.LogicBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.DepartmentClassData;
import com.ixtetec.ixtetec.logic.data.DepartmentData;
import com.ixtetec.ixtetec.logic.data.RunTaskClassCompletionData;
import com.ixtetec.ixtetec.logic.data.RunTaskCompletionData;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.logic.data.SchoolData;
import com.ixtetec.ixtetec.logic.data.SchoolMessageData;
import com.ixtetec.ixtetec.logic.data.SchoolRankingData;
import com.ixtetec.ixtetec.logic.data.SportGroundData;
import com.ixtetec.ixtetec.logic.data.SportGroundReserveData;
import com.ixtetec.ixtetec.logic.data.SportGroundTypeData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.logic.data.UploadRunTaskRecordByUserData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetSchool;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicSchool extends LogicBase {
    /**
     * Log tag used by the repeat warning in AddListener.
     */
    private static final String TAG = LogicSport.class.getSimpleName();

    public static final String SPNAME = LogicSport.class.getName();

    /**
     * Reverses the natural Long order, so the TreeMaps below iterate from the largest key down;
     * keys 3, 7 and 5 come out as 7, 5, 3.
     */
    private Comparator<Long> mDataComparator = (Long o1, Long o2) -> {
        return o2.compareTo(o1);
    };
    /**
     * Run task records keyed by brief id, filled by parseRunTaskRecord and OnGetRunTaskRecord;
     * held in memory only, since neither OnSaveState nor OnLoadStaticData touches it.
     */
    private Map<Long, RunTaskRecordData> mRunTaskRecords = new TreeMap<>(mDataComparator);
    /**
     * Completion data keyed by brief id; its keys are what OnUploadRunTaskRecordByUser posts as
     * the committed id list, and the whole map is written to a file after each new entry and in
     * OnSaveState.
     */
    private Map<Long, RunTaskCompletionData> mRunTaskCompletions = new TreeMap<>(mDataComparator);
    /**
     * Class completion data keyed by brief id, persisted the same way as mRunTaskCompletions.
     */
    private Map<Long, RunTaskClassCompletionData> mRunTaskClassCompletions = new TreeMap<>(mDataComparator);

    /**
     * Brief ids of uploaded run tasks; its Init observer writes each non-null value to a file, and
     * checkRunTaskCommitCompleted reads it.
     */
    private MutableLiveData<List<Long>> mRunTaskCommittedLiveData = new MutableLiveData<>();
    /**
     * Current student; set by parseStudentData, SendGetUserSchoolInfo and authStudent, and saved
     * by its Init observer.
     */
    private MutableLiveData<StudentData> mStudentLiveData = new MutableLiveData<>();
    /**
     * Current run task, set by OnGetUserSchoolRunTask and by OnLoadStaticData.
     */
    private MutableLiveData<RunTaskData> mCurrentRunTaskLiveData = new MutableLiveData<>();
    /**
     * Unread school message count, posted only when the count request succeeds; nothing here saves
     * it.
     */
    private MutableLiveData<Integer> mSchoolMessageUnReadCountLiveData = new MutableLiveData<>();
    /**
     * Listeners keyed by the caller's tag; as a HashMap it gives no fixed order of notification.
     */
    final private Map<String, Listener> mListeners = new HashMap<>();
    
    /**
     * A repeated tag or listener only logs a warning. put then replaces the listener stored under
     * the same tag, while the same listener under a new tag gets a second entry and is notified
     * twice for each response.
     */
    public void AddListener(Listener l, String Tag) {
        if (mListeners.containsKey(Tag) || mListeners.containsValue(l)) {
            LogUtils.w(TAG, "Add Listener repeat:" + Tag);
        }
        mListeners.put(Tag, l);
    }

    public void RemoveListener(Listener l) {
        // Matches by identity and removes every entry holding this instance, whatever its tag;
        // removing through the iterator avoids a ConcurrentModificationException while walking the
        // map.
        Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Listener> entry = it.next();

            if (entry.getValue() == l) {
                it.remove();
            }
        }
    }

    // region: override function
    @Override
    public void Init() {

        // observeForever has no lifecycle owner, so these observers stay for the object's whole
        // life. LiveData requires them to be added on the main thread, and each value posted
        // later, including the ones OnLoadStaticData restores, is written back to its file.
        mStudentLiveData.observeForever((StudentData data) -> {
            saveStudentData(data);
        });

        mCurrentRunTaskLiveData.observeForever((RunTaskData data) -> {
            saveCurrentRunTaskData(data);
        });

        // Keeps the committed-id file in step with every list posted by
        // OnUploadRunTaskRecordByUser.
        mRunTaskCommittedLiveData.observeForever((List<Long> list) -> {
            saveRunTaskCommittedData(list);
        });
    }

    @Override
    public void OnSaveState() {

        // Student data and the committed ids are already saved by their observers on each change,
        // so only the current run task and the two completion maps are written here;
        // mRunTaskRecords is not saved.
        saveCurrentRunTaskData(mCurrentRunTaskLiveData.getValue());
        saveRunTaskCompletions(new ArrayList<>(mRunTaskCompletions.values()));
        saveRunTaskClassCompletions(new ArrayList<>(mRunTaskClassCompletions.values()));
    }

    @Override
    public void OnLoadState() {

    }
    /**
     * Restores the five saved values. Each file name must be built from exactly the same string as
     * in the matching save method. The LiveData fields get their values through postValue, which
     * applies them later on the main thread, so a getValue call made right after this method may
     * still see the old value; for example, checkRunTaskCommitCompleted would return false.
     */
    public void OnLoadStaticData() {
        String fileCon = FileUtils.ReadFileToString(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mCurrentRunTaskLiveData"));
        if (!TextUtils.isEmpty(fileCon)) {
            // Gson throws JsonSyntaxException on a malformed file; it is not caught here, so the
            // blocks after it would not run.
            RunTaskData runTaskData = new Gson().fromJson(fileCon, RunTaskData.class);
            mCurrentRunTaskLiveData.postValue(runTaskData);
        }

        fileCon = FileUtils.ReadFileToString(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mStudentLiveData"));
        if (!TextUtils.isEmpty(fileCon)) {
            StudentData studentData = new Gson().fromJson(fileCon, StudentData.class);
            mStudentLiveData.postValue(studentData);
        }

        fileCon = FileUtils.ReadFileToString(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mRunTaskCommittedLiveData"));
        if (!TextUtils.isEmpty(fileCon)) {
            // The anonymous TypeToken subclass keeps the generic type List<Long> at run time, so
            // Gson builds Long elements instead of its default Double numbers.
            Type type = new TypeToken<List<Long>>(){}.getType();
            List<Long> committedIds = new Gson().fromJson(fileCon, type);
            mRunTaskCommittedLiveData.postValue(committedIds);
        }

        fileCon = FileUtils.ReadFileToString(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mRunTaskCompletions"));
        if (!TextUtils.isEmpty(fileCon)) {
            Type type = new TypeToken<List<RunTaskCompletionData>>(){}.getType();
            List<RunTaskCompletionData> temps = new Gson().fromJson(fileCon, type);
            // Clearing first makes the file replace what is in memory; if two saved entries share
            // a brief id, the later one wins.
            mRunTaskCompletions.clear();
            for (RunTaskCompletionData data : temps) {
                mRunTaskCompletions.put(data.getBriefId(), data);
            }
        }

        fileCon = FileUtils.ReadFileToString(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mRunTaskClassCompletions"));
        if (!TextUtils.isEmpty(fileCon)) {
            Type type = new TypeToken<List<RunTaskClassCompletionData>>(){}.getType();
            List<RunTaskClassCompletionData> temps = new Gson().fromJson(fileCon, type);
            mRunTaskClassCompletions.clear();
            for (RunTaskClassCompletionData data : temps) {
                mRunTaskClassCompletions.put(data.getBriefId(), data);
            }
        }
    }
    // endregion

    // region: save live data to file
    private void saveStudentData(StudentData studentData) {
        // Skipping null means a posted null, for example from parseStudentData(null), leaves the
        // old file in place, so the previous student is restored on the next load.
        if (studentData == null) {
            return;
        }
        // The file name is the MD5 of the class name plus a field suffix, the same string
        // OnLoadStaticData uses to read it back.
        FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mStudentLiveData"), new Gson().toJson(studentData));
    }
    // endregion

    // region: getter
    public MutableLiveData<StudentData> getStudentLiveData() {
        // Returns the shared instance itself; a value a caller posts to it also triggers the file
        // save registered in Init.
        return mStudentLiveData;
    }

    public MutableLiveData<RunTaskData> getCurrentRunTaskLiveData() {
        return mCurrentRunTaskLiveData;
    }

    public MutableLiveData<Integer> getSchoolMessageUnReadCountLiveData() {
        return mSchoolMessageUnReadCountLiveData;
    }

    public RunTaskRecordData getRunTaskRecord(long sportBriefId) {
        // Returns null when no record with this brief id has been cached.
        return mRunTaskRecords.get(sportBriefId);
    }

    public List<RunTaskRecordData> getRunTaskRecords() {
        // A new list in descending brief id order; changing it does not change the cache.
        return new ArrayList<>(mRunTaskRecords.values());
    }

    public RunTaskRecordData getMaxDistanceRunTaskRecord() {
        // An empty cache returns null before the stream is built.
        if (CollectionUtil.isEmpty(mRunTaskRecords)) {
            return null;
        }
        // Stream.of on a Map streams its entries. max keeps the entry with the greater distance:
        // with 1200 and 800 the comparator gives 400, which is positive, so the 1200 entry wins.
        Map.Entry<Long, RunTaskRecordData> max = Stream.of(mRunTaskRecords).filter(value -> {
            return value != null;
        }).max((o1, o2) -> {
            return o1.getValue().getDistance() - o2.getValue().getDistance();
        }).orElse(null);
        // The map is non-empty and map entries are never null, so the stream always has an element
        // and max is present here.
        return max.getValue();
    }
    // endregion

    // region: save live data to file
    private void saveCurrentRunTaskData(RunTaskData runTaskData) {
        // Null is ignored, so clearing the current task in memory keeps the last saved task on
        // disk.
        if (runTaskData == null) {
            return;
        }
        FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mCurrentRunTaskLiveData"), new Gson().toJson(runTaskData));
    }

    /**
     * Serialized as a plain JSON array of numbers, which OnLoadStaticData reads back with a
     * List<Long> TypeToken.
     */
    private void saveRunTaskCommittedData(List<Long> sportBriefIds) {
        if (sportBriefIds == null) {
            return;
        }
        FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mRunTaskCommittedLiveData"), new Gson().toJson(sportBriefIds));
    }

    /**
     * Called with a copy of the map values, so the file holds the full map in descending brief id
     * order, not only the newest entry.
     */
    private void saveRunTaskCompletions(List<RunTaskCompletionData> runTaskCompletions) {
        if (runTaskCompletions == null) {
            return;
        }
        FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mRunTaskCompletions"), new Gson().toJson(runTaskCompletions));
    }

    /**
     * Same full-map write as saveRunTaskCompletions, for class completion data.
     */
    private void saveRunTaskClassCompletions(List<RunTaskClassCompletionData> runTaskClassCompletions) {
        if (runTaskClassCompletions == null) {
            return;
        }
        FileUtils.WriteToFile(mContext, "userData",
                StringUtil.MD5(this.getClass().getName() + ".LogicSchool.mRunTaskClassCompletions"), new Gson().toJson(runTaskClassCompletions));
    }
    // endregion

    // region: map helper
    public boolean checkRunTaskRecordExpired(long briefId) {
        // A brief id with no cached record counts as expired.
        RunTaskRecordData runTaskRecordData = mRunTaskRecords.get(briefId);
        if (runTaskRecordData == null) {
            return true;
        }
        // created_at is parsed with the server time pattern held in
        // R.string.ixtetec_server_timeform.
        long recordTime = DateUtils.DateToTime(mContext.getString(R.string.ixtetec_server_timeform), runTaskRecordData.getCreated_at());
        // Expired means older than 30 * 60 * 1000 = 1,800,000 ms; a record made 31 minutes ago
        // gives 1,860,000, so the method returns true.
        return (System.currentTimeMillis() - recordTime) > 30 * 60 * 1000;
    }
    
    public boolean checkRunTaskCommitCompleted(long briefId) {
        // Reads the value already set; a list posted but not yet applied is not seen, and no list
        // at all means not committed.
        List<Long> sportBriefIds = mRunTaskCommittedLiveData.getValue();
        if (sportBriefIds == null) {
            return false;
        }
        // briefId is boxed to a Long, and List.contains compares with equals, so the test is by
        // numeric value.
        return sportBriefIds.contains(briefId);
    }

    // endregion

    // region: http request response parser
    public void parseRunTaskRecord(JSONObject jsonObject) {
        // Each of the three sections is optional and handled on its own. Records only go into the
        // in-memory cache.
        JSONObject runTaskRecord = jsonObject.optJSONObject("runTaskRecord");
        if (runTaskRecord != null) {
            RunTaskRecordData runTaskRecordData = new Gson().fromJson(runTaskRecord.toString(), RunTaskRecordData.class);
            mRunTaskRecords.put(runTaskRecordData.getBriefId(), runTaskRecordData);
        }

        JSONObject runTaskCompletion = jsonObject.optJSONObject("runTaskCompletion");
        if (runTaskCompletion != null) {
            RunTaskCompletionData runTaskCompletionData = new Gson().fromJson(runTaskCompletion.toString(), RunTaskCompletionData.class);
            mRunTaskCompletions.put(runTaskCompletionData.getBriefId(), runTaskCompletionData);
            // The completion file is rewritten at once, so an upload result survives even if
            // OnSaveState never runs.
            saveRunTaskCompletions(new ArrayList<>(mRunTaskCompletions.values()));
        }

        JSONObject runTaskClassCompletion = jsonObject.optJSONObject("runTaskClassCompletion");
        if (runTaskClassCompletion != null) {
            RunTaskClassCompletionData runTaskClassCompletionData = new Gson().fromJson(runTaskClassCompletion.toString(), RunTaskClassCompletionData.class);
            mRunTaskClassCompletions.put(runTaskClassCompletionData.getBriefId(), runTaskClassCompletionData);
            saveRunTaskClassCompletions(new ArrayList<>(mRunTaskClassCompletions.values()));
        }
    }

    /**
     * A null object posts null, which clears the LiveData in memory but is skipped by the save
     * observer.
     */
    public void parseStudentData(JSONObject jsonObject) {
        if (jsonObject == null) {
            mStudentLiveData.postValue(null);
        } else {
            StudentData studentData = new Gson().fromJson(jsonObject.toString(), StudentData.class);
            mStudentLiveData.postValue(studentData);
        }
    }
    // endregion

    // region: http request
    private final NetBase.NetCallBack OnGetSchools = (body, extParam) -> {

        // Defaults used when there is no body or the code is not 0; listeners then get -1 and an
        // empty message, and the server's own error code and message are not passed on.
        int code = -1;
        String msg = "";
        List<SchoolData> schools = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                // optJSONArray returns null when "schools" is missing, and calling toString on it
                // then throws a NullPointerException, which the JSONException catch below does not
                // handle.
                String jsonArrayStr = jsonObject.optJSONArray("schools").toString();
                Type type = new TypeToken<List<SchoolData>>() {
                }.getType();
                schools = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            // extParam is the value the caller passed to SendGetSchools, sent back unchanged so
            // the caller can match the reply to its request.
            tmpListeners.get(key).OnGetSchools(code, msg, schools, extParam);
        }
    };

    /**
     * -1 for start or limit, an empty string, or a null or empty array means the field is left
     * out. For example, (0, 20, "", null, null, tag) sends only start=0 and limit=20.
     */
    public void SendGetSchools(int start, int limit, String school, String campus, String[] schoolIds, String extParam) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        if (!TextUtils.isEmpty(school)) {
            bzContent.put("school", school);
        }
        if (!TextUtils.isEmpty(campus)) {
            bzContent.put("campus", campus);
        }
        if (schoolIds != null && schoolIds.length > 0) {
            bzContent.put("schoolIds", schoolIds);
        }
        NetMgr.Get(NetSchool.class).GetSchools(bzContent, OnGetSchools, extParam);
    }

    private final NetBase.NetCallBack OnGetDepartment = (body, extParam) -> {

        // Same flow as OnGetSchools, reading the "departments" array; listeners get no extParam.
        int code = -1;
        String msg = "";
        List<DepartmentData> departments = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("departments").toString();
                Type type = new TypeToken<List<DepartmentData>>() {
                }.getType();
                departments = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetDepartments(code, msg, departments);
        }
    };

    /**
     * Filters are left out by the same -1, empty and null rules as SendGetSchools.
     */
    public void SendGetDepartment(int start, int limit, String department, String[] schoolIds, String[] campusIds) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        if (!TextUtils.isEmpty(department)) {
            bzContent.put("department", department);
        }
        if (schoolIds != null && schoolIds.length > 0) {
            bzContent.put("schoolIds", schoolIds);
        }
        if (campusIds != null && campusIds.length > 0) {
            bzContent.put("campusIds", campusIds);
        }
        NetMgr.Get(NetSchool.class).GetDepartments(bzContent, OnGetDepartment, null);
    }

    /**
     * Reads the "classes" array from bizContent.
     */
    private final NetBase.NetCallBack OnGetDepartmentClasses = (body, extParam) -> {

        int code = -1;
        String msg = "";
        List<DepartmentClassData> departmentClasses = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("classes").toString();
                Type type = new TypeToken<List<DepartmentClassData>>() {
                }.getType();
                departmentClasses = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetDepartmentClasses(code, msg, departmentClasses);
        }
    };

    /**
     * The class name filter goes out under the key "class".
     */
    public void SendGetDepartmentClasses(int start, int limit, String clazz, String[] schoolIds, String[] campusIds, String[] departmentIds) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        if (!TextUtils.isEmpty(clazz)) {
            bzContent.put("class", clazz);
        }
        if (schoolIds != null && schoolIds.length > 0) {
            bzContent.put("schoolIds", schoolIds);
        }
        if (campusIds != null && campusIds.length > 0) {
            bzContent.put("campusIds", campusIds);
        }
        if (departmentIds != null && departmentIds.length > 0) {
            bzContent.put("departmentIds", departmentIds);
        }
        NetMgr.Get(NetSchool.class).GetDepartmentClasses(bzContent, OnGetDepartmentClasses, null);
    }

    /**
     * Creates a callback wrapper for each call so that the result also reaches the caller's
     * liveData, not only the listeners.
     */
    public void SendGetUserSchoolInfo(long userId, MutableLiveData<StudentData> liveData) {
        Map<String, Object> bzContent = new HashMap<>(5);
        // -1 leaves userId out of the request.
        if (userId != -1) {
            bzContent.put("userId", userId);
        }

        NetBase.NetCallBackWithLiveData callBackWithLiveData = new NetBase.NetCallBackWithLiveData();
        callBackWithLiveData.setNetCallback((body, extParam) -> {
            int code = -1;
            String msg = "";
            StudentData studentData = null;
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;

                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    // optString gives "" when "info" is missing, and Gson returns null for empty
                    // input, so studentData becomes null while code stays 0.
                    String json = jsonObject.optString("info");
                    studentData = new Gson().fromJson(json, StudentData.class);

                    // The shared student LiveData is updated before the caller's liveData and the
                    // listeners, and its observer saves the new value to a file.
                    mStudentLiveData.postValue(studentData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs on success and on failure, passing null in the failure case.
            callBackWithLiveData.onChanged(liveData, studentData);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetUserSchoolInfo(code, msg, studentData);
            }
        });
        NetMgr.Get(NetSchool.class).GetUserSchoolInfo(bzContent, callBackWithLiveData, null);
    }

    private final NetBase.NetCallBack OnGetUserSchoolRunTask = (body, extParam) -> {

        int code = -1;
        String msg = "";
        RunTaskData runTask = null;
        // On success the parsed task replaces the current run task LiveData, which Init saves
        // through saveCurrentRunTaskData.
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String json = jsonObject.optString("task");
                runTask = new Gson().fromJson(json, RunTaskData.class);

                mCurrentRunTaskLiveData.postValue(runTask);

            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetUserSchoolRunTask(code, msg, runTask);
        }
    };

    /**
     * -1 leaves userId out of the request.
     */
    public void SendGetUserSchoolRunTask(long userId) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (userId != -1) {
            bzContent.put("userId", userId);
        }
        NetMgr.Get(NetSchool.class).GetUserSchoolRunTask(bzContent, OnGetUserSchoolRunTask, null);
    }

    private final NetBase.NetCallBack OnGetSchoolMessageUnReadCount = (body, extParam) -> {

        int code = -1;
        String msg = "";
        // Stays 0 on failure; optInt also gives 0 when "count" is missing, so listeners cannot
        // tell a zero count from a missing one by this value alone.
        int messageCount = 0;
        if (body != null && body.code == 0) {

            code = body.code;
            msg = body.msg;
            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                messageCount = jsonObject.optInt("count");

                // Posted only on success, so a failed request keeps the last known count.
                mSchoolMessageUnReadCountLiveData.postValue(messageCount);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolMessageCount(code, msg, messageCount);
        }
    };

    public void SendGetSchoolMessageUnReadCount() {
        // This request sends no fields, so it passes a null map.
        NetMgr.Get(NetSchool.class).GetSchoolMessageCount(null, OnGetSchoolMessageUnReadCount, null);
    }

    private final NetBase.NetCallBack OnReadSchoolMessage = (body, extParam) -> {

        // The response carries no data, only the status passed to listeners.
        int code = -1;
        String msg = "";
        if (body != null && body.code == 0) {

            code = body.code;
            msg = body.msg;
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnReadSchoolMessage(code, msg);
        }
    };

    public void SendReadSchoolMessage(long messageId) {
        Map<String, Object> bzContent = new HashMap<>(5);
        // -1 leaves messageId out of the request.
        if (messageId != -1) {
            bzContent.put("messageId", messageId);
        }
        NetMgr.Get(NetSchool.class).ReadSchoolMessage(bzContent, OnReadSchoolMessage, null);
    }

    private final NetBase.NetCallBack OnGetSchoolMessage = (body, extParam) -> {

        // Parses the "messages" array into a list of SchoolMessageData.
        int code = -1;
        String msg = "";
        List<SchoolMessageData> schoolMessages = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("messages").toString();
                Type type = new TypeToken<List<SchoolMessageData>>() {
                }.getType();
                schoolMessages = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolMessage(code, msg, schoolMessages);
        }
    };

    /**
     * -1 for start or limit leaves that field out.
     */
    public void SendGetSchoolMessage(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        NetMgr.Get(NetSchool.class).GetSchoolMessage(bzContent, OnGetSchoolMessage, null);
    }

    private final NetBase.NetCallBack OnDeleteSchoolMessage = (body, extParam) -> {

        // Parses "messages" the same way as OnGetSchoolMessage and notifies the same
        // OnGetSchoolMessage listener method, so listeners cannot tell these results apart.
        int code = -1;
        String msg = "";
        List<SchoolMessageData> schoolMessages = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("messages").toString();
                Type type = new TypeToken<List<SchoolMessageData>>() {
                }.getType();
                schoolMessages = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolMessage(code, msg, schoolMessages);
        }
    };

    public void SendDeleteRunTaskRecords(long sportBriefId, String date) {
        Map<String, Object> bzContent = new HashMap<>(5);
        bzContent.put("id", sportBriefId);
        bzContent.put("date", date);
    }

    private final NetBase.NetCallBack OnGetRunTaskRecord = (body, extParam) -> {

        // Parses the "records" array of run task records.
        int code = -1;
        String msg = "";
        List<RunTaskRecordData> schoolRunTaskRecords = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("records").toString();
                Type type = new TypeToken<List<RunTaskRecordData>>() {
                }.getType();
                schoolRunTaskRecords = new Gson().fromJson(jsonArrayStr, type);

                // Merges into the cache: a record with a brief id already held replaces the old
                // one, and nothing is removed, so the cache grows across pages.
                for (RunTaskRecordData data : schoolRunTaskRecords) {
                    mRunTaskRecords.put(data.getBriefId(), data);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            // extParam is the value passed to SendGetRunTaskRecords, sent back unchanged.
            tmpListeners.get(key).OnGetRunTaskRecords(code, msg, schoolRunTaskRecords, extParam);
        }
    };

    public void SendGetRunTaskRecords(long runTaskId, int verify, int standard, int start, int limit, String extParam) {
        Map<String, Object> bzContent = new HashMap<>(5);
        // taskId is always sent; verify, standard, start and limit are left out when they are -1.
        bzContent.put("taskId", runTaskId);
        if (verify != -1) {
            bzContent.put("verify", verify);
        }
        if (standard != -1) {
            bzContent.put("standard", standard);
        }
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        NetMgr.Get(NetSchool.class).GetRunTaskRecord(bzContent, OnGetRunTaskRecord, extParam);
    }

    private final NetBase.NetCallBack OnGetRunTaskRecordByBriefId = (body, extParam) -> {

        // Like OnGetRunTaskRecord but does not touch the cache; the records only go to listeners.
        int code = -1;
        String msg = "";
        List<RunTaskRecordData> schoolRunTaskRecords = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("records").toString();
                Type type = new TypeToken<List<RunTaskRecordData>>() {
                }.getType();
                schoolRunTaskRecords = new Gson().fromJson(jsonArrayStr, type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetRunTaskRecordsByBriefId(code, msg, schoolRunTaskRecords);
        }
    };

    public void SendGetRunTaskRecordsByBriefId(long runTaskId, long briefId) {
        // Uses the built-in callback, which reports to listeners.
        SendGetRunTaskRecordsByBriefId(runTaskId, briefId, OnGetRunTaskRecordByBriefId);
    }

    /**
     * With a caller-supplied callback, the listeners are notified only if that callback does so
     * itself.
     */
    public void SendGetRunTaskRecordsByBriefId(long runTaskId, long briefId, NetBase.NetCallBack onGetRunTaskRecordByBriefId) {
        Map<String, Object> bzContent = new HashMap<>(5);
        bzContent.put("taskId", runTaskId);
        bzContent.put("briefId", briefId);
        NetMgr.Get(NetSchool.class).GetRunTaskRecordByBriefId(bzContent, onGetRunTaskRecordByBriefId, null);
    }

    private final NetBase.NetCallBack OnUploadRunTaskRecordByUser = (body, extParam) -> {

        // On success only code is set, so msg reaches listeners empty, and the list passed to them
        // is always null; the useful result is the cached state this callback updates.
        int code = -1;
        String msg = "";
        List<UploadRunTaskRecordByUserData> uploadRunTaskRecordByUsers = null;
        if (body != null && body.code == 0) {

            try {
                code = body.code;

                JSONObject json = new JSONObject(body.bizContent);
                // Stores the record and both kinds of completion from the reply; completions are
                // saved to files inside parseRunTaskRecord.
                parseRunTaskRecord(json);
                // Every brief id that has a completion entry counts as committed; the ids are
                // posted in descending order, and the Init observer saves the list.
                mRunTaskCommittedLiveData.postValue(new ArrayList<>(mRunTaskCompletions.keySet()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnUploadRunTaskRecordByUser(code, msg, uploadRunTaskRecordByUsers);
        }
    };

    /**
     * 上传跑步图片
     * */
    public void UploadRunTaskRecordByUser(String mapImage, List<String> runImageBefore, List<String> runImageAfter, long briefId) {
        Map<String, Object> bzContent = new HashMap<>(5);
        bzContent.put("mapImage", mapImage);
        bzContent.put("images1", new Gson().toJson(runImageBefore));
        bzContent.put("images2", new Gson().toJson(runImageAfter));
        if (briefId != -1) {
            bzContent.put("briefId", briefId);
        }
        NetMgr.Get(NetSchool.class).UploadRunTaskRecordByUser(bzContent, OnUploadRunTaskRecordByUser, null);
    }

    private final NetBase.NetCallBack OnGetSchoolRankingDay = (body, extParam) -> {

        // Gson reads the whole bizContent straight into SchoolRankingData with no try block, so a
        // JsonSyntaxException would leave this callback.
        int code = -1;
        String msg = "";
        SchoolRankingData schoolRanking = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            schoolRanking = new Gson().fromJson(body.bizContent, SchoolRankingData.class);
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            // extParam carries userSex as text from SendGetSchoolRankingDay; sex 1 is sent as "1"
            // and parsed back to 1 for the listener.
            tmpListeners.get(key).OnGetSchoolRankingDay(code, msg, schoolRanking, Integer.parseInt(extParam));
        }
    };

    /**
     * userSex and self are always sent; only start and limit can be left out with -1.
     */
    public void SendGetSchoolRankingDay(int start, int limit, int userSex, boolean isSelf) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("userSex", userSex);
        bzContent.put("self", isSelf);
        NetMgr.Get(NetSchool.class).GetSchoolRankingDay(bzContent, OnGetSchoolRankingDay, String.valueOf(userSex));
    }

    private final NetBase.NetCallBack OnGetSchoolRankingClassDay = (body, extParam) -> {

        // Day ranking by class; same parsing as the sex-split day ranking, with no extParam.
        int code = -1;
        String msg = "";
        SchoolRankingData schoolRanking = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            schoolRanking = new Gson().fromJson(body.bizContent, SchoolRankingData.class);
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolRankingClassDay(code, msg, schoolRanking);
        }
    };

    /**
     * Only start and limit can be left out; self is always sent.
     */
    public void SendGetSchoolRankingClassDay(int start, int limit, boolean isSelf) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("self", isSelf);
        NetMgr.Get(NetSchool.class).GetSchoolRankingClassDay(bzContent, OnGetSchoolRankingClassDay, null);
    }

    private final NetBase.NetCallBack OnGetSchoolRankingDepartmentDay = (body, extParam) -> {

        // Day ranking by department, parsed the same way as the class ranking.
        int code = -1;
        String msg = "";
        SchoolRankingData schoolRanking = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            schoolRanking = new Gson().fromJson(body.bizContent, SchoolRankingData.class);
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolRankingDepartmentDay(code, msg, schoolRanking);
        }
    };

    public void SendGetSchoolRankingDepartmentDay(int start, int limit, boolean isSelf) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("self", isSelf);
        NetMgr.Get(NetSchool.class).GetSchoolRankingDepartmentDay(bzContent, OnGetSchoolRankingDepartmentDay, null);
    }

    private final NetBase.NetCallBack OnGetSchoolRankingMon = (body, extParam) -> {

        // Monthly ranking; userSex is sent back to listeners through extParam just as in
        // OnGetSchoolRankingDay.
        int code = -1;
        String msg = "";
        SchoolRankingData schoolRanking = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            schoolRanking = new Gson().fromJson(body.bizContent, SchoolRankingData.class);
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolRankingMon(code, msg, schoolRanking, Integer.parseInt(extParam));
        }
    };

    /**
     * Same fields as SendGetSchoolRankingDay, sent to the monthly endpoint.
     */
    public void SendGetSchoolRankingMon(int start, int limit, int userSex, boolean isSelf) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("userSex", userSex);
        bzContent.put("self", isSelf);
        NetMgr.Get(NetSchool.class).GetSchoolRankingMon(bzContent, OnGetSchoolRankingMon, String.valueOf(userSex));
    }

    private final NetBase.NetCallBack OnGetSchoolRankingClassMon = (body, extParam) -> {

        // Monthly ranking by class.
        int code = -1;
        String msg = "";
        SchoolRankingData schoolRanking = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            schoolRanking = new Gson().fromJson(body.bizContent, SchoolRankingData.class);
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolRankingClassMon(code, msg, schoolRanking);
        }
    };

    public void SendGetSchoolRankingClassMon(int start, int limit, boolean isSelf) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("self", isSelf);
        NetMgr.Get(NetSchool.class).GetSchoolRankingClassMon(bzContent, OnGetSchoolRankingClassMon, null);
    }

    private final NetBase.NetCallBack OnGetSchoolRankingDepartmentMon = (body, extParam) -> {

        // Monthly ranking by department.
        int code = -1;
        String msg = "";
        SchoolRankingData schoolRanking = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;
            schoolRanking = new Gson().fromJson(body.bizContent, SchoolRankingData.class);
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSchoolRankingDepartmentMon(code, msg, schoolRanking);
        }
    };

    public void SendGetSchoolRankingDepartmentMon(int start, int limit, boolean isSelf) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("self", isSelf);
        NetMgr.Get(NetSchool.class).GetSchoolRankingDepartmentMon(bzContent, OnGetSchoolRankingDepartmentMon, null);
    }

    private final NetBase.NetCallBack OnGetSportGroundTypes = (body, extParam) -> {

        // Parses the "sportGroundTypes" array.
        int code = -1;
        String msg = "";
        List<SportGroundTypeData> sportGroundTypes = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("sportGroundTypes").toString();
                Type type = new TypeToken<List<SportGroundTypeData>>() {
                }.getType();
                sportGroundTypes = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSportGroundTypes(code, msg, sportGroundTypes);
        }
    };

    /**
     * -1 for start or limit leaves that field out.
     */
    public void SendGetSportGroundTypes(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>(5);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        NetMgr.Get(NetSchool.class).GetSportGroundTypes(bzContent, OnGetSportGroundTypes, null);
    }

    private final NetBase.NetCallBack OnGetSportGround = (body, extParam) -> {

        int code = -1;
        String msg = "";
        List<SportGroundData> sportGrounds = null;
        // Parsed before the body check, since listeners get it in every case; SendGetSportGround
        // always passes it as a decimal string.
        int getGroundsType = Integer.parseInt(extParam);

        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("sportGrounds").toString();
                Type type = new TypeToken<List<SportGroundData>>() {
                }.getType();
                sportGrounds = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetSportGrounds(code, msg, sportGrounds, getGroundsType);
        }
    };


    /**
     * schoolId, campusId, groundId and sportType are always sent, even when -1; getGroundsType is
     * not sent and only comes back to listeners through extParam.
     */
    public void SendGetSportGround(int start, int limit, int schoolId, int campusId, int groundId, int sportType, int getGroundsType) {
        Map<String, Object> bzContent = new HashMap<>(6);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        bzContent.put("schoolId", schoolId);
        bzContent.put("campusId", campusId);
        bzContent.put("groundId", groundId);
        bzContent.put("sportType", sportType);
        NetMgr.Get(NetSchool.class).GetSchoolSportGround(bzContent, OnGetSportGround, String.valueOf(getGroundsType));
    }

    private final NetBase.NetCallBack OnGetStudent = (body, extParam) -> {

        // Parses the "students" array.
        int code = -1;
        String msg = "";
        List<StudentData> students = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("students").toString();
                Type type = new TypeToken<List<StudentData>>() {
                }.getType();
                students = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetStudent(code, msg, students);
        }
    };

    public void SendGetStudents(int start, int limit, long schoolId, long campusId, long departmentId, int classYear
            , long classId, String name, String studentNumber, int sex, String phoneNum) {
        // Every filter is optional: -1 for numbers and an empty string for text leave the field
        // out.
        Map<String, Object> bzContent = new HashMap<>(20);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        if (schoolId != -1) {
            bzContent.put("schoolId", schoolId);
        }
        if (campusId != -1) {
            bzContent.put("campusId", campusId);
        }
        if (departmentId != -1) {
            bzContent.put("departmentId", departmentId);
        }
        if (classYear != -1) {
            bzContent.put("classYear", classYear);
        }
        if (classId != -1) {
            bzContent.put("classId", classId);
        }
        if (!TextUtils.isEmpty(name)) {
            bzContent.put("name", name);
        }
        if (!TextUtils.isEmpty(studentNumber)) {
            bzContent.put("studentNumber", studentNumber);
        }
        if (sex != -1) {
            bzContent.put("sex", sex);
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            bzContent.put("phoneNum", phoneNum);
        }
        NetMgr.Get(NetSchool.class).GetStudent(bzContent, OnGetStudent, null);
    }

    /**
     * Creates a callback wrapper for each call so results reach both the caller's liveData and the
     * listeners.
     */
    public void SendGetSportGroundReserves(long sportGroundId, long date, MutableLiveData<List<SportGroundReserveData>> liveData) {
        Map<String, Object> bzContent = new HashMap<>(6);
        if (sportGroundId != -1) {
            bzContent.put("sportGroundId", sportGroundId);
        }
        if (date != -1) {
            // Milliseconds are turned into seconds for the request, with the remainder cut off;
            // 86,400,123 becomes 86,400.
            bzContent.put("date", date/1000);
        }

        NetBase.NetCallBackWithLiveData callBackWithLiveData = new NetBase.NetCallBackWithLiveData();
        callBackWithLiveData.setNetCallback((body, extParam) -> {

            int code = -1;
            String msg = "";
            List<SportGroundReserveData> sportGroundReserves = null;
            if (body != null && body.code == 0) {
                code = body.code;
                msg = body.msg;

                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    String jsonArrayStr = jsonObject.optJSONArray("reserves").toString();
                    Type type = new TypeToken<List<SportGroundReserveData>>() {}.getType();
                    sportGroundReserves = new Gson().fromJson(jsonArrayStr, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs on success and on failure, passing null in the failure case.
            callBackWithLiveData.onChanged(liveData, sportGroundReserves);

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                // extParam holds the millisecond date as first given, so listeners get the value
                // before division, or -1 when no date was sent.
                tmpListeners.get(key).OnGetSportGroundReserves(code, msg, sportGroundReserves, Long.parseLong(extParam));
            }
        });
        NetMgr.Get(NetSchool.class).GetSportGroundReserves(bzContent, callBackWithLiveData, String.valueOf(date));
    }

    private final NetBase.NetCallBack OnGetUserSportGroundReserves = (body, extParam) -> {

        // Parses the "reserves" array for the current user's own reservations.
        int code = -1;
        String msg = "";
        List<SportGroundReserveData> sportGroundReserves = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String jsonArrayStr = jsonObject.optJSONArray("reserves").toString();
                Type type = new TypeToken<List<SportGroundReserveData>>() {
                }.getType();
                sportGroundReserves = new Gson().fromJson(jsonArrayStr, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetUserSportGroundReserves(code, msg, sportGroundReserves);
        }
    };
    
    /**
     * -1 for start or limit leaves that field out.
     */
    public void SendGetUserSportGroundReserves(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<>(6);
        if (start != -1) {
            bzContent.put("start", start);
        }
        if (limit != -1) {
            bzContent.put("limit", limit);
        }
        NetMgr.Get(NetSchool.class).GetUserSportGroundReserves(bzContent, OnGetUserSportGroundReserves, null);
    }

    private final NetBase.NetCallBack OnReserveSportGround = (body, extParam) -> {

        // On success the reply's "reserve" object is parsed into a single reservation.
        int code = -1;
        String msg = "";
        SportGroundReserveData sportGroundReserve = null;
        if (body != null && body.code == 0) {
            code = body.code;
            msg = body.msg;

            try {
                JSONObject jsonObject = new JSONObject(body.bizContent);
                String json = jsonObject.optString("reserve");
                sportGroundReserve = new Gson().fromJson(json, SportGroundReserveData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnReserveSportGround(code, msg, sportGroundReserve);
        }
    };

    public void SendReserveSportGround(long sportGroundId, long beginTime, long endTime, String phoneNum, Long[] students) {
        // Every field is sent as given, with no -1 or empty checks; students is an array of Long
        // ids.
        Map<String, Object> bzContent = new HashMap<>(8);
        bzContent.put("sportGroundId", sportGroundId);
        bzContent.put("beginTime", beginTime);
        bzContent.put("endTime", endTime);
        bzContent.put("phoneNum", phoneNum);
        bzContent.put("students", students);
        NetMgr.Get(NetSchool.class).ReserveSportGround(bzContent, OnReserveSportGround, null);
    }

    /**
     * 学生认证
     * */
    public void authStudent(long classId, String studentName, String studentNum, String identityId, MutableLiveData<StudentData> liveData) {
        Map<String, Object> bzContent = new HashMap<>(8);
        bzContent.put("classId", classId);
        bzContent.put("name", studentName);
        bzContent.put("studentNumber", studentNum);
        bzContent.put("peopleID", identityId);

        NetBase.NetCallBackWithLiveData callBackWithLiveData = new NetBase.NetCallBackWithLiveData();
        callBackWithLiveData.setNetCallback((body, extParam) -> {

            int code = -1;
            String msg = "";
            StudentData studentData = null;
            if (body != null && body.code == 0) {

                code = body.code;
                msg = body.msg;

                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);

                    String userInfoStr = jsonObject.optString("userInfo");
                    // When "userInfo" is missing, optString gives "" and new JSONObject("") throws
                    // JSONException. The catch then leaves studentData null, so no follow-up
                    // requests start, yet code is already 0.
                    LogicMgr.Get(LogicMine.class).UpdateUserDataFromNetwork(new JSONObject(userInfoStr));

                    String studentStr = jsonObject.optString("student");
                    studentData = new Gson().fromJson(studentStr, StudentData.class);

                    mStudentLiveData.postValue(studentData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                // Unlike the other callbacks, a failed reply keeps the server's message, while
                // code still goes to listeners as -1.
                msg = body != null ? body.msg : "";
            }

            if (studentData != null) {
                // The follow-up uses the same liveData, so it gets this authentication result
                // first and the school info result later, when that request completes.
                SendGetUserSchoolInfo(studentData.getUserId(), liveData);
                SendGetUserSchoolRunTask(studentData.getUserId());
            }

            // Called after the follow-ups have started but before either replies.
            callBackWithLiveData.onChanged(liveData, studentData);
            
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnAuthStudent(code, msg);
            }
        });
        NetMgr.Get(NetSchool.class).StudentAuth(bzContent, callBackWithLiveData, null);
    }

    // endregion

    public static class Listener {

        public void OnGetSchools(int code, String msg, List<SchoolData> schools, String extParam) {
        }

        public void OnGetDepartments(int code, String msg, List<DepartmentData> departments) {
        }

        public void OnGetDepartmentClasses(int code, String msg, List<DepartmentClassData> departmentClasses) {
        }

        public void OnGetUserSchoolInfo(int code, String msg, StudentData schoolInfo) {
        }

        public void OnGetUserSchoolRunTask(int code, String msg, RunTaskData runTask) {
        }

        public void OnGetSchoolMessageCount(int code, String msg, int messageCount) {
        }

        public void OnReadSchoolMessage(int code, String msg) {
        }

        public void OnGetSchoolMessage(int code, String msg, List<SchoolMessageData> schoolMessages) {
        }

        public void OnGetRunTaskRecords(int code, String msg, List<RunTaskRecordData> runTaskRecords, String extParam) {
        }

        public void OnGetRunTaskRecordsByBriefId(int code, String msg, List<RunTaskRecordData> runTaskRecords) {
        }

        public void OnUploadRunTaskRecordByUser(int code, String msg, List<UploadRunTaskRecordByUserData> uploadRunTaskRecordByUsers) {
        }

        public void OnGetSchoolRankingDay(int code, String msg, SchoolRankingData schoolRankingData, int userSex) {
        }

        public void OnGetSchoolRankingClassDay(int code, String msg, SchoolRankingData schoolRankingData) {
        }

        public void OnGetSchoolRankingDepartmentDay(int code, String msg, SchoolRankingData schoolRankingData) {
        }

        public void OnGetSchoolRankingMon(int code, String msg, SchoolRankingData schoolRankingData, int userSex) {
        }

        public void OnGetSchoolRankingClassMon(int code, String msg, SchoolRankingData schoolRankingData) {
        }

        public void OnGetSchoolRankingDepartmentMon(int code, String msg, SchoolRankingData schoolRankingData) {
        }

        public void OnGetSportGroundTypes(int code, String msg, List<SportGroundTypeData> sportGroundTypes) {
        }

        public void OnGetSportGrounds(int code, String msg, List<SportGroundData> sportGrounds, int getGroundsType) {
        }

        public void OnGetStudent(int code, String msg, List<StudentData> students) {
        }

        public void OnGetSportGroundReserves(int code, String msg, List<SportGroundReserveData> sportGroundReserves, long date) {
        }

        public void OnGetUserSportGroundReserves(int code, String msg, List<SportGroundReserveData> sportGroundReserves) {
        }

        public void OnReserveSportGround(int code, String msg, SportGroundReserveData sportGroundReserves) {
        }

        public void OnAuthStudent(int code, String msg) {
        }
    }


}
