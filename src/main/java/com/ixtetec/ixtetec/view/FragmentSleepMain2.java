/*
 * Shows sleep records in two swipeable pagers, one page per day and one per week, with a day/week
 * switch, arrow buttons, a header date and a menu to share or edit a night. UpdateAllData merges
 * record pages from LogicMine into the newest-first lists mPagerViewDayData and
 * mPagerViewWeekData, filling days that have no record with date-only entries. Pager position and
 * list index run opposite ways, position = size - index - 1, so older entries sit further left,
 * and creating page 0 requests another record page. init runs 300 ms after onCreateView and must
 * come before the handlers, since it builds the view pools and first entries that everything
 * indexes into.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one current index per mode (mDayCurPos, mWeekCurPos) and converts it to and from pager
 * positions with size - index - 1 everywhere; new code that moves a pager or reads its page has to
 * use the same conversion or it will show the wrong entry.
 */
public class FragmentSleepMain2 extends IxtetecFragment {
    private UIHead mViewHead;
    private IxtetecNestedScrollView mViewScroll;
    private TextView mViewSelDay;
    private TextView mViewSelWeek;
    private RelativeLayout mViewPagerRoot;
    private IxtetecViewPager mViewPagerDay;
    private IxtetecViewPager mViewPagerWeek;
    private TextView mViewDate;
    private ImageView mViewLeft;
    private ImageView mViewRight;

    private ImageView mViewTopRight;

    /**
     * Day record behind the header and the share/edit menu; it is set whenever the day page at
     * mDayCurPos is shown, selected or settled.
     */
    private AllData mAllData = null;
    /**
     * Brief fetched from LogicState when editing starts; the save handler rewrites its lengths and
     * its begin/end before sending it.
     */
    private SleepDataBrief mDataBrief = null;

    /**
     * Index of the next record page to ask LogicMine for; UpdateAllData advances it only when it
     * has just merged exactly that page.
     */
    private int mAllDataIdx;
    /**
     * Index into mPagerViewDayData, 0 being the newest day; the day pager shows it at position
     * size - index - 1.
     */
    private int mDayCurPos;
    /**
     * Index into mPagerViewWeekData, newest week at 0, converted to a pager position the same way
     * as mDayCurPos.
     */
    private int mWeekCurPos;
    /**
     * One entry per calendar day, newest first; days with no record hold an AllData that has only
     * its date set.
     */
    private ArrayList<AllData> mPagerViewDayData = new ArrayList<AllData>();
    /**
     * One list per week, newest week first; each inner list holds that week's days in GetWeeks
     * order, and its first and last dates form the header range.
     */
    private ArrayList<ArrayList<AllData>> mPagerViewWeekData = new ArrayList<ArrayList<AllData>>();
    /**
     * Pool of day views reused across pages; it starts with one view and grows whenever the view
     * chosen by instantiateItem is still attached.
     */
    private ArrayList<UISleepMainDay> mPagerViewDayItem = new ArrayList<UISleepMainDay>();
    private ArrayList<UISleepMainWeek> mPagerViewWeekItem = new ArrayList<UISleepMainWeek>();
    /**
     * Pager position to pool index for each attached page; destroyItem removes the entry, so
     * containsKey tells whether a position currently has a live view.
     */
    private Map<Integer, Integer> mDayPosToIdx = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> mWeekPosToIdx = new HashMap<Integer, Integer>();

    private static final int Sel_Day = 0;
    private static final int Sel_Week = 1;
    /**
     * Which pager is visible; most handlers branch on it to pick the list, the index and the pager
     * to act on.
     */
    private int mCurSel = Sel_Day;

    /**
     * Cleared when LogicMine reports no more records, which stops page 0 of either pager from
     * asking for another record page.
     */
    private boolean mHasUpdate = true;
    /**
     * Date to open on, read from the curDate argument; -1 means none, and init resets it after its
     * first load.
     */
    private long mCurDate = -1;

    /**
     * Reapplies the status bar font setting from onCreateView each time the fragment is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    /**
     * Only inflates the layout and reads curDate here; listeners, pools, adapters and data are set
     * up in the delayed init, so for 300 ms the pagers have no adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_sleep_main2, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurDate = bundle.getLong("curDate", mCurDate);
        }

        findView();
        // The posted task checks getView() so that init does not run once the fragment no longer
        // has its view.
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

    /**
     * Besides the lookups, sizes the pager container to the screen height less the status bar and
     * 104 dp; for a 2340 px screen, an 80 px status bar and dip2px(104.0F) returning 312, that is
     * 1948 px.
     */
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.sleep_main_head);
        mViewScroll = (IxtetecNestedScrollView) mView.findViewById(R.id.sleep_main_scroll);
        mViewSelDay = (TextView) mView.findViewById(R.id.sleep_main_sel_day);
        mViewSelWeek = (TextView) mView.findViewById(R.id.sleep_main_sel_week);
        mViewPagerRoot = (RelativeLayout) mView.findViewById(R.id.sleep_main_pager_root);
        mViewPagerDay = (IxtetecViewPager) mView.findViewById(R.id.sleep_main_pager_day);
        mViewPagerWeek = (IxtetecViewPager) mView.findViewById(R.id.sleep_main_pager_week);
        mViewDate = (TextView) mView.findViewById(R.id.sleep_main_ctrl_date);
        mViewLeft = (ImageView) mView.findViewById(R.id.sleep_main_ctrl_left);
        mViewRight = (ImageView) mView.findViewById(R.id.sleep_main_ctrl_right);

        ViewGroup.LayoutParams params = mViewPagerRoot.getLayoutParams();
        params.height = DisplayUtils.screenHeight - DisplayUtils.statusBarHeight - DisplayUtils.dip2px(104.0F);
    }

    /**
     * Wires the listeners, resets every index to the newest entry and loads record page 0
     * synchronously; the adapters are set before UpdateAllData because it calls
     * notifyDataSetChanged and setCurrentItem on both pagers.
     */
    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewSelDay.setOnClickListener(OnSelDay);
        mViewSelWeek.setOnClickListener(OnSelWeek);
        mViewLeft.setOnClickListener(OnLeft);
        mViewRight.setOnClickListener(OnRight);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_sleep));
        ArrayList<Integer> imageIds = new ArrayList<Integer>();
        imageIds.add(R.drawable.ixtetec_menu_more);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(1);
        // The first view returned for the single image id is kept as the top-right menu button,
        // which selDay shows and selWeek hides.
        ImageView view = (ImageView) mViewHead.addRightItemWithImageId(imageIds, ids).get(0);
        mViewTopRight = view;
        if (view != null) {
            view.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }

        mCurSel = Sel_Day;
        mAllDataIdx = 0;
        mDayCurPos = 0;
        mWeekCurPos = 0;
        mHasUpdate = true;

        mPagerViewDayData.clear();
        mPagerViewWeekData.clear();
        // Each pool starts with one view; the adapters add more as pages need them.
        mPagerViewDayItem.add(new UISleepMainDay(mContext, this));
        mPagerViewWeekItem.add(new UISleepMainWeek(mContext, this));
        mViewPagerDay.setAdapter(mDayAdapter);
        mViewPagerDay.addOnPageChangeListener(mDayPageChangeListener);
        mViewPagerWeek.setAdapter(mWeekAdapter);
        mViewPagerWeek.addOnPageChangeListener(mWeekPageChangeListener);

        // When page 0 is not available yet, one date-only day for the current server date and one
        // date-only week around it are added, so both pagers have a page and selDay can read entry
        // 0; the arrows are hidden since there is nothing to move to.
        if (!UpdateAllData(mAllDataIdx)) {
            AllData tmpAllData = new AllData();
            tmpAllData.date = DateUtils.GetCurServerDate();
            mPagerViewDayData.add(tmpAllData);
            mDayAdapter.notifyDataSetChanged();

            ArrayList<Long> weeks = DateUtils.GetWeeks(DateUtils.GetCurServerDate());
            ArrayList<AllData> dataArr = new ArrayList<AllData>();
            for (long date : weeks) {
                tmpAllData = new AllData();
                tmpAllData.date = date;
                dataArr.add(tmpAllData);
            }
            mPagerViewWeekData.add(dataArr);
            mWeekAdapter.notifyDataSetChanged();

            mViewLeft.setVisibility(View.INVISIBLE);
            mViewRight.setVisibility(View.INVISIBLE);
        }
        // Index 0 maps to the last page: with 8 days loaded the day pager opens on position 7.
        mViewPagerDay.setCurrentItem(mPagerViewDayData.size() - mDayCurPos - 1);
        mViewPagerWeek.setCurrentItem(mPagerViewWeekData.size() - mWeekCurPos - 1);

        // Runs after the pagers are positioned so the header, arrows and menu button match the day
        // view on entry.
        selDay();

        // Clearing the requested date here means only this first load, with any extra pages it
        // pulls in, jumps to it; pages arriving later through the listener keep the user's current
        // day.
        mCurDate = -1;

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
    }

    /**
     * Handles record pages from LogicMine: a failed call is ignored, an empty result or a negative
     * index other than -1 ends paging by clearing mHasUpdate, and anything else, index -1
     * included, is merged through UpdateAllData.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean suc, int index, Map<Long, AllData> datas) {
            if (!suc) {
                return;
            }

            if (index != -1 && (index < 0 || datas.size() <= 0)) {
                mHasUpdate = false;
                return;
            } else {
                UpdateAllData(index);
            }
        }
    };

    /**
     * Disables swiping on both pagers; only ShowTimeData(null) turns it back on, so the two calls
     * have to come in pairs.
     */
    public void ItemLongClick() {
        mViewPagerDay.setSlide(false);
        mViewPagerWeek.setSlide(false);
    }

    /**
     * With null, re-enables swiping and restores the header to the current day or week range;
     * otherwise shows the touched segment's start and end times and its sleep type in the header.
     */
    public void ShowTimeData(SleepData.Data sData) {
        if (sData == null) {
            mViewPagerDay.setSlide(true);
            mViewPagerWeek.setSlide(true);
            if (mCurSel == Sel_Day) {
                mAllData = mPagerViewDayData.get(mDayCurPos);
                mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_sleep_main), mAllData.date));
            } else if (mCurSel == Sel_Week) {
                ArrayList<AllData> allDataArr = mPagerViewWeekData.get(mWeekCurPos);
                mViewDate.setText(String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(0).date), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(allDataArr.size() - 1).date)));
            }
            return;
        }

        // sleep segment offsets are minutes counted from 12 hours before the day's date
        long begin = mAllData.date - 43200000L + sData.begin * 60L * 1000L;
        // Segment values are minutes, multiplied by 60,000 to get milliseconds: on a date at
        // midnight, begin 600 and end 1080 give 10 PM of the day before through 6 AM.
        long end = mAllData.date - 43200000L + sData.end * 60L * 1000L;
        String typeStr;
        // Types 1 to 3 have their own strings; every other value falls to the sober string.
        switch (sData.type) {
            case 1:
                typeStr = mContext.getResources().getString(R.string.ixtetec_sleep_deep);
                break;
            case 2:
                typeStr = mContext.getResources().getString(R.string.ixtetec_sleep_shallow);
                break;
            case 3:
                typeStr = mContext.getResources().getString(R.string.ixtetec_sleep_kuai);
                break;
            default:
                typeStr = mContext.getResources().getString(R.string.ixtetec_sleep_sober);
                break;
        }
        mViewDate.setText(String.format(Locale.getDefault(), "%s-%s %s", DateUtils.TimeToDate("ah:mm", begin), DateUtils.TimeToDate("ah:mm", end), typeStr));
    }

    /**
     * Merges record page idx into the day and week lists and refreshes the visible page, returning
     * false without touching the lists when LogicMine has no data for that page; in both cases the
     * arrows are reset for the current mode, left hidden at the oldest entry and right hidden at
     * the newest.
     */
    private boolean UpdateAllData(int idx) {
        Map<Long, AllData> allDataMap = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if (allDataMap == null) {
            int dataSize = (mCurSel == Sel_Day ? mPagerViewDayData : mPagerViewWeekData).size();
            int curPos = (mCurSel == Sel_Day ? mDayCurPos : mWeekCurPos);

            if (curPos >= dataSize - 1) {
                mViewLeft.setVisibility(View.INVISIBLE);
            } else {
                mViewLeft.setVisibility(View.VISIBLE);
            }

            if (curPos <= 0) {
                mViewRight.setVisibility(View.INVISIBLE);
            } else {
                mViewRight.setVisibility(View.VISIBLE);
            }
            return false;
        }

        // 拿到想要更新的数据
        if (mAllDataIdx == idx) {
            // Advances the counter only for the page that was due, so a repeated or out-of-order
            // callback for another index does not skip a page.
            mAllDataIdx++;
        }

        // 请求SleepData
        ArrayList<Long> sleepDataBrief = new ArrayList<Long>();
        for (AllData allData : allDataMap.values()) {
            if (allData.sleepData != -1) {
                sleepDataBrief.add(allData.sleepData);
            }
        }
        if (!sleepDataBrief.isEmpty()) {
            LogicMgr.Get(LogicState.class).RequestSleepDataBrief(sleepDataBrief);
        }

        // 更新天数据
        UpdateDayData(allDataMap);

        // 更新周数据
        UpdateWeekData(allDataMap);

        // 如果有当前日期，切换过去
        if (mCurDate > 0 && !mPagerViewDayData.isEmpty() && mCurDate < mPagerViewDayData.get(mPagerViewDayData.size() - 1).date) {
            // If the requested date is older than the oldest loaded day, the next page is loaded
            // at once and its result returned, and that call repeats this check; when a page is
            // unavailable the recursion returns false and this call carries on with what it
            // already has.
            if (UpdateAllData(mAllDataIdx)) {
                return true;
            }
        }
        // Walks from the oldest day toward the newest: a match becomes the current day, and a day
        // newer than the requested date ends the walk because the requested date has no entry.
        if (mCurDate > 0) {
            for (int i = mPagerViewDayData.size() - 1; i >= 0; i--) {
                long date = mPagerViewDayData.get(i).date;
                if (mCurDate == date) {
                    mDayCurPos = i;
                    break;
                } else if (mCurDate < date) {
                    break;
                }
            }
        }

        // The pager's page is read before the rebuild below; its view gets the fresh data and
        // header date only if its position still equals size - index - 1 after the merge, which
        // fails once older entries have shifted the positions, and then the rebuild fills it
        // instead.
        int dataSize = (mCurSel == Sel_Day ? mPagerViewDayData : mPagerViewWeekData).size();
        int position = (mCurSel == Sel_Day ? mViewPagerDay : mViewPagerWeek).getCurrentItem();
        int curPos = (mCurSel == Sel_Day ? mDayCurPos : mWeekCurPos);
        switch (mCurSel) {
            case Sel_Day:
                if (mDayPosToIdx.containsKey(position) && position == dataSize - mDayCurPos - 1) {
                    mAllData = mPagerViewDayData.get(mDayCurPos);
                    mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_sleep_main), mAllData.date));
                    UISleepMainDay item = mPagerViewDayItem.get(mDayPosToIdx.get(position));
                    item.UpdateAllData(mAllData);
                }
                break;
            case Sel_Week:
                if (mWeekPosToIdx.containsKey(position) && position == dataSize - mWeekCurPos - 1) {
                    ArrayList<AllData> allDataArr = mPagerViewWeekData.get(mWeekCurPos);
                    mViewDate.setText(String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(0).date), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(allDataArr.size() - 1).date)));
                    UISleepMainWeek item = mPagerViewWeekItem.get(mWeekPosToIdx.get(position));
                    item.UpdateAllDatas(allDataArr);
                }
                break;
        }

        if (curPos >= dataSize - 1) {
            mViewLeft.setVisibility(View.INVISIBLE);
        } else {
            mViewLeft.setVisibility(View.VISIBLE);
        }

        if (curPos <= 0) {
            mViewRight.setVisibility(View.INVISIBLE);
        } else {
            mViewRight.setVisibility(View.VISIBLE);
        }

        // POSITION_NONE makes both pagers rebuild every page, and the jumps without animation keep
        // the same entry on screen although appending older entries moved it: viewing index 0 of 8
        // days at position 7, merging 5 more days moves it to position 12.
        mDayAdapter.notifyDataSetChanged();
        mWeekAdapter.notifyDataSetChanged();
        mViewPagerDay.setCurrentItem(mPagerViewDayData.size() - mDayCurPos - 1, false);
        mViewPagerWeek.setCurrentItem(mPagerViewWeekData.size() - mWeekCurPos - 1, false);
        return true;
    }

    /**
     * Extends the newest-first day list with one record page; begin is the date the next appended
     * entry should carry, one day before the oldest entry, or the current server date for an empty
     * list. Records later than the current server date are dropped, gaps get date-only entries,
     * and records for days already in the list overwrite them in place.
     */
    private void UpdateDayData(Map<Long, AllData> allDataMap) {
        long dayTime = 86400000L;
        long begin = mPagerViewDayData.size() > 0 ? mPagerViewDayData.get(mPagerViewDayData.size() - 1).date - dayTime : DateUtils.GetCurServerDate();
        Iterator<AllData> it = allDataMap.values().iterator();
        int pageDataIdx = -1;
        while (it.hasNext()) {
            AllData allData = it.next();

            // 未来信息不显示
            if (allData.date > DateUtils.GetCurServerDate()) {
                continue;
            }

            // 比较allDate和目前数据缺少多少数据
            int difDay = DateUtils.GetDifDay(allData.date, begin);
            // The code treats a negative difference as the record being newer than begin, so
            // already inside the list: with begin on the 9th and the oldest entry (index size - 1)
            // on the 10th, a record for the 11th gives -2 and index size - 2. A positive
            // difference first adds one date-only entry per missing day: a record for the 7th gets
            // entries for the 9th and 8th, then lands after them.
            if (difDay < 0) {
                pageDataIdx = mPagerViewDayData.size() + difDay;
            } else {
                while (difDay > 0) {
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = begin;
                    // While pageDataIdx points inside the list, each write replaces an entry and
                    // moves one index older; once it runs off the end it becomes -1 and every
                    // later write appends.
                    if (pageDataIdx >= 0 && pageDataIdx < mPagerViewDayData.size()) {
                        mPagerViewDayData.remove(pageDataIdx);
                        mPagerViewDayData.add(pageDataIdx, tmpAllData);
                        pageDataIdx++;
                    } else {
                        pageDataIdx = -1;
                        mPagerViewDayData.add(tmpAllData);
                    }
                    begin -= dayTime;
                    difDay--;
                }
            }
            // The next expected date is one day before this record, whichever branch placed it.
            begin = allData.date - dayTime;

            if (pageDataIdx >= 0 && pageDataIdx < mPagerViewDayData.size()) {
                mPagerViewDayData.remove(pageDataIdx);
                mPagerViewDayData.add(pageDataIdx, allData);
                pageDataIdx++;
            } else {
                pageDataIdx = -1;
                mPagerViewDayData.add(allData);
            }
        }

        // With no records, or when the last write was an append, one more date-only entry for
        // begin is added; an empty page on an empty list leaves exactly one entry, for the current
        // server date.
        if (pageDataIdx == -1 || pageDataIdx >= mPagerViewDayData.size()) {
            AllData tmpAllData = new AllData();
            tmpAllData.date = begin;
            mPagerViewDayData.add(tmpAllData);
        }
    }

    /**
     * Builds the week lists the same way: dateArr starts as the week before the oldest loaded
     * week, or the week of the current server date when none is loaded, each outer pass completes
     * one week, and a record that does not fall in the current week stays pending in allData for
     * the next pass.
     */
    private void UpdateWeekData(Map<Long, AllData> allDataMap) {
        long dayTime = 86400000L;
        int pageDataIdx = -1;
        long begin = mPagerViewWeekData.size() > 0 ? mPagerViewWeekData.get(mPagerViewWeekData.size() - 1).get(0).date - dayTime : DateUtils.GetCurServerDate();
        ArrayList<Long> dateArr = DateUtils.GetWeeks(begin);
        Iterator<AllData> it = allDataMap.values().iterator();
        // Runs while the iterator has records or one is still pending; a pending record skips
        // next() so it is compared against the following, older week.
        for (AllData allData = null; it.hasNext() || allData != null; ) {
            if (allData == null) {
                allData = it.next();
                // 未来信息不显示
                if (allData.date > DateUtils.GetCurServerDate()) {
                    allData = null;
                    continue;
                }
            }

            // 比较allDate和目前数据缺少多少数据
            int difDay = DateUtils.GetDifDay(allData.date, dateArr.get(dateArr.size() - 1));
            // A negative difference means the record falls in an already loaded week: floor(difDay
            // / week length) counts weeks back from the end, so -3 with 7-day weeks gives -1, the
            // oldest loaded week at size - 1, which is then edited in place against that record's
            // own week.
            ArrayList<AllData> chartData;
            if (difDay < 0) {
                pageDataIdx = mPagerViewWeekData.size() + (int) Math.floor((double) difDay / dateArr.size());
                chartData = mPagerViewWeekData.get(pageDataIdx);
                dateArr = DateUtils.GetWeeks(allData.date);
            } else {
                // For a record more than a week older, whole date-only weeks are written, each
                // pass taking one from difDay per day and stepping dateArr back a week: a
                // difference of 16 writes two such weeks and leaves 2, a day inside the third
                // week.
                while (difDay > dateArr.size() - 1) {
                    chartData = new ArrayList<AllData>();
                    for (long d : dateArr) {
                        AllData tmpAllData = new AllData();
                        tmpAllData.date = d;
                        chartData.add(tmpAllData);
                        difDay--;
                    }
                    if (pageDataIdx >= 0 && pageDataIdx < mPagerViewWeekData.size()) {
                        mPagerViewWeekData.remove(pageDataIdx);
                        mPagerViewWeekData.add(pageDataIdx, chartData);
                        pageDataIdx++;
                    } else {
                        pageDataIdx = -1;
                        mPagerViewWeekData.add(chartData);
                    }
                    dateArr = DateUtils.GetWeeks(dateArr.get(0) - dayTime);
                }
                // A fresh list for the week the record falls in, filled below from its last day
                // backward.
                chartData = new ArrayList<AllData>();
            }

            // Days are visited from last to first: a matching record replaces its slot in a full,
            // already loaded week or goes to the front of a new one, and a new week gets date-only
            // entries at the front for days without a record, so the finished list runs first day
            // to last.
            for (int i = dateArr.size() - 1; i >= 0; i--) {
                long d = dateArr.get(i);
                if (allData != null && DateUtils.GetDifDay(allData.date, d) == 0) {
                    if (chartData.size() == dateArr.size()) {
                        chartData.remove(i);
                        chartData.add(i, allData);
                    } else {
                        chartData.add(0, allData);
                    }
                    allData = null;
                    // After a match the next record that is not in the future is pulled for the
                    // earlier days of this week; at the first day (i == 0) nothing is pulled and
                    // the outer loop fetches the next record itself.
                    while (i != 0 && it.hasNext()) {
                        AllData firstAllData = it.next();
                        if (firstAllData.date > DateUtils.GetCurServerDate()) {
                            continue;
                        }
                        allData = firstAllData;
                        break;
                    }
                } else if (chartData.size() < dateArr.size()) {
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = d;
                    chartData.add(0, tmpAllData);
                }
            }
            // The finished week overwrites the slot at pageDataIdx while loaded weeks are being
            // edited and is appended otherwise; dateArr then steps back to the previous week.
            if (pageDataIdx >= 0 && pageDataIdx < mPagerViewWeekData.size()) {
                mPagerViewWeekData.remove(pageDataIdx);
                mPagerViewWeekData.add(pageDataIdx, chartData);
                pageDataIdx++;
            } else {
                pageDataIdx = -1;
                mPagerViewWeekData.add(chartData);
            }
            dateArr = DateUtils.GetWeeks(dateArr.get(0) - dayTime);
        }
    }

    /**
     * Opens the day view on the entry whose date equals the given record's date exactly, or shows
     * the no-data tip when no loaded day has that date.
     */
    public void clickItem(AllData allData) {
        int idx = 0;
        for (AllData d : mPagerViewDayData) {
            if (d.date == allData.date) {
                mDayCurPos = idx;
                mViewPagerDay.setCurrentItem(mPagerViewDayData.size() - mDayCurPos - 1);
                selDay();
                return;
            }
            idx++;
        }
        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sleep_no_data));
    }

    private IxtetecOnMultiClickListener OnSelDay = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            selDay();
        }
    };

    private IxtetecOnMultiClickListener OnSelWeek = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            selWeek();
        }
    };

    /**
     * Switches to day mode: the disabled selector marks the current mode, the menu button is shown
     * only here, and the header shows the day at mDayCurPos, so the day list must not be empty.
     */
    private void selDay() {
        mViewSelDay.setEnabled(false);
        mViewSelWeek.setEnabled(true);

        mViewTopRight.setVisibility(View.VISIBLE);
        mViewPagerDay.setVisibility(View.VISIBLE);
        mViewPagerWeek.setVisibility(View.INVISIBLE);

        mCurSel = Sel_Day;

        if (mDayCurPos >= mPagerViewDayData.size() - 1) {
            mViewLeft.setVisibility(View.INVISIBLE);
        } else {
            mViewLeft.setVisibility(View.VISIBLE);
        }

        if (mDayCurPos <= 0) {
            mViewRight.setVisibility(View.INVISIBLE);
        } else {
            mViewRight.setVisibility(View.VISIBLE);
        }
        mAllData = mPagerViewDayData.get(mDayCurPos);
        mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_sleep_main), mAllData.date));
    }

    /**
     * Week counterpart of selDay; the menu button is hidden in this mode, so the header menu is
     * opened only from the day view.
     */
    private void selWeek() {
        mViewSelDay.setEnabled(true);
        mViewSelWeek.setEnabled(false);

        mViewTopRight.setVisibility(View.INVISIBLE);
        mViewPagerDay.setVisibility(View.INVISIBLE);
        mViewPagerWeek.setVisibility(View.VISIBLE);

        mCurSel = Sel_Week;

        if (mWeekCurPos >= mPagerViewWeekData.size() - 1) {
            mViewLeft.setVisibility(View.INVISIBLE);
        } else {
            mViewLeft.setVisibility(View.VISIBLE);
        }

        if (mWeekCurPos <= 0) {
            mViewRight.setVisibility(View.INVISIBLE);
        } else {
            mViewRight.setVisibility(View.VISIBLE);
        }
        ArrayList<AllData> allDataArr = mPagerViewWeekData.get(mWeekCurPos);
        mViewDate.setText(String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(0).date), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(allDataArr.size() - 1).date)));
    }

    /**
     * Moves one entry older, one page to the left: from index k the target is position size - k -
     * 2, so index 0 of 6 days goes from position 5 to 4, and onPageSelected then sets the new
     * index.
     */
    private IxtetecOnMultiClickListener OnLeft = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCurSel == Sel_Day) {
                if (mDayCurPos < mPagerViewDayData.size() - 1) {
                    mViewPagerDay.setCurrentItem(mPagerViewDayData.size() - mDayCurPos - 2);
                }
            } else if (mCurSel == Sel_Week) {
                if (mWeekCurPos < mPagerViewWeekData.size() - 1) {
                    mViewPagerWeek.setCurrentItem(mPagerViewWeekData.size() - mWeekCurPos - 2);
                }
            }
        }
    };

    /**
     * Moves one entry newer, to position size - k, one page to the right; nothing happens at index
     * 0.
     */
    private IxtetecOnMultiClickListener OnRight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCurSel == Sel_Day) {
                if (mDayCurPos > 0) {
                    mViewPagerDay.setCurrentItem(mPagerViewDayData.size() - mDayCurPos);
                }
            } else if (mCurSel == Sel_Week) {
                if (mWeekCurPos > 0) {
                    mViewPagerWeek.setCurrentItem(mPagerViewWeekData.size() - mWeekCurPos);
                }
            }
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

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        // Looks up the attached day view for the current page position to learn whether the day
        // has editable data, then builds a bottom dialog with share, settings and cancel rows.
        @Override
        public void onClickItem(View view) {
            int position = (mCurSel == Sel_Day ? mViewPagerDay : mViewPagerWeek).getCurrentItem();

            // 日有编辑，具体数据时才能编辑
            boolean canEdit = false;
            if (mDayPosToIdx.containsKey(position)) {
                UISleepMainDay item = mPagerViewDayItem.get(mDayPosToIdx.get(position));
                canEdit = item.canEdit();
            }
            final boolean fCanEdit = canEdit;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_sleep_menu, null);

            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.BOTTOM);// 底部显示
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            LinearLayout setting = (LinearLayout) dialogView.findViewById(R.id.sleep_setting);

            setting.setVisibility(View.GONE);
            setting.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    OnEdit.onMultiClick(v);
                    dialog.dismiss();
                }
            });

            LinearLayout share = (LinearLayout) dialogView.findViewById(R.id.sleep_share);
            // Sharing needs editable data; it opens FragmentStateShare with the record id, type 1
            // and the day's date from mAllData.
            share.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                    if (!fCanEdit) {
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sleep_no_data));
                        return;
                    }
                    FragmentStateShare f = new FragmentStateShare();
                    Bundle b = new Bundle();
                    b.putLong("sleepDataId", mAllData.sleepData);
                    b.putInt("type", 1);
                    b.putLong("startDate", mAllData.date);
                    f.setArguments(b);
                    AddFragment(R.id.actmain_fragments, f);
                }
            });

            TextView cancel = (TextView) dialogView.findViewById(R.id.sleep_cancel);
            cancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    /**
     * Opens the bottom edit popup for the current day when its view allows editing and a brief is
     * available, dimming the activity window to half opacity until the popup is dismissed.
     */
    private IxtetecOnMultiClickListener OnEdit = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int position = (mCurSel == Sel_Day ? mViewPagerDay : mViewPagerWeek).getCurrentItem();

            // 日有编辑，具体数据时才能编辑
            boolean canEdit = false;
            if (mDayPosToIdx.containsKey(position)) {
                UISleepMainDay item = mPagerViewDayItem.get(mDayPosToIdx.get(position));
                canEdit = item.canEdit();
            }

            if (mAllData != null && mAllData.sleepData != -1) {
                mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
            }
            if (canEdit && mAllData != null && mDataBrief != null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                final DialogSleep dialogView = new DialogSleep(mContext, FragmentSleepMain2.this, mAllData, mDataBrief);
                dialogBuilder.setView(dialogView);

                final PopupWindow window = new PopupWindow(dialogView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.ixtetec_white)));
                window.setOutsideTouchable(true);
                window.setTouchable(true);
                window.setAnimationStyle(R.style.BottomDialog_Animation);
                window.setClippingEnabled(false);
                window.showAtLocation(dialogView, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                params.alpha = 0.5f;
                mContext.getWindow().setAttributes(params);

                //popupWindow消失屏幕变为不透明
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                        params.alpha = 1f;
                        mContext.getWindow().setAttributes(params);
                    }
                });

                TextView viewCancel = (TextView) dialogView.findViewById(R.id.dialogbottom_cancel);
                viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        window.dismiss();
                    }
                });
                TextView viewConfirm = (TextView) dialogView.findViewById(R.id.dialogbottom_confirm);
                viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
                viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Nothing is sent for invalid input or an unchanged range; an unchanged
                        // range just closes the popup.
                        if (!dialogView.IsValid()) {
                            return;
                        }
                        int diaBegin = dialogView.GetBegin();
                        int diaEnd = dialogView.GetEnd();
                        if (mDataBrief.begin == diaBegin && mDataBrief.end == diaEnd) {
                            window.dismiss();
                            return;
                        }

                        // All stage lengths restart from zero and are rebuilt for the new range
                        // [diaBegin, diaEnd] from the stored segments, in the same minute units as
                        // the segment begin and end.
                        SleepData sleepData = LogicMgr.Get(LogicState.class).GetSleepData(mDataBrief.dataId);
                        mDataBrief.deepLen = 0;
                        mDataBrief.shallowLen = 0;
                        mDataBrief.kuaiLen = 0;
                        mDataBrief.soberLen = 0;
                        mDataBrief.sleepLen = 0;

                        // 更新time
                        if (sleepData == null || sleepData.GetDataSize() <= 0) {
                            sleepData = new SleepData();
                        } else {
                            SleepData.Data data = sleepData.GetData(0);
                            SleepData.Data data2 = sleepData.GetData(sleepData.GetDataSize() - 1);
                            // When the new range lies wholly before the first segment or after the
                            // last, the whole range counts as sober and is added as one type-4
                            // segment.
                            if (data.begin >= diaEnd || data2.end <= diaBegin) {
                                mDataBrief.soberLen = diaEnd - diaBegin;
                                mDataBrief.deepLen = 0;
                                mDataBrief.shallowLen = 0;
                                mDataBrief.kuaiLen = 0;
                                mDataBrief.sleepLen = 0;
                                sleepData.AddData(4, diaBegin, diaEnd);
                            } else {
                                SleepData sleepData1 = new SleepData(sleepData);
                                for (int i = 0; i < sleepData1.GetDataSize(); i++) {
                                    SleepData.Data data1 = sleepData1.GetData(i);
                                    // Only segments overlapping the range count; if the first
                                    // overlapping segment starts after the range or the last ends
                                    // before it, the uncovered stretch is added as sober. Each
                                    // segment adds only its part inside the range: with range 100
                                    // to 400, a deep segment 50 to 150 adds 50, a shallow one 350
                                    // to 500 adds 50, and one covering 50 to 500 adds the full
                                    // 300.
                                    if (data1.begin < diaEnd && data1.end > diaBegin) {
                                        if (data1.begin > diaBegin && i == 0) {
                                            mDataBrief.soberLen += data1.begin - diaBegin;
                                            sleepData.AddData(4, diaBegin, data1.begin);
                                        }
                                        if (data1.end < diaEnd && i == sleepData1.GetDataSize() - 1) {
                                            mDataBrief.soberLen += diaEnd - data1.end;
                                            sleepData.AddData(4, data1.end, diaEnd);
                                        }

                                        if (data1.begin >= diaBegin && data1.end <= diaEnd) {
                                            if (data1.type == 1) {
                                                mDataBrief.deepLen += data1.end - data1.begin;
                                            } else if (data1.type == 2) {
                                                mDataBrief.shallowLen += data1.end - data1.begin;
                                            } else if (data1.type == 3) {
                                                mDataBrief.kuaiLen += data1.end - data1.begin;
                                            } else {
                                                mDataBrief.soberLen += data1.end - data1.begin;
                                            }
                                        } else if (data1.begin >= diaBegin && data1.end > diaEnd) {
                                            if (data1.type == 1) {
                                                mDataBrief.deepLen += diaEnd - data1.begin;
                                            } else if (data1.type == 2) {
                                                mDataBrief.shallowLen += diaEnd - data1.begin;
                                            } else if (data1.type == 3) {
                                                mDataBrief.kuaiLen += diaEnd - data1.begin;
                                            } else {
                                                mDataBrief.soberLen += diaEnd - data1.begin;
                                            }
                                        } else if (data1.begin < diaBegin && data1.end < diaEnd) {
                                            if (data1.type == 1) {
                                                mDataBrief.deepLen += data1.end - diaBegin;
                                            } else if (data1.type == 2) {
                                                mDataBrief.shallowLen += data1.end - diaBegin;
                                            } else if (data1.type == 3) {
                                                mDataBrief.kuaiLen += data1.end - diaBegin;
                                            } else {
                                                mDataBrief.soberLen += data1.end - diaBegin;
                                            }
                                        } else if (data1.begin < diaBegin && data1.end >= diaEnd) {
                                            if (data1.type == 1) {
                                                mDataBrief.deepLen += diaEnd - diaBegin;
                                            } else if (data1.type == 2) {
                                                mDataBrief.shallowLen += diaEnd - diaBegin;
                                            } else if (data1.type == 3) {
                                                mDataBrief.kuaiLen += diaEnd - diaBegin;
                                            } else {
                                                mDataBrief.soberLen += diaEnd - diaBegin;
                                            }
                                        }
                                    }
                                }

                                // Total sleep leaves out the sober time.
                                mDataBrief.sleepLen = mDataBrief.deepLen + mDataBrief.shallowLen + mDataBrief.kuaiLen;
                            }
                        }

                        // The brief takes the new range only after the lengths are computed, then
                        // goes out with the segments and the day's date in the server format.
                        mDataBrief.begin = diaBegin;
                        mDataBrief.end = diaEnd;
                        LogicMgr.Get(LogicState.class).SendUpdateSleep(sleepData, mDataBrief, DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_server), mAllData.date), null);
                        window.dismiss();
                    }
                });
            } else {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_sleep_no_data));
            }
        }
    };

    //=====================================================================================
    //  Day
    //=====================================================================================
    private PagerAdapter mDayAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPagerViewDayData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Takes the pooled view at position modulo the pool size, or creates and pools a new one
        // when that view is still attached to another page, and records which pool view serves
        // this position: with a pool of 3 all attached, position 4 tries view 1 and creates view
        // 3.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int idx = position % mPagerViewDayItem.size();
            UISleepMainDay item = mPagerViewDayItem.get(idx);
            if (item.getParent() != null) {
                item = new UISleepMainDay(mContext, FragmentSleepMain2.this);
                mPagerViewDayItem.add(item);
                idx = mPagerViewDayItem.size() - 1;
            }
            mDayPosToIdx.put(position, idx);
            item.setTag(position);
            container.addView(item);
            // Only the page at the current index gets its record now; every other page is cleared
            // in a posted task and receives data once it is selected and settles.
            if (position == mPagerViewDayData.size() - 1 - mDayCurPos) {
                mAllData = mPagerViewDayData.get(mDayCurPos);
                item.UpdateAllData(mAllData);
                if (mCurSel == Sel_Day) {
                    mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_sleep_main), mAllData.date));
                }
            } else {
                final UISleepMainDay fItem = item;
                mViewPagerDay.post(new Runnable() {
                    @Override
                    public void run() {
                        fItem.UpdateAllData(null);
                    }
                });
            }
            // Creating the oldest page, position 0, asks for the next record page while more may
            // exist; posting keeps notifyDataSetChanged out of the pager's own page creation.
            if (position == 0 && mHasUpdate) {
                mViewPagerDay.post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAllData(mAllDataIdx);
                    }
                });
            }
            return item;
        }

        // Detaches the view but keeps it in the pool for reuse; positions with no recorded view
        // are ignored.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mDayPosToIdx.containsKey(position)) {
                int idx = mDayPosToIdx.get(position);
                mDayPosToIdx.remove(position);
                UISleepMainDay item = mPagerViewDayItem.get(idx);
                container.removeView(item);
            }
        }

        // Every page is treated as gone on notifyDataSetChanged, since appending older entries
        // shifts each existing page to a higher position.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private ViewPager.OnPageChangeListener mDayPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Set by onPageSelected and cleared once the selected page has settled and received its
        // record.
        boolean selected = false;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Acts only after a selection, when the pager rests on the selected page (offset below
            // 1e-6) and that page has a live view.
            if (!selected || mPagerViewDayData.size() - i - 1 != mDayCurPos || !(v < 0.000001) || !mDayPosToIdx.containsKey(i)) {
                return;
            }
            selected = false;
            UISleepMainDay item = mPagerViewDayItem.get(mDayPosToIdx.get(i));
            mAllData = mPagerViewDayData.get(mDayCurPos);
            item.UpdateAllData(mAllData);
            if (mCurSel == Sel_Day) {
                mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_sleep_main), mAllData.date));
            }
        }

        @Override
        public void onPageSelected(int i) {
            selected = true;
            // Converts the page back to a list index, position 3 of 6 giving index 2; header and
            // arrows change only in day mode, but the index is tracked either way.
            mDayCurPos = mPagerViewDayData.size() - i - 1;
            if (mCurSel == Sel_Day) {
                mAllData = mPagerViewDayData.get(mDayCurPos);
                mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_sleep_main), mAllData.date));
                if (mDayCurPos >= mPagerViewDayData.size() - 1) {
                    mViewLeft.setVisibility(View.INVISIBLE);
                } else {
                    mViewLeft.setVisibility(View.VISIBLE);
                }

                if (mDayCurPos <= 0) {
                    mViewRight.setVisibility(View.INVISIBLE);
                } else {
                    mViewRight.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    //=====================================================================================
    //  Week
    //=====================================================================================
    private PagerAdapter mWeekAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPagerViewWeekData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Same pooling and loading as the day adapter, with whole weeks passed to the view and the
        // header showing the week's first and last dates.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int idx = position % mPagerViewWeekItem.size();
            UISleepMainWeek item = mPagerViewWeekItem.get(idx);
            if (item.getParent() != null) {
                item = new UISleepMainWeek(mContext, FragmentSleepMain2.this);
                mPagerViewWeekItem.add(item);
                idx = mPagerViewWeekItem.size() - 1;
            }
            mWeekPosToIdx.put(position, idx);
            item.setTag(position);
            container.addView(item);
            if (position == mPagerViewWeekData.size() - 1 - mWeekCurPos) {
                ArrayList<AllData> allDataArr = mPagerViewWeekData.get(mWeekCurPos);
                item.UpdateAllDatas(allDataArr);
                if (mCurSel == Sel_Week) {
                    mViewDate.setText(String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(0).date), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(allDataArr.size() - 1).date)));
                }
            } else {
                final UISleepMainWeek fItem = item;
                mViewPagerWeek.post(new Runnable() {
                    @Override
                    public void run() {
                        fItem.UpdateAllDatas(null);
                    }
                });
            }
            if (position == 0 && mHasUpdate) {
                mViewPagerWeek.post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAllData(mAllDataIdx);
                    }
                });
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mWeekPosToIdx.containsKey(position)) {
                int idx = mWeekPosToIdx.get(position);
                mWeekPosToIdx.remove(position);
                UISleepMainWeek item = mPagerViewWeekItem.get(idx);
                container.removeView(item);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private ViewPager.OnPageChangeListener mWeekPageChangeListener = new ViewPager.OnPageChangeListener() {
        boolean selected = false;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Same settle check as the day pager, against the week index and the week position
            // map.
            if (!selected || mPagerViewWeekData.size() - i - 1 != mWeekCurPos || !(v < 0.000001) || !mWeekPosToIdx.containsKey(i)) {
                return;
            }
            selected = false;
            UISleepMainWeek item = mPagerViewWeekItem.get(mWeekPosToIdx.get(i));
            ArrayList<AllData> allDataArr = mPagerViewWeekData.get(mWeekCurPos);
            item.UpdateAllDatas(allDataArr);
            if (mCurSel == Sel_Week) {
                mViewDate.setText(String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(0).date), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(allDataArr.size() - 1).date)));
            }
        }

        @Override
        public void onPageSelected(int i) {
            selected = true;
            // Position to week index, tracked in both modes; header and arrows change only in week
            // mode.
            mWeekCurPos = mPagerViewWeekData.size() - i - 1;
            if (mCurSel == Sel_Week) {
                ArrayList<AllData> allDataArr = mPagerViewWeekData.get(mWeekCurPos);
                mViewDate.setText(String.format(Locale.getDefault(), "%s-%s", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(0).date), DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), allDataArr.get(allDataArr.size() - 1).date)));
                if (mWeekCurPos >= mPagerViewWeekData.size() - 1) {
                    mViewLeft.setVisibility(View.INVISIBLE);
                } else {
                    mViewLeft.setVisibility(View.VISIBLE);
                }

                if (mWeekCurPos <= 0) {
                    mViewRight.setVisibility(View.INVISIBLE);
                } else {
                    mViewRight.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Destroys every pooled view, attached or not, and unregisters from LogicMine before the view
     * goes away, so later record pages no longer reach these views.
     */
    @Override
    public void onDestroyView() {
        for (UISleepMainDay ui : mPagerViewDayItem) {
            ui.Destory();
        }
        for (UISleepMainWeek ui : mPagerViewWeekItem) {
            ui.Destory();
        }

        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }
}
