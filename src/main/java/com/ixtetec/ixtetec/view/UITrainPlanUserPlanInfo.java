/*
 * Shows the user's current training plan as a card: plan totals, finished days out of all plan
 * days, begin and target weight, a weight line chart and a horizontal strip of day buttons.
 * initPlanInfo reads the current plan and its courses from LogicTrain and rebuilds the whole card;
 * it then calls initWeightData, which builds the chart points and hands them to setData. The day
 * strip starts at today or the plan's begin date, whichever is earlier, and ends once the plan has
 * no more courses. Tapping a day, or the delayed auto-selection after a rebuild, goes through
 * selDay to the OnSelDayListener. The LogicTrain and LogicState listeners are added in init and on
 * attach, removed on detach, and redraw the card when a plan update or a successful weight result
 * arrives.
 */
package com.ixtetec.ixtetec.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Card item for FragmentTrain; setTopAlpha is driven by the owner to fade the header colors.
 */
public class UITrainPlanUserPlanInfo extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    /**
     * Receives day selections from selDay; dayOffset is the button index minus mTodayIndex, so
     * days before today give negative offsets.
     */
    public interface OnSelDayListener{
        /**
         * Called when a day is selected.
         *
         * @param dayOffset       offset of the selected day from today
         * @param state           course state of the selected day
         * @param trainNum        train number of the day, or -1 if it has no courses
         * @param courseInfoArray courses of the selected day
         */
        void onSel(int dayOffset, int state, int trainNum, ArrayList<UserPlanCourse> courseInfoArray);
    }
    /**
     * When null, day selections still highlight a button but are not reported.
     */
    private OnSelDayListener    mSelDayListener = null;
    /**
     * Told the card's fixed height at the end of init; may be null.
     */
    private FragmentTrain.TrainMainItemCallback mCallBack;
    /**
     * Index of the selected day button; set to -1 before the auto-selection so selDay does not
     * skip an index that matches the old selection.
     */
    private int                 mCurSel = 0;
    /**
     * Index in the day strip whose date equals today; only updated when such a day is shown.
     */
    private int                 mTodayIndex = 0;

    private TextView            mViewTimeLen = null;
    private TextView            mViewDays = null;
    private TextView            mViewDaysUtil = null;
    private TextView            mViewBurning = null;
    private IxtetecLineChart      mViewChart = null;
    private TextView            mViewWeightBegin = null;
    private TextView            mViewWeightTarget = null;
    private LinearLayout        mViewSetting = null;
    private LinearLayout        mViewRecordWeight = null;
    private TextView            mViewMainHeadTitle = null;
    private ImageView           mViewMainHeadRightIcon = null;
    private HorizontalScrollView    mViewDayScroll = null;
    private LinearLayout        mViewDayRoot = null;

    /**
     * Both are refreshed by initPlanInfo; a null plan hides the card.
     */
    private UserPlanData    mCurUserPlan = null;
    private PlanData        mPlanData = null;
    /**
     * These three maps are keyed by day-strip index: the courses of that day, the train number of
     * its first course (-1 when it has none), and the state returned by getUserPlanCourse.
     */
    private Map<Integer,        ArrayList<UserPlanCourse>>         mCourseMap =new HashMap<>();
    private Map<Integer,        Integer>            mTrainNumMap = new HashMap<>();
    private Map<Integer,        Integer>            mStateMap = new HashMap<>();

    /**
     * Parallel lists, one entry per shown day, in strip order; the button list also maps a clicked
     * view back to its index.
     */
    private ArrayList<TextView>         mViewWeeks = new ArrayList<>();
    private ArrayList<TextView>         mViewMonths = new ArrayList<>();
    private ArrayList<RelativeLayout>   mViewSelBtns = new ArrayList<>();

    /**
     * Any user plan change rebuilds the whole card.
     */
    private LogicTrain.Listener mTrainLister = new LogicTrain.Listener() {
        @Override
        public void UpdateUserPlan() {
            initPlanInfo();
        }
    };
    /**
     * Chart points in draw order; entry 0 is always the plan's begin weight.
     */
    private ArrayList<WeightData> mUserWeightInfo = new ArrayList<>();
    /**
     * Both weight results rebuild the chart only on retCode 0; failures leave the current chart as
     * it is.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener() {

        @Override
        public void GetWeightRet(int retCode, String retString){
            if (retCode != 0)
                return;

            initWeightData();
        }
        @Override
        public void UpdateWeightRet(int retCode, String retString,
                                    WeightData weightData) {
            if (retCode != 0) {
                return;
            }
            initWeightData();
        }

    };

    /**
     * Field initializers run after the super constructor returns, so mContext is read only after
     * IxtetecRelativeLayout's constructor has run.
     */
    private View mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_user_plan_info, null);

    /**
     * The order matters: findView must fill the view fields before init uses them, and mCallBack
     * is set first so init can report the height.
     */
    public UITrainPlanUserPlanInfo(FragmentActivity context,
            IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);
        addView(mView);
        mCallBack = callBack;
        findView();
        init();
    }

    /**
     * Caches the child views of the inflated layout; every later method relies on these being
     * non-null.
     */
    private void findView(){
        mViewTimeLen = mView.findViewById(R.id.train_user_plan_info_timelen_num);

        mViewDays = mView.findViewById(R.id.train_user_plan_info_day_num);

        mViewDaysUtil = mView.findViewById(R.id.train_user_plan_info_day_util);

        mViewBurning = mView.findViewById(R.id.train_user_plan_info_burning);

        mViewChart = mView.findViewById(R.id.train_user_plan_info_weight_chart);

        mViewWeightBegin = mView.findViewById(R.id.train_user_plan_info_begin_weight_num);

        mViewWeightTarget = mView.findViewById(R.id.train_user_plan_info_target_weight);

        mViewSetting = mView.findViewById(R.id.train_user_plan_info_setting);
        mViewRecordWeight = mView.findViewById(R.id.train_user_plan_info_record_weight);
        mViewMainHeadTitle = mView.findViewById(R.id.main_item_head_title);
        mViewMainHeadRightIcon = mView.findViewById(R.id.main_item_head_right_icon);
        mViewDayScroll = mView.findViewById(R.id.train_user_plan_info_day_scroll);
        mViewDayRoot = mView.findViewById(R.id.train_user_plan_info_day_root);
    }

    /**
     * The chart is configured here before initPlanInfo leads to setData, which then only supplies
     * data and axis limits.
     */
    private void init(){
        mViewSetting.setOnClickListener(OnSetting);
        mViewRecordWeight.setOnClickListener(OnReordWeight);

        generateLineData();
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());

        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());
        initPlanInfo();

        if (mCallBack != null){
            // The card reports a fixed height of 333dp instead of a measured one.
            mCallBack.heightChange(this, DisplayUtils.dip2px(333));
        }
    }

    public void setOnSelDayListener(OnSelDayListener listener){
        mSelDayListener = listener;
    }

    /**
     * Replaces the callback; the height from init was already sent to the constructor's callback.
     */
    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback){
        mCallBack = callback;
    }

    /**
     * Without a plan this returns early and leaves the chart unchanged.
     */
    private void initWeightData(){
        if (mCurUserPlan == null)
            return;

        mUserWeightInfo.clear();
        WeightData dataB = new WeightData();
        dataB.weight = mCurUserPlan.beginWeight;
        // beginDate is in seconds; weight dates are compared in milliseconds.
        dataB.date = mCurUserPlan.beginDate * 1000L;
        mUserWeightInfo.add(dataB);

        ArrayList<WeightData> datas = LogicMgr.Get(LogicState.class).GetUserWeightInfo();

        // Each record is inserted at index 1, which reverses the list: records [D3, D2, D1] end up
        // as [begin, D1, D2, D3]. The loop stops at the first record dated before the plan start,
        // so everything after it is ignored.
        for (WeightData data : datas){
            if (data.date < dataB.date)
                break;
            mUserWeightInfo.add(1, data);
        }

        // the chart needs at least two points to draw a line
        if (mUserWeightInfo.size() == 1){
            // The copy of the begin point gives a flat line at the begin weight.
            WeightData dataB1 = new WeightData();
            dataB1.weight = mCurUserPlan.beginWeight;
            dataB1.date = mCurUserPlan.beginDate * 1000L;
            mUserWeightInfo.add(dataB1);
        }
        setData();
    }
    /**
     * Rebuilds the whole card; runs from init and on every plan update, so every map and list is
     * cleared before refilling.
     */
    private void initPlanInfo(){
        mCurUserPlan = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
        if (mCurUserPlan == null){
            setVisibility(GONE);
            return;
        }
        mPlanData = LogicMgr.Get(LogicTrain.class).getPlans().get(mCurUserPlan.planId);
        if (mPlanData == null){
            setVisibility(GONE);
            return;
        }

        // timeLen is divided by 60 with integer division, e.g. 1830 shows "30".
        mViewTimeLen.setText(String.format(Locale.getDefault(), "%d", mCurUserPlan.timeLen / 60));
        mViewBurning.setText(String.format(Locale.getDefault(), "%d", mCurUserPlan.burning));

        ArrayList<UserPlanCourse> planCourses = LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(mCurUserPlan.userPlanId);
        // A plan without courses is treated as an empty list, giving zero plan days.
        planCourses = planCourses == null ? new ArrayList<UserPlanCourse>() : planCourses;

        // Formatting the server time to a day string and parsing it back drops the time of day, so
        // now is the start of today in seconds.
        String today = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long now = DateUtils.DateToTime("yyyy-MM-dd", today) / 1000;

        // finishDays starts as the whole days since the plan began. The loop below walks the
        // courses grouped by consecutive userTrainNum. Each group with a real course (courseId !=
        // -1) takes one day, plus its rest and leave days. When a group's start position equals
        // finishDays, that group is today's, and today counts as finished only if all its real
        // courses are finished. Example: beginDate three days ago gives finishDays = 3. Groups T1
        // (rest 1) and T2 fill positions 0 to 2, so T3 sits at position 3 and is today's. If T3 is
        // fully finished, finishDays becomes 4.
        long finishDays = (now - mCurUserPlan.beginDate) / 86400;
        long allDays = 0;
        int trainNum = -1;
        boolean isTodayFinish = false;
        for (UserPlanCourse planCourse : planCourses){
            if (trainNum != planCourse.userTrainNum){
                // The previous group was today's and fully done, so one more day counts; the next
                // group is then compared against the advanced value.
                if (isTodayFinish)
                    ++finishDays;

                isTodayFinish = false;
                if (planCourse.courseId != -1){
                    if (allDays == finishDays){
                        isTodayFinish = planCourse.isFinish == 1;
                    }
                    allDays++;
                }
                allDays += planCourse.restDays;
                allDays += planCourse.leaveDays;
            }else{
                // Once one course of today's group is unfinished, the flag stays false for the
                // rest of that group.
                if (isTodayFinish && planCourse.courseId != -1){
                    isTodayFinish = planCourse.isFinish == 1;
                }
            }
            trainNum = planCourse.userTrainNum;
        }
        // Covers the last group, which has no following group to trigger the increment.
        if (isTodayFinish)
            ++finishDays;

        // Clamped to 0..allDays, so a plan that has not started shows 0 and finished days never
        // exceed plan days.
        finishDays = Math.max(finishDays, 0);
        finishDays = Math.min(finishDays, allDays);
        mViewDays.setText(String.format(Locale.getDefault(), "%d", finishDays));
        mViewDaysUtil.setText(String.format(Locale.getDefault(), mContext.getResources()
                .getString(R.string.ixtetec_user_plan_info_day_util), allDays));

        // Weights are stored as integers and shown divided by 1000 with one decimal, e.g. 65500
        // shows "65.5".
        mViewWeightBegin.setText(String.format(Locale.getDefault(), "%.1f", mCurUserPlan.beginWeight / 1000.f));
        mViewWeightTarget.setText(String.format(Locale.getDefault(), "%.1f", mCurUserPlan.targetWeight / 1000.f));

        initWeightData();

        // Day-number colors: light for days without courses, dark for days with courses; the three
        // other states are white.
        ColorStateList colorLight = ColorUtils.CreateColorStateList(mContext
                .getResources().getColor(R.color.ixtetec_text_light),
                mContext.getResources().getColor(R.color.ixtetec_white),
                mContext.getResources().getColor(R.color.ixtetec_white),
                mContext.getResources().getColor(R.color.ixtetec_white));
        ColorStateList colorDrak = ColorUtils.CreateColorStateList(mContext
                .getResources().getColor(R.color.ixtetec_text_drak),
                mContext.getResources().getColor(R.color.ixtetec_white),
                mContext.getResources().getColor(R.color.ixtetec_white),
                mContext.getResources().getColor(R.color.ixtetec_white));

        mViewDayRoot.removeAllViews();
        mCourseMap.clear();
        mTrainNumMap.clear();
        mStateMap.clear();
        mViewWeeks.clear();
        mViewMonths.clear();
        mViewSelBtns.clear();

        int minDay = -1;
        int i = 0;
        // Seven buttons fill the screen width less 32dp, e.g. (1080 - 96) / 7 = 140 px at 3x
        // density.
        int w = (DisplayUtils.screenWidth - DisplayUtils.dip2px(32)) / 7;
        int offsetW = 0;
        // A plan that has not started yet shows its strip from today.
        long beginDay = Math.min(now, mCurUserPlan.beginDate);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int[] weekTextIds = new int[]{
                R.string.ixtetec_sunday1,
                R.string.ixtetec_monday1,
                R.string.ixtetec_tuesday1,
                R.string.ixtetec_wednesday1,
                R.string.ixtetec_thursday1,
                R.string.ixtetec_friday1,
                R.string.ixtetec_saturday1
        };
        // The Calendar follows the strip day by day; it is advanced at the end of each pass except
        // the first, so it always matches date.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(beginDay * 1000);
        while (true){
            // Days are counted in seconds from beginDay.
            final long date = i * 24 * 3600 + beginDay;

            if (date == now){
                // mViewSelBtns.size() equals i here, so this is today's left edge and becomes the
                // scroll position.
                offsetW = mViewSelBtns.size() * w;
                mTodayIndex = i;
            }
            ArrayList<UserPlanCourse> courseArr = new ArrayList<>();
            // courseArr is filled by getUserPlanCourse, which takes milliseconds; its return value
            // is kept as the day's state.
            int state = LogicMgr.Get(LogicTrain.class).getUserPlanCourse(date * 1000, courseArr);
            // stop once the plan has no more courses and at least a week is shown
            if (state == 0 && i >= 7){

                setVisibility(VISIBLE);
                final int fOffsetW = offsetW;
                // Posted to run later on the UI thread, so the scroll happens after the newly
                // added buttons have had a chance to lay out.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewDayScroll.scrollTo(fOffsetW, 0);
                    }
                });

                // If no course day was found from today on, minDay stays -1; selDay(-1) then does
                // nothing, because mCurSel is -1 and no map holds -1.
                mCurSel = -1;
                final int fMinDay = minDay;
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selDay(fMinDay);
                    }
                }, 100);


                return;
            }
            if (i > 0){
                c.add(Calendar.DATE, 1);
            }
            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes weekTextIds, which starts at
            // Sunday.
            int week = c.get(Calendar.DAY_OF_WEEK) - 1;
            int month = c.get(Calendar.DAY_OF_MONTH);

            View view = inflater.inflate(R.layout.ixtetec_ui_train_plan_user_plan_day_item, null);
            RelativeLayout viewBtn = view.findViewById(R.id.train_user_plan_info_day_root);
            TextView viewWeek = view.findViewById(R.id.train_user_plan_info_week);
            TextView viewDay = view.findViewById(R.id.train_user_plan_info_day);

            viewBtn.setOnClickListener(OnSelDay);

            // Width comes from the layout params of the inflated item, so every button takes one
            // seventh of the usable width.
            ViewGroup.LayoutParams params = viewBtn.getLayoutParams();
            params.width = w;
            viewDay.setTextColor(colorLight);
            mViewDayRoot.addView(view);

            if (date == now){
                viewWeek.setText(R.string.ixtetec_user_plan_today);
            }else
                viewWeek.setText(weekTextIds[week]);

            viewDay.setText(String.format(Locale.getDefault(), "%d", month));
            mViewWeeks.add(viewWeek);
            mViewMonths.add(viewDay);
            mViewSelBtns.add(viewBtn);

            // Only days with state 1 and at least one course are darkened; the first such day from
            // today on becomes the auto-selected day.
            if (state == 1 && courseArr.size() > 0){
                mViewMonths.get(i).setTextColor(colorDrak);
                if (minDay == -1 && date >= now)
                    minDay = i;
            }
            // Every shown day gets an entry in all three maps, which is what selDay checks before
            // selecting.
            mCourseMap.put(i, courseArr);
            mStateMap.put(i, state);
            if (courseArr.isEmpty())
                mTrainNumMap.put(i, -1);
            else
                mTrainNumMap.put(i, courseArr.get(0).trainNum);
            ++i;
        }
    }

    /**
     * Sets up a static chart: no margins, no touch, hidden x axis and legend, and a left axis
     * without lines. Clearing the data first makes the next setData create a new styled data set.
     */
    private void generateLineData(){

        mViewChart.clear();
        mViewChart.setData(null);

        mViewChart.setViewPortOffsets(0f, 0f, 0f, 0f);

        mViewChart.setDrawGridBackground(false);
        mViewChart.getDescription().setEnabled(false);

        mViewChart.setTouchEnabled(false);

        mViewChart.setDragEnabled(false);
        mViewChart.setScaleEnabled(false);

        mViewChart.getXAxis().setEnabled(false);

        mViewChart.getAxisLeft().setEnabled(true);
        mViewChart.getAxisLeft().setDrawZeroLine(false);
        mViewChart.getAxisLeft().setDrawAxisLine(false);
        mViewChart.getAxisLeft().setDrawGridLines(false);


        mViewChart.getAxisRight().setEnabled(false);
        mViewChart.setPinchZoom(true);

        mViewChart.getLegend().setEnabled(false);
    }
    /**
     * An empty list hides the chart instead of drawing it empty.
     */
    private void setData(){
        if (mUserWeightInfo == null || mUserWeightInfo.isEmpty()){
            mViewChart.setVisibility(INVISIBLE);
            return;
        }
        int infosize = mUserWeightInfo.size();
        ArrayList<Entry> values1 = new ArrayList<>();
        float max = 0;
        // min starts high and max at zero so the first weight replaces both.
        float min = 1000000;
        for (int i = 0; i < infosize; ++i){
            // x is the point's index, not its date, so points are evenly spaced; the WeightData is
            // attached to each entry.
            values1.add(new Entry(i, mUserWeightInfo.get(i).weight, mUserWeightInfo.get(i)));
            max = max < mUserWeightInfo.get(i).weight ? mUserWeightInfo.get(i).weight : max;
            min = min > mUserWeightInfo.get(i).weight ? mUserWeightInfo.get(i).weight : min;
        }
        if (mCurUserPlan != null){
            // The target is included in the range so the dashed target line stays inside the
            // chart.
            max = Math.max(max, mCurUserPlan.targetWeight);
            min = Math.min(min, mCurUserPlan.targetWeight);

            LimitLine ll = new LimitLine(mCurUserPlan.targetWeight);
            ll.setLineWidth(.5f);
            ll.enableDashedLine(30f, 15f, 0f);
            ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_text_light));

            // Old limit lines are removed so only the current target line remains.
            mViewChart.getAxisLeft().removeAllLimitLines();
            mViewChart.getAxisLeft().addLimitLine(ll);
        }
        // Both ends are padded by 5% of the maximum, e.g. weights 58000 to 65000 give an axis from
        // 54750 to 68250.
        mViewChart.getAxisLeft().setAxisMaximum(max * 1.05f);
        mViewChart.getAxisLeft().setAxisMinimum(min - max * .05f);
        // After the first call a data set exists, so only its values are replaced and the chart is
        // told the data changed.
        if (mViewChart.getData() != null &&
                mViewChart.getData().getDataSetCount() > 0)
        {
            LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        }else{
            LineDataSet set1;

            set1 = new LineDataSet(values1, "weight");
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_app_light));
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set1.setCircleRadius(0f);
            set1.setCircleHoleRadius(0f);
            set1.setDrawFilled(true);
            set1.setHighlightEnabled(false);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_plan_weight);
                set1.setFillDrawable(drawable);
            }
            else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_app_light));
            }
            ArrayList<ILineDataSet> LineDataSets = new ArrayList<>();
            LineDataSets.add(set1);

            // create a data object with the datasets
            LineData data = new LineData(LineDataSets);
            data.setDrawValues(false);
            mViewChart.setData(data);
        }
        mViewChart.invalidate();
        mViewChart.setVisibility(VISIBLE);;
    }

    /**
     * Finds the tapped button's index by identity in mViewSelBtns.
     */
    private IxtetecOnMultiClickListener OnSelDay = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            for (int i = 0; i < mViewSelBtns.size(); ++i){
                RelativeLayout btn = mViewSelBtns.get(i);
                if (btn == v){
                    selDay(i);
                    break;
                }
            }
        }
    };
    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // Opens plan settings in the main fragment container.
            mOwner.AddFragment(R.id.actmain_fragments, new FragmentPlanSetting());
        }
    };
    /**
     * Ignores a repeat of the current index and any index missing from the maps, such as -1.
     * Otherwise it highlights only that button and reports it to the listener with its offset from
     * today.
     */
    private void selDay(int idx){
        if (mCurSel == idx || !mCourseMap.containsKey(idx) || !mTrainNumMap.containsKey(idx) || !mStateMap.containsKey(idx))
            return;
        mCurSel = idx;

        for (RelativeLayout layout : mViewSelBtns)
            layout.setSelected(false);

        mViewSelBtns.get(idx).setSelected(true);

        if (mSelDayListener != null)
            mSelDayListener.onSel(mCurSel - mTodayIndex, mStateMap.get(mCurSel),mTrainNumMap.get(mCurSel), mCourseMap.get(mCurSel));
    }
    private IxtetecOnMultiClickListener OnReordWeight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the weight screen in the main fragment container.
            mOwner.AddFragment(R.id.actmain_fragments, new FragmentWeightMain());
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
    }


    @Override
    public void setTopAlpha(float alpha) {
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int iconColor = Color.red(drak);
        iconColor = (int)(iconColor + (255 - iconColor) * alpha);
        mViewMainHeadTitle.setTextColor(Color.rgb(iconColor, iconColor, iconColor));
        int light = mContext.getResources().getColor(R.color.ixtetec_text_light);
        iconColor = Color.red(light);
        iconColor = (int)(iconColor + (255 - iconColor) * alpha);
        mViewMainHeadRightIcon.setColorFilter(Color.rgb(iconColor, iconColor, iconColor));
    }
}
