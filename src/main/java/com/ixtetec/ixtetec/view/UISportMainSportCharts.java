/*
 * Shows a horizontally scrolling bar chart of sport statistics by day, week, month or year, and
 * treats the bar in the middle of the view as the selection. reload picks the granularity and
 * posts GenerateLineData, which sets up the chart, and then updateStaData. updateStaData walks
 * back one period at a time through LogicSport's cached statistics, appends them to mChartData
 * (newest first), adds empty placeholders for missing periods and asks LogicSport for more when
 * the cache runs out. SetData turns mChartData into two bar sets and places the viewport from
 * mCurPos; ShowSelInfo maps the view's left edge to a bar, reports it through SelListener and
 * posts another updateStaData when the selection nears the oldest bar. Gesture callbacks and a
 * short animation snap the view so a bar sits centered after a drag, fling or tap, and LogicSport
 * reply callbacks rerun updateStaData or pause paging through mHasStaUpdate.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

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
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * mView and mContext are inherited from IxtetecRelativeLayout; the constructor fills mView from
 * the layout, and destroy must be called to unregister from LogicSport.
 */
public class UISportMainSportCharts extends IxtetecRelativeLayout {

    /**
     * After SetData its data holds two bar sets: index 0 is transparent spacing and index 1 holds
     * the real bars that the highlight and ShowSelInfo use.
     */
    private IxtetecBarChart mViewChart;

    /**
     * Number of bar slots that fit across the view. mScreenSize / 2, in integer division, is both
     * the spacing added on each side of the real bars and the offset from the left edge to the
     * centered bar. reload sets 7, or 5 for weeks.
     */
    private int mScreenSize = 6;
    /**
     * In updateStaData 0 is day, 1 week, 2 month and 3 year; the initial 4 matches none of them.
     */
    private int mCurSel = 4; // 选择类型

    /**
     * Key that picks one statistic from each period's map, and that picks the bar color from
     * TypeColor.
     */
    private int mStaType;

    // 图形

    private boolean isTouch = false;
    /**
     * Set by any translate during a gesture, so onChartGestureEnd can tell a drag from a tap.
     */
    private boolean isDraging = false;
    /**
     * -100 marks lastX, moveToX and curX as not yet set; the curX + 100 checks skip stopAni before
     * the first gesture.
     */
    private float lastX = -100;
    private float moveToX = -100;
    /**
     * Left edge of the view in chart x units, as last read or as moved by the snap animation
     * toward moveToX.
     */
    private float curX = -100;

    /**
     * 0 is the newest bar; with 10 bars the oldest is 9. SetData uses it to place the viewport and
     * the highlight.
     */
    private int mCurPos; // 当前选中项距最新数据的序号
    /**
     * Index 0 is the most recent period and updateStaData appends older ones at the end; SetData
     * reverses this order so the oldest bar is leftmost.
     */
    private ArrayList<SportDataStatistic> mChartData = new ArrayList<>();

    /**
     * Gates paging: while it is false updateStaData returns at once and no request is sent. reload
     * sets it, and the LogicSport callbacks clear it for 2 seconds on failure or until reload on
     * an empty page.
     */
    private boolean mHasStaUpdate;

    public int getStaType() {
        return mStaType;
    }

    public int getSel() {
        return mCurSel;
    }

    public SelListener getListener() {
        return mSelListener;
    }

    /**
     * Data already in mChartData is not refiltered; entries appended later use the new type, and
     * reload rebuilds everything with it.
     */
    public void setStaType(int staType) {
        mStaType = staType;
    }

    /**
     * ShowSelInfo calls this listener whenever a bar with data is selected, so it needs to be set
     * before reload.
     */
    public void setSelListener(SelListener listener) {
        mSelListener = listener;
    }

    private SelListener mSelListener = null;

    /**
     * Bar color per statistic type, read when SetData first builds the sets. mStaType must be one
     * of these keys at that point, because the Integer looked up is unboxed for
     * ContextCompat.getColor. Every key maps to the same color resource.
     */
    private final Map<Integer, Integer> TypeColor = new HashMap<Integer, Integer>() {
        {
            put(9999, R.color.ixtetec_app_light);
            put(0, R.color.ixtetec_app_light);
            put(1, R.color.ixtetec_app_light);
            put(4, R.color.ixtetec_app_light);
            put(2, R.color.ixtetec_app_light);
            put(3, R.color.ixtetec_app_light);
        }
    };

    /**
     * Inflates the layout to fill this view, wires the chart listeners and registers with
     * LogicSport; no data is loaded until reload.
     */
    public UISportMainSportCharts(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_charts, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewChart = (IxtetecBarChart) mView.findViewById(R.id.sport_main_chart);
    }

    private void init() {
        mViewChart.setOnChartGestureListener(onChartGestureListener);
        mViewChart.setOnChartValueSelectedListener(onChartValueSelectedListener);

        // Registered under this view's toString() key; destroy removes it, and until then paging
        // replies reach mSportListener.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
    }

    /**
     * Starts over at the newest period of granularity sel, with paging turned back on.
     */
    public void reload(int sel) {
        mCurPos = 0;
        mHasStaUpdate = true;
        mChartData.clear();
        mCurSel = sel;
        if (sel != 1) {
            mScreenSize = 7;
        } else {
            mScreenSize = 5;
        }

        // Cancels any snap animation, and friction 0 halts a fling in progress, so no old gesture
        // moves the view while the chart is rebuilt.
        stopAni();
        mViewChart.setDragDecelerationFrictionCoef(0);
        // Posted so the rebuild runs after the current UI callback returns. mCurPos is reset again
        // inside because any ShowSelInfo call before then can change it.
        mViewChart.post(new Runnable() {
            @Override
            public void run() {
                mCurPos = 0;
                GenerateLineData();
                updateStaData();
            }
        });
    }

    /**
     * Extends mChartData backward, starting one period before its oldest entry, or at the current
     * period when it is empty. Each case walks back while begin >= end, where end is the last key
     * of LogicSport's cached map, or one period past now when the cache is empty, which skips the
     * walk. A period with no cached entry gets a placeholder that carries only type and time,
     * except at end itself, where a missing entry sends a request and stops. When begin < end
     * nothing is added and a request is sent; these early returns skip SetData, and the reply
     * callback reruns this method.
     */
    private void updateStaData() {
        if (!mHasStaUpdate)
            return;
        switch (mCurSel) {
            case 0: {
                TreeMap<Long, Map<Integer, SportDataStatistic>> stas = LogicMgr.Get(LogicSport.class).GetSportDataStatisticDay();

                // Round-trips the server time through a yyyy-MM-dd string to get the start of
                // today; times here are in seconds, hence the division by 1000.
                String today = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                long now = DateUtils.DateToTime("yyyy-MM-dd", today) / 1000;
                long begin = now;
                // Resumes one calendar day before the oldest loaded day, stepping with Calendar
                // rather than a fixed 86400 seconds.
                if (!mChartData.isEmpty()) {
                    Calendar bc = Calendar.getInstance();
                    bc.setTimeInMillis(mChartData.get(mChartData.size() - 1).time * 1000);
                    bc.add(Calendar.DAY_OF_MONTH, -1);
                    begin = bc.getTimeInMillis() / 1000;
                }
                // With an empty cache end is tomorrow, so begin < end and the else branch requests
                // data.
                long end = stas.isEmpty() ? now + 60 * 60 * 24 : stas.lastKey();

                if (begin >= end) {
                    while (begin >= end) {
                        Map<Integer, SportDataStatistic> staMap = stas.get(begin);
                        SportDataStatistic sta = null;
                        if (staMap != null) {
                            sta = staMap.get(mStaType);
                        }
                        // The begin != end test leaves sta null only at end, which is what
                        // triggers the request below.
                        if (sta == null && begin != end) {
                            sta = new SportDataStatistic();
                            sta.type = mStaType;
                            sta.time = begin;
                        }

                        if (sta != null) {
                            mChartData.add(sta);
                        } else if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportDay(
                                    LogicMgr.Get(LogicSport.class).GetSportDataStatisticDayCount(), 100);
                            break;
                        }

                        // Steps back one calendar day.
                        Calendar dc = Calendar.getInstance();
                        dc.setTimeInMillis(begin * 1000);
                        dc.add(Calendar.DAY_OF_MONTH, -1);
                        begin = dc.getTimeInMillis() / 1000;
                    }
                } else {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportDay(
                                LogicMgr.Get(LogicSport.class).GetSportDataStatisticDayCount(), 100);
                    }
                    return;
                }
            }
            break;
            case 1: {
                TreeMap<Long, Map<Integer, SportDataStatistic>> stas = LogicMgr.Get(LogicSport.class).GetSportDataStatisticWeek();

                String today = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                long now = DateUtils.DateToTime("yyyy-MM-dd", today) / 1000;

                // Snaps now to the Monday of its week, with weeks starting on Monday.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now * 1000);
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                now = c.getTimeInMillis() / 1000;

                long begin = now;
                if (!mChartData.isEmpty()) {
                    // Continues six days (6 × 86400 seconds) before the oldest loaded week's time.
                    begin = mChartData.get(mChartData.size() - 1).time - 60 * 60 * 24 * 6;
                }
                // With an empty cache end is six days after this Monday, so the walk is skipped
                // and data is requested.
                long end = stas.isEmpty() ? now + 60 * 60 * 24 * 6 : stas.lastKey();

                if (begin >= end) {
                    while (begin >= end) {
                        Map<Integer, SportDataStatistic> staMap = stas.get(begin);
                        SportDataStatistic sta = null;
                        if (staMap != null) {
                            sta = staMap.get(mStaType);
                        }
                        if (sta == null && begin != end) {
                            sta = new SportDataStatistic();
                            sta.type = mStaType;
                            sta.time = begin;
                        }

                        if (sta != null) {
                            mChartData.add(sta);
                        } else if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportWeek(
                                    LogicMgr.Get(LogicSport.class).GetSportDataStatisticWeekCount(), 100);
                            break;
                        }

                        // 跳到上一周的周一
                        begin -= 60 * 60 * 24;
                        c.setTimeInMillis(begin * 1000);
                        c.setFirstDayOfWeek(Calendar.MONDAY);
                        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        begin = c.getTimeInMillis() / 1000;
                    }
                } else {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportWeek(
                                LogicMgr.Get(LogicSport.class).GetSportDataStatisticWeekCount(), 100);
                    }
                    return;
                }
            }
            break;
            case 2: {
                TreeMap<Long, Map<Integer, SportDataStatistic>> stas = LogicMgr.Get(LogicSport.class).GetSportDataStatisticMon();

                // GetMonth's first entry, moved to day 1, gives the start of the current month in
                // seconds.
                ArrayList<Long> monDays = DateUtils.GetMonth(DateUtils.GetCurServerDate());
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(monDays.get(0));
                c.set(Calendar.DAY_OF_MONTH, 1);
                long now = c.getTimeInMillis() / 1000;

                // One day past GetMonth's last entry, moved to day 1, gives the start of the
                // following month, which is the end used when the cache is empty.
                c.setTimeInMillis(monDays.get(monDays.size() - 1) + 24 * 60 * 60 * 1000);
                c.set(Calendar.DAY_OF_MONTH, 1);
                long nextMon = c.getTimeInMillis() / 1000;

                long last = now;
                if (!mChartData.isEmpty()) {
                    last = mChartData.get(mChartData.size() - 1).time;
                }
                // Day 1 of the oldest loaded month minus one day falls on the last day of the
                // month before; setting day 1 then gives that month's start.
                c.setTimeInMillis((last - 24 * 60 * 60) * 1000);
                c.set(Calendar.DAY_OF_MONTH, 1);
                long lastMon = c.getTimeInMillis() / 1000;

                long begin = mChartData.isEmpty() ? now : lastMon;
                // A missing month at end requests more with the current month count and 100, as in
                // the day case.
                long end = stas.isEmpty() ? nextMon : stas.lastKey();

                if (begin >= end) {
                    while (begin >= end) {
                        Map<Integer, SportDataStatistic> staMap = stas.get(begin);
                        SportDataStatistic sta = null;
                        if (staMap != null) {
                            sta = staMap.get(mStaType);
                        }
                        if (sta == null && begin != end) {
                            sta = new SportDataStatistic();
                            sta.type = mStaType;
                            sta.time = begin;
                        }

                        if (sta != null) {
                            mChartData.add(sta);
                        } else if (mHasStaUpdate) {
                            LogicMgr.Get(LogicSport.class).SendGetStatisticSportMon(
                                    LogicMgr.Get(LogicSport.class).GetSportDataStatisticMonCount(), 100);
                            break;
                        }

                        // 跳到上一个月的一号
                        begin -= 60 * 60 * 24;
                        c.setTimeInMillis(begin * 1000);
                        c.set(Calendar.DAY_OF_MONTH, 1);
                        begin = c.getTimeInMillis() / 1000;
                    }
                } else {
                    if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportMon(
                                LogicMgr.Get(LogicSport.class).GetSportDataStatisticMonCount(), 100);
                    }
                    return;
                }
            }
            break;
            case 3: {
                TreeMap<Long, Map<Integer, SportDataStatistic>> stas = LogicMgr.Get(LogicSport.class).GetSportDataStatisticYear();

                // Formats and reparses only the year, so now is the start of 1 January of the
                // current year.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(DateUtils.DateToTime("yyyy",
                        DateUtils.TimeToDate("yyyy", DateUtils.GetCurServerDate())));
                long now = c.getTimeInMillis() / 1000;

                long last = now;
                if (!mChartData.isEmpty()) {
                    last = mChartData.get(mChartData.size() - 1).time;
                }
                // roll changes only the YEAR field and leaves month and day as they are, so this
                // is one year before the oldest loaded year.
                c.setTimeInMillis(last * 1000);
                c.roll(Calendar.YEAR, false);
                long lastYear = c.getTimeInMillis() / 1000;

                // One year after now, used as end when the cache is empty.
                c.setTimeInMillis(now * 1000);
                c.roll(Calendar.YEAR, true);
                long nextYear = c.getTimeInMillis() / 1000;
                c.roll(Calendar.YEAR, false);

                long begin = mChartData.isEmpty() ? now : lastYear;
                long end = stas.isEmpty() ? nextYear : stas.lastKey();

                // The same test as in the other cases, written the other way round: with nothing
                // to walk it requests more years and returns without SetData.
                if (begin < end) {
                    if (mHasStaUpdate)
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportYear(
                                LogicMgr.Get(LogicSport.class).GetSportDataStatisticYearCount(), 100);
                    return;
                }

                while (begin >= end) {
                    Map<Integer, SportDataStatistic> staMap = stas.get(begin);
                    SportDataStatistic sta = null;
                    if (staMap != null) {
                        sta = staMap.get(mStaType);
                    }
                    if (sta == null && begin != end) {
                        sta = new SportDataStatistic();
                        sta.type = mStaType;
                        sta.time = begin;
                    }

                    if (sta != null) {
                        mChartData.add(sta);
                    } else if (mHasStaUpdate) {
                        LogicMgr.Get(LogicSport.class).SendGetStatisticSportYear(
                                LogicMgr.Get(LogicSport.class).GetSportDataStatisticYearCount(), 100);
                        break;
                    }

                    // Steps back one year with roll, as for lastYear.
                    c.setTimeInMillis(begin * 1000);
                    c.roll(Calendar.YEAR, false);
                    begin = c.getTimeInMillis() / 1000;
                }
            }
            break;
        }

        // Rebuilds the bars with the periods just appended; the early returns above, which add
        // nothing, skip it.
        SetData();
    }

    /**
     * X is the view's left edge in chart x units. Because the real bars start mScreenSize / 2
     * slots in, the centered bar has entry index round(X). Example with 7 slots and 10 bars: X =
     * 2.5 gives index 3 (Math.round rounds .5 up), so mCurPos = 10 − 3 − 1 = 6.
     */
    private void ShowSelInfo(float X) {

        // Set 1 holds the real bars; entries of set 0 carry no data.
        BarDataSet set1 = (BarDataSet) mViewChart.getData()
                .getDataSetByIndex(1);
        int eidx = Math.round(X);
        int eCount = set1.getEntryCount();

        if (eCount < 1)
            return;

        // Clamps so positions at either end, or in overscroll, still select the first or last bar.
        eidx = Math.max(eidx, 0);
        eidx = Math.min(eidx, eCount - 1);

        mCurPos = eCount - eidx - 1;

        BarEntry e1 = set1.getEntryForIndex(eidx);
        // Placeholder periods also carry a SportDataStatistic, so selecting them is reported too.
        if (e1 != null && e1.getData() != null)
            mSelListener.ShowSelInfo((SportDataStatistic) e1.getData());

        // 接近最早的数据时加载更多
        if (mChartData.size() - mCurPos - 1 <= mScreenSize / 2) {
            // mChartData.size() − mCurPos − 1 is the selected bar's distance from the oldest bar.
            // Friction 0 stops a fling before the data grows, and the post runs updateStaData
            // after the current callback.
            if (mHasStaUpdate) {
                stopAni();
                mViewChart.setDragDecelerationFrictionCoef(0);
                mViewChart.post(new Runnable() {
                    @Override
                    public void run() {
                        updateStaData();
                    }
                });
            }
        }
    }

    /**
     * During a drag the bar under the view's center is highlighted. When the finger lifts, or a
     * fling slows to a stop, the left edge is animated to the nearest half-integer so a bar sits
     * exactly in the center.
     */
    private OnChartGestureListener onChartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            if (mChartData.isEmpty()) {
                return;
            }
            // curX still at -100 means no gesture has happened yet, so there is no animation to
            // stop.
            if (Math.abs(curX + 100) > 0.0001f) {
                stopAni();
            }
            // Friction 0.95 turns fling deceleration back on; reload and paging set it to 0.
            mViewChart.setDragDecelerationFrictionCoef(0.95f);
            isTouch = true;


            float X = mViewChart.getLowestVisibleX();
            float XX = mViewChart.getHighestVisibleX();
            // If the left edge reads as the end of the spacing set, it is taken instead as the
            // right edge minus the slot count.
            if (Math.abs(X - 0) < 0.0001) {
                XX = X + mScreenSize;
            } else if (Math.abs(X - mViewChart.getData()
                    .getDataSetByIndex(0).getEntryCount()) < 0.0001) {
                X = XX - mScreenSize;
            }
            // Highlights set 1 at the view's center, X + mScreenSize / 2 as a float, which is 3.5
            // slots in for 7 slots.
            mViewChart.highlightValue(X + mScreenSize / (float) 2, 1);
            curX = X;
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            if (mChartData.isEmpty()) {
                return;
            }
            // Cleared so that translate callbacks from a following fling take the snapping path.
            isTouch = false;

            float X = mViewChart.getLowestVisibleX();
            float XX = mViewChart.getHighestVisibleX();
            if (Math.abs(X - 0) < 0.0001) {
                XX = X + mScreenSize;
            } else if (Math.abs(X - mViewChart.getData()
                    .getDataSetByIndex(0).getEntryCount()) < 0.0001) {
                X = XX - mScreenSize;
            }
            mViewChart.highlightValue(X + mScreenSize / (float) 2, 1);
            // 对齐到最近的柱子
            moveToX = Math.round(X + 0.5f) - 0.5f;

            // Worked example of the snap above: X = 2.3 gives round(2.8) = 3, so 2.5; X = 1.9
            // gives round(2.4) = 2, so 1.5. A left edge at k − 0.5 centers the bar with entry
            // index k.
            curX = X;
            // Off target means animate there. Already aligned after a drag means move exactly and
            // report. Already aligned with no drag is handled as a tap.
            if (Math.abs(moveToX - curX) > 0.0001f) {
                isDraging = false;
                startAni();
            } else {
                if (isDraging) {
                    isDraging = false;
                    curX = moveToX;
                    mViewChart.moveViewToX(moveToX);
                    ShowSelInfo(moveToX);
                } else {
                    // Looks up the entry under the finger; only a bar with recorded time (timeLen
                    // > 0) is highlighted and centered.
                    Highlight h = mViewChart.getHighlightByTouchPoint(me.getX(), me.getY());
                    Entry entry = mViewChart.getData().getEntryForHighlight(h);

                    SportDataStatistic data = (SportDataStatistic) entry.getData();
                    if (data.timeLen > 0) {
                        mViewChart.highlightValue(h);

                        // Example with 7 slots: a tapped bar at x = 8 gives X = 4.5, which snaps
                        // to 4.5, and the center is 4.5 + 3.5 = 8.
                        X = entry.getX() - mScreenSize / (float) 2;
                        moveToX = Math.round(X + 0.5f) - 0.5f;
                        startAni();
                    }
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

        // Runs for finger drags and for fling deceleration. While the finger is down it only
        // highlights the center bar. Afterwards each call stores the left edge, and once two calls
        // in a row differ by less than 0.01 the fling counts as stopped and the view snaps to the
        // nearest bar.
        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            if (mChartData.isEmpty()) {
                return;
            }
            float X = mViewChart.getLowestVisibleX();
            float XX = mViewChart.getHighestVisibleX();
            if (Math.abs(X - 0) < 0.0001) {
                XX = X + mScreenSize;
            } else if (Math.abs(XX - mViewChart.getData()
                    .getDataSetByIndex(0).getEntryCount() + 1) < 0.0001) {
                X = XX - mScreenSize;
            }
            // Marks that the view moved, so gesture end snaps instead of handling a tap.
            isDraging = true;
            mViewChart.highlightValue(X + mScreenSize / (float) 2, 1);
            if (isTouch)
                return;
            // A fling step takes over from any snap animation that is running.
            if (Math.abs(curX + 100) > 0.0001f) {
                stopAni();
            }
            curX = X;
            // 惯性滑动停止后对齐到最近的柱子
            if (Math.abs(lastX - X) < 0.01) {
                moveToX = Math.round(X + 0.5f) - 0.5f;
                // Friction 0 ends the rest of the deceleration, so later translate calls do not
                // work against the snap.
                mViewChart.setDragDecelerationFrictionCoef(0.f);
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
    };

    /**
     * Handles LogicSport replies to the paging requests. A non-empty reply reruns updateStaData
     * for the current mCurSel, whichever granularity the reply was for.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateStatisticSportDayRet(int ret, String msg, int datasize) {
            // A failed request pauses paging for 2 seconds, so the next scroll does not resend at
            // once. An empty page for the selected granularity turns paging off until reload sets
            // the flag again.
            if (ret != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(() -> mHasStaUpdate = true, 2000);
            } else {
                if (datasize == 0) {
                    if (mCurSel == 0)
                        mHasStaUpdate = false;
                } else {
                    updateStaData();
                }
            }
        }

        @Override
        public void UpdateStatisticSportWeekRet(int ret, String msg, int datasize) {
            // Same handling as the day reply; an empty week page stops paging only while weeks are
            // shown.
            if (ret != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(() -> mHasStaUpdate = true, 2000);
            } else {
                if (datasize == 0) {
                    if (mCurSel == 1)
                        mHasStaUpdate = false;
                } else {
                    updateStaData();
                }
            }
        }

        @Override
        public void UpdateStatisticSportMonRet(int ret, String msg, int datasize) {
            // Same handling for months; an empty page stops paging only while mCurSel is 2.
            if (ret != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(() -> mHasStaUpdate = true, 2000);
            } else {
                if (datasize == 0) {
                    if (mCurSel == 2)
                        mHasStaUpdate = false;
                } else {
                    updateStaData();
                }
            }
        }

        @Override
        public void UpdateStatisticSportYearRet(int ret, String msg, int datasize) {
            // Same handling for years; an empty page stops paging only while mCurSel is 3.
            if (ret != 0) {
                mHasStaUpdate = false;
                mView.postDelayed(() -> mHasStaUpdate = true, 2000);
            } else {
                if (datasize == 0) {
                    if (mCurSel == 3)
                        mHasStaUpdate = false;
                } else {
                    updateStaData();
                }
            }
        }
    };

    /**
     * Selection is handled by the gesture listener through highlightValue; both callbacks are
     * empty.
     */
    private OnChartValueSelectedListener onChartValueSelectedListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight h) {

        }

        @Override
        public void onNothingSelected() {

        }
    };

    /**
     * Moves the view to moveToX over 200 ms. Each frame adds interpolatedTime times the remaining
     * distance to curX, so steps shrink as curX nears the target rather than following a straight
     * line. The final frame, at interpolatedTime 1, jumps to the exact target and calls
     * ShowSelInfo, which reports the selection and may page in older data.
     */
    private void startAni() {
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    mViewChart.moveViewToX(moveToX);
                    ShowSelInfo(moveToX);
                } else {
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

    /**
     * Cancels only the snap animation; callers that also need a fling to stop set friction to 0
     * themselves.
     */
    private void stopAni() {
        mViewChart.clearAnimation();
    }

    /**
     * Resets the chart and sets its fixed look: no side axes, description or legend, dragging
     * without scaling, and a bottom x axis with mScreenSize labels. It then fills the data through
     * SetData.
     */
    private void GenerateLineData() {
        // Clearing and nulling the data makes the next SetData build new bar sets, so the bar
        // color follows the current mStaType.
        mViewChart.clear();
        mViewChart.setData(null);

        mViewChart.setDrawGridBackground(false);
        mViewChart.setExtraRightOffset(0);
        mViewChart.setExtraLeftOffset(0);
        mViewChart.setExtraTopOffset(0);
        mViewChart.setExtraBottomOffset(8);
        mViewChart.setMinOffset(0);

        mViewChart.getDescription().setEnabled(false);
        mViewChart.setTouchEnabled(true);

        mViewChart.setDragEnabled(true);
        mViewChart.setScaleEnabled(false);

        mViewChart.getAxisLeft().setEnabled(false);
        mViewChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mViewChart.getXAxis();
        xAxis.setLabelCount(mScreenSize);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextSize(8);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis value back to a period: subtracting the mScreenSize / 2 spacing
                // gives the index from the oldest bar, which is then reversed into mChartData's
                // newest-first order. With 7 slots and 10 periods, value 12 gives idx 9 and
                // mChartData index 0, the newest. Spacing positions fall outside 0..size − 1 and
                // get an empty label.
                int idx = (int) (value - mScreenSize / 2);
                if (idx >= 0 && idx < mChartData.size()) {
                    idx = mChartData.size() - idx - 1;
                    long date = mChartData.get(idx).time * 1000;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(DateUtils.GetCurServerDate());
                    Calendar cd = Calendar.getInstance();
                    cd.setTimeInMillis(date);

                    // A GetDifDay result of 0 or 1 gets its fixed string; other days use the
                    // ixtetec_date_form_mde pattern.
                    if (mCurSel == 0) {
                        int diffDay = DateUtils.GetDifDay(date, DateUtils.GetCurServerDate());
                        if (diffDay == 0) {
                            return mContext.getResources().getString(R.string.ixtetec_heart_last2);
                        } else if (diffDay == 1) {
                            return mContext.getResources().getString(R.string.ixtetec_heart_last3);
                        } else {
                            return DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), date);
                        }
                    } else if (mCurSel == 1) {
                        // Weeks are compared by WEEK_OF_YEAR with Monday first, and only within
                        // one calendar year. Any other week shows its start and start plus six
                        // days; that offset, 518,400,000 ms, fits in an int.
                        c.setFirstDayOfWeek(Calendar.MONDAY);
                        cd.setFirstDayOfWeek(Calendar.MONDAY);
                        if (c.get(Calendar.WEEK_OF_YEAR) == cd.get(Calendar.WEEK_OF_YEAR) && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                            return mContext.getResources().getString(R.string.ixtetec_sport_week_last);
                        } else if (c.get(Calendar.WEEK_OF_YEAR) - cd.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                            return mContext.getResources().getString(R.string.ixtetec_sport_week_last1);
                        } else {
                            return String.format(Locale.getDefault(), "%s~%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), date),
                                    DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_mde), date + 24 * 60 * 60 * 1000 * 6));
                        }
                    } else if (mCurSel == 2) {
                        if (c.get(Calendar.MONTH) == cd.get(Calendar.MONTH) && c.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
                            return mContext.getResources().getString(R.string.ixtetec_sport_month_last);
                        } else if ((c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) - (cd.get(Calendar.YEAR) * 12 + cd.get(Calendar.MONTH)) == 1) {
                            return mContext.getResources().getString(R.string.ixtetec_sport_month_last1);
                        } else {
                            // Calendar.MONTH is zero-based, hence the + 1.
                            return String.format(Locale.getDefault(), "%d%s", cd.get(Calendar.MONTH) + 1, mContext.getResources().getString(R.string.ixtetec_mon));
                        }
                    } else if (mCurSel == 3) {
                        // Only the year field is compared: the same year or one year back get
                        // fixed strings, and older years print as yyyy.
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

        // 设置手势缩放
        mViewChart.setPinchZoom(true);

        SetData();

        mViewChart.getLegend().setEnabled(false);
    }

    /**
     * Builds two bar sets on one x axis. Set 0 holds zero-height entries across every slot,
     * including mScreenSize / 2 spacing slots before and after the real bars, so the first and
     * last bar can reach the center. Set 1 holds the real bars, oldest first at x = mScreenSize /
     * 2, each carrying its SportDataStatistic. With 7 slots and 10 periods: spacing 0..2, bars
     * 3..12, spacing 13..15.
     */
    private void SetData() {

        int infosize = mChartData.size();

        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<BarEntry> values1 = new ArrayList<>();
        float max = 0;
        float min = 10000;
        for (int i = 0; i < mScreenSize / 2; i++) {
            BarEntry v = new BarEntry(i, 0);
            values.add(v);
        }
        for (int i = infosize - 1; i >= 0; i--) {
            int v = mChartData.get(i).timeLen;
            // i counts down from the oldest, so x = infosize − i + mScreenSize / 2 − 1 rises from
            // mScreenSize / 2; the zero entry keeps set 0 continuous under the bars.
            BarEntry v1 = new BarEntry(infosize - i + mScreenSize / 2 - 1, 0);

            BarEntry v2 = new BarEntry(infosize - i + mScreenSize / 2 - 1,
                    mChartData.get(i).timeLen, mChartData.get(i));

            values.add(v1);
            values1.add(v2);
            max = max < v ? v : max;
            min = min > v ? v : min;
        }

        for (int i = 0; i < mScreenSize / 2; i++) {
            BarEntry v = new BarEntry(infosize + mScreenSize / 2 + i, 0);
            values.add(v);
        }

        Matrix m = new Matrix();
        // Zooms x so that exactly mScreenSize slots span the screen width, then shifts to the
        // right end and back by mCurPos slots. With 16 slots over 7, sx ≈ 2.29; at mCurPos 0 the
        // shift (1 − sx) × width shows the last 7 slots, and each unit of mCurPos adds one slot
        // width, width × sx / 16.
        float sx = (float) (infosize + mScreenSize / 2 * 2) / (float) mScreenSize;
        m.postScale(sx, 1);
        m.postTranslate((1 - sx) * DisplayUtils.screenWidth + DisplayUtils.screenWidth * sx /
                (infosize + mScreenSize / 2 * 2) * mCurPos,
                0);
        mViewChart.getViewPortHandler().refresh(m, mViewChart, false);
        mViewChart.setDragDecelerationEnabled(true);
        mViewChart.setDragDecelerationFrictionCoef(0.95f);

        // Once both sets exist, from the first SetData after GenerateLineData on, their values are
        // replaced in place and both the data and the chart are notified.
        if (mViewChart.getData() != null && mViewChart.getData().getDataSetCount() > 1) {
            BarDataSet set = (BarDataSet) mViewChart.getData().getDataSetByIndex(0);
            set.setValues(values);
            BarDataSet set1 = (BarDataSet) mViewChart.getData().getDataSetByIndex(1);
            set1.setValues(values1);
            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        } else {
            BarDataSet set = new BarDataSet(values, "null");
            BarDataSet set1 = new BarDataSet(values1, "sport");


            // The spacing set is transparent and cannot be highlighted, so highlights go to set 1
            // only.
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
            data.setBarWidth(0.9f); // set custom bar width

            mViewChart.setData(data);
        }

        // x of the selected bar: with 10 periods, 7 slots and mCurPos 0 it is 12, the newest bar.
        // Passing x − mScreenSize / 2 (9 here) to ShowSelInfo gives the matching left edge, so the
        // selection is reported after each rebuild and more data may be paged in.
        float x = mChartData.size() - mCurPos - 1 + mScreenSize / 2;
        mViewChart.highlightValue(x, 1);
        mViewChart.invalidate();
        mViewChart.setVisibility(VISIBLE);

        ShowSelInfo(x - mScreenSize / 2);
    }

    /**
     * After this, paging replies from LogicSport no longer reach this view.
     */
    public void destroy() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Receives the statistic of the centered bar each time ShowSelInfo resolves one, placeholder
     * periods included.
     */
    public interface SelListener {
        void ShowSelInfo(SportDataStatistic sta);
    }
}
