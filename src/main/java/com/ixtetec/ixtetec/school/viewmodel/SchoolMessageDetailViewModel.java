/*
 * Sends the read request through LogicSchool and learns the result asynchronously in
 * OnReadSchoolMessage. The listener lives from construction until onCleared.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

/**
 * 学校消息详情：把消息标为已读，并刷新未读数
 */
public class SchoolMessageDetailViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> readSchoolMessageSuccess = new MutableLiveData<>();
    private final LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public SchoolMessageDetailViewModel() {
        mLogicSchool.AddListener(mOnSchool, toString());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchool);
    }

    public void readSchoolMessage(long messageId) {
        mLogicSchool.SendReadSchoolMessage(messageId);
    }

    private final LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {
        @Override
        public void OnReadSchoolMessage(int code, String msg) {
            // Any non-zero code posts false. On success the unread-count request goes out, and its
            // reply reaches LogicSchool listeners such as ScoringRunViewModel.
            readSchoolMessageSuccess.setValue(code == 0);
            if (code == 0) {
                mLogicSchool.SendGetSchoolMessageUnReadCount();
            }
        }
    };
}
