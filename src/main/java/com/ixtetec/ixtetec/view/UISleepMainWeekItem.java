/*
 * A list item view for one day's sleep summary, showing the weekday, the date, the total sleep
 * time, a tinted tag and a ring-shaped pie chart of sleep-stage lengths. The constructor inflates
 * the layout, looks up the child views, attaches the click listener and draws a grey placeholder
 * chart before any data arrives. refresh stores the day record and its brief, updates the texts
 * and tag tint, then rebuilds the chart through setData. Both stored fields are read later by
 * setData and the click listener, so a click only opens details after refresh has supplied a day
 * record.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UISleepMainWeekItem extends IxtetecRelativeLayout {
	
	private TextView	 mViewWeek				= null;
	private TextView	 mViewDate				= null;
	private PieChart	 mViewChart				= null;
	private ImageView	 mViewTag               = null;
	private TextView	 mViewSleepTime         = null;
	private AllData      mAllData               = null;
	private SleepDataBrief mDataBrief           = null;
	
	
	public UISleepMainWeekItem(FragmentActivity ctx, IxtetecFragment owner) {
		super(ctx, owner);
		// The layout is inflated without a parent and then added as this layout's only child, so
		// every lookup below goes through mView.
		mView = (LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sleep_main_week_item, null));
		addView(mView);
		// findView must run before init, because init builds the chart through mViewChart and
		// would fail on a null field.
		findView();
		init();
	}
		
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void findView()
	{
		mViewWeek    = mView.findViewById(R.id.sleep_main_week_item_week);
		mViewDate    = mView.findViewById(R.id.sleep_main_week_item_date);
		mViewChart   = mView.findViewById(R.id.sleep_main_week_item_piechart);
		mViewTag     = mView.findViewById(R.id.sleep_main_week_item_tag);
		mViewSleepTime = mView.findViewById(R.id.sleep_main_week_item_sleep_time);
	}
	
	private void init()
	{
		mView.setOnClickListener(OnClick);
		// At construction mDataBrief is still null, so this first draw is always the four grey
		// placeholder slices.
		GenerateLineData();
	}
	
	/**
	 * A null data leaves the weekday and date texts as they were; a null dataBrief gives the plain
	 * tag tint, "--" and the placeholder chart.
	 */
	public void refresh(AllData data, SleepDataBrief dataBrief)
	{
		mAllData = data;
		mDataBrief = dataBrief;
		
		if (data != null)
		{
			mViewWeek.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_week), mAllData.date));
			mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md),   mAllData.date));
		}
		
		// Highlight the tag when at least 8 hours of sleep were recorded
		if (mDataBrief != null && mDataBrief.sleepLen >= 3600 * 8)
		{
			mViewTag.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
		}
		else
		{
            mViewTag.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
		}
		
		// sleepLen is in seconds; a length of 0 shows "--" instead of zero hours. For 27000
		// seconds the hours are 27000/3600 = 7 and the minutes (27000 % 3600)/60 = 30; 27000 is
		// below 3600 * 8 = 28800, so the tag keeps the light text colour.
		if (mDataBrief != null && mDataBrief.sleepLen > 0)
		{
			mViewSleepTime.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_sleep_time_fm), (mDataBrief.sleepLen/3600), (mDataBrief.sleepLen % 3600) / 60));
		}
		else
		{
            mViewSleepTime.setText("--");
		}
		
		setData();
	}
	
	/**
	 * Sets the chart up once for display only: no description, no touch or tap highlight, and a
	 * transparent hole at 85 percent of the radius, which leaves a thin ring.
	 */
	private void GenerateLineData()
	{
		mViewChart.clear();
		mViewChart.setData(null);
		mViewChart.setUsePercentValues(false);
		mViewChart.getDescription().setEnabled(false);
		mViewChart.setDrawHoleEnabled(false);
		mViewChart.setTouchEnabled(false);
		mViewChart.setHighlightPerTapEnabled(false);
		
		mViewChart.setDrawHoleEnabled(true);
		mViewChart.setHoleColor(Color.TRANSPARENT);
		mViewChart.setHoleRadius(85);
		
		setData();
	}
	
	/**
	 * Adds one slice per stage whose length is positive, always in the order deep, shallow, kuai,
	 * sober, and adds each colour in the same step so colour i always belongs to slice i. With
	 * deepLen 3600, shallowLen 7200 and the rest 0, the ring gets two slices covering one third
	 * and two thirds.
	 */
	private void setData()
	{
		ArrayList<PieEntry> entries = new ArrayList<>();
		ArrayList<Integer> colors = new ArrayList<>();
		
		// Without any sleep stage data, draw four equal grey slices as a placeholder
		if (mDataBrief == null || (mDataBrief.deepLen == 0 && mDataBrief.shallowLen == 0 && mDataBrief.kuaiLen == 0 && mDataBrief.soberLen == 0))
		{
			entries.add(new PieEntry(1));
			entries.add(new PieEntry(1));
			entries.add(new PieEntry(1));
			entries.add(new PieEntry(1));
			colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
			colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
			colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
			colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
		}
		else
		{
			if (mDataBrief.deepLen > 0)
			{
				entries.add(new PieEntry(mDataBrief.deepLen));
				colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
			}
			
			if (mDataBrief.shallowLen > 0)
			{
				entries.add(new PieEntry(mDataBrief.shallowLen));
				colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
			}
			
			if (mDataBrief.kuaiLen > 0)
			{
				entries.add(new PieEntry(mDataBrief.kuaiLen));
				colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_kuai));
			}
			
			if (mDataBrief.soberLen > 0)
			{
				entries.add(new PieEntry(mDataBrief.soberLen));
				colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));
			}
		}
		
		// The label never shows, since values are not drawn and the legend is turned off below.
		PieDataSet dataSet = new PieDataSet(entries, "Sleep brief");
		dataSet.setDrawIcons(false);
		dataSet.setSliceSpace(1f);
		dataSet.setSelectionShift(5f);
		dataSet.setColors(colors);
		
		PieData data = new PieData(dataSet);
		data.setDrawValues(false);
		
		mViewChart.setData(data);
		
		Legend l = mViewChart.getLegend();
		l.setEnabled(false);
		
		// invalidate is needed so the chart redraws with the new data set.
		mViewChart.invalidate();
	}
	
	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			// Without a day record only a tip is shown; otherwise the record goes to the owner,
			// which must be a FragmentSleepMain2 or the cast throws.
			if (mAllData == null)
			{
				Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sleep_no_data));
				return;
			}
			((FragmentSleepMain2)mOwner).clickItem(mAllData);
		}
	};
}
