/*
 * Shows heart rate as a line chart in three modes: one day of samples, a seven-day week, or a
 * longer run of days labelled by date. UpdateAllData or UpdateAllDatas fills mXAxis and mChartData
 * and picks the loading, no-data or chart view. setData then turns mChartData into two line data
 * sets. When LogicState has not yet loaded a brief or a detail record, the item shows loading and
 * waits. mStateListener re-runs the matching update once LogicState reports that the data has
 * arrived. The listener is registered in init and has to be removed through Destory.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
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
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UIHeartRateMainItem extends IxtetecRelativeLayout {

    /**
     * One plotted point. In day mode data holds the sample; in week and multi-day mode
     * heartRateBrief holds that day's summary. allData supplies the date passed to the owner on
     * selection.
     */
    private class ChartData {
        public AllData allData;
        public HeartRateDataBrief heartRateBrief;
        public HeartRateData.Data data;
    }

    private IxtetecLineChart mViewChart;

    private TextView mViewLoading;

    private TextView mViewNoData;

    /**
     * Day currently shown in day mode; null in week and multi-day mode, and when a day has no
     * data.
     */
    private AllData mAllData = null;

    /**
     * Brief for the single day; GetHeartRateRet only acts on detail whose id matches its dataId,
     * and UpdateHeartRateData reads its maxRate.
     */
    private HeartRateDataBrief mHeartRateBrief = null;

    /**
     * Days shown in week or multi-day mode, kept so listener callbacks can rebuild the chart when
     * one of their ids loads.
     */
    private ArrayList<AllData> mAllDataArr = new ArrayList<>();

    /**
     * Axis label texts; the x formatter maps a chart x value to an index into this list.
     */
    private ArrayList<String> mXAxis = new ArrayList<>();

    /**
     * Points setData plots; an empty list makes setData draw a placeholder series instead.
     */
    private ArrayList<ChartData> mChartData = new ArrayList<>();

    /**
     * 0 is day mode (hour labels), 1 is week mode (seven weekday labels), 2 is multi-day mode
     * (four date labels); the x formatter chooses its mapping from this.
     */
    private int mType = 0;

    public UIHeartRateMainItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // Inflated without a parent and then added to this layout, so the item layout becomes this
        // view's child.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_heart_rate_main_item, null);
        addView(mView);

        // Views must be found before init, because init sets their visibility and configures the
        // chart.
        findView();
        init();
    }

    private void findView() {
        mViewChart = mView.findViewById(R.id.heart_item_chart);
        mViewLoading = mView.findViewById(R.id.heart_item_loading);
        mViewNoData = mView.findViewById(R.id.heart_item_nodata);
    }

    private void init() {
        mViewLoading.setVisibility(VISIBLE);
        mViewChart.setVisibility(INVISIBLE);
        mViewNoData.setVisibility(INVISIBLE);

        //生成图表数据
        GenerateLineData();

        // Keyed by this item's toString, so each item instance registers separately.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Resets the item to its loading state without touching chart data.
     */
    public void initView() {
        mViewLoading.setVisibility(VISIBLE);
        mViewChart.setVisibility(INVISIBLE);
        mViewNoData.setVisibility(INVISIBLE);
    }

    /**
     * Switches to day mode and fills the five hour labels. A missing record or heartData of -1
     * means no data for the day. Otherwise the brief is looked up. If it is not cached yet and
     * heartData is positive, loading shows until GetHeartRateBriefRet reruns this. If it is
     * missing for any other reason, or its dataId is -1, the no-data view shows. Otherwise the
     * detail record is fetched, and while it is absent loading shows until GetHeartRateRet
     * arrives.
     */
    public void UpdateAllData(AllData allData) {
        mType = 0;
        mXAxis.clear();
        mXAxis.add("00:00");
        mXAxis.add("06:00");
        mXAxis.add("12:00");
        mXAxis.add("18:00");
        mXAxis.add("23:59");
        if (allData == null || allData.heartData == -1) {
            mAllData = null;
            mHeartRateBrief = null;
            mAllDataArr.clear();
            mChartData.clear();
            // Posted to the chart's queue so the visibility change and redraw run later on the UI
            // thread; setData with an empty mChartData draws the placeholder series.
            mViewChart.post(new Runnable() {
                @Override
                public void run() {
                    mViewNoData.setVisibility(VISIBLE);
                    mViewChart.setVisibility(VISIBLE);
                    mViewLoading.setVisibility(INVISIBLE);

                    setData();
                }
            });
        } else {
            mAllData = allData;

            mAllDataArr.clear();

            mChartData.clear();
            // Returns null while the brief is not cached yet; the listener callbacks rerun this
            // method once it loads.
            mHeartRateBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(allData.heartData);
            if (mHeartRateBrief == null && mAllData.heartData > 0) {
                mViewLoading.setVisibility(VISIBLE);
                mViewChart.setVisibility(INVISIBLE);
                mViewNoData.setVisibility(INVISIBLE);
            } else if (mHeartRateBrief == null || mHeartRateBrief.dataId == -1) {
                mViewChart.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewNoData.setVisibility(VISIBLE);
                        mViewChart.setVisibility(VISIBLE);
                        mViewLoading.setVisibility(INVISIBLE);

                        setData();
                    }
                });
            } else {
                HeartRateData data = LogicMgr.Get(LogicState.class).GetHeartRate(mHeartRateBrief.dataId);
                if (data == null) {
                    mViewLoading.setVisibility(VISIBLE);
                    mViewChart.setVisibility(INVISIBLE);
                    mViewNoData.setVisibility(INVISIBLE);
                } else {
                    UpdateHeartRateData(data);
                }
            }
        }
    }

    /**
     * Clearing mHeartRateBrief first makes GetHeartRateRet ignore detail records while the week or
     * multi-day view is shown. A null or empty list leaves the item in its loading state with no
     * labels.
     */
    public void UpdateAllDatas(ArrayList<AllData> allDataArr) {
        mHeartRateBrief = null;
        if (allDataArr == null || allDataArr.isEmpty()) {
            mAllData = null;
            mXAxis.clear();
            mChartData.clear();
            mAllDataArr.clear();

            mViewLoading.setVisibility(VISIBLE);
            mViewChart.setVisibility(INVISIBLE);
            mViewNoData.setVisibility(INVISIBLE);
            return;
        }

        mXAxis.clear();
        // Exactly seven days means week mode with Monday to Sunday labels; any other size is
        // multi-day mode.
        if (allDataArr.size() == 7) {
            mType = 1;
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_monday));
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_tuesday));
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_wednesday));
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_thursday));
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_friday));
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_saturday));
            mXAxis.add(mContext.getResources().getString(R.string.ixtetec_sunday));
        } else {
            mType = 2;
            String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
            // Labels come from the first, tenth, twentieth and last days, so a multi-day list must
            // hold at least twenty entries. With 30 days the labels fall on indices 0, 9, 19 and
            // 29.
            mXAxis.add(DateUtils.TimeToDate(dateFormat, allDataArr.get(0).date));
            mXAxis.add(DateUtils.TimeToDate(dateFormat, allDataArr.get(9).date));
            mXAxis.add(DateUtils.TimeToDate(dateFormat, allDataArr.get(19).date));
            mXAxis.add(DateUtils.TimeToDate(dateFormat, allDataArr.get(allDataArr.size() - 1).date));
        }

        mAllData = null;
        mChartData.clear();
        mAllDataArr.clear();

        boolean hasData = false;
        boolean hasLoading = false;
        // Every day gets a ChartData in order, so its index matches its x position in setData. A
        // missing or not-yet-loaded day gets an empty brief as a placeholder.
        for (AllData data : allDataArr) {
            {
                mAllDataArr.add(data);
            }

            if (data.heartData == -1) {
                ChartData chartData = new ChartData();
                chartData.allData = data;
                chartData.heartRateBrief = new HeartRateDataBrief();
                mChartData.add(chartData);
                continue;
            }

            HeartRateDataBrief dataBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(data.heartData);
            if (dataBrief == null) {
                ChartData chartData = new ChartData();
                chartData.allData = data;
                chartData.heartRateBrief = new HeartRateDataBrief();
                mChartData.add(chartData);

                // At least one brief is still loading; its callback will rebuild the whole list.
                hasLoading = true;
            } else {
                hasData = true;

                ChartData chartData = new ChartData();
                chartData.allData = data;
                chartData.heartRateBrief = dataBrief;
                mChartData.add(chartData);
            }
        }

        // Any loaded brief shows the chart; otherwise loading shows if a brief is still pending;
        // otherwise nothing exists, and the placeholders are dropped so setData draws the empty
        // series.
        if (hasData) {
            mViewChart.post(new Runnable() {
                @Override
                public void run() {
                    mViewChart.setVisibility(VISIBLE);
                    mViewLoading.setVisibility(INVISIBLE);
                    mViewNoData.setVisibility(INVISIBLE);

                    setData();
                }
            });
        } else if (hasLoading) {
            mViewLoading.setVisibility(VISIBLE);
            mViewChart.setVisibility(INVISIBLE);
            mViewNoData.setVisibility(INVISIBLE);
        } else {
            mViewChart.post(new Runnable() {
                @Override
                public void run() {
                    mChartData.clear();

                    mViewNoData.setVisibility(VISIBLE);
                    mViewChart.setVisibility(VISIBLE);
                    mViewLoading.setVisibility(INVISIBLE);

                    setData();
                }
            });
        }
    }

    /**
     * Thins the day's samples to at most one per 600 time units, but always keeps a sample equal
     * to the brief's maxRate so the peak is drawn. lastTime starts at -600, so a first sample at
     * time 0 passes the gap test. For samples at 0, 300 and 650, the sample at 300 is skipped
     * unless it equals maxRate; if it is kept, lastTime becomes 300 and 650 is then skipped as
     * well.
     */
    private void UpdateHeartRateData(HeartRateData data) {
        mChartData.clear();

        int lastTime = -600;
        for (int i = 0; i < data.GetDataSize(); ++i) {
            HeartRateData.Data heartData = data.GetData(i);
            if (heartData.time - lastTime < 600) {
                // Needs mHeartRateBrief to be non-null; both callers reach this only after a brief
                // with a valid dataId was found.
                if (heartData.heartRate == mHeartRateBrief.maxRate) {
                    ChartData chartData = new ChartData();
                    chartData.allData = mAllData;
                    chartData.data = heartData;
                    mChartData.add(chartData);
                    lastTime = heartData.time;
                }
                continue;
            }

            ChartData chartData = new ChartData();
            chartData.allData = mAllData;
            chartData.data = heartData;
            mChartData.add(chartData);
            lastTime = heartData.time;
        }

        mViewChart.post(new Runnable() {
            @Override
            public void run() {
                mViewChart.setVisibility(VISIBLE);
                mViewLoading.setVisibility(INVISIBLE);
                mViewNoData.setVisibility(INVISIBLE);

                setData();
            }
        });
    }

    /**
     * One-time chart setup run from init: offsets, axes, formatters, gesture and selection
     * listeners, and an initial setData that creates the two data sets later calls reuse.
     */
    private void GenerateLineData() {
        // Removes any earlier data so setData takes its branch that builds fresh data sets.
        mViewChart.clear();
        mViewChart.setData(null);
        mViewChart.setDrawGridBackground(true);
        mViewChart.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
        mViewChart.setGridBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));

        if (mType == 1) {
            mViewChart.setExtraRightOffset(10f);
        } else {
            mViewChart.setExtraRightOffset(10f);
        }
        mViewChart.setExtraLeftOffset(0f);
        mViewChart.setExtraTopOffset(10f);
        mViewChart.setExtraBottomOffset(10f);
        mViewChart.setMinOffset(0f);

        mViewChart.getDescription().setEnabled(false);

        // touch gestures
        mViewChart.setTouchEnabled(true);
        mViewChart.setDragEnabled(true);
        // Dragging is allowed but zooming is not, so the x range always spans the whole series.
        mViewChart.setScaleEnabled(false);

        //左侧坐标轴
        mViewChart.getAxisLeft().setLabelCount(7, true);
        mViewChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        mViewChart.getAxisLeft().setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font)); // text color
        mViewChart.getAxisLeft().setTextSize(8);
        mViewChart.getAxisLeft().setDrawGridLines(true);
        mViewChart.getAxisLeft().setDrawAxisLine(false);
        // Values above 1000 are shown in thousands, for example 1500 as "1.5k "; smaller values
        // are cut to an integer with a trailing space.
        mViewChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value > 1000) {
                    return String.format(Locale.getDefault(), "%.1f", value / 1000f) + "k ";
                } else {
                    return String.format(Locale.getDefault(), "%d ", (int) value);
                }
            }
        });

        // disable right axis
        mViewChart.getAxisRight().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mViewChart.setPinchZoom(false);

        XAxis xAxis = mViewChart.getXAxis();
        xAxis.setLabelCount(mXAxis.size(), true);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font)); // text color
        xAxis.setTextSize(8);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);//no line
        // The label index depends on the mode. Day mode: the x values are hours, and with the
        // range 0 to 23 the five forced labels sit at 0, 5.75, 11.5, 17.25 and 23. Dividing by 6
        // and rounding gives indices 0 to 4. Week mode rounds x up to the weekday index. Multi-day
        // mode divides by 10, so over 0 to 29 the labels at 0, 9.67, 19.33 and 29 map to indices 0
        // to 3. The empty placeholder uses integer x values directly.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (mChartData.isEmpty()) {
                    if (mXAxis.isEmpty()) {
                        return "";
                    }

                    if(mType == 0 ){
                        return mXAxis.get(((int) value) % mXAxis.size());
                    }else if (mType == 1) {
                        return mXAxis.get(((int) value) % mXAxis.size());
                    } else if (mType == 2) {
                        return mXAxis.get(((int) value) % mXAxis.size());
                    }
                } else {
                if(mType == 0 ){
                    return mXAxis.get(Math.round(value / 6.0f) % mXAxis.size());
                }else if (mType == 1) {
                    return mXAxis.get((int)Math.ceil(value) % mXAxis.size());
                } else if (mType == 2) {
                    return mXAxis.get(Math.round(value / 10.0f) % mXAxis.size());
                }
                }

                return "";
            }
        });

        setData();

        mViewChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (mChartData.isEmpty()) {
                    return;
                }

                // Data set 1 is the heart-rate line; turning its highlight off when the gesture
                // ends hides the marker line from the long press.
                mViewChart.getData().getDataSetByIndex(1).setHighlightEnabled(false);

                // mOwner must be a FragmentHeartRateMain, or this cast throws.
                FragmentHeartRateMain owner = (FragmentHeartRateMain) mOwner;
                owner.ShowLastHeartRate();
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                if (mChartData.isEmpty()) {
                    return;
                }

                // Highlighting is turned on only for the long press. The touched point's x is then
                // highlighted on data set 1, which also reports the point to the value-selected
                // listener below.
                mViewChart.getData().getDataSetByIndex(1).setHighlightEnabled(true);

                Highlight h = mViewChart.getHighlighter().getHighlight(me.getX(), me.getY());
                mViewChart.highlightValue(h.getX(), 1);

                FragmentHeartRateMain owner = (FragmentHeartRateMain) mOwner;
                owner.ItemLongClick();
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });
        mViewChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                FragmentHeartRateMain owner = (FragmentHeartRateMain) mOwner;

                // Each heart-rate entry carries its ChartData as the entry payload.
                ChartData data = (ChartData) e.getData();
                // Only reports points with a real reading: a positive sample rate in day mode or a
                // positive resting rate in week and multi-day mode.
                if ((data.data != null && data.data.heartRate > 0) || (data.heartRateBrief != null && data.heartRateBrief.staticRate > 0)) {
                    owner.ShowTimeData(data.heartRateBrief, data.data, data.allData.date);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Rebuilds both data sets from mChartData. Set 0 is a transparent line at the minimum rate
     * across x values 0 to points-1, so the x range and label spacing stay fixed even when
     * readings are sparse. Set 1 is the visible heart-rate line.
     */
    private void setData() {
        mViewChart.getXAxis().setLabelCount(mXAxis.size(), true);
        mViewChart.getXAxis().setAvoidFirstLastClipping(true);

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int points = 0;
        int minHeartRate = 10000;
        int maxHeartRate = 0;

        if (!mChartData.isEmpty()) {
            for (ChartData data : mChartData) {
                // Day-mode entries use the sample time divided by 3600 as x, so they fall on an
                // hour scale. points is fixed at 24, so the transparent set covers 0 to 23.
                // Samples with no positive rate are left off the line.
                if (data.data != null) {
                    points = 24;
                    float val = data.data.time / 3600.0f;
                    if (data.data.heartRate > 0) {
                        maxHeartRate = Math.max(maxHeartRate, data.data.heartRate);
                        minHeartRate = Math.min(minHeartRate, data.data.heartRate);
                        values1.add(new Entry(val, data.data.heartRate, data));
                    }
                } else {
                    // Week and multi-day entries use their list index as x and are added even with
                    // a zero resting rate. Only positive rates count towards the axis bounds.
                    if (data.heartRateBrief.staticRate > 0) {
                        maxHeartRate = Math.max(maxHeartRate, data.heartRateBrief.staticRate);
                        minHeartRate = Math.min(minHeartRate, data.heartRateBrief.staticRate);
                    }
                    values1.add(new Entry(points, data.heartRateBrief.staticRate, data));
                    ++points;
                }
            }
        } else {
            // Placeholder series: one entry per label at -100, which is below the axis minimum of
            // at least 30, so no line is visible while the labels still spread out.
            points = mXAxis.size();
            for (int i = 0; i < points; ++i) {
                values1.add(new Entry(i, -100));
            }
        }


        // With no positive reading the minimum is still the sentinel 10000; resetting it to 0
        // keeps the axis bounds below sensible.
        if (minHeartRate == 10000) {
            minHeartRate = 0;
        }

        for (int i = 0; i < points; ++i) {
            values.add(new Entry(i, minHeartRate));
        }
        // Pads the y range by half the spread, at least 50, and clamps it to 30..230. Example:
        // rates 60 to 120 give a spread of 30, which rises to 50. The maximum becomes min(170,
        // 230) = 170 and the minimum becomes 10, raised to 30.
        int spac = (maxHeartRate - minHeartRate) / 2;
        spac = spac >= 50 ? spac : 50;
        mViewChart.getAxisLeft().setAxisMaximum(Math.min(maxHeartRate + spac, 230));
        mViewChart.getAxisLeft().setAxisMinimum(minHeartRate - spac < 30 ? 30 : minHeartRate - spac);

        LineDataSet set;
        // After the first call both sets exist, so they are updated in place and the chart is
        // notified, which keeps the highlight settings made by the gesture listeners.
        if (mViewChart.getData() != null && mViewChart.getData().getDataSetCount() > 1) {
            set = (LineDataSet) mViewChart.getData().getDataSetByIndex(0);
            LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(1);

            // With fewer than five points, circles are drawn so that isolated points stay visible.
            if (values1.size() < 5) {
                set1.setDrawCircles(true);
                set1.setCircleColor(mContext.getResources().getColor(R.color.ixtetec_heart_head));
            } else {
                set1.setDrawCircles(false);
            }

            set.setValues(values);
            set1.setValues(values1);

            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        } else {

            // Transparent and never highlighted, so it only shapes the axis range.
            set = new LineDataSet(values, "null");
            set.setDrawIcons(false);

            set.setDrawValues(false);
            set.setColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
            set.setDrawCircleHole(false);
            set.setDrawCircles(false);

            set.setDrawFilled(false);
            set.setHighlightEnabled(false);
            set.setHighLightColor(ContextCompat.getColor(this.mContext, R.color.ixtetec_transparent));

            LineDataSet set1 = new LineDataSet(values1, "HeartRateData");

            set1.setDrawIcons(false);

            set1.setDrawValues(false);

            // Cubic mode with intensity 0 draws straight segments between points.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.0f);

            set1.setColor(mContext.getResources().getColor(R.color.ixtetec_heart_head));
            set1.setLineWidth(2.5f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);

            set1.setDrawFilled(false);
            // Highlighting starts off and is switched on only during a long press.
            set1.setHighlightEnabled(false);
            set1.setHighLightColor(ContextCompat.getColor(this.mContext, R.color.ixtetec_heart_head1));
            set1.setHighlightLineWidth(1);

            if (values1.size() < 5) {
                set1.setDrawCircles(true);
                set1.setCircleColor(mContext.getResources().getColor(R.color.ixtetec_heart_head));
            } else {
                set1.setDrawCircles(false);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            mViewChart.setData(data);
        }

        mViewChart.getLegend().setEnabled(false);

        mViewChart.invalidate();
    }

    /**
     * Reacts to LogicState results by rerunning the last update whose ids match. Failed results,
     * where ret is non-zero, are ignored.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void UpdateHeartRateRet(int ret, String text, long id) {
            if (ret != 0) {
                return;
            }

            if (mAllData != null && id == mAllData.heartData) {
                // The held record is read before mAllData is cleared, then passed back into
                // UpdateAllData, which resolves the brief again.
                AllData allData = mAllData;
                mAllData = null;
                UpdateAllData(allData);
            }

            for (AllData data : mAllDataArr) {
                if (id == data.heartData) {
                    // UpdateAllDatas clears and refills mAllDataArr, so it is given a copy. The
                    // method returns at once so this loop does not go on over the list that was
                    // just rebuilt.
                    ArrayList<AllData> allDataArr = new ArrayList<>(mAllDataArr);
                    UpdateAllDatas(allDataArr);
                    return;
                }
            }

        }

        @Override
        public void GetHeartRateRet(int ret, String text, long id) {
            if (ret != 0) {
                return;
            }

            // Only detail for the brief shown in day mode is used; in week and multi-day mode
            // mHeartRateBrief is null, so every result is ignored.
            if (mHeartRateBrief == null || id != mHeartRateBrief.dataId) {
                return;
            }

            HeartRateData data = LogicMgr.Get(LogicState.class).GetHeartRate(id);
            UpdateHeartRateData(data);
        }

        @Override
        public void GetHeartRateBriefRet(int ret, String text, Map<Long, Boolean> id) {
            if (ret != 0) {
                return;
            }

            if (mAllData != null && id.containsKey(mAllData.heartData)) {
                    AllData allData = mAllData;
                    mAllData = null;
                    UpdateAllData(allData);
            }

            for (AllData data : mAllDataArr) {
                if (id.containsKey(data.heartData)) {
                    ArrayList<AllData> allDataArr = new ArrayList<>(mAllDataArr);
                    UpdateAllDatas(allDataArr);
                    return;
                }
            }

        }
    };

    /**
     * Unregisters the listener added in init; without this call the item keeps getting LogicState
     * callbacks.
     */
    public void Destory() {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
    }
}
