/*
 * Pages through the current user's sport ground reservations. Each getMyReserve call asks for the
 * range from mCurrentIndex to mCurrentIndex + 20. The listener then moves mCurrentIndex forward by
 * the number of rows received, so repeated calls continue where the last reply ended. Each reply
 * replaces the LiveData value instead of appending to it.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.SportGroundReserveData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.logic.LogicSchool;

import java.util.List;

public class MyGroundReserveViewModel extends BaseViewModel
 {
    private int mCurrentIndex = 0;
    @SuppressWarnings("unchecked")
    public MutableLiveData<List<SportGroundReserveData>> groundReservesLiveData = new MutableLiveData();
    private LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public MyGroundReserveViewModel()
    {
        mLogicSchool.AddListener(mOnSchool, getClass().getSimpleName());
    }

    @Override
    public void onCleared()
    {
        mLogicSchool.RemoveListener(mOnSchool);
    }

    public void getMyReserve()
    {
        mLogicSchool.SendGetUserSportGroundReserves(mCurrentIndex, mCurrentIndex + 20);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it, even though it is declared below.
     */
    private LogicSchool.Listener mOnSchool = new LogicSchool.Listener()
    {
        public void OnGetUserSportGroundReserves(int errCode, String errInfo, List<SportGroundReserveData> datas)
        {
            if (datas != null)
            {
                groundReservesLiveData.setValue(datas);
                // For example, a first reply of 20 rows moves the index from 0 to 20, so the next
                // request covers 20 to 40. A null reply leaves the index where it was.
                mCurrentIndex = mCurrentIndex + datas.size();
            }
        }
    };
}
