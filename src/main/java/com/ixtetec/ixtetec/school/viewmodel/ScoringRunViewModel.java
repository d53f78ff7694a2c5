/*
 * Issues three independent LogicSchool requests for the scoring-run home page. Only two replies,
 * the run task and the unread count, are turned into LiveData by this listener. The listener is
 * added at construction and removed in onCleared.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

/**
 * 计分跑首页：学生学校信息、当前跑步任务、未读学校消息数
 */
public class ScoringRunViewModel extends BaseViewModel {
    public MutableLiveData<Integer> schoolMessageUnReadCount = new MutableLiveData<>();
    public MutableLiveData<RunTaskData> targetRunTaskLiveData = new MutableLiveData<>();
    private final LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public ScoringRunViewModel() {
        mLogicSchool.AddListener(mOnSchool, toString());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchool);
    }

    public void getSchoolInfo() {
        UserData myUser = LogicMgr.Get(LogicMine.class).GetUserData();
        // Requests the current user's own school info, using the user cached in LogicMine.
        mLogicSchool.SendGetUserSchoolInfo(myUser.userId, null);
    }

    public void getUserSchoolRunTask() {
        UserData myUser = LogicMgr.Get(LogicMine.class).GetUserData();
        // Uses the same user id source as getSchoolInfo.
        mLogicSchool.SendGetUserSchoolRunTask(myUser.userId);
    }

    public void getSchoolMessageUnReadCount() {
        mLogicSchool.SendGetSchoolMessageUnReadCount();
    }

    private final LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {
        @Override
        public void OnGetUserSchoolRunTask(int code, String msg, RunTaskData runTask) {
            // A null task keeps the previously posted task.
            if (runTask != null) {
                targetRunTaskLiveData.setValue(runTask);
            }
        }

        @Override
        public void OnGetSchoolMessageCount(int code, String msg, int messageCount) {
            // A failed count keeps the old value instead of posting zero.
            if (code == 0) {
                schoolMessageUnReadCount.setValue(messageCount);
            }
        }
    };
}
