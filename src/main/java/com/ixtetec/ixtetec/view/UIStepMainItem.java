/*
 * Draws step counts as a bar chart, either as 96 quarter-hour bars for a single day or as one bar
 * per day for a range, and switches between a loading label, a no-data label and the chart.
 * UpdateAllData drives single-day mode and UpdateAllDatas drives range mode; both fill mChartData
 * and mXAxis, which setData turns into bar entries and which the x-axis formatter reads for
 * labels. When LogicState has not cached the needed brief or detail records, the owning
 * FragmentStepMain is told to begin loading, and the listener registered in init re-runs the
 * matching update when results arrive. Destory must be called to drop that listener.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UIStepMainItem extends IxtetecRelativeLayout 
{
	private IxtetecBarChart	mViewChart;
	private TextView		mViewLoading;
	private TextView		mViewNoData;
	/**
	 * Display mode: 0 is a single day with fixed hour labels, 1 is exactly seven days with weekday
	 * labels, and 2 is any other day count with date labels; setData and the x-axis formatter
	 * branch on it.
	 */
	private int				mType;

	/**
	 * Day shown in single-day mode; null in range mode or after a reset, which also makes the next
	 * UpdateAllData redraw instead of returning early.
	 */
	private AllData			mAllData = null;
	private StepDataBrief mStepDataBrief = null;
	/**
	 * Days of the current range, kept so the listener can rebuild the range when one of their
	 * records changes.
	 */
	private ArrayList<AllData>	mAllDataArr = new ArrayList<>();
	private ArrayList<String>	mXAxis = new ArrayList<>();
	/**
	 * Payload attached to each BarEntry: range bars set mStepDataBrief, whose appStepNum is the
	 * bar height, while quarter-hour bars set data, whose stepNum is the height; setData checks
	 * the brief first.
	 */
	private class ChartData
	{
		StepDataBrief mStepDataBrief = null;
		StepData.Data data = null;
		AllData		allData = null;
	};
	/**
	 * One element per bar in x order; when empty, setData draws a zero bar for each axis label
	 * instead.
	 */
	private ArrayList<ChartData>	mChartData = new ArrayList<>();
	
	//Constructor
	public UIStepMainItem(FragmentActivity context, IxtetecFragment owner) 
	{
		super(context, owner);
		
		// Inflated without a parent and then added, so this layout is the view's only container.
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_step_main_item, null);
		this.addView(mView);
		findView();
		init();
	}
	private void findView()
	{
		mViewChart = (IxtetecBarChart)mView.findViewById(R.id.step_statistic_chart);
		mViewLoading = (TextView)mView.findViewById(R.id.step_statistic_loading);
		mViewNoData = (TextView)mView.findViewById(R.id.step_statistic_nodata);
	}
	private void init()
	{
		mViewLoading.setVisibility(View.VISIBLE);
		mViewChart.setVisibility(View.INVISIBLE);
		mViewNoData.setVisibility(View.INVISIBLE);
		// Runs while mType still has its default 0, so the chart's one-time setup uses single-day
		// settings; later updates only pass through setData.
		GenerateLineData();
		
		// Keyed by this.toString(); Destory removes the same listener object.
		LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());
	}
	
	/**
	 * Returns to the loading state without redrawing; mXAxis and mType keep their previous values.
	 */
	public void InitView()
	{
		mAllData = null;
		mAllDataArr.clear();
		mChartData.clear();
		mViewLoading.setVisibility(View.VISIBLE);
		mViewChart.setVisibility(View.INVISIBLE);
		mViewNoData.setVisibility(View.INVISIBLE);
	}
	public void UpdateAllData(AllData allData)
	{
		mType = 0;
		mXAxis.clear();
		mXAxis.add("00:00");
		mXAxis.add("06:00");
		mXAxis.add("12:00");
		mXAxis.add("18:00");
		mXAxis.add("23:59");
		
		// A stepData of -1 marks a day with no record; the no-data label sits over an empty chart,
		// and since mChartData is cleared setData draws one zero bar per hour label with a Y range
		// of 0 to 70.
		if ( allData == null || allData.stepData == -1 )
		{
			mAllData = null;
			mAllDataArr.clear();
			mChartData.clear();
			mViewNoData.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.VISIBLE);
			mViewLoading.setVisibility(View.INVISIBLE);
			setData();
			return;
		}
		
		// same day already shown
		if ( mAllData != null && mAllData.stepData == allData.stepData )
			return;
		
		mAllData = allData;
		mAllDataArr.clear();
		mChartData.clear();
		
		mStepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(allData.stepData);
		// The brief is not cached yet but the id is positive, so loading is shown; GetStepBriefRet
		// later calls back into this method once it arrives.
		if ( mStepDataBrief == null && mAllData.stepData > 0 )
		{
			mViewLoading.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.INVISIBLE);
			mViewNoData.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.BeginLoadData();
			return;
		}
		// Reached when the brief is missing for an id of 0 or less, or when the brief has no
		// detail record (dataId -1).
		if ( mStepDataBrief == null || mStepDataBrief.dataId == -1 )
		{
			mViewNoData.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.VISIBLE);
			mViewLoading.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.EndLoadData();
			setData();
			return;
		}
		
		// Detail records are looked up by the brief's dataId; if they are missing, GetStepRet
		// feeds them to UpdateStepData when that same id loads.
		StepData stepData = LogicMgr.Get(LogicState.class).GetStepData(mStepDataBrief.dataId);
		if ( stepData == null )
		{
			mViewLoading.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.INVISIBLE);
			mViewNoData.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.BeginLoadData();
		}
		else
		{
			UpdateStepData(stepData);
		}
	}
	public void UpdateAllDatas(ArrayList<AllData> allDatas)
	{
		// An empty or null list is treated as still loading rather than as no data.
		if ( allDatas == null || allDatas.isEmpty() )
		{
			mAllData = null;
			mXAxis.clear();
			mChartData.clear();
			mAllDataArr.clear();
			mViewLoading.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.INVISIBLE);
			mViewNoData.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.BeginLoadData();
			return;
		}

		mXAxis.clear();
		// Exactly seven days get weekday labels in a fixed Monday-to-Sunday order, whatever dates
		// the entries carry.
		if ( allDatas.size() == 7 )
		{
			mType = 1;
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_monday));
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_tuesday));
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_wednesday));
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_thursday));
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_friday));
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_saturday));
			mXAxis.add(mContext.getResources().getString(R.string.ixtetec_sunday));
		}
		else
		{
			// Any other count gets four date labels taken from indexes 0, 9, 19 and the last
			// entry, so the list needs at least 20 entries; for 30 days that is the 1st, 10th,
			// 20th and 30th.
			mType = 2;
			String aDateForm = mContext.getResources().getString(R.string.ixtetec_date_form_md);
			mXAxis.add(DateUtils.TimeToDate(aDateForm, allDatas.get(0).date));
			mXAxis.add(DateUtils.TimeToDate(aDateForm, allDatas.get(9).date));
			mXAxis.add(DateUtils.TimeToDate(aDateForm, allDatas.get(19).date));
			mXAxis.add(DateUtils.TimeToDate(aDateForm, allDatas.get(allDatas.size()-1).date));
		}
		
		// Clearing mAllData disables the single-day checks in the listener while a range is shown.
		mAllData = null;
		mChartData.clear();
		mAllDataArr.clear();
		boolean bHasData = false;
		boolean bHasLoading = false;
		for ( AllData v : allDatas )
		{
			mAllDataArr.add(v);
			
			// A day without a record still takes a bar slot, with an empty brief, so that bar
			// indexes stay aligned with mXAxis positions.
			if ( v.stepData == -1 )
			{
				ChartData chartData = new ChartData();
				chartData.allData = v;
				chartData.mStepDataBrief = new StepDataBrief();
				mChartData.add(chartData);
				continue;
			}
			
			// A brief that is not cached gets a placeholder bar and marks the range as still
			// loading.
			StepDataBrief stepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(v.stepData);
			if ( stepDataBrief == null )
			{
				ChartData chartData = new ChartData();
				chartData.allData = v;
				chartData.mStepDataBrief = new StepDataBrief();
				mChartData.add(chartData);
				
				bHasLoading = true;
				continue;
			}
			
			// Stays true once any day has a positive appStepNum.
			bHasData = bHasData ? bHasData : stepDataBrief.appStepNum > 0;
			ChartData chartData = new ChartData();
			chartData.allData = v;
			chartData.mStepDataBrief = stepDataBrief;
			mChartData.add(chartData);
		}
			
		// Any day with steps shows the chart even if other days are still loading; loading is
		// shown only when no day has steps yet; otherwise mChartData is cleared so setData draws
		// zero bars under the no-data label.
		if ( bHasData )
		{
			mViewChart.setVisibility(View.VISIBLE);
			mViewLoading.setVisibility(View.INVISIBLE);
			mViewNoData.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.EndLoadData();
			setData();
		}
		else if ( bHasLoading )
		{
			mViewLoading.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.INVISIBLE);
			mViewNoData.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.BeginLoadData();
		}
		else
		{
			mChartData.clear(); 
			mViewNoData.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.VISIBLE);
			mViewLoading.setVisibility(View.INVISIBLE);
			FragmentStepMain aStepView = (FragmentStepMain)mOwner;
			aStepView.EndLoadData();
			setData();
		}
	}
	
	/**
	 * Spreads the detail records across 96 fixed bins. Each record's counts are split in
	 * proportion to its overlap with a bin, and one index nIdx runs across all bins, so records
	 * must come in time order with begin and end given as seconds from the start of the day.
	 */
	private void UpdateStepData(StepData stepData)
	{
		mViewChart.setVisibility(View.VISIBLE);
		mViewLoading.setVisibility(View.INVISIBLE);
		mViewNoData.setVisibility(View.INVISIBLE);
		FragmentStepMain aStepView = (FragmentStepMain)mOwner;
		aStepView.EndLoadData();

		mChartData.clear();
		int nIdx = 0;
		// 86400 / 96 = 900 seconds, a 15-minute bin.
		int TIME_INTERAL = 24 * 60 * 60 / 96;
		int aTotalSteps = 0;
		for ( int i=0; i<24 * 60 * 60 / TIME_INTERAL; i++ )
		{
			StepData.Data data = new StepData.Data();
			// Each pass adds a record, or a share of it, to bin i. It advances nIdx only once a
			// record's tail has been counted and breaks when the record continues past the bin.
			while ( stepData.getDatasSize() > nIdx )
			{
				StepData.Data v = stepData.getData(nIdx);
				
				// 完全包含
				if ( v.begin >= i * TIME_INTERAL && v.begin < (i+1) * TIME_INTERAL )
				{
					// 一个包含一个
					if ( v.end < (i+1) * TIME_INTERAL  )
					{
						// The record lies wholly inside the bin, so all of it is added. stepNum is
						// an integer, which means the fractional shares added below are truncated
						// by +=.
						data.stepNum += v.stepNum;
						data.walkLen += v.walkLen;
						data.floor += v.floor;
						data.burning += v.burning;
						// A begin of 0 serves as the unset marker for the bin's first contributing
						// record.
						data.begin = (data.begin == 0) ? v.begin : data.begin;
						data.end = v.end;
						
						++nIdx;
						continue;
					}
					
					// 一个包含多个，变成最后一个
					float p = (float)((i+1) * TIME_INTERAL - v.begin) / (float)(v.end - v.begin);
					data.stepNum += p * v.stepNum;
					data.walkLen += p * v.walkLen;
					data.floor += p * v.floor;
					data.burning += p * v.burning;
					data.begin = (data.begin == 0) ? v.begin : data.begin;
					data.end = (i+1) * TIME_INTERAL;
					break;
				}
				
				// 末尾包含
				if ( v.end >= i * TIME_INTERAL && v.end < (i+1) * TIME_INTERAL )
				{
					// 和前面的一个包含(前面肯定完全不包含)
					if ( v.begin > i * TIME_INTERAL )
					{
						data.stepNum += v.stepNum;
						data.walkLen += v.walkLen;
						data.floor += v.floor;
						data.burning += v.burning;
						data.begin = (data.begin == 0) ? v.begin : data.begin;
						data.end = v.end;
						
						++nIdx;
						continue;
					}
					
					// 和前面的多个包含，变成第一个
					float p = (float)(v.end - i * TIME_INTERAL) / (float)(v.end - v.begin);
					data.stepNum += p * v.stepNum;
					data.walkLen += p * v.walkLen;
					data.floor += p * v.floor;
					data.burning += p * v.burning;
					data.begin = (data.begin == 0) ? i * TIME_INTERAL: data.begin;
					data.end = v.end;
					
					++nIdx;
					continue;
				}
				
				// 前后都不包含
				if ( v.begin <= i * TIME_INTERAL && v.end >= (i+1) * TIME_INTERAL )
				{
					// The record covers the whole bin, so the bin gets 900/(end-begin) of it.
					// Example: begin 900, end 2700 gives 0.5 to bin 1, then 0.5 here for bin 2,
					// and bin 3 takes a zero tail share and advances.
					float p = (float)TIME_INTERAL / (float)(v.end - v.begin);
					data.stepNum += p * v.stepNum;
					data.walkLen += p * v.walkLen;
					data.floor += p * v.floor;
					data.burning += p * v.burning;
					data.begin = (data.begin == 0) ? i * TIME_INTERAL: data.begin;
					data.end = (i+1) * TIME_INTERAL;
					break;
				}
				// A record that overlaps the bin in none of these ways ends this bin's scan and is
				// left for later bins.
				break;
			}
			
			ChartData chartData = new ChartData();
			// Every quarter-hour bar carries the day's AllData, so a selection can pass its date
			// on.
			chartData.allData = mAllData;
			chartData.data = data;
			aTotalSteps += data.stepNum;
			mChartData.add(chartData);
		}
		// Drawn before the total is checked so that a day with zero steps still shows its empty
		// bars under the no-data label.
		setData(); 
		
		if ( aTotalSteps < 1 ) 
		{
			mViewNoData.setVisibility(View.VISIBLE);
			mViewChart.setVisibility(View.VISIBLE);
			mViewLoading.setVisibility(View.INVISIBLE);
		}
	}
	
	private void GenerateLineData()
	{
		mViewChart.clear();
		mViewChart.setData(null);
		
	    mViewChart.setDrawGridBackground(true);
		mViewChart.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));		
	    mViewChart.setGridBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));		
	    
	    // 附加空间
	    if ( mType == 1 )
	    	mViewChart.setExtraRightOffset(0);
	    else
	    	mViewChart.setExtraRightOffset(0);
	    mViewChart.setExtraLeftOffset(0);
	    mViewChart.setExtraTopOffset(10);
	    mViewChart.setExtraBottomOffset(10);
	    mViewChart.setMinOffset(0);
        
	    // no description text
	    mViewChart.getDescription().setEnabled(false);

        // enable touch gestures
	    mViewChart.setTouchEnabled(true);
        
        // enable dragging
	    mViewChart.setDragEnabled(true);
        
	    mViewChart.setScaleEnabled(false);
	    
	    // 左
	    mViewChart.getAxisLeft().setLabelCount(6, true);
	    mViewChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
	    mViewChart.getAxisLeft().setSpaceTop(10);
	    mViewChart.getAxisLeft().setSpaceBottom(0);
	    mViewChart.getAxisLeft().setAxisMinimum(0);
	    mViewChart.getAxisLeft().setDrawGridLines(true);
	    mViewChart.getAxisLeft().setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
	    mViewChart.getAxisLeft().setTextSize(8);
	    mViewChart.getAxisLeft().setDrawAxisLine(false);
	    mViewChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() 
	    {
			@Override
			public String getFormattedValue(float value, AxisBase axis)
			{
				// Values above 1000 are shown in thousands with one decimal, so 2500 becomes
				// "2.5k"; exactly 1000 stays "1000".
				if ( value > 1000 )
					return String.format(Locale.getDefault(), "%.1f", value/1000) + "k";
				
				return String.valueOf((int)(value));
			}
	    });
	    
	    // 右
	    mViewChart.getAxisRight().setEnabled(false);
	    mViewChart.getAxisRight().setSpaceTop(10);
	    mViewChart.getAxisRight().setSpaceBottom(0);

        // if disabled, scaling can be done on x- and y-axis separately
        mViewChart.setPinchZoom(false);

	    XAxis xAxis = mViewChart.getXAxis();
	    // The forced count spreads hour or date labels evenly over the axis; weekly mode lets the
	    // library place labels, and the formatter maps them to bar indexes.
	    if ( mType == 0 || mType == 2 )
		    xAxis.setLabelCount(mXAxis.size(), true);
	    else if ( mType == 1 )
		    xAxis.setLabelCount(mXAxis.size());
	    xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
	    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	    xAxis.setAvoidFirstLastClipping((mType == 0 || mType == 2)); 
	    xAxis.setTextSize(8);
	    xAxis.setDrawGridLines(false);
	    xAxis.setDrawAxisLine(false);
	    xAxis.setValueFormatter(new IAxisValueFormatter() 
	    {
			@Override
			public String getFormattedValue(float value, AxisBase axis)
			{
				String szValue = "";
				if ( mType == 0 || mType == 2 )
				{
					// With zero bars at x = 0..n-1 the value is rescaled onto the labels; for five
					// labels, x 0 gives 0.9*4/5 = 0.72, which is label 0, "00:00".
					if (mChartData.isEmpty())
						szValue = mXAxis.get(((int)((value+0.9f) * (mXAxis.size()-1) / mXAxis.size() )) % mXAxis.size());
					else
					{
						// Bars per label gap is size/(labels-1); in day mode that is 96/4 = 24, so
						// x 48 gives 48.9/24 = 2.03, which is index 2, "12:00". Out-of-range
						// indexes give an empty label.
						int idx = (int) ((value+0.9) / ((float)mChartData.size() / (mXAxis.size()-1)));
						if (idx >= 0 && idx < mXAxis.size())
							szValue = mXAxis.get(idx);
					}
				}
				else if (mType == 1)
				{
					// In weekly mode the x value is the bar index, so it selects its weekday
					// directly.
					if ( (int)(value) < mXAxis.size() && (int)(value) >= 0 )
						szValue = mXAxis.get((int)(value));
				}
				return String.valueOf(szValue);
			}
	    });
	    
	    // The first call builds the BarDataSet; every later setData reuses it.
	    setData();
	    
	    mViewChart.setOnChartGestureListener(new OnChartGestureListener()
		{	
			@Override
			public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
			{
				
			}
			
			@Override
			public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
			{
				// When a gesture ends, highlighting is switched off again and the owner is told to
				// return to the day view.
				if ( mChartData.isEmpty() == true )
					return;
				
		        BarDataSet set1 = (BarDataSet)(mViewChart.getData().getDataSetByIndex(0));
		        set1.setHighlightEnabled(false);
				
				FragmentStepMain stepView = (FragmentStepMain)mOwner;
				stepView.ShowDayData();
			}

			@Override
			public void onChartLongPressed(MotionEvent me)
			{
				if ( mChartData.isEmpty() == true )
					return;
				
		        // A long press enables highlighting only for that moment and highlights the bar
		        // under the finger, which fires onValueSelected before the owner is notified.
		        BarDataSet set1 = (BarDataSet)(mViewChart.getData().getDataSetByIndex(0));
		        set1.setHighlightEnabled(true);
				
				Highlight h = mViewChart.getHighlighter().getHighlight(me.getX(), me.getY());
				mViewChart.highlightValue(h.getX(), 0);
				
				FragmentStepMain stepView = (FragmentStepMain)mOwner;
				stepView.ItemLongClick();
			}

			@Override
			public void onChartDoubleTapped(MotionEvent me)
			{

			}

			@Override
			public void onChartSingleTapped(MotionEvent me)
			{

			}

			@Override
			public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY)
			{
			}

			@Override
			public void onChartScale(MotionEvent me, float scaleX, float scaleY)
			{
			}

			@Override
			public void onChartTranslate(MotionEvent me, float dX, float dY)
			{
			}
		});
	    
	    mViewChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
		{
			@Override
			public void onValueSelected(Entry e, Highlight h)
			{
				FragmentStepMain stepView = (FragmentStepMain)mOwner;
				// The entry carries the ChartData attached in setData. Only bars with steps are
				// forwarded; range bars pass a null data and day bars pass a null brief.
				ChartData chartData = (ChartData)e.getData();
				if ( (chartData.mStepDataBrief != null && chartData.mStepDataBrief.appStepNum > 0)
						|| (chartData.data != null && chartData.data.stepNum > 0) )
				{
					stepView.ShowTimeData(chartData.mStepDataBrief, chartData.data, chartData.allData.date);
				}
			}
			
			@Override
			public void onNothingSelected()
			{				
			}
		});
	}
	/**
	 * The x-axis label settings are applied again here because mType may have changed since
	 * GenerateLineData ran.
	 */
	private void setData()
	{
	    // 附加空间
	    if ( mType == 1 )
	    	mViewChart.setExtraRightOffset(0);
	    else
	    	mViewChart.setExtraRightOffset(0);
	    
	    // 底部
	    XAxis xAxis = mViewChart.getXAxis();
	    if ( mType == 0 || mType == 2 )
		    xAxis.setLabelCount(mXAxis.size(), true);
	    else
	    if ( mType == 1 )
		    xAxis.setLabelCount(mXAxis.size());
	    xAxis.setAvoidFirstLastClipping((mType == 0 || mType == 2)); 
	    
		ArrayList<BarEntry> aMaxValues = new ArrayList<>();
		
		// 无数据，空图统一Y轴最大值为70
		int aMaxYAxis = 0;
		// With no bars the chart shows one zero bar per label and a fixed Y range of 0 to 70.
		if ( mChartData.isEmpty() )
		{
			int aDateCount = mXAxis.size();
			for (int nPos = 0; nPos < aDateCount; ++nPos)
			{
				BarEntry v = new BarEntry(nPos, 0);
				aMaxValues.add(v);
			}
			mViewChart.getAxisLeft().setAxisMinimum(0);
			mViewChart.getAxisLeft().setAxisMaximum(70);
		}
		else
		{
			int nIdx = 0;
			for ( ChartData v : mChartData )
			{
				// An element with neither brief nor data adds no entry but still uses up its x
				// index.
				if ( v.mStepDataBrief != null )
				{
					BarEntry value = new BarEntry(nIdx, v.mStepDataBrief.appStepNum, v);
					aMaxValues.add(value);
					aMaxYAxis = Math.max(aMaxYAxis, (v.mStepDataBrief.appStepNum));
				}
				else if ( v.data != null )
				{
					BarEntry value = new BarEntry(nIdx, v.data.stepNum, v);
					aMaxValues.add(value);
					aMaxYAxis = Math.max(aMaxYAxis, v.data.stepNum);
				}
				++nIdx;
			}
			
			// The Y maximum is never below 70: a peak of 40 gives 70, while 5300 stays 5300.
			aMaxYAxis = Math.max(aMaxYAxis, 70);
			
			mViewChart.getAxisLeft().setAxisMinimum(0);
			mViewChart.getAxisLeft().setAxisMaximum(aMaxYAxis);
		}
		
		// The existing set is reused so its styling is kept; both the data and the chart are
		// notified so that ranges are recalculated.
		if ( mViewChart.getData() != null && mViewChart.getData().getDataSetCount() > 0) 
		{
		    BarDataSet set1 = (BarDataSet)(mViewChart.getData().getDataSetByIndex(0));
		    set1.setValues(aMaxValues);
		    mViewChart.getData().notifyDataChanged();
	    	mViewChart.notifyDataSetChanged();
		} 
		else 
		{
			// Values are hidden, and highlighting stays off until a long press enables it; bars
			// take 0.8 of each slot's width.
			BarDataSet set1;
			set1 = new BarDataSet(aMaxValues, "StepData");
			set1.setDrawIcons(false);
			set1.setDrawValues(false);
			set1.setHighlightEnabled(false);
			set1.setGradientColor(ContextCompat.getColor(mContext, R.color.ixtetec_step_chart2), ContextCompat.getColor(mContext, R.color.ixtetec_step_chart1));

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);
			BarData data = new BarData(dataSets);
			data.setValueTextSize(10f);
			data.setBarWidth(0.8f);
			mViewChart.setData(data);
			mViewChart.setFitBars(true);
		}
		mViewChart.getLegend().setEnabled(false);
		mViewChart.invalidate();
	}
	
	/**
	 * The owner must call this, because the LogicState listener added in init is only removed
	 * here.
	 */
	public void Destory()
	{
		LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
	}
	
	private LogicState.Listener mStateListener = new LogicState.Listener() 
	{
		
		// The id is compared with AllData.stepData, the brief id. mAllData is cleared before the
		// call so that the same-day check does not skip the redraw.
		@Override
		public void UpdateStepRet(int errType, String errMsg, long id)
		{
			if ( errType != 0 )
				return;
			
			if ( mAllData != null && id == mAllData.stepData )
			{
				AllData allData = mAllData;
				mAllData = null;
				UpdateAllData(allData);
				return;
			}
			
			for ( AllData v : mAllDataArr )
			{
				if ( v.stepData != id )
					continue;
				
				// UpdateAllDatas clears and refills mAllDataArr, so it gets a copy; the break
				// stops iterating a list that has just been rebuilt.
				ArrayList<AllData> allDatas = new ArrayList<>(mAllDataArr);
				UpdateAllDatas(allDatas);
				break;
			}
		}
		
		@Override
		public void GetStepRet(int errType, String errMsg, long id)
		{
			if ( errType != 0 )
				return;
			
			// Applies only in single-day mode and only when the loaded detail id matches the shown
			// brief's dataId.
			if ( mAllData != null && mStepDataBrief != null && id == mStepDataBrief.dataId )
			{
				StepData stepData = LogicMgr.Get(LogicState.class).GetStepData(id);
				UpdateStepData(stepData);
			}
		}
		
		@Override
		public void GetStepBriefRet(int errType, String errMsg, Map<Long, Boolean> isChanged)
		{
			if ( errType != 0 )
				return;
			
			// isChanged is keyed by brief ids and is handled like UpdateStepRet: the single day
			// first, then any matching day of the range.
			if ( mAllData != null && isChanged.containsKey(mAllData.stepData) )
			{
				AllData allData = mAllData;
				mAllData = null;
				UpdateAllData(allData);
				return;
			}
			
			for ( AllData v : mAllDataArr )
			{
				if ( isChanged.containsKey(v.stepData) == false )
					continue;
				
				ArrayList<AllData> allDatas = new ArrayList<>(mAllDataArr);
				UpdateAllDatas(allDatas);
				break;
			}
		}
	};
	
	/**
	 * Only delegates to the superclass; unregistering stays with Destory.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
	    super.onDetachedFromWindow();
	    
	}
}
