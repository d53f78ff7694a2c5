/*
 * Subscribes a view model to step results from LogicState and LogicRunSpirit for as long as the
 * model lives. The constructor adds one listener to each logic object, tagged with this class's
 * name, and onCleared removes both, so the logic objects stop holding this model.
 */
package com.ixtetec.ixtetec.logic.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;

import java.util.Map;

public class StepCollectorViewMode extends BaseViewModel {


    private final MutableLiveData<StepData> totalStepDatas = new MutableLiveData<>();

    private final MutableLiveData<StepDataBrief> totalStepDataBriefDatas = new MutableLiveData<>();

    private final LogicState mLogicState = LogicMgr.Get(LogicState.class);

    private final LogicRunSpirit mLogicRunSpirit = LogicMgr.Get(LogicRunSpirit.class);


    @Override
    public void onCleared() {
        // Both listeners have to be removed, or the logic objects keep references to this model
        // after it is cleared.
        mLogicState.RemoveListener(mOnStateListener);
        mLogicRunSpirit.RemoveListener(mOnRunSpiritListener);
    }

    public StepCollectorViewMode() {
        // Field initializers run before the constructor body, so both listener fields are already
        // set even though they are declared further down.
        mLogicState.AddListener(mOnStateListener, this.getClass().getName());
        mLogicRunSpirit.AddListener(mOnRunSpiritListener, this.getClass().getName());
    }

    public void getRunSpiritStepData() {

    }

    public void getHandRingStepData() {

    }

    public void getAppStepData() {

    }

    public void getTotalStepData() {

    }


    /**
     * Each callback receives an error code and a message along with its result: a timestamp for
     * GetStepRet, and a map from Long to Boolean for GetStepBriefRet.
     */
    private final LogicState.Listener mOnStateListener = new LogicState.Listener() {

        @Override
        public void GetStepRet(int err, String msg, long timestamp) {

        }

        @Override
        public void GetStepBriefRet(int err, String msg, Map<Long, Boolean> result) {

        }
    };


    private final LogicRunSpirit.Listener mOnRunSpiritListener = new LogicRunSpirit.Listener() {

        @Override
        public void GetStepRet(int err, String msg, long timestamp) {

        }

        @Override
        public void GetStepBriefRet(int err, String msg, Map<Long, Boolean> result) {

        }
    };
}
