/*
 * Drives the step statistics screen: a pager of history pages in day, week or month mode above a
 * summary panel with step count, distance, calories and a target ring. History arrives from
 * LogicMine one page index at a time. UpdateAllData merges each batch into mPagerViewData through
 * UpdateDayData or UpdateWeekOrMonthData, then asks LogicState for the step briefs of the days in
 * it. Briefs come back through mStateListener, which redraws the selected day or re-sums the
 * selected week or month. The adapter recycles UIStepMainItem views, and reaching the oldest pager
 * position loads the next history index; SelDay, SelWeek and SelMonth reset all paging state and
 * rebuild from index 0.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.StepData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Uses mView, mContext, TAG, AddFragment and goBack from IxtetecFragment; mView and mContext are
 * set in onCreateView before anything else here reads them.
 */
public class FragmentStepMain extends IxtetecFragment
{
    // StepDataBrief
    private StepDataBrief                      mStepDataBrief       = null;
    /**
     * Supplies the step target (stepNum). It is loaded in the delayed start-up step and reloaded
     * whenever LogicMine reports a user-info update with code 0.
     */
    private UserData                           mUserData;

    // 控件
    private UIHead                             mViewHead;
    private IxtetecViewPager                     mViewPager;
    private LinearLayout                       mViewBottom;
    private LinearLayout                       mViewDay, mViewWeek, mViewMonth;

    private TextView                           mViewStepNum, mViewStepNumUnit;
    private TextView                           mViewWalkLen;
    private TextView                           mViewTarget, mViewTargetSetting;
    private TextView                           mViewBurning;

    private ImageView                          mViewLeft, mViewRight;

    private IxtetecCircleProgress                mViewProgress;
    private TextView                           mViewTitle;

    // 数据
    private ArrayList<PageViewData>            mPagerViewData       = new ArrayList<>();
    /**
     * Pool of page views reused across positions. Nothing is ever removed from it, so after init
     * adds the first item it is never empty.
     */
    private ArrayList<UIStepMainItem>          mPagerViewItem       = new ArrayList<>(); // 页面视图
    /**
     * Maps the pager position of each attached page to its pool index. destroyItem removes the
     * entry, and every lookup checks containsKey first.
     */
    private Map<Integer, Integer>              mPosToIdx            = new HashMap<>();
    // 数据
    private ArrayList<AllData>                 mAllDataArr          = new ArrayList<>();
    /**
     * Day shown in day mode. UpdateAllDatas sets it to null, so it is only non-null after a day
     * page was last shown.
     */
    private AllData                            mAllData             = null;
    /**
     * Next history page index to request from LogicMine. It is 0 after each tab switch and
     * advanced by UpdateAllData when that index loads.
     */
    private int                                mAllDataIdx;
    /**
     * Index into mPagerViewData of the selected page; 0 is the newest.
     */
    private int                                mCurPos;
    /**
     * Current tab, one of SELDAY, SELWEEK or SELMON; every render path switches on it.
     */
    private int                                mCurSel;
    /**
     * Date to open on, taken from the fragment arguments. A value not above 0 disables the search,
     * and SelDay resets it to -1 after the first build.
     */
    private long                               mCurDate             = -1;
    /**
     * Whether reaching pager position 0 may post a load of the next history index. Each tab switch
     * resets it to true; it is cleared when LogicMine reports an unusable page.
     */
    private boolean                            mHasUpdate;

    /**
     * Values of mCurSel; the current one is also passed to the share fragment as curSel.
     */
    public static final int                    SELDAY               = 0;
    public static final int                    SELWEEK              = 1;
    public static final int                    SELMON               = 2;

    // 格式化
    private String                             mDateFormat;

    /*
     * 状态栏字体深色
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Reapplies dark status bar text each time the fragment is shown again, as onCreateView
        // does on first display.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.ixtetec_fragment_step_main, null);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An optional curDate argument makes UpdateAllData keep loading history until the page
            // holding that date exists, and then select it.
            mCurDate = bundle.getLong("curDate", mCurDate);
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        // findView must run first, because init attaches listeners to the views it looks up and
        // writes into them.
        findView();
        init();

        return mView;
    }

    private void findView()
    {
        // head
        mViewHead = mView.findViewById(R.id.step_statistic_head);

        // pager
        mViewPager = mView.findViewById(R.id.step_statistic_pager);

        // bottom
        mViewBottom = mView.findViewById(R.id.step_statistic_bottom);

        // The day, week and month tabs are looked up inside the bottom bar rather than the whole
        // layout.
        mViewDay = mViewBottom.findViewById(R.id.data_bottom_day);
        mViewWeek = mViewBottom.findViewById(R.id.data_bottom_week);
        mViewMonth = mViewBottom.findViewById(R.id.data_bottom_month);

        // step
        mViewStepNum = mView.findViewById(R.id.step_statistic_stepnum);
        mViewStepNumUnit = mView.findViewById(R.id.step_statistic_stepnum_unit);

        // walklen
        mViewWalkLen = mView.findViewById(R.id.step_stepinfo_walknum);

        // target
        mViewTarget = mView.findViewById(R.id.step_statistic_target);

        // burning
        mViewBurning = mView.findViewById(R.id.step_stepinfo_burning);

        // pre page next page
        mViewLeft = mView.findViewById(R.id.step_statistic_left);
        mViewRight = mView.findViewById(R.id.step_statistic_right);

        // 圆环
        mViewProgress = mView.findViewById(R.id.step_statistic_progress);

        mViewTitle = mView.findViewById(R.id.step_title);

        // 修改目标
        mViewTargetSetting = mView.findViewById(R.id.step_target_setting);
    }

    private void init()
    {
        mViewTargetSetting.setOnClickListener(OnTargetSetting);

        // 设置Head
        mViewHead.setOnClickButtonListener(OnHead);

        // 设置底部
        mViewDay.setOnClickListener(OnDay);
        mViewWeek.setOnClickListener(OnWeek);
        mViewMonth.setOnClickListener(OnMonth);

        mViewLeft.setOnClickListener(OnLeft);
        mViewRight.setOnClickListener(OnRight);

        // 默认数据
        mCurSel = SELDAY;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;

        mDateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
        // The header shows today's server date until SetDate replaces it for the first page.
        String date = DateUtils.TimeToDate(mDateFormat, DateUtils.GetCurServerDate());
        mViewHead.setTitle(date);

        // 分享
        ArrayList<Integer> arrImage = new ArrayList<>();
        arrImage.add(R.drawable.ixtetec_share);
        ArrayList<Integer> arrTag = new ArrayList<>();
        arrTag.add(1);
        // Adds a single share icon, tagged 1, to the header's right side and tints it with the
        // dark text color.
        ArrayList<View> rightBtn = mViewHead.addRightItemWithImageId(arrImage, arrTag);
        ImageView contact = (ImageView)rightBtn.get(0);
        if (contact != null) {
            contact.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }

        // Seeds the view pool so that position % mPagerViewItem.size() in instantiateItem never
        // divides by zero.
        mPagerViewItem.add(new UIStepMainItem(mContext, FragmentStepMain.this));
        // view page
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        

        // 设置标题
        mViewTitle.setText(R.string.ixtetec_step_title_once);
        // 圆环
        int[] colors = {
                ContextCompat.getColor(mContext, R.color.ixtetec_step_circle3),
                ContextCompat.getColor(mContext, R.color.ixtetec_step_circle2),
                ContextCompat.getColor(mContext, R.color.ixtetec_step_circle1),
        };

        // Ring styling: three progress colors, line and background colors, and a 10 dp stroke. It
        // starts at 0.
        mViewProgress.setPreProgress(mContext.getResources().getColor(R.color.ixtetec_app_line))
                .setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_app_bg))
                .setProgress(colors)
                .setProdressWidth(DisplayUtils.dip2px(10.0f));
        mViewProgress.setValue(0);

        // Loading waits 300 ms after the view is created. Reading user data, the first day-mode
        // build and both listener registrations all happen in this runnable.
        mView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The view may already be destroyed when the delay ends; in that case nothing is
                // loaded or registered.
                if (getView() == null) {
                    return;
                }
                mUserData = LogicMgr.Get(LogicMine.class).GetUserData();
                // The listeners are registered after the first SelDay, so their callbacks find
                // mUserData and the page list already set.
                SelDay();

                // 监听
                LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
                LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
            }
        }, 300);
    }

    public void BeginLoadData()
    {
    }

    public void EndLoadData()
    {
    }

    /**
     * Receives history pages and user-info changes from LogicMine.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void GetAllDataRet(boolean suc, int idx, Map<Long, AllData> allDaysData)
        {
            if (!suc) {
                return;
            }

            // Any negative idx other than -1, or an empty map, stops further history loading. An
            // idx of -1 passes through to UpdateAllData whatever the map's size.
            if (idx != -1 && (idx < 0 || allDaysData.size() <= 0)) {
                mHasUpdate = false;
                return;
            }

            // UpdateAllData fetches the page again through GetAllDataByPageIdx instead of using
            // the map passed in.
            UpdateAllData(idx);
        }

        @Override
        public void UpdateUserInfo(int code, String msg)
        {
            if (code != 0) {
                return;
            }

            // A new target changes the day-mode text and ring, so the summary is redrawn in the
            // current mode.
            mUserData = LogicMgr.Get(LogicMine.class).GetUserData();

            switch (mCurSel) {
                case SELDAY: {
                    UpdateStepDataBrief();
                }
                break;
                case SELWEEK: {
                    UpdateStepDataBriefAverage();
                }
                break;
                case SELMON: {
                    UpdateStepDataBriefAverage();
                }
                break;
                default:
                    UpdateStepDataBriefAverage();
                    break;
            }
        }
    };

    /**
     * Receives step brief results from LogicState, keyed by step-data id.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener()
    {
        @Override
        public void UpdateStepRet(int code, String msg, long id)
        {
            if (code != 0) {
                return;
            } else if (mAllData != null && id == mAllData.stepData) {
                mStepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(id);
                if (mStepDataBrief == null) {
                    mStepDataBrief = new StepDataBrief();
                }
                UpdateStepDataBrief();
            }

            for (AllData allData : mAllDataArr) {
                if (id == allData.stepData) {
                    // UpdateAllDatas clears mAllDataArr before looping over its argument, so it
                    // gets a copy; passing the field itself would sum an emptied list. One re-sum
                    // covers all days, hence the break at the first match.
                    ArrayList<AllData> allDataArr = new ArrayList<>(mAllDataArr);
                    UpdateAllDatas(allDataArr);
                    break;
                }
            }
        }

        @Override
        public void GetStepBriefRet(int code, String msg, Map<Long, Boolean> id)
        {
            if (code != 0) {
                return;
            } else if (mAllData != null && id.containsKey(mAllData.stepData)) {
                // Same as UpdateStepRet, but for a batch: the map's keys are the step-data ids
                // answered, and its values are not read.
                mStepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mAllData.stepData);
                if (mStepDataBrief == null) {
                    mStepDataBrief = new StepDataBrief();
                }
                UpdateStepDataBrief();
            }

            for (AllData allData : mAllDataArr) {
                if (id.containsKey(allData.stepData)) {
                    ArrayList<AllData> allDataArr = new ArrayList<>(mAllDataArr);
                    UpdateAllDatas(allDataArr);
                    break;
                }
            }
        }
    };

    /**
     * Adapter over mPagerViewData that draws pages with pooled UIStepMainItem views.
     */
    private PagerAdapter mAdapter = new PagerAdapter()
    {
        @Override
        public int getItemPosition(Object object)
        {
            // Every page reports POSITION_NONE, so notifyDataSetChanged destroys and re-creates
            // all attached pages after the list is rebuilt.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getCount()
        {
            return mPagerViewData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Returns the view to the pool: it is detached and its mapping dropped, but it stays
            // in mPagerViewItem for reuse.
            if (mPosToIdx.containsKey(position)) {
                int idx = mPosToIdx.get(position);
                mPosToIdx.remove(position);
                UIStepMainItem item = mPagerViewItem.get(idx);
                container.removeView(item);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Picks a pool item by position. If that item is still attached for another position,
            // a new one is created and added to the pool. With one pooled item attached,
            // instantiating position 3 gives 3 % 1 = 0, finds it attached, and adds a second item
            // at index 1.
            int idx = position % mPagerViewItem.size();
            UIStepMainItem item = mPagerViewItem.get(idx);
            if (item.getParent() != null) {
                item = new UIStepMainItem(mContext, FragmentStepMain.this);
                mPagerViewItem.add(item);
                idx = mPagerViewItem.size() - 1;
            }
            mPosToIdx.put(position, idx);
            item.InitView();
            item.setTag(position);
            container.addView(item);

            // 更新页面
            if (position == mPagerViewData.size() - 1 - mCurPos) {
                PageViewData data = mPagerViewData.get(mCurPos);
                switch (mCurSel) {
                    case SELDAY: {
                        item.UpdateAllData(data.allDataArr.get(0));
                    }
                    break;
                    case SELWEEK: {
                        item.UpdateAllDatas(data.allDataArr);
                    }
                    break;
                    case SELMON: {
                        item.UpdateAllDatas(data.allDataArr);
                    }
                    break;
                }
            }

            // Building the oldest page means the user has reached the end of loaded history, so
            // the next index is loaded after this layout pass. This stops once mHasUpdate is
            // cleared.
            if (position == 0 && mHasUpdate) {
                mViewPager.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        UpdateAllData(mAllDataIdx);
                    }
                });
            }

            return item;
        }
    };

    /**
     * Keeps mCurPos, the summary and the arrows in step with the pager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        // Set on selection and cleared once the selected page's view has been given its data, so
        // that happens once per selection.
        boolean selected = false;

        @Override
        public void onPageSelected(int position)
        {
            selected = true;
            // Inverts size - 1 - index: with 5 pages, position 4 is index 0, the newest.
            mCurPos = mPagerViewData.size() - position - 1;
            PageViewData data = mPagerViewData.get(mCurPos);
            UpdateView(data);

            // Left leads to older pages, so it hides on the last index; right leads to newer ones
            // and hides on index 0.
            if (mCurPos >= mPagerViewData.size() - 1) {
                mViewLeft.setVisibility(View.INVISIBLE);
            }
            else {
                mViewLeft.setVisibility(View.VISIBLE);
            }

            if (mCurPos <= 0) {
                mViewRight.setVisibility(View.INVISIBLE);
            }
            else {
                mViewRight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (selected && mPagerViewData.size() - position - 1 == mCurPos) {
                // Waits until scrolling has settled on the page (offset below 1e-6) and its view
                // is attached before pushing data into it.
                if (positionOffset < 1E-06 && mPosToIdx.containsKey(position)) {
                    selected = false;
                    UIStepMainItem item = mPagerViewItem.get(mPosToIdx.get(position));
                    PageViewData data = mPagerViewData.get(mCurPos);
                    switch (mCurSel) {
                        case SELDAY: {
                            item.UpdateAllData(data.allDataArr.get(0));
                        }
                        break;
                        case SELWEEK: {
                            item.UpdateAllDatas(data.allDataArr);
                        }
                        break;
                        case SELMON: {
                            item.UpdateAllDatas(data.allDataArr);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

    // target设置
    private IxtetecOnMultiClickListener OnTargetSetting = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v) {
            // Opens the step-target editor in the activity's fragment container.
            AddFragment(R.id.actmain_fragments, new FragmentTargetStep());
        }
    };

    /**
     * Header callbacks: back closes this fragment, and the right item opens sharing for the
     * selected page.
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            goBack(false);
        }

        @Override
        public void onClickItem(View v)
        {
            StepDataBrief stepDataBrief = null;
            // Reads the selected day's brief straight from LogicState, skipping days whose
            // stepData is -1.
            if (mAllData != null && mAllData.stepData != -1)
                stepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mAllData.stepData);
            // Sharing is refused with a tip when a day page has no brief or zero steps, or when
            // the current summary has zero steps.
            if ((mCurSel == SELDAY && (stepDataBrief == null || stepDataBrief.stepNum == 0)) || mStepDataBrief.stepNum == 0) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_step_not_data));
            } else {
                FragmentStateShare f = new FragmentStateShare();
                Bundle b = new Bundle();
                // The shared values come from the shown summary, so in week or month mode they are
                // the sums over the page.
                b.putInt("stepNum", mStepDataBrief.stepNum);
                b.putInt("walkLen", mStepDataBrief.walkLen);
                b.putInt("burning", mStepDataBrief.burning);
                b.putInt("timeLen", mStepDataBrief.timeLen);
                b.putInt("stepNumTarget", mUserData.stepNum);
                PageViewData pageViewData = mPagerViewData.get(mCurPos);
                if (pageViewData != null) {
                        // startDate is the page's first entry; week pages also send their last
                        // entry as endDate.
                        b.putLong("startDate", pageViewData.allDataArr.get(0).date);
                        if (mCurSel == SELWEEK) {
                            b.putLong("endDate", pageViewData.allDataArr.get(pageViewData.allDataArr.size() - 1).date);
                        }
                }
                b.putInt("curSel", mCurSel);
                b.putInt("type", 4);
                f.setArguments(b);
                AddFragment(R.id.actmain_fragments, f);
            }
        }
    };

    // 日
    private IxtetecOnMultiClickListener OnDay = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v) {
            SelDay();
        }
    };

    // 周
    private IxtetecOnMultiClickListener OnWeek = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v) {
            SelWeek();
        }
    };

    // 月
    private IxtetecOnMultiClickListener OnMonth = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v) {
            SelMonth();
        }
    };

    // 上一页
    private IxtetecOnMultiClickListener OnLeft = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // Left selects the next older page: with 5 pages and mCurPos 1, it goes to position 5
            // - 1 - 2 = 2, which is index 2.
            if (mCurPos < mPagerViewData.size() - 1) {
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 2);
            }
        }
    };

    // 下一页
    private IxtetecOnMultiClickListener OnRight = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // Right selects the next newer page: with 5 pages and mCurPos 2, it goes to position 5
            // - 2 = 3, which is index 1.
            if (mCurPos > 0) {
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos);
            }
        }
    };

    /**
     * Shows the header date and summary for a page. Day mode reads the day's brief from
     * LogicState; week and month modes sum the page's days.
     */
    private void UpdateView(PageViewData data)
    {
        SetDate(data);

        switch (mCurSel) {
            case SELDAY: {
                mAllData = data.allDataArr.get(0);
                // Clearing the week/month list stops the LogicState listeners from re-summing
                // while a day is shown.
                mAllDataArr.clear();
                mStepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(mAllData.stepData);
                if (mStepDataBrief == null) {
                    mStepDataBrief = new StepDataBrief();
                }
                UpdateStepDataBrief();
            }
            break;
            case SELWEEK: {
                UpdateAllDatas(data.allDataArr);
            }
            break;
            case SELMON: {
                UpdateAllDatas(data.allDataArr);
            }
            break;
        }
    }

    /**
     * Renders mStepDataBrief as a single day against the user's target, and asks LogicState for
     * the step percentile when the count is non-zero.
     */
    private void UpdateStepDataBrief()
    {
        mViewTitle.setText(R.string.ixtetec_step_title_once);
        // step
        if (mStepDataBrief.stepNum >= 10000) {
            mViewStepNum.setText(String.format(Locale.getDefault(), "%.2f%s", mStepDataBrief.stepNum / 1000f,
                    mContext.getResources().getString(R.string.ixtetec_step_num_unit)));
        } else {
            mViewStepNum.setText(String.valueOf(mStepDataBrief.stepNum));
        }
        // walklen
        if (mStepDataBrief.walkLen < 1000) {
            mViewWalkLen.setText(String.format(Locale.getDefault(), "%d%s", mStepDataBrief.walkLen,
                    mContext.getResources().getString(R.string.ixtetec_meter)));
        } else {
            mViewWalkLen.setText(String.format(Locale.getDefault(), "%.1f%s", mStepDataBrief.walkLen / 1000f,
                    mContext.getResources().getString(R.string.ixtetec_dir_unit_km)));
        }

        mViewTarget.setVisibility(View.VISIBLE);

        // target
        mViewTarget.setText(String.format(mContext.getResources().getString(R.string.ixtetec_step_target),
                mUserData.stepNum));

        // burning
        mViewBurning.setText(String.format(Locale.getDefault(), "%d%s",
                mStepDataBrief.burning, mContext.getResources().getString(R.string.ixtetec_calorie)));

        if (mStepDataBrief.stepNum != 0) {
            PageViewData data = mPagerViewData.get(mCurPos);
            // The percentile request carries the current server date only when the page is today;
            // other days send 0.
            if (DateUtils.GetDifDay(data.allDataArr.get(0).date, DateUtils.GetCurServerDate()) == 0) {
                LogicMgr.Get(LogicState.class).GetStepPercent(
                        mStepDataBrief.stepNum,
                        DateUtils.GetCurServerDate());
            }
            else {
                LogicMgr.Get(LogicState.class).GetStepPercent(mStepDataBrief.stepNum, 0);
            }
        }
        int tmp;
        if (mUserData.stepNum == 0) {
            tmp = 0;
        } else {
            // The ring shows the percent of the target, clamped to 0–100: 6500 steps against 8000
            // gives 650000 / 8000 = 81. A target of 0 gives 0 instead of dividing by zero.
            tmp = mStepDataBrief.stepNum * 100 / mUserData.stepNum;
        }
        tmp = Math.max(Math.min(tmp, 100), 0);
        mViewProgress.setValue(tmp);
    }

    /**
     * Renders the summed mStepDataBrief for a week or month page. Each value is prefixed with the
     * step_all string, the target is hidden and the ring is emptied.
     */
    private void UpdateStepDataBriefAverage()
    {
        mViewTitle.setText(R.string.ixtetec_step_title_all);

        // step
        if (mStepDataBrief.stepNum >= 10000) {
            mViewStepNum.setText(String.format(Locale.getDefault(), "%.2f%s", mStepDataBrief.stepNum / 1000f,
                    mContext.getResources().getString(R.string.ixtetec_step_num_unit)));
        } else {
            mViewStepNum.setText(String.valueOf(mStepDataBrief.stepNum));
        }
        // walklen
        if (mStepDataBrief.walkLen < 1000) {
            mViewWalkLen.setText(String.format(Locale.getDefault(), "%s%d%s",
            		mContext.getResources().getString(R.string.ixtetec_step_all),
            		mStepDataBrief.walkLen,
                    mContext.getResources().getString(R.string.ixtetec_meter)));
        } else {
            mViewWalkLen.setText(String.format(Locale.getDefault(), "%s%.1f%s",
            		mContext.getResources().getString(R.string.ixtetec_step_all),
            		mStepDataBrief.walkLen / 1000f,
                    mContext.getResources().getString(R.string.ixtetec_dir_unit_km)));
        }

        // burning
        mViewBurning.setText(String.format(Locale.getDefault(), "%s%d%s",
                mContext.getResources().getString(R.string.ixtetec_step_all),
                mStepDataBrief.burning,
                mContext.getResources().getString(R.string.ixtetec_calorie)));

        mViewTarget.setVisibility(View.INVISIBLE);

        mViewProgress.setValue(0);
    }

    /**
     * Sums the briefs of the given days into mStepDataBrief and shows them in week/month form. An
     * empty or null list shows a zero summary in day form instead.
     */
    public void UpdateAllDatas(ArrayList<AllData> allDataArr)
    {
        if (allDataArr == null || allDataArr.isEmpty()) {
            mAllData = null;
            mAllDataArr.clear();
            mStepDataBrief = new StepDataBrief();
            UpdateStepDataBrief();
        } else {

            mAllData = null;
            mAllDataArr.clear();

            int cur = 0;
            StepDataBrief stepDataBriefTmp = new StepDataBrief();

            for (AllData allData : allDataArr) {

                // Every day is kept, even those without a brief yet, so a brief that arrives later
                // for any of them triggers a re-sum.
                mAllDataArr.add(allData);

                // 累加
                if (allData.stepData == -1) {
                    continue;
                }

                StepDataBrief stepDataBrief = LogicMgr.Get(LogicState.class).GetStepDataBrief(allData.stepData);
                if (stepDataBrief == null) {
                    continue;
                }

                stepDataBriefTmp.stepNum += stepDataBrief.stepNum;
                stepDataBriefTmp.timeLen += stepDataBrief.timeLen;
                stepDataBriefTmp.burning += stepDataBrief.burning;
                stepDataBriefTmp.percent += stepDataBrief.percent;
                stepDataBriefTmp.walkLen += stepDataBrief.walkLen;
                stepDataBriefTmp.floor += stepDataBrief.floor;
                cur++;
            }

            mStepDataBrief = stepDataBriefTmp;
            UpdateStepDataBriefAverage();
        }
    }

    /**
     * Stops the pager from sliding; ShowDayData turns sliding back on.
     */
    public void ItemLongClick()
    {
        mViewPager.setSlide(false);
    }

    /**
     * Restores the header date and the page summary after ShowTimeData replaced them, and
     * re-enables sliding.
     */
    public void ShowDayData()
    {
        mViewPager.setSlide(true);
        PageViewData data = mPagerViewData.get(mCurPos);
        SetDate(data);

        switch (mCurSel) {
            case SELDAY: {
                UpdateStepDataBrief();
            }
            break;
            case SELWEEK: {
                UpdateStepDataBriefAverage();
            }
            break;
            case SELMON: {
                UpdateStepDataBriefAverage();
            }
            break;
            default:
                UpdateStepDataBriefAverage();
                break;
        }
    }

    /**
     * Shows one step segment or one day's brief in the summary, and puts the segment's time range
     * or the day's date in the header. It returns without change when both are null; stepData wins
     * when both are given.
     */
    public void ShowTimeData(StepDataBrief stepDataBrief, StepData.Data stepData, long date)
    {
        if (stepData == null && stepDataBrief == null) {
            return;
        }
        StepDataBrief stepDataBriefTmp = new StepDataBrief();

        if (stepData != null) {
            // begin and end are divided by 60 twice, into hours and minutes: 30600 gives 510
            // minutes and the text 08:30.
            int timeBegin = stepData.begin / 60;
            String begin = String.format(Locale.getDefault(), "%02d:%02d", timeBegin / 60, timeBegin % 60);
            int timeEnd = stepData.end / 60;
            String end = String.format(Locale.getDefault(), "%02d:%02d", timeEnd / 60, timeEnd % 60);
            String timeDate = String.format("%s-%s", begin, end);
            mViewHead.setTitle(timeDate);

            stepDataBriefTmp.stepNum = stepData.stepNum;
            stepDataBriefTmp.walkLen = stepData.walkLen;
            stepDataBriefTmp.floor = stepData.floor;
            stepDataBriefTmp.timeLen = stepData.end - stepData.begin;
            // burning is divided by 1000 and rounded up, so 2500 shows as 3.
            stepDataBriefTmp.burning = (int)Math.ceil(stepData.burning / 1000.0f);
            mViewTitle.setText(R.string.ixtetec_step_title_time);

        } else {
            mDateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
            String timeDate = DateUtils.TimeToDate(mDateFormat, date);
            mViewHead.setTitle(timeDate);

            // Reached only with a non-null brief because of the guard above; the brief is used
            // directly.
            stepDataBriefTmp = stepDataBrief;
            mViewTitle.setText(R.string.ixtetec_step_title_once);
        }

        // step
        if (stepDataBriefTmp.stepNum >= 10000) {
            mViewStepNum.setText(String.format(Locale.getDefault(), "%.2f%s", stepDataBriefTmp.stepNum / 1000f,
                    mContext.getResources().getString(R.string.ixtetec_step_num_unit)));
        } else {
            mViewStepNum.setText(String.valueOf(stepDataBriefTmp.stepNum));
        }
        // walklen
        if (stepDataBriefTmp.walkLen < 1000) {
            mViewWalkLen.setText(String.format(Locale.getDefault(), "%d%s", stepDataBriefTmp.walkLen,
                    mContext.getResources().getString(R.string.ixtetec_meter)));
        } else {
            mViewWalkLen.setText(String.format(Locale.getDefault(), "%.1f%s", stepDataBriefTmp.walkLen / 1000f,
                    mContext.getResources().getString(R.string.ixtetec_dir_unit_km)));
        }

        // burning
        mViewBurning.setText(String.format(Locale.getDefault(), "%d%s",
                stepDataBriefTmp.burning, mContext.getResources().getString(R.string.ixtetec_calorie)));

        // In day mode the target and ring are hidden. In week or month mode the picked day's
        // progress is shown, with the same percentile request and clamped percentage as
        // UpdateStepDataBrief.
        if (mCurSel == SELDAY) {
            mViewTarget.setVisibility(View.INVISIBLE);
            mViewProgress.setValue(0);
        } else {
            mViewTarget.setVisibility(View.VISIBLE);
            mViewTarget.setText(String.format(
                    mContext.getResources().getString(R.string.ixtetec_step_target),
                    mUserData.stepNum));
            if (DateUtils.GetDifDay(date, DateUtils.GetCurServerDate()) == 0) {
                LogicMgr.Get(LogicState.class).GetStepPercent(
                        stepDataBriefTmp.stepNum,
                        DateUtils.GetCurServerDate());
            }
            else {
                LogicMgr.Get(LogicState.class).GetStepPercent(stepDataBriefTmp.stepNum, 0);
            }

            if (mUserData.stepNum != 0) {
                int n = stepDataBriefTmp.stepNum * 100 / mUserData.stepNum;
                n = Math.max(Math.min(n, 100), 0);
                mViewProgress.setValue(n);
            } else {
                mViewProgress.setValue(0);
            }
        }
    }

    /**
     * Loads history page idx from LogicMine, merges it into mPagerViewData for the current tab,
     * requests the briefs of its days, then reselects mCurPos. Returns false only when LogicMine
     * has no page for idx; in that case only the arrows are refreshed.
     */
    private boolean UpdateAllData(int idx)
    {
        Map<Long, AllData> allDaysData = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if (allDaysData == null) {
            if (mCurPos >= mPagerViewData.size() - 1) {
                mViewLeft.setVisibility(View.INVISIBLE);
            }
            else {
                mViewLeft.setVisibility(View.VISIBLE);
            }

            if (mCurPos <= 0) {
                mViewRight.setVisibility(View.INVISIBLE);
            }
            else {
                mViewRight.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (mAllDataIdx == idx) {
            // The next index advances only when the expected one was loaded, so reloading an
            // earlier index does not skip ahead.
            mAllDataIdx++;
        }

        // Briefs for every day with step data are requested in one batch; the results arrive
        // through mStateListener.
        ArrayList<Long> arrUpdate = new ArrayList<>();
        for (AllData allData : allDaysData.values()) {
            if (allData.stepData != -1) {
                arrUpdate.add(allData.stepData);
            }
        }

        if (!arrUpdate.isEmpty()) {
            LogicMgr.Get(LogicState.class).RequestStepDataBrief(arrUpdate);
        }


        switch (mCurSel) {
            case SELDAY: {
                UpdateDayData(allDaysData);
            }
            break;
            case SELWEEK: {
                UpdateWeekOrMonthData(allDaysData, true);
            }
            break;
            case SELMON: {
                UpdateWeekOrMonthData(allDaysData, false);
            }
            break;
        }

        // While the requested date is older than the oldest page built so far, the next index is
        // loaded recursively. If that deeper call succeeds, it has already repositioned the pager,
        // so this level returns.
        if (mCurDate > 0 && !mPagerViewData.isEmpty() && mCurDate < mPagerViewData.get(mPagerViewData.size() - 1).allDataArr.get(0).date) {
            if (UpdateAllData(mAllDataIdx)) {
                return true;
            }
        }

        if (mCurDate > 0) {
            // Pages run newest first, so scanning from the end walks forward in time. The scan
            // stops at an exact match or as soon as it passes mCurDate: with dates 10, 9, 8 at
            // indices 0–2 and mCurDate 9, index 2 misses and index 1 matches.
            for (int i = mPagerViewData.size() - 1; i >= 0; --i) {
                long date = mPagerViewData.get(i).allDataArr.get(0).date;
                if (mCurDate == date) {
                    mCurPos = i;
                    break;
                } else if (mCurDate < date) {
                    break;
                }
            }
        }

        // If the selected page's view is attached at the current position, it and the summary are
        // refreshed in place; otherwise this is left to the pager callbacks.
        int position = mViewPager.getCurrentItem();
        if (mPosToIdx.containsKey(position) && position == mPagerViewData.size() - mCurPos - 1) {
            PageViewData data = mPagerViewData.get(mCurPos);
            UIStepMainItem item = mPagerViewItem.get(mPosToIdx.get(position));
            UpdateView(data);
            switch (mCurSel) {
                case SELDAY: {
                    item.UpdateAllData(data.allDataArr.get(0));
                }
                break;
                case SELWEEK: {
                    item.UpdateAllDatas(data.allDataArr);
                }
                break;
                case SELMON: {
                    item.UpdateAllDatas(data.allDataArr);
                }
                break;
            }
        }

        if (mCurPos >= mPagerViewData.size() - 1) {
            mViewLeft.setVisibility(View.INVISIBLE);
        }
        else {
            mViewLeft.setVisibility(View.VISIBLE);
        }

        if (mCurPos <= 0) {
            mViewRight.setVisibility(View.INVISIBLE);
        }
        else {
            mViewRight.setVisibility(View.VISIBLE);
        }

        // notifyDataSetChanged rebuilds every page, and the pager jumps without animation to
        // mCurPos's position.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 1, false);

        return true;
    }

    /**
     * Merges day records into one page per day. curTime starts one day before the oldest existing
     * page, or at the current server date when there are none, and records dated in the future are
     * skipped.
     */
    private void UpdateDayData(Map<Long, AllData> allDaysData)
    {
        final long oneDay = 24 * 60 * 60 * 1000;
        long curTime;
        int curPos = -1;
        if (mPagerViewData.size() > 0) {
            curTime = mPagerViewData.get(mPagerViewData.size() - 1).allDataArr.get(0).date - oneDay;
        }
        else {
            curTime = DateUtils.GetCurServerDate();
        }
        for (final AllData allData : allDaysData.values()) {

            if (allData.date > DateUtils.GetCurServerDate()) {
                continue;
            }

            // A negative difference means the record falls on a day already paged, counted back
            // from the end: with 5 pages and difDay -1, curPos is 4 and the oldest page is
            // replaced. Later records then overwrite pages from curPos onward.
            int difDay = DateUtils.GetDifDay(allData.date, curTime);
            if (difDay < 0) {
                curPos = mPagerViewData.size() + difDay;
            }
            else {
                // A positive difference adds one placeholder page per missing day, stepping
                // curTime back a day each time. With difDay 2, pages for curTime and the day
                // before it come before the record's page.
                while (difDay > 0) {
                    PageViewData page = new PageViewData();
                    AllData data = new AllData();
                    data.date = curTime;
                    page.allDataArr.add(data);
                    if (curPos >= 0 && curPos < mPagerViewData.size()) {
                        mPagerViewData.remove(curPos);
                        mPagerViewData.add(curPos, page);
                        curPos++;
                    }
                    else {
                        curPos = -1;
                        mPagerViewData.add(page);
                    }
                    difDay--;
                    curTime -= oneDay;
                }
            }

            // The next expected day is the one before this record.
            curTime = allData.date - oneDay;
            PageViewData page = new PageViewData();
            page.allDataArr.add(allData);
            // Within the list, the page replaces the one at curPos and curPos moves one step
            // older; past the end, pages are appended and curPos becomes -1.
            if (curPos >= 0 && curPos < mPagerViewData.size()) {
                mPagerViewData.remove(curPos);
                mPagerViewData.add(curPos, page);
                curPos++;
            }
            else {
                curPos = -1;
                mPagerViewData.add(page);
            }
        }
        // When merging ended by appending, one more placeholder for curTime is added. This gives
        // the pager an older page to scroll to, and creating it at position 0 triggers the next
        // history load.
        if (curPos == -1 || curPos >= mPagerViewData.size()) {
            PageViewData page = new PageViewData();
            AllData data = new AllData();
            data.date = curTime;
            page.allDataArr.add(data);
            mPagerViewData.add(page);
        }
    }

    /**
     * Merges day records into week or month pages, each holding one AllData per date that
     * DateUtils returns for the period. arrDate tracks the period being filled, starting with the
     * one that contains the day before the oldest existing page.
     */
    private void UpdateWeekOrMonthData(Map<Long, AllData> allDaysData, boolean isWeek)
    {
        final long oneDay = 24 * 60 * 60 * 1000;
        long curTime;
        int curPos = -1;
        if (mPagerViewData.size() > 0) {
            curTime = mPagerViewData.get(mPagerViewData.size() - 1).allDataArr.get(0).date - oneDay;
        }
        else {
            curTime = DateUtils.GetCurServerDate();
        }

        ArrayList<Long> arrDate;

        if (isWeek) {
            arrDate = DateUtils.GetWeeks(curTime);
        }
        else {
            arrDate = DateUtils.GetMonth(curTime);
        }

        Iterator<AllData> dataIter = allDaysData.values().iterator();
        AllData data = null;

        // The loop also runs while a record is pending in data. A record that fitted no remaining
        // date of one period is carried into the next iteration and placed in an older page.
        while (dataIter.hasNext() || data != null) {

            if (data == null) {
                data = dataIter.next();
                if (data.date > DateUtils.GetCurServerDate()) {
                    data = null;
                    continue;
                }
            }

            PageViewData page;

            // difDay is measured against the last date in arrDate; a negative value means the
            // record belongs to a period that already has a page.
            int difDay = DateUtils.GetDifDay(data.date, arrDate.get(arrDate.size() - 1));
            if (difDay < 0) {
                LogUtils.d(TAG, "difDay:" + difDay);
                LogUtils.d(TAG, "mPagerViewData.size():" + mPagerViewData.size());
                // The existing page is found by whole periods back from the end: with 7-day weeks,
                // difDay -3 gives floor(-3/7) = -1, the oldest page, and -10 gives -2, the page
                // before it.
                curPos = mPagerViewData.size() + (int)Math.floor((difDay * 1.0) / arrDate.size());
                if (curPos >= 0 && curPos < mPagerViewData.size()) {
                    page = mPagerViewData.get(curPos);
                }
                else {
                    // When that index is out of range, a fresh page is put at the front of the
                    // list and filled as index 0.
                    page = new PageViewData();
                    curPos = 0;
                    mPagerViewData.add(0, page);
                }

                // arrDate switches to the record's own period so the dates below line up with the
                // page.
                if (isWeek) {
                    arrDate = DateUtils.GetWeeks(data.date);
                }
                else {
                    arrDate = DateUtils.GetMonth(data.date);
                }
            }
            else {

                // Emits a placeholder page for each whole period between the current one and the
                // record. difDay drops by one per date, so with 7-day weeks, difDay 9 yields one
                // placeholder week and leaves 2 for the record's week.
                while (difDay > arrDate.size() - 1) {
                    page = new PageViewData();
                    for (long date : arrDate) {
                        AllData tmp = new AllData();
                        tmp.date = date;
                        page.allDataArr.add(tmp);
                        difDay--;
                    }
                    if (curPos >= 0 && curPos < mPagerViewData.size()) {
                        mPagerViewData.remove(curPos);
                        mPagerViewData.add(curPos, page);
                        curPos++;
                    }
                    else {
                        curPos = -1;
                        mPagerViewData.add(page);
                    }

                    curTime = arrDate.get(0) - oneDay;
                    if (isWeek) {
                        arrDate = DateUtils.GetWeeks(curTime);
                    }
                    else {
                        arrDate = DateUtils.GetMonth(curTime);
                    }
                }

                page = new PageViewData();
            }

            // Walks the period from its last date back to its first. A new page is built by
            // inserting at the front, so it keeps arrDate's order. When the page already holds as
            // many entries as the period, slot i is replaced instead.
            for (int i = arrDate.size() - 1; i >= 0; --i) {
                long date = arrDate.get(i);
                if (data != null && DateUtils.GetDifDay(data.date, date) == 0) {
                    if (page.allDataArr.size() == arrDate.size()) {
                        page.allDataArr.remove(i);
                        page.allDataArr.add(i, data);
                    }
                    else {
                        page.allDataArr.add(0, data);
                    }
                    data = null;
                    // The next non-future record is fetched only while earlier dates of this
                    // period remain; at i == 0 the outer loop fetches it instead.
                    while (i != 0 && dataIter.hasNext()) {
                        data = dataIter.next();
                        if (data.date > DateUtils.GetCurServerDate()) {
                            data = null;
                        }
                        else {
                            break;
                        }
                    }
                }
                else if (page.allDataArr.size() < arrDate.size()) {
                    // Dates without a record get a placeholder, but only on pages that are not yet
                    // full.
                    AllData tmp = new AllData();
                    tmp.date = date;
                    page.allDataArr.add(0, tmp);
                }
            }

            // Placed as in UpdateDayData: replace at curPos and step older, or append.
            if (curPos >= 0 && curPos < mPagerViewData.size()) {
                mPagerViewData.remove(curPos);
                mPagerViewData.add(curPos, page);
                curPos++;
            }
            else {
                curPos = -1;
                mPagerViewData.add(page);
            }

            // Moves to the period that contains the day before arrDate's first date.
            if (isWeek) {
                arrDate = DateUtils.GetWeeks(arrDate.get(0) - oneDay);
            }
            else {
                arrDate = DateUtils.GetMonth(arrDate.get(0) - oneDay);
            }
        }
    }

    /**
     * Sets the header title for a page: month-day for a day, first and last entries joined by a
     * dash for a week, and year-month for a month.
     */
    private void SetDate(PageViewData data)
    {
        String date;
        switch (mCurSel) {
            case SELDAY: {
                mDateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
                date = DateUtils.TimeToDate(mDateFormat, data.allDataArr.get(0).date);
                mViewHead.setTitle(date);
            }
            break;
            case SELWEEK: {
                mDateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
                date = DateUtils.TimeToDate(mDateFormat, data.allDataArr.get(0).date) + "-"
                        + DateUtils.TimeToDate(mDateFormat, data.allDataArr.get(data.allDataArr.size() - 1).date);
                mViewHead.setTitle(date);
            }
            break;
            case SELMON: {
                mDateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_ym);
                date = DateUtils.TimeToDate(mDateFormat, data.allDataArr.get(0).date);
                mViewHead.setTitle(date);
            }
            break;
        }
    }

    /**
     * Switches to day mode: resets paging state, rebuilds from history index 0 and selects the
     * newest page. Without any history, a single placeholder page for today is shown.
     */
    private void SelDay()
    {
        mViewDay.setEnabled(false);
        mViewWeek.setEnabled(true);
        mViewMonth.setEnabled(true);

        mCurSel = SELDAY;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        // The list must be empty before UpdateAllData, which extends it from its oldest page.
        mPagerViewData.clear();

        mViewTitle.setText(R.string.ixtetec_step_title_once);

        if (!UpdateAllData(mAllDataIdx)) {
            PageViewData page = new PageViewData();
            AllData tmp = new AllData();
            tmp.date = DateUtils.GetCurServerDate();
            page.allDataArr.add(tmp);
            mPagerViewData.add(page);
            mAdapter.notifyDataSetChanged();
        }
        PageViewData data = mPagerViewData.get(mCurPos);
        UpdateView(data);
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 1, false);
        // The requested start date is used only by this first build; later loads do not jump back
        // to it.
        mCurDate = -1;
    }

    /**
     * Week version of SelDay; without history, the placeholder page holds the dates DateUtils
     * gives for the current week.
     */
    private void SelWeek()
    {
        mViewDay.setEnabled(true);
        mViewWeek.setEnabled(false);
        mViewMonth.setEnabled(true);

        mCurSel = SELWEEK;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mPagerViewData.clear();

        mViewTitle.setText(R.string.ixtetec_step_title_all);

        if (!UpdateAllData(mAllDataIdx)) {
            ArrayList<Long> arr = DateUtils.GetWeeks(DateUtils.GetCurServerDate());
            PageViewData page = new PageViewData();
            for (long date : arr) {
                AllData tmp = new AllData();
                tmp.date = date;
                page.allDataArr.add(tmp);
            }
            mPagerViewData.add(page);
            mAdapter.notifyDataSetChanged();
        }
        PageViewData data = mPagerViewData.get(mCurPos);
        UpdateView(data);

        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 1, false);
    }

    /**
     * Month version of SelDay; without history, the placeholder page holds the dates DateUtils
     * gives for the current month.
     */
    private void SelMonth()
    {
        mViewDay.setEnabled(true);
        mViewWeek.setEnabled(true);
        mViewMonth.setEnabled(false);

        mCurSel = SELMON;
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mPagerViewData.clear();

        mViewTitle.setText(R.string.ixtetec_step_title_all);

        if (!UpdateAllData(mAllDataIdx)) {
            ArrayList<Long> arr = DateUtils.GetMonth(DateUtils.GetCurServerDate());
            PageViewData page = new PageViewData();
            for (long date : arr) {
                AllData tmp = new AllData();
                tmp.date = date;
                page.allDataArr.add(tmp);
            }
            mPagerViewData.add(page);
            mAdapter.notifyDataSetChanged();
        }
        PageViewData data = mPagerViewData.get(mCurPos);
        UpdateView(data);

        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 1, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        // Releases each pooled page view, detaches both listeners and closes any loading indicator
        // before the view is torn down.
        for (UIStepMainItem ui : mPagerViewItem) {
            ui.Destory();
        }

        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);

        Loading.Close();
        super.onDestroyView();
    }

    /**
     * One pager page: a single AllData in day mode, or one per date of the period in week and
     * month modes. Placeholder entries carry only a date.
     */
    private class PageViewData
    {
        ArrayList<AllData> allDataArr = new ArrayList<>();
    }
}
