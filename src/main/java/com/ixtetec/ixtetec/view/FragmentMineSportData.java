/*
 * Shows the user's sport summary screen: totals across all sports, today's steps against the step
 * target, a weekly-target row with one circle per day, and five colored tiles, one per sport type.
 * onCreateView looks up the views and attaches click listeners. A background thread then waits 300
 * ms and posts to uiHandler, whose handleMessage fills the tiles and the three summary sections.
 * Tiles are handed out in turn from mListView, and mViewMap records which sport type each tile
 * shows so that a tile click opens the matching detail screen. When the screen is shown again,
 * onHiddenChanged re-reads steps and totals, and rebuilds the weekly row if its flag is set.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.WeekTarget;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FragmentMineSportData extends IxtetecFragment
{
	private UIHead mViewHead;
	private TextView mViewWeekTargetBtn, mViewStepTarget, mViewStep, mViewTimes, mViewBurning, mViewTimeLen, mViewDis, mViewDays;
	private TextView mViewWeekTargetNum, mViewStepNum, mViewStepTargetNum;
	private RelativeLayout mViewSports, mViewStepLayout, mViewWeekTargetLayout;
	private LinearLayout mViewWeekTargetProgress, mViewSportData;
	private IxtetecRoundRelativeLayout mViewSportContentBg1, mViewSportContentBg2, mViewSportContentBg3, mViewSportContentBg4, mViewSportContentBg5;
	private RelativeLayout mViewRedLayout, mViewGreenLayout, mViewVioletLayout, mViewBlueLayout, mViewYellowLayout;
	private IxtetecFragment mOwner;

	/**
	 * The five statistics are read once, when the fragment is constructed, from LogicSport's map
	 * by sport type key. The list order (walk, run, bike, course, yoga) decides which tile each
	 * sport gets. A missing key leaves data null, which SetSportData shows as 0.
	 */
	private List<SportData> mListSport = new ArrayList<SportData>()
	{{
			SportDataStatistic sportDataWalk = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(2);
			SportDataStatistic sportDataRun = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(1);
			SportDataStatistic sportDataBike = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(3);
			SportDataStatistic sportDataCourse = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(0);
			SportDataStatistic sportDataYoga = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(4);
			add(new SportData(2, R.string.ixtetec_sport_walk, R.drawable.ixtetec_sport_walk, R.color.ixtetec_sport_walk, sportDataWalk));
			add(new SportData(1, R.string.ixtetec_sport_run, R.drawable.ixtetec_sport_run, R.color.ixtetec_sport_run, sportDataRun));
			add(new SportData(3, R.string.ixtetec_sport_bike, R.drawable.ixtetec_sport_bike, R.color.ixtetec_sport_bike, sportDataBike));
			add(new SportData(0, R.string.ixtetec_sport_course, R.drawable.ixtetec_sport_course, R.color.ixtetec_sport_course, sportDataCourse));
			add(new SportData(4, R.string.ixtetec_sport_yoga, R.drawable.ixtetec_sport_yoga, R.color.ixtetec_sport_yoga, sportDataYoga));
		}};

	/**
	 * Tiles still free to be filled. SetSportData removes each layout it fills, so get(0) always
	 * yields the next unused tile.
	 */
	private List<RelativeLayout> mListView = new ArrayList<>();
	/**
	 * Maps each tile layout to its sport type. SetSportData writes it and OnSport reads it, and it
	 * stays empty until the delayed fill runs.
	 */
	private Map<RelativeLayout, Integer> mViewMap = new HashMap<RelativeLayout, Integer>()
	{
	};
	/**
	 * Sport type that goes into the large red tile. It starts at 0, the key of the course entry in
	 * mListSport.
	 */
	private int mMaxSportType = 0;
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs the fragment.
	 */
	private Handler uiHandler = new Handler()
	{

		public void handleMessage(final Message msg)
		{
			// Skipped when the screen has been left before the delayed fill arrives.
			if (msg.what == 1 && isAdded())
			{
				SportData sportData;
				// Traced with mMaxSportType 0: walk takes green, run violet, bike blue, course red
				// (which removes red from mListView), and yoga yellow. Each get(0) yields the next
				// free tile only because SetSportData removes every layout it fills.
				for (int i = 0; i < mListSport.size(); i++)
				{
					sportData = mListSport.get(i);
					if (sportData.type == mMaxSportType)
					{
						SetSportData(mViewRedLayout, sportData, true);
					} else
					{
						SetSportData(mListView.get(0), sportData, false);
					}
				}
				SetAllSportTime();
				SetStepData();
				SetWeekTarget();
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.ixtetec_fragment_mine_sportdata, null);
		mContext = getActivity();
		mOwner = this;

		// 设置状态栏为亮色
		StatusUtils.setStatusFontColor(getActivity(), true);
		findView();
		init();
		return mView;
	}

	/**
	 * 初始化控件
	 */
	private void findView()
	{
		mViewHead = (UIHead) mView.findViewById(R.id.view_head);
		mViewSportData = (LinearLayout) mView.findViewById(R.id.mine_sport_title_go);
		mViewTimeLen = (TextView) mView.findViewById(R.id.mine_sport_timelen);
		mViewTimes = (TextView) mView.findViewById(R.id.mine_sport_times);
		mViewBurning = (TextView) mView.findViewById(R.id.mine_sport_burning);
		mViewStep = (TextView) mView.findViewById(R.id.mine_sport_step);
		mViewDis = (TextView) mView.findViewById(R.id.mine_sport_way_num);
		mViewDays = (TextView) mView.findViewById(R.id.mine_sport_days_num);
		mViewStepNum = (TextView) mView.findViewById(R.id.view_step_num_tv);
		mViewStepTargetNum = (TextView) mView.findViewById(R.id.view_step_target);
		mViewStepTarget = (TextView) mView.findViewById(R.id.view_step_target_btn);
		mViewWeekTargetNum = (TextView) mView.findViewById(R.id.view_week_target_tv);
		mViewWeekTargetBtn = (TextView) mView.findViewById(R.id.view_week_target_btn);
		mViewStepLayout = (RelativeLayout) mView.findViewById(R.id.view_step_layout);
		mViewWeekTargetLayout = (RelativeLayout) mView.findViewById(R.id.view_target_layout);
		mViewRedLayout = (RelativeLayout) mView.findViewById(R.id.view_sport_data_red);
		mViewSportContentBg1 = (IxtetecRoundRelativeLayout) mViewRedLayout.findViewById(R.id.view_content_root);
		mViewGreenLayout = (RelativeLayout) mView.findViewById(R.id.view_sport_data_green);
		mViewSportContentBg3 = (IxtetecRoundRelativeLayout) mViewGreenLayout.findViewById(R.id.view_content_root);
		mViewVioletLayout = (RelativeLayout) mView.findViewById(R.id.view_sport_data_violet);
		mViewSportContentBg4 = (IxtetecRoundRelativeLayout) mViewVioletLayout.findViewById(R.id.view_content_root);
		mViewBlueLayout = (RelativeLayout) mView.findViewById(R.id.view_sport_data_blue);
		mViewSportContentBg2 = (IxtetecRoundRelativeLayout) mViewBlueLayout.findViewById(R.id.view_content_root);
		mViewYellowLayout = (RelativeLayout) mView.findViewById(R.id.view_sport_data_yellow);
		mViewSportContentBg5 = (IxtetecRoundRelativeLayout) mViewYellowLayout.findViewById(R.id.view_content_root);
		mViewWeekTargetProgress = (LinearLayout) mView.findViewById(R.id.view_week_target_progress);
		mViewSports = (RelativeLayout) mView.findViewById(R.id.mine_sport);
	}

	/**
	 * 初始化控件以及设置数据操作
	 */
	private void init()
	{
		mViewHead.setOnClickButtonListener(OnHead);
		mViewSportData.setOnClickListener(OnSportData);
		mViewStepLayout.setOnClickListener(OnStep);
		mViewStepTarget.setOnClickListener(OnStepTarget);
		mViewWeekTargetLayout.setOnClickListener(OnWeek);
		mViewWeekTargetBtn.setOnClickListener(OnWeekTarget);

		// The same 10 dp radius is applied to all four corners of every tile background.
		float radius = DisplayUtils.dip2px(10);

		mViewSportContentBg1.setRadius(radius, radius, radius, radius);
		mViewSportContentBg2.setRadius(radius, radius, radius, radius);
		mViewSportContentBg3.setRadius(radius, radius, radius, radius);
		mViewSportContentBg4.setRadius(radius, radius, radius, radius);
		mViewSportContentBg5.setRadius(radius, radius, radius, radius);

		mViewSportContentBg1.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_mine_sport_bg1));
		mViewSportContentBg2.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_mine_sport_bg2));
		mViewSportContentBg3.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_mine_sport_bg3));
		mViewSportContentBg4.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_mine_sport_bg4));
		mViewSportContentBg5.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_mine_sport_bg5));

		mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_data));

		// This order decides where the non-max sports land. Red is added last, so the four other
		// sports use green, violet, blue and yellow before it.
		mListView.add(mViewGreenLayout);
		mListView.add(mViewVioletLayout);
		mListView.add(mViewBlueLayout);
		mListView.add(mViewYellowLayout);
		mListView.add(mViewRedLayout);

		for (int i = 0; i < mListView.size(); i++)
		{
			mListView.get(i).setOnClickListener(OnSport);
		}
		// Delays the fill by 300 ms. If the fragment is no longer added when the message arrives,
		// handleMessage skips the fill.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(300);
					Message msg = new Message();
					msg.what = 1;
					uiHandler.sendMessage(msg);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 设置总运动数据
	private void SetAllSportTime()
	{
		// Key 9999 holds precomputed all-sport totals. When it is absent, the totals are summed
		// over every entry in the map.
		Map<Integer, SportDataStatistic> sportStas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
		SportDataStatistic sta = sportStas.get(9999);
		if (sta == null)
		{
			sta = new SportDataStatistic();
			for (SportDataStatistic sta1 : sportStas.values())
			{
				sta.distance += sta1.distance;
				sta.times += sta1.times;
				sta.burning += sta1.burning;
				sta.steps += sta1.steps;
				sta.days += sta1.days;
				sta.timeLen += sta1.timeLen;
			}
		}
		// timeLen is shown divided by 60 with integer division, e.g. 150 gives "2".
		mViewTimeLen.setText(String.valueOf(sta.timeLen / 60));
		mViewTimes.setText(String.valueOf(sta.times));
		mViewBurning.setText(String.valueOf(sta.burning));
		// A zero distance or zero day count leaves the text the layout already shows. Distance is
		// divided by 1000 and shown with one decimal, e.g. 2340 gives "2.3".
		if (sta.distance != 0)
		{
			mViewDis.setText(String.valueOf(String.format(Locale.getDefault(), "%.1f", sta.distance / 1000f)));
		}
		if (sta.days != 0)
		{
			mViewDays.setText(String.valueOf(sta.days));
		}
		StepDataStatistic staStep = LogicMgr.Get(LogicState.class).GetStepDataStatistic();
		// Shows average steps per day by integer division, e.g. 10000 steps over 3 days gives
		// "3333". The guard skips the division when days is 0.
		if (staStep.stepNum != 0 && staStep.days != 0)
		{
			mViewStep.setText(String.format(Locale.getDefault(), "%d", staStep.stepNum / staStep.days));
		}
	}

	/**
	 * 步数数据的设置操作
	 */
	private void SetStepData()
	{
		// Reset first so the field reads 0 when today has no step record or its brief cannot be
		// found.
		mViewStepNum.setText("0");
		UserData info = LogicMgr.Get(LogicMine.class).GetUserData();
		// A null user shows a target of 0.
		mViewStepTargetNum.setText(String.format(getResources().getString(R.string.ixtetec_step_target), info == null ? 0 : info.stepNum));
		// Formatting the server time as "yyyy-MM-dd" and parsing it back drops the time of day.
		// The result is the start of the current date, which is the key passed to
		// GetAllDataByDate.
		String date = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
		long time = DateUtils.DateToTime("yyyy-MM-dd", date);
		AllData mStepDataLastDay = LogicMgr.Get(LogicMine.class).GetAllDataByDate(time);
		// stepData is an id into LogicState's step briefs; -1 marks a day with no step record.
		if (mStepDataLastDay != null && mStepDataLastDay.stepData != -1)
		{
			StepDataBrief data = LogicMgr.Get(LogicState.class).GetStepDataBrief(mStepDataLastDay.stepData);
			if (data == null)
			{
				return;
			}
			mViewStepNum.setText(String.valueOf(data.stepNum));
		}
	}

	/**
	 * 设置每周目标
	 */
	private void SetWeekTarget()
	{
		// Cleared first because each call appends seven circles. With a null weekTarget the row
		// stays empty.
		mViewWeekTargetProgress.removeAllViews();
		WeekTarget weekTarget = LogicMgr.Get(LogicMine.class).GetUserData().weekTarget;
		if (weekTarget == null)
		{
			return;
		}
		mViewWeekTargetNum.setText(String.format(getResources().getString(R.string.ixtetec_week_target_desc), weekTarget.weekTargetDay, weekTarget.weekTargetMin));

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(DateUtils.GetCurServerDate());
		// Calendar numbers Sunday 1 through Saturday 7. This remaps to Monday 1 through Sunday 7,
		// e.g. Sunday 1 becomes 7 and Wednesday 4 becomes 3.
		int wek = c.get(Calendar.DAY_OF_WEEK);
		if (wek == 1)
		{
			wek = 7;
		} else
		{
			wek--;
		}
		// Start of today, computed the same way as in SetStepData. Earlier days are reached by
		// subtracting whole days of 86400000 ms.
		long nowData = DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate()));
		long dayTime = 86400000;
		AllData allData;
		// Adds one circle per weekday, Monday through Sunday. Days up to today are looked up;
		// later days show 0 minutes.
		for (int i = 1; i < 8; i++)
		{
			if (i <= wek)
			{
				// Goes back wek - i days from today, e.g. on Wednesday (wek 3), i = 1 looks up
				// today minus 2 days, which is Monday.
				allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(nowData - dayTime * (wek - i));
				if (allData == null)
				{
					mViewWeekTargetProgress.addView(new UIMineTargetCircleProgress(mContext, this, 0,weekTarget.weekTargetMin, i));
				} else
				{
					ArrayList<Long> sportData = allData.sportData;
					int min = 0;
					// Sums timeLen over every sport recorded that day, skipping ids that have no
					// brief. The total is passed in whole minutes by dividing by 60.
					for (int j = 0; j < sportData.size(); j++)
					{
						SportDataBrief dataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(sportData.get(j));
						if (dataBrief != null)
						{
							min += dataBrief.timeLen;
						}
					}
					mViewWeekTargetProgress.addView(new UIMineTargetCircleProgress(mContext, this, min / 60, weekTarget.weekTargetMin, i));
				}
			} else
			{
				mViewWeekTargetProgress.addView(new UIMineTargetCircleProgress(mContext, this, 0, weekTarget.weekTargetMin, i));
			}
		}
	}


	/**
	 * 设置运动数据的设置
	 * @param view 控件
	 * @param sportData 运动数据
	 * @param maxFlag 是否是最大的控件（用于判断最大长度）
	 */
	private void SetSportData(RelativeLayout view, SportData sportData, boolean maxFlag)
	{
		// Removing the layout makes it unavailable to later calls that take get(0). The map entry
		// lets OnSport open this sport's detail screen.
		mListView.remove(view);
		mViewMap.put(view, sportData.type);
		TextView mViewTitle = (TextView) view.findViewById(R.id.view_type_name);
		ImageView mViewIcon = (ImageView) view.findViewById(R.id.view_icon);
		TextView mViewKm = (TextView) view.findViewById(R.id.view_count_km);
		TextView mViewConsume = (TextView) view.findViewById(R.id.view_count_consume);
		if (maxFlag)
		{
			// Large-tile text may use half the screen width less 87 dp; small tiles use a quarter
			// less 46 dp.
			mViewKm.setMaxWidth(DisplayUtils.screenWidth / 2 - DisplayUtils.dip2px(87));
			mViewConsume.setMaxWidth(DisplayUtils.screenWidth / 2 - DisplayUtils.dip2px(87));
		} else
		{
			mViewKm.setMaxWidth(DisplayUtils.screenWidth / 4 - DisplayUtils.dip2px(46));
			mViewConsume.setMaxWidth(DisplayUtils.screenWidth / 4 - DisplayUtils.dip2px(46));
		}
		mViewTitle.setText(sportData.name);
		mViewIcon.setImageDrawable(getResources().getDrawable(sportData.icon));
		mViewConsume.setText(sportData.data == null ? "0" : String.valueOf(sportData.data.burning));
		// Types 0 and 4 (course and yoga in mListSport) show duration in minutes with the minute
		// unit. The others show distance in km to two decimals, e.g. 5230 gives "5.23".
		if (sportData.type == 0 || sportData.type == 4)
		{
			TextView mViewUnit = (TextView) view.findViewById(R.id.view_unit);
			mViewUnit.setText(R.string.ixtetec_time_min1);
			mViewKm.setText(sportData.data != null ? String.valueOf(sportData.data.timeLen / 60) : "0");
		} else
		{
			mViewKm.setText(String.format(Locale.getDefault(), "%.2f", sportData.data == null ? 0 : sportData.data.distance / 1000f));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			// 设置状态栏为亮色
			StatusUtils.setStatusFontColor(getActivity(), true);
		}
		// WeekTarget.isUpdate is a static flag. It is cleared before rebuilding so the row is
		// rebuilt once per change, and this check runs whether the fragment is being hidden or
		// shown.
		if (WeekTarget.isUpdate)
		{
			WeekTarget.isUpdate = false;
			SetWeekTarget();
		}
		if (!hidden)
		{
			// Steps and totals are re-read every time the screen becomes visible again.
			SetStepData();
			SetAllSportTime();
		}
	}

	/**
	 * Holds one tile's sport type key, its string, drawable and color resource ids, and its
	 * statistics entry, which may be null.
	 */
	private class SportData
	{
		private SportData(int mType, int mName, int mIcon, int mColor, SportDataStatistic sportDataStatistic)
		{
			type = mType;
			name = mName;
			icon = mIcon;
			color = mColor;
			data = sportDataStatistic;
		}

		private int type;
		private int name;
		private int icon;
		private int color;
		private SportDataStatistic data;

	}


	private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
	{

		@Override
		public void onClickItem(View view)
		{

		}

		@Override
		public void onBack()
		{
			goBack(false);
		}
	};


	private IxtetecOnMultiClickListener OnSportData = new IxtetecOnMultiClickListener()
	{

		@Override
		public void onMultiClick(View v)
		{
			FragmentSportMain2 fragment = new FragmentSportMain2();
			Bundle bundle = new Bundle();
			// 9999 is the same key SetAllSportTime reads for the all-sport totals.
			bundle.putInt("type", 9999);
			fragment.setArguments(bundle);
			mOwner.AddFragment(R.id.actmain_fragments, fragment);
		}
	};

	private IxtetecOnMultiClickListener OnSport = new IxtetecOnMultiClickListener()
	{

		@Override
		public void onMultiClick(View view)
		{
			if (view instanceof RelativeLayout)
			{
				// Stays null until the delayed fill has mapped this tile, so clicks before then do
				// nothing.
				Integer type = mViewMap.get(view);
				if (type == null)
					return;

				FragmentSportMain2 fragment = new FragmentSportMain2();
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				fragment.setArguments(bundle);
				AddFragment(R.id.actmain_fragments, fragment);
			}
		}
	};
	private IxtetecOnMultiClickListener OnStep = new IxtetecOnMultiClickListener()
	{

		@Override
		public void onMultiClick(View v)
		{
			AddFragment(R.id.actmain_fragments, new FragmentStepMain());
		}
	};

	private IxtetecOnMultiClickListener OnStepTarget = new IxtetecOnMultiClickListener()
	{

		@Override
		public void onMultiClick(View v)
		{
			AddFragment(R.id.actmain_fragments, new FragmentTargetStep());
		}
	};

	private IxtetecOnMultiClickListener OnWeekTarget = new IxtetecOnMultiClickListener()
	{

		@Override
		public void onMultiClick(View v)
		{
			AddFragment(R.id.actmain_fragments, new FragmentWeekTargetSetting());
		}
	};
	private IxtetecOnMultiClickListener OnWeek = new IxtetecOnMultiClickListener()
	{

		@Override
		public void onMultiClick(View v)
		{
			AddFragment(R.id.actmain_fragments, new FragmentWeekTargetMain());
		}
	};
}
