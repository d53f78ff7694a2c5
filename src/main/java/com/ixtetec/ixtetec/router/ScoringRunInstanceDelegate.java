/*
 * Declares the provider contract for the scoring-run feature. It has lifecycle hooks, parsing of
 * run-task and student JSON, LiveData for the current run task and the student, and checks on a
 * run record by its id. It also covers stored run progress (two pass-point flags and a begin time)
 * and saving and path lookup for route-map, before-run and after-run photos keyed by a long id.
 */
package com.ixtetec.ixtetec.router;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import org.json.JSONObject;

public interface ScoringRunInstanceDelegate extends IProvider {

    String getTitle();

    FragmentSport.SportMainUI getUISportScoringRun(FragmentActivity activity, IxtetecFragment ixtetecFragment);

    void onInit();

    void onSaveState();

    void onLoadState();

    void onLoadStaticData();

    void parseRunTaskRecord(JSONObject jsonObject);

    void parseStudentData(JSONObject jsonObject);

    MutableLiveData<RunTaskData> getCurrentRunTaskLiveData();

    void refreshCurrentRunTask();

    MutableLiveData<StudentData> getStudentDataLiveData();

    boolean checkRunTaskRecordExpired(long sportRecordId);

    boolean checkRunTaskCommitCompleted(long sportRecordId);

    void setPassPoint1(boolean isPass);

    boolean isPassPoint1();

    void setPassPoint2(boolean isPass);

    boolean isPassPoint2();

    void setRunBeginTime(long beginTime);

    long getRunBeginTime();

    /**
     * Each photo save has a getter of the same kind, and that getter takes the same long value to
     * locate the saved image.
     */
    void saveRuntMapPhoto(long temp, Bitmap bitmap);

    String getRoutMapPhoto(long sportBriefId);

    void saveRunBeforePhoto(long temp, Bitmap bitmap);

    String getRunBeforePhoto(long sportBriefId);

    void saveRunAfterPhoto(long temp, Bitmap bitmap);

    String getRunAfterPhoto(long sportBriefId);
}
