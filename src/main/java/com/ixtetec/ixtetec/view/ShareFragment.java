/*
 * Builds a shareable summary card for one sport type around a given date. The user can pick the
 * card style, optionally put a photo behind some cards, and share a bitmap of the card through the
 * UMeng share dialog. newInstance passes the sport type, a time in seconds and the first top tab;
 * onActivityCreated derives the week, month and year starts, sets up tabs and the chart, and sends
 * the statistic requests. Replies reach httpListener, which stores per-tab totals through saveData
 * or fills the month table and week chart directly. Picking a top tab decides which bottom cards
 * are shown, and picking a bottom tab swaps the matching filled card into layoutContent through
 * getItemView.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alnevex.me.interfac.SimpleTabListener;
import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilArray;
import com.alnevex.me.util.UtilCalendar;
import com.alnevex.me.util.UtilDate;
import com.alnevex.me.util.UtilDensity;
import com.alnevex.me.util.UtilString;
import com.alnevex.me.util.UtilView;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentShareBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareBestBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareClockInBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareConsumeBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareDataBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareTableBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareWatermarkBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.umeng.UMengShareUtils;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.utils.UnitSportListener;
import com.ixtetec.ixtetec.view.recyclerview.adapter.ShareMonthAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Relies on the base class for mContext, mView, TAG and goBack; mContext is assigned in
 * onCreateView, so it is only usable from then on.
 */
public class ShareFragment extends IxtetecFragment {

    /**
     * The fragment's own layout; its layoutContent is the single slot where exactly one card at a
     * time is placed.
     */
    private FragmentShareBinding dataBinding;
    /**
     * Card layouts inflated once with layoutContent as parent but not attached, so they can be
     * removed and re-added whenever the selected card changes.
     */
    private LayoutShareDataBinding dataItemBinding;
    private LayoutShareWatermarkBinding watermarkBinding;
    private LayoutShareBestBinding bestItemBinding;
    private LayoutShareConsumeBinding consumeItemBinding;
    private LayoutShareClockInBinding clockInBinding;
    private LayoutShareTableBinding tableBinding;

    /**
     * Treats the children of layoutTabBottom as one single-choice group; a child's index is the
     * card index used by getItemView.
     */
    private UnitRadioView unitRadioView = new UnitRadioView();
    private ShareMonthAdapter tableAdapter = new ShareMonthAdapter();

    /**
     * For each top tab (0 day, 1 week, 2 month, 3 year, 4 total), the bottom card indices that
     * stay visible; filled per sport type in onActivityCreated.
     */
    private int[][] tabArray;
    private int staType;
    /**
     * time is in seconds. week, mon and year are seconds at the Monday of that week, the 1st of
     * that month and 1 January of that year, keeping the clock time of time because hours are
     * never reset.
     */
    private long time, week, mon, year;
    private int curSel;
    /**
     * One statistic per top tab: slots 0 to 3 are filled by saveData, slot 4 from LogicSport's
     * held statistics; a slot stays null until its data arrives.
     */
    private SportDataStatistic[] dataArray;
    /**
     * Top tab whose card was drawn while its slot was still null; saveData redraws only when the
     * arriving slot equals it. Starts at 0.
     */
    private int loadPosition;
    /**
     * Add-photo button that opened the picker; onResume uses it to decide which card receives the
     * picture.
     */
    private View curClick = null;
    private String sportTypeStr = "";
    /**
     * Set only when the picker dialog reports true, and cleared in the first onResume afterwards,
     * so the picture is applied once.
     */
    private boolean mIsWaitForClip = false;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d(TAG, "onStart:" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // No success toast for the three WEIXIN targets; logging and the share report below
            // still run for every result.
            if (!share_media.equals(SHARE_MEDIA.WEIXIN)
                    && !share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
                    && !share_media.equals(SHARE_MEDIA.WEIXIN_FAVORITE)) {
                Tips.Show(mContext, "分享成功");
            }
            LogUtils.d("UMLog_Social", "onResult:" + share_media);

            // Reports the share to the logic layer on every onResult, whatever the platform.
            LogicMgr.Get(LogicSport.class).SendShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Tips.Show(mContext, "分享失败:" + throwable.getMessage());
            LogUtils.d("UMLog_Social", "onError:" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Tips.Show(mContext, "取消分享");
            LogUtils.d("UMLog_Social", "onCancel:" + share_media);
        }
    };

    /**
     * Packs the sport type, the time in seconds and the initial top-tab index (0 to 4) into the
     * arguments read in onActivityCreated.
     */
    public static ShareFragment newInstance(int staType, long time, int sel) {
        Bundle args = new Bundle();
        args.putInt("staType", staType);
        args.putLong("time", time);
        args.putInt("sel", sel);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        StatusUtils.setStatusFontColor(mContext, false);

        // All seven bindings are created here, before any data exists; content is filled later by
        // the set* methods.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_share, container, false);
        dataItemBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_share_data, dataBinding.layoutContent, false);
        watermarkBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_share_watermark, dataBinding.layoutContent, false);
        bestItemBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_share_best, dataBinding.layoutContent, false);
        consumeItemBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_share_consume, dataBinding.layoutContent, false);
        clockInBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_share_clock_in, dataBinding.layoutContent, false);
        tableBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_share_table, dataBinding.layoutContent, false);

        mView = dataBinding.getRoot();

        return dataBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here rather than in onCreateView because all the setup below depends on staType and
        // time.
        staType = getArguments().getInt("staType");
        time = getArguments().getLong("time", time);
        curSel = getArguments().getInt("sel");

        // Weeks are taken to start on Monday, so setting DAY_OF_WEEK to Monday moves back to the
        // week's Monday: a Wednesday 15:00 becomes the Monday two days earlier at 15:00.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week = c.getTimeInMillis() / 1000;

        // The calendar is reset to time before each derivation because the previous block has
        // moved it.
        c.setTimeInMillis(time * 1000);
        c.set(Calendar.DATE, 1);
        mon = c.getTimeInMillis() / 1000;

        c.setTimeInMillis(time * 1000);
        // Month goes to January first, then the day to 1, which gives 1 January of the same year.
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        year = c.getTimeInMillis() / 1000;

        // The month start lets the adapter compute where day 1 falls in its grid, which
        // UpdateStatisticSportDayByMonth reads back through getStartPos.
        tableAdapter.setTime(mon);

        dataBinding.layoutTitle
                .setBackground(0)
                .setContentColor(Color.WHITE);
        // The right item added below calls OnHead.onClickItem, which shares the card.
        dataBinding.layoutTitle.setOnClickButtonListener(OnHead);
        dataBinding.layoutTitle.addRightItemWithTitle("继续", 0, R.color.blue);

        unitRadioView.addAllViews(dataBinding.layoutTabBottom);

        String[] tabStrings = {"日", "周", "月", "年", "总"};

        dataArray = new SportDataStatistic[tabStrings.length];

        tabArray = new int[tabStrings.length][];

        // Day, month and year show cards 3 and 5, and only the week tab adds card 4, the clock-in
        // chart. The total tab adds card 2, the best card, only for types 1 to 3, which also get
        // the distance label instead of the energy label, matching setData's choice between
        // distance and burning.
        switch (staType) {
            case 0:
                sportTypeStr = "健身";
                tabArray[0] = new int[]{3, 5};
                tabArray[1] = new int[]{3, 4, 5};
                tabArray[2] = new int[]{3, 5};
                tabArray[3] = new int[]{3, 5};
                tabArray[4] = new int[]{0, 1, 5};
                dataItemBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总消耗(千卡)", sportTypeStr));
                watermarkBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总消耗(千卡)", sportTypeStr));
                break;
            case 1:
                sportTypeStr = "跑步";
                tabArray[0] = new int[]{3, 5};
                tabArray[1] = new int[]{3, 4, 5};
                tabArray[2] = new int[]{3, 5};
                tabArray[3] = new int[]{3, 5};
                tabArray[4] = new int[]{0, 1, 2, 5};
                dataItemBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总距离(公里)", sportTypeStr));
                watermarkBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总距离(公里)", sportTypeStr));
                break;
            case 2:
                sportTypeStr = "行走";
                tabArray[0] = new int[]{3, 5};
                tabArray[1] = new int[]{3, 4, 5};
                tabArray[2] = new int[]{3, 5};
                tabArray[3] = new int[]{3, 5};
                tabArray[4] = new int[]{0, 1, 2, 5};
                dataItemBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总距离(公里)", sportTypeStr));
                watermarkBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总距离(公里)", sportTypeStr));
                break;
            case 3:
                sportTypeStr = "骑行";
                tabArray[0] = new int[]{3, 5};
                tabArray[1] = new int[]{3, 4, 5};
                tabArray[2] = new int[]{3, 5};
                tabArray[3] = new int[]{3, 5};
                tabArray[4] = new int[]{0, 1, 2, 5};
                dataItemBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总距离(公里)", sportTypeStr));
                watermarkBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总距离(公里)", sportTypeStr));
                break;
            case 4:
                sportTypeStr = "瑜伽";
                tabArray[0] = new int[]{3, 5};
                tabArray[1] = new int[]{3, 4, 5};
                tabArray[2] = new int[]{3, 5};
                tabArray[3] = new int[]{3, 5};
                tabArray[4] = new int[]{0, 1, 5};
                dataItemBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总消耗(千卡)", sportTypeStr));
                watermarkBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总消耗(千卡)", sportTypeStr));
                break;
            default:
                sportTypeStr = "运动";
                tabArray[0] = new int[]{3, 5};
                tabArray[1] = new int[]{3, 4, 5};
                tabArray[2] = new int[]{3, 5};
                tabArray[3] = new int[]{3, 5};
                tabArray[4] = new int[]{0, 1, 5};
                dataItemBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总消耗(千卡)", sportTypeStr));
                watermarkBinding.tvDistanceTip.setText(String.format(Locale.getDefault(), "%s总消耗(千卡)", sportTypeStr));
                break;
        }
        dataBinding.layoutTitle.setTitle(String.format(Locale.getDefault(), "%s分享", sportTypeStr));

        dataItemBinding.tvNameTip.setText(String.format(Locale.getDefault(), "我在双动%s", sportTypeStr));

        bestItemBinding.tvNameBottom.setText(String.format(Locale.getDefault(), "我在双动%s", sportTypeStr));
        bestItemBinding.tvBestTip.setText(String.format(Locale.getDefault(), "个人最佳%s成绩", sportTypeStr));

        consumeItemBinding.tvTip.setText(String.format(Locale.getDefault(), "我在双动%s", sportTypeStr));

        clockInBinding.tvTimeDesc.setText(String.format(Locale.getDefault(), "本周%s", sportTypeStr));

        // Listeners are registered before the tabs are built and selected below, so those
        // selections reach updateBottomItem.
        initListener();

        UtilView.setTabLayout(dataBinding.layoutTabTop, tabStrings);

        // The bar chart shows seven bars with x values 0 to 6; the formatter maps each x to its
        // weekday label, matching the BarEntry x values built in UpdateStatisticSportDayByWeek.
        XAxis xAxis = clockInBinding.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(10f);
        //自定义x轴显示文字
        String[] weekStringArray = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return weekStringArray[(int) value];
            }
        });

        // The chart is display-only, with no description, right axis, touch handling or legend.
        clockInBinding.chart.getDescription().setEnabled(false);
        clockInBinding.chart.getAxisRight().setEnabled(false);
        clockInBinding.chart.setTouchEnabled(false);
        clockInBinding.chart.getLegend().setEnabled(false);

        clockInBinding.chart.setExtraRightOffset(0);
        clockInBinding.chart.setExtraLeftOffset(0);
        clockInBinding.chart.setExtraTopOffset(10f);
        clockInBinding.chart.setExtraBottomOffset(10f);

        clockInBinding.chart.setMinOffset(0);

        YAxis leftAxis = clockInBinding.chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);

        // The axis is fixed to start at 0 and leaves no extra space below its lowest value.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceBottom(0f);

        // Values at or below 0 show a unit label instead of a number; other values are divided by
        // 1000 and shown with one decimal, so 2500 becomes 2.5 with the default locale's
        // separator.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value <= 0) {
                    return "km";
                }
                return String.format(Locale.getDefault(), "%.1f", value / 1000F);
            }
        });

        leftAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));

        // Seven columns give one row per week; the adapter receives 42 cells, which is six rows.
        tableBinding.rv.setLayoutManager(new GridLayoutManager(mContext, 7));
        tableBinding.rv.setAdapter(tableAdapter);

        // Six requests whose replies arrive through httpListener: the day, week, month and year
        // totals go to dataArray slots 0 to 3, the per-day month list feeds the table and the
        // per-day week list feeds the chart.
        LogicMgr.Get(LogicSport.class).SendGetStatisticSportDayByDate(staType, time);
        LogicMgr.Get(LogicSport.class).SendGetStatisticSportWeekByDate(staType, week);
        LogicMgr.Get(LogicSport.class).SendGetStatisticSportMonByDate(staType, mon);
        LogicMgr.Get(LogicSport.class).SendGetStatisticSportYearByDate(staType, year);
        LogicMgr.Get(LogicSport.class).SendGetStatisticSportDayByMonth(staType, mon);
        LogicMgr.Get(LogicSport.class).SendGetStatisticSportDayByWeek(staType, week);

        // The total tab is not requested; its slot is read at once from the statistics LogicSport
        // already holds, keyed by sport type.
        dataArray[4] = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(staType);

        int radius = UtilDensity.dp2px(mContext, 10);
        dataBinding.layoutContent.setRadius(radius, radius, radius, radius);
        watermarkBinding.ivBg.setDrawableRadius(radius);
        tableBinding.ivBg.setDrawableRadius(radius);

        // Selecting the initial top tab sets the visible bottom tabs and shows the first card.
        dataBinding.layoutTabTop.selectTab(dataBinding.layoutTabTop.getTabAt(curSel));
    }

    /**
     * The status-bar font colour is reapplied each time the fragment becomes visible again, since
     * that setting belongs to the whole activity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
    }

    private void initListener() {
        dataBinding.layoutTabTop.addOnTabSelectedListener(_selectTabTop);
        unitRadioView.setOnSelectListener(_selectTabBottom);
        watermarkBinding.btnAddPhoto.setOnClickListener(_clickImage);
        tableBinding.btnAddPhoto.setOnClickListener(_clickImage);
        watermarkBinding.btnDeletePhoto.setOnClickListener(_clickDeleteImage);
        tableBinding.btnDeletePhoto.setOnClickListener(_clickDeleteImage);
        // Registers httpListener for the statistic replies; the level LiveData below is observed
        // with this fragment as lifecycle owner, so updates stop once it is destroyed.
        new UnitSportListener().bind(this, httpListener);
        LogicMgr.Get(LogicSport.class).getUserLevelLiveData(staType).observe(this, userLevelObserver);
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        // Saves the state of the four photo buttons, hides them so they are not drawn into the
        // captured image, shares a bitmap of layoutContent, then restores each button's previous
        // state.
        @Override
        public void onClickItem(View view) {
            int visibility1 = watermarkBinding.btnAddPhoto.getVisibility();
            int visibility2 = tableBinding.btnAddPhoto.getVisibility();
            int visibility3 = watermarkBinding.btnDeletePhoto.getVisibility();
            int visibility4 = tableBinding.btnDeletePhoto.getVisibility();
            watermarkBinding.btnAddPhoto.setVisibility(View.INVISIBLE);
            tableBinding.btnAddPhoto.setVisibility(View.INVISIBLE);
            watermarkBinding.btnDeletePhoto.setVisibility(View.INVISIBLE);
            tableBinding.btnDeletePhoto.setVisibility(View.INVISIBLE);
            Bitmap bitmap = ImageUtils.viewConversionBitmap(dataBinding.layoutContent);
            UMengShareUtils.GetInstance(mContext).shareDialog(mContext, bitmap, "", umShareListener);
            watermarkBinding.btnAddPhoto.setVisibility(visibility1);
            tableBinding.btnAddPhoto.setVisibility(visibility2);
            watermarkBinding.btnDeletePhoto.setVisibility(visibility3);
            tableBinding.btnDeletePhoto.setVisibility(visibility4);
        }
    };

    /**
     * Top-tab changes only change the bottom tabs; the card itself follows from the bottom
     * selection.
     */
    private TabLayout.OnTabSelectedListener _selectTabTop = new SimpleTabListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();

            updateBottomItem(position);
        }
    };

    /**
     * Swaps the displayed card; an index getItemView does not handle leaves layoutContent empty.
     */
    private UnitRadioView.OnSelectListener _selectTabBottom = new UnitRadioView.OnSelectListener() {
        @Override
        public boolean onSelect(View preView, int preIndex, View selectView, int selectIndex) {
            dataBinding.layoutContent.removeAllViews();
            View view = getItemView(selectIndex);
            if (view != null) {
                dataBinding.layoutContent.addView(view);
            }

            return false;
        }
    };

    /**
     * Shared by both cards' add buttons; the picture is applied later in onResume, and only when
     * the dialog reports true.
     */
    private View.OnClickListener _clickImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            curClick = v;
            GetPicDialog.GetPic(mContext, ret -> {
                if (!ret) return;
                mIsWaitForClip = true;
            });
        }
    };

    /**
     * The card is chosen by comparing against the watermark delete button; any other view resets
     * the table card. The background is cleared, the add button shows again and its tag returns to
     * false.
     */
    private View.OnClickListener _clickDeleteImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == watermarkBinding.btnDeletePhoto) {
                watermarkBinding.btnAddPhoto.setVisibility(View.VISIBLE);
                watermarkBinding.btnDeletePhoto.setVisibility(View.INVISIBLE);
                watermarkBinding.ivBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                watermarkBinding.btnAddPhoto.setTag(false);
            } else {
                tableBinding.btnAddPhoto.setVisibility(View.VISIBLE);
                tableBinding.btnDeletePhoto.setVisibility(View.INVISIBLE);
                tableBinding.ivBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                tableBinding.btnAddPhoto.setTag(false);
            }
        }
    };

    /**
     * ret and msg are ignored; every reply is handled the same way, empty or not.
     */
    private LogicSport.Listener httpListener = new LogicSport.Listener() {
        @Override
        public void UpdateStatisticSportDayByDate(List<SportDataStatistic> data, int ret, String msg) {
            // The slot numbers 0 to 3 match the top-tab positions day, week, month and year.
            saveData(0, data);
        }

        @Override
        public void UpdateStatisticSportWeekRetByDate(List<SportDataStatistic> data, int ret, String msg) {
            saveData(1, data);
        }

        @Override
        public void UpdateStatisticSportMonRetByDate(List<SportDataStatistic> data, int ret, String msg) {
            saveData(2, data);
        }

        @Override
        public void UpdateStatisticSportYearRetByDate(List<SportDataStatistic> data, int ret, String msg) {
            saveData(3, data);
        }

        // Each day is placed in grid cell date + start - 1, where start is the cell of day 1; with
        // start 3, day 1 goes to cell 3 and day 10 to cell 12. Cells that get no entry stay null,
        // and the list always has 42 entries.
        @Override
        public void UpdateStatisticSportDayByMonth(List<SportDataStatistic> dataList, int ret, String msg) {
            int start = tableAdapter.getStartPos();
            tableAdapter.getEndPos();
            SparseArray<SportDataStatistic> dataArray = new SparseArray<>();
            for (SportDataStatistic data :
                    dataList) {
                dataArray.put(data.getDate() + start - 1, data);
            }

            ArrayList<SportDataStatistic> dataArrayList = new ArrayList<>();
            for (int i = 0; i < 42; i++) {
                dataArrayList.add(dataArray.get(i));
            }

            tableAdapter.setData(dataArrayList);
        }

        // Days are keyed by UtilCalendar.getDayOfWeek, and a later entry for the same key replaces
        // an earlier one. Bar i reads key i + 1, so keys 1 to 7 fill the bars labelled MON to SUN,
        // and a missing day gives a bar of height 0.
        @Override
        public void UpdateStatisticSportDayByWeek(List<SportDataStatistic> dataList, int ret, String msg) {
            SparseArray<SportDataStatistic> dataArray = new SparseArray<>();
            for (SportDataStatistic data :
                    dataList) {
                int dayOfWeek = UtilCalendar.getDayOfWeek(data.time * 1000L);
                dataArray.put(dayOfWeek, data);
            }

            ArrayList<BarEntry> yValues = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                float y = 0;

                if (dataArray.get(i + 1) != null) {
                    y = dataArray.get(i + 1).getValue(staType);
                }

                yValues.add(new BarEntry(i,
                        y));
            }

            BarDataSet barDataSet = new BarDataSet(yValues, "");
            // Values are not printed on the bars; the left axis carries the scale.
            barDataSet.setDrawValues(false);

            clockInBinding.chart.setData(new BarData(barDataSet));
        }
    };

    /**
     * Redraws the data card's progress whenever the level changes, using the distance of the
     * selected tab's statistic; it does nothing while that slot is null.
     */
    private Observer<? super SportLevel> userLevelObserver = new Observer<SportLevel>() {
        @Override
        public void onChanged(SportLevel runUserLevel) {
            if (getSportData() != null) {
                dataItemBinding.progress.setProgressPercent(runUserLevel.getProgress(getSportData().distance));
            }
        }
    };

    /**
     * Shows only the bottom tabs listed in tabArray for top tab i and selects the first visible
     * one. For the week tab, {3, 4, 5} shows children 3, 4 and 5 and selects 3; the rest are GONE,
     * so they take no space.
     */
    private void updateBottomItem(int i) {
        boolean flag = false;
        for (int j = 0; j < dataBinding.layoutTabBottom.getChildCount(); j++) {
            if (UtilArray.indexOf(tabArray[i], j) != -1) {
                dataBinding.layoutTabBottom.getChildAt(j).setVisibility(View.VISIBLE);
                if (!flag) {
                    unitRadioView.select(j);
                    flag = true;
                }
            } else {
                dataBinding.layoutTabBottom.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills and returns the card for bottom index i using the selected top tab's statistic. A
     * missing statistic is replaced by a new empty one, so the card shows that object's defaults
     * until saveData redraws it.
     */
    private View getItemView(int i) {
        SportDataStatistic sportData = getSportData();
        if (sportData == null) {
            sportData = new SportDataStatistic();
        }
        int position = dataBinding.layoutTabTop.getSelectedTabPosition();
        if (i == 0) {
            setData(dataItemBinding, sportData);
            return dataItemBinding.getRoot();
        } else if (i == 1 || i == 3) {
            // Cards 1 and 3 are the watermark card titled by period, except on the month tab,
            // where the table card is returned instead. On the total tab the titles keep whatever
            // text they had before.
            if (position == 0) {
                watermarkBinding.tvTitle.setText(DateUtils.TimeToDate("MM/dd", time * 1000));
                watermarkBinding.tvTitle2.setText("今日累计" + sportTypeStr);
            } else if (position == 1) {
                watermarkBinding.tvTitle.setText("Week");
                // 518400 seconds is six days, so the range runs from Monday to Sunday; a week
                // starting 03/04 is shown as 03/04-03/10.
                String timeString = String.format(Locale.getDefault(), "本周%s-%s累计%s", DateUtils.TimeToDate("MM/dd", week * 1000), DateUtils.TimeToDate("MM/dd", (week + 518400L) * 1000L), sportTypeStr);
                watermarkBinding.tvTitle2.setText(timeString);
            } else if (position == 2) {
                setTable(tableBinding, sportData);
                return tableBinding.getRoot();
            } else if (position == 3) {
                watermarkBinding.tvTitle.setText(DateUtils.TimeToDate("yyyy", year * 1000));
                watermarkBinding.tvTitle2.setText(String.format(Locale.getDefault(), "本年累计%s", sportTypeStr));
            }
            setData(watermarkBinding, sportData);
            return watermarkBinding.getRoot();
        } else if (i == 2) {
            setBest(bestItemBinding, sportData);
            return bestItemBinding.getRoot();
        } else if (i == 4) {
            setClockIn(clockInBinding, sportData);
            return clockInBinding.getRoot();
        } else if (i == 5) {
            setConsume(consumeItemBinding, sportData);
            return consumeItemBinding.getRoot();
        } else {
            return null;
        }
    }

    private int contains(List<SportDataStatistic> dataList, int date, int start) {
        long timeBegin = UtilCalendar.getDateTimeStamp(UtilCalendar.getCurrentYear(), UtilCalendar.getCurrentMonth(), date + 1);
        for (int i = start; i < dataList.size(); i++) {
            SportDataStatistic sportDataStatistic = dataList.get(i);
            if (sportDataStatistic.time < timeBegin) {
                return i;
            }
        }

        return start;
    }

    /**
     * Returns the selected tab's statistic; when it is still null, the tab is stored in
     * loadPosition so the matching saveData call redraws the card.
     */
    private SportDataStatistic getSportData() {
        int position = dataBinding.layoutTabTop.getSelectedTabPosition();
        if (dataArray[position] == null) {
            loadPosition = position;
        }
        return dataArray[position];
    }

    /**
     * Keeps the first item whose type equals staType; a null list or one without a match leaves
     * the slot as it was. The redraw below still runs in that case when the slot is the awaited
     * one.
     */
    private void saveData(int position, List<SportDataStatistic> data) {
        if (data != null) {
            for (SportDataStatistic item :
                    data) {
                if (item.type == staType) {
                    dataArray[position] = item;
                    break;
                }
            }
        }

        if (loadPosition == position) {
            dataBinding.layoutContent.removeAllViews();
            // Rebuilds the card for the current bottom selection so it picks up the newly stored
            // statistic.
            int i = unitRadioView.getSelectPosition();
            View view = getItemView(i);
            if (view != null) {
                dataBinding.layoutContent.addView(view);
            }
        }
    }

    /**
     * Types 1 to 3 show distance in thousandths with two decimals (12340 becomes 12.34); other
     * types show the burning value unchanged. The level row is hidden with INVISIBLE, keeping its
     * space, while the level LiveData has no value.
     */
    private void setData(LayoutShareDataBinding binding, SportDataStatistic data) {
        UtilView.setTvText(binding.tvTime, UtilDate.secondToString(data.timeLen, "HH:mm:ss"));
        UtilView.setTvText(binding.tvCount, data.days);
        if (staType == 1 || staType == 2 || staType == 3) {
            UtilView.setTvText(binding.tvDistanceTotal, get1000Zero(data.distance));
        } else {
            UtilView.setTvText(binding.tvDistanceTotal, String.valueOf(data.burning));
        }
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        VolleyHttp.loadImageNoClip(binding.ivPhoto, userData.userImg);
        UtilView.setTvText(binding.tvName, userData.userName);
        SportLevel userLevel = LogicMgr.Get(LogicSport.class).getUserLevelLiveData(this.staType).getValue();
        if (userLevel != null) {
            binding.layoutLevel.setVisibility(View.VISIBLE);
            UtilView.setTvText(binding.tvLevel, userLevel.name);
            binding.progress.setProgressPercent(userLevel.getProgress(data.distance));
        } else {
            binding.layoutLevel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same figures and photo as the data card, without the name or level row.
     */
    private void setData(LayoutShareWatermarkBinding binding, SportDataStatistic data) {
        UtilView.setTvText(binding.tvTime, UtilDate.secondToString(data.timeLen, "HH:mm:ss"));
        UtilView.setTvText(binding.tvCount, data.days);
        if (staType == 1 || staType == 2 || staType == 3) {
            UtilView.setTvText(binding.tvDistanceTotal, get1000Zero(data.distance));
        } else {
            UtilView.setTvText(binding.tvDistanceTotal, String.valueOf(data.burning));
        }
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        VolleyHttp.loadImageNoClip(binding.ivPhoto, userData.userImg);
    }

    /**
     * best1 is shown like a distance and best2 as an HH:mm:ss duration. best3 is read per type: a
     * pace for 1, a plain count for 2 and thousandths with the unit visible for 3. Other types
     * keep the layout's own label and value.
     */
    private void setBest(LayoutShareBestBinding binding, SportDataStatistic data) {
        UtilView.setTvText(binding.tvDistance, get1000Zero(data.best1));
        UtilView.setTvText(binding.tvTime, UtilDate.secondToString(data.best2, "HH:mm:ss"));
        if (staType == 1) {
            binding.tvSpeedTip.setText("最快配速");
            binding.tvSpeedUnit.setVisibility(View.INVISIBLE);
            UtilView.setTvText(binding.tvSpeed, secondToString(data.best3));
        } else if (staType == 2) {
            binding.tvSpeedTip.setText("最大步数");
            binding.tvSpeedUnit.setVisibility(View.INVISIBLE);
            UtilView.setTvText(binding.tvSpeed, String.valueOf(data.best3));
        } else if (staType == 3) {
            binding.tvSpeedTip.setText("最长爬坡");
            binding.tvSpeedUnit.setVisibility(View.VISIBLE);
            UtilView.setTvText(binding.tvSpeed, get1000Zero(data.best3));
        }
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        UtilView.setTvText(binding.tvName, userData.userName);
        VolleyHttp.loadImageNoClip(binding.ivPhoto, userData.userImg);
    }

    /**
     * Only the name, photo and Monday-to-Sunday range are set here; the bars come from the
     * week-by-day reply.
     */
    private void setClockIn(LayoutShareClockInBinding binding, SportDataStatistic data) {
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        UtilView.setTvText(binding.tvName, userData.userName);
        String timeString = String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate("MM/dd", week * 1000), DateUtils.TimeToDate("MM/dd", (week + 518400L) * 1000L));
        UtilView.setTvText(binding.tvName2, "本周" + timeString + "我在双动" + sportTypeStr);
        UtilView.setTvText(binding.tvTime, timeString);
        VolleyHttp.loadImageNoClip(binding.ivPhoto, userData.userImg);
    }

    private void setTable(LayoutShareTableBinding binding, SportDataStatistic data) {
        // The month name uses the US locale, so March shows as Mar whatever the device language.
        UtilView.setTvText(binding.tvMonth, DateUtils.TimeToDate("MMM", mon * 1000, Locale.US));
        UtilView.setTvText(binding.tvMonthDesc, DateUtils.TimeToDate("MM月", mon * 1000) + sportTypeStr + "时间表");
    }

    private void setConsume(LayoutShareConsumeBinding binding, SportDataStatistic data) {
        UtilView.setTvText(binding.tvDistance, get1000Zero(data.distance));
        UtilView.setTvText(binding.tvConsume, get1000(data.burning));
        binding.ivBurning.setImageResource(data.getShareBurningBgResId());
        UtilView.setTvText(binding.tvDesc, data.getShareBurningString());
    }

    /**
     * Converts thousandths to units before UtilString.formatFloat formats the value.
     */
    private String get1000(int i) {
        return UtilString.formatFloat(i / 1000F);
    }

    /**
     * Always two decimals in the default locale: 5000 becomes 5.00, and some locales print 5,00.
     */
    private String get1000Zero(int i) {
        return String.format(Locale.getDefault(), "%.2f", i / 1000F);
    }

    /**
     * Formats seconds as minutes and seconds within the hour, with hours left out: 330 becomes
     * 05'30", and 3725 (1 h 2 min 5 s) becomes 02'05".
     */
    public static String secondToString(int i) {
        String sec_str = "";

        int allsec = i;

        int hour = allsec / 3600;
        int min = allsec / 60 - hour * 60;
        int sec = allsec - hour * 60 * 60 - min * 60;

        sec_str = sec_str + String.format(Locale.getDefault(), "%02d", min) + "'";
        sec_str = sec_str + String.format(Locale.getDefault(), "%02d", sec) + "\"";

        return sec_str;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picker returns through this fragment resuming; without the flag, every resume would
        // apply the last picked path again.
        if (!mIsWaitForClip) return;
        mIsWaitForClip = false;
        if (GetPicDialog.picPath != null && curClick != null) {
            // The add button is hidden and tagged true, and any curClick other than the watermark
            // button is treated as the table card's. The first tap on the new background then
            // shows the delete button and resets the tag, so later taps do nothing until a new
            // picture is added.
            curClick.setTag(true);
            curClick.setVisibility(View.INVISIBLE);
            if (curClick == watermarkBinding.btnAddPhoto) {
                UtilView.setImageUrl(watermarkBinding.ivBg, GetPicDialog.picPath);
                watermarkBinding.ivBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((boolean) watermarkBinding.btnAddPhoto.getTag()) {
                            watermarkBinding.btnDeletePhoto.setVisibility(View.VISIBLE);
                            watermarkBinding.btnAddPhoto.setTag(false);
                        }
                    }
                });
            } else {
                UtilView.setImageUrl(tableBinding.ivBg, GetPicDialog.picPath);
                tableBinding.ivBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((boolean) tableBinding.btnAddPhoto.getTag()) {
                            tableBinding.btnDeletePhoto.setVisibility(View.VISIBLE);
                            tableBinding.btnAddPhoto.setTag(false);
                        }
                    }
                });
            }
        }
    }
}
