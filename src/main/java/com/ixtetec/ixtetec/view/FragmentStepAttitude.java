/*
 * Shows step-attitude records as a row of tab buttons over a ViewPager of UIStepAttitudePage
 * views, with left and right arrows that walk through a list of days. getInstance packs the
 * arguments, onCreateView reads them and loads the brief and detail records from LogicRunSpirit,
 * and init builds the tabs and, when a date was given, pulls paged day data from LogicMine.
 * UpdateData merges each page into mAllDatas, adding placeholder entries for missing days; mCurPos
 * indexes that list, and mAllData is the day every built page shows. More pages are requested when
 * the user reaches either end of the list, and LogicMine results arrive through mMineListener.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentStepAttitudeBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FragmentStepAttitude extends IxtetecFragment
{
    private IxtetecFragmentStepAttitudeBinding dataBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mView and mContext are set here, before init runs, because init posts the pager setup on
        // mView and reads resources through mContext.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_step_attitude, container, false);

        mView = dataBinding.getRoot();
        mContext = getActivity();

        //获取传递参数
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            // A missing key yields 0, so mDate becomes 0 rather than -1, and init treats 0 as a
            // date to navigate from.
            mType = bundle.getInt("type");
            mItemType = bundle.getInt("itemType");
            mDate = bundle.getLong("date");

            long id = bundle.getLong("id");
            long dataId = bundle.getLong("dataId");

            // id selects the brief record and dataId the detail record; both go unchanged to every
            // page built in InitViewPager.
            mStepAttitudeBrief = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeDataBrief(id);
            mStepAttitude = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeData(dataId);
        }

        // onHiddenChanged applies this setting again whenever the fragment is shown after being
        // hidden.
        StatusUtils.setStatusFontColor(getActivity(),true);

        findView();

        init();

        return mView;
    }

    /**
     * A date of -1 turns off day navigation, because init then hides the date bar and loads no day
     * data. A type of 0 gives five tabs and any other type gives two; itemType picks the first tab
     * shown.
     */
    public static FragmentStepAttitude getInstance(long id, long dataId, int type, int itemType, long date)
    {
        FragmentStepAttitude fragment = new FragmentStepAttitude();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putLong("dataId", dataId);
        bundle.putInt("type", type);
        bundle.putInt("itemType", itemType);
        bundle.putLong("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if(!hidden)
        {
            StatusUtils.setStatusFontColor(getActivity(),true);
        }
    }

    private void findView()
    {
    }

    private void init()
    {
        dataBinding.head.setOnClickButtonListener(OnHead);
        dataBinding.ivRight.setOnClickListener(OnRight);
        dataBinding.ivLeft.setOnClickListener(OnLeft);

        // mAllDataIdx is the next LogicMine page to request.
        mAllDataIdx = 0;
        mCurPos = 0;

        // mHasUpdate gates every later page request, so without a date no loads are made.
        if(mDate == -1)
        {
            mHasUpdate = false;
            dataBinding.rlDateRoot.setVisibility(View.GONE);
        }
        else
        {
            mHasUpdate = true;
            dataBinding.rlDateRoot.setVisibility(View.VISIBLE);
        }

        // The order of the tabs here sets the pager order. mPagerViews gets one null slot per tab,
        // and instantiateItem replaces a slot by position when it first builds that page.
        if(mType == 0)
        {
            dataBinding.head.setTitle(mContext.getResources().getString(R.string.ixtetec_step_attitude_title));
            mItemTypes.add(0);
            mItemTypes.add(1);
            mItemTypes.add(2);
            mItemTypes.add(3);
            mItemTypes.add(4);

            mPagerViews.add(null);
            mPagerViews.add(null);
            mPagerViews.add(null);
            mPagerViews.add(null);
            mPagerViews.add(null);
        }
        else
        {
            dataBinding.head.setTitle(mContext.getResources().getString(R.string.ixtetec_step_attitude_walk_title));
            mItemTypes.add(2);
            mItemTypes.add(4);

            mPagerViews.add(null);
            mPagerViews.add(null);
        }

        dataBinding.ctrlLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        dataBinding.ctrlLayout.SetCursorWidth(DisplayUtils.dip2px(30));
        dataBinding.ctrlLayout.setVisibility(View.VISIBLE);
        dataBinding.viewpager.setVisibility(View.VISIBLE);

        // Each type must be a key of mTitles, because makeHeadBtn unboxes its title id.
        for(Integer typeInt : mItemTypes)
        {
            makeHeadBtn(typeInt);
        }

        // Only the last tab gets a 20dp right margin, matching the 20dp left margin every tab has.
        if(!mHeadBtns.isEmpty())
        {
            TextView btn = mHeadBtns.get(mHeadBtns.size() - 1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.rightMargin = DisplayUtils.dip2px(20);
        }

        if(mDate != -1)
        {
            // Loads page 0. While mDate is still set, this call also moves mCurPos to the entry
            // that matches mDate.
            boolean isUpdate = UpdateAllData(mAllDataIdx);
            // With no page available, one placeholder for the server date keeps mAllDatas
            // non-empty. The checks below keep both arrows hidden, because index 0 is both ends of
            // a one-item list.
            if(!isUpdate)
            {
                AllData allData = new AllData();
                allData.date = DateUtils.GetCurServerDate();
                mAllDatas.add(allData);

                dataBinding.ivLeft.setVisibility(View.INVISIBLE);
                dataBinding.ivRight.setVisibility(View.INVISIBLE);
            }

            if(mCurPos >= mAllDatas.size() - 1)
            {
                dataBinding.ivLeft.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivLeft.setVisibility(View.VISIBLE);
            }

            if(mCurPos <= 0)
            {
                dataBinding.ivRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivRight.setVisibility(View.VISIBLE);
            }

            mAllData = mAllDatas.get(mCurPos);

            dataBinding.tvDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));

            // The listener is registered under this fragment's toString, so later page results
            // reach mMineListener.
            LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());

            // Clearing mDate stops later UpdateAllData calls, from the listener or the arrows,
            // from moving mCurPos back to the requested day.
            mDate = -1;
        }

        // The pager is built 300 ms later, so its pages take whatever mAllData holds at that time;
        // with no date, mAllData is still null.
        mView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                InitViewPager();
            }
        }, 300);
    }

    /**
     * Reads page idx from LogicMine and merges it into mAllDatas. When the page is null it only
     * refreshes the arrows and returns false. mAllDataIdx advances only when idx is the page it
     * expects. While mDate is older than the oldest loaded day, it recurses into the next page. It
     * then selects the entry equal to mDate, reloads the built pages and updates both arrows.
     */
    private boolean UpdateAllData(int idx)
    {
        Map<Long, AllData> allDataMap = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if(allDataMap == null)
        {
            int dataSize = mAllDatas.size();
            int curPos = mCurPos;
            if(curPos >= dataSize - 1)
            {
                dataBinding.ivLeft.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivLeft.setVisibility(View.VISIBLE);
            }

            if(curPos  <= 0)
            {
                dataBinding.ivRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivRight.setVisibility(View.VISIBLE);
            }
            return false;
        }

        if(mAllDataIdx == idx)
        {
            mAllDataIdx++;
        }

        UpdateData(allDataMap);

        // For example, if mDate is three days older than the oldest loaded day, pages keep loading
        // until that day is present. A successful nested call has already set mCurPos and
        // refreshed the views, so its true is returned directly.
        if (mDate > 0 && !mAllDatas.isEmpty() && mDate < mAllDatas.get(mAllDatas.size() - 1).date)
        {
            boolean isUpdateSuc = UpdateAllData(mAllDataIdx);
            if(isUpdateSuc)
            {
                return true;
            }
        }

        if(mDate > 0)
        {
            // Scans from the oldest entry toward index 0, so dates increase along the way. The
            // first entry newer than mDate means there is no exact match, and mCurPos keeps its
            // value.
            for (int i = mAllDatas.size() - 1; i >= 0; i--)
            {
                if (mDate == mAllDatas.get(i).date)
                {
                    mCurPos = i;
                    break;
                }

                if (mDate < mAllDatas.get(i).date)
                {
                    //怎么可能有天数大于当前的
                    break;
                }
            }
        }

        int dataSize = mAllDatas.size();

        mAllData = mAllDatas.get(mCurPos);

        for (UIStepAttitudePage pageView : mPagerViews)
        {
            if (pageView == null)
            {
                continue;
            }

            pageView.reload(mAllData);
        }

        // Left steps to older days, so it hides at the last index; right steps to newer days, so
        // it hides at index 0.
        if (mCurPos >= dataSize - 1)
        {
            dataBinding.ivLeft.setVisibility(View.INVISIBLE);
        } else
        {
            dataBinding.ivLeft.setVisibility(View.VISIBLE);
        }

        if (mCurPos <= 0)
        {
            dataBinding.ivRight.setVisibility(View.INVISIBLE);
        } else
        {
            dataBinding.ivRight.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Merges one page into mAllDatas, which runs from newest at index 0 to oldest. Each map entry
     * is placed relative to begin, the date the next appended entry should have. begin starts one
     * day before the current last entry, or at the server date when the list is empty. Days after
     * the server date are dropped. The map's iteration order decides placement.
     */
    private void UpdateData(Map<Long, AllData> allDataMap)
    {
        // One day in milliseconds, 86,400,000, which fits in an int before it is widened to long.
        long dayTime = 24 * 3600 * 1000;
        Iterator<AllData> allDatas = allDataMap.values().iterator();
        long begin;
        if(mAllDatas.size() > 0)
        {
            begin = mAllDatas.get(mAllDatas.size() - 1).date - dayTime;
        }
        else
        {
            //新增天数，也要新增
            begin = DateUtils.GetCurServerDate();
        }

        int pageDataIdx = -1;
        while (allDatas.hasNext())
        {
            AllData detail = allDatas.next();
            if(detail.date > DateUtils.GetCurServerDate())
            {
                //大于当前服务器时间的不要
                continue;
            }

            // A negative difference is an offset back from the list end. With 10 entries and
            // difDay -2, this entry overwrites index 8, and the entries after it overwrite index 9
            // and then append.
            int difDay = DateUtils.GetDifDay(detail.date, begin);
            if(difDay < 0)
            {
                //全部要
                pageDataIdx = mAllDatas.size() + difDay;
            }
            else
            {
                // Each missing day becomes a placeholder dated begin, and begin steps back one day
                // each time. With difDay 2, placeholders dated begin and begin minus one day come
                // before the real entry. They overwrite while pageDataIdx is inside the list, then
                // append with pageDataIdx set to -1.
                while (difDay > 0) {
                    //插入到需要更新的位置
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = begin;

                    if (pageDataIdx >= 0 && pageDataIdx < mAllDatas.size()) {
                        //可替换
                        mAllDatas.remove(pageDataIdx);
                        mAllDatas.add(pageDataIdx, tmpAllData);

                        pageDataIdx++;
                    } else {
                        pageDataIdx = -1;
                        mAllDatas.add(tmpAllData);
                    }

                    difDay--;
                    begin -= dayTime;
                }
            }

            // The next expected day is the day before this entry.
            begin = detail.date - dayTime;

            if(pageDataIdx >= 0 && pageDataIdx < mAllDatas.size())
            {
                //可替换
                mAllDatas.remove(pageDataIdx);
                mAllDatas.add(pageDataIdx, detail);

                pageDataIdx++;
            }
            else
            {
                pageDataIdx = -1;
                mAllDatas.add(detail);
            }
        }

        // When the last placement appended to or reached the end of the list, one placeholder
        // dated one day before the last real entry is appended. An empty page adds only this
        // placeholder.
        if(pageDataIdx == -1 || pageDataIdx >= mAllDatas.size())
        {
            //补差
            AllData tmpAllData = new AllData();
            tmpAllData.date = begin;
            mAllDatas.add(tmpAllData);
        }
    }

    /**
     * One entry per tab, in pager order: the item type, its header button and its page, which
     * stays null until instantiateItem builds it.
     */
    private ArrayList<Integer> mItemTypes = new ArrayList<>();
    private ArrayList<TextView> mHeadBtns = new ArrayList<>();
    private ArrayList<UIStepAttitudePage> mPagerViews = new ArrayList<>();

    private StepAttitudeData mStepAttitude = null;
    private StepAttitudeDataBrief mStepAttitudeBrief = null;

    private int mType;
    private int mCurPos;
    private int mItemType;
    /**
     * -1 means no day navigation. Any other value is the day to open on, and init sets it to -1
     * after its first load.
     */
    private long mDate;

    /**
     * Day entries from newest at index 0 to oldest; mAllData is the entry at mCurPos.
     */
    private ArrayList<AllData> mAllDatas = new ArrayList<>();
    private AllData mAllData = null;

    private int mAllDataIdx;
    /**
     * Cleared when there is no date or when LogicMine reports no more data; while false, the
     * listener and both arrow handlers make no loads.
     */
    private boolean mHasUpdate = true;

    /**
     * Ignores the map it is passed and rereads page idx through UpdateAllData. A failed result is
     * ignored. A negative idx other than -1, or an empty map, stops all later loading.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void GetAllDataRet(boolean isSuc, int idx, Map<Long, AllData> allDataMap)
        {
            if(!isSuc || !mHasUpdate)
            {
                return;
            }

            if(idx != -1 && (idx < 0 || allDataMap.size() <= 0))
            {
                //没有更多数据，之后都不需要再更新
                mHasUpdate = false;
                return;
            }
            UpdateAllData(idx);
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Only pages that instantiateItem built are torn down; null slots were never created.
        for (UIStepAttitudePage pageView : mPagerViews)
        {
            if (pageView == null)
            {
                continue;
            }

            pageView.destory();
        }
    }

    private void InitViewPager()
    {
        // destroyItem does nothing, so a page stays in the container once added. The tag check
        // stops a page from being added twice, and the cached view is returned each time.
        // isViewFromObject compares by identity because the page view itself is the key object.
        PagerAdapter adapter = new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mItemTypes.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,  Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // findViewWithTag compares with equals, so the boxed position matches the tag set
                // below.
                if(container.findViewWithTag(position) == null)
                {
                    UIStepAttitudePage view = mPagerViews.get(position);
                    if(view == null)
                    {
                        // A page gets the records and day that are current when it is built; later
                        // day changes reach it only through reload.
                        view = new UIStepAttitudePage(mContext, FragmentStepAttitude.this,
                                        mStepAttitude, mStepAttitudeBrief, mAllData, mType,
                                        mItemTypes.get(position));
                        mPagerViews.remove(position);
                        mPagerViews.add(position, view);
                    }
                    view.setTag(position);
                    container.addView(view);
                }
                return mPagerViews.get(position);
            }
        };

        // Up to two pages on each side of the current one are kept built.
        dataBinding.viewpager.setOffscreenPageLimit(2);
        dataBinding.viewpager.setAdapter(adapter);
        dataBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the cursor smoothly: halfway between tabs 1 and 2 it sits at 1.5.
                dataBinding.ctrlLayout.SetCursorPos(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                SetButton(position);
            }
        });

        // If mItemType is not one of the tab types, indexOf gives -1 here.
        dataBinding.viewpager.setCurrentItem(mItemTypes.indexOf(mItemType));
        dataBinding.ctrlLayout.SetCursorPos(mItemTypes.indexOf(mItemType));
    }

    /**
     * Tab title string for each item type; only types 0 to 4 have entries.
     */
    private Map<Integer, Integer> mTitles = new HashMap<Integer, Integer>()
    {{
        put(0, R.string.ixtetec_step_attitude_step_time);
        put(1, R.string.ixtetec_step_attitude_step_force);
        put(2, R.string.ixtetec_step_attitude_step_angle);
        put(3, R.string.ixtetec_step_attitude_hangring_angle);
        put(4, R.string.ixtetec_step_attitude_step_type);
    }};

    /**
     * The title id is unboxed from mTitles, so a type without an entry throws here. Every button
     * shares OnHeadBtn, which finds the tab from the button's index in mHeadBtns.
     */
    private void makeHeadBtn(int type)
    {
        int title = mTitles.get(type);

        TextView tagBtn = new TextView(mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DisplayUtils.dip2px(20);
        tagBtn.setLayoutParams(params);

        tagBtn.setText(title);
        tagBtn.setTextSize(15);
        tagBtn.setGravity(Gravity.CENTER);

        tagBtn.setOnClickListener(OnHeadBtn);

        // The color depends on view state; SetButton marks the selected tab by disabling it.
        tagBtn.setTextColor(ColorUtils.CreateColorStateList(mContext.getResources().getColor(R.color.ixtetec_text_light), mContext.getResources().getColor(R.color.ixtetec_text_drak), mContext.getResources().getColor(R.color.ixtetec_text_drak), mContext.getResources().getColor(R.color.ixtetec_text_drak)));

        dataBinding.ctrlLayout.addView(tagBtn);

        mHeadBtns.add(tagBtn);
    }

    /**
     * Disables the selected tab and re-enables the others. It then scrolls ctrlScroll so the tab
     * and its neighbours, plus 20dp on each side, are in view. For example, if the left neighbour
     * starts at 100px and the right one ends at 500px, with 20dp at 40px, scrollX 0 and width 400:
     * left becomes 60 and right 540, so it scrolls to 140.
     */
    private void SetButton(int index)
    {
        // Indexes out of range, such as -1, are ignored.
        if(index < 0 || index >= mHeadBtns.size())
        {
            return;
        }

        for(TextView btnTmp : mHeadBtns)
        {
            btnTmp.setEnabled(true);
            btnTmp.setTextSize(15);
        }

        //选中按钮
        TextView btn = mHeadBtns.get(index);
        btn.setEnabled(false);

        //判断按钮是不是可见，不可见的话，scroll滚动到可视区域
        int left;
        if(index > 0)
        {
            left = mHeadBtns.get(index - 1).getLeft();
        }
        else
        {
            left = btn.getLeft();
        }
        int right;
        if(index < mHeadBtns.size() - 1)
        {
            right = mHeadBtns.get(index + 1).getRight();
        }
        else
        {
            right = btn.getRight();
        }
        left -= DisplayUtils.dip2px(20);
        right += DisplayUtils.dip2px(20);
        int curpos = dataBinding.ctrlScroll.getScrollX();
        if(left < curpos)
        {
            dataBinding.ctrlScroll.smoothScrollTo(left, 0);
        }
        else if(right > curpos + dataBinding.ctrlScroll.getWidth())
        {
            dataBinding.ctrlScroll.smoothScrollTo(right - dataBinding.ctrlScroll.getWidth(), 0);
        }
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            goBack(false);
        }

        @Override
        public void onClickItem(View view)
        {
        }
    };

    private IxtetecOnMultiClickListener OnHeadBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A button's index equals its page index, because both lists follow mItemTypes.
            dataBinding.viewpager.setCurrentItem(mHeadBtns.indexOf(v));
        }
    };

    /**
     * Steps to the next older day. dataSize is read before the step, so the arrow checks use the
     * old size; a posted load refreshes the arrows again when it runs.
     */
    private IxtetecOnMultiClickListener OnLeft = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            int dataSize = mAllDatas.size();
            if(mCurPos < dataSize - 1)
            {
                mCurPos++;

                // Reaching the oldest day while loading is still allowed requests page
                // mAllDataIdx. The request is posted, so it runs after this click handler returns.
                if(mCurPos >= dataSize - 1 && mHasUpdate)
                {
                    mView.post(() -> UpdateAllData(mAllDataIdx));
                }

                mAllData = mAllDatas.get(mCurPos);

                dataBinding.tvDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));

                // Only built pages are reloaded; pages built later read mAllData when they are
                // created.
                for(UIStepAttitudePage pageView : mPagerViews)
                {
                    if(pageView == null)
                    {
                        continue;
                    }

                    pageView.reload(mAllData);
                }
            }

            if(mCurPos >= dataSize - 1)
            {
                dataBinding.ivLeft.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivLeft.setVisibility(View.VISIBLE);
            }

            if(mCurPos <= 0)
            {
                dataBinding.ivRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivRight.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Steps to the next newer day. Reaching index 0 while loading is allowed posts a request for
     * page mAllDataIdx, which runs after this handler returns.
     */
    private IxtetecOnMultiClickListener OnRight = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            int dataSize = mAllDatas.size();
            if(mCurPos > 0)
            {
                mCurPos--;

                mAllData = mAllDatas.get(mCurPos);

                dataBinding.tvDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));

                for(UIStepAttitudePage pageView : mPagerViews)
                {
                    if(pageView == null)
                    {
                        continue;
                    }

                    pageView.reload(mAllData);
                }

                if(mCurPos == 0 && mHasUpdate)
                {
                    //表示到了最后
                    mView.post(() -> UpdateAllData(mAllDataIdx));
                }
            }

            if(mCurPos >= dataSize - 1)
            {
                dataBinding.ivLeft.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivLeft.setVisibility(View.VISIBLE);
            }

            if(mCurPos <= 0)
            {
                dataBinding.ivRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                dataBinding.ivRight.setVisibility(View.VISIBLE);
            }
        }
    };
}
