/*
 * Exposes the current run task for a rule screen. The constructor takes the school logic's own
 * LiveData reference rather than a copy, so anything the logic posts there reaches observers of
 * this view model. getRunTask asks the logic to load the task for the current user and registers
 * no listener here.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

public class ScoringRunDetailRuleViewModel extends BaseViewModel {
    public MutableLiveData<RunTaskData> currentRunTaskLiveData;
    private LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public ScoringRunDetailRuleViewModel() {
        currentRunTaskLiveData = mLogicSchool.getCurrentRunTaskLiveData();
    }

    public void getRunTask() {
        UserData myUser = LogicMgr.Get(LogicMine.class).GetUserData();
        mLogicSchool.SendGetUserSchoolRunTask(myUser.userId);
    }
}
