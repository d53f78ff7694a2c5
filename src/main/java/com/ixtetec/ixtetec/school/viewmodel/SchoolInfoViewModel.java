/*
 * Supplies school details and grade labels for a student screen. getSchoolInfo hands
 * schoolInfoLiveData to the school logic together with the current user's id, so that the logic
 * layer can fill it in. getStudentGrade works out a grade name from the school level and the
 * enrolment year, using the current year and month.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.utils.DateUtils;

public class SchoolInfoViewModel extends BaseViewModel
{
    private final LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);
    public MutableLiveData<StudentData> schoolInfoLiveData = new MutableLiveData<>();

    @Override
    public void onCleared()
    {
        super.onCleared();
    }

    public void getSchoolInfo()
    {
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        mLogicSchool.SendGetUserSchoolInfo(userData.userId, schoolInfoLiveData);
    }

    /**
     * dataType picks the naming scheme: 1 uses the 大 names, 2 the 高 names, 3 the 初 names and 4 the
     * 年级 names. Any other dataType returns 其它 for every year. The grade counts years since
     * enrolment and moves up one step from month 9 onward. For example, enrolment year Y, current
     * year Y+2 and month 10 give schoolYear 2 and then 大三 for dataType 1.
     */
    public String getStudentGrade(int dataType, int enterSchoolYear)
    {
        // Element 0 is parsed as the year and element 1 as the month, which is compared against 9
        // below.
        String curDate[] = DateUtils.GetDateInfo(System.currentTimeMillis());
        int curYear = Integer.parseInt(curDate[0]);
        int curMonth = Integer.parseInt(curDate[1]);

        int schoolYear = curYear - enterSchoolYear;
        // Capping at 6 sends every later year to case 6, which holds each level at its last grade
        // name.
        if (schoolYear > 6)
            schoolYear = 6;
        String gradeName = "其它";

        switch (schoolYear)
        {
            case 1:
            {
                if (dataType == 1)
                    gradeName = curMonth < 9 ? "大一" : "大二";
                else if (dataType == 2)
                    gradeName = curMonth < 9 ? "高一" : "高二";
                else if (dataType == 3)
                    gradeName = curMonth < 9 ? "初一" : "初二";
                else if (dataType == 4)
                    gradeName = curMonth < 9 ? "一年级" : "二年级";
                break;
            }
            case 2:
            {
                if (dataType == 1)
                    gradeName = curMonth < 9 ? "大二" : "大三";
                else if (dataType == 2)
                    gradeName = curMonth < 9 ? "高二" : "高三";
                else if (dataType == 3)
                    gradeName = curMonth < 9 ? "初二" : "初三";
                else if (dataType == 4)
                    gradeName = curMonth < 9 ? "二年级" : "三年级";
                break;
            }
            // From this year on, the 高 and 初 levels are already at their final grade, so the month
            // no longer matters for them.
            case 3:
            {
                if (dataType == 1)
                    gradeName = curMonth < 9 ? "大三" : "大四";
                else if (dataType == 2)
                    gradeName = "高三";
                else if (dataType == 3)
                    gradeName = "初三";
                else if (dataType == 4)
                    gradeName = curMonth < 9 ? "三年级" : "四年级";
                break;
            }
            case 4:
            {
                if (dataType == 1)
                    gradeName = "大四";
                else if (dataType == 2)
                    gradeName = "高三";
                else if (dataType == 3)
                    gradeName = "初三";
                else if (dataType == 4)
                    gradeName = curMonth < 9 ? "四年级" : "五年级";
                break;
            }

            case 5:
            {
                if (dataType == 1)
                    gradeName = "大四";
                else if (dataType == 2)
                    gradeName = "高三";
                else if (dataType == 3)
                    gradeName = "初三";
                else if (dataType == 4)
                    gradeName = curMonth < 9 ? "五年级" : "六年级";
                break;
            }
            // Only the 年级 level still distinguishes this year, and even it no longer advances with
            // the month.
            case 6:
            {
                if (dataType == 1)
                    gradeName = "大四";
                else if (dataType == 2)
                    gradeName = "高三";
                else if (dataType == 3)
                    gradeName = "初三";
                else if (dataType == 4)
                    gradeName = "六年级";
                break;
            }
            // Covers 0 and negative values; both map to the first grade of the
            // level.
            default:
            {
                if (dataType == 1)
                    gradeName = "大一";
                else if (dataType == 2)
                    gradeName = "高一";
                else if (dataType == 3)
                    gradeName = "初一";
                else if (dataType == 4)
                    gradeName = "一年级";
                break;
            }
        }
        return gradeName;
    }
}
