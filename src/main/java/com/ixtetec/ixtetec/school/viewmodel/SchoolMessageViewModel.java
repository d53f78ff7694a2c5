/*
 * Asks LogicSchool for school messages and republishes the reply list through
 * schoolMessagesLiveData. The listener is registered at construction and removed in onCleared.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.SchoolMessageData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

import java.util.List;

/**
 * 学校消息列表
 */
public class SchoolMessageViewModel extends BaseViewModel {
    public MutableLiveData<List<SchoolMessageData>> schoolMessagesLiveData = new MutableLiveData<>();
    private final LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public SchoolMessageViewModel() {
        mLogicSchool.AddListener(mOnSchool, toString());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchool);
    }

    public void getSchoolMessage() {
        // The arguments are fixed at 0 and 100; no other range is requested from here.
        mLogicSchool.SendGetSchoolMessage(0, 100);
    }

    private final LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {
        @Override
        public void OnGetSchoolMessage(int code, String msg, List<SchoolMessageData> schoolMessages) {
            // Only a non-null list is posted, so a null reply keeps the previous value.
            if (schoolMessages != null) {
                schoolMessagesLiveData.setValue(schoolMessages);
            }
        }

    };
}
