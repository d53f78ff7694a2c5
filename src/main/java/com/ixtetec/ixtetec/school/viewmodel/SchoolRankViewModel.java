/*
 * Loads day and month leaderboards for a school and builds a ranking row for the current user.
 * Each getter sends one request with the paging arguments 0 and 100. The single listener
 * registered in the constructor routes each reply to one of eight LiveData fields, by period and
 * by kind: boys, girls, department or class. The personal replies are first split by sex, and only
 * the half matching the requested sex is kept. generateSelfRankingData works separately: it fills
 * a detail object from the longest-distance run record and the user profile, then completes it
 * each time the student data changes.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.logic.data.SchoolRankingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

import java.util.ArrayList;
import java.util.List;

public class SchoolRankViewModel extends BaseViewModel {
    /**
     * The personal boy and girl fields and the department and class fields hold the day rankings,
     * and the month-prefixed fields hold the month rankings.
     */
    public MutableLiveData<SchoolRankingData> personalBoyRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> personalGirlRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> departmentRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> classRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> monthBoyRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> monthGirlRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> monthDepartmentRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolRankingData> monthClassRankLiveData = new MutableLiveData<>();
    private LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public SchoolRankViewModel() {
        mLogicSchool.AddListener(mOnSchool, toString());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchool);
    }

    public void getPersonalRankingDay(int sex, boolean isSelf) {
        mLogicSchool.SendGetSchoolRankingDay(0, 100, sex, isSelf);
    }

    public void getDepartmentRankingDay(boolean isSelf) {
        mLogicSchool.SendGetSchoolRankingDepartmentDay(0, 100, isSelf);
    }

    public void getClassRankingDay(boolean isSelf) {
        mLogicSchool.SendGetSchoolRankingClassDay(0, 100, isSelf);
    }

    public void getPersonalRankingMonth(int sex, boolean isSelf) {
        mLogicSchool.SendGetSchoolRankingMon(0, 100, sex, isSelf);
    }

    public void getDepartmentRankingMonth(boolean isSelf) {
        mLogicSchool.SendGetSchoolRankingDepartmentMon(0, 100, isSelf);
    }

    public void getClassRankingMonth(boolean isSelf) {
        mLogicSchool.SendGetSchoolRankingClassMon(0, 100, isSelf);
    }

    private LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {
        public void OnGetSchoolRankingDay(int errCode, String errInfo, SchoolRankingData pData, int sex) {
            // Replies with no data or no ranking list are dropped, so the matching LiveData keeps
            // its last value.
            if (pData == null || pData.getRankingList() == null)
                return;

            // The full list is split by each entry's own sex field. Element 0 holds the SEX_MEN
            // entries and element 1 holds all the others.
            List<List<SchoolRankingData.SchoolRankingDetailData>> list = splitSex(pData.getRankingList());
            List<SchoolRankingData.SchoolRankingDetailData> maleDatas = list.get(0);
            List<SchoolRankingData.SchoolRankingDetailData> femaleDatas = list.get(1);
            // Any requested sex other than SEX_MEN, whatever its value, goes to the girl list.
            if (sex == UserData.SEX_MEN) {
                // The ranking list is replaced on the reply object itself before that object is
                // published.
                pData.setRankingList(maleDatas);
                personalBoyRankLiveData.setValue(pData);
            } else {
                pData.setRankingList(femaleDatas);
                personalGirlRankLiveData.setValue(pData);
            }
        }


        public void OnGetSchoolRankingDepartmentDay(int errCode, String errInfo, SchoolRankingData pData) {
            if (pData == null || pData.getRankingList() == null)
                return;
            departmentRankLiveData.setValue(pData);
        }

        public void OnGetSchoolRankingClassDay(int errCode, String errInfo, SchoolRankingData pData) {
            if (pData == null || pData.getRankingList() == null)
                return;
            classRankLiveData.setValue(pData);
        }

        // Follows the same filtering as the day handler but fills the month fields.
        public void OnGetSchoolRankingMon(int errCode, String errInfo, SchoolRankingData pData, int sex) {
            if (pData == null || pData.getRankingList() == null)
                return;

            List<List<SchoolRankingData.SchoolRankingDetailData>> list = splitSex(pData.getRankingList());
            List<SchoolRankingData.SchoolRankingDetailData> maleDatas = list.get(0);
            List<SchoolRankingData.SchoolRankingDetailData> femaleDatas = list.get(1);
            if (sex == UserData.SEX_MEN) {
                pData.setRankingList(maleDatas);
                monthBoyRankLiveData.setValue(pData);
            } else {
                pData.setRankingList(femaleDatas);
                monthGirlRankLiveData.setValue(pData);
            }
        }

        public void OnGetSchoolRankingDepartmentMon(int errCode, String errInfo, SchoolRankingData pData) {
            if (pData == null || pData.getRankingList() == null)
                return;
            monthDepartmentRankLiveData.setValue(pData);
        }

        public void OnGetSchoolRankingClassMon(int errCode, String errInfo, SchoolRankingData pData) {
            if (pData == null || pData.getRankingList() == null)
                return;
            monthClassRankLiveData.setValue(pData);
        }
    };

    /**
     * Partitions the entries in one pass, keeping their original order. The result always has two
     * lists, either of which may be empty.
     */
    private List<List<SchoolRankingData.SchoolRankingDetailData>>
    splitSex(List<SchoolRankingData.SchoolRankingDetailData> allDatas) {
        List<SchoolRankingData.SchoolRankingDetailData> maleDatas = new ArrayList<>();
        List<SchoolRankingData.SchoolRankingDetailData> femaleDatas = new ArrayList<>();
        Stream.of(allDatas)
                .forEach(school -> {
                    if (school.getUserSex() == UserData.SEX_MEN)
                        maleDatas.add(school);
                    else
                        femaleDatas.add(school);
                });
        List<List<SchoolRankingData.SchoolRankingDetailData>> list = new ArrayList<>();
        list.add(maleDatas);
        list.add(femaleDatas);
        return list;
    }

    /**
     * The observer can be called more than once: once for each value the student LiveData delivers
     * while owner is active.
     */
    public void generateSelfRankingData(LifecycleOwner owner,
                                        final Observer<SchoolRankingData.SchoolRankingDetailData> observer) {
        SchoolRankingData.SchoolRankingDetailData mMineDetailData = new SchoolRankingData.SchoolRankingDetailData();

        RunTaskRecordData runTaskRecordData
                = LogicMgr.Get(LogicSchool.class).getMaxDistanceRunTaskRecord();

        // With no run record, distance and burning are set to 0 so the row still shows numbers.
        if (runTaskRecordData == null) {
            mMineDetailData.setDistance(0);
            mMineDetailData.setBurning(0);
        } else {
            mMineDetailData.setDistance(runTaskRecordData.getDistance());
            mMineDetailData.setBurning(runTaskRecordData.getBurning());
        }
        UserData myUser = LogicMgr.Get(LogicMine.class).GetUserData();
        mMineDetailData.setUserImg(myUser.userImg);
        mMineDetailData.setUserId(myUser.userId);
        mMineDetailData.setUserName(myUser.userName);
        mMineDetailData.setUserSex(myUser.userSex);
        // -1 is used because no position is computed for this row here.
        mMineDetailData.setRanking(-1);
        // Each emission writes the department and class into the same detail object and passes
        // that object to observer. The observer therefore always receives one shared instance.
        LogicMgr.Get(LogicSchool.class)
                .getStudentLiveData()
                .observe(owner, studentData -> {
                    mMineDetailData.setDepartmentId(studentData.getDepartmentId());
                    mMineDetailData.setDepartment(studentData.getDepartment());
                    mMineDetailData.setClassId(studentData.getClassId());
                    mMineDetailData.setClazz(studentData.getClazz());
                    observer.onChanged(mMineDetailData);
                });
    }
}
