/*
 * Drives a student authorization form. The user picks a school, campus, department and class from
 * lists fetched through the school logic layer, then submits a name, a student number and the last
 * four ID digits. Each fetch shows a loading indicator, and the matching listener callback closes
 * it. Schools and campuses share one request method and are told apart by the "school" or "campus"
 * tag echoed back as extParam. The selected values are checked before submission, and any missing
 * input is reported through dialogTipLiveData.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.DepartmentClassData;
import com.ixtetec.ixtetec.logic.data.DepartmentData;
import com.ixtetec.ixtetec.logic.data.SchoolData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.TextUtil;
import com.ixtetec.ixtetec.utils.Tips;

import java.util.ArrayList;
import java.util.List;

public class StudentAuthorizationViewModel extends BaseViewModel {

    public MutableLiveData<List<SchoolData>> schoolsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SchoolData>> campusLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DepartmentData>> departmentLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DepartmentClassData>> departmentClassLiveData = new MutableLiveData<>();
    public MutableLiveData<StudentData> authLiveData = new MutableLiveData<>();
    public MutableLiveData<String> dialogTipLiveData = new MutableLiveData<>();

    /**
     * Nothing in this class assigns these selections. Submission requires all four to be non-null,
     * but only selectedDepartmentClass supplies a value (its id).
     */
    public SchoolData selectedSchool = null;
    public SchoolData selectedCampus = null;
    public DepartmentData selectedDepartment = null;
    public DepartmentClassData selectedDepartmentClass = null;

    private final LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {

        // Loading closes before the null check, so the indicator disappears even when no list
        // comes back. A tag other than "school" or "campus" is dropped.
        @Override
        public void OnGetSchools(int nCode, String szMsg, List<SchoolData> school, String extParam) {
            Loading.Close();
            if (school != null) {
                switch (extParam){
                    case "school":
                        schoolsLiveData.setValue(school);
                        break;
                    case "campus":
                        campusLiveData.setValue(school);
                        break;
                }
            }
        }

        // Same pattern as the schools callback: close loading, then publish only a non-null list.
        @Override
        public void OnGetDepartments(int nCode, String szMsg, List<DepartmentData> departments) {
            Loading.Close();
            if (departments != null) {
                departmentLiveData.setValue(departments);
            }
        }

        @Override
        public void OnGetDepartmentClasses(int nCode, String szMsg, List<DepartmentClassData> departmentClasses) {
            Loading.Close();
            if (departmentClasses != null) {
                departmentClassLiveData.setValue(departmentClasses);
            }
        }
    };

    public StudentAuthorizationViewModel() {
        LogicMgr.Get(LogicSchool.class).AddListener(mOnSchool, getClass().getSimpleName());
    }

    /**
     * Validation runs first, so the loading indicator appears only for a complete form.
     * authStudent receives authLiveData and writes its result there.
     */
    public void authorization(Context context, String name, String number, String idNumber){

        if(!checkStateAndTips(name, number, idNumber)){return;}
        Loading.Show(context);
        LogicMgr.Get(LogicSchool.class).authStudent(selectedDepartmentClass.getId(), name, number, idNumber, authLiveData);
    }

    /**
     * Checks run in this order: school, campus, department, class, name, number, ID digits. The
     * first failure posts one prompt and returns false, so only the earliest missing item is
     * reported. postValue lets this run off the main thread.
     */
    private boolean checkStateAndTips(String name, String number, String idNumber){

        if(selectedSchool == null){
            dialogTipLiveData.postValue("请选择学校！");
            return false;
        }

        if(selectedCampus  == null){
            dialogTipLiveData.postValue("请选择校区！");
            return false;
        }

        if(selectedDepartment  == null){
            dialogTipLiveData.postValue("请选择院系！");
            return false;
        }

        if(selectedDepartmentClass  == null){
            dialogTipLiveData.postValue("请选择班级！");
            return false;
        }

        if(TextUtil.isEmpty(name)){
            dialogTipLiveData.postValue("请填写姓名！");
            return false;
        }

        if(TextUtil.isEmpty(number)){
            dialogTipLiveData.postValue("请填写学号！");
            return false;
        }

        if(TextUtil.isEmpty(idNumber)){
            dialogTipLiveData.postValue("请填写身份证后 4 位！");
            return false;
        }
        // A wrong length goes to a toast via Tips rather than the dialog LiveData. For example,
        // "123" and "12345" are both rejected.
        if(idNumber.length() != 4){
            Tips.Show(CrashApplication.getContext(),"身份证后4位必须为4位");
            return false;
        }

        return true;
    }

    public List<String> getSchoolSessions() {

        // 获取当前年份
        String yearStr = DateUtils.TimeToDate("yyyy", System.currentTimeMillis());
        // For current year Y, beginYear is Y-20 and the loop runs 20 times, giving 40 labels. The
        // first pair is for (Y-20)-(Y-19) and the last pair is for (Y-1)-Y, each term one label
        // followed by term two.
        int year = Integer.parseInt(yearStr);

        // 往前推 20 年
        int beginYear = year - 20;

        List<String> list = new ArrayList<>();
        for (int i = 0; i < year - beginYear; i++) {
            String termOne = String.format("%s-%s 年度上学期", beginYear + i, beginYear + i + 1);
            String termTwo = String.format("%s-%s 年度下学期", beginYear + i, beginYear + i + 1);
            list.add(termOne);
            list.add(termTwo);
        }
        return list;
    }

    /**
     * The reply arrives in OnGetDepartmentClasses and fills departmentClassLiveData.
     */
    public void getSchoolDepartmentClass(Context context, int start, int limit, String[] schoolIds, String[] campusIds, String[] departmentIds){
        Loading.Show(context);
        LogicMgr.Get(LogicSchool.class).SendGetDepartmentClasses(start, limit, "", schoolIds, campusIds, departmentIds);
    }

    /**
     * The reply arrives in OnGetDepartments and fills departmentLiveData.
     */
    public void getSchoolDepartments(Context context, int start, int limit, String[] schoolIds, String[] campusIds){
        Loading.Show(context);
        LogicMgr.Get(LogicSchool.class).SendGetDepartment(start, limit, "", schoolIds, campusIds);
    }

    /**
     * Uses the same call as getSchools but passes schoolIds and the "campus" tag, so OnGetSchools
     * routes the reply to campusLiveData.
     */
    public void getSchoolCampus(Context context, int start, int limit, String[] schoolIds){
        Loading.Show(context);
        LogicMgr.Get(LogicSchool.class).SendGetSchools(start, limit, "", "", schoolIds,  "campus");
    }

    public void getSchools(Context context, final int start, final int limit){
        Loading.Show(context);
        // Passes null in place of school IDs, and the "school" tag routes the reply to
        // schoolsLiveData.
        LogicMgr.Get(LogicSchool.class).SendGetSchools(start, limit, "", "", null, "school");
    }

    /**
     * Unregisters the listener added in the constructor so callbacks stop once the view model is
     * cleared.
     */
    @Override
    public void onCleared() {
        LogicMgr.Get(LogicSchool.class).RemoveListener(mOnSchool);
    }
}
