/*
 * Shows sport statistics for one sport-type code (mStaType) over one date range (mCurSel) as a
 * single ListView: the first rows are header panels chosen from mTableCounts, then one row per day
 * with matching sport briefs, then a loading row while mHasUpdate is set. Every range or type
 * change resets state and calls UpdateAllData, which pulls paged day data from LogicMine into
 * mAllData, keeps the days inside the range and asks LogicSport for the briefs of those days. When
 * briefs or pages arrive, the listeners call UpdataListDataSelAll, which rebuilds mBriefData with
 * the type filter and notifies the adapter. Showing the loading row requests the next page, so
 * paging is driven by scrolling. init runs 300 ms after the view is created and registers the
 * listeners; onDestroyView removes them.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FragmentSportMain2 extends IxtetecFragment {

    /**
     * Date-range selections. They key the inner maps of mTableCounts, and SELDAY to SELYEAR (0 to
     * 3) match the cursor positions given to SetCursorPosAni, while SELALL uses position 4.
     */
    public static final int SELDAY = 0;
    public static final int SELWEEK = 1;
    public static final int SELMON = 2;
    public static final int SELYEAR = 3;
    public static final int SELALL = 4;

    /**
     * Sport-type code. 9999 keeps every brief in UpdataListDataSelAll; any other value must equal
     * SportDataBrief.staType. It must be one of the six keys in mTableCounts, TypeName and TypeBg.
     */
    private int mStaType = 9999;
    private int mCurSel = SELALL;
    /**
     * Mirrors whether the type strip is open; ShowSelType returns early when asked for the state
     * recorded here, so it must match the strip's real visibility.
     */
    private boolean mIsSelShow;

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
    private ImageView mViewHeadAllBg;
    private TextView mViewBtnAll;
    private TextView mViewBtnDay;
    private TextView mViewBtnWeek;
    private TextView mViewBtnMonth;
    private TextView mViewBtnYear;
    private ListView mViewSportList;
    private View mViewOcclusion;
    private IxtetecCursorLinearLayout mViewCursor;

    private View mViewMask;
    private UISportMainSportBest mViewItemBest;
    private UISportMainSportCharts mViewItemCharts;
    private UISportMainSportSta mViewItemSta;
    private UISportMainSportLevel mViewItemLevel;


    /**
     * One list row: the day's key from mAllData and that day's briefs that pass the type filter.
     * UpdataListDataSelAll reuses these objects in place instead of allocating new ones.
     */
    private class DaySportData {
        long date = 0;
        ArrayList<SportDataBrief> dataBriefs = new ArrayList<>();
    }

    /**
     * Statistics keyed by type code. They are replaced from LogicSport in init and on
     * UpdateStatisticSportRet, and RefreshHeadInfo reads the entry for mStaType while SELALL is
     * selected.
     */
    private Map<Integer, SportDataStatistic> mSportStas = new HashMap<>();
    /**
     * Loaded days keyed by AllData.date. The reversed comparator makes iteration run from the
     * largest date to the smallest. Pages accumulate here until a selection change clears the map.
     */
    private Map<Long, AllData> mAllData = new TreeMap<>((o1, o2) -> o2.compareTo(o1));
    /**
     * Day rows shown by the adapter, rebuilt from mAllData by UpdataListDataSelAll.
     */
    private ArrayList<DaySportData> mBriefData = new ArrayList<>();
    /**
     * Statistic behind the head panels and the range bounds. Its time is in seconds, since the
     * code multiplies it by 1000 for Calendar and DateUtils. In SELALL it comes from mSportStas;
     * in the other ranges it is whatever the chart last passed to ShowSelInfo. After init it is
     * never null, because both paths substitute an empty statistic.
     */
    private SportDataStatistic mCurStaData = null;

    /**
     * For each type code and each range, the header panels shown above the day rows, in display
     * order. getCount looks up mStaType here without a fallback, so findView must register every
     * code that mStaType can take.
     */
    private Map<Integer, Map<Integer, ArrayList<View>>> mTableCounts = new HashMap<>();
    /**
     * Header panels for the current type and range, refreshed on every getCount. getItem,
     * getItemId and getView use its size as the offset of the first day row.
     */
    private ArrayList<View> mTableHeadItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_main2, null);
        mContext = getActivity();
        // The status-bar font stays in this mode while the fragment is shown; onHiddenChanged and
        // onDestroyView switch it back.
        StatusUtils.setStatusFontColor(getActivity(), true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "type" selects
            // code 0, not 9999.
            mStaType = bundle.getInt("type");
        }

        findView();

        // TypeBg.get returns a boxed Integer, so mStaType must be one of its keys for the unboxing
        // to succeed.
        mViewHeadAllBg.setImageResource(TypeBg.get(mStaType));
        // init is deferred so that SelType reads laid-out button edges from getLeft/getRight. The
        // getView() check skips init if the view is gone by then, and in that case no listeners
        // are registered.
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
        // 不在最前端时
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        } else {
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
    }

    /**
     * Binds the views, creates the four shared header panels and fills mTableCounts. This must run
     * before the adapter is attached, because getCount reads the table. Each panel is a single
     * View instance listed under several keys, which is why getView detaches it before adding it
     * to a row.
     */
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
        mViewHeadAllBg = mView.findViewById(R.id.sport_main_head_all_bg);
        mViewBtnAll = mView.findViewById(R.id.sport_main_all);
        mViewBtnDay = mView.findViewById(R.id.sport_main_day);
        mViewBtnWeek = mView.findViewById(R.id.sport_main_week);
        mViewBtnMonth = mView.findViewById(R.id.sport_main_month);
        mViewBtnYear = mView.findViewById(R.id.sport_main_year);
        mViewSportList = mView.findViewById(R.id.sport_main_list);
        mViewOcclusion = mView.findViewById(R.id.sport_main_occlusion);
        mViewCursor = mView.findViewById(R.id.sport_main_sel_day_root);

        mViewMask = mView.findViewById(R.id.v_mask);
        mViewItemBest = new UISportMainSportBest(mContext, this);
        mViewItemCharts = new UISportMainSportCharts(mContext, this);
        mViewItemSta = new UISportMainSportSta(mContext, this);
        mViewItemLevel = new UISportMainSportLevel(mContext, this);

        // A period picked in the chart goes to ShowSelInfo, which reloads the day list for that
        // period's range.
        mViewItemCharts.setSelListener(new UISportMainSportCharts.SelListener() {
            @Override
            public void ShowSelInfo(SportDataStatistic data) {
                FragmentSportMain2.this.ShowSelInfo(data);
            }
        });

        // For every type, each range except SELALL shows the charts panel, then the sta panel.
        // Only the SELALL lists differ: 9999 shows sta alone, codes 0 and 4 add level, and codes
        // 1, 2 and 3 put best first.
        mTableCounts.put(9999, new HashMap<Integer, ArrayList<View>>() {
            {
                put(SELALL, new ArrayList<View>() {
                    {
                        add(mViewItemSta);
                    }
                });
                put(SELDAY, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELWEEK, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELMON, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELYEAR, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
            }
        });
        // Code 0: sta then level in SELALL. Because sta comes first, getCount shows the mask.
        mTableCounts.put(0, new HashMap<Integer, ArrayList<View>>() {
            {
                put(SELALL, new ArrayList<View>() {
                    {
                        add(mViewItemSta);
                        add(mViewItemLevel);
                    }
                });
                put(SELDAY, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELWEEK, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELMON, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELYEAR, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
            }
        });
        mTableCounts.put(4, new HashMap<Integer, ArrayList<View>>() {
            {
                put(SELALL, new ArrayList<View>() {
                    {
                        add(mViewItemSta);
                        add(mViewItemLevel);
                    }
                });
                put(SELDAY, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELWEEK, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELMON, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELYEAR, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
            }
        });
        // Codes 1, 2 and 3 have identical lists. Best comes first in SELALL, so getCount hides the
        // mask for them.
        mTableCounts.put(1, new HashMap<Integer, ArrayList<View>>() {
            {
                put(SELALL, new ArrayList<View>() {
                    {
                        add(mViewItemBest);
                        add(mViewItemSta);
                        add(mViewItemLevel);
                    }
                });
                put(SELDAY, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELWEEK, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELMON, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELYEAR, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
            }
        });
        mTableCounts.put(2, new HashMap<Integer, ArrayList<View>>() {
            {
                put(SELALL, new ArrayList<View>() {
                    {
                        add(mViewItemBest);
                        add(mViewItemSta);
                        add(mViewItemLevel);
                    }
                });
                put(SELDAY, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELWEEK, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELMON, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELYEAR, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
            }
        });
        mTableCounts.put(3, new HashMap<Integer, ArrayList<View>>() {
            {
                put(SELALL, new ArrayList<View>() {
                    {
                        add(mViewItemBest);
                        add(mViewItemSta);
                        add(mViewItemLevel);
                    }
                });
                put(SELDAY, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELWEEK, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELMON, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
                put(SELYEAR, new ArrayList<View>() {
                    {
                        add(mViewItemCharts);
                        add(mViewItemSta);
                    }
                });
            }
        });
    }

    private void init() {
        //初始化监听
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

        // The cursor starts at position 4, which matches the SELALL state that SelAll sets right
        // after.
        mViewCursor.SetColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        mViewCursor.SetCursorWidth(DisplayUtils.dip2px(30));
        mViewCursor.SetCursorPos(4.f);
        // The head height covers the status bar plus 44 dp of bar, so its content sits below the
        // status bar.
        int h = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(44f);
        ViewGroup.LayoutParams lp = mViewHead.getLayoutParams();
        lp.height = h;

        //控件初始化
        mSportStas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        mViewSportList.setAdapter(mAdapter);
        // SelAll fixes the range and requests page 0. SelType then applies mStaType to the panels
        // and rebuilds the rows from the same mAllData, which it does not clear.
        SelAll();
        SelType();

        // Registered under the class name; onDestroyView removes both listeners.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    /**
     * Applies mStaType. It updates the title, marks the active type button, scrolls the strip,
     * passes the type to every panel, closes the strip and rebuilds the rows from the days already
     * loaded. Loaded days are kept, because the type filter is only applied in
     * UpdataListDataSelAll.
     */
    private void SelType() {
        Integer typeRes = TypeName.get(mStaType);
        mViewSportType.setText(typeRes == null ? -1 : typeRes.intValue());

        // All type buttons are re-enabled first so that exactly one, the active type, ends up
        // disabled.
        mViewTypeAll.setEnabled(true);
        mViewTypeCourse.setEnabled(true);
        mViewTypeRun.setEnabled(true);
        mViewTypeYoga.setEnabled(true);
        mViewTypeWalk.setEnabled(true);
        mViewTypeBike.setEnabled(true);

        // The frame runs from the left edge of the previous button to the right edge of the next
        // one, so the chosen button and its neighbours end up visible. For code 1 the frame is
        // course-left to yoga-right. For code 3, the last button, it is walk-left to bike-right.
        switch (mStaType) {
            case 9999:
                mViewTypeAll.setEnabled(false);
                scrollSel(mViewTypeAll.getLeft(), mViewTypeCourse.getRight());
                break;
            case 0:
                mViewTypeCourse.setEnabled(false);
                scrollSel(mViewTypeAll.getLeft(), mViewTypeRun.getRight());
                break;
            case 1:
                mViewTypeRun.setEnabled(false);
                scrollSel(mViewTypeCourse.getLeft(), mViewTypeYoga.getRight());
                break;
            case 4:
                mViewTypeYoga.setEnabled(false);
                scrollSel(mViewTypeRun.getLeft(), mViewTypeWalk.getRight());
                break;
            case 2:
                mViewTypeWalk.setEnabled(false);
                scrollSel(mViewTypeYoga.getLeft(), mViewTypeBike.getRight());
                break;
            case 3:
                mViewTypeBike.setEnabled(false);
                scrollSel(mViewTypeWalk.getLeft(), mViewTypeBike.getRight());
                break;
            // An unknown code marks the all button but does not scroll.
            default:
                mViewTypeAll.setEnabled(false);
                break;
        }

        // Setting this appends the loading row, and binding that row fetches the next page when
        // the loaded days are exhausted.
        mHasUpdate = true;
        mBriefData.clear();
        mViewItemBest.setStaType(mStaType);
        mViewItemCharts.setStaType(mStaType);
        mViewItemSta.setStaType(mStaType);
        mViewItemSta.setStaDateType(mCurSel);
        mViewItemLevel.setStaType(mStaType);
        // The charts panel appears only in ranges other than SELALL, so it is reloaded only then.
        if (mCurSel != SELALL) {
            mViewItemCharts.reload(mCurSel);
        }
        ShowSelType(false);
        RefreshHeadInfo();
        UpdataListDataSelAll();
        mViewSportList.setSelection(0);
    }


    /**
     * True while more pages may follow. getCount then adds a trailing row, which getView turns
     * into a spinner that requests page mAllDataIdx. It is cleared on a failed or empty page
     * result, and when a day before the range start is reached.
     */
    private boolean mHasUpdate;
    /**
     * In SELALL, takes the statistic for mStaType, or an empty one carrying only the type, and
     * reloads the best panel. In the other ranges it keeps the chart-chosen mCurStaData. The sta
     * panel is always reloaded with the current range.
     */
    private void RefreshHeadInfo() {
        mViewHeadAllBg.setImageResource(TypeBg.get(mStaType));
        if (mCurSel == SELALL) {
            mCurStaData = mSportStas.get(mStaType);
            if (mCurStaData == null) {
                mCurStaData = new SportDataStatistic();
                mCurStaData.type = mStaType;
            }
            mViewItemBest.reload(mCurStaData);
        }
        mViewItemSta.setStaDateType(mCurSel);
        mViewItemSta.reload(mCurStaData);
    }

    /**
     * Next page index to request from LogicMine, reset to 0 on every selection change.
     */
    private int mAllDataIdx;
    /**
     * Reads a page from LogicMine. A null page returns false and changes nothing. When a page
     * result arrives, GetAllDataRet calls this method again with that page's index.
     */
    private boolean UpdateAllData(int idx) {
        Map<Long, AllData> sdl = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if (sdl == null) {
            return false;
        }
        // The index advances only when the page just applied is the expected one. With mAllDataIdx
        // at 2, applying page 2 moves it to 3, but re-applying page 0 leaves it at 2.
        if (mAllDataIdx == idx) {
            mAllDataIdx++;
        }
        UpdateAllData(sdl);
        UpdataListDataSelAll();
        return true;
    }

    /**
     * Turns the range into [begin, end] in seconds from mCurStaData.time; 0 means that side is
     * unbounded, as in SELALL. Days inside the range go into mAllData, and their brief ids are
     * requested in a single call.
     */
    private void UpdateAllData(Map<Long, AllData> sdl) {
        ArrayList<Long> dataBrief = new ArrayList<>();
        long begin = 0, end = 0;
        if (mCurStaData != null) {
            switch (mCurSel) {
                case SELALL:
                    break;
                case SELDAY:
                    begin = mCurStaData.time;
                    end = mCurStaData.time;
                    break;
                case SELWEEK:
                    begin = mCurStaData.time;
                    // The week ends 6 days after its first day, so it spans 7 days. Starting at
                    // 1,000,000 s gives an end of 1,518,400 s.
                    end = mCurStaData.time + 518400 /* 60 * 60 * 24 * 6 */;
                    break;
                case SELMON:
                    // The last element of the month list, in milliseconds, gives the start of the
                    // month's final day.
                    ArrayList<Long> list = DateUtils.GetMonth(mCurStaData.time * 1000L);    //得到当月天数
                    begin = mCurStaData.time;
                    end = list.get(list.size() - 1) / 1000;
                    break;
                case SELYEAR: {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(mCurStaData.time * 1000L);
                    // Moving one year ahead and subtracting 86400 s gives the start of the day
                    // before the same calendar day next year.
                    c.roll(Calendar.YEAR, 1);
                    begin = mCurStaData.time;
                    end = c.getTimeInMillis() / 1000 - (60 * 60 * 24);
                }
                break;
                default:
                    break;
            }
        }
        Iterator iter = sdl.values().iterator();
        while (iter.hasNext()) {
            AllData data = (AllData) iter.next();
            // Days dated after the current server date and days with no sport records are never
            // listed; a day listed before that now has none leaves the list.
            if (data.date > DateUtils.GetCurServerDate() || data.sportData.isEmpty()) {
                mAllData.remove(data.date);
                continue;
            }
            // data.date is in milliseconds, so it is divided by 1000 to compare with the bounds.
            // The first day earlier than begin stops the loop and ends paging; entries after it in
            // sdl's iteration order are not examined.
            if (begin > 0 && begin > data.date / 1000) {
                mHasUpdate = false;
                break;
            }
            // Days after the range end are skipped, but the loop keeps going.
            if (end > 0 && end < data.date / 1000) {
                continue;
            }
            // The day is stored even if its briefs are not cached yet. It appears in the list once
            // GetSportBriefRet triggers a rebuild.
            dataBrief.addAll(data.sportData);
            mAllData.put(data.date, data);
        }

        if (!dataBrief.isEmpty()) {
            LogicMgr.Get(LogicSport.class).RequestSportDataBrief(dataBrief);
        }
    }


    /**
     * Rebuilds mBriefData in mAllData order and reuses its slots. The slot index advances only
     * when a day has at least one cached brief of the current type, so an empty day's slot is
     * overwritten by the next day.
     */
    private void UpdataListDataSelAll() {
        if (mAllData.isEmpty()) {
            mBriefData.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }

        int idx = 0;
        for (Iterator<AllData> iter = mAllData.values().iterator(); iter.hasNext(); ) {
            AllData data = iter.next();

            DaySportData sportData;
            if (idx < mBriefData.size()) {
                sportData = mBriefData.get(idx);
            } else {
                sportData = new DaySportData();
                sportData.date = data.date;
                mBriefData.add(sportData);
            }

            sportData.date = data.date;
            sportData.dataBriefs.clear();
            for (Long id : data.sportData) {
                SportDataBrief sportDataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
                // A null brief is not cached yet; the day is filled in when GetSportBriefRet
                // arrives.
                if (sportDataBrief != null && (mStaType == 9999 || sportDataBrief.staType == mStaType)) {
                    sportData.dataBriefs.add(sportDataBrief);
                }
            }
            if (!sportData.dataBriefs.isEmpty()) {
                idx++;
            }
        }

        // Example: days A, then B with no matching brief. A fills slot 0 and idx becomes 1. B
        // creates slot 1 but leaves idx at 1. Size 2 differs from idx 1, so slot 1 is dropped.
        if (idx != mBriefData.size()) {
            mBriefData.remove(mBriefData.size() - 1);
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * The comparison is by reference, so only the same object counts as already shown. Any other
     * statistic resets paging and reloads the list from page 0 within its range. A null statistic
     * becomes an empty one of the current type.
     */
    private void ShowSelInfo(SportDataStatistic data) {
        if (data == mCurStaData) {
            return;
        }
        mCurStaData = data;
        if (null == mCurStaData) {
            mCurStaData = new SportDataStatistic();
            mCurStaData.type = mStaType;

        }

        mHasUpdate = true;
        mAllDataIdx = 0;
        mAllData.clear();
        mBriefData.clear();
        RefreshHeadInfo();
        UpdateAllData(mAllDataIdx);
        mViewSportList.setSelection(0);
    }


    /**
     * All range selectors follow the same order. mCurSel must be set before RefreshHeadInfo and
     * UpdateAllData, because both read it to choose the statistic and the bounds. Both lists are
     * cleared so that page 0 starts from empty.
     */
    private void SelAll() {
        mViewBtnAll.setEnabled(false);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(true);
        mViewCursor.SetCursorPosAni(4.f);

        mCurSel = SELALL;
        mAllDataIdx = 0;
        mHasUpdate = true;

        mBriefData.clear();
        mAllData.clear();

        RefreshHeadInfo();
        UpdateAllData(mAllDataIdx);
        mViewSportList.setSelection(0);
    }

    /**
     * mCurStaData is not replaced here, so the first bounds come from the statistic already held.
     * If the chart reports a period through ShowSelInfo, the list reloads for that period.
     */
    private void SelDay() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(false);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(true);
        mViewCursor.SetCursorPosAni(0.f);

        mCurSel = SELDAY;
        mAllDataIdx = 0;
        mHasUpdate = true;

        mBriefData.clear();
        mAllData.clear();

        mViewItemCharts.reload(mCurSel);
        RefreshHeadInfo();
        UpdateAllData(mAllDataIdx);
        mViewSportList.setSelection(0);
    }

    /**
     * Day rows built in this range receive true for their SELWEEK flag in getView.
     */
    private void SelWeek() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(false);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(true);
        mViewCursor.SetCursorPosAni(1.f);

        mCurSel = SELWEEK;
        mAllDataIdx = 0;
        mHasUpdate = true;

        mBriefData.clear();
        mAllData.clear();

        mViewItemCharts.reload(mCurSel);
        RefreshHeadInfo();
        UpdateAllData(mAllDataIdx);
        mViewSportList.setSelection(0);
    }

    /**
     * Month bounds come from DateUtils.GetMonth in UpdateAllData.
     */
    private void SelMonth() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(false);
        mViewBtnYear.setEnabled(true);
        mViewCursor.SetCursorPosAni(2.f);

        mCurSel = SELMON;
        mAllDataIdx = 0;
        mHasUpdate = true;

        mBriefData.clear();
        mAllData.clear();

        mViewItemCharts.reload(mCurSel);
        RefreshHeadInfo();
        UpdateAllData(mAllDataIdx);
        mViewSportList.setSelection(0);
    }

    /**
     * Year bounds span one year from mCurStaData.time, less one day.
     */
    private void SelYear() {
        mViewBtnAll.setEnabled(true);
        mViewBtnDay.setEnabled(true);
        mViewBtnWeek.setEnabled(true);
        mViewBtnMonth.setEnabled(true);
        mViewBtnYear.setEnabled(false);
        mViewCursor.SetCursorPosAni(3.f);

        mCurSel = SELYEAR;
        mAllDataIdx = 0;
        mHasUpdate = true;

        mBriefData.clear();
        mAllData.clear();

        mViewItemCharts.reload(mCurSel);
        RefreshHeadInfo();
        UpdateAllData(mAllDataIdx);
        mViewSportList.setSelection(0);
    }

    /**
     * Opens or closes the type strip. It scales the strip vertically from its top edge, shows the
     * occlusion view along with it, and turns the arrow by 180 degrees, with fillAfter keeping the
     * final angle. Because mIsSelShow starts false, the close request from SelType during init
     * does nothing.
     */
    private void ShowSelType(boolean s) {
        if (s == mIsSelShow) {
            return;
        }

        if (s) {
            ScaleAnimation showAction = new ScaleAnimation(1.f, 1.0f, 0.f, 1.f, Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            showAction.setDuration(300);
            mViewSelRoot.startAnimation(showAction);
            mViewSelRoot.setVisibility(View.VISIBLE);
            mViewOcclusion.setVisibility(View.VISIBLE);

            Animation anim = new RotateAnimation(0.f, 180.f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            mViewArrow.startAnimation(anim);

            mIsSelShow = true;
        } else {
            ScaleAnimation hiddenAction = new ScaleAnimation(1.f, 1.0f, 1.f, 0.f, Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            hiddenAction.setDuration(300);
            mViewSelRoot.startAnimation(hiddenAction);
            mViewSelRoot.setVisibility(View.GONE);
            mViewOcclusion.setVisibility(View.GONE);

            Animation anim = new RotateAnimation(180.f, 0.f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            mViewArrow.startAnimation(anim);

            mIsSelShow = false;
        }
    }

    /**
     * Scrolls the strip by the least amount that brings [frameLeft, frameRight] into view.
     * Example: with scrollX 0 and width 300, a frame of 250 to 420 scrolls to 120, and a frame
     * left of scrollX aligns to its left edge.
     */
    void scrollSel(int frameLeft, int frameRight) {
        int sl = mViewSelRoot.getScrollX();
        if (frameLeft < sl) {
            mViewSelRoot.scrollTo(frameLeft, 0);
        } else if (frameRight > sl + mViewSelRoot.getWidth()) {
            mViewSelRoot.scrollTo(frameRight - mViewSelRoot.getWidth(), 0);
        }
    }

    /**
     * Handles page results. A failure ends paging and redraws so the spinner row goes away. A page
     * beyond mAllDataIdx is ignored. Any other non -1 index that is negative or empty ends paging.
     * The remaining results re-read their page through UpdateAllData; an index of -1 passes even
     * when the page is empty.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean isSuc, int idx, Map<Long, AllData> sdl) {
            if (!isSuc) {
                mHasUpdate = false;
                mAdapter.notifyDataSetChanged();
                return;
            }
            if (idx > 0 && idx > mAllDataIdx) {
                return;
            }
            if (idx != -1 && (idx < 0 || sdl.size() <= 0)) {
                mHasUpdate = false;
                mAdapter.notifyDataSetChanged();
                return;
            }
            UpdateAllData(idx);
        }
    };

    /**
     * Statistic updates redraw the head only in SELALL, because the other ranges show the
     * chart-chosen statistic. Brief results rebuild the rows when code is 0 and at least one entry
     * came back.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateStatisticSportRet(int code, String msg) {
            mSportStas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
            if (mCurSel == SELALL) {
                RefreshHeadInfo();
            }
        }

        @Override
        public void GetSportBriefRet(int code, String msg, Map<Long, Boolean> sportDataBriefs) {
            if (code == 0 && !sportDataBriefs.isEmpty()) {
                UpdataListDataSelAll();
            }
        }
    };

    /**
     * Row layout is [header panels][day rows][one loading row while mHasUpdate]. Example: code 1
     * in SELALL with 5 days and more pages gives 3 + 5 + 1 = 9 rows, with positions 0-2 for
     * headers, 3-7 for days and 8 for loading.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public boolean isEnabled(int position) {
            // Rows never take list clicks or selection; the panels handle their own input.
            return false;
        }

        @Override
        public int getCount() {
            int cnt = mBriefData.size();
            if (mHasUpdate) {
                cnt++;
            }
            mTableHeadItems = mTableCounts.get(mStaType).get(mCurSel);
            if (null == mTableHeadItems)
                mTableHeadItems = new ArrayList<>();

            // The mask is visible only when the first panel is neither charts nor best. That is
            // the SELALL list of codes 9999, 0 and 4, which starts with sta. An empty list hides
            // it.
            if (!mTableHeadItems.isEmpty() && mTableHeadItems.get(0) != mViewItemCharts && mTableHeadItems.get(0) != mViewItemBest) {
                mViewMask.setVisibility(View.VISIBLE);
            } else {
                mViewMask.setVisibility(View.INVISIBLE);
            }

            return cnt + mTableHeadItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for header rows and for the loading row; getView treats null past the
            // headers as the loading row.
            if (position < mTableHeadItems.size()) {
                return null;
            }
            int i = position - mTableHeadItems.size();
            if (i < mBriefData.size()) {
                return mBriefData.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            if (position < mTableHeadItems.size()) {
                return -1;
            }
            int i = position - mTableHeadItems.size();
            if (mBriefData.size() > i) {
                return i;
            } else {
                return -1;
            }
        }

        // Every row is a plain container whose single child is the real content. Its tag, "Head",
        // "Item" or "Loading", records what a recycled row holds.
        private RelativeLayout createRootView() {
            RelativeLayout convertView = new RelativeLayout(mContext);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = createRootView();
            }

            ViewGroup listItem = (ViewGroup) convertView;
            String tag = (String) listItem.getTag();
            // A header panel is always the same View instance. A View can have only one parent, so
            // it is removed from its previous row, possibly another recycled one, before being
            // added here.
            if (position < mTableHeadItems.size()) {
                final View view = mTableHeadItems.get(position);
                ViewParent prent = view.getParent();
                if (prent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) prent;
                    group.removeView(view);
                }
                listItem.removeAllViews();
                listItem.addView(view);
                listItem.setTag("Head");
                return listItem;
            }

            DaySportData sportData = (DaySportData) getItem(position);
            if (sportData != null) {
                UISportMainSportDataDay dataLayout = null;
                // A recycled row that already holds a day layout is refreshed in place; any other
                // row gets a new layout.
                if (tag == null || !tag.equals("Item")) {
                    dataLayout = new UISportMainSportDataDay(mContext, FragmentSportMain2.this, sportData.date, sportData.dataBriefs, mCurSel == SELWEEK);
                    listItem.removeAllViews();
                    listItem.addView(dataLayout);
                    listItem.setTag("Item");
                } else {
                    dataLayout = (UISportMainSportDataDay) listItem.getChildAt(0);
                    dataLayout.Refresh(sportData.date, sportData.dataBriefs, mCurSel == SELWEEK);
                }
            } else if (mHasUpdate) {
                // The spinner is inflated only when the recycled row does not already hold one.
                // Its animation is started from a posted runnable rather than during getView.
                if (tag == null || !tag.equals("Loading")) {
                    View loadingView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_loading, parent, false);
                    ImageView imageView = loadingView.findViewById(R.id.course_loading_imageView);
                    imageView.setImageResource(R.drawable.ixtetec_round_spinner);

                    //获取AnimationDrawable并且播放
                    final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });

                    listItem.removeAllViews();
                    listItem.addView(loadingView);
                    listItem.setTag("Loading");
                }

                // Binding the loading row requests the next page from a posted runnable rather
                // than inside getView. UpdateAllData notifies this adapter, and a page not yet
                // available returns without change.
                mView.post(() -> {
                    UpdateAllData(mAllDataIdx);
                });
            }
            return convertView;
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    /**
     * Toggles the type strip open or closed.
     */
    private IxtetecOnMultiClickListener OnSelType = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            ShowSelType(!mIsSelShow);
        }
    };

    /**
     * Each type button sets its code and calls SelType, which keeps the range and the loaded days.
     */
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

    /**
     * Each range button calls its Sel method, which resets paging and reloads from page 0.
     */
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
     * Title string for each type code. It has the same six keys as TypeBg and mTableCounts.
     */
    private final Map<Integer, Integer> TypeName = new HashMap<Integer, Integer>() {
        {
            put(9999, R.string.ixtetec_sport_all);
            put(0, R.string.ixtetec_sport_course);
            put(1, R.string.ixtetec_sport_run);
            put(4, R.string.ixtetec_sport_yoga);
            put(2, R.string.ixtetec_sport_walk);
            put(3, R.string.ixtetec_sport_bike);
        }
    };

    /**
     * Head background for each type code, used in onCreateView and RefreshHeadInfo.
     */
    private final Map<Integer, Integer> TypeBg = new HashMap<Integer, Integer>() {
        {
            put(9999, R.drawable.ixtetec_sport_head_bg_all);
            put(0, R.drawable.ixtetec_sport_head_bg_course);
            put(1, R.drawable.ixtetec_sport_head_bg_run);
            put(4, R.drawable.ixtetec_sport_head_bg_yoga);
            put(2, R.drawable.ixtetec_sport_head_bg_walk);
            put(3, R.drawable.ixtetec_sport_head_bg_bike);
        }
    };

    private View.OnClickListener _clickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mCurStaData is null only before init has run.
            if (null == mCurStaData) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_no_data));
                return;
            }

            // An empty statistic has no time, so today is used instead. The server time, in
            // milliseconds as compared with AllData.date, is formatted to a date-only pattern and
            // parsed back, which drops the time of day; dividing by 1000 gives seconds like
            // mCurStaData.time.
            if (mCurStaData.time <= 0) {
                String today = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                long nowTime = DateUtils.DateToTime("yyyy-MM-dd", today)/1000;
                AddFragment(R.id.actmain_fragments,
                        ShareFragment.newInstance(mStaType, nowTime, mCurSel));
            } else {
                AddFragment(R.id.actmain_fragments,
                        ShareFragment.newInstance(mStaType, mCurStaData.time, mCurSel));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The listeners are removed before the panels are destroyed, so no later callback reaches
        // released views.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        //不是最前端时
        StatusUtils.setStatusFontColor(getActivity(), false);

        mViewItemBest.destroy();
        mViewItemCharts.destroy();
        mViewItemSta.destroy();
        mViewItemLevel.destroy();
        super.onDestroyView();
    }
}
