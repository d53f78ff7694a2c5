/*
 * Shows sport history for one sport type, either as all-time totals or as a draggable bar chart of
 * per-day, per-week, per-month or per-year statistics, with a list of the matching workouts by day
 * below. Period statistics come from LogicSport and are added to mChartData newest first. The bar
 * held at the centre of the chart becomes mCurStaData, which fills the header numbers and sets the
 * date range used to filter the list. List rows are built from paged day records fetched from
 * LogicMine, then filled with sport briefs that LogicSport delivers later. The listeners are
 * registered in init and removed in onDestroyView; each reply calls back into updateStaData,
 * UpdateAllData or UpdataListDataSelAll to extend the chart or list.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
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
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FragmentSportMain extends IxtetecFragment {
    private RelativeLayout mViewHead;
    private ImageView mViewBack;
    private View btnShare;

    private RelativeLayout mViewHeadSel;
    private TextView mViewSportType;
    private ImageView mViewArrow;
    private HorizontalScrollView mViewSelRoot;
    private TextView mViewTypeAll;
    private TextView mViewTypeCourse;
    private TextView mViewTypeRun;
    private TextView mViewTypeYoga;
    private TextView mViewTypeWalk;
    private TextView mViewTypeBike;

    private RelativeLayout mViewHeadSta;
    private RelativeLayout mViewDisRoot;
    private TextView mViewDis;
    private TextView mViewBurning;
    private TextView mViewTimeLen;
    private TextView mViewTimes;
    private IxtetecBarChart mViewChart;

    private RelativeLayout mViewHeadAll;
    private ImageView mViewHeadAllBg;
    private TextView mViewAllDis;
    private TextView mViewAllDisUnit;
    private TextView mViewAllTimes;
    private TextView mViewAllBurning;

    private TextView mViewBtnAll;
    private TextView mViewBtnDay;
    private TextView mViewBtnWeek;
    private TextView mViewBtnMonth;
    private TextView mViewBtnYear;

    private ListView mViewSportList;

    private View mViewOcclusion;
    private View mViewLine1;
    private View mViewLine2;

    /**
     * Number of bar slots visible across the chart. mScreenSize / 2 empty slots are also padded
     * onto each end so the oldest and newest bars can still reach the centre. Set to 11 for days
     * and 7 for the other periods.
     */
    private int mScreenSize = 6;
    /**
     * Index into mChartData of the selected bar, counted from the newest, so 0 is the current
     * period. SetData uses it to position the viewport, and RefreshHeadInfo uses it to decide when
     * to load older periods.
     */
    private int mCurPos;

    // 9999 stands for all sport types
    private int mStaType = 9999;
    /**
     * One of the SEL constants; SELALL shows the all-time totals panel instead of the chart.
     */
    private int mCurSel = SELALL;
    private boolean mIsSelShow;

    /**
     * True between chart gesture start and end, so translate callbacks can tell a live finger drag
     * from fling deceleration.
     */
    private boolean isTouch = false;
    /**
     * Set by every translate callback. Gesture end uses it to tell a drag from a tap once the
     * viewport is already aligned.
     */
    private boolean isDraging = false;
    // -100 marks a position that has not been set yet
    private float lastX = -100, moveToX = -100, curX = -100;


    /**
     * All-time totals keyed by sport type, replaced whenever LogicSport reports updated
     * statistics.
     */
    private Map<Integer, SportDataStatistic> mSportStas = new HashMap<>();
    /**
     * Per-period statistics for the current type and period. Index 0 is the current period and
     * each later index is one period further back, so appending extends the chart into the past.
     */
    private ArrayList<SportDataStatistic> mChartData = new ArrayList<>();
    /**
     * Day records keyed by date, kept in descending key order by the reversed comparator so the
     * list is built newest first.
     */
    private Map<Long, AllData> mAllData = new TreeMap<>((o1, o2)-> { return o2.compareTo(o1);});
    /**
     * List rows backing mAdapter, holding only days that have at least one brief matching the
     * selected type.
     */
    private ArrayList<DaySportData> mBriefData = new ArrayList<>();
    /**
     * Statistic currently shown in the header: the all-time entry in SELALL, otherwise the bar at
     * the chart centre. Its time also bounds the list filter and the share request.
     */
    private SportDataStatistic mCurStaData = null;

    /**
     * Page index of the next LogicMine day page to load; UpdateAllData advances it only when it
     * loads exactly this page.
     */
    private int mAllDataIdx;
    /**
     * True while more list pages may follow. While set, the adapter appends a loading row, and
     * binding that row pulls the next page.
     */
    private boolean mHasUpdate;
    /**
     * Gate for requesting more chart statistics. Cleared when a period reply reports zero entries,
     * and cleared for 2 s after a failed reply.
     */
    private boolean mHasStaUpdate;

    /**
     * Type code to label, header background and bar colour. Every code that SelType handles has an
     * entry, and RefreshHeadInfo and SetData look these maps up directly.
     */
    private final Map<Integer, Integer> TypeName = new HashMap<Integer, Integer>() {{
        put(9999, R.string.ixtetec_sport_all);
        put(0, R.string.ixtetec_sport_course);
        put(1, R.string.ixtetec_sport_run);
        put(4, R.string.ixtetec_sport_yoga);
        put(2, R.string.ixtetec_sport_walk);
        put(3, R.string.ixtetec_sport_bike);
    }};

    private final Map<Integer, Integer> TypeBg = new HashMap<Integer, Integer>() {{
        put(9999, R.drawable.ixtetec_sport_head_bg_all);
        put(0, R.drawable.ixtetec_sport_head_bg_course);
        put(1, R.drawable.ixtetec_sport_head_bg_run);
        put(4, R.drawable.ixtetec_sport_head_bg_yoga);
        put(2, R.drawable.ixtetec_sport_head_bg_walk);
        put(3, R.drawable.ixtetec_sport_head_bg_bike);
    }};

    private final Map<Integer, Integer> TypeColor = new HashMap<Integer, Integer>() {{
        put(9999, R.color.ixtetec_app_light);
        put(0, R.color.ixtetec_app_light);
        put(1, R.color.ixtetec_app_light);
        put(4, R.color.ixtetec_app_light);
        put(2, R.color.ixtetec_app_light);
        put(3, R.color.ixtetec_app_light);
    }};


    /**
     * SELALL is the initial period, set by the field default and again by init's SelAll call.
     */
    public static final int SELDAY = 0, SELWEEK = 1, SELMON = 2, SELYEAR = 3, SELALL = 4;
    /**
     * Receives LogicMine day pages. Failures, negative page indexes other than -1, and empty pages
     * end paging by hiding the loading row.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean suc, int idx, Map<Long, AllData> allDataMap) {
            if (!suc) {
                mHasUpdate = false;
                mAdapter.notifyDataSetChanged();
            } else {
                // Ignores a page numbered past the one this fragment expects. For example, with
                // mAllDataIdx 2 a reply for page 3 is dropped, while page 2 loads and mAllDataIdx
                // becomes 3.
                if (idx > 0 && idx > mAllDataIdx) {
                    return;
                }
                // idx -1 goes on to UpdateAllData even when the map is empty; any other negative
                // idx, or an empty page, stops paging.
                if (idx != -1 && (idx < 0 || allDataMap.size() <= 0)) {
                    mHasUpdate = false;
                    mAdapter.notifyDataSetChanged();
                } else {
                    UpdateAllData(idx);
                }
            }
        }
    };

    /**
     * Receives LogicSport results. Each period reply either extends the chart with updateStaData
     * or pauses further statistic requests.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateStatisticSportRet(int code, String msg) {
            // Totals are always cached, but the header only shows them in SELALL.
            mSportStas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
            if (mCurSel == SELALL) {
                RefreshHeadInfo();
            }
        }

        @Override
        public void GetSportBriefRet(int code, String msg, Map<Long, Boolean> id) {
            // Runs after RequestSportDataBrief. The briefs are now cached, so rows can be rebuilt
            // with their workouts; an empty id map has nothing new.
            if (code != 0 || id.isEmpty()) {
                return;
            }
            UpdataListDataSelAll();
        }

        @Override
        public void UpdateStatisticSportDayRet(int code, String msg, int size) {
            // A failed request blocks updateStaData for 2 s, so it does not re-request at once,
            // then allows it again.
            if (code != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(()-> { mHasStaUpdate = true; }, 2000L);
                return;
            }
            // Zero entries means LogicSport has no older day statistics, so chart extension stops
            // until a period or type change resets the flag.
            if (size == 0) {
                mHasStaUpdate = false;
                return;
            }
            updateStaData();
        }

        @Override
        public void UpdateStatisticSportWeekRet(int code, String msg, int size) {
            if (code != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(()-> { mHasStaUpdate = true; }, 2000L);
                return;
            }
            if (size == 0) {
                mHasStaUpdate = false;
                return;
            }
            updateStaData();
        }

        @Override
        public void UpdateStatisticSportMonRet(int code, String msg, int size) {
            if (code != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(()-> { mHasStaUpdate = true; }, 2000L);
                return;
            }
            if (size == 0) {
                mHasStaUpdate = false;
                return;
            }
            updateStaData();
        }

        @Override
        public void UpdateStatisticSportYearRet(int code, String msg, int size) {
            if (code != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(()-> { mHasStaUpdate = true; }, 2000L);
                return;
            }
            if (size == 0) {
                mHasStaUpdate = false;
                return;
            }
            updateStaData();
        }
    };

    /**
     * Rows are either one day's workouts or a single trailing loading row. Each recycled container
     * is tagged "Item" or "Loading" so it can be reused without re-inflating.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public boolean isEnabled(int position) {
            // Rows do not respond to list selection.
            return false;
        }

        @Override
        public int getCount() {
            // The extra slot is the loading row shown while mHasUpdate holds. As a side effect,
            // the separator lines are hidden whenever the list is empty.
            int count = mBriefData.size() + (mHasUpdate ? 1 : 0);
            if (count > 0) {
                mViewLine1.setVisibility(View.VISIBLE);
                mViewLine2.setVisibility(View.VISIBLE);
            } else {
                mViewLine1.setVisibility(View.GONE);
                mViewLine2.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Positions past mBriefData, which can only be the loading row, return null so getView
            // knows to draw the spinner.
            if (position < mBriefData.size()) {
                return mBriefData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (mBriefData.size() > position) {
                return position;
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout view = (RelativeLayout)convertView;
            String tag = (String)view.getTag();
            DaySportData daySportData = (DaySportData)getItem(position);
            if (daySportData != null) {
                // A container already holding a day view is refreshed in place. Otherwise its
                // children are replaced by a new day view and the tag is updated.
                if (tag != null && tag.equals("Item")) {
                    UISportMainSportDataDay item = (UISportMainSportDataDay)view.getChildAt(0);
                    item.Refresh(daySportData.date, daySportData.dataBriefs, mCurSel == SELWEEK);
                } else {
                    UISportMainSportDataDay item = new UISportMainSportDataDay(mContext, FragmentSportMain.this, daySportData.date, daySportData.dataBriefs, mCurSel == SELWEEK);
                    view.removeAllViews();
                    view.addView(item);
                    view.setTag("Item");
                }
            } else if (mHasUpdate) {
                if (tag == null || !tag.equals("Loading")) {
                    final View loading = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_loading, parent, false);
                    final ImageView loading_imageView = loading.findViewById(R.id.course_loading_imageView);
                    loading_imageView.setImageResource(R.drawable.ixtetec_round_spinner);
                    AnimationDrawable animationDrawable = (AnimationDrawable) loading_imageView.getDrawable();
                    // Starting the frame animation is posted so it runs after the image is
                    // attached.
                    loading_imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });
                    view.removeAllViews();
                    view.addView(loading);
                    view.setTag("Loading");
                }

                // Posted so the page load and the notifyDataSetChanged it triggers happen outside
                // the ListView's current layout pass.
                mView.post(()-> {
                    UpdateAllData(mAllDataIdx);
                });
            }

            return view;
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_main, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);

        Bundle bundle = getArguments();
        if(bundle != null){
            // The caller may preselect a sport type; without arguments the all-types default
            // stays.
            mStaType = bundle.getInt("type");
        }

        findView();

        // Listener wiring and the first data load are delayed 300 ms after inflation. The getView
        // null check skips them if the view was destroyed in the meantime.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null)
                    return;
                init();
            }
        }, 300);

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sets the status bar font flag to true while visible and back to false when hidden,
        // matching onCreateView and onDestroyView.
        if(!hidden){
            StatusUtils.setStatusFontColor(getActivity(), true);
        }else{
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.sport_main_head);
        mViewBack = mView.findViewById(R.id.sport_main_back);
        btnShare = mView.findViewById(R.id.btn_share);

        mViewHeadSel = mView.findViewById(R.id.sport_main_sel_root);
        mViewSportType = mView.findViewById(R.id.sport_main_type);
        mViewArrow = mView.findViewById(R.id.sport_main_arrow_img);
        mViewSelRoot = mView.findViewById(R.id.sport_main_head_sel_scroll);
        mViewTypeAll = mView.findViewById(R.id.sport_main_type_all);
        mViewTypeCourse = mView.findViewById(R.id.sport_main_type_course);
        mViewTypeRun = mView.findViewById(R.id.sport_main_type_run);
        mViewTypeYoga = mView.findViewById(R.id.sport_main_type_yoga);
        mViewTypeWalk = mView.findViewById(R.id.sport_main_type_walk);
        mViewTypeBike = mView.findViewById(R.id.sport_main_type_bike);

        mViewHeadSta = mView.findViewById(R.id.sport_main_head_sta);
        mViewDisRoot = mView.findViewById(R.id.sport_main_dis_root);
        mViewDis = mView.findViewById(R.id.sport_main_dis);
        mViewBurning = mView.findViewById(R.id.sport_main_burning);
        mViewTimeLen = mView.findViewById(R.id.sport_main_timelen);
        mViewTimes = mView.findViewById(R.id.sport_main_times);
        mViewChart = mView.findViewById(R.id.sport_main_chart);

        mViewHeadAll = mView.findViewById(R.id.sport_main_head_all);
        mViewHeadAllBg = mView.findViewById(R.id.sport_main_head_all_bg);
        mViewAllDis= mView.findViewById(R.id.sport_main_all_dis);
        mViewAllDisUnit = mView.findViewById(R.id.sport_main_all_dis_unit);
        mViewAllTimes = mView.findViewById(R.id.sport_main_all_times);
        mViewAllBurning = mView.findViewById(R.id.sport_main_all_burning);

        mViewBtnAll = mView.findViewById(R.id.sport_main_all);
        mViewBtnDay = mView.findViewById(R.id.sport_main_day);
        mViewBtnWeek = mView.findViewById(R.id.sport_main_week);
        mViewBtnMonth = mView.findViewById(R.id.sport_main_month);
        mViewBtnYear = mView.findViewById(R.id.sport_main_year);

        mViewSportList = mView.findViewById(R.id.sport_main_list);
        mViewOcclusion = mView.findViewById(R.id.sport_main_occlusion);
        mViewLine1 = mView.findViewById(R.id.sport_main_line1);
        mViewLine2 = mView.findViewById(R.id.sport_main_line2);
    }

    private void init() {
        mViewBack.setOnClickListener(OnBack);
        mViewHeadSel.setOnClickListener(OnSelType);
        mViewTypeAll.setOnClickListener(OnTypeAll);
        mViewTypeCourse.setOnClickListener(OnCourse);
        mViewTypeRun.setOnClickListener(OnRun);
        mViewTypeYoga.setOnClickListener(OnYoga);
        mViewTypeWalk.setOnClickListener(OnWalk);
        mViewTypeBike.setOnClickListener(OnBike);

        mViewBtnAll.setOnClickListener(OnBtnAll);
        mViewBtnDay.setOnClickListener(OnBtnDay);
        mViewBtnWeek.setOnClickListener(OnBtnWeek);
        mViewBtnMonth.setOnClickListener(OnBtnMonth);
        mViewBtnYear.setOnClickListener(OnBtnYear);
        btnShare.setOnClickListener(_clickShare);

        // The header is sized to cover the status bar plus a 44 dp bar.
        int headH = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(44);
        ViewGroup.LayoutParams params = mViewHead.getLayoutParams();
        params.height = headH;

        // Drag, fling and tap handling keep a bar snapped to the chart centre. The centre is the
        // lowest visible x plus mScreenSize / 2f, and with an odd mScreenSize that lands on an
        // integer bar x once the left edge sits on a half-integer.
        mViewChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (mChartData.isEmpty()) {
                    return;
                }
                // curX stays at its unset marker until the first positioning, so there is no snap
                // animation to cancel before that.
                if (Math.abs(curX + 100) > 0.0001f) {
                    stopAni();
                }
                // Restores fling friction, which the snapping code sets to 0 to stop a fling.
                mViewChart.setDragDecelerationFrictionCoef(0.95f);
                isTouch = true;

                // When the lowest visible x equals the padded entry count, X is recomputed as the
                // highest visible x minus mScreenSize before the centre bar is highlighted.
                float X = mViewChart.getLowestVisibleX(), XX = mViewChart.getHighestVisibleX();
                if (Math.abs(X - 0f) < 0.0001) {
                    float shifted = X + mScreenSize;
                } else {
                    float size = mViewChart.getData().getDataSetByIndex(0).getEntryCount();
                    if (Math.abs(X - size) < 0.0001) {
                        X = XX - mScreenSize;
                    }
                }
                // Highlights the dataset-1 bar under the centre, so the selection follows the
                // finger.
                mViewChart.highlightValue(X + mScreenSize / 2f, 1);
                curX = X;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (mChartData.isEmpty()) {
                    return;
                }
                isTouch = false;
                float X = mViewChart.getLowestVisibleX(), XX = mViewChart.getHighestVisibleX();
                if (Math.abs(X - 0f) < 0.0001) {
                    float shifted = X + mScreenSize;
                } else {
                    float size = mViewChart.getData().getDataSetByIndex(0).getEntryCount();
                    if (Math.abs(X - size) < 0.0001) {
                        X = XX - mScreenSize;
                    }
                }

                mViewChart.highlightValue(X + mScreenSize / 2f, 1);
                // Snaps the left edge to the nearest half-integer. For example, X 2.3 gives
                // round(2.8) - 0.5 = 2.5, and with mScreenSize 7 the centre becomes 2.5 + 3.5 = 6,
                // exactly on bar x 6.
                moveToX = Math.round(X + 0.5f) - 0.5f;
                curX = X;

                // Not aligned yet, so animate to the snapped edge; startAni selects the bar when
                // it finishes.
                if (Math.abs(moveToX - curX) > 0.0001f) {
                    isDraging = false;
                    startAni();
                } else if (isDraging) {
                    isDraging = false;
                    curX = moveToX;
                    mViewChart.moveViewToX(moveToX);
                    ShowSelInfo(moveToX);
                } else {
                    Highlight h = mViewChart.getHighlightByTouchPoint(me.getX(), me.getY());
                    Entry e = mViewChart.getData().getEntryForHighlight(h);
                    if (((SportDataStatistic)e.getData()).timeLen > 0) {
                        mViewChart.highlightValue(h);
                        // Turns the tapped bar into a left edge. For bar x 8 with mScreenSize 7, X
                        // is 4.5 and the snap keeps 4.5, which centres bar 8.
                        X = e.getX() - mScreenSize / 2f;
                        moveToX = Math.round(X + 0.5f) - 0.5f;
                        startAni();
                    }
                }
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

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
                // Called for finger drags and for every frame of fling deceleration.
                if (mChartData.isEmpty()) {
                    return;
                }
                float X = mViewChart.getLowestVisibleX(), XX = mViewChart.getHighestVisibleX();
                if (Math.abs(X - 0f) < 0.0001) {
                    float shifted = X + mScreenSize;
                } else {
                    float size = mViewChart.getData().getDataSetByIndex(0).getEntryCount();
                    // When the highest visible x sits on the last padded entry, X is recomputed
                    // from the right end.
                    if (Math.abs(XX - size + 1) < 0.0001) {
                        X = XX - mScreenSize;
                    }
                }
                isDraging = true;
                mViewChart.highlightValue(X + mScreenSize / 2f, 1);

                // While the finger is down the highlight only follows; snapping waits for the
                // release or for the fling to slow.
                if (isTouch) {
                    return;
                }
                if (Math.abs(curX + 100) > 0.0001f) {
                    stopAni();
                }

                curX = X;
                // Movement below 0.01 since the previous frame means the fling has nearly stopped.
                // Friction 0 ends it, then the chart snaps, or selects directly if already
                // aligned.
                if (Math.abs(lastX - X) < 0.01) {
                    moveToX = Math.round(X + 0.5f) - 0.5f;
                    mViewChart.setDragDecelerationFrictionCoef(0f);

                    if (Math.abs(moveToX - curX) < 0.0001f) {
                        ShowSelInfo(moveToX);
                        isDraging = false;
                    } else {
                        startAni();
                        isDraging = false;
                    }
                } else {
                    lastX = X;
                }
            }
        });

        // Selection is driven by the gesture callbacks above, so this listener does nothing.
        mViewChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Loads the cached totals before the first header refresh.
        mSportStas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        mViewSportList.setAdapter(mAdapter);
        // SelAll only posts its refresh, so SelType runs first and applies the preselected type to
        // the labels and disabled buttons.
        SelAll();
        SelType();

        // Registered under the class name; onDestroyView removes both listeners.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    private void startAni(){
        // Animation used only as a frame clock that moves the chart viewport to moveToX over 200
        // ms.
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame lands exactly on moveToX and selects the centred bar, which can
                // reload the list.
                if (interpolatedTime == 1) {
                    mViewChart.moveViewToX(moveToX);
                    ShowSelInfo(moveToX);
                } else {
                    // Each frame moves curX by a fraction of the remaining distance, not from a
                    // fixed start, so the motion slows toward the target.
                    curX += (moveToX - curX) * interpolatedTime;
                    mViewChart.moveViewToX(curX);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration(200);
        mViewChart.startAnimation(anim);
    }

    private void stopAni() {
        mViewChart.clearAnimation();
    }

    private View.OnClickListener _clickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No statistic selected yet, so there is nothing to share; a tip is shown instead.
            if(mCurStaData == null){
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_no_data));
                return;
            }

            // Without a positive period time, the start of today on the server date, in seconds,
            // is sent instead.
            if(mCurStaData.time <= 0) {
                String curDate = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                long timeSec = DateUtils.DateToTime("yyyy-MM-dd", curDate) / 1000L;
                AddFragment(R.id.actmain_fragments, ShareFragment.newInstance(mStaType, timeSec, mCurSel));
            } else {
                AddFragment(R.id.actmain_fragments, ShareFragment.newInstance(mStaType, mCurStaData.time, mCurSel));
            }
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };


    private IxtetecOnMultiClickListener OnSelType = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Toggles the type dropdown.
            FragmentSportMain.this.ShowSelType(!mIsSelShow);
        }
    };

    private IxtetecOnMultiClickListener OnTypeAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mStaType = 9999;
            SelType();
        }
    };

    private IxtetecOnMultiClickListener OnCourse = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mStaType = 0;
            SelType();
        }
    };

    private IxtetecOnMultiClickListener OnRun = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mStaType = 1;
            SelType();
        }
    };

    private IxtetecOnMultiClickListener OnYoga = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mStaType = 4;
            SelType();
        }
    };

    private IxtetecOnMultiClickListener OnWalk = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mStaType = 2;
            SelType();
        }
    };

    private IxtetecOnMultiClickListener OnBike = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mStaType = 3;
            SelType();
        }
    };

    private void SelType() {
        // Label, enabled state and scroller position all follow mStaType. The chosen type's button
        // is disabled as the selected marker.
        Integer name = TypeName.get(mStaType);
        mViewSportType.setText(name == null ? -1 : name);
        mViewTypeAll.setEnabled(true);
        mViewTypeCourse.setEnabled(true);
        mViewTypeRun.setEnabled(true);
        mViewTypeYoga.setEnabled(true);
        mViewTypeWalk.setEnabled(true);
        mViewTypeBike.setEnabled(true);
        // Course (0) and yoga (4) show duration totals and hide the distance block; the other
        // types show distance.
        switch (mStaType) {
            case 0:
                mViewAllDisUnit.setText(R.string.ixtetec_sport_timelen_all);
                mViewDisRoot.setVisibility(View.GONE);
                mViewTypeCourse.setEnabled(false);
                // Scrolls the type strip so the chosen button and its neighbours are visible.
                scrollSel(mViewTypeAll.getLeft(), mViewTypeRun.getRight());
                break;
            case 1:
                mViewAllDisUnit.setText(R.string.ixtetec_sport_walklen_all);
                mViewDisRoot.setVisibility(View.VISIBLE);
                mViewTypeRun.setEnabled(false);
                scrollSel(mViewTypeCourse.getLeft(), mViewTypeYoga.getRight());
                break;
            case 4:
                mViewAllDisUnit.setText(R.string.ixtetec_sport_timelen_all);
                mViewDisRoot.setVisibility(View.GONE);
                mViewTypeYoga.setEnabled(false);
                scrollSel(mViewTypeRun.getLeft(), mViewTypeWalk.getRight());
                break;
            case 2:
                mViewAllDisUnit.setText(R.string.ixtetec_sport_walklen_all);
                mViewDisRoot.setVisibility(View.VISIBLE);
                mViewTypeWalk.setEnabled(false);
                scrollSel(mViewTypeYoga.getLeft(), mViewTypeBike.getRight());
                break;
            case 3:
                mViewAllDisUnit.setText(R.string.ixtetec_sport_walklen_all);
                mViewDisRoot.setVisibility(View.VISIBLE);
                mViewTypeBike.setEnabled(false);
                scrollSel(mViewTypeWalk.getLeft(), mViewTypeBike.getRight());
                break;
            case 9999:
                mViewAllDisUnit.setText(R.string.ixtetec_sport_walklen_all);
                mViewDisRoot.setVisibility(View.VISIBLE);
                mViewTypeAll.setEnabled(false);
                scrollSel(mViewTypeAll.getLeft(), mViewTypeCourse.getRight());
                break;
            default:
                // An unknown type code marks All as the selected button.
                mViewTypeAll.setEnabled(false);
                break;
        }

        // Clears chart and list rows but keeps loaded days in mAllData and mAllDataIdx, so
        // UpdataListDataSelAll re-filters the cached days for the new type.
        mHasUpdate = true;
        mHasStaUpdate = true;
        mCurPos = 0;
        mChartData.clear();
        mBriefData.clear();
        ShowSelType(false);
        RefreshHeadInfo();
        UpdataListDataSelAll();
        // In SELALL this still runs SetData with an empty chart, and ShowSelInfo then returns
        // early.
        updateStaData();
        mViewSportList.setSelection(0);
    }

    private void RefreshHeadInfo() {
        // Shows the per-type background image in every mode.
        mViewHeadAllBg.setImageResource(TypeBg.get(mStaType));
        if (mCurSel == SELALL) {
            mViewHeadAll.setVisibility(View.VISIBLE);
            mViewHeadSta.setVisibility(View.INVISIBLE);

            // SELALL shows all-time totals, and the totals entry becomes mCurStaData so sharing
            // has a statistic.
            SportDataStatistic sta = mSportStas.get(mStaType);
            mCurStaData = sta;
            if (sta != null) {
                // Duration types show whole minutes from timeLen by integer division, so 150 shows
                // 2. Others show distance / 1000 with two decimals, so 12345 shows 12.35.
                if (mStaType == 0 || mStaType == 4) {
                    mViewAllDis.setText(String.valueOf(sta.timeLen / 60));
                } else {
                    mViewAllDis.setText(String.format(Locale.getDefault(), "%.2f", mCurStaData.distance / 1000f));
                }
                mViewAllTimes.setText(String.valueOf(mCurStaData.times));
                mViewAllBurning.setText(String.valueOf(mCurStaData.burning));
            } else {
                if (mStaType == 0 || mStaType == 4) {
                    mViewAllDis.setText(String.valueOf(0));
                } else {
                    mViewAllDis.setText(String.format(Locale.getDefault(), "%.2f", 0f));
                }
                mViewAllBurning.setText(String.valueOf(0));
                mViewAllTimes.setText(String.valueOf(0));
            }
        } else {
            mViewHeadAll.setVisibility(View.INVISIBLE);
            mViewHeadSta.setVisibility(View.VISIBLE);

            if (mCurStaData != null) {
                mViewDis.setText(String.format(Locale.getDefault(), "%.2f", mCurStaData.distance / 1000f));
                mViewBurning.setText(String.valueOf(mCurStaData.burning));
                // Period duration rounds minutes up, so 61 shows 2.
                mViewTimeLen.setText(String.valueOf((int) Math.ceil(mCurStaData.timeLen / 60f)));
                mViewTimes.setText(String.valueOf(mCurStaData.times));
            } else {
                mViewDis.setText(String.format(Locale.getDefault(), "%.2f", 0f));
                mViewBurning.setText(String.valueOf(0));
                mViewTimeLen.setText(String.valueOf(0));
                mViewTimes.setText(String.valueOf(0));
            }

            // Loads older periods once the selected bar is within mScreenSize / 2 bars of the
            // oldest loaded one. For example, with 20 bars, mCurPos 17 and mScreenSize 7, 20 - 17
            // - 1 = 2 <= 3, so more are fetched, posted after the current call chain.
            if (mChartData.size() - mCurPos - 1 <= mScreenSize / 2 && mHasUpdate) {
                stopAni();
                mViewChart.setDragDecelerationFrictionCoef(0f);
                mViewChart.post(new Runnable() {
                    @Override
                    public void run() {
                        updateStaData();
                    }
                });
            }
        }
    }

    private void updateStaData() {
        // Blocked after an empty or failed statistics reply, so one empty answer does not cause
        // repeated requests.
        if (!mHasStaUpdate) {
            return;
        }

        TreeMap<Long, Map<Integer, SportDataStatistic>> sta = null;
        // Each period case adds periods to mChartData from dataBegin, the next older period still
        // missing, back to dataEnd, which is sta.lastKey(). If dataBegin is already older than
        // dataEnd, LogicSport is asked for more, passing its cached count and 100, and the reply
        // calls this method again.
        switch (mCurSel) {
            case SELALL:
                break;
            case SELDAY: {
                sta = LogicMgr.Get(LogicSport.class).GetSportDataStatisticDay();

                // The current day is taken from the server date, truncated to midnight, in
                // seconds.
                String curDate = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                long timeSec = DateUtils.DateToTime("yyyy-MM-dd", curDate) / 1000L;

                // Empty chart: start at today. Otherwise start one day before the oldest loaded
                // bar.
                long dataBegin = mChartData.isEmpty() ? timeSec : mChartData.get(mChartData.size() - 1).time - 86400L;
                // With an empty cache, dataEnd becomes tomorrow. That is greater than dataBegin,
                // so the first call always requests data.
                long dataEnd = sta.isEmpty() ? timeSec + 86400L : sta.lastKey();
                if (dataBegin < dataEnd) {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportDay(LogicMgr.Get(LogicSport.class).GetSportDataStatisticDayCount(), 100);
                    }

                    return;
                }

                // Days missing from the cache, or without an entry for this type, get a zero
                // statistic so the chart has no gaps.
                for (long begin = dataBegin; begin >= dataEnd; begin -= 86400L) {
                    Map<Integer, SportDataStatistic> staMap = sta.get(begin);
                    SportDataStatistic sdata = null;
                    if (staMap != null) {
                        sdata = staMap.get(mStaType);
                    }

                    // The period at dataEnd is added only if it has real data for this type;
                    // otherwise more statistics are requested so later calls continue past it.
                    if (sdata == null && begin != dataEnd) {
                        sdata = new SportDataStatistic();
                        sdata.type = mStaType;
                        sdata.time = begin;
                    }

                    if (sdata != null) {
                        mChartData.add(sdata);
                    } else {
                        if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportDay(LogicMgr.Get(LogicSport.class).GetSportDataStatisticDayCount(), 100);
                        }
                    }
                }
                break;
            }
            case SELWEEK: {
                sta = LogicMgr.Get(LogicSport.class).GetSportDataStatisticWeek();

                String curDate = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                long timeSec = DateUtils.DateToTime("yyyy-MM-dd", curDate) / 1000L;

                // Monday of the current week: Calendar day 2 is Monday, with the first day of the
                // week also set to Monday so setting the day stays within the current week.
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(timeSec * 1000);
                cd.setFirstDayOfWeek(2);
                cd.set(Calendar.DAY_OF_WEEK, 2);
                long mondayTimeSec = cd.getTimeInMillis() / 1000L;

                // 518400 s is six days and 604800 s is seven.
                long dataBegin = mChartData.isEmpty() ? mondayTimeSec : mChartData.get(mChartData.size() - 1).time - 604800L;
                long dataEnd = sta.isEmpty() ? mondayTimeSec + 518400L : sta.lastKey();
                if (dataBegin < dataEnd) {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportWeek(LogicMgr.Get(LogicSport.class).GetSportDataStatisticWeekCount(), 100);
                    }

                    return;
                }

                // The body moves cd one week back and the loop update reads it. A Monday minus one
                // day lands on Sunday, which snaps to the Monday six days earlier.
                for (long begin = dataBegin; begin >= dataEnd; begin = cd.getTimeInMillis() / 1000L) {
                    Map<Integer, SportDataStatistic> staMap = sta.get(begin);
                    SportDataStatistic sdata = null;
                    if (staMap != null) {
                        sdata = staMap.get(mStaType);
                    }

                    if (sdata == null && begin != dataEnd) {
                        sdata = new SportDataStatistic();
                        sdata.type = mStaType;
                        sdata.time = begin;
                    }

                    if (sdata != null) {
                        mChartData.add(sdata);
                    } else {
                        if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportWeek(LogicMgr.Get(LogicSport.class).GetSportDataStatisticWeekCount(), 100);
                        }
                    }
                    // step back to the Monday of the previous week
                    begin -= 86400L;
                    cd.setTimeInMillis(begin * 1000);
                    cd.setFirstDayOfWeek(2);
                    cd.set(Calendar.DAY_OF_WEEK, 2);
                }
                break;
            }
            case SELMON: {
                sta = LogicMgr.Get(LogicSport.class).GetSportDataStatisticMon();

                // The first and last entries of GetMonth's list give the current month's first day
                // and, one day after the last, the next month's first day.
                ArrayList<Long> days = DateUtils.GetMonth(DateUtils.GetCurServerDate());
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(days.get(0));
                cd.set(Calendar.DAY_OF_MONTH, 1);
                long curMonTimeSec = cd.getTimeInMillis() / 1000L;

                cd.setTimeInMillis(days.get(days.size() - 1) + 86400 * 1000L);
                cd.set(Calendar.DAY_OF_MONTH, 1);
                long nextMonTimeSec = cd.getTimeInMillis() / 1000L;

                // For a non-empty chart, one day before the oldest loaded month start, snapped to
                // day 1, is the previous month's start.
                long dataBegin = mChartData.isEmpty() ? curMonTimeSec : mChartData.get(mChartData.size() - 1).time - 86400L;
                cd.setTimeInMillis(dataBegin * 1000L);
                cd.set(Calendar.DAY_OF_MONTH, 1);

                dataBegin = mChartData.isEmpty() ? curMonTimeSec : (cd.getTimeInMillis() / 1000L);
                // With an empty cache, the next month's start forces the initial request.
                long dataEnd = sta.isEmpty() ? nextMonTimeSec : sta.lastKey();
                if (dataBegin < dataEnd) {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportMon(LogicMgr.Get(LogicSport.class).GetSportDataStatisticMonCount(), 100);
                    }

                    return;
                }

                for (long begin = dataBegin; begin >= dataEnd; begin = cd.getTimeInMillis() / 1000L) {
                    Map<Integer, SportDataStatistic> staMap = sta.get(begin);
                    SportDataStatistic sdata = null;
                    if (staMap != null) {
                        sdata = staMap.get(mStaType);
                    }

                    if (sdata == null && begin != dataEnd) {
                        sdata = new SportDataStatistic();
                        sdata.type = mStaType;
                        sdata.time = begin;
                    }

                    if (sdata != null) {
                        mChartData.add(sdata);
                    } else {
                        if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportMon(LogicMgr.Get(LogicSport.class).GetSportDataStatisticMonCount(), 100);
                        }
                    }
                    // step back to the first day of the previous month
                    begin -= 86400L;
                    cd.setTimeInMillis(begin * 1000);
                    cd.set(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            }
            case SELYEAR: {
                sta = LogicMgr.Get(LogicSport.class).GetSportDataStatisticYear();

                Calendar cd = Calendar.getInstance();
                String curYear = DateUtils.TimeToDate("yyyy", DateUtils.GetCurServerDate());
                // Start of the current year, taken from the server year.
                cd.setTimeInMillis(DateUtils.DateToTime("yyyy", curYear));

                long curYearTimeSec = cd.getTimeInMillis() / 1000L;
                long dataBegin = mChartData.isEmpty() ? curYearTimeSec : mChartData.get(mChartData.size() - 1).time;
                cd.setTimeInMillis(dataBegin * 1000);
                // roll lowers the year without changing the smaller fields, giving the year before
                // the oldest loaded bar.
                cd.roll(Calendar.YEAR, false);
                long lastYearTimeSec = cd.getTimeInMillis() / 1000L;

                // The year after the current one serves as dataEnd when nothing is cached.
                cd.setTimeInMillis(curYearTimeSec * 1000);
                cd.roll(Calendar.YEAR, true);
                long nextYearTimeSec = cd.getTimeInMillis() / 1000L;

                cd.roll(Calendar.YEAR, false);
                dataBegin = mChartData.isEmpty() ? curYearTimeSec : lastYearTimeSec;
                long dataEnd = sta.isEmpty() ? nextYearTimeSec : sta.lastKey();
                if (dataBegin < dataEnd) {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportYear(LogicMgr.Get(LogicSport.class).GetSportDataStatisticYearCount(), 100);
                    }

                    return;
                }

                for (long begin = dataBegin; begin >= dataEnd; begin = cd.getTimeInMillis() / 1000L) {
                    Map<Integer, SportDataStatistic> staMap = sta.get(begin);
                    SportDataStatistic sdata = null;
                    if (staMap != null) {
                        sdata = staMap.get(mStaType);
                    }

                    if (sdata == null && begin != dataEnd) {
                        sdata = new SportDataStatistic();
                        sdata.type = mStaType;
                        sdata.time = begin;
                    }

                    if (sdata != null) {
                        mChartData.add(sdata);
                    } else {
                        if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportYear(LogicMgr.Get(LogicSport.class).GetSportDataStatisticYearCount(), 100);
                        }
                    }
                    // Steps one year back for the loop update.
                    cd.setTimeInMillis(begin * 1000);
                    cd.roll(Calendar.YEAR, false);
                }
                break;
            }
        }

        // Rebuilds the chart from mChartData even when nothing was added.
        SetData();
    }


    private boolean UpdateAllData(int idx) {
        // Takes an already loaded LogicMine page. Null means it is not available, and the list
        // stays unchanged.
        Map<Long, AllData> startMap = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if (startMap == null) {
            return false;
        }

        // Advancing only on the expected page means a repeated or older page never skips one.
        if (mAllDataIdx == idx) {
            mAllDataIdx++;
        }

        // Adds the page's days to mAllData, then rebuilds the rows from whatever briefs are
        // already cached.
        UpdateAllData(startMap);
        UpdataListDataSelAll();

        return true;
    }

    private void UpdateAllData(Map<Long, AllData> allDataMap) {
        ArrayList<Long> dataBrief = new ArrayList<>();
        // other and other1 bound the selected period in seconds. They stay 0, meaning no bound, in
        // SELALL or before any statistic is selected.
        long other = 0, other1 = 0;
        if (mCurStaData != null) {
            switch (mCurSel) {
                case SELDAY:
                    other = mCurStaData.time;
                    other1 = mCurStaData.time;
                    break;
                case SELWEEK:
                    other = mCurStaData.time;
                    // A week runs from its Monday through six days later.
                    other1 = mCurStaData.time + 86400 * 6;
                    break;
                case SELMON:
                    // A month runs from its start to the last day returned by GetMonth.
                    ArrayList<Long> days = DateUtils.GetMonth(mCurStaData.time * 1000L);
                    other = mCurStaData.time;
                    other1 = days.get(days.size() - 1) / 1000;
                    break;
                case SELYEAR:
                    Calendar cd = Calendar.getInstance();
                    cd.setTimeInMillis(mCurStaData.time * 1000);
                    // A year runs from its start to one day before the next year's start.
                    cd.roll(Calendar.YEAR, 1);
                    other = mCurStaData.time;
                    other1 = cd.getTimeInMillis() / 1000L - 86400;
                    break;
            }
        }

        for (AllData alldata : allDataMap.values()) {
            // Skips days after the current server time and days without workouts.
            if (alldata.date > DateUtils.GetCurServerDate() || alldata.sportData.isEmpty()) {
                continue;
            }

            // A day older than the period start ends the scan and stops paging, so the loading row
            // goes away.
            if (other > 0 && other > alldata.date / 1000L) {
                mHasUpdate = false;
                break;
            }

            // Days newer than the period end are skipped but scanning continues.
            if (other1 > 0 && other1 < alldata.date / 1000L) {
                continue;
            }

            dataBrief.addAll(alldata.sportData);
            mAllData.put(alldata.date, alldata);
        }

        // Asks LogicSport for the briefs of the kept days; GetSportBriefRet rebuilds the rows once
        // they arrive.
        if (!dataBrief.isEmpty()) {
            LogicMgr.Get(LogicSport.class).RequestSportDataBrief(dataBrief);
        }
    }

    private void UpdataListDataSelAll() {
        // With no days, the list empties but the loading row can remain.
        if (mAllData.isEmpty()) {
            mBriefData.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Rebuilds rows in place in mAllData's newest-first order. idx counts days with matching
        // workouts, so a day with none leaves its slot to be overwritten by the next day.
        int idx = 0;
        for (AllData allData : mAllData.values()) {
            DaySportData sportData;
            if (idx < mBriefData.size()) {
                sportData = mBriefData.get(idx);
            } else {
                sportData = new DaySportData();
                sportData.date = allData.date;
                mBriefData.add(sportData);
            }
            sportData.date = allData.date;
            sportData.dataBriefs.clear();

            for (Long id : allData.sportData) {
                SportDataBrief brief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
                // Briefs not cached yet are left out, and a specific type keeps only its own
                // briefs.
                if (brief != null && (mStaType == 9999 || brief.staType == mStaType)) {
                    sportData.dataBriefs.add(brief);
                }
            }

            if (!sportData.dataBriefs.isEmpty()) {
                idx += 1;
            }
        }

        // If the last day visited had no match, its empty slot sits at the end. For example, days
        // A and B match and C does not, so the size is 3 and idx is 2, and the trailing slot is
        // removed.
        if (idx != mBriefData.size()) {
            mBriefData.remove(mBriefData.size() - 1);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void ShowSelInfo(float X) {
        BarDataSet set1 = (BarDataSet)mViewChart.getData().getDataSetByIndex(1);

        // X is a snapped left edge such as k - 0.5; Math.round rounds it up to k, the dataset-1
        // index of the centred bar. With mScreenSize 7, edge 2.5 gives index 3, whose bar x is 6.
        int eidx = Math.round(X);
        int eCount = set1.getEntryCount();
        if (eCount < 1) {
            return;
        }

        // Clamps to the real bars so drags into the padding select the first or last bar.
        eidx = Math.max(eidx, 0);
        eidx = Math.min(eidx, eCount - 1);

        // Dataset 1 runs oldest first, so the index is flipped into mCurPos, where 0 is newest.
        mCurPos = eCount - eidx - 1;
        BarEntry e1 = set1.getEntryForIndex(eidx);
        ShowSelInfo(e1);
    }

    private void ShowSelInfo(BarEntry e) {
        // Only a change of statistic resets the list. Repeated selection of the same bar, which
        // happens on every snap, keeps the loaded rows.
        if (e != null && e.getData() != mCurStaData) {
            mCurStaData = (SportDataStatistic)e.getData();

            // Restarts paging from page 0 for the new period range; UpdateAllData reads
            // mCurStaData for its bounds.
            mHasUpdate = true;
            mAllDataIdx = 0;
            mAllData.clear();
            mBriefData.clear();
            RefreshHeadInfo();
            UpdateAllData(mAllDataIdx);
            mViewSportList.setSelection(0);
        }
    }

    private void GenerateLineData() {
        // Resets the chart before reconfiguring it for the current period and mScreenSize.
        mViewChart.clear();
        mViewChart.setData(null);
        mViewChart.setDrawGridBackground(false);

        mViewChart.setExtraRightOffset(0f);
        mViewChart.setExtraLeftOffset(0f);
        mViewChart.setExtraTopOffset(0f);
        mViewChart.setExtraBottomOffset(8f);
        mViewChart.setMinOffset(0f);
        mViewChart.getDescription().setEnabled(false);
        mViewChart.setTouchEnabled(true);
        mViewChart.setDragEnabled(true);
        // Scaling is off; the viewport width is fixed by the matrix in SetData.
        mViewChart.setScaleEnabled(false);

        mViewChart.getAxisLeft().setEnabled(false);
        mViewChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mViewChart.getXAxis();
        // One label per visible slot.
        xAxis.setLabelCount(mScreenSize);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextSize(8f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns an axis value into an mChartData index: first subtract the padding to get
                // the oldest-first bar index, then flip it. With mScreenSize 7 and 10 bars, value
                // 12 gives 9, then 0, the newest. Padding slots get "".
                int idx = (int)(value - mScreenSize / 2);
                if (idx >= 0 && idx < mChartData.size()) {
                    idx = mChartData.size() - idx - 1;
                    long date = mChartData.get(idx).time * 1000L;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(DateUtils.GetCurServerDate());

                    Calendar cd = Calendar.getInstance();
                    cd.setTimeInMillis(date);

                    switch (mCurSel) {
                        case SELDAY: {
                            // Today and the previous day have their own strings; older days use a
                            // date format.
                            int diffDay = DateUtils.GetDifDay(date, DateUtils.GetCurServerDate());
                            if (diffDay == 0) {
                                return mContext.getResources().getString(R.string.ixtetec_heart_last2);
                            } else if (diffDay == 1) {
                                return mContext.getResources().getString(R.string.ixtetec_heart_last3);
                            } else {
                                return DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), date);
                            }
                        }
                        case SELWEEK:
                            // Same week and year as now, or one week earlier in the same year, get
                            // their own strings. Other weeks show the dates of their first and
                            // seventh days.
                            if (c.get(Calendar.WEEK_OF_YEAR) == cd.get(Calendar.WEEK_OF_YEAR) && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                                return mContext.getResources().getString(R.string.ixtetec_sport_week_last);
                            } else if (c.get(Calendar.WEEK_OF_YEAR) - cd.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                                return mContext.getResources().getString(R.string.ixtetec_sport_week_last1);
                            } else {
                                return String.format(Locale.getDefault(), "%s~%s",
                                        DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), date),
                                        DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), date + 604800000L - 86400000L));
                            }
                        case SELMON:
                            // The current and previous month of the same year get their own
                            // strings; others show the month number with a suffix.
                            if (c.get(Calendar.MONTH) == cd.get(Calendar.MONTH) && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                                return mContext.getResources().getString(R.string.ixtetec_sport_month_last);
                            } else if (c.get(Calendar.MONTH) - cd.get(Calendar.MONTH) == 1 && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                                return mContext.getResources().getString(R.string.ixtetec_sport_month_last1);
                            } else {
                                return String.format(Locale.getDefault(), "%d%s", (cd.get(Calendar.MONTH) + 1), mContext.getResources().getString(R.string.ixtetec_mon));
                            }
                        case SELYEAR:
                            // The current and previous year get their own strings; others show the
                            // four-digit year.
                            if (c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                                return mContext.getResources().getString(R.string.ixtetec_sport_year_last);
                            } else if (c.get(Calendar.YEAR) - cd.get(Calendar.YEAR) == 1) {
                                return mContext.getResources().getString(R.string.ixtetec_sport_year_last1);
                            } else {
                                return DateUtils.TimeToDate("yyyy", date);
                            }
                    }
                }
                return "";
            }
        });

        mViewChart.setPinchZoom(true);
        SetData();

        mViewChart.getLegend().setEnabled(false);
    }

    private void SetData() {
        // Dataset 0 holds zero-height, transparent bars at every slot, including padding, so the
        // drag range extends past both ends. Dataset 1 holds the real bars, with their statistics
        // attached for gesture and selection code.
        int infosize = mChartData.size();
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<BarEntry> values1 = new ArrayList<>();

        float max = 0, min = 10000;

        for(int i = 0; i < mScreenSize / 2; i++){
            values.add(new BarEntry(i, 0));
        }

        // Walks mChartData from oldest to newest. The oldest bar gets x = mScreenSize / 2 and the
        // newest gets infosize + mScreenSize / 2 - 1, so the newest is on the right.
        for(int i = infosize - 1; i >= 0; i--){
            int v = mChartData.get(i).timeLen;
            values.add(new BarEntry(infosize - i + mScreenSize / 2 - 1, 0));
            values1.add(new BarEntry(infosize - i + mScreenSize / 2 - 1, mChartData.get(i).timeLen, mChartData.get(i)));
            max = max < v ? v : max;
            min = min > v ? v : min;
        }

        for (int i = 0; i < mScreenSize / 2; i++) {
            values.add(new BarEntry(infosize + mScreenSize / 2 + i, 0));
        }

        Matrix m = new Matrix();
        // Scales the viewport so only mScreenSize of the padded slots fit. For example, 10 bars
        // with mScreenSize 7 gives 16 slots and a scale of 16/7.
        float scaleX = (infosize + mScreenSize / 2 * 2) / (float)mScreenSize;
        m.postScale(scaleX, 1.0f);
        // screenWidth * (1 - scaleX) shifts the content so the rightmost mScreenSize slots are
        // visible; each mCurPos then moves right by one slot of screenWidth / mScreenSize. In the
        // example, that first term is 9/7 of the width, or 9 slots.
        float moveX = scaleX * DisplayUtils.screenWidth / (infosize + mScreenSize / 2 * 2) * mCurPos + DisplayUtils.screenWidth * (1 - scaleX);
        m.postTranslate(moveX, 0);
        // Applies the matrix without invalidating; the redraw happens after the data is set below.
        mViewChart.getViewPortHandler().refresh(m, mViewChart, false);

        mViewChart.setDragDecelerationEnabled(true);
        mViewChart.setDragDecelerationFrictionCoef(0.95f);

        // Reuses both datasets when they exist so chart settings persist; otherwise creates them.
        // The bar colour is therefore set only on creation.
        if (mViewChart.getData() != null && mViewChart.getData().getDataSetCount() > 1) {
            BarDataSet set = (BarDataSet)mViewChart.getData().getDataSetByIndex(0);
            set.setValues(values);

            BarDataSet set1 = (BarDataSet)mViewChart.getData().getDataSetByIndex(1);
            set1.setValues(values1);

            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        } else {
            BarDataSet set = new BarDataSet(values, "null");
            BarDataSet set1 = new BarDataSet(values1, "sport");

            set.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set.setHighlightEnabled(false);
            set.setDrawValues(false);

            set1.setColor(ContextCompat.getColor(mContext, TypeColor.get(mStaType)));
            set1.setDrawIcons(false);
            set1.setDrawValues(false);
            set1.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            // A bar width under 1 leaves a gap between slots.
            data.setBarWidth(0.9f);

            mViewChart.setData(data);
        }

        // Highlights the selected bar and passes its oldest-first index to ShowSelInfo, which may
        // switch mCurStaData and reload the list.
        float x = mChartData.size() - mCurPos - 1 + mScreenSize / 2;
        mViewChart.highlightValue(x, 1);
        mViewChart.invalidate();

        ShowSelInfo(x - mScreenSize / 2);
    }

    private IxtetecOnMultiClickListener OnBtnAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelAll();
        }
    };

    private IxtetecOnMultiClickListener OnBtnDay = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelDay();
        }
    };

    private IxtetecOnMultiClickListener OnBtnWeek = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelWeek();
        }
    };

    private IxtetecOnMultiClickListener OnBtnMonth = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelMonth();
        }
    };

    private IxtetecOnMultiClickListener OnBtnYear = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelYear();
        }
    };

    /**
     * Each period switch disables its own button, clears chart, list and paging state, and cancels
     * any snap or fling before posting the reload.
     */
    private void SelAll() {
        mViewBtnAll.setEnabled(false);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(true);

        mCurSel = SELALL;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mHasStaUpdate = true;
        mChartData.clear();
        mBriefData.clear();
        mAllData.clear();
        stopAni();
        mViewChart.setDragDecelerationFrictionCoef(0f);
        // Only the totals header and the unfiltered list reload; the chart is not rebuilt in this
        // mode.
        mViewChart.post(new Runnable() {
            @Override
            public void run() {
                RefreshHeadInfo();
                UpdateAllData(mAllDataIdx);
                mViewSportList.setSelection(0);
            }
        });
    }

    private void SelDay() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(false);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(true);

        mCurSel = SELDAY;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mHasStaUpdate = true;
        mChartData.clear();
        mBriefData.clear();
        mAllData.clear();
        // Days show 11 slots, so 5 bars of padding sit on each side of the centre.
        mScreenSize = 11;
        stopAni();
        mViewChart.setDragDecelerationFrictionCoef(0f);
        // Posted so the reload runs after pending chart callbacks from the cancelled gesture.
        mViewChart.post(new Runnable() {
            @Override
            public void run() {
                // Set again in the posted task so the rebuilt chart starts at the newest period
                // whatever ran in between.
                mCurPos = 0;
                RefreshHeadInfo();
                // The chart is regenerated with the new mScreenSize, then filled by updateStaData;
                // the list loads its first page for the selected bar.
                GenerateLineData();
                updateStaData();
                UpdateAllData(mAllDataIdx);
                mViewSportList.setSelection(0);
            }
        });
    }

    private void SelWeek() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(false);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(true);

        mCurSel = SELWEEK;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mHasStaUpdate = true;
        mChartData.clear();
        mBriefData.clear();
        mAllData.clear();
        // Weeks show 7 slots.
        mScreenSize = 7;
        stopAni();
        mViewChart.setDragDecelerationFrictionCoef(0f);
        mViewChart.post(new Runnable() {
            @Override
            public void run() {
                mCurPos = 0;
                RefreshHeadInfo();
                GenerateLineData();
                updateStaData();
                UpdateAllData(mAllDataIdx);
                mViewSportList.setSelection(0);
            }
        });
    }

    private void SelMonth() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(false);
        mViewBtnYear.setEnabled(true);

        mCurSel = SELMON;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mHasStaUpdate = true;
        mChartData.clear();
        mBriefData.clear();
        mAllData.clear();
        // Months show 7 slots.
        mScreenSize = 7;
        stopAni();
        mViewChart.setDragDecelerationFrictionCoef(0f);
        mViewChart.post(new Runnable() {
            @Override
            public void run() {
                mCurPos = 0;
                RefreshHeadInfo();
                GenerateLineData();
                updateStaData();
                UpdateAllData(mAllDataIdx);
                mViewSportList.setSelection(0);
            }
        });
    }

    private void SelYear() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(false);

        mCurSel = SELYEAR;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mHasStaUpdate = true;
        mChartData.clear();
        mBriefData.clear();
        mAllData.clear();
        // Years show 7 slots.
        mScreenSize = 7;
        stopAni();
        mViewChart.setDragDecelerationFrictionCoef(0f);
        mViewChart.post(()-> {
            mCurPos = 0;
            RefreshHeadInfo();
            GenerateLineData();
            updateStaData();
            UpdateAllData(mAllDataIdx);
            mViewSportList.setSelection(0);
        });
    }

    private void ShowSelType(boolean s) {
        // Showing or hiding a dropdown that is already in that state does nothing.
        if (s == mIsSelShow) {
            return;
        }
        if (s) {
            // Grows the type strip downward from the top of its parent, and shows an overlay
            // behind it.
            ScaleAnimation showAction = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f);
            showAction.setDuration(300);
            mViewSelRoot.startAnimation(showAction);
            mViewSelRoot.setVisibility(View.VISIBLE);
            mViewOcclusion.setVisibility(View.VISIBLE);

            // fillAfter keeps the arrow turned after the rotation ends.
            Animation anim = new RotateAnimation(0.0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            mViewArrow.startAnimation(anim);

            mIsSelShow = true;
        } else {
            // Visibility is set to GONE right after the collapse animation starts.
            ScaleAnimation hiddenAction = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f);
            hiddenAction.setDuration(300);
            mViewSelRoot.startAnimation(hiddenAction);
            mViewSelRoot.setVisibility(View.GONE);
            mViewOcclusion.setVisibility(View.GONE);

            Animation anim = new RotateAnimation(180f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            mViewArrow.startAnimation(anim);

            mIsSelShow = false;
        }
    }

    void scrollSel(int left, int right) {
        // Scrolls as little as needed to bring the pixel range into view; when the range is wider
        // than the scroller, left takes priority.
        int scrollXBegin = mViewSelRoot.getScrollX(), scrollXEnd = mViewSelRoot.getScrollX() + mViewSelRoot.getWidth();
        if (left < scrollXBegin) {
            mViewSelRoot.scrollTo(left, 0);
        } else if (right > scrollXEnd) {
            mViewSelRoot.scrollTo(right - mViewSelRoot.getWidth(), 0);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Unregisters both listeners so replies no longer reach this fragment's views.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        StatusUtils.setStatusFontColor(getActivity(), false);
        super.onDestroyView();
    }

    /**
     * One list row: a day's date from AllData, in the same milliseconds compared with the server
     * date, and its briefs matching the selected type.
     */
    private class DaySportData {
        long date;
        ArrayList<SportDataBrief> dataBriefs;

        DaySportData() {
            date = 0;
            dataBriefs = new ArrayList<>();
        }
    }
}
