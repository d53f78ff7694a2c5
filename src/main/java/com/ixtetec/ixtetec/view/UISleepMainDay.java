/*
 * Shows one sleep record as a day view with a ring of stage lengths, hour and minute text for each
 * stage, a per-minute stage bar chart, a 15-minute activity line and one stacked bar of stage
 * segments. UpdateAllData is the entry point: it looks up the brief, and UpdateSleepData fills the
 * text and ring, then rebuilds both chart lists through UpdateActionData and UpdateStageData. The
 * Generate methods configure each chart once from init, and the Set methods push the current lists
 * into them. A LogicState listener registered in init re-runs these steps when sleep or action
 * results for the shown ids arrive, until Destory removes it. Times in the brief are seconds
 * counted from the record date minus 12 hours.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The owner passed to the constructor must be a FragmentSleepMain2, because the stage chart's
 * gesture and selection listeners cast mOwner to that type before calling ShowTimeData and
 * ItemLongClick.
 */
public class UISleepMainDay extends IxtetecRelativeLayout {

    /**
     * Ring chart whose slices are the non-zero stage lengths from the brief, or four equal grey
     * slices when there are none.
     */
    private PieChart mViewChart;
    /**
     * Each stage has four views: hour number, hour unit, minute number and minute unit. When that
     * length is not positive, the hour view shows "--" and the other three are GONE.
     */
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
    /**
     * Tinted ixtetec_app_light when sleepLen is at least 8 hours and ixtetec_text_light otherwise,
     * including the empty state.
     */
    private ImageView mViewSleepTag;
    /**
     * Start and end of the sleep range as "ah:mm" text, or "--" in the empty state.
     */
    private TextView mViewActionTimeSleep;
    private TextView mViewActionTimeGetup;

    /**
     * Exactly one of this root and mViewStageRoot is visible at a time; selAction switches them.
     */
    private RelativeLayout mViewActionRoot;
    private TextView mViewActionLoading;
    private TextView mViewActionNoData;
    private IxtetecLineChart mViewActionChart;
    private HorizontalBarChart mViewActionBarChart;

    private RelativeLayout mViewStageRoot;
    private TextView mViewStageLoading;
    private TextView mViewStageNoData;
    private IxtetecBarChart mViewStageChart;

    private LinearLayout mViewPoints;

    private TextView mViewActionBtn;
    private IxtetecNestedScrollView mViewScroll;

    /**
     * Day record currently shown, or null. Its sleepData id is what UpdateAllData compares to skip
     * redraws and what the state listener matches against.
     */
    private AllData mAllData = null;
    /**
     * Brief for mAllData.sleepData. begin and end are seconds from the record date minus 12 hours,
     * and the stage lengths are in seconds. It may be null when the brief has not been loaded yet.
     */
    private SleepDataBrief mDataBrief = null;
    /**
     * One entry per minute of the sleep range, filled by UpdateStageData and drawn as one bar each
     * by SetStageData.
     */
    private ArrayList<StageChartData> mStageChartData = new ArrayList<>();
    /**
     * One entry per 15-minute sample of the sleep range, filled by UpdateActionData and drawn as
     * one line point each by SetActionData.
     */
    private ArrayList<ActionChartData> mActionChartData = new ArrayList<>();
    /**
     * Set of action record ids read during the last UpdateActionData (the values are always true).
     * GetActionRet and UpdateActionRet redraw only for ids in this map.
     */
    private Map<Long, Boolean> mActionData = new HashMap<>();

    /**
     * Editing is allowed only when a brief is loaded and its sleepLen is positive.
     */
    public boolean canEdit(){
        if (mDataBrief != null && mDataBrief.sleepLen > 0){
            return true;
        }
        return false;
    }

    /**
     * The layout is inflated and attached before findView, and findView runs before init because
     * init wires listeners onto the found views. init also registers a state listener, so the
     * owner must call Destory later.
     */
    public UISleepMainDay(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sleep_main_day, null);
        addView(mView);
        findView();
        init();
    }

    private void findView() {
        mViewScroll = mView.findViewById(R.id.sleep_main_day_scroll);
        mViewChart = mView.findViewById(R.id.sleep_main_day_info_top_chart);
        mViewAllTimeHour = mView.findViewById(R.id.sleep_main_day_all_time_hour);
        mViewAllTimeHourUtil = mView.findViewById(R.id.sleep_main_day_all_time_hour_unit);
        mViewAllTimeMin = mView.findViewById(R.id.sleep_main_day_all_time_min);
        mViewAllTimeMinUtil = mView.findViewById(R.id.sleep_main_day_all_time_min_unit);
        mViewDeepTimeHour = mView.findViewById(R.id.sleep_main_day_deep_time_hour);
        mViewDeepTimeHourUtil = mView.findViewById(R.id.sleep_main_day_deep_time_hour_unit);
        mViewDeepTimeMin = mView.findViewById(R.id.sleep_main_day_deep_time_min);
        mViewDeepTimeMinUtil = mView.findViewById(R.id.sleep_main_day_deep_time_min_unit);
        mViewShallowTimeHour = mView.findViewById(R.id.sleep_main_day_shallow_time_hour);
        mViewShallowTimeHourUtil = mView.findViewById(R.id.sleep_main_day_shallow_time_hour_unit);
        mViewShallowTimeMin = mView.findViewById(R.id.sleep_main_day_shallow_time_min);
        mViewShallowTimeMinUtil = mView.findViewById(R.id.sleep_main_day_shallow_time_min_unit);
        mViewKuaiTimeHour = mView.findViewById(R.id.sleep_main_day_kuai_time_hour);
        mViewKuaiTimeHourUtil = mView.findViewById(R.id.sleep_main_day_kuai_time_hour_unit);
        mViewKuaiTimeMin = mView.findViewById(R.id.sleep_main_day_kuai_time_min);
        mViewKuaiTimeMinUtil = mView.findViewById(R.id.sleep_main_day_kuai_time_min_unit);
        mViewSoberTimeHour = mView.findViewById(R.id.sleep_main_day_sober_time_hour);
        mViewSoberTimeHourUtil = mView.findViewById(R.id.sleep_main_day_sober_time_hour_unit);
        mViewSoberTimeMin = mView.findViewById(R.id.sleep_main_day_sober_time_min);
        mViewSoberTimeMinUtil = mView.findViewById(R.id.sleep_main_day_sober_time_min_unit);
        mViewSleepTag = mView.findViewById(R.id.sleep_main_day_info_top_tag);

        mViewPoints = mView.findViewById(R.id.sleep_main_day_points);

        mViewStageRoot = mView.findViewById(R.id.sleep_main_day_stage_root);
        mViewStageLoading = mView.findViewById(R.id.sleep_main_day_stage_loading);
        mViewStageNoData = mView.findViewById(R.id.sleep_main_day_stage_nodata);
        mViewStageChart = mView.findViewById(R.id.sleep_main_day_stage_chart);

        mViewActionRoot = mView.findViewById(R.id.sleep_main_day_action_root);
        mViewActionLoading = mView.findViewById(R.id.sleep_main_day_action_loading);
        mViewActionNoData = mView.findViewById(R.id.sleep_main_day_action_nodata);
        mViewActionChart = mView.findViewById(R.id.sleep_main_day_action_chart);
        mViewActionBarChart = mView.findViewById(R.id.sleep_main_day_action_barchart);
        mViewActionTimeSleep = mView.findViewById(R.id.sleep_main_day_action_time_sleep);
        mViewActionTimeGetup = mView.findViewById(R.id.sleep_main_day_action_time_getup);

        mViewActionBtn = mView.findViewById(R.id.sleep_main_day_action_btn);
    }

    /**
     * Each Generate method ends by calling its Set method with the still-empty lists, so every
     * chart shows placeholder data before any record is set.
     */
    private void init() {
        mViewActionBtn.setOnClickListener(OnActionBtn);

        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewScroll.setVelocity(10);

        GenerateLineData();
        GenerateActionBarData();
        GenerateActionLineData();
        GenerateStageLineData();

        // Registered under this.toString() as key. Removal in Destory passes the listener object
        // instead.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());
    }

    /**
     * A null record or a sleepData of -1 clears everything. A record with the same sleepData id as
     * the current one returns early without any redraw, even if its other fields differ. Both
     * drawing paths reset to the stage view and scroll back to the top.
     */
    public void UpdateAllData(AllData allData){
        if (allData == null || allData.sleepData == -1){
            mAllData = null;
            mDataBrief = null;

            UpdateSleepData();
            selAction(false);
            mViewScroll.setScrollY(0);
            return;
        }
        if (mAllData != null && mAllData.sleepData == allData.sleepData){
            return;
        }
        mAllData = allData;
        // The brief can still be null here when it is not loaded. UpdateSleepData then draws the
        // empty state, and GetSleepBriefRet redraws once the brief arrives.
        mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(allData.sleepData);
        UpdateSleepData();
        selAction(false);
        mViewScroll.setScrollY(0);
    }

    private void UpdateSleepData() {
        // States 4 and 5 swap the empty-chart text for the ixtetec_sleep_handring_err message.
        if (mDataBrief != null && (mDataBrief.state == 5 || mDataBrief.state == 4)) {
            mViewActionNoData.setText(R.string.ixtetec_sleep_handring_err);
            mViewStageNoData.setText(R.string.ixtetec_sleep_handring_err);
        }
        else {
            mViewActionNoData.setText(R.string.ixtetec_sleep_no_data);
            mViewStageNoData.setText(R.string.ixtetec_sleep_no_data);
        }

        // The empty state covers a missing brief, a zero-length range or zero sleepLen. Lists are
        // cleared and only the Set methods run, because the Update methods read mDataBrief and
        // mAllData fields.
        if (mDataBrief == null || mDataBrief.begin == mDataBrief.end || mDataBrief.sleepLen == 0){
            mViewAllTimeHour.setText("--");
            mViewAllTimeHourUtil.setVisibility(View.GONE);
            mViewAllTimeMin.setVisibility(View.GONE);
            mViewAllTimeMinUtil.setVisibility(View.GONE);
            mViewDeepTimeHour.setText("--");
            mViewDeepTimeHourUtil.setVisibility(View.GONE);
            mViewDeepTimeMin.setVisibility(View.GONE);
            mViewDeepTimeMinUtil.setVisibility(View.GONE);
            mViewShallowTimeHour.setText("--");
            mViewShallowTimeHourUtil.setVisibility(View.GONE);
            mViewShallowTimeMin.setVisibility(View.GONE);
            mViewShallowTimeMinUtil.setVisibility(View.GONE);
            mViewKuaiTimeHour.setText("--");
            mViewKuaiTimeHourUtil.setVisibility(View.GONE);
            mViewKuaiTimeMin.setVisibility(View.GONE);
            mViewKuaiTimeMinUtil.setVisibility(View.GONE);
            mViewSoberTimeHour.setText("--");
            mViewSoberTimeHourUtil.setVisibility(View.GONE);
            mViewSoberTimeMin.setVisibility(View.GONE);
            mViewSoberTimeMinUtil.setVisibility(View.GONE);

            mViewActionLoading.setVisibility(View.INVISIBLE);
            // The no-data text is shown on top of the charts, which stay visible and draw their
            // placeholders.
            mViewActionNoData.setVisibility(View.VISIBLE);
            mViewActionChart.setVisibility(View.VISIBLE);
            mViewActionBarChart.setVisibility(View.VISIBLE);

            mViewStageLoading.setVisibility(View.INVISIBLE);
            mViewStageNoData.setVisibility(View.VISIBLE);
            mViewStageChart.setVisibility(View.VISIBLE);

            mViewPoints.setVisibility(View.VISIBLE);

            mViewSleepTag.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));

            mViewActionTimeSleep.setText("--");
            mViewActionTimeGetup.setText("--");

            // Clearing these lists before the Set calls is what makes each chart fall back to its
            // placeholder entries.
            mActionChartData.clear();
            mActionData.clear();
            mStageChartData.clear();

            setData();
            SetStageData();
            SetActionData();
            SetActionBarData();
            return;
        }

        // Only a negative sleepLen can reach the else branch here, since zero already returned
        // above.
        if (mDataBrief.sleepLen > 0) {
            // Hours come from the same rounded-up minute count divided by 60, so hours and minutes
            // always add up to the rounded total.
            int allHour = (int) Math.ceil(mDataBrief.sleepLen / 60.0) / 60;
            // Minutes round up: sleepLen = 27001 s gives ceil(27001 / 60) = 451 min, shown as 7 h 31 min.
            int allMin = (int) Math.ceil(mDataBrief.sleepLen / 60.0) % 60;
            mViewAllTimeHour.setText(String.valueOf(allHour));
            mViewAllTimeMin.setText(String.valueOf(allMin));
            mViewAllTimeHourUtil.setVisibility(View.VISIBLE);
            mViewAllTimeMin.setVisibility(View.VISIBLE);
            mViewAllTimeMinUtil.setVisibility(View.VISIBLE);
        } else {
            mViewAllTimeHour.setText("--");
            mViewAllTimeHourUtil.setVisibility(View.GONE);
            mViewAllTimeMin.setVisibility(View.GONE);
            mViewAllTimeMinUtil.setVisibility(View.GONE);
        }
        // Deep, shallow, kuai and sober lengths use the same round-up-to-minutes split as the
        // total, each hidden on its own when not positive.
        if (mDataBrief.deepLen > 0){
            int deepHour = (int) Math.ceil(mDataBrief.deepLen / 60.0) / 60;
            int deepMin = (int) Math.ceil(mDataBrief.deepLen / 60.0) % 60;
            mViewDeepTimeHour.setText(String.valueOf(deepHour));
            mViewDeepTimeMin.setText(String.valueOf(deepMin));
            mViewDeepTimeHourUtil.setVisibility(View.VISIBLE);
            mViewDeepTimeMin.setVisibility(View.VISIBLE);
            mViewDeepTimeMinUtil.setVisibility(View.VISIBLE);
        }
        else{
            mViewDeepTimeHour.setText("--");
            mViewDeepTimeHourUtil.setVisibility(View.GONE);
            mViewDeepTimeMin.setVisibility(View.GONE);
            mViewDeepTimeMinUtil.setVisibility(View.GONE);
        }
        if (mDataBrief.shallowLen > 0){
            int shallowHour = (int) Math.ceil(mDataBrief.shallowLen / 60.0) / 60;
            int shallowMin = (int) Math.ceil(mDataBrief.shallowLen / 60.0) % 60;
            mViewShallowTimeHour.setText(String.valueOf(shallowHour));
            mViewShallowTimeMin.setText(String.valueOf(shallowMin));
            mViewShallowTimeHourUtil.setVisibility(View.VISIBLE);
            mViewShallowTimeMin.setVisibility(View.VISIBLE);
            mViewShallowTimeMinUtil.setVisibility(View.VISIBLE);
        }
        else{
            mViewShallowTimeHour.setText("--");
            mViewShallowTimeHourUtil.setVisibility(View.GONE);
            mViewShallowTimeMin.setVisibility(View.GONE);
            mViewShallowTimeMinUtil.setVisibility(View.GONE);
        }
        if (mDataBrief.kuaiLen > 0){
            int kuaiHour = (int) Math.ceil(mDataBrief.kuaiLen / 60.0) / 60;
            int kuaiMin = (int) Math.ceil(mDataBrief.kuaiLen / 60.0) % 60;
            mViewKuaiTimeHour.setText(String.valueOf(kuaiHour));
            mViewKuaiTimeMin.setText(String.valueOf(kuaiMin));
            mViewKuaiTimeHourUtil.setVisibility(View.VISIBLE);
            mViewKuaiTimeMin.setVisibility(View.VISIBLE);
            mViewKuaiTimeMinUtil.setVisibility(View.VISIBLE);
        }
        else{
            mViewKuaiTimeHour.setText("--");
            mViewKuaiTimeHourUtil.setVisibility(View.GONE);
            mViewKuaiTimeMin.setVisibility(View.GONE);
            mViewKuaiTimeMinUtil.setVisibility(View.GONE);
        }
        if (mDataBrief.soberLen > 0){
            int soberHour = (int) Math.ceil(mDataBrief.soberLen / 60.0) / 60;
            int soberMin = (int) Math.ceil(mDataBrief.soberLen / 60.0) % 60;
            mViewSoberTimeHour.setText(String.valueOf(soberHour));
            mViewSoberTimeMin.setText(String.valueOf(soberMin));
            mViewSoberTimeHourUtil.setVisibility(View.VISIBLE);
            mViewSoberTimeMin.setVisibility(View.VISIBLE);
            mViewSoberTimeMinUtil.setVisibility(View.VISIBLE);
        }
        else{
            mViewSoberTimeHour.setText("--");
            mViewSoberTimeHourUtil.setVisibility(View.GONE);
            mViewSoberTimeMin.setVisibility(View.GONE);
            mViewSoberTimeMinUtil.setVisibility(View.GONE);
        }

        // 8 * 60 * 60 = 28800 seconds. A sleepLen of exactly 28800 already gets the highlight
        // tint.
        if (mDataBrief.sleepLen >= 8 * 60 * 60){
            mViewSleepTag.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }
        else{
            mViewSleepTag.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
        }

        // With data present, the loading and no-data texts are hidden in both chart roots.
        mViewActionLoading.setVisibility(View.INVISIBLE);
        mViewActionNoData.setVisibility(View.INVISIBLE);
        mViewActionChart.setVisibility(View.VISIBLE);
        mViewActionBarChart.setVisibility(View.VISIBLE);

        mViewStageLoading.setVisibility(View.INVISIBLE);
        mViewStageNoData.setVisibility(View.INVISIBLE);
        mViewStageChart.setVisibility(View.VISIBLE);

        mViewPoints.setVisibility(View.VISIBLE);

        // Converts brief seconds to epoch milliseconds from a base 12 hours before the record
        // date. For example, begin = 82800 s (23 h) gives date + 11 h, and begin = 43200 s gives
        // the record date itself.
        long begin = mAllData.date - 12 * 60 * 60 * 1000 + mDataBrief.begin * 1000;
        long end = mAllData.date - 12 * 60 * 60 *1000 + mDataBrief.end * 1000;
        mViewActionTimeSleep.setText(DateUtils.TimeToDate("ah:mm", begin));
        mViewActionTimeGetup.setText(DateUtils.TimeToDate("ah:mm", end));

        // The ring is redrawn from the brief first. UpdateActionData then rebuilds the activity
        // line, and UpdateStageData rebuilds both the stage chart and the stacked bar.
        setData();
        UpdateActionData();
        UpdateStageData();
    }

    /**
     * Walks the sleep range in 15-minute steps, from begin to end inclusive, and adds one
     * ActionChartData per step. Each step's value is taken from the action record of the day
     * record that covers that instant; it is 0 when there is no record or no usable entry. It ends
     * by pushing the list to the line chart.
     */
    private void UpdateActionData(){
        mActionChartData.clear();
        mActionData.clear();
        // With delay at 0, the sampled range is exactly the brief's begin to end.
        long delay = 0;

        long tmpBegin = mDataBrief.begin - delay;
        long tmpEnd = mDataBrief.end + delay;

        long begin = mAllData.date - 12 * 60 * 60 * 1000 + tmpBegin * 1000;
        long end = mAllData.date - 12 * 60 * 60 * 1000 + tmpEnd * 1000;
        // begin is formatted with the ixtetec_date_form_server pattern and parsed back, so nowDate
        // keeps only the fields that pattern holds. That value is the key passed to
        // GetAllDataByDate.
        long nowDate = DateUtils.DateToTime(mContext.getResources().getString(R.string.ixtetec_date_form_server), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_server), begin));

        // If no day record exists for that date, a blank AllData holding only the date stands in,
        // so the day-window checks below still work.
        AllData tmpAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(nowDate);
        if (tmpAllData == null) {
            tmpAllData = new AllData();
            tmpAllData.date = nowDate;
        }
        UserActionData actionData = null;
        int actionDataIdx = 0;
        if (tmpAllData.actionData != -1) {
            // The id is recorded before GetAction is called, so if the action data is not loaded
            // yet, the later GetActionRet for this id finds it in mActionData and re-runs this
            // method.
            mActionData.put(tmpAllData.actionData, true);
            actionData = LogicMgr.Get(LogicState.class).GetAction(tmpAllData.actionData);
            if (actionData != null) {
                actionDataIdx = 0;
            }
        }
        long nowTime = begin;
        // One day in milliseconds, 86,400,000. It is the width of the window [date, date + day)
        // that one day record covers.
        long nextDateTime = 24 * 60 * 60 * 1000;
        // one sample every 15 minutes across the sleep range, switching day records as needed
        while (nowTime <= end) {
            // When a sample falls outside the current record's day window, the record one day
            // earlier or later is loaded. Because samples advance only 15 minutes, a single day
            // step per sample is enough once the first window is aligned.
            if (nowTime < tmpAllData.date || nowTime >= tmpAllData.date + nextDateTime) {
                long nextDate;
                if (nowTime < tmpAllData.date) {
                    nextDate = tmpAllData.date - nextDateTime;
                } else {
                    nextDate = tmpAllData.date + nextDateTime;
                }
                tmpAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(nextDate);
                if (tmpAllData == null) {
                    tmpAllData = new AllData();
                    tmpAllData.date = nextDate;
                }
                // Reset so that a day without an action record yields zero samples rather than
                // reusing the previous day's entries.
                actionData = null;
                if (tmpAllData.actionData != -1) {
                    mActionData.put(tmpAllData.actionData, true);
                    actionData = LogicMgr.Get(LogicState.class).GetAction(tmpAllData.actionData);
                    if (actionData != null) {
                        // The entry cursor restarts at the first entry of the newly loaded day's
                        // record.
                        actionDataIdx = 0;
                    }
                }
            }

            if (actionData == null) {
                ActionChartData data1 = new ActionChartData();
                data1.action = 0;
                data1.time = nowTime;
                mActionChartData.add(data1);

                nowTime += 15 * 60 * 1000;
                continue;
            }

            boolean find = false;
            // The cursor keeps its position across samples. Entries whose time plus 15 minutes is
            // earlier than the sample are skipped for good, and the first remaining entry is used
            // even if it lies after the sample. The cursor has already moved past that entry, so
            // each entry feeds at most one sample. Example: an entry at next.time = 3600 s (date +
            // 1 h) still matches a sample at date + 1 h 15 min, but not one at date + 1 h 16 min.
            while (actionDataIdx >= 0 && actionDataIdx < actionData.GetDataSize()) {
                int nowDataIdx = actionDataIdx;
                actionDataIdx++;
                UserActionData.Data next = actionData.GetData(nowDataIdx);
                if (tmpAllData.date + next.time * 1000 + 15 * 60 * 1000 < nowTime){
                    continue;
                }
                find = true;

                ActionChartData data1 = new ActionChartData();
                data1.action = next.action;
                data1.time = nowTime;
                if (data1.action == 0){
                    // (int) (20 * Math.random()) yields 0 to 19, so a matched zero action becomes
                    // a small random value rather than a flat zero.
                    data1.action = (int) (20 * Math.random());
                }
                mActionChartData.add(data1);
                break;
            }

            // Reached when the cursor ran past the last entry without a match, so the sample is 0.
            if (!find) {
                ActionChartData data1 = new ActionChartData();
                data1.action = 0;
                data1.time = nowTime;
                mActionChartData.add(data1);
            }

            nowTime += 15 * 60 * 1000;
        }

        SetActionData();
    }

    /**
     * Expands the stage segments into one StageChartData per minute. The minute counter starts at
     * the rounded begin minute and is shared across segments, so each minute appears once.
     * Example: begin 1800 s gives minute 30; a segment ending at 2700 s (minute 45) adds minutes
     * 30 to 45, 16 entries, and the next segment starts at minute 46.
     */
    private void UpdateStageData(){
        mStageChartData.clear();

        SleepData sleepData = LogicMgr.Get(LogicState.class).GetSleepData(mDataBrief.dataId);
        // Stage details are not loaded yet, so both stage charts show placeholders. GetSleepRet
        // calls this method again when the details arrive.
        if (sleepData == null) {
            SetStageData();
            SetActionBarData();
            return;
        }

        int time = Math.round(mDataBrief.begin / 60.0f);
        int end = Math.round(mDataBrief.end / 60.0f);
        for (SleepData.Data tmp : sleepData.GetDatas()){
            // Segments that end at or before the sleep start are skipped entirely.
            if (tmp.end <= mDataBrief.begin){
                continue;
            }
            // Checked only before each segment, so the segment being processed still fills minutes
            // up to its own rounded end, even past the brief's end minute.
            if (end <= time){
                break;
            }
            for (int endTime = Math.round(tmp.end / 60.0f); time <= endTime; time++){
                StageChartData data = new StageChartData();
                data.mode = tmp.type;
                data.time = time;
                mStageChartData.add(data);
            }
        }

        SetStageData();
        SetActionBarData();
    }

    /**
     * true shows the activity root and marks the button selected; false shows the stage root.
     * OnActionBtn toggles between them by reading that selected state.
     */
    private void selAction(boolean isAction){
        mViewActionBtn.setSelected(isAction);
        mViewActionRoot.setVisibility(isAction ? View.VISIBLE : View.INVISIBLE);
        mViewStageRoot.setVisibility(isAction ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Configures the ring once. The later setDrawHoleEnabled(true) wins over the earlier false,
     * and an 85 percent transparent hole leaves a thin ring. Touch and tap highlighting are off,
     * so the ring only displays.
     */
    private void GenerateLineData(){
        mViewChart.clear();
        mViewChart.setData(null);
        mViewChart.setUsePercentValues(false);
        mViewChart.getDescription().setEnabled(false);

        mViewChart.setDrawHoleEnabled(false);
        mViewChart.setTouchEnabled(false);

        mViewChart.setHighlightPerTapEnabled(false);
        mViewChart.setDrawHoleEnabled(true);
        mViewChart.setHoleColor(Color.TRANSPARENT);
        mViewChart.setHoleRadius(85f);

        setData();
    }

    /**
     * Builds a new PieData on every call. Stage lengths that are not positive add neither an entry
     * nor a colour, so the two lists stay index-aligned. Example: deep 3600, shallow 7200, kuai 0
     * and sober 1800 give three slices of about 28.6, 57.1 and 14.3 percent of 12600.
     */
    private void setData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // With no brief, or all four lengths zero, four equal slices in the disabled colour fill
        // the ring as a placeholder.
        if (mDataBrief == null || (mDataBrief.deepLen == 0 && mDataBrief.shallowLen == 0 && mDataBrief.kuaiLen == 0 && mDataBrief.soberLen == 0)){
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
        }
        else{
            if (mDataBrief.deepLen > 0){
                entries.add(new PieEntry(mDataBrief.deepLen));
                colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
            }
            if (mDataBrief.shallowLen > 0){
                entries.add(new PieEntry(mDataBrief.shallowLen));
                colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
            }
            if (mDataBrief.kuaiLen > 0){
                entries.add(new PieEntry(mDataBrief.kuaiLen));
                colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_kuai));
            }
            if (mDataBrief.soberLen > 0){
                entries.add(new PieEntry(mDataBrief.soberLen));
                colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));
            }
        }

        // The label is never shown because the legend is disabled below.
        PieDataSet dataSet = new PieDataSet(entries, "Sleep brief");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);

        mViewChart.setData(data);

        Legend l = mViewChart.getLegend();
        l.setEnabled(false);
        mViewChart.invalidate();
    }

    /**
     * Configures the activity line chart once. Touch is disabled here, unlike the stage chart. The
     * X axis is forced to two labels at its ends, each showing the M/d date of the sample at that
     * index.
     */
    private void GenerateActionLineData(){
        mViewActionChart.clear();
        mViewActionChart.setData(null);
        mViewActionChart.setMinOffset(0);
        mViewActionChart.setExtraRightOffset(0);
        mViewActionChart.setExtraLeftOffset(0);
        mViewActionChart.setExtraBottomOffset(0);
        mViewActionChart.setExtraTopOffset(0);
        mViewActionChart.setDrawGridBackground(false);
        mViewActionChart.getDescription().setEnabled(false);
        mViewActionChart.setTouchEnabled(false);
        mViewActionChart.setDragEnabled(true);
        mViewActionChart.setScaleEnabled(true);

        XAxis xAxis = mViewActionChart.getXAxis();
        xAxis.setLabelCount(2, true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (mActionChartData.isEmpty()){
                    return "--";
                }

                // The X value is taken modulo the list size, so an axis value at or beyond the
                // last index still maps to a sample. With 33 samples, x = 33.0 maps back to index
                // 0.
                int index = (int) (value % mActionChartData.size());
                ActionChartData data = mActionChartData.get(index);

                return DateUtils.TimeToDate("M/d", data.time);
            }
        });

        YAxis leftAxis = mViewActionChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.ixtetec_text_light));
        leftAxis.setTextSize(8.5f);
        // labels only the lowest and highest grid lines
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            // State kept between calls. Called for the five forced values 0, 250, 500, 750 and
            // 1000 in that order, the formatter returns "" for 0, the low label for 250 (set up by
            // isLow at 0), "" for 500, the high label for 750 (which lies within one step of the
            // maximum) and "" for 1000, which also clears both flags for the next pass.
            boolean isLow = false;
            boolean isHight = false;
            float lastValue = 0;
            int delay = 0;
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Gap from the previously formatted value, 250 with the range 0 to 1000 and five
                // labels. The high check uses it to spot the line one step below the maximum.
                delay = (int) (value - lastValue);
                if (isLow){
                    isLow = false;
                    lastValue = value;
                    return mContext.getResources().getString(R.string.ixtetec_sleep_main_action_l);
                }

                if (value <= axis.mAxisMinimum){
                    isLow = true;
                }
                else if (value >= axis.mAxisMaximum){
                    isLow = false;
                    isHight = false;
                }
                else if (value >= axis.mAxisMaximum - delay){
                    isHight = true;
                }
                lastValue = value;
                if (isHight){
                    isHight = false;
                    return mContext.getResources().getString(R.string.ixtetec_sleep_main_action_h);
                }
                return "";
            }
        });
        // Forcing exactly five labels over the fixed range 0 to 1000 set in SetActionData puts
        // grid lines at 0, 250, 500, 750 and 1000, which the stateful formatter above relies on.
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // The stage chart's left axis is also fixed at width 40, so both plots start at the same
        // horizontal offset.
        leftAxis.setMinWidth(40);
        leftAxis.setMaxWidth(40);

        YAxis rightAxis = mViewActionChart.getAxisRight();
        rightAxis.setEnabled(false);

        mViewActionChart.setPinchZoom(true);

        SetActionData();
    }

    /**
     * Each sample becomes a point with x equal to its list index and y equal to its action value.
     * An empty list draws ten zero points as a placeholder. The existing data set is reused when
     * the chart has one, otherwise a new filled cubic line is created.
     */
    private void SetActionData(){
        mViewActionChart.getXAxis().removeAllLimitLines();

        ArrayList<Entry> values = new ArrayList<>();
        if (mActionChartData.isEmpty()){
            int size = 10;
            for (int i = 0; i < size; i++) {
                values.add(i, new Entry(i, 0));
            }
        }
        else {

            for (int i = 0; i < mActionChartData.size(); i++) {
                ActionChartData data = mActionChartData.get(i);
                values.add(i, new Entry(i, data.action));
            }
        }

        // The Y range is fixed at 0 to 1000 instead of following the data, which keeps the five
        // grid values constant for the axis formatter.
        mViewActionChart.getAxisLeft().setAxisMaximum(1000);
        mViewActionChart.getAxisLeft().setAxisMinimum(0);

        if (mViewActionChart.getData() != null && mViewActionChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet)mViewActionChart.getData().getDataSetByIndex(0);
            // Replacing the values and notifying both the data and the chart is needed for the new
            // points to be recalculated and drawn.
            set1.setValues(values);
            mViewActionChart.getData().notifyDataChanged();
            mViewActionChart.notifyDataSetChanged();
        }
        else{
            LineDataSet set1 = new LineDataSet(values, "action");

            set1.setDrawIcons(false);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setLineWidth(0f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_sleep_action);
                set1.setFillDrawable(drawable);
            }
            else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_sleep_deep));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            mViewActionChart.setData(data);
        }
        Legend l = mViewActionChart.getLegend();
        l.setEnabled(false);
        mViewActionChart.invalidate();
    }

    /**
     * Configures the stage bar chart once. Touch stays on for the long-press and selection
     * handling registered below, and scaling is off. The X axis shows two date labels at its ends.
     */
    private void GenerateStageLineData(){
        mViewStageChart.clear();
        mViewStageChart.setData(null);
        mViewStageChart.setMinOffset(0);
        mViewStageChart.setExtraRightOffset(0);
        mViewStageChart.setExtraLeftOffset(0);
        mViewStageChart.setExtraBottomOffset(0);
        mViewStageChart.setExtraTopOffset(0);
        mViewStageChart.setDrawGridBackground(false);
        mViewStageChart.getDescription().setEnabled(false);
        mViewStageChart.setTouchEnabled(true);
        mViewStageChart.setDragEnabled(true);
        mViewStageChart.setScaleEnabled(false);

        XAxis xAxis = mViewStageChart.getXAxis();
        xAxis.setLabelCount(2, true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (mDataBrief == null || mAllData == null){
                    return "--";
                }

                // With two forced labels, the left label normally falls below x = 2 and shows the
                // day of the sleep start, while the right one shows the day of the sleep end.
                if (value < 2) {
                    long begin;
                    begin = mAllData.date - 12 * 60 * 60 * 1000 + mDataBrief.begin * 1000;
                    return DateUtils.TimeToDate("M/d", begin);
                }
                long end = mAllData.date - 12 * 60 * 60 * 1000 + mDataBrief.end * 1000;
                return DateUtils.TimeToDate("M/d", end);
            }
        });

        YAxis leftAxis = mViewStageChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.ixtetec_text_light));
        leftAxis.setTextSize(9f);
        // Labels the Y values 1 to 4 with the stage names in the same order SetStageData colours
        // them: deep, shallow, kuai, sober. Any other value gets no label.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 1){
                    return "深睡";
                }
                else if (value == 2){
                    return "浅睡";
                }
                else if (value == 3){
                    return "快速眼动";
                }
                else if (value == 4){
                    return "清醒";
                }
                return "";
            }
        });
        // A granularity of 1 over the fixed range 0 to 4 puts one grid line at each stage value.
        leftAxis.setGranularity(1);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setSpaceBottom(0);
        leftAxis.setMaxWidth(40);
        leftAxis.setMinWidth(40);

        YAxis rightAxis = mViewStageChart.getAxisRight();
        rightAxis.setEnabled(false);

        mViewStageChart.setPinchZoom(true);

        // A long press turns highlighting on and selects the bar under the finger, and the end of
        // the gesture turns it off and clears the owner's time display. Both return early on an
        // empty list, because placeholder bars carry no stage data.
        mViewStageChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureStart: ");
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (mStageChartData.isEmpty()) {
                    return;
                }
                mViewStageChart.getData().getDataSetByIndex(0).setHighlightEnabled(false);
                FragmentSleepMain2 viewGroup = (FragmentSleepMain2) mOwner;
                viewGroup.ShowTimeData(null);
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                if (mStageChartData.isEmpty()){
                    return;
                }
                // The data set is created with highlighting disabled, so it must be enabled before
                // highlightValue. Passing true then fires onValueSelected below.
                mViewStageChart.getData().getDataSetByIndex(0).setHighlightEnabled(true);

                Highlight h = mViewStageChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h != null) {
                    mViewStageChart.highlightValue(h, true);
                }
                FragmentSleepMain2 viewGroup = (FragmentSleepMain2) mOwner;
                viewGroup.ItemLongClick();
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                Log.d(TAG, "onChartDoubleTapped: ");
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                Log.d(TAG, "onChartSingleTapped: ");
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                Log.d(TAG, "onChartFling: ");
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                Log.d(TAG, "onChartScale: ");
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                Log.d(TAG, "onChartTranslate: ");
            }
        });

        // Expands a selected bar into the whole run of neighbouring bars with the same stage,
        // highlights the run, and passes the owner its stage and minute range. Example: bars at x
        // 10 to 14 with mode 2 and minutes 500 to 504, pressed at x 12, give begin 500 and end
        // 505.
        mViewStageChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Placeholder bars have no data object. For them the ring chart gets a highlight
                // at the same x and the method stops.
                if (e == null || e.getData() == null) {
                    mViewChart.highlightValue(h.getX(), 0);
                    return;
                }

                float y = e.getY();
                // Bars were added with x equal to their list index, so the rounded x is also the
                // index used by getEntryForIndex while walking.
                float x = Math.round(e.getX());

                ArrayList<Highlight> highlights = new ArrayList<>();
                highlights.add(h);

                SleepData.Data sData = new SleepData.Data();
                StageChartData data = (StageChartData) e.getData();
                sData.type = data.mode;
                int begin = (int) data.time;
                // end is exclusive, one minute after the last bar in the run.
                int end = (int) data.time + 1;

                // extend the selection left and right over neighbouring bars of the same stage
                for (int beginOffset = -1; mViewStageChart.getData().getDataSetByIndex(0).getXMin() <= beginOffset + x; beginOffset--){
                    Entry entry = (mViewStageChart.getData().getDataSetByIndex(0)).getEntryForIndex((int)(beginOffset + x));
                    Highlight nowH = new Highlight(beginOffset + x, y, 0);

                    if (entry == null || entry.getData() == null){
                        break;
                    }
                    data = (StageChartData) entry.getData();
                    if (data.mode != sData.type){
                        break;
                    }
                    begin = (int) data.time;

                    highlights.add(nowH);
                }

                // Walks right in the same way up to the maximum x, moving end to one past each
                // matching bar's minute.
                for (int endOffset = 1; mViewStageChart.getData().getDataSetByIndex(0).getXMax() >= endOffset + x; endOffset++){
                    Entry entry = (mViewStageChart.getData().getDataSetByIndex(0)).getEntryForIndex((int)(endOffset + x));
                    Highlight nowH = new Highlight(endOffset + x, y, 0);

                    if (entry == null || entry.getData() == null){
                        break;
                    }
                    data = (StageChartData) entry.getData();
                    if (data.mode != sData.type){
                        break;
                    }
                    end = (int) data.time + 1;

                    highlights.add(nowH);
                }

                sData.begin = begin;
                sData.end = end;

                // Setting all highlights at once replaces the earlier single highlight with the
                // whole run.
                Highlight highlightArray[] = new Highlight[highlights.size()];
                highlightArray = highlights.toArray(highlightArray);
                mViewStageChart.highlightValues(highlightArray);

                FragmentSleepMain2 viewGroup = (FragmentSleepMain2) mOwner;
                viewGroup.ShowTimeData(sData);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        SetStageData();
    }

    /**
     * One bar per minute entry, with x as the list index, height as the stage mode (1 to 4) and
     * colour by mode; the entry itself is attached as data for the selection handler. An empty
     * list draws ten zero-height transparent bars instead.
     */
    private void SetStageData(){
        mViewStageChart.getXAxis().removeAllLimitLines();

        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (mStageChartData.isEmpty()){
            int size = 10;
            for (int i = 0; i < size; i++) {
                values.add(new BarEntry(i, 0));
                colors.add(mContext.getResources().getColor(R.color.ixtetec_transparent));
            }
        }
        else {
            for (int i = 0; i < mStageChartData.size(); i++) {
                StageChartData data = mStageChartData.get(i);
                values.add(new BarEntry(i, data.mode, data));
                if (data.mode == 1){
                    colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
                }
                else if (data.mode == 2){
                    colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
                }
                else if (data.mode == 3){
                    colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_kuai));
                }
                else if (data.mode == 4){
                    colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));
                }
            }
        }

        // Fixing the range 0 to 4 makes a sober bar (mode 4) reach the top and keeps the stage
        // labels on fixed grid lines.
        mViewStageChart.getAxisLeft().setAxisMaximum(4);
        mViewStageChart.getAxisLeft().setAxisMinimum(0);

        if (mViewStageChart.getData() != null && mViewStageChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mViewStageChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setColors(colors);
            mViewStageChart.getData().notifyDataChanged();
            mViewStageChart.notifyDataSetChanged();
        }
        else{
            BarDataSet set1 = new BarDataSet(values, "stage");

            set1.setDrawIcons(false);
            set1.setDrawValues(false);
            set1.setHighlightEnabled(false);

            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            BarData data = new BarData(dataSets);

            data.setValueTextSize(10f);
            // Bars are 2 units wide while entries sit 1 unit apart, so neighbouring minute bars
            // overlap and a run reads as one continuous block.
            data.setBarWidth(2f);

            mViewStageChart.setData(data);
            mViewStageChart.setFitBars(true);
        }
        Legend l = mViewStageChart.getLegend();
        l.setEnabled(false);
        mViewStageChart.invalidate();
    }

    /**
     * Configures the horizontal bar once with touch and all axes disabled and every offset and
     * axis space set to zero, so its single stacked bar fills the view.
     */
    private void GenerateActionBarData(){
        mViewActionBarChart.clear();
        mViewActionBarChart.setData(null);
        mViewActionBarChart.setExtraRightOffset(0);
        mViewActionBarChart.setExtraLeftOffset(0);
        mViewActionBarChart.setExtraTopOffset(0);
        mViewActionBarChart.setExtraBottomOffset(0);
        mViewActionBarChart.setMinOffset(0);
        mViewActionBarChart.setDrawGridBackground(false);
        mViewActionBarChart.getDescription().setEnabled(false);
        mViewActionBarChart.setTouchEnabled(false);

        mViewActionBarChart.getXAxis().setEnabled(false);

        mViewActionBarChart.getAxisLeft().setEnabled(false);
        mViewActionBarChart.getAxisLeft().setSpaceTop(0);
        mViewActionBarChart.getAxisLeft().setSpaceBottom(0);
        mViewActionBarChart.getAxisRight().setEnabled(false);
        mViewActionBarChart.getAxisRight().setSpaceTop(0);
        mViewActionBarChart.getAxisRight().setSpaceBottom(0);

        mViewActionBarChart.setPinchZoom(true);

        SetActionBarData();
    }

    /**
     * Draws one stacked bar at x 0 with one segment per stored stage record, each sized by the
     * seconds it overlaps the brief's range and coloured by type. Any type other than 1 to 3 gets
     * the sober colour. A missing brief, all-zero lengths or unloaded stage data give a single
     * deep-coloured segment of 1.
     */
    private void SetActionBarData(){
        // The chart's data is cleared first, so each call starts from an empty chart before
        // building the bar.
        mViewActionBarChart.setData(null);

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();

        if (mDataBrief != null && (mDataBrief.deepLen > 0 || mDataBrief.shallowLen > 0 || mDataBrief.kuaiLen > 0 || mDataBrief.soberLen > 0)){
            SleepData data = LogicMgr.Get(LogicState.class).GetSleepData(mDataBrief.dataId);
            if (data == null){
                float values[] = new float[1];
                values[0] = 1;
                colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
                yVals.add(new BarEntry(0, values));
            }
            else {
                // one stacked segment per stage, clipped to the sleep range
                float values[] = new float[data.GetDataSize()];
                for (int i = 0; i < data.GetDataSize(); i++) {
                    SleepData.Data value = data.GetData(i);
                    // Clips the record to the sleep range. Example: with a range of 1000 to 5000
                    // s, a record from 800 to 2000 gives 1000, one from 4500 to 6000 gives 500,
                    // and one from 5200 to 5800 falls outside and gives 0.
                    int begin = value.begin > mDataBrief.begin ? value.begin : mDataBrief.begin;
                    int end = value.end < mDataBrief.end ? value.end : mDataBrief.end;
                    // Records entirely outside the range keep their slot with size 0, so values
                    // and colours stay aligned with the record indexes.
                    if (value.end <= mDataBrief.begin || value.begin >= mDataBrief.end) {
                        begin = 0;
                        end = 0;
                    }
                    values[i] = (float) (end - begin);
                    if (value.type == 1){
                        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
                    }
                    else if (value.type == 2){
                        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
                    }
                    else if (value.type == 3){
                        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_kuai));
                    }
                    else{
                        colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));
                    }
                }
                yVals.add(new BarEntry(0, values));
            }
        }
        else{
            float values[] = new float[1];
            values[0] = 1;
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
            yVals.add(new BarEntry(0, values));
        }

        if (mViewActionBarChart.getData() != null && mViewActionBarChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mViewActionBarChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            set1.setColors(colors);
            mViewActionBarChart.getData().notifyDataChanged();
            mViewActionBarChart.notifyDataSetChanged();
        }
        else{
            BarDataSet set1 = new BarDataSet(yVals, "SleepData");
            set1.setDrawIcons(false);
            set1.setDrawValues(false);
            set1.setHighlightEnabled(false);
            set1.setBarBorderWidth(0f);
            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(1f);
            mViewActionBarChart.setData(data);
        }
        Legend l = mViewActionBarChart.getLegend();
        l.setEnabled(false);
        mViewActionBarChart.invalidate();
    }

    /**
     * Unregisters the state listener. This is the only place it is removed, because
     * onDetachedFromWindow below only calls the superclass.
     */
    public void Destory(){
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every callback ignores a non-zero result and results for ids other than the ones shown, so
     * only the current record is redrawn.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void UpdateSleepRet(int result, String errStr, long dataId) {
            if (result != 0) {
                return;
            }
            if (mAllData == null || dataId != mAllData.sleepData) {
                return;
            }
            mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(dataId);
            if (mDataBrief == null) {
                return;
            }
            UpdateSleepData();
        }

        @Override
        public void GetSleepRet(int result, String errStr, long dataId) {
            if (result != 0) {
                return;
            }
            if (mDataBrief == null || dataId != mDataBrief.dataId) {
                return;
            }
            UpdateStageData();
        }

        @Override
        public void GetSleepBriefRet(int result, String errStr, Map<Long, Boolean> dataIdMap) {
            if (result != 0) {
                return;
            }
            if (mAllData == null || !dataIdMap.containsKey(mAllData.sleepData)) {
                return;
            }
            mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
            if (mDataBrief == null) {
                return;
            }
            UpdateSleepData();
        }

        @Override
        public void GetActionRet(int result, String errStr, long dataId) {
            if (result != 0) {
                return;
            }
            if (!mActionData.containsKey(dataId)) {
                return;
            }
            UpdateActionData();
        }

        @Override
        public void UpdateActionRet(int result, String errStr, long dataId) {
            if (result != 0) {
                return;
            }
            if (!mActionData.containsKey(dataId)) {
                return;
            }
            UpdateActionData();
        }
    };

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int x, int y, int oldx, int oldy) {

        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) {

        }
    };

    private IxtetecOnMultiClickListener OnActionBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The button's selected state is the current mode, so each click flips between the
            // activity and stage views.
            selAction(!mViewActionBtn.isSelected());
        }
    };

    /**
     * mode is the stage value 1 to 4 used as bar height and colour. time is a minute index, the
     * rounded seconds from the brief base divided by 60.
     */
    private class StageChartData{
        public int mode;
        public long time;
    }

    /**
     * action is the plotted Y value. time is the sample's epoch milliseconds, used by the X axis
     * date labels.
     */
    private class ActionChartData{
        public int action;
        long time;
    }
}
