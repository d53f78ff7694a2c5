/*
 * Shows a week of sleep as averaged stage durations, a date range, one row per day that has sleep,
 * and a stacked bar chart with seven columns. UpdateAllDatas takes the day entries, looks up each
 * entry's SleepDataBrief through LogicState, averages the stage lengths over days with sleep, and
 * picks whether the chart, a loading text or a no-data text is visible. UpdateSleepData then
 * writes the averages, dates and rows, and SetBarData rebuilds the bars from the same brief list.
 * The LogicState listener registered in init reruns UpdateAllDatas when a brief or sleep record
 * for a shown day arrives, and stays registered until Destory is called.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UISleepMainWeek extends IxtetecRelativeLayout
{
    private IxtetecNestedScrollView mViewScroll;
    private TextView mViewAllTimeHour;
    private TextView mViewAllTimeHourUtil;
    private TextView mViewAllTimeMin;
    private TextView mViewAllTimeMinUtil;
    private TextView mViewDeepTimeHour;
    private TextView mViewDeepTimeHourUtil;
    private TextView mViewDeepTimeMin;
    private TextView mViewDeepTimeMinUtil;
    private TextView mViewShallowTimeHour;
    private TextView mViewShallowTimeHourUtil;
    private TextView mViewShallowTimeMin;
    private TextView mViewShallowTimeMinUtil;
    private TextView mViewKuaiTimeHour;
    private TextView mViewKuaiTimeHourUtil;
    private TextView mViewKuaiTimeMin;
    private TextView mViewKuaiTimeMinUtil;
    private TextView mViewSoberTimeHour;
    private TextView mViewSoberTimeHourUtil;
    private TextView mViewSoberTimeMin;
    private TextView mViewSoberTimeMinUtil;
    private RelativeLayout mViewChartRoot;
    private TextView mViewLoading;
    private TextView mViewNoData;
    private IxtetecBarChart mViewBarChart;
    private TextView mViewTimeStart;
    private TextView mViewTimeEnd;
    private LinearLayout mViewItemRoot;

    /**
     * Day entries in the order they were passed to UpdateAllDatas; index i here matches index i in
     * mDataBriefArr.
     */
    private ArrayList<AllData> mAllDataArr = new ArrayList<>();
    /**
     * One brief per entry in mAllDataArr, with an empty SleepDataBrief as a placeholder for days
     * with no record or no loaded brief, so the two lists stay aligned by index.
     */
    private ArrayList<SleepDataBrief> mDataBriefArr = new ArrayList<>();
    /**
     * Per-stage averages over days with sleep; null only until the first UpdateAllDatas call,
     * which is what makes UpdateSleepData show the all-"--" state at startup.
     */
    private SleepDataBrief mDataBriefAve = null;
    /**
     * Pool of row views that is reused across updates; rows not needed are detached from
     * mViewItemRoot but kept here for later reuse.
     */
    private ArrayList<UISleepMainWeekItem> mItemArr = new ArrayList<>();

    /**
     * Inflates the week layout, binds its views, then runs init, which registers a LogicState
     * listener; callers must call Destory to remove it.
     */
    public UISleepMainWeek(FragmentActivity Context, IxtetecFragment fragment)
    {
        super(Context, fragment);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sleep_main_week, null);
        addView(mView);

        findView();
        init();
    }

    private void findView()
    {
        mViewScroll = mView.findViewById(R.id.sleep_main_week_scroll);
        mViewAllTimeHour = mView.findViewById(R.id.sleep_main_week_all_time_hour);
        mViewAllTimeHourUtil = mView.findViewById(R.id.sleep_main_week_all_time_hour_unit);
        mViewAllTimeMin = mView.findViewById(R.id.sleep_main_week_all_time_min);
        mViewAllTimeMinUtil = mView.findViewById(R.id.sleep_main_week_all_time_min_unit);
        mViewDeepTimeHour = mView.findViewById(R.id.sleep_main_week_deep_time_hour);
        mViewDeepTimeHourUtil = mView.findViewById(R.id.sleep_main_week_deep_time_hour_unit);
        mViewDeepTimeMin = mView.findViewById(R.id.sleep_main_week_deep_time_min);
        mViewDeepTimeMinUtil = mView.findViewById(R.id.sleep_main_week_deep_time_min_unit);
        mViewShallowTimeHour = mView.findViewById(R.id.sleep_main_week_shallow_time_hour);
        mViewShallowTimeHourUtil = mView.findViewById(R.id.sleep_main_week_shallow_time_hour_unit);
        mViewShallowTimeMin = mView.findViewById(R.id.sleep_main_week_shallow_time_min);
        mViewShallowTimeMinUtil = mView.findViewById(R.id.sleep_main_week_shallow_time_min_unit);
        mViewKuaiTimeHour = mView.findViewById(R.id.sleep_main_week_kuai_time_hour);
        mViewKuaiTimeHourUtil = mView.findViewById(R.id.sleep_main_week_kuai_time_hour_unit);
        mViewKuaiTimeMin = mView.findViewById(R.id.sleep_main_week_kuai_time_min);
        mViewKuaiTimeMinUtil = mView.findViewById(R.id.sleep_main_week_kuai_time_min_unit);
        mViewSoberTimeHour = mView.findViewById(R.id.sleep_main_week_sober_time_hour);
        mViewSoberTimeHourUtil = mView.findViewById(R.id.sleep_main_week_sober_time_hour_unit);
        mViewSoberTimeMin = mView.findViewById(R.id.sleep_main_week_sober_time_min);
        mViewSoberTimeMinUtil = mView.findViewById(R.id.sleep_main_week_sober_time_min_unit);

        mViewChartRoot = mView.findViewById(R.id.sleep_main_week_chart_root);
        mViewLoading = mView.findViewById(R.id.sleep_main_week_loading);
        mViewNoData = mView.findViewById(R.id.sleep_main_week_nodata);
        mViewBarChart = mView.findViewById(R.id.sleep_main_week_chart);
        mViewTimeStart = mView.findViewById(R.id.sleep_main_week_time_start);
        mViewTimeEnd = mView.findViewById(R.id.sleep_main_week_time_end);
        mViewItemRoot = mView.findViewById(R.id.sleep_main_week_item_content);
    }

    private void init()
    {
        mViewScroll.setVelocity(10);

        // The chart's axes are configured before the first render; with mDataBriefAve still null,
        // UpdateSleepData then fills every field with "--" and draws seven empty bars.
        GenerateBarData();
        UpdateSleepData();

        // Registered under this view's toString() key; Destory removes it again.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, toString());
    }

    /**
     * Replaces the shown week with the given entries, which the loop copies into mAllDataArr, and
     * re-renders everything, scrolling back to the top.
     */
    public void UpdateAllDatas(ArrayList<AllData> datas)
    {
        // Null or empty input clears both lists and sets a fresh average, so the text shows
        // whatever that fresh brief's lengths give, the dates show "--" and no rows remain; the
        // chart visibility views are left as they were.
        if(datas == null || datas.isEmpty())
        {
            mAllDataArr.clear();

            mDataBriefArr.clear();
            mDataBriefAve = new SleepDataBrief();
            UpdateSleepData();
            mViewScroll.setScrollY(0);
            return;
        }

        // hava_data marks any loaded brief with sleep, hava_loadding any brief not yet available,
        // and valid_time counts the days with sleep, which is the divisor for the averages.
        boolean hava_data = false;
        boolean hava_loadding = false;
        int valid_time = 0;
        mAllDataArr.clear();
        mDataBriefArr.clear();
        mDataBriefAve = new SleepDataBrief();
        for(AllData data : datas)
        {
            mAllDataArr.add(data);
            // A sleepData of -1 marks a day with no record; a placeholder keeps the index
            // alignment with mAllDataArr.
            if(data.sleepData == -1)
            {
                mDataBriefArr.add(new SleepDataBrief());
            }
            else
            {
                SleepDataBrief brief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(data.sleepData);
                // No brief is available for this id yet, so the day is drawn empty and the view
                // shows loading; a later GetSleepBriefRet for this id reruns this method.
                if(brief == null)
                {
                    mDataBriefArr.add(new SleepDataBrief());
                    hava_loadding = true;
                }
                else
                {
                    // Stage lengths of every loaded brief are summed, but only briefs with
                    // sleepLen above zero add to the divisor.
                    hava_data = hava_data || brief.sleepLen > 0;
                    valid_time += ((brief.sleepLen > 0) ? 1 : 0);
                    mDataBriefAve.sleepLen += brief.sleepLen;
                    mDataBriefAve.deepLen += brief.deepLen;
                    mDataBriefAve.shallowLen += brief.shallowLen;
                    mDataBriefAve.kuaiLen += brief.kuaiLen;
                    mDataBriefAve.soberLen += brief.soberLen;
                    mDataBriefArr.add(brief);
                }
            }
        }
        // Averages over days with sleep only. For example, days of 7 h, 5 h and one empty day sum
        // to 12 h and divide by 2, giving 6 h; with no such day the sums are left as they are.
        if(valid_time > 0)
        {
            mDataBriefAve.sleepLen /= valid_time;
            mDataBriefAve.deepLen /= valid_time;
            mDataBriefAve.shallowLen /= valid_time;
            mDataBriefAve.kuaiLen /= valid_time;
            mDataBriefAve.soberLen /= valid_time;
        }

        // Loaded data wins over loading: if any day has sleep, the chart shows even while other
        // days are still loading.
        if(hava_data)
        {
            mViewBarChart.setVisibility(VISIBLE);
            mViewLoading.setVisibility(INVISIBLE);
            mViewNoData.setVisibility(INVISIBLE);
        }
        else if(hava_loadding)
        {
            mViewLoading.setVisibility(VISIBLE);
            mViewBarChart.setVisibility(INVISIBLE);
            mViewNoData.setVisibility(INVISIBLE);
        }
        else
        {
            // With nothing loaded and nothing loading, the no-data text shows while the chart
            // stays visible, drawn with empty bars.
            mViewNoData.setVisibility(VISIBLE);
            mViewBarChart.setVisibility(VISIBLE);
            mViewLoading.setVisibility(INVISIBLE);
        }

        UpdateSleepData();
        mViewScroll.setScrollY(0);
    }

    /**
     * Renders mDataBriefAve into the five hour/minute pairs, the first and last dates, the day
     * rows and the bar chart, in that order.
     */
    private void UpdateSleepData()
    {
        // Before any data arrives every value reads "--" and the unit and minute views are hidden
        // with GONE so they take no space.
        if(mDataBriefAve == null)
        {
            mViewAllTimeHour.setText("--");
            mViewAllTimeHourUtil.setVisibility(GONE);
            mViewAllTimeMin.setVisibility(GONE);
            mViewAllTimeMinUtil.setVisibility(GONE);
            mViewDeepTimeHour.setText("--");
            mViewDeepTimeHourUtil.setVisibility(GONE);
            mViewDeepTimeMin.setVisibility(GONE);
            mViewDeepTimeMinUtil.setVisibility(GONE);
            mViewShallowTimeHour.setText("--");
            mViewShallowTimeHourUtil.setVisibility(GONE);
            mViewShallowTimeMin.setVisibility(GONE);
            mViewShallowTimeMinUtil.setVisibility(GONE);
            mViewKuaiTimeHour.setText("--");
            mViewKuaiTimeHourUtil.setVisibility(GONE);
            mViewKuaiTimeMin.setVisibility(GONE);
            mViewKuaiTimeMinUtil.setVisibility(GONE);
            mViewSoberTimeHour.setText("--");
            mViewSoberTimeHourUtil.setVisibility(GONE);
            mViewSoberTimeMin.setVisibility(GONE);
            mViewSoberTimeMinUtil.setVisibility(GONE);
        }
        else
        {
            if(mDataBriefAve.sleepLen > 0)
            {
                // Total minutes are rounded up, then split into hours and minutes. For example 27030 s is
                // 7 h, and 1830 s / 60 = 30.5 rounds up to 31 min.
                int hour = (int) Math.ceil(mDataBriefAve.sleepLen / 60f) / 60;
                int min = (int) Math.ceil(mDataBriefAve.sleepLen / 60f) % 60;
                mViewAllTimeHour.setText(String.valueOf(hour));
                mViewAllTimeMin.setText(String.valueOf(min));
                mViewAllTimeHourUtil.setVisibility(VISIBLE);
                mViewAllTimeMin.setVisibility(VISIBLE);
                mViewAllTimeMinUtil.setVisibility(VISIBLE);
            }
            else
            {
                mViewAllTimeHour.setText("--");
                mViewAllTimeHourUtil.setVisibility(GONE);
                mViewAllTimeMin.setVisibility(GONE);
                mViewAllTimeMinUtil.setVisibility(GONE);
            }

            // Deep, shallow, kuai and sober use the same rounding as the total; a length of zero
            // or less shows "--" and hides its unit and minute views.
            if(mDataBriefAve.deepLen > 0)
            {
                int hour = (int) Math.ceil(mDataBriefAve.deepLen / 60f) / 60;
                int min = (int) Math.ceil(mDataBriefAve.deepLen / 60f) % 60;
                mViewDeepTimeHour.setText(String.valueOf(hour));
                mViewDeepTimeMin.setText(String.valueOf(min));
                mViewDeepTimeHourUtil.setVisibility(VISIBLE);
                mViewDeepTimeMin.setVisibility(VISIBLE);
                mViewDeepTimeMinUtil.setVisibility(VISIBLE);
            }
            else
            {
                mViewDeepTimeHour.setText("--");
                mViewDeepTimeHourUtil.setVisibility(GONE);
                mViewDeepTimeMin.setVisibility(GONE);
                mViewDeepTimeMinUtil.setVisibility(GONE);
            }

            if(mDataBriefAve.shallowLen > 0)
            {
                int hour = (int) Math.ceil(mDataBriefAve.shallowLen / 60f) / 60;
                int min = (int) Math.ceil(mDataBriefAve.shallowLen / 60f) % 60;
                mViewShallowTimeHour.setText(String.valueOf(hour));
                mViewShallowTimeMin.setText(String.valueOf(min));
                mViewShallowTimeHourUtil.setVisibility(VISIBLE);
                mViewShallowTimeMin.setVisibility(VISIBLE);
                mViewShallowTimeMinUtil.setVisibility(VISIBLE);
            }
            else
            {
                mViewShallowTimeHour.setText("--");
                mViewShallowTimeHourUtil.setVisibility(GONE);
                mViewShallowTimeMin.setVisibility(GONE);
                mViewShallowTimeMinUtil.setVisibility(GONE);
            }

            if(mDataBriefAve.kuaiLen > 0)
            {
                int hour = (int) Math.ceil(mDataBriefAve.kuaiLen / 60f) / 60;
                int min = (int) Math.ceil(mDataBriefAve.kuaiLen / 60f) % 60;
                mViewKuaiTimeHour.setText(String.valueOf(hour));
                mViewKuaiTimeMin.setText(String.valueOf(min));
                mViewKuaiTimeHourUtil.setVisibility(VISIBLE);
                mViewKuaiTimeMin.setVisibility(VISIBLE);
                mViewKuaiTimeMinUtil.setVisibility(VISIBLE);
            }
            else
            {
                mViewKuaiTimeHour.setText("--");
                mViewKuaiTimeHourUtil.setVisibility(GONE);
                mViewKuaiTimeMin.setVisibility(GONE);
                mViewKuaiTimeMinUtil.setVisibility(GONE);
            }

            if(mDataBriefAve.soberLen > 0)
            {
                int hour = (int) Math.ceil(mDataBriefAve.soberLen / 60f) / 60;
                int min = (int) Math.ceil(mDataBriefAve.soberLen / 60f) % 60;
                mViewSoberTimeHour.setText(String.valueOf(hour));
                mViewSoberTimeMin.setText(String.valueOf(min));
                mViewSoberTimeHourUtil.setVisibility(VISIBLE);
                mViewSoberTimeMin.setVisibility(VISIBLE);
                mViewSoberTimeMinUtil.setVisibility(VISIBLE);
            }
            else
            {
                mViewSoberTimeHour.setText("--");
                mViewSoberTimeHourUtil.setVisibility(GONE);
                mViewSoberTimeMin.setVisibility(GONE);
                mViewSoberTimeMinUtil.setVisibility(GONE);
            }
        }

        // The range shows the date of the first and last entries as given, formatted with the
        // ixtetec_date_form_mde string.
        if (mAllDataArr.isEmpty())
        {
            mViewTimeStart.setText("--");
            mViewTimeEnd.setText("--");
        }
        else
        {
            mViewTimeStart.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), mAllDataArr.get(0).date));
            mViewTimeEnd.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), mAllDataArr.get(mAllDataArr.size() - 1).date));
        }

        // count tracks how many pooled rows are in use; only days whose brief has sleepLen above
        // zero get a row, and data is fetched by the same index from mAllDataArr.
        int count = 0;
        for(int i = 0;i < mDataBriefArr.size();++i)
        {
            SleepDataBrief brief = mDataBriefArr.get(i);
            if(brief.sleepLen > 0)
            {
                AllData data = mAllDataArr.get(i);
                UISleepMainWeekItem item;
                // Reuses a pooled row, re-attaching it if an earlier update detached it.
                if(mItemArr.size() > count)
                {
                    item = mItemArr.get(count);
                    if (item.getParent() == null)
                    {
                        mViewItemRoot.addView(item);
                    }
                    ++count;
                }
                else
                {
                    // The pool is exhausted, so a new row is created, attached and kept in
                    // mItemArr.
                    item = new UISleepMainWeekItem(mContext, mOwner);
                    mViewItemRoot.addView(item);
                    mItemArr.add(item);
                    ++count;
                }

                item.refresh(data, brief);
            }
        }
        // Detaches the rows left over from a longer week. For example, 5 rows before and 3 days
        // with sleep now leaves rows 3 and 4 detached but kept in mItemArr.
        for(;count < mItemArr.size();++count)
        {
            if(mItemArr.get(count).getParent() != null)
            {
                mViewItemRoot.removeView(mItemArr.get(count));
            }
        }

        //----------bar chart-----------
        SetBarData();
    }

    /**
     * One-time chart setup: no description, no touch, drag or scale, hidden x labels, a left axis
     * in whole hours and no right axis, followed by the first SetBarData.
     */
    private void GenerateBarData()
    {
        // Dropping the data here makes the first SetBarData take its create path and build a new
        // BarDataSet.
        mViewBarChart.clear();
        mViewBarChart.setData(null);

        mViewBarChart.setMinOffset(0f);
        mViewBarChart.setExtraRightOffset(0f);
        mViewBarChart.setExtraLeftOffset(0f);
        mViewBarChart.setExtraBottomOffset(0f);
        mViewBarChart.setExtraTopOffset(0f);
        mViewBarChart.setDrawGridBackground(false);
        mViewBarChart.getDescription().setEnabled(false);
        mViewBarChart.setTouchEnabled(false);
        mViewBarChart.setDragEnabled(false);
        mViewBarChart.setScaleEnabled(false);

        XAxis xAxis = mViewBarChart.getXAxis();
        // X labels are made transparent and formatted as "", so the seven columns show no text.
        xAxis.setTextColor(Color.TRANSPARENT);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                return "";
            }
        });

        YAxis yAxis = mViewBarChart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(getResources().getColor(R.color.ixtetec_text_light));
        yAxis.setValueFormatter(new IAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The zero line gets no label; other values are cast to int and formatted with the
                // ixtetec_time_hour3 string.
                if(value > 0)
                    return String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_time_hour3), (int)value);
                return "";
            }
        });
        // Combined with the label count set in SetBarData, the left axis steps in 2-hour
        // intervals.
        yAxis.setGranularity(2);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setSpaceBottom(0f);
        // A fixed 40-unit label width keeps the plot area from shifting as label texts change.
        yAxis.setMaxWidth(40);
        yAxis.setMinWidth(40);

        YAxis yAxisRight = mViewBarChart.getAxisRight();
        yAxisRight.setEnabled(false);

        mViewBarChart.setPinchZoom(true);

        SetBarData();
    }

    /**
     * Rebuilds the seven stacked bars from mDataBriefArr and rescales the left axis in hours; each
     * bar stacks deep, gap, shallow, gap, kuai, gap, sober, bottom to top.
     */
    private void SetBarData()
    {
        mViewBarChart.getXAxis().removeAllLimitLines();

        // The chart always has seven columns; briefs past the seventh are not drawn and missing
        // days are filled with zero bars.
        final int count = 7;
        // fill y vals
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // fill color
        ArrayList<Integer> colors = new ArrayList<>();
        // Colors line up with the seven stack slots: the stage colors sit at even slots and white
        // at the odd slots, which draws the gaps as white separators.
        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
        colors.add(mContext.getResources().getColor(R.color.ixtetec_white));
        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
        colors.add(mContext.getResources().getColor(R.color.ixtetec_white));
        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_kuai));
        colors.add(mContext.getResources().getColor(R.color.ixtetec_white));
        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));

        float max;
        // With no briefs at all, seven zero bars are drawn on a fixed 0 to 10 hour axis.
        if(mDataBriefArr.isEmpty())
        {
            for(int col = 0;col < count;++col)
            {
                float[] tmp = { 0f, 0f, 0f, 0f, 0f, 0f, 0f};
                yVals.add(new BarEntry(col, tmp));
            }
            max = 10f;
            mViewBarChart.getAxisLeft().setAxisMinimum(0f);
            mViewBarChart.getAxisLeft().setAxisMaximum(max);
        }
        else
        {
            float time_max = 0;
            for(SleepDataBrief brief : mDataBriefArr)
            {
                time_max = Math.max(brief.sleepLen, time_max);
            }
            // Gap height in hours is 1/60 of the longest sleepLen. For example, a longest night of
            // 28800 s (8 h) gives 28800 / 60 / 3600 ≈ 0.133 h, about 8 minutes.
            float min = time_max / 60f / 3600f;
            for(int col = 0;col < count;++col)
            {
                if(col < mDataBriefArr.size())
                {
                    SleepDataBrief brief = mDataBriefArr.get(col);
                    float[] tmp = new float[7];

                    if(brief.deepLen > 0)
                    {
                        tmp[0] = brief.deepLen / 3600f;
                    }
                    else
                    {
                        tmp[0] = 0;
                    }

                    if(brief.shallowLen > 0)
                    {
                        // A gap is placed only when a stage sits below it, so no white band ever
                        // lies at the bottom of a bar or between two empty stages.
                        tmp[1] = brief.deepLen > 0 ? min : 0;
                        tmp[2] = brief.shallowLen / 3600f;
                    }
                    else
                    {
                        tmp[1] = 0;
                        tmp[2] = 0;
                    }

                    if(brief.kuaiLen > 0)
                    {
                        // The kuai gap appears if deep or shallow is present, even when shallow
                        // itself is zero.
                        tmp[3] = (brief.deepLen > 0 || brief.shallowLen > 0) ? min : 0;
                        tmp[4] = brief.kuaiLen / 3600f;
                    }
                    else
                    {
                        tmp[3] = 0;
                        tmp[4] = 0;
                    }

                    if(brief.soberLen > 0)
                    {
                        tmp[5] = (brief.deepLen > 0 || brief.shallowLen > 0 || brief.kuaiLen > 0) ? min : 0;
                        tmp[6] = brief.soberLen / 3600f;
                    }
                    else
                    {
                        tmp[5] = 0;
                        tmp[6] = 0;
                    }
                    yVals.add(new BarEntry(col, tmp));
                }
                else
                {
                    // Columns past the end of mDataBriefArr get zero bars so the chart keeps seven
                    // evenly spaced slots.
                    float[] tmp = { 0f, 0f, 0f, 0f, 0f, 0f, 0f};
                    yVals.add(new BarEntry(col, tmp));
                }
            }

            // The axis top is the longest sleepLen in hours rounded up to an even number, with a
            // floor of 10. For example, 41400 s is 11.5 h, 11.5 / 2 = 5.75 rounds up to 6, giving
            // 12; 8 h gives 8 and is raised to 10.
            max = (float)(Math.ceil(time_max / 3600f / 2f) * 2);
            if(max <= 10f)
            {
                max = 10f;
            }
            mViewBarChart.getAxisLeft().setAxisMaximum(max);
            mViewBarChart.getAxisLeft().setAxisMinimum(0f);
        }

        // One label per 2 hours plus zero, not forced: a max of 10 gives ceil(5) + 1 = 6 labels,
        // at 0, 2, 4, 6, 8 and 10.
        mViewBarChart.getAxisLeft().setLabelCount((int)Math.ceil(max / 2f) + 1, false);

        // After the first build the existing data set is updated in place, and both the data and
        // the chart must be told it changed before the redraw.
        if (mViewBarChart.getData() != null && mViewBarChart.getData().getDataSetCount() > 0)
        {
            BarDataSet set = (BarDataSet) mViewBarChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);
            set.setColors(colors);
            mViewBarChart.getData().notifyDataChanged();
            mViewBarChart.notifyDataSetChanged();
        }
        else
        {
            // First build: values, icons and highlighting are off, and setFitBars keeps the first
            // and last bars inside the x range.
            BarDataSet set;
            set = new BarDataSet(yVals, "week");
            set.setDrawIcons(false);
            set.setDrawValues(false);
            set.setHighlightEnabled(false);
            set.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);

            mViewBarChart.setData(data);

            mViewBarChart.setFitBars(true);
        }

        // The legend is turned off on every call, not just the first.
        Legend l = mViewBarChart.getLegend();
        l.setEnabled(false);

        mViewBarChart.invalidate();
    }

    /**
     * Unregisters the LogicState listener added in init; without this call the listener keeps
     * calling back into this view.
     */
    public void Destory()
    {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
    }

    /**
     * Only delegates to super; detaching alone leaves the LogicState listener registered.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Both callbacks ignore results with a non-zero errorCode and re-render the whole week when
     * the result concerns any day currently shown.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener(){
        @Override
        public void UpdateSleepRet(int errorCode, String errString, long sleep_id)
        {
            if(errorCode != 0)
            {
                return;
            }

            // Matches the finished sleep id against each shown day's sleepData.
            for(AllData data : mAllDataArr)
            {
                if(sleep_id == data.sleepData)
                {
                    // A copy is needed because UpdateAllDatas clears mAllDataArr before reading
                    // its argument; the break then leaves the loop at once, since the list it
                    // walks has just been rebuilt.
                    ArrayList<AllData> cp = new ArrayList<>(mAllDataArr);
                    UpdateAllDatas(cp);
                    break;
                }
            }

        }

        @Override
        public void GetSleepBriefRet(int errorCode, String errString, Map<Long, Boolean> ids)
        {
            if(errorCode != 0)
            {
                return;
            }

            for(AllData data : mAllDataArr)
            {
                // Any shown day whose id is among the returned keys triggers one rebuild, which
                // now finds those briefs through GetSleepDataBrief and can leave the loading
                // state.
                if(ids.containsKey(data.sleepData))
                {
                    ArrayList<AllData> cp = new ArrayList<>(mAllDataArr);
                    UpdateAllDatas(cp);
                    break;
                }
            }
        }
    };
}
