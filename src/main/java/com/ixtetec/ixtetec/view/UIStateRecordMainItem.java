/*
 * Shows one day's record as a burning line chart, rows for step, heart-rate and sleep summaries, a
 * time-sorted list of sport and free-sport rows, a step-attitude row, and icons placed along a
 * time strip under the chart. setAllData reads the cached summaries for the given AllData, then
 * calls updateBurningData, which sets mBeginTime and mEndTime and redraws the chart, and then
 * updateAllData, which rebuilds the rows. updateChartsX runs at the end of both, placing icons
 * from the visible pooled rows against the begin and end times. Four logic listeners, registered
 * in init, respond to asynchronous load results by refreshing one row or rebuilding the whole
 * view. Destory must be called to unregister them.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each instance registers four listeners in its constructor, and the logic managers keep
 * references to them until Destory runs.
 */
public class UIStateRecordMainItem extends IxtetecRelativeLayout {
    // 数据
    private AllData mAllData = null;
    /**
     * Detailed step segments for mStepBrief.dataId. It is null until loaded, and only this field
     * feeds the burning chart.
     */
    private StepData mStepData = null;
    /**
     * A null brief hides its row. It also makes a later listener result run a full setAllData
     * instead of refreshing a single row.
     */
    private StepDataBrief mStepBrief = null;
    private HeartRateDataBrief mHrBrief = null;
    private SleepDataBrief mSleepBrief = null;
    /**
     * Absolute seconds, computed as mAllData.date / 1000 plus a segment offset. The value -1 means
     * unknown and shows as "--".
     */
    private long mBeginTime;
    private long mEndTime;
    /**
     * One point per step segment. time is in seconds within the day, and burning is divided by
     * 1000 when plotted.
     */
    private ArrayList<BurningChartData> mBurningChartData = new ArrayList<>();
    // View
    private LinearLayout mViewListRoot;
    private UISportMainSportDataItem mViewStepItem;
    private UISportMainSportDataItem mViewHrItem;
    private UISportMainSportDataItem mViewSleepItem;
    private UIStepAttitudeItem mViewStepAttitudeItem;
    /**
     * Pool of rows for sport and free-sport entries. It only grows; unused entries are hidden, and
     * visible ones always sit at the front.
     */
    private ArrayList<UISportMainSportDataItem> mItems = new ArrayList<>();
    private TextView mViewBeginTime;
    private TextView mViewEndTime;
    private TextView mViewNoBurningData;
    private View mViewTopLine;
    private View mViewBottomLine;
    private IxtetecLineChart mViewChart;
    private RelativeLayout mViewPointRoot;
    /**
     * Pool of icons on the time strip, reused in the same way as mItems.
     */
    private ArrayList<IxtetecCircleImageView> mSportIcons = new ArrayList<>();

    /**
     * Every callback ignores a non-zero code and any id that does not belong to the current
     * mAllData. If the matching brief was still null, the row count and separators must be
     * recomputed, so setAllData runs; otherwise only that one row is refreshed.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void UpdateSleepRet(int code, String msg, long id) {
            if(code != 0)
                return;

            if(mAllData != null && id == mAllData.sleepData) {
                if(mSleepBrief == null) {
                    setAllData(mAllData);
                    return;
                }
                mSleepBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(id);
                mViewSleepItem.Refresh(mSleepBrief, mAllData.date);
            }
        }

        @Override
        public void GetSleepBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0)
                return;

            // Only the keys of the map are used, as the ids whose briefs finished loading.
            if(mAllData != null && id.containsKey(mAllData.sleepData)) {
                if(mSleepBrief == null) {
                    setAllData(mAllData);
                    return;
                }
                mSleepBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
                mViewSleepItem.Refresh(mSleepBrief, mAllData.date);
            }
        }

        @Override
        public void GetStepBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0)
                return;

            if(mAllData != null && id.containsKey(mAllData.stepData)) {
                if(mStepBrief == null) {
                    setAllData(mAllData);
                    return;
                }
                mStepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mAllData.stepData);
                mViewStepItem.Refresh(mStepBrief, mAllData.date);
            }
        }

        @Override
        public void GetStepRet(int code, String msg, long id) {
            if(code != 0)
                return;

            // Step detail is keyed by the brief's dataId, not by mAllData.stepData. Only the chart
            // and time strip are redrawn, because the rows do not use mStepData.
            if(mStepBrief != null && id == mStepBrief.dataId){
                mStepData = LogicMgr.Get(LogicState.class).GetStepData(id);
                updateBurningData();
            }
        }

        @Override
        public void UpdateStepRet(int code, String msg, long id) {
            if(code != 0)
                return;

            if(mAllData != null && id == mAllData.stepData) {
                if(mStepBrief == null) {
                    setAllData(mAllData);
                    return;
                }

                mStepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(id);
                mViewStepItem.Refresh(mStepBrief, mAllData.date);
            }
        }

        @Override
        public void GetHeartRateBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0)
                return;

            if(mAllData != null && id.containsKey(mAllData.heartData)) {
                if(mHrBrief == null) {
                    setAllData(mAllData);
                    return;
                }

                mHrBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mAllData.heartData);
                mViewHrItem.Refresh(mHrBrief, mAllData.date);
            }
        }

        @Override
        public void UpdateHeartRateRet(int code, String msg, long id) {
            if(code != 0)
                return;

            if(mAllData != null && id == mAllData.heartData) {
                if(mHrBrief == null) {
                    setAllData(mAllData);
                    return;
                }

                mHrBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(id);
                mViewHrItem.Refresh(mHrBrief, mAllData.date);
            }
        }

        @Override
        public void GetHandringSportFreeBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0)
                return;
            if(mAllData == null)
                return;
            // A single matching id is enough to trigger a rebuild. The break stops several matches
            // from rebuilding the view more than once.
            for(long i : mAllData.handringSportFreeData) {
                if(id.containsKey(i)) {
                    updateAllData();
                    break;
                }
            }
        }

        @Override
        public void UpdateHandringSportFreeRet(int code, String msg, long id) {
            if(code != 0)
                return;
            if(mAllData == null)
                return;

            // The list lookup compares boxed values, so any position other than -1 means this
            // free-sport record belongs to the shown day.
            if(mAllData.handringSportFreeData.indexOf(id) != -1){
                updateAllData();
            }
        }
    };

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void GetSportBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0)
                return;
            // The map is checked for null before use, because the loop below calls containsKey on
            // it.
            if(id == null)
                return;
            if(mAllData == null)
                return;

            for(long i : mAllData.sportData) {
                if(id.containsKey(i)) {
                    updateAllData();
                    break;
                }
            }
        }
    };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void GetStepAttitudeDataBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0)
                return;
            if(id == null)
                return;
            if(mAllData == null)
                return;

            for(long i : mAllData.stepAttitudeData) {
                if(id.containsKey(i)) {
                    updateAllData();
                    break;
                }
            }
        }
    };

    /**
     * The AllData for the shown date is fetched again by date and passed to setAllData, since the
     * stored object may be stale. idx -1 always reloads. A positive idx reloads only if the
     * returned map contains the current id, and idx 0 never reloads.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean suc, int idx, Map<Long, AllData> allDataMap) {
            if(suc == false)
                return;

            if(mAllData == null)
                return;

            if(idx == -1 || (idx > 0 && allDataMap.containsKey(mAllData.id))) {
                AllData allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(mAllData.date);
                if(allData == null)
                    return;
                setAllData(allData);
            }
        }
    };

    public UIStateRecordMainItem(FragmentActivity context,
                                 IxtetecFragment owner) {
        super(context, owner);
        // The layout is inflated without a parent and then added, so its root layout params are
        // not resolved against this view.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_state_record_main_item, null);
        addView(mView);
        findView();
        // init needs the views found by findView, including mViewListRoot and the chart.
        init();
    }

    private void findView() {
        mViewChart = mView.findViewById(R.id.state_record_item_chart);
        mViewBeginTime = mView.findViewById(R.id.state_record_item_begin_time);
        mViewEndTime = mView.findViewById(R.id.state_record_item_end_time);
        mViewNoBurningData = mView.findViewById(R.id.state_record_item_no_burning_data);
        mViewListRoot = mView.findViewById(R.id.state_record_item_list);
        mViewTopLine = mView.findViewById(R.id.state_record_item_line1);
        mViewBottomLine = mView.findViewById(R.id.state_record_item_line2);
        mViewPointRoot = mView.findViewById(R.id.state_record_item_point_root);
    }

    private void init() {
        mViewStepItem = new UISportMainSportDataItem(mContext, mOwner, null, 0);
        mViewHrItem = new UISportMainSportDataItem(mContext, mOwner, null, 0);
        mViewSleepItem = new UISportMainSportDataItem(mContext, mOwner, null, 0);
        mViewStepAttitudeItem = new UIStepAttitudeItem(mContext, mOwner, 0);
        mViewStepAttitudeItem.setVisibility(GONE);

        // The fixed rows go at child positions 1 to 4 of the list, after whatever the layout puts
        // at position 0. Later dynamic rows are inserted relative to the end of the list.
        mViewListRoot.addView(mViewStepItem, 1);
        mViewListRoot.addView(mViewHrItem, 2);
        mViewListRoot.addView(mViewSleepItem, 3);
        mViewListRoot.addView(mViewStepAttitudeItem, 4);

        // Sets up the chart once. Because mBurningChartData is empty at this point, the chart
        // starts with the flat placeholder series and the no-data label.
        GenerateLineData();

        // toString() gives each instance its own tag when registering.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, toString());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, toString());
    }

    /**
     * Replaces the shown day. An id of -1 marks missing data, and a brief that is not cached yet
     * stays null until a listener reloads it. updateBurningData must run before updateAllData so
     * the icons are placed against the new begin and end times. A null argument clears everything.
     */
    public void setAllData(AllData allData) {
        mAllData = allData;
        mStepData = null;
        mStepBrief = null;
        if(mAllData != null) {
            if (mAllData.stepData != -1) {
                mStepBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mAllData.stepData);
                if (mStepBrief != null) {
                    // Step detail is looked up only through a loaded brief. GetStepRet fills it in
                    // later if it is not cached yet.
                    mStepData = LogicMgr.Get(LogicState.class).GetStepData(mStepBrief.dataId);
                }
            }
        }

        mSleepBrief = null;
        if(mAllData != null && mAllData.sleepData != -1) {
            mSleepBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
        }

        mHrBrief = null;
        if(mAllData != null && mAllData.heartData != -1) {
            mHrBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mAllData.heartData);
        }

        updateBurningData();
        updateAllData();
    }

    /**
     * count tracks visible rows so the two separator lines can be hidden when there are none. Each
     * shown row is first marked not-last, and lastItem ends as the final visible row, which alone
     * gets setLastItem(true).
     */
    private void updateAllData() {
        int count = 0;
        UISportMainSportDataItem lastItem = null;
        if(mStepBrief != null) {
            ++count;
            mViewStepItem.setVisibility(VISIBLE);
            mViewStepItem.setLastItem(false);
            mViewStepItem.Refresh(mStepBrief, mAllData != null ? mAllData.date : 0);
            lastItem = mViewStepItem;
        } else {
            mViewStepItem.setVisibility(GONE);
        }

        if(mHrBrief != null) {
            ++count;
            mViewHrItem.setVisibility(VISIBLE);
            mViewHrItem.setLastItem(false);
            mViewHrItem.Refresh(mHrBrief, mAllData != null ? mAllData.date : 0);
            lastItem = mViewHrItem;
        } else {
            mViewHrItem.setVisibility(GONE);
        }

        if(mSleepBrief != null) {
            ++count;
            mViewSleepItem.setVisibility(VISIBLE);
            mViewSleepItem.setLastItem(false);
            mViewSleepItem.Refresh(mSleepBrief, mAllData != null ? mAllData.date : 0);
            lastItem = mViewSleepItem;
        } else {
            mViewSleepItem.setVisibility(GONE);
        }

        // The TreeMap orders entries by start time in seconds of the day. Sport time is in minutes
        // and is scaled by 60, for example 480 becomes 28800 (08:00). Entries with equal keys
        // overwrite each other, so a free-sport entry replaces a sport entry at the same second.
        Map<Integer, Object> datas = new TreeMap<>();
        if(mAllData != null) {
            for(long i : mAllData.sportData) {
                SportDataBrief sport = LogicMgr.Get(LogicSport.class).GetSportDataBrief(i);
                if(sport == null)
                    continue;
                datas.put(sport.time * 60, sport);
            }

            for(long i : mAllData.handringSportFreeData) {
                HandringSportFreeDataBrief data = LogicMgr.Get(LogicState.class)
                        .GetHandringSportFreeDataBrief(i);
                if(data == null)
                    continue;
                // Free-sport entries with timeLen below 30 are left out of the list.
                if(data.timeLen < 30)
                    continue;
                datas.put(data.time, data);
            }

            // Step-attitude data is all-or-nothing. If any brief is not cached, the list is
            // cleared, the whole id set is requested, and the row stays hidden until
            // GetStepAttitudeDataBriefRet triggers another updateAllData.
            ArrayList<StepAttitudeDataBrief> stepAttitudeDataBriefs = new ArrayList<>();
            for(long i : mAllData.stepAttitudeData){
                StepAttitudeDataBrief dataBrief = LogicMgr.Get(LogicRunSpirit.class)
                        .GetStepAttitudeDataBrief(i);
                if(dataBrief == null){
                    stepAttitudeDataBriefs.clear();
                    break;
                }
                stepAttitudeDataBriefs.add(dataBrief);
            }

            if(stepAttitudeDataBriefs.isEmpty()){
                if(mAllData.stepAttitudeData.isEmpty() == false){
                    LogicMgr.Get(LogicRunSpirit.class)
                            .RequestStepAttitudeDataBrief(new ArrayList<Long>(mAllData.stepAttitudeData));
                }
                mViewStepAttitudeItem.setVisibility(GONE);
            } else {
                mViewStepAttitudeItem.Refresh(stepAttitudeDataBriefs, mAllData.date);
                mViewStepAttitudeItem.setVisibility(VISIBLE);
            }
        }

        // index walks the pool. Existing rows are reused first, and new rows are created only when
        // the pool runs out.
        int index = 0;
        for(Object data : datas.values()) {
            UISportMainSportDataItem item;

            if(index < mItems.size()) {
                item = mItems.get(index);
            } else {
                item = new UISportMainSportDataItem(mContext, mOwner,
                        null, 0);
                // New rows go just before the final two children of the list, which keeps the
                // order of the TreeMap.
                mViewListRoot.addView(item, mViewListRoot.getChildCount() - 2);
                mItems.add(item);
            }
            lastItem = item;

            item.setVisibility(VISIBLE);
            item.setLastItem(false);
            if(data instanceof SportDataBrief) {
                SportDataBrief brief = (SportDataBrief) data;
                item.Refresh(brief, mAllData != null ? mAllData.date : 0);
            } else if(data instanceof  HandringSportFreeDataBrief) {
                HandringSportFreeDataBrief brief = (HandringSportFreeDataBrief)data;
                item.Refresh(brief, mAllData != null ? mAllData.date : 0);
            }

            ++index;
        }
        // Dynamic rows are added to the fixed-row count so the separators also appear when only
        // sport rows exist.
        count += index;

        // Leftover pooled rows are hidden rather than removed, so they can be reused on the next
        // rebuild.
        for(; index < mItems.size(); ++index) {
            UISportMainSportDataItem item = mItems.get(index);
            item.setVisibility(GONE);
        }

        if(lastItem != null)
            lastItem.setLastItem(true);

        mViewTopLine.setVisibility(count > 0 ? VISIBLE : GONE);
        mViewBottomLine.setVisibility(count > 0 ? VISIBLE : GONE);

        // Icons depend on the visible rows set above, so they are placed again here.
        updateChartsX();
    }

    /**
     * The first segment contributes its begin time, the last its end time, and middle segments
     * their midpoints. For segments 0–600, 600–1200 and 1200–1800 the points are 0, 900 and 1800.
     * With exactly one segment, only the first branch runs, so mEndTime stays -1. Both times stay
     * -1 when mAllData is null.
     */
    private void updateBurningData() {
        mBurningChartData.clear();

        mBeginTime = -1;
        mEndTime = -1;
        if(mStepData != null) {
            int index = 0;
            for(StepData.Data d : mStepData.getDatas()) {
                BurningChartData data = new BurningChartData();

                if(index == 0) {
                    if(mAllData != null)
                        mBeginTime = mAllData.date / 1000 + d.begin;
                    data.time = d.begin;
                } else if(index == mStepData.getDatasSize() - 1) {
                    if(mAllData != null)
                        mEndTime = mAllData.date / 1000 + d.end;
                    data.time = d.end;
                } else {
                    data.time = (d.begin + d.end) / 2;
                }

                data.burning = d.burning;
                mBurningChartData.add(data);

                ++index;
            }
        }

        updateChartsX();
        setChartData();
    }

    /**
     * "ah:mm" formats with an AM/PM marker and a 12-hour clock. The times are multiplied by 1000
     * because they are stored in seconds.
     */
    private void updateChartsX() {
        if(mBeginTime >= 0) {
            mViewBeginTime.setText(DateUtils.TimeToDate("ah:mm", mBeginTime * 1000));
        } else {
            mViewBeginTime.setText("--");
        }

        if(mEndTime >= 0) {
            mViewEndTime.setText(DateUtils.TimeToDate("ah:mm", mEndTime * 1000));
        } else {
            mViewEndTime.setText("--");
        }

        int index = 0;
        // allTime is absolute, while beginTime and endTime are converted to seconds within the day
        // so they can be compared with row times.
        long allTime = mEndTime - mBeginTime;
        long beginTime = mBeginTime - (mAllData != null ? mAllData.date / 1000 : 0);
        long endTime = mEndTime - (mAllData != null ? mAllData.date / 1000 : 0);
        // Width of the icon strip in pixels: the screen width minus 92dp.
        int maxX = DisplayUtils.screenWidth - DisplayUtils.dip2px(92);
        for (UISportMainSportDataItem item : mItems) {
            // The loop stops at the first hidden row, because visible rows always occupy the front
            // of mItems.
            if(item.getVisibility() != VISIBLE)
                break;

            int timeInDay = -2;
            if (item.getDataBrief() != null) {
                SportDataBrief data = item.getDataBrief();
                // Each icon sits at the midpoint of its activity. Sport time is in minutes, and
                // free-sport time is already in seconds. A row with neither brief keeps -2 and
                // normally falls outside the range.
                timeInDay = data.time * 60 + data.timeLen / 2;
            } else if (item.getHandringSportFreeBrief() != null) {
                HandringSportFreeDataBrief data = item.getHandringSportFreeBrief();
                timeInDay = data.time + data.timeLen / 2;
            }
            if (timeInDay < beginTime)
                continue;
            if (timeInDay > endTime)
                continue;

            IxtetecCircleImageView imageView;
            RelativeLayout.LayoutParams params;
            if (mSportIcons.size() > index) {
                imageView = mSportIcons.get(index);
                params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            } else {
                imageView = new IxtetecCircleImageView(mContext);
                // The background and the 17.5dp size are set only once, when a pooled icon is
                // created. Reused icons keep them.
                imageView.setBackground(mContext.getResources().getDrawable(
                        R.drawable.ixtetec_shape_state_record_main_icon_bg, null));

                int iconSize = DisplayUtils.dip2px(17.5f);
                params = new RelativeLayout.LayoutParams(iconSize, iconSize);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                imageView.setLayoutParams(params);
                mViewPointRoot.addView(imageView);
                mSportIcons.add(imageView);
            }

            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(item.getItemIconId());
            // Sport entries whose verify field is not 1 are tinted with the dark text color. All
            // others get a transparent filter, which clears any tint left from earlier use.
            if ((item.getDataBrief() != null && item.getDataBrief().verify != 1)) {
                imageView.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            } else {
                imageView.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));
            }
            // The position is linear in time. For a range from 06:00 (21600) to 22:00 (79200),
            // allTime is 57600, so an activity at 14:00 (50400) gets a margin of 28800 * maxX /
            // 57600, which is half of maxX.
            params.leftMargin = (int) ((timeInDay - beginTime) * maxX / allTime);

            ++index;
        }

        for(; index < mSportIcons.size(); ++index) {
            IxtetecCircleImageView imageView = mSportIcons.get(index);
            imageView.setVisibility(GONE);
        }
        // Margins were changed on existing params objects, so a layout pass is requested
        // explicitly.
        mViewPointRoot.requestLayout();
    }

    /**
     * Chart point: time in seconds of the day and the raw burning value.
     */
    private static class BurningChartData {
        int time;
        int burning;
    }

    /**
     * Configures the chart: no grid, description, x axis or right axis. The left axis shows
     * integer labels and leaves zero blank.
     */
    private void GenerateLineData() {
        mViewChart.clear();
        mViewChart.setData(null);

        mViewChart.setMinOffset(0);
        mViewChart.setExtraRightOffset(0);
        mViewChart.setExtraLeftOffset(0);
        mViewChart.setExtraBottomOffset(0);
        mViewChart.setExtraTopOffset(0);
        mViewChart.setDrawGridBackground(false);
        mViewChart.getDescription().setEnabled(false);
        mViewChart.setTouchEnabled(false);
        mViewChart.setDragEnabled(true);
        mViewChart.setScaleEnabled(true);

        XAxis xAxis = mViewChart.getXAxis();
        xAxis.setEnabled(false);

        YAxis y = mViewChart.getAxisLeft();
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setTextColor(getResources().getColor(R.color.ixtetec_text_light));
        y.setTextSize(8.5f);
        y.setLabelCount(5);
        y.setDrawGridLines(false);
        y.setDrawAxisLine(false);
        y.setMinWidth(30);
        y.setMaxWidth(30);
        y.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value == 0)
                    return "";
                return String.valueOf((int)(value));
            }
        });

        mViewChart.getAxisRight().setEnabled(false);
        mViewChart.setPinchZoom(true);

        setChartData();
    }

    /**
     * Plots x in hours and y as burning divided by 1000. The y maximum is at least 5, with 20%
     * headroom over the largest value. For example, burning 8000 plots as 8 and gives maxY 9.6.
     */
    private void setChartData() {
        mViewChart.getXAxis().removeAllLimitLines();

        float maxY = 5;


        ArrayList<ArrayList<Entry>> valSet = new ArrayList<>();
        ArrayList<Entry> values = null;
        // Starts ten hours before midnight so the first point is always far from lastTime. The
        // check on values == null also forces a new series.
        int lastTime = 60 * 60 * (-10);
        for (BurningChartData data : mBurningChartData) {
            // 相隔超过1小时则重新画线，断开
            if(data.time - lastTime >= 3600 || values == null) {
                values = new ArrayList<Entry>();
                valSet.add(values);
            }
            lastTime = data.time;

            values.add(new Entry(data.time / 3600.0f,
                    data.burning / 1000.0f));
            maxY = Math.max(maxY, data.burning * 1.2f / 1000f);
        }

        mViewNoBurningData.setVisibility(valSet.isEmpty() ? View.VISIBLE : View.INVISIBLE);

        // With no data, ten zero points at x 0 to 9 and a maximum of 200 keep the chart's frame
        // and axis drawn under the no-data label.
        if(valSet.isEmpty()) {
            maxY = 200;
            values = new ArrayList<Entry>();
            valSet.add(values);
            for(int i = 0; i < 10; ++i)
                values.add(new Entry(i, 0));
        }

        mViewChart.getAxisLeft().setAxisMaximum(maxY);
        mViewChart.getAxisLeft().setAxisMinimum(0);

        // If the number of series is unchanged, new values go into the existing sets, which keeps
        // their styling. Otherwise all sets are rebuilt with styling.
        if (mViewChart.getData() != null &&
                mViewChart.getData().getDataSetCount() == valSet.size()){
            for(int i = 0; i < valSet.size(); ++i) {
                LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(i);
                set1.setValues(valSet.get(i));
            }

            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        }
        else {
            // create a dataset and give it a type
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            for(int i = 0; i < valSet.size(); ++i) {
                LineDataSet set1 = new LineDataSet(valSet.get(i),
                        String.format(Locale.getDefault(), "action_%d", i));
                set1.setDrawIcons(false);

                // Series are drawn as smoothed curves with no visible line or circles, so only the
                // filled area shows.
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setCubicIntensity(0.2f);
                set1.setLineWidth(0.0f);
                set1.setDrawCircles(false);
                set1.setDrawCircleHole(false);
                set1.setDrawFilled(true);
                // Gradient fill drawables need API 18, so older versions use a solid fill color.
                if (Utils.getSDKInt() >= 18) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_sleep_action);
                    set1.setFillDrawable(drawable);
                }
                else {
                    set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_sleep_deep));
                }
                dataSets.add(set1);
            }

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewChart.setData(data);
        }

        mViewChart.getLegend().setEnabled(false);
        mViewChart.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Unregisters all four listeners so they stop refreshing this view, then destroys the pooled
     * dynamic rows.
     */
    public void Destory() {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        
        for(UISportMainSportDataItem o : mItems) 
            o.onDestroy();
    }
}
