/*
 * Shows the user's overall burning, distance and days totals from LogicSport statistics, and opens
 * the sport-data fragment when the whole view is tapped. The texts the layout gives the distance
 * and days fields are captured once, then shown again whenever that total is zero. updateData
 * reads the statistics again and redraws the fields.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class UIMineSport extends IxtetecRelativeLayout
{
	private TextView mViewAllSportBurning;
	private TextView mViewKmNum;
	private TextView mViewFloorNum;
	private CharSequence mDefaultKmText;
	private CharSequence mDefaultFloorText;
	public UIMineSport(FragmentActivity context, View view, IxtetecFragment owner, boolean visitor)
	{
		super(context, owner);
		mView = view;
	    findView();
	    init();
    }

	private void findView()
	{
		mViewAllSportBurning = mView.findViewById(R.id.mine_sport_all_burning_tv);
		mViewKmNum = mView.findViewById(R.id.mine_way_num);
		mViewFloorNum = mView.findViewById(R.id.mine_floor_num);
		// Captured before SetAllSportTime can overwrite them; init runs after findView, so the
		// layout's own text is what gets saved.
		mDefaultKmText = mViewKmNum.getText();
		mDefaultFloorText = mViewFloorNum.getText();
	}

	private void init()
	{
		mView.setOnClickListener(OnClick);
		SetAllSportTime();
	}
	
	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
    {
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentMineSportData());
		}
	};
	
	private void SetAllSportTime()
	{
		Map<Integer, SportDataStatistic> sportStas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
		// 9999 holds the overall totals; sum the per-sport entries when it is absent
		SportDataStatistic sta = sportStas.get(9999);
		// Without a 9999 entry, a fresh statistic sums every per-sport entry. For example,
		// distances 1500 and 2500 give 4000.
		if(sta == null)
		{
			sta = new SportDataStatistic();
			Collection<SportDataStatistic> stas = sportStas.values();

			for(SportDataStatistic t : stas)
			{
				sta.distance += t.distance;
				sta.times += t.times;
				sta.burning += t.burning;
				sta.timeLen += t.timeLen;
				sta.steps += t.steps;
				sta.days += t.days;
			}
		}
		mViewAllSportBurning.setText(String.valueOf(sta.burning));
		if (sta.distance != 0){
			// The distance is divided by 1000 and formatted to one decimal in the default locale,
			// so 12340 shows as "12.3", with a comma separator in locales that use one.
			mViewKmNum.setText(String.valueOf(String.format(Locale.getDefault(),"%.1f",(float)sta.distance/1000)));
		} else {
			mViewKmNum.setText(mDefaultKmText);
		}
		// A zero days total shows the layout's original text instead of "0".
		if (sta.days != 0){
			mViewFloorNum.setText(String.valueOf(sta.days));
		} else {
			mViewFloorNum.setText(mDefaultFloorText);
		}
	}

	/**
	 * Re-reads the statistics map on each call, so the fields reflect whatever LogicSport holds
	 * now.
	 */
	public void updateData()
	{
		SetAllSportTime();
	}
}
