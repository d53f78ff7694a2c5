/*
 * Backs a student picker for sports entries. searchStudents takes the school of the student held
 * by the school logic and asks for that school's students, filtered by the studentName and
 * studentNumber fields and sent with the paging arguments 0 and 100. The listener registered in
 * the constructor closes the loading indicator and publishes any non-null list to
 * studentsLiveData. The listener is removed again in onCleared.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.utils.Loading;

import java.util.ArrayList;
import java.util.List;

public class AddSportManViewModel extends BaseViewModel
{
    public MutableLiveData<List<StudentData>> studentsLiveData = new MutableLiveData<>();
    public List<StudentData> checkedStudents = new ArrayList<>();
    /**
     * With the default of -1, isOverMaxCount reports true even when nothing is checked, because 0
     * >= -1, so callers must set a real limit first.
     */
    public int maxCount = -1;
    public String studentName;
    public String studentNumber;
    private final LogicSchool logicSchool = LogicMgr.Get(LogicSchool.class);
    LogicSchool.Listener mOnSchool;

    public AddSportManViewModel()
    {
        logicSchool.AddListener(mOnSchool = new LogicSchool.Listener()
        {
            @Override
            public void OnGetStudent(int errCode, String errInfo, List<StudentData> datas)
            {
                // The indicator is closed on every reply, including errors and null lists, while
                // studentsLiveData keeps its previous value in those cases.
                Loading.Close();
                if (datas != null)
                    studentsLiveData.setValue(datas);
            }
        }, getClass().getSimpleName());
    }

    @Override
    public void onCleared()
    {
        logicSchool.RemoveListener(mOnSchool);
    }

    public void searchStudents()
    {
        StudentData studentData = logicSchool.getStudentLiveData().getValue();
        // Without a current student no request is sent, and studentsLiveData is left unchanged.
        if (studentData == null)
            return;
        logicSchool.SendGetStudents(0, 100, studentData.getSchoolId(),
                -1, -1, -1, -1,
                studentName, studentNumber,
                -1, null);
    }

    public boolean isOverMaxCount()
    {
        return checkedStudents.size() >= maxCount;
    }
}
