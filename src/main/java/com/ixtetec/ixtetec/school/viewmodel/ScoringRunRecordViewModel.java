/*
 * Keeps four observable lists of run-task records for the current run task (all, passed, failed,
 * invalid) and refreshes them through the school logic layer. Each getter sends one request tagged
 * with a localized label. The school listener later compares the tag returned in extraMsg against
 * the same string resources to choose which LiveData to fill. Deleting goes through the sport
 * logic layer, and a successful delete callback removes the matching entry from the invalid list
 * alone. Both listeners are added in the constructor and removed in onCleared.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

import java.util.List;

public class ScoringRunRecordViewModel extends BaseViewModel {

    public MutableLiveData<List<RunTaskRecordData>> allTaskRecordsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<RunTaskRecordData>> passTaskRecordsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<RunTaskRecordData>> flunkTaskRecordsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<RunTaskRecordData>> invalidTaskRecordsLiveData = new MutableLiveData<>();

    private final LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);
    private final LogicSport mLogicSport = LogicMgr.Get(LogicSport.class);

    /**
     * Records are applied whenever the list is non-null, whatever nCode is. A tag matching none of
     * the four labels is ignored.
     */
    private final LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {

        @Override
        public void OnGetRunTaskRecords(int nCode, String szMsg, List<RunTaskRecordData> records, String extraMsg) {
            if(records != null){
                if(CrashApplication.getContext().getString(R.string.scoring_run_record_pass).equals(extraMsg)){
                    passTaskRecordsLiveData.setValue(records);
                }else if(CrashApplication.getContext().getString(R.string.scoring_run_record_flunk).equals(extraMsg)){
                    flunkTaskRecordsLiveData.setValue(records);
                }else if(CrashApplication.getContext().getString(R.string.scoring_run_record_invalid).equals(extraMsg)){
                    invalidTaskRecordsLiveData.setValue(records);
                }else if(CrashApplication.getContext().getString(R.string.scoring_run_record_all).equals(extraMsg)){
                    allTaskRecordsLiveData.setValue(records);
                }
            }
        }

        // Left empty because nothing in this class asks for records by brief ID.
        @Override
        public void OnGetRunTaskRecordsByBriefId(int nCode, String szMsg, List<RunTaskRecordData> records) {
        }

    };

    private LogicSport.Listener mOnSport = new LogicSport.Listener() {

        @Override
        public void OnDeleteSportData(int nCode, String szMsg, long briefId) {
            // On success the deleted brief ID is found in the current invalid list, and single()
            // expects exactly one match. For example, brief IDs 5, 7 and 9 with 7 deleted leave 5
            // and 9. The same list object is edited and then set again, so observers are notified.
            if (nCode == 0){
                List<RunTaskRecordData> list = invalidTaskRecordsLiveData.getValue();
                RunTaskRecordData data = Stream.of(list).filter(value -> value.getBriefId() == briefId).single();
                list.remove(data);
                invalidTaskRecordsLiveData.setValue(list);
            }
        }
    };

    /**
     * Both listeners are registered under this instance's toString() as the key.
     */
    public ScoringRunRecordViewModel() {
        mLogicSchool.AddListener(mOnSchool, toString());
        mLogicSport.AddListener(mOnSport, toString());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchool);
        mLogicSport.RemoveListener(mOnSport);
    }

    /**
     * Does nothing until a current run task exists. The final tag argument makes the reply land in
     * allTaskRecordsLiveData.
     */
    public void getAllRecords(Context context){
        if(mLogicSchool.getCurrentRunTaskLiveData().getValue() == null)
            return;
        long runTaskId = mLogicSchool.getCurrentRunTaskLiveData().getValue().getTaskId();
        mLogicSchool.SendGetRunTaskRecords(runTaskId, -1, -1, 0 , 100,  context.getString(R.string.scoring_run_record_all));
    }

    /**
     * The four getters differ only in the two flag arguments and the tag: all uses -1,-1; flunk
     * uses 1,0; pass uses 1,1; invalid uses 0,0.
     */
    public void getFlunkRecords(Context context){
        if(mLogicSchool.getCurrentRunTaskLiveData().getValue() == null)
            return;
        long runTaskId = mLogicSchool.getCurrentRunTaskLiveData().getValue().getTaskId();
        mLogicSchool.SendGetRunTaskRecords(runTaskId, 1, 0, 0 , 100,  context.getString(R.string.scoring_run_record_flunk));
    }
    public void getPassRecords(Context context){
        if(mLogicSchool.getCurrentRunTaskLiveData().getValue() == null)
            return;
        long runTaskId = mLogicSchool.getCurrentRunTaskLiveData().getValue().getTaskId();
        mLogicSchool.SendGetRunTaskRecords(runTaskId, 1, 1, 0 , 100,  context.getString(R.string.scoring_run_record_pass));
    }
    public void getInvalidRecords(Context context){
        if(mLogicSchool.getCurrentRunTaskLiveData().getValue() == null)
            return;
        long runTaskId = mLogicSchool.getCurrentRunTaskLiveData().getValue().getTaskId();
        mLogicSchool.SendGetRunTaskRecords(runTaskId, 0, 0, 0 , 100,  context.getString(R.string.scoring_run_record_invalid));
    }

    /**
     * The reply reaches OnDeleteSportData, which updates only the invalid list. The other lists
     * keep the record until they are fetched again.
     */
    public void deleteRecords(long briefId, String date){
        mLogicSport.SendDeleteSportData(date, briefId);
    }
}
