/*
 * Shows a summary card with today's latest temperature reading, and opens FragmentTemperatureMain
 * when the card is tapped. setTemperatureData gets today's AllData record from LogicMine, then its
 * brief and its full TemperatureData from LogicState, and writes the last sample into the binding.
 * It stops silently at the first missing link, so the card keeps whatever text it last showed. The
 * LogicState and LogicMine listeners rerun that chain after successful fetches and updates, so the
 * card fills in as data arrives.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiTemperatureBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Map;

public class UITemperature extends IxtetecRelativeLayout
{
	IxtetecUiTemperatureBinding mBinding;

	public UITemperature(FragmentActivity context, IxtetecFragment owner)
	{
		super(context, owner);
		mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ixtetec_ui_temperature, this, true);
		init();
	}

	private AllData mRecentlyAllData;
	private TemperatureDataBrief mTemperatureDataBrief;
	private TemperatureData mTemperatureData;

	private float mLastTemperature;
	private long mLastTime;


	/**
	 * Results refresh the card only on success (ret 0). A fetched record refreshes it only while
	 * nothing is shown yet or when its sn equals the displayed dataId. A brief result refreshes it
	 * only while no brief has been resolved.
	 */
	private LogicState.Listener mStateListener = new LogicState.Listener()
	{
		@Override
		public void GetTemperatureRet(int ret, String err, long sn)
		{
			if(ret != 0) return;
			if(mTemperatureData == null || mTemperatureData.dataId == sn)
				setTemperatureData();
		}

		@Override
		public void GetTemperatureBriefRet(int ret, String err, Map<Long, Boolean> sns)
		{
			if(ret != 0) return;
			if(mTemperatureDataBrief == null)
				setTemperatureData();
		}

		@Override
		public void UpdateTemperatureRet(int ret, String err, long sn)
		{
			if(ret != 0) return;
			setTemperatureData();
		}
	};

	private LogicMine.Listener mMineListener = new LogicMine.Listener()
	{
		@Override
		public void GetAllDataRet(boolean bRet, int count, Map<Long, AllData> datas)
		{
			// A failed fetch or an empty batch leaves the card unchanged.
			if(!bRet || datas.isEmpty()) return;
			setTemperatureData();
		}
	};
	private void init()
	{
		mBinding.getRoot().setOnClickListener(onRootClick);
		// Both listeners are registered under the class name as the key.
		LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
		setTemperatureData();
	}

	private void setTemperatureData()
	{
		// Formatting the server time as yyyy-MM-dd and parsing it back truncates it to the start
		// of the day, which is the key GetAllDataByDate looks up. A temperatureData of -1 means
		// that day has no temperature record.
		String currentDate = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
		long stamp = DateUtils.DateToTime("yyyy-MM-dd", currentDate);
		mRecentlyAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(stamp);
		if(mRecentlyAllData == null || mRecentlyAllData.temperatureData == -1) return;

		mTemperatureDataBrief = LogicMgr.Get(LogicState.class).getTemperatureDataBrief(mRecentlyAllData.temperatureData);
		if(mTemperatureDataBrief == null) return;
		mTemperatureData = LogicMgr.Get(LogicState.class).getTemperatureData(mTemperatureDataBrief.dataId);
		if(mTemperatureData == null) return;
		TemperatureData.Data data = mTemperatureData.getLastData();
		// The stored value is in tenths of a degree, so 365 becomes 36.5. The time is a second
		// offset within the day, so the shown time is the day's start plus time*1000 milliseconds;
		// for example, 3600 lands at 01:00.
		mLastTemperature = data.temperature / 10f;
		mLastTime = data.time;
		mLastTime = mRecentlyAllData.date + mLastTime * 1000L;

		mBinding.stateTemperatureNum.setText(String.valueOf(mLastTemperature));
		mBinding.stateTemperatureRecently.setText(DateUtils.TimeToDate(getResources().getString(R.string.ixtetec_state_recently_one), mLastTime));
	}

	private IxtetecOnMultiClickListener onRootClick = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			FragmentTemperatureMain newFragment = new FragmentTemperatureMain();
			mOwner.AddFragment(R.id.actmain_fragments, newFragment);
		}
	};

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Once both listeners are removed, a detached card stops reacting to data results.
		LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
		LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
		super.onDetachedFromWindow();
	}
}
