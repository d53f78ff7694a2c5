/*
 * Draws one day's temperature curve in an IxtetecLineChart, with a date label, as an item on the
 * temperature screen. The constructor formats the day from AllData.date. generateLineData then
 * sets up the axes and gestures, and setLineCharData loads that day's brief and full
 * TemperatureData from LogicState, showing a no-data view when either is missing. Long presses and
 * value selections report the touched sample to an OnLineCharGestureListener as a date-time string
 * and a temperature. A LogicState listener redraws the chart as fetches complete, and the owner
 * must call destroy to unregister it.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiTemperatureMainItemBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Map;

public class UITemperatureMainItem extends IxtetecRelativeLayout
{
	private String dateStr;
	private AllData mAllData;
	private ArrayList<String> mXAxisBottomPointList = new ArrayList<>();
	/**
	 * This optional receiver of gesture results is checked for null at every call site, so it may
	 * be set at any time or never.
	 */
	private OnLineCharGestureListener onLineCharGestureListener = null;
	private IxtetecUiTemperatureMainItemBinding mBinding;

	public UITemperatureMainItem(FragmentActivity context, IxtetecFragment owner, AllData allData)
	{
		super(context, owner);
		mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_temperature_main_item, this, true);
		mAllData = allData;
		dateStr = DateUtils.TimeToDate(context.getResources().getString(R.string.ixtetec_date_form_md), mAllData.date);
		init();
	}

	public void setOnLineCharGestureListener(OnLineCharGestureListener onLineCharGestureListener)
	{
		this.onLineCharGestureListener = onLineCharGestureListener;
	}

	private void init()
	{
		mBinding.tvDate.setText(dateStr);
		generateLineData();
		// The listener is registered under this instance's toString(), so several items can listen
		// at once; destroy removes it.
		LogicMgr.Get(LogicState.class).AddListener(mStateListener, toString());
	}

	private void generateLineData()
	{
		IxtetecLineChart ixtetecLineChart = mBinding.temperatureChart;
		// The chart is reset before it is configured, so a rebuild starts from an empty chart.
		ixtetecLineChart.clear();
		ixtetecLineChart.setData(null);
		ixtetecLineChart.setExtraRightOffset(10);
		ixtetecLineChart.setExtraLeftOffset(0);
		ixtetecLineChart.setExtraTopOffset(10);
		ixtetecLineChart.setExtraBottomOffset(10);
		ixtetecLineChart.setDrawGridBackground(true);
		ixtetecLineChart.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
		ixtetecLineChart.setGridBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));

		Description description = ixtetecLineChart.getDescription();
		description.setEnabled(false);

		ixtetecLineChart.setTouchEnabled(true);
		ixtetecLineChart.setDragEnabled(true);
		ixtetecLineChart.setScaleEnabled(false);
		ixtetecLineChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); //设置文字位置
		ixtetecLineChart.getAxisLeft().setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
		ixtetecLineChart.getAxisLeft().setTextSize(8f);
		ixtetecLineChart.getAxisLeft().setDrawGridLines(true); //行网格线
		ixtetecLineChart.getAxisLeft().setDrawAxisLine(false); //坐标轴线
		// The Y range is fixed at 30 to 40 degrees, whatever the data contains.
		ixtetecLineChart.getAxisLeft().setAxisMaximum(40F);
		ixtetecLineChart.getAxisLeft().setAxisMinimum(30F);
		ixtetecLineChart.getAxisRight().setEnabled(false); //右侧是否显示
		ixtetecLineChart.setPinchZoom(false);
		ixtetecLineChart.setOnChartGestureListener(new OnChartGestureListener()
		{
			@Override
			public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
			{

			}

			@Override
			public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
			{
				// Highlighting is on only during a long press and is switched off when the gesture
				// ends, so an ordinary drag leaves no highlight line.
				ixtetecLineChart.getData().getDataSetByIndex(0).setHighlightEnabled(false);
				if(onLineCharGestureListener != null) onLineCharGestureListener.onChartGestureEnd();
			}

			@Override
			public void onChartLongPressed(MotionEvent me)
			{
				ixtetecLineChart.getData().getDataSetByIndex(0).setHighlightEnabled(true);
				Highlight h = ixtetecLineChart.getHighlightByTouchPoint(me.getX(), me.getY());
				if(h == null) return;
				Entry entry = ixtetecLineChart.getData().getEntryForHighlight(h);
				float xVal = entry.getX();
				float yVal = entry.getY();
				// Entry x is the sample's offset in seconds within the day. It is turned into
				// milliseconds for formatting and appended to the item's date; for example, x
				// 30600 becomes 30600000 ms.
				String dateStr2 = dateStr + " " + DateUtils.timeToHHmmFromCurrentDay(Float.valueOf(xVal * 1000).longValue());
				if(onLineCharGestureListener != null) onLineCharGestureListener.onChartLongPressed(dateStr2, yVal);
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
		ixtetecLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
		{
			@Override
			public void onValueSelected(Entry entry, Highlight h)
			{
				float xVal = entry.getX();
				float yVal = entry.getY();
				// A tap selection is reported through the same onChartLongPressed callback that a
				// long press uses.
				String dateStr2 = dateStr + " " + DateUtils.timeToHHmmFromCurrentDay(Float.valueOf(xVal * 1000).longValue());
				if(onLineCharGestureListener != null) onLineCharGestureListener.onChartLongPressed(dateStr2, yVal);
			}

			@Override
			public void onNothingSelected()
			{

			}
		});

		// These are the five tick labels for the 0..86400 second x range. Forcing the label count
		// to five puts a tick every 21600 seconds, which is six hours.
		mXAxisBottomPointList.clear();
		mXAxisBottomPointList.add("00:00");
		mXAxisBottomPointList.add("06:00");
		mXAxisBottomPointList.add("12:00");
		mXAxisBottomPointList.add("18:00");
		mXAxisBottomPointList.add("23:59");
		XAxis xAxis = ixtetecLineChart.getXAxis();
		xAxis.setLabelCount(mXAxisBottomPointList.size(), true);
		xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
		xAxis.setAxisMaximum(24 * 60 * 60);
		xAxis.setAxisMinimum(0);
		xAxis.setTextSize(8f);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);

		xAxis.setValueFormatter(new IAxisValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, AxisBase axis)
			{
				if(mXAxisBottomPointList.isEmpty())
				{
					return "";
				}
				else
				{
					int dateCount = 6;
					// This maps a tick position in seconds to its six-hour slot: 0 gives index 0
					// (00:00), 21600 gives 1 (06:00), and 86400 gives 4 (23:59). The modulo keeps
					// any larger index inside the list.
					int index = (int)Math.ceil(value / 60 / 60 / dateCount);
					return mXAxisBottomPointList.get(index % mXAxisBottomPointList.size());
				}
			}
		});

		setLineCharData();
	}

	private void setLineCharData()
	{
		IxtetecLineChart ixtetecLineChart = mBinding.temperatureChart;
		// The data is cleared first so that every early return below leaves the chart empty. The
		// posted runnable runs after this method returns, and it picks the chart or the no-data
		// view from whatever data is set by then.
		ixtetecLineChart.setData(null);
		ixtetecLineChart.post(() -> {
			mBinding.temperatureLoading.setVisibility(INVISIBLE);
			if(mBinding.temperatureChart.getData() == null) {
				mBinding.temperatureChart.setVisibility(INVISIBLE);
				mBinding.temperatureNodata.setVisibility(VISIBLE);
			} else {
				mBinding.temperatureChart.setVisibility(VISIBLE);
				mBinding.temperatureNodata.setVisibility(INVISIBLE);
			}
		});
		TemperatureData mTemperatureData = null;
		// A temperatureData of -1 marks a day with no temperature record. A missing brief or full
		// record also ends here, and the no-data view is shown.
		if(mAllData != null && mAllData.temperatureData != -1)
		{
			TemperatureDataBrief brief = LogicMgr.Get(LogicState.class).getTemperatureDataBrief(mAllData.temperatureData);
			if(brief == null) return;
			mTemperatureData = LogicMgr.Get(LogicState.class).getTemperatureData(brief.dataId);
		}
		if(mTemperatureData == null) return;

		ArrayList<Entry> values = new ArrayList<>();

		for(TemperatureData.Data data : mTemperatureData.datas)
		{
			// Values above 100 are read as tenths of a degree, so 365 plots as 36.5; values up to
			// 100 plot as stored. Each entry carries its Data object.
			Entry entry = new Entry(data.time, data.temperature > 100 ? (data.temperature / 10f) : data.temperature, data);
			values.add(entry);
		}

		LineDataSet set;

		set = new LineDataSet(values, "Temperature");
		set.setValues(values);

		set.setDrawIcons(false);
		set.setDrawValues(false);
		// Horizontal Bezier mode smooths the line between samples. Highlighting starts off and is
		// switched by the gesture listener.
		set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		set.setCubicIntensity(1.0f);
		set.setColor(mContext.getResources().getColor(R.color.ixtetec_state_temperature));
		set.setLineWidth(1.5f);
		set.setDrawCircles(false);

		set.setDrawFilled(true);
		set.setHighlightEnabled(false);
		set.setHighLightColor(ContextCompat.getColor(mContext, R.color.ixtetec_state_temperature));
		set.setHighlightLineWidth(1f);
		Legend legend = ixtetecLineChart.getLegend();
		legend.setEnabled(false);
		ArrayList<ILineDataSet> dataSets = new ArrayList<>();
		dataSets.add(set);
		LineData data = new LineData(dataSets);
		data.setDrawValues(false);

		ixtetecLineChart.setData(data);
		// Both the data and the chart are notified, so the chart recomputes its ranges and redraws
		// with the new set.
		ixtetecLineChart.getData().notifyDataChanged();
		ixtetecLineChart.notifyDataSetChanged();
	}

	private LogicState.Listener mStateListener = new LogicState.Listener()
	{
		// Update results cause no redraw in this item.
		@Override
		public void UpdateTemperatureRet(int ret, String err, long sn)
		{
			if(ret != 0) return;
		}

		@Override
		public void GetTemperatureRet(int ret, String err, long sn)
		{
			if(ret != 0) return;

			// This redraws whenever this day's brief exists and the record for the reported sn is
			// cached. The sn itself is not compared with this day's record id.
			TemperatureDataBrief temperatureDataBrief = LogicMgr.Get(LogicState.class).getTemperatureDataBrief(mAllData.temperatureData);
			if(temperatureDataBrief == null) return;

			TemperatureData dataCache = LogicMgr.Get(LogicState.class).getTemperatureDataCache(sn);
			if(dataCache == null) return;

			setLineCharData();
		}

		@Override
		public void GetTemperatureBriefRet(int ret, String err, Map<Long, Boolean> sns)
		{
			if(ret != 0) return;
			// A brief batch redraws this item only if it contains this day's temperature record
			// id, and it stops at the first match.
			for(Long sn : sns.keySet())
			{
				if(sn == mAllData.temperatureData)
				{
					setLineCharData();
					return;
				}
			}
		}
	};

	/**
	 * The owner must call this before dropping the item, since nothing else here removes the
	 * LogicState listener.
	 */
	public void destroy()
	{
		LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
	}


	// 外部手势监听器
	public interface OnLineCharGestureListener
	{
		void onChartGestureEnd();

		void onChartLongPressed(String date, float temperature);
	}
}
