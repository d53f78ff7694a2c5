/*
 * Implements the scoring-run provider in two ways. Lifecycle, JSON parsing, LiveData access and
 * record checks are forwarded to a LogicSchool obtained from LogicMgr. Run progress is kept in a
 * shared-preferences file and run photos in the file cache. mContext is set only by init, so
 * getTitle and every preference and photo method depend on init having run first. Progress values
 * are single entries overwritten on each save, while photos are stored per id under a
 * prefix-plus-id name.
 */
package com.ixtetec.ixtetec.school.router;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.router.ScoringRunInstanceDelegate;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.constants.ScoringRunConstants;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.school.view.ui.UISportScoringRun;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import org.json.JSONObject;

public class ScoringRunInstance implements ScoringRunInstanceDelegate {
    /**
     * Looked up once when the instance is built; every forwarding method below uses this same
     * reference.
     */
    private LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);
    private UISportScoringRun mUISportScoringRun;

    /**
     * Null until init assigns it.
     */
    private Context mContext;

    @Override
    public void onInit() {
        mLogicSchool.Init();
    }

    @Override
    public void onSaveState() {
        mLogicSchool.OnSaveState();
    }

    @Override
    public void onLoadState() {
        mLogicSchool.OnLoadState();
    }

    @Override
    public void onLoadStaticData() {
        mLogicSchool.OnLoadStaticData();
    }

    @Override
    public FragmentSport.SportMainUI getUISportScoringRun(FragmentActivity parentFragment, IxtetecFragment viewModelFragment) {
        // Builds a fresh UISportScoringRun on every call and keeps only the latest one in the
        // field; earlier instances are not reused.
        mUISportScoringRun = new UISportScoringRun(parentFragment, viewModelFragment);
        return mUISportScoringRun;
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.ixtetec_sport_scoring_run);
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void parseRunTaskRecord(JSONObject object) {
        mLogicSchool.parseRunTaskRecord(object);
    }

    @Override
    public void parseStudentData(JSONObject object) {
        mLogicSchool.parseStudentData(object);
    }

    @Override
    public MutableLiveData<RunTaskData> getCurrentRunTaskLiveData() {
        return mLogicSchool.getCurrentRunTaskLiveData();
    }

    @Override
    public MutableLiveData<StudentData> getStudentDataLiveData() {
        return mLogicSchool.getStudentLiveData();
    }

    @Override
    public void refreshCurrentRunTask() {
        // Reads the user id from LogicMine's user data at call time, then asks LogicSchool to send
        // the run-task request for that id; this method itself returns nothing.
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        mLogicSchool.SendGetUserSchoolRunTask(userId);
    }

    @Override
    public boolean checkRunTaskRecordExpired(long sportRecordId) {
        return mLogicSchool.checkRunTaskRecordExpired(sportRecordId);
    }

    @Override
    public boolean checkRunTaskCommitCompleted(long sportRecordId) {
        return mLogicSchool.checkRunTaskCommitCompleted(sportRecordId);
    }

    @Override
    public void setPassPoint1(boolean isPass) {
        // The pass flags are single global values, not kept per record. UIScoringMap clears both
        // when a new run starts; a resumed run keeps what was stored.
        SharedPreUtils.Save(mContext,
                ScoringRunConstants.SCORING_RUN_PHOTO_SP_NAME,
                ScoringRunConstants.IS_PASS_POINT1, isPass);
    }

    @Override
    public boolean isPassPoint1() {
        return SharedPreUtils.GetBoolean(mContext,
                ScoringRunConstants.SCORING_RUN_PHOTO_SP_NAME,
                ScoringRunConstants.IS_PASS_POINT1);
    }

    @Override
    public void setPassPoint2(boolean isPass) {
        SharedPreUtils.Save(mContext,
                ScoringRunConstants.SCORING_RUN_PHOTO_SP_NAME,
                ScoringRunConstants.IS_PASS_POINT2, isPass);
    }

    @Override
    public boolean isPassPoint2() {
        return SharedPreUtils.GetBoolean(mContext,
                ScoringRunConstants.SCORING_RUN_PHOTO_SP_NAME,
                ScoringRunConstants.IS_PASS_POINT2);
    }

    @Override
    public void setRunBeginTime(long beginTime) {
        // Stored in the same preference file as the pass flags under one key, so a new begin time
        // replaces the previous value rather than adding to it.
        SharedPreUtils.Save(mContext,
                ScoringRunConstants.SCORING_RUN_PHOTO_SP_NAME,
                ScoringRunConstants.RUN_BEGIN_TIME, beginTime);
    }

    @Override
    public long getRunBeginTime() {
        return SharedPreUtils.GetLong(mContext,
                ScoringRunConstants.SCORING_RUN_PHOTO_SP_NAME,
                ScoringRunConstants.RUN_BEGIN_TIME);
    }

    @Override
    public void saveRuntMapPhoto(long sportBriefId, Bitmap bitmap) {
        // The cache name is the prefix with the id appended, e.g. id 42 gives
        // run_rout_map_photo_local_path42; getRoutMapPhoto builds the same name, so both calls
        // must use the same id.
        FileUtils.CacheData(mContext, ScoringRunConstants.RUN_ROUT_MAP_PHOTO_LOCAL_PATH + sportBriefId, bitmap);
    }

    @Override
    public String getRoutMapPhoto(long sportBriefId) {
        // Returns the path FileUtils gives for the name built as in saveRuntMapPhoto; this method
        // does not check that a file was saved.
        return FileUtils.GetCachePath(mContext, ScoringRunConstants.RUN_ROUT_MAP_PHOTO_LOCAL_PATH + sportBriefId);
    }

    @Override
    public void saveRunBeforePhoto(long sportBriefId, Bitmap bitmap) {
        // Same scheme with the before-run prefix; the id is appended with no separator, so the
        // three photo kinds are kept apart only by their different prefixes.
        FileUtils.CacheData(mContext, ScoringRunConstants.RUN_BEFORE_PHOTO_LOCAL_PATH + sportBriefId, bitmap);
    }

    @Override
    public String getRunBeforePhoto(long sportBriefId) {
        return FileUtils.GetCachePath(mContext, ScoringRunConstants.RUN_BEFORE_PHOTO_LOCAL_PATH + sportBriefId);
    }

    @Override
    public void saveRunAfterPhoto(long sportBriefId, Bitmap bitmap) {
        FileUtils.CacheData(mContext, ScoringRunConstants.RUN_AFTER_PHOTO_LOCAL_PATH + sportBriefId, bitmap);
    }

    @Override
    public String getRunAfterPhoto(long sportBriefId) {
        return FileUtils.GetCachePath(mContext, ScoringRunConstants.RUN_AFTER_PHOTO_LOCAL_PATH + sportBriefId);
    }
}
