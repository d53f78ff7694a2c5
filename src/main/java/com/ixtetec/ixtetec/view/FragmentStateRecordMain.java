/*
 * Shows a browsable day-by-day record screen in a ViewPager. Each day's data is loaded page by
 * page from LogicMine: cached pages are merged right away, and later results arrive through a
 * listener. mPagerViewData holds one entry per day, newest first, and missing days are filled with
 * empty AllData. ViewPager positions are the reverse of list indices, so the newest day is the
 * rightmost page and position = size - mCurPos - 1. Reaching the leftmost page requests the next
 * older data page. An optional "curDate" argument makes loading continue until that day is
 * present, then selects it.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs init only after a 300 ms delay posted from onCreateView, so UpdateAllData and the listeners
 * below are not called before that.
 */
public class FragmentStateRecordMain extends IxtetecFragment
{
    private UIHead                              mViewHead;
    private TextView                            mViewDate;
    private ImageView                           mViewLeft;
    private ImageView                           mViewRight;
    private IxtetecViewPager                      mViewPager;
    private AllData                             mAllData                = null;         //当前选中的AllData
    /**
     * Index into mPagerViewData, where 0 is the newest day and larger values are older.
     */
    private int                                 mCurPos;                                //当前选中的Item
    /**
     * Data page index passed to GetAllDataByPageIdx for the next older page; it advances only when
     * that exact page is merged.
     */
    private int                                 mAllDataIdx;                            //将要获取的AllData的索引

    private ArrayList<AllData>                  mPagerViewData          = new ArrayList<>();
    /**
     * Pool of page views that are reused by the adapter and grows when a pooled view is still
     * attached elsewhere.
     */
    private ArrayList<UIStateRecordMainItem> mPagerViewItem  = new ArrayList<>();      //页卡使用的view
    private Map<Integer,Integer>                mPosToIdx               = new HashMap<>();//已创建页卡<位置,view索引>，切换页卡时用来更新ui
    /**
     * Values above 0 are a target date to jump to; -1 means none.
     */
    private long                                mCurDate                = -1;                   //需要跳转的指定日期
    /**
     * Set to false when LogicMine reports an empty page, which stops further loading from the
     * leftmost page.
     */
    private boolean                             mHasUpdate              = true;                 //是否还有数据需要更新

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Reapplies the same status-bar font setting as onCreateView each time the fragment is
            // shown again.
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.ixtetec_fragment_state_record_main, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);

        Bundle arg = getArguments();
        if(arg != null)
        {
            // Keeps -1 when the argument is absent, so no target date is searched.
            mCurDate = arg.getLong("curDate", mCurDate);
        }

        findView();

        mView.postDelayed(mInitRunnable, 300);

        return mView;
    }

    private final Runnable mInitRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            init();
        }
    };

    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.state_record_main_head);
        mViewDate = (TextView) mView.findViewById(R.id.state_record_main_date);
        mViewLeft = (ImageView) mView.findViewById(R.id.state_record_main_left);
        mViewRight = (ImageView) mView.findViewById(R.id.state_record_main_right);
        mViewPager = (IxtetecViewPager) mView.findViewById(R.id.state_record_main_pager);
    }

    /**
     * Resets the paging state and seeds the view pool with one item. It then tries to load data
     * page 0 synchronously.
     */
    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewLeft.setOnClickListener(OnLeft);
        mViewRight.setOnClickListener(OnRight);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_state_record_main_title));

        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mPagerViewData.clear();
        mPagerViewItem.add(new UIStateRecordMainItem(mContext,this));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mDayPageChangeListener);

        // A false result means page 0 was not available yet, so a single placeholder dated at the
        // current server time is shown with both arrows hidden until the listener delivers data.
        if(!UpdateAllData(mAllDataIdx)){
            AllData tmpAllData = new AllData();
            tmpAllData.date = DateUtils.GetCurServerDate();
            mPagerViewData.add(tmpAllData);
            mAdapter.notifyDataSetChanged();
            mViewLeft.setVisibility(View.INVISIBLE);
            mViewRight.setVisibility(View.INVISIBLE);
        }

        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 1);
        mViewPager.setVisibility(View.VISIBLE);

        if (mCurPos >= mPagerViewData.size() - 1)
        {
            mViewLeft.setVisibility(View.INVISIBLE);
        }
        else
        {
            mViewLeft.setVisibility(View.VISIBLE);
        }
        if (mCurPos <= 0)
        {
            mViewRight.setVisibility(View.INVISIBLE);
        }
        else
        {
            mViewRight.setVisibility(View.VISIBLE);
        }

        mAllData = mPagerViewData.get(mCurPos);
        mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));

        // Registered only after the first synchronous attempt; later asynchronous page results
        // reach UpdateAllData through this listener.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        // A failed request is ignored. A non-empty result is merged through UpdateAllData with the
        // page index it reports.
        @Override
        public void GetAllDataRet(boolean ret, int idx, Map<Long, AllData> datas)
        {
            if(!ret)
                return;

            // With an index other than -1, an empty result marks the end of the data and stops the
            // leftmost page from requesting more.
            if(idx != -1 && (idx < 0 || datas.size() <= 0)){
                mHasUpdate = false;
                return;
            }

            UpdateAllData(idx);
        }
    };

    private PagerAdapter mAdapter = new PagerAdapter()
    {
        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is needed
            // because appending older days shifts every position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            return mPagerViewData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only views this adapter placed are removed. The view itself stays in mPagerViewItem
            // for reuse.
            if (mPosToIdx.containsKey(position))
            {
                int idx = mPosToIdx.get(position);
                mPosToIdx.remove(position);
                UIStateRecordMainItem item = mPagerViewItem.get(idx);
               container.removeView(item);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Picks a pooled view by position modulo the pool size. If that view is still attached
            // to a page, a new one is created and added to the pool instead.
            int idx = position % mPagerViewItem.size();
            UIStateRecordMainItem item = mPagerViewItem.get(idx);
            if (item.getParent() != null)
            {
                item = new UIStateRecordMainItem(mContext,FragmentStateRecordMain.this);
                mPagerViewItem.add(item);
                idx = mPagerViewItem.size() - 1;
            }
            mPosToIdx.put(position, idx);
            item.setTag(position);
            container.addView(item);

            // Only the selected day gets its data right away. Other pages are cleared on the next
            // frame and filled by onPageScrolled once they become selected and settle.
            if(position == mPagerViewData.size() - 1 - mCurPos){
                mAllData = mPagerViewData.get(mCurPos);
                item.setAllData(mAllData);
                mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));
            }else {
                final UIStateRecordMainItem fItem = item;
                mViewPager.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fItem.setAllData(null);
                    }
                });
            }

            // Position 0 is the oldest loaded day, so showing it triggers loading of the next
            // older data page, posted to avoid changing the adapter inside instantiateItem.
            if(position == 0 && mHasUpdate){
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

    private ViewPager.OnPageChangeListener mDayPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        // Set by onPageSelected and consumed by onPageScrolled, so a newly selected page is filled
        // once per selection.
        boolean selected = false;

        @Override
        public void onPageSelected(int position)
        {
            selected = true;
            // Converts the pager position back to a list index; for example, with 10 days,
            // position 9 is mCurPos 0, the newest day.
            mCurPos = mPagerViewData.size() - position - 1;
            mAllData = mPagerViewData.get(mCurPos);
            mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));

            if (mCurPos >= mPagerViewData.size() - 1)
            {
                mViewLeft.setVisibility(View.INVISIBLE);
            }
            else
            {
                mViewLeft.setVisibility(View.VISIBLE);
            }
            if (mCurPos <= 0)
            {
                mViewRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                mViewRight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Fills the page only after the scroll has settled on the selected position (offset
            // effectively zero) and that position has a placed view.
            if(selected && mPagerViewData.size() - position - 1 == mCurPos && positionOffset < 0.000001 && mPosToIdx.containsKey(position)){
                selected = false;
                UIStateRecordMainItem item = mPagerViewItem.get(mPosToIdx.get(position));
                mAllData = mPagerViewData.get(mCurPos);
                item.setAllData(mAllData);
                mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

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

    private IxtetecOnMultiClickListener OnLeft = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View arg0)
        {
            if (mCurPos < mPagerViewData.size() - 1)
            {
                // Moves one position left, to the next older day; for example, with size 10 and
                // mCurPos 3, it moves from position 6 to 5.
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 2);
            }
        }
    };

    private IxtetecOnMultiClickListener OnRight = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if (mCurPos > 0)
            {
                // Moves one position right, to the next newer day; with size 10 and mCurPos 3, it
                // moves from position 6 to 7.
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos);
            }
        }
    };

    /**
     * Merges data page idx into the day list and refreshes the pager. It returns false when
     * LogicMine has no data for idx yet, after only updating the arrows.
     */
    private boolean UpdateAllData(int idx){
        Map<Long, AllData> datas = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if(datas == null){
            int size = mPagerViewData.size();
            int tmpCurPos = mCurPos;
            if (tmpCurPos >= size - 1){
                mViewLeft.setVisibility(View.INVISIBLE);
            }else{
                mViewLeft.setVisibility(View.VISIBLE);
            }

            if (tmpCurPos <= 0){
                mViewRight.setVisibility(View.INVISIBLE);
            }else{
                mViewRight.setVisibility(View.VISIBLE);
            }
            return false;
        }

        // Advancing only on a matching index keeps a result for a different page from skipping the
        // next page to request.
        if(mAllDataIdx == idx)
            ++mAllDataIdx;

        // If the target date is still older than the oldest loaded day, the next page is loaded
        // recursively. A true result means the deeper call already positioned and refreshed, so
        // this call returns; false lets the scan below use what is loaded.
        UpdateData(datas);

        // 如果还是加载不到当前需要的日期的数据,递归调用更新
        if(mCurDate > 0 && !mPagerViewData.isEmpty() &&  mCurDate < mPagerViewData.get(mPagerViewData.size()-1).date)
            if(UpdateAllData(mAllDataIdx))
                return true;

        // 定位到指定日期所在的位置
        if(mCurDate > 0){
            // Scans from the oldest entry toward newer ones, which have rising dates. It stops as
            // soon as an entry is newer than the target, since no later entry can match.
            for (int i =mPagerViewData.size() - 1;i>=0;i--){
                long date = mPagerViewData.get(i).date;
                if(mCurDate == date){
                    mCurPos = i;
                    // The target date is cleared once it has been positioned, so later page loads
                    // keep the user's selection.
                    mCurDate = -1;
                    break;
                }else if(mCurDate < date){
                    break;
                }
            }
        }

        int size = mPagerViewData.size();
        int tmpPos = mViewPager.getCurrentItem();
        int tmpCurPos = mCurPos;

        // Refreshes the visible page directly when its view already exists and already shows the
        // current index.
        if (mPosToIdx.containsKey(tmpPos) && tmpPos == size - mCurPos - 1)
        {
            mAllData = mPagerViewData.get(mCurPos);
            mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd), mAllData.date));
            UIStateRecordMainItem item = mPagerViewItem.get(mPosToIdx.get(tmpPos));
            item.setAllData(mAllData);
        }

        if (tmpCurPos >= size - 1){
            mViewLeft.setVisibility(View.INVISIBLE);
        }else{
            mViewLeft.setVisibility(View.VISIBLE);
        }

        if (tmpCurPos <= 0){
            mViewRight.setVisibility(View.INVISIBLE);
        }else{
            mViewRight.setVisibility(View.VISIBLE);
        }

        // Appending older days shifts every position, so the pager is rebuilt and moved without
        // animation to keep the same day selected. For example, mCurPos 0 at position 4 of 5
        // becomes position 11 of 12.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(size - mCurPos - 1,false);

        return true;
    };

    /**
     * Appends the days in datas to mPagerViewData, inserting empty AllData for days without
     * entries.
     */
    private void UpdateData(Map<Long, AllData> datas){
        Iterator<AllData> iter = datas.values().iterator();

        // The next expected day is one day (86400000 ms) before the oldest loaded entry, or the
        // current server time when the list is empty.
        long beginDate = mPagerViewData.size() > 0 ? mPagerViewData.get(mPagerViewData.size() - 1).date - 86400000 : DateUtils.GetCurServerDate();
        // A value of -1 means new entries are appended; an index inside the list means entries
        // overwrite items from there onward.
        int tmpCurPos = -1;
        while (iter.hasNext()){
            AllData allData = iter.next();
            // Entries dated after the current server time are skipped.
            if(allData.date > DateUtils.GetCurServerDate())
                continue;

            // 空数据填充
            int difDay = DateUtils.GetDifDay(allData.date, beginDate);
            // A negative difference makes tmpCurPos = size + difDay, an index already in the list,
            // so this entry replaces an existing day. Otherwise difDay placeholders are added one
            // day apart; for example, with difDay 2, two empty days are added before the entry.
            if(difDay < 0){
                tmpCurPos = mPagerViewData.size() + difDay;
            }else{
                while (difDay > 0){
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = beginDate;
                    if(tmpCurPos < 0 || tmpCurPos >= mPagerViewData.size()){
                        tmpCurPos = -1;
                        mPagerViewData.add(tmpAllData);
                    }else{
                        mPagerViewData.remove(tmpCurPos);
                        mPagerViewData.add(tmpCurPos, tmpAllData);
                        tmpCurPos++;
                    }
                    beginDate -= 86400000;
                    difDay--;
                }
            }

            // The day after this entry in the walk is one day older.
            beginDate = allData.date - 86400000;

            if(tmpCurPos < 0 || tmpCurPos >= mPagerViewData.size()){
                tmpCurPos = -1;
                mPagerViewData.add(allData);
            }else{
                mPagerViewData.remove(tmpCurPos);
                mPagerViewData.add(tmpCurPos, allData);
                tmpCurPos++;
            }
        }
        // When still appending, one more empty day is added after the last entry, so an empty
        // datas still extends the list by one day.
        if(tmpCurPos == -1 || tmpCurPos >= mPagerViewData.size()){
            AllData tmpAllData = new AllData();
            tmpAllData.date = beginDate;
            mPagerViewData.add(tmpAllData);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cancels init if the view is destroyed within the 300 ms delay.
        mView.removeCallbacks(mInitRunnable);

        for (UIStateRecordMainItem ui : mPagerViewItem)
            ui.Destory();

        // Unregisters the listener so late page results do not touch the destroyed views.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);

        super.onDestroyView();
    }
}
