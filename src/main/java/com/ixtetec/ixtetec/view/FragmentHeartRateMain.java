/*
 * Shows a heart-rate screen that pages through day, week or month records and can run a one-off
 * live measurement from a Bluetooth band. LogicMine supplies pages of AllData, through
 * GetAllDataByPageIdx and GetAllDataRet. UpdateAllData merges each page into mPagerViewData, a
 * newest-first list padded with placeholder AllData entries for empty dates. The ViewPager shows
 * that list reversed, so the newest page has the highest position. LogicState supplies brief and
 * detailed heart-rate records, and SetHeartRateData searches back day by day for the latest
 * measured day to fill the header figures. A measurement runs from BeginTest through
 * OnGetHeartRateOnce readings to EndTest, which adds the reading to today's record and sends it to
 * LogicState.
 */
package com.ixtetec.ixtetec.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.HeartRateData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FragmentHeartRateMain extends IxtetecFragment {
    private static final String TAG = "======FragmentHeartRateMain";

    /**
     * Values of mCurSel: each pager page holds one day, one week or one month of AllData.
     */
    private static final int SELDAY = 0;
    private static final int SELWEEK = 1;
    private static final int SELMON = 2;

    private UIHead mViewHead;
    private IxtetecViewPager mViewPager;
    private LinearLayout mViewBottom;
    private LinearLayout mViewDay;
    private LinearLayout mViewWeek;
    private LinearLayout mViewMonth;
    private TextView mViewHreatRate;
    private TextView mViewLastTest;
    private TextView mViewStaticNum;
    private TextView mViewMaxNum;
    private ImageView mViewLeft;
    private ImageView mViewRight;
    private RelativeLayout mViewTestMain;
    private TextView mViewTestHeart;
    private TextView mViewTestHeartUnit;
    private LinearLayout mViewTestLine;
    private LinearLayout mViewTestHeartLine;
    private ImageView mViewHeadIcon1;
    private ImageView mViewHeadIcon2;
    private ImageView mViewHeadIcon3;
    private TextView mViewStartTest;

    private ImageView mViewRightBtn;

    /**
     * Brief record whose static and max rates fill the labels under the header; an empty
     * HeartRateDataBrief is used when none is available, and its zero fields show as "--".
     */
    private HeartRateDataBrief mHeartRateBrief = null;

    private int mCurSel;
    /**
     * Next LogicMine page index to request; UpdateAllData advances it only when the page it just
     * merged has this index.
     */
    private int mAllDataIdx;
    /**
     * Index into mPagerViewData of the page being shown, where 0 is the newest; the matching pager
     * position is mPagerViewData.size() - mCurPos - 1.
     */
    private int mCurPos;
    /**
     * True while older pages may still exist; instantiateItem requests the next page only while it
     * is set, and GetAllDataRet clears it when a page comes back empty.
     */
    private boolean mHasUpdate;

    /**
     * One pager page: a single AllData in day mode, or one AllData per date of the week or month
     * in ascending date order, which SetDate relies on for its first and last dates.
     */
    private class PageViewData {
        ArrayList<AllData> allDataArr = new ArrayList<>();
    };
    /**
     * Pages newest first; UpdateDayData and UpdateWeekOrMonthData append older pages at the end
     * and overwrite entries already present.
     */
    private ArrayList<PageViewData> mPagerViewData = new ArrayList<>();
    /**
     * Pool of page views; instantiateItem picks item position % pool size and adds a new item when
     * that one is already attached to the pager.
     */
    private ArrayList<UIHeartRateMainItem> mPagerViewItem = new ArrayList<>();
    /**
     * Pager position to pool index of the item view attached there; instantiateItem adds entries
     * and destroyItem removes them.
     */
    private Map<Integer, Integer> mPosToIdx = new HashMap<>();

    /**
     * Pixel width of one heart-line tile; the strip animation moves by exactly this much per
     * cycle, so the identical tiles make the loop look continuous.
     */
    private int mHeartLineW;
    /**
     * Day record of the page shown in day mode; the share button and the brief callbacks read it.
     */
    private AllData mAllData = null;
    /**
     * Cursor of SetHeartRateData's backward search; once the search succeeds it is the day that
     * mLastHeartRate belongs to.
     */
    private AllData mLastDayData = null;
    /**
     * Newest detailed record that has samples; its last sample supplies the large rate figure and
     * the "last test" time.
     */
    private HeartRateData mLastHeartRate = null;
    private AnimatorSet mAniSet1 = null;
    private AnimatorSet mAniSet2 = null;
    private AnimatorSet mAniSet3 = null;
    /**
     * Runs the 30-second timeout held in mRunnable that ends a measurement.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = null;
    private Runnable mInitRunnable = null;

    /**
     * Set by StartHeartLineAni and cleared by CloseAnimation; it also marks a measurement in
     * progress, which gates BeginTest, EndTest and the Bluetooth callbacks.
     */
    private boolean mIsPlayAni = false;
    /**
     * Latest live reading of the current measurement; -1 means none, and EndTest treats any value
     * of zero or less as a failed measurement.
     */
    private int mLastHeartRateData = -1;
    /**
     * Date passed in the "curDate" argument to open on, or -1; UpdateAllData keeps loading older
     * pages until this date is covered, and SelDay clears it after the first load.
     */
    private long mCurDate = -1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_heart_main, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keeps -1 when the argument is absent.
            mCurDate = bundle.getLong("curDate", mCurDate);
        }
        findView();
        // init is deferred 300 ms on the root view; the getView() check skips it when the view is
        // already gone, and onDestroyView removes the callback.
        mInitRunnable = new Runnable() {
            @Override
            public void run() {
                if (getView() == null)
                    return;
                init();
            }
        };
        mView.postDelayed(mInitRunnable, 300);
        return mView;
    }

    /**
     * Only caches view references; listeners and data are set up later in init.
     */
    private void findView() {
        mViewHead = mView.findViewById(R.id.heart_main_head);
        mViewPager = mView.findViewById(R.id.heart_main_pager);
        mViewBottom = mView.findViewById(R.id.heart_main_bottom);
        mViewDay = mView.findViewById(R.id.data_bottom_day);
        mViewWeek = mView.findViewById(R.id.data_bottom_week);
        mViewMonth = mView.findViewById(R.id.data_bottom_month);
        mViewHreatRate = mView.findViewById(R.id.heart_main_heartrate);
        mViewLastTest = mView.findViewById(R.id.heart_main_last_test);
        mViewStaticNum = mView.findViewById(R.id.heart_main_static_num);
        mViewMaxNum = mView.findViewById(R.id.heart_main_max_num);
        mViewLeft = mView.findViewById(R.id.heart_main_left);
        mViewRight = mView.findViewById(R.id.heart_main_right);
        mViewTestMain = mView.findViewById(R.id.heart_main_test_main);
        mViewTestHeart = mView.findViewById(R.id.heart_main_test_heartrate);
        mViewTestHeartUnit = mView.findViewById(R.id.heart_main_test_heartrate_unit);
        mViewTestLine = mView.findViewById(R.id.heart_main_test_line);
        mViewTestHeartLine = mView.findViewById(R.id.heart_main_test_heart_line);
        mViewHeadIcon1 = mView.findViewById(R.id.heart_main_hearticon1);
        mViewHeadIcon2 = mView.findViewById(R.id.heart_main_hearticon2);
        mViewHeadIcon3 = mView.findViewById(R.id.heart_main_hearticon3);
        mViewStartTest = mView.findViewById(R.id.btn_start_test);
    }

    private void init() {
        // Listeners are attached here rather than in findView, so nothing reacts before the
        // deferred init has run.
        mViewHead.setOnClickButtonListener(OnHead);
        mViewDay.setOnClickListener(OnDay);
        mViewWeek.setOnClickListener(OnWeek);
        mViewMonth.setOnClickListener(OnMonth);
        mViewLeft.setOnClickListener(OnLeft);
        mViewRight.setOnClickListener(OnRight);
        mViewHeadIcon1.setOnClickListener(OnHeadIcon);
        mViewStartTest.setOnClickListener(OnStartTest);

        // Defaults match day mode; SelDay below sets the same values again before loading.
        mCurSel = SELDAY;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;

        ArrayList<Integer> imageIds = new ArrayList<>();
        imageIds.add(R.drawable.ixtetec_share);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(1);
        // Adds one share image button with id 1; the returned view is kept so each mode switch can
        // show or hide it.
        ArrayList<View> btns = mViewHead.addRightItemWithImageId(imageIds, ids);

        mViewRightBtn = (ImageView) btns.get(0);
        mViewRightBtn.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));

        String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
        mViewHead.setTitle(DateUtils.TimeToDate(dateFormat, DateUtils.GetCurServerDate()));

        // Must run before any measurement starts, because StartHeartLineAni scrolls by
        // mHeartLineW.
        InitHeartLine();

        // The pool starts with one item; instantiateItem grows it when more pages are attached at
        // once.
        mPagerViewItem.add(new UIHeartRateMainItem(mContext, this));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Registered before the first data calls below; all three listeners are removed in
        // onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());

        SetHeartRateData();

        // SelDay builds the day pages. SelSta stops any measurement and hides the test panel, and
        // BeginTest then starts a new measurement.
        SelDay();
        SelSta();
        BeginTest();
    }

    private void UpdateView(PageViewData data) {
        // In day mode this resolves the brief of the shown day and redraws the header; week and
        // month modes only change the title.
        switch (mCurSel) {
            case SELDAY:
                mAllData = data.allDataArr.get(0);
                // A heartData of -1 means the day has no heart-rate record, so an empty brief
                // makes the labels show "--".
                if (mAllData.heartData == -1) {
                    mHeartRateBrief = new HeartRateDataBrief();
                } else {
                    mHeartRateBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mAllData.heartData);
                    if (mHeartRateBrief == null) {
                        mHeartRateBrief = new HeartRateDataBrief();
                    }
                }
                ShowLastHeartRate();
                break;
            case SELWEEK:
                SetDate(data);
                break;
            case SELMON:
                SetDate(data);
                break;
        }
    }

    /**
     * Searches backward from mLastDayData, with GetProxDayAllData giving the next day to test.
     * Days without a record are skipped, and so are days whose detailed record has no samples. The
     * search stops at the first day with samples and shows it. When LogicMine has no further day,
     * or a brief or detail is not available yet, it returns with mLastDayData unchanged, so a
     * later LogicState callback that calls this again resumes from the same day.
     */
    private void SetHeartRateData() {
        while (true) {
            if (mLastDayData == null || mLastDayData.heartData == -1) {
                AllData mData = LogicMgr.Get(LogicMine.class).GetProxDayAllData(mLastDayData);
                if (mData == null) {
                    return;
                }
                mLastDayData = mData;
                continue;
            }
            HeartRateDataBrief briefData = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mLastDayData.heartData);
            if (briefData == null) {
                return;
            }
            HeartRateData data = LogicMgr.Get(LogicState.class).GetHeartRate(briefData.dataId);
            if (data == null) {
                return;
            }
            if (data.GetDataSize() > 0) {
                mLastHeartRate = data;
                // In day mode the brief belongs to the paged day, set in UpdateView, so only week
                // and month modes take the brief of the latest measured day.
                if (mCurSel != SELDAY) {
                    mHeartRateBrief = briefData;
                }
                ShowLastHeartRate();
                return;
            }
            AllData mData = LogicMgr.Get(LogicMine.class).GetProxDayAllData(mLastDayData);
            if (mData == null) {
                return;
            }
            mLastDayData = mData;
        }
    }

    /**
     * Locks pager swiping; ShowLastHeartRate unlocks it.
     */
    public void ItemLongClick() {
        mViewPager.setSlide(false);
    }

    /**
     * Restores the header after a selected sample was shown: the title of the current page, or of
     * the last measured day when there are no pages, then the last sample's rate and time and the
     * brief's static and max rates.
     */
    public void ShowLastHeartRate() {
        mViewPager.setSlide(true);
        if (mPagerViewData.size() > mCurPos) {
            PageViewData data = mPagerViewData.get(mCurPos);
            SetDate(data);
        } else if (mLastDayData != null){
            String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
            mViewHead.setTitle(DateUtils.TimeToDate(dateFormat, mLastDayData.date));
        }

        if (mLastHeartRate == null) {
            mViewHreatRate.setText("--");
            mViewLastTest.setVisibility(View.INVISIBLE);
        } else {
            mViewHreatRate.setText(String.valueOf(mLastHeartRate.GetData(mLastHeartRate.GetDataSize() - 1).heartRate));
            mViewLastTest.setVisibility(View.VISIBLE);
            String LastTest = mContext.getResources().getString(R.string.ixtetec_heart_last1) + " ";
            // A difference of 0, 1 or 2 days picks a relative-day string; older days show the date
            // instead.
            int diffDay = DateUtils.GetDifDay(mLastDayData.date, DateUtils.GetCurServerDate());
            if (diffDay == 0) {
                LastTest += mContext.getResources().getString(R.string.ixtetec_heart_last2);
            } else if (diffDay == 1) {
                LastTest += mContext.getResources().getString(R.string.ixtetec_heart_last3);
            } else if (diffDay == 2) {
                LastTest += mContext.getResources().getString(R.string.ixtetec_heart_last4);
            } else {
                LastTest += DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mLastDayData.date);
            }

            // time holds seconds since midnight; for example 45300 s becomes 755 minutes, shown as
            // "12:35".
            int time = mLastHeartRate.GetData(mLastHeartRate.GetDataSize() - 1).time / 60;
            LastTest += String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);

            mViewLastTest.setText(LastTest);
        }
        if (mHeartRateBrief == null) {
            mViewStaticNum.setText("--");
            mViewMaxNum.setText("--");
        } else {
            // Zero stands for no value and is shown as "--".
            mViewStaticNum.setText(String.valueOf(mHeartRateBrief.staticRate == 0 ? "--" : mHeartRateBrief.staticRate));
            mViewMaxNum.setText(String.valueOf(mHeartRateBrief.maxRate == 0 ? "--" : mHeartRateBrief.maxRate));
        }
    }

    /**
     * Shows one chosen sample with its date in the title and its rate and HH:MM time. With a null
     * sample the rate and time labels keep their previous text, and a null brief shows "--" for
     * both figures.
     */
    public void ShowTimeData(HeartRateDataBrief dataBrief, HeartRateData.Data data, long date) {
        String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
        mViewHead.setTitle(DateUtils.TimeToDate(dateFormat, date));
        if (data != null) {
            mViewHreatRate.setText(String.valueOf(data.heartRate));
            mViewLastTest.setVisibility(View.VISIBLE);
            int time = data.time / 60;
            String test = String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
            mViewLastTest.setText(test);
        }
        if (dataBrief != null) {
            mViewStaticNum.setText(String.valueOf(dataBrief.staticRate == 0 ? "--" : dataBrief.staticRate));
            mViewMaxNum.setText(String.valueOf(dataBrief.maxRate == 0 ? "--" : dataBrief.maxRate));
        } else {
            mViewStaticNum.setText("--");
            mViewMaxNum.setText("--");
        }
    }

    /**
     * Merges LogicMine page idx into mPagerViewData and repositions the pager. A null page only
     * refreshes the arrows and returns false, which lets the Sel* methods add a placeholder page.
     * Otherwise it requests the briefs of the page's records, merges by mode, and loads older
     * pages recursively until mCurDate is covered. It then moves mCurPos to mCurDate's page,
     * refreshes the visible item, notifies the adapter and returns true.
     */
    private boolean UpdateAllData(int idx) {
        Map<Long, AllData> allDataMap = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if (allDataMap == null) {
            if (mCurPos >= mPagerViewData.size() - 1) {
                mViewLeft.setVisibility(View.INVISIBLE);
            } else {
                mViewLeft.setVisibility(View.VISIBLE);
            }
            if (mCurPos <= 0) {
                mViewRight.setVisibility(View.INVISIBLE);
            } else {
                mViewRight.setVisibility(View.VISIBLE);
            }
            return false;
        }
        // Advancing only on a match keeps a reload of an older page from skipping the next page
        // index.
        if (mAllDataIdx == idx) {
            mAllDataIdx++;
        }
        ArrayList<Long> heartDataBrief = new ArrayList<>();
        for (AllData allData : allDataMap.values()) {
            if (allData.heartData != -1) {
                heartDataBrief.add(allData.heartData);
            }
        }
        // All referenced briefs go in one batch request; GetHeartRateBriefRet redraws when they
        // arrive.
        if (!heartDataBrief.isEmpty()) {
            LogicMgr.Get(LogicState.class).RequestHeartRateBrief(heartDataBrief);
        }

        switch (mCurSel) {
            case SELDAY:
                UpdateDayData(allDataMap);
                break;
            case SELWEEK:
                UpdateWeekOrMonthData(allDataMap, true);
                break;
            case SELMON:
                UpdateWeekOrMonthData(allDataMap, false);
                break;
        }

        // The oldest loaded page's first date is still later than mCurDate, so the next page is
        // loaded. When that recursive call succeeds it has already positioned the pager, so this
        // call returns.
        if (mCurDate > 0 && !mPagerViewData.isEmpty()) {
            if (mCurDate < mPagerViewData.get(mPagerViewData.size() - 1).allDataArr.get(0).date) {
                if (UpdateAllData(mAllDataIdx)) {
                    return true;
                }
            }
        }

        if (mCurDate > 0) {
            // Scans from the oldest page towards the newest. Only an exact match on a page's first
            // date moves mCurPos, and the scan stops at the first page newer than mCurDate.
            for (int i = mPagerViewData.size() - 1; i >= 0; --i) {
                PageViewData data = mPagerViewData.get(i);
                long date = data.allDataArr.get(0).date;
                if (mCurDate == date) {
                    mCurPos = i;
                    break;
                } else if (mCurDate < date) {
                    break;
                }
            }
        }

        int position = mViewPager.getCurrentItem();

        // The visible item is refreshed directly only when the pager already shows mCurPos's
        // position and an item view is attached there; otherwise instantiateItem or onPageScrolled
        // fills it.
        if (null != mPosToIdx.get(position) && position == mPagerViewData.size() - mCurPos -1) {
            PageViewData data = mPagerViewData.get(mCurPos);
            UIHeartRateMainItem item = mPagerViewItem.get(mPosToIdx.get(position));
            UpdateView(data);
            switch (mCurSel) {
                case SELDAY:
                    item.UpdateAllData(data.allDataArr.get(0));
                    break;
                case SELWEEK:
                    item.UpdateAllDatas(data.allDataArr);
                    break;
                case SELMON:
                    item.UpdateAllDatas(data.allDataArr);
                    break;
            }
        }

        if (mCurPos >= mPagerViewData.size() - 1) {
            mViewLeft.setVisibility(View.INVISIBLE);
        } else {
            mViewLeft.setVisibility(View.VISIBLE);
        }
        if (mCurPos <= 0) {
            mViewRight.setVisibility(View.INVISIBLE);
        } else {
            mViewRight.setVisibility(View.VISIBLE);
        }
        // The adapter answers POSITION_NONE, so this rebuilds every item. Appending older pages
        // shifts the current page to a higher position, so the jump without smooth scroll keeps
        // the same page on screen.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos -1, false);
        return true;
    }

    /**
     * Extends the day pages back from the day before the oldest page, or from today when there are
     * none, with begin as the next expected day. A record newer than begin overwrites its existing
     * page at size + difDay, and later records overwrite the pages after it. A record older than
     * begin first gets placeholder pages for the gap. For example, with begin on the 10th and a
     * record on the 7th, difDay is 3, so placeholders for the 10th, 9th and 8th come before the
     * record's page.
     */
    private void UpdateDayData(Map<Long, AllData> allDataMap) {
        long dayTime = 86400000L;
        long begin;
        if (mPagerViewData.size() > 0) {
            begin = mPagerViewData.get(mPagerViewData.size() - 1).allDataArr.get(0).date - dayTime;
        } else {
            begin = DateUtils.GetCurServerDate();
        }
        int pageDataIdx = -1;
        for (AllData allData : allDataMap.values()) {
            // Records dated in the future are skipped.
            if (allData.date > DateUtils.GetCurServerDate()) {
                continue;
            }
            int difDay = DateUtils.GetDifDay(allData.date, begin);
            if (difDay < 0) {
                // For example, with 5 pages and a record for the oldest page's day, difDay is -1
                // and the page at index 4 is overwritten.
                pageDataIdx = mPagerViewData.size() + difDay;
            } else {
                while (difDay > 0) {
                    PageViewData pageViewData = new PageViewData();
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = begin;
                    pageViewData.allDataArr.add(tmpAllData);
                    if (pageDataIdx >= 0 && pageDataIdx < mPagerViewData.size()) {
                        mPagerViewData.remove(pageDataIdx);
                        mPagerViewData.add(pageDataIdx, pageViewData);
                        ++pageDataIdx;
                    } else {
                        pageDataIdx = -1;
                        mPagerViewData.add(pageViewData);
                    }
                    begin -= dayTime;
                    --difDay;
                }
            }
            // The next expected day is the one before this record.
            begin = allData.date - dayTime;
            PageViewData pageViewData = new PageViewData();
            pageViewData.allDataArr.add(allData);
            if (pageDataIdx >= 0 && pageDataIdx < mPagerViewData.size()) {
                mPagerViewData.remove(pageDataIdx);
                mPagerViewData.add(pageDataIdx, pageViewData);
                ++pageDataIdx;
            } else {
                pageDataIdx = -1;
                mPagerViewData.add(pageViewData);
            }
        }
        // After an append, or when no record was merged, one placeholder page for begin is added
        // so the day before the data already exists as a page; a later record for that day
        // overwrites it through the difDay < 0 branch.
        if (pageDataIdx == -1 || pageDataIdx >= mPagerViewData.size()) {
            PageViewData pageViewData = new PageViewData();
            AllData tmpAllData = new AllData();
            tmpAllData.date = begin;
            pageViewData.allDataArr.add(tmpAllData);
            mPagerViewData.add(pageViewData);
        }
    }

    /**
     * Like UpdateDayData, but each page covers a whole period from DateUtils.GetWeeks or GetMonth,
     * whose first entry is the period start. difDay is measured from the period's last date, and
     * dateArr steps back one period after each page by asking for the period that contains the day
     * before its start.
     */
    private void UpdateWeekOrMonthData(Map<Long, AllData> allDataMap, boolean isWeek) {
        long dayTime = 86400000L;
        long begin;
        if (mPagerViewData.size() > 0) {
            begin = mPagerViewData.get(mPagerViewData.size() - 1).allDataArr.get(0).date - dayTime;
        } else {
            begin = DateUtils.GetCurServerDate();
        }
        ArrayList<Long> dateArr;
        if (isWeek) {
            dateArr = DateUtils.GetWeeks(begin);
        } else {
            dateArr = DateUtils.GetMonth(begin);
        }
        int pageDataIdx = -1;
        AllData allData = null;
        Iterator<AllData> it = allDataMap.values().iterator();
        PageViewData pageViewData;
        // Runs while records remain in the iterator or one is held in allData from the inner scan.
        while (it.hasNext() || allData != null) {
            if (allData == null) {
                allData = it.next();
                if (allData.date > DateUtils.GetCurServerDate()) {
                    allData = null;
                    continue;
                }
            }
            int difDay = DateUtils.GetDifDay(allData.date, dateArr.get(dateArr.size() - 1));
            if (difDay < 0) {
                // A record after the period end belongs to an already-built page; the index steps
                // back one page per period length. For weeks, difDay -3 gives floor(-3/7) = -1,
                // the last page, and -10 gives -2. A month uses the current month's length.
                pageDataIdx = mPagerViewData.size() + (int)Math.floor(difDay / (double)dateArr.size());
                if (pageDataIdx >= 0 && pageDataIdx < mPagerViewData.size()) {
                    pageViewData = mPagerViewData.get(pageDataIdx);
                } else {
                    // An out-of-range index inserts a new page at the front of the list, the
                    // newest end.
                    pageDataIdx = 0;
                    pageViewData = new PageViewData();
                    mPagerViewData.add(0, pageViewData);
                }
                if (isWeek) {
                    dateArr = DateUtils.GetWeeks(allData.date);
                } else {
                    dateArr = DateUtils.GetMonth(allData.date);
                }
            } else {
                // A record before the period start gets placeholder pages for each whole period in
                // between; difDay drops by one per date written until the record falls inside
                // dateArr.
                while (difDay > dateArr.size() - 1) {
                    PageViewData pageViewData1 = new PageViewData();
                    for (long d : dateArr) {
                        AllData tmpAllData = new AllData();
                        tmpAllData.date = d;
                        pageViewData1.allDataArr.add(tmpAllData);
                        --difDay;
                    }
                    if (pageDataIdx >= 0 && pageDataIdx < mPagerViewData.size()) {
                        mPagerViewData.remove(pageDataIdx);
                        mPagerViewData.add(pageDataIdx, pageViewData1);
                        ++pageDataIdx;
                    } else {
                        pageDataIdx = -1;
                        mPagerViewData.add(pageViewData1);
                    }
                    if (isWeek) {
                        dateArr = DateUtils.GetWeeks(dateArr.get(0) - dayTime);
                    } else {
                        dateArr = DateUtils.GetMonth(dateArr.get(0) - dayTime);
                    }
                }
                pageViewData = new PageViewData();
            }
            // Fills the page from the last date to the first. The record's date takes the record,
            // replacing the entry at i when the page is already full. The next non-future record
            // is then fetched, so several records of the same period land on one page, while other
            // dates get placeholders only until the page is full.
            for (int i = dateArr.size() - 1; i >= 0; --i) {
                long d = dateArr.get(i);
                if (allData != null && DateUtils.GetDifDay(allData.date, d) == 0) {
                    if (pageViewData.allDataArr.size() == dateArr.size()) {
                        pageViewData.allDataArr.remove(i);
                        pageViewData.allDataArr.add(i, allData);
                    } else {
                        pageViewData.allDataArr.add(0, allData);
                    }
                    allData = null;
                    // Advance to the next entry that is not in the future
                    while (i != 0 && it.hasNext()) {
                        allData = it.next();
                        if (allData.date <= DateUtils.GetCurServerDate()) {
                            break;
                        }
                        allData = null;
                    }
                } else if (pageViewData.allDataArr.size() < dateArr.size()){
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = d;
                    pageViewData.allDataArr.add(0, tmpAllData);
                }
            }
            // Stores the page over the slot at pageDataIdx while there is one, otherwise appends
            // it as the oldest page.
            if (pageDataIdx >= 0 && pageDataIdx < mPagerViewData.size()) {
                mPagerViewData.remove(pageDataIdx);
                mPagerViewData.add(pageDataIdx, pageViewData);
                ++pageDataIdx;
            } else {
                pageDataIdx = -1;
                mPagerViewData.add(pageViewData);
            }
            if (isWeek) {
                dateArr = DateUtils.GetWeeks(dateArr.get(0) - dayTime);
            } else {
                dateArr = DateUtils.GetMonth(dateArr.get(0) - dayTime);
            }
        }
    }

    /**
     * The week title spans the first and last entries, and the month title formats the first entry
     * with the year-month pattern.
     */
    private void SetDate(PageViewData data) {
        switch (mCurSel) {
            case SELDAY: {
                String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
                mViewHead.setTitle(DateUtils.TimeToDate(dateFormat, data.allDataArr.get(0).date));
                break;
            }
            case SELWEEK: {
                String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
                String dateStr = DateUtils.TimeToDate(dateFormat, data.allDataArr.get(0).date) + "-" + DateUtils.TimeToDate(dateFormat, data.allDataArr.get(data.allDataArr.size() - 1).date);
                mViewHead.setTitle(dateStr);
                break;
            }
            case SELMON: {
                String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_ym);
                mViewHead.setTitle(DateUtils.TimeToDate(dateFormat, data.allDataArr.get(0).date));
                break;
            }
        }
    }

    /**
     * Switches to day mode and reloads from LogicMine page 0. When no page is available yet, a
     * single placeholder page for today keeps get(mCurPos) below valid. The share button is
     * visible only in this mode, and mCurDate is cleared so later reloads open on the newest day.
     */
    private void SelDay() {
        mViewDay.setEnabled(false);
        mViewWeek.setEnabled(true);
        mViewMonth.setEnabled(true);

        mCurSel = SELDAY;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;

        mViewRightBtn.setVisibility(View.VISIBLE);

        mPagerViewData.clear();
        if (!UpdateAllData(mAllDataIdx)) {
            PageViewData pageViewData = new PageViewData();
            AllData tmpAllData = new AllData();
            tmpAllData.date = DateUtils.GetCurServerDate();
            pageViewData.allDataArr.add(tmpAllData);
            mPagerViewData.add(pageViewData);
            mAdapter.notifyDataSetChanged();
        }

        PageViewData data = mPagerViewData.get(mCurPos);
        UpdateView(data);
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos -1, false);
        mCurDate = -1;
        ShowLastHeartRate();
    }

    private void SelWeek() {
        mViewDay.setEnabled(true);
        mViewWeek.setEnabled(false);
        mViewMonth.setEnabled(true);

        mCurSel = SELWEEK;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;

        mViewRightBtn.setVisibility(View.INVISIBLE);

        mPagerViewData.clear();
        if (!UpdateAllData(mAllDataIdx)) {
            // The placeholder page holds every date of the current week, so SetDate can build the
            // week title.
            ArrayList<Long> weeks = DateUtils.GetWeeks(DateUtils.GetCurServerDate());
            PageViewData pageViewData = new PageViewData();
            for (long date : weeks) {
                AllData tmpAllData = new AllData();
                tmpAllData.date = date;
                pageViewData.allDataArr.add(tmpAllData);
            }
            mPagerViewData.add(pageViewData);
            mAdapter.notifyDataSetChanged();
        }

        PageViewData data = mPagerViewData.get(mCurPos);
        UpdateView(data);
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos -1, false);
        ShowLastHeartRate();
    }

    /**
     * Same as SelWeek with month periods; the placeholder covers the current month and the share
     * button stays hidden.
     */
    private void SelMonth() {
        mViewDay.setEnabled(true);
        mViewWeek.setEnabled(true);
        mViewMonth.setEnabled(false);

        mCurSel = SELMON;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;

        mViewRightBtn.setVisibility(View.INVISIBLE);

        mPagerViewData.clear();
        if (!UpdateAllData(mAllDataIdx)) {
            ArrayList<Long> month = DateUtils.GetMonth(DateUtils.GetCurServerDate());
            PageViewData pageViewData = new PageViewData();
            for (long date : month) {
                AllData tmpAllData = new AllData();
                tmpAllData.date = date;
                pageViewData.allDataArr.add(tmpAllData);
            }
            mPagerViewData.add(pageViewData);
            mAdapter.notifyDataSetChanged();
        }

        PageViewData data = mPagerViewData.get(mCurPos);
        UpdateView(data);
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos -1, false);
        ShowLastHeartRate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the strip with screenWidth / tile width + 2 copies of the heart-line bitmap, so
     * shifting it left by one tile never uncovers an edge. For example, a 1080 px screen and 200
     * px tiles give 7 tiles and a width of 1400, and the right margin of -320 lets the strip run
     * past the screen edge.
     */
    private void InitHeartLine() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_heart_line);
        mHeartLineW = bitmap.getWidth();
        int bmCount = DisplayUtils.screenWidth / mHeartLineW + 2;
        int width = mHeartLineW * bmCount;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewTestHeartLine.getLayoutParams();
        params.width = width;

        params.leftMargin = 0;
        params.rightMargin = DisplayUtils.screenWidth - width;

        for (int i = 0; i < bmCount; ++i) {
            ImageView viewImg = new ImageView(mContext);
            viewImg.setImageBitmap(bitmap);
            viewImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewTestHeartLine.addView(viewImg);
        }
    }

    private void BeginTest() {
        LogUtils.d(TAG, "BeginTest()");
        // Repeated taps are ignored while a measurement is running.
        if (mIsPlayAni) return;

        // Without a bound band, only the idle line and a tip are shown and no measurement starts.
        if (!LogicMgr.Get(LogicMine.class).IsBindHandring()) {
            mViewTestLine.setVisibility(View.VISIBLE);
            mViewTestHeart.setVisibility(View.INVISIBLE);
            mViewTestHeartUnit.setVisibility(View.INVISIBLE);
            mViewTestHeartLine.setVisibility(View.INVISIBLE);
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_heart_tips));
            return;
        }

        mLastHeartRateData = -1;

        StartHeartLineAni();

        mViewTestHeart.setVisibility(View.INVISIBLE);
        mViewTestHeartUnit.setVisibility(View.INVISIBLE);
        mViewTestHeartLine.setVisibility(View.VISIBLE);
        mViewTestLine.setVisibility(View.VISIBLE);

        // The button stays disabled until EndTest re-enables it.
        mViewStartTest.setEnabled(false);
        mViewStartTest.setText(R.string.ixtetec_heart_takeing);

        // Starts a one-shot reading on the band; readings arrive through OnGetHeartRateOnce.
        BTSport.GetInstance().SendGetHeartRateOnce(true, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                // Ignored when the measurement has already ended by then.
                if (!mIsPlayAni) return;

                if (code != 0) {
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_heartrate_test_fail));
                    EndTest();
                    return;
                }

                // A zero code (re)arms a 30-second timeout, after which EndTest finishes with
                // whatever reading arrived.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable = null;
                }

                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        EndTest();
                    }
                };
                mHandler.postDelayed(mRunnable, 30 * 1000);
            }
        });
    }

    /**
     * Does nothing unless a measurement is running. Without a positive reading it restores the
     * idle line and the header. Otherwise it shows the reading and adds it as a type 0 sample to
     * today's record, or to a new empty record when today has none. It then recomputes the max
     * rate and the static rate, which averages the type 1 samples, and sends the result to
     * LogicState, whose UpdateHeartRateRet redraws.
     */
    private void EndTest() {
        if (!mIsPlayAni) return;

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        mViewStartTest.setEnabled(true);
        mViewStartTest.setText(R.string.ixtetec_heart_take_a_test);

        if (mLastHeartRateData <= 0) {
            mViewTestHeart.setVisibility(View.INVISIBLE);
            mViewTestHeartUnit.setVisibility(View.INVISIBLE);
            mViewTestHeartLine.setVisibility(View.INVISIBLE);
            mViewTestLine.setVisibility(View.VISIBLE);
            CloseAnimation();

            ShowLastHeartRate();
            return;
        }

        mViewTestHeart.setVisibility(View.VISIBLE);
        mViewTestHeartUnit.setVisibility(View.VISIBLE);
        mViewTestLine.setVisibility(View.INVISIBLE);
        mViewTestHeartLine.setVisibility(View.INVISIBLE);

        HeartRateDataBrief dataBrief = null;
        HeartRateData data = null;
        // An existing record is reused only when the latest measured day is today and it has a
        // record.
        if (mLastDayData != null) {
            int dif = DateUtils.GetDifDay(mLastDayData.date, DateUtils.GetCurServerDate());
            if (dif == 0 && mLastDayData.heartData != -1) {
                dataBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mLastDayData.heartData);
                if (dataBrief != null) {
                    data = LogicMgr.Get(LogicState.class).GetHeartRate(dataBrief.dataId);
                }
            }
        }
        if (data == null) {
            data = new HeartRateData();
        }
        if (dataBrief == null) {
            dataBrief = new HeartRateDataBrief();
        }
        // Seconds since midnight: the current time minus the parsed midnight of the same date; for
        // example 08:30:15 gives 30615 s.
        String today = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        long time  = DateUtils.DateToTime("yyyy-MM-dd", today);
        time = DateUtils.GetCurServerDate() - time;
        int heartRate = mLastHeartRateData;
        // Cleared so the next measurement starts without a reading.
        mLastHeartRateData = -1;
        data.AddData(0, (int) (time / 1000L), heartRate);

        long staticR = 0;
        int staticT = 0;
        for (int i = 0; i < data.GetDataSize(); ++i) {
            HeartRateData.Data heartData = data.GetData(i);
            if (heartData.type == 1) {
                staticR += heartData.heartRate;
                staticT++;
            }
            // The max starts from the stored brief and is only raised.
            if (dataBrief.maxRate < heartData.heartRate) {
                dataBrief.maxRate = heartData.heartRate;
            }
        }
        // Integer average of the type 1 samples; for example, 60 and 65 give 62, and with none the
        // static rate is 0.
        dataBrief.staticRate = (staticT != 0) ? (int)(staticR / staticT) : 0;

        LogicMgr.Get(LogicState.class).SendUpdateHeartRate(data, dataBrief, today, null);

        mViewTestHeart.setText(String.valueOf(heartRate));
        CloseAnimation();
    }

    /**
     * Scrolls the tiled strip left by one tile every 700 ms, repeating linearly without end, and
     * starts the icon pulse.
     */
    private void StartHeartLineAni() {
        mIsPlayAni = true;
        TranslateAnimation ta = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -mHeartLineW,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        ta.setDuration(700);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setInterpolator(new LinearInterpolator());
        mViewTestHeartLine.startAnimation(ta);
        StartIconAni();
    }

    /**
     * One beat grows icons 2 and 3 from 0.5 and 0.25 to full size (400 and 600 ms together, so 600
     * ms), then shrinks both back in 200 ms, for 800 ms in all. The beat is posted again every 900
     * ms while mIsPlayAni stays set.
     */
    private void StartIconAni() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mViewHeadIcon2,"scaleX", .5f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mViewHeadIcon2,"scaleY", .5f, 1f);
        AnimatorSet s2 = new AnimatorSet();
        s2.setDuration(400);
        s2.playTogether(animatorX, animatorY);

        animatorX = ObjectAnimator.ofFloat(mViewHeadIcon3,"scaleX", .25f, 1f);
        animatorY = ObjectAnimator.ofFloat(mViewHeadIcon3,"scaleY", .25f, 1f);
        AnimatorSet s3 = new AnimatorSet();
        s3.setDuration(600);
        s3.playTogether(animatorX, animatorY);

        AnimatorSet aniBig = new AnimatorSet();
        aniBig.playTogether(s2, s3);

        animatorX = ObjectAnimator.ofFloat(mViewHeadIcon2,"scaleX", 1f, .5f);
        animatorY = ObjectAnimator.ofFloat(mViewHeadIcon2,"scaleY", 1f, .5f);
        AnimatorSet s22 = new AnimatorSet();
        s22.setDuration(200);
        s22.playTogether(animatorX, animatorY);

        animatorX = ObjectAnimator.ofFloat(mViewHeadIcon3,"scaleX", 1f, .25f);
        animatorY = ObjectAnimator.ofFloat(mViewHeadIcon3,"scaleY", 1f, .25f);
        AnimatorSet s33 = new AnimatorSet();
        s33.setDuration(200);
        s33.playTogether(animatorX, animatorY);

        AnimatorSet aniS = new AnimatorSet();
        aniS.playTogether(s33, s22);

        // Cancels the previous beat so two sets never drive the same icons.
        if (mAniSet1 != null) {
            mAniSet1.cancel();
            mAniSet1 = null;
        }
        mAniSet1 = new AnimatorSet();
        mAniSet1.playSequentially(aniBig, aniS);
        mAniSet1.start();

        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsPlayAni) {
                    StartIconAni();
                }
            }
        }, 900);
    }

    private void CloseAnimation() {
        // Clearing the flag first stops the pending StartIconAni repost from starting another
        // beat.
        mIsPlayAni = false;

        mViewTestHeartLine.clearAnimation();
        if (mAniSet1 != null) {
            mAniSet1.cancel();
        }
        if (mAniSet2 != null) {
            mAniSet2.cancel();
        }
        if (mAniSet3 != null) {
            mAniSet3.cancel();
        }

        // Cancelling an animator leaves the scale at its current value, so all icons are set back
        // to full size.
        mViewHeadIcon1.setScaleY(1);
        mViewHeadIcon1.setScaleX(1);

        mViewHeadIcon2.setScaleY(1);
        mViewHeadIcon2.setScaleX(1);

        mViewHeadIcon3.setScaleY(1);
        mViewHeadIcon3.setScaleX(1);
    }

    private PagerAdapter mAdapter = new PagerAdapter() {

        // Makes every notifyDataSetChanged destroy and rebuild all attached items, so they always
        // match the rebuilt mPagerViewData.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mPagerViewData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            if (mPosToIdx.containsKey(position)) {
                int idx = mPosToIdx.get(position);
                mPosToIdx.remove(position);
                UIHeartRateMainItem item = mPagerViewItem.get(idx);
                container.removeView(item);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position) {
            int idx = position % mPagerViewItem.size();
            UIHeartRateMainItem item = mPagerViewItem.get(idx);
            // The pooled item is still attached to another position, so a new one is created and
            // added to the pool.
            if (item.getParent() != null) {
                item = new UIHeartRateMainItem(mContext, FragmentHeartRateMain.this);
                mPagerViewItem.add(item);
                idx = mPagerViewItem.size() - 1;
            }
            mPosToIdx.put(position, idx);
            item.initView();
            item.setTag(position);
            container.addView(item);

            // Only the page at mCurPos is filled here; neighbours stay unfilled until
            // onPageScrolled fills them after a swipe.
            if (position == mPagerViewData.size() - 1 - mCurPos) {
                PageViewData data = mPagerViewData.get(mCurPos);
                switch (mCurSel) {
                    case SELDAY:
                        item.UpdateAllData(data.allDataArr.get(0));
                        break;
                    case SELWEEK:
                        item.UpdateAllDatas(data.allDataArr);
                        break;
                    case SELMON:
                        item.UpdateAllDatas(data.allDataArr);
                        break;
                    default:
                        break;
                }
            }

            // Showing position 0, the oldest loaded page, requests the next older page. The
            // request is posted so it runs after the pager finishes this layout pass.
            if (position == 0 && mHasUpdate) {
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAllData(mAllDataIdx);
                    }
                });
            }

            return item;
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Set on selection and consumed once the scroll settles, so an item's data is loaded once
        // after a swipe ends rather than during it.
        boolean selected = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            selected = true;
            // Converts the pager position back to a list index; for example, with 5 pages position
            // 4 is index 0, the newest.
            mCurPos = mPagerViewData.size() - arg0 -1;
            PageViewData data = mPagerViewData.get(mCurPos);
            UpdateView(data);
            if (mCurPos >= mPagerViewData.size() - 1) {
                mViewLeft.setVisibility(View.INVISIBLE);
            } else {
                mViewLeft.setVisibility(View.VISIBLE);
            }
            if (mCurPos <= 0) {
                mViewRight.setVisibility(View.INVISIBLE);
            } else {
                mViewRight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Fires when the scroll offset is about zero on the selected page and that position
            // has an attached item.
            if (selected && mPagerViewData.size() - arg0 -1 == mCurPos && arg1  < .000001 && mPosToIdx.containsKey(arg0)) {
                selected = false;
                UIHeartRateMainItem item = mPagerViewItem.get(mPosToIdx.get(arg0));
                PageViewData data = mPagerViewData.get(mCurPos);
                switch (mCurSel) {
                    case SELDAY:
                        item.UpdateAllData(data.allDataArr.get(0));
                        break;
                    case SELWEEK:
                        item.UpdateAllDatas(data.allDataArr);
                        break;
                    case SELMON:
                        item.UpdateAllDatas(data.allDataArr);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void SelTest() {
        mViewTestMain.setVisibility(View.VISIBLE);

        BeginTest();
    }

    /**
     * The one-shot reading is cancelled on the band before EndTest, which still saves any reading
     * already received.
     */
    private void SelSta() {
        if (mIsPlayAni) {
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        }
        EndTest();

        mViewTestMain.setVisibility(View.INVISIBLE);

        CloseAnimation();
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
            HeartRateDataBrief dataBrief = null;
            if (mAllData != null && mAllData.heartData != -1) {
                dataBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mAllData.heartData);
            }
            if (mLastHeartRate == null || dataBrief == null) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_heart_no_data));
                return;
            }
            FragmentStateShare f = new FragmentStateShare();
            Bundle b = new Bundle();
            if (mLastHeartRate == null) {
                b.putInt("heartRateNow", 0);
            } else {
                b.putInt("heartRateNow", mLastHeartRate.GetData(mLastHeartRate.GetDataSize() - 1).heartRate);
            }

            b.putInt("heartRateStatic", mHeartRateBrief.staticRate);
            b.putInt("heartRateMax", mHeartRateBrief.maxRate);
            b.putLong("startDate", mAllData.date);
            // Passes the current rate, the static and max rates of mHeartRateBrief and the day's
            // date to FragmentStateShare with type 3.
            b.putInt("type", 3);
            f.setArguments(b);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    private IxtetecOnMultiClickListener OnDay = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelDay();
        }
    };

    private IxtetecOnMultiClickListener OnWeek = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelWeek();
        }
    };

    private IxtetecOnMultiClickListener OnMonth = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelMonth();
        }
    };

    private IxtetecOnMultiClickListener OnLeft = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Moves to the next older page, index mCurPos + 1, at position size - mCurPos - 2;
            // onPageSelected then updates mCurPos.
            if (mCurPos < mPagerViewData.size() - 1) {
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 2);
            }
        }
    };

    private IxtetecOnMultiClickListener OnRight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Moves to the next newer page, index mCurPos - 1, at position size - mCurPos.
            if (mCurPos > 0) {
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos);
            }
        }
    };

    private IxtetecOnMultiClickListener OnTest = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelTest();
        }
    };

    private IxtetecOnMultiClickListener OnSta = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelSta();
        }
    };

    private IxtetecOnMultiClickListener OnHeadIcon = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            BeginTest();
        }
    };

    private IxtetecOnMultiClickListener OnStartTest = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            BeginTest();
        }
    };

    BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnDisconnect() {
            if (mIsPlayAni) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_heartrate_test_fail));
                EndTest();
            }
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean suc, int idx, Map<Long, AllData> allDataMap) {
            if (!suc) return;

            if (idx == -1 || (idx >= 0 && allDataMap.size() > 0)) {
                AllData lastData = allDataMap.values().iterator().next();
                if (mLastDayData == null || lastData.date > mLastDayData.date) {
                    mLastDayData = null;
                    mLastHeartRate = null;
                    SetHeartRateData();
                }
                UpdateAllData(idx);
            } else {
                mHasUpdate = false;
            }
        }
    };

    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void UpdateHeartRateRet(int code, String errorMsg, long heartDataId) {
            if (code != 0) {
                ShowLastHeartRate();
            } else {
                SetHeartRateData();
                if (mCurSel == SELDAY && mAllData != null && heartDataId == mAllData.heartData) {
                    mHeartRateBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(heartDataId);
                    if (mHeartRateBrief == null) {
                        mHeartRateBrief = new HeartRateDataBrief();
                    }

                    ShowLastHeartRate();
                }
            }
        }

        @Override
        public void GetHeartRateRet(int code, String errorMsg, long heartDataId) {
            if (code != 0) return;

            if (mLastHeartRate == null || mLastHeartRate.dataId == heartDataId) {
                SetHeartRateData();
            }
        }

        @Override
        public void GetHeartRateBriefRet(int code, String errorMsg, Map<Long, Boolean> heartDataIdMap) {
            if (code != 0) return;

            if (mLastHeartRate == null) {
                SetHeartRateData();
            }

            if (mCurSel == SELDAY && mAllData != null && heartDataIdMap.containsKey(mAllData.heartData)) {
                mHeartRateBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(mAllData.heartData);
                if (mHeartRateBrief == null) {
                    mHeartRateBrief = new HeartRateDataBrief();
                }

                ShowLastHeartRate();
            }
        }

        @Override
        public void OnGetHeartRateOnce(int type, int heartRate) {
            if (!mIsPlayAni)
                return;

            if (type == 3) {
                mLastHeartRateData = heartRate;
                mViewHreatRate.setText(String.valueOf(mLastHeartRateData));
            } else if (type == 4) {
                EndTest();
            }
        }
    };

    /**
     * Shows the highest sample of the day's detailed record. With no record, or no sample above
     * zero, both labels show "--"; otherwise the static label is left unchanged.
     */
    private void setStaticAndMaxNum(AllData allData) {
        LogUtils.d(TAG, "setStaticAndMaxNum");
        HeartRateData heartRateData = null;
        if (allData.heartData != -1) {
            HeartRateDataBrief heartRateBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(allData.heartData);
            if (heartRateBrief != null) {
                heartRateData = LogicMgr.Get(LogicState.class).GetHeartRate(heartRateBrief.dataId);
            }
        }
        int maxRate = 0;
        int len = 0;
        if (heartRateData != null) {
            len = heartRateData.GetDataSize();
        }
        for (int i = 0; i < len; ++i) {
            HeartRateData.Data tmpData = heartRateData.GetData(i);
            if (tmpData.heartRate > maxRate) {
                maxRate = tmpData.heartRate;
            }
        }
        if (maxRate != 0) {
            mViewMaxNum.setText(String.valueOf(maxRate));
        } else {
            mViewMaxNum.setText("--");
            mViewStaticNum.setText("--");
        }
    }

    /**
     * Adds each new running maximum of each day's samples to maxRateList and shows their integer
     * average. For example, samples 70, 80 and 75 add 70 and 80, giving 75. A zero total shows
     * "--" for both labels.
     */
    private void setStaticAndMaxNums(ArrayList<AllData> weekDatas) {
        LogUtils.d(TAG, "setStaticAndMaxNums");
        ArrayList<Integer> maxRateList = new ArrayList<>();
        for (AllData allData : weekDatas) {
            HeartRateData heartRateData = null;
            if (allData.heartData != -1) {
                HeartRateDataBrief heartRateBrief = LogicMgr.Get(LogicState.class).GetHeartRateDataBrief(allData.heartData);
                if (heartRateBrief != null) {
                    heartRateData = LogicMgr.Get(LogicState.class).GetHeartRate(heartRateBrief.dataId);
                }
            }
            int maxRate = 0;
            int len = 0;
            if (heartRateData != null) {
                len = heartRateData.GetDataSize();
            }
            for (int i = 0; i < len; ++i) {
                HeartRateData.Data tmpData = heartRateData.GetData(i);
                if (tmpData.heartRate > maxRate) {
                    maxRate = tmpData.heartRate;
                    maxRateList.add(maxRate);
                }
            }
        }
        int totle = 0;
        for (int maxRate : maxRateList) {
            totle += maxRate;
        }
        if (totle != 0) {
            mViewMaxNum.setText(String.valueOf(totle / maxRateList.size()));
        } else {
            mViewMaxNum.setText("--");
            mViewStaticNum.setText("--");
        }
    }

    @Override
    public void onDestroyView() {
        mView.removeCallbacks(mInitRunnable);
        if (mIsPlayAni) {
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        }
        EndTest();

        for (UIHeartRateMainItem ui : mPagerViewItem) {
            ui.Destory();
        }

        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        super.onDestroyView();
    }
}
