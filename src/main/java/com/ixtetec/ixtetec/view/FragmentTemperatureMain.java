/*
 * Shows body temperature one day at a time: a header with today's date, a summary with the day's
 * maximum, minimum and latest reading, and a ViewPager with one page per day. initAllDataList
 * turns the stored per-day records into a gap-free list of days ending today, and the pager opens
 * on its last entry. Scrolling reloads the summary through initTopInfo for the page under the
 * finger. Long-pressing a chart on a page shows the pressed point in the summary and locks swiping
 * until the gesture ends. Listeners and live pages are registered during setup and released in
 * onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentTemperatureMainBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.TemperatureData;
import com.ixtetec.ixtetec.logic.data.TemperatureDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FragmentTemperatureMain extends IxtetecFragment {
    private IxtetecFragmentTemperatureMainBinding mBinding;
    /**
     * One entry per calendar day, oldest first; days without a stored record are placeholder
     * AllData objects with only date set.
     */
    private ArrayList<AllData>  mAllDataList;
    /**
     * Pages currently attached to the pager, keyed by pager position, so that destroyItem and
     * onDestroyView can release them.
     */
    private Map<Integer, UITemperatureMainItem> mPagerViewItem;

    /**
     * State of the day shown in the summary, set by initTopInfo and read again when a chart
     * gesture ends.
     */
    private AllData mAllData;
    private TemperatureData mTemperatureData;
    private TemperatureDataBrief mTemperatureDataBrief;

    public FragmentTemperatureMain(){
        this.mAllDataList = new ArrayList<>();
        this.mPagerViewItem = new HashMap<>();
        this.mAllData = null;
        this.mTemperatureData = null;
        this.mTemperatureDataBrief = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater ,R.layout.ixtetec_fragment_temperature_main, null, false);
        mContext = getActivity();

        StatusUtils.setStatusFontColor(getActivity(), true);

        init();

        return mBinding.getRoot();
    }

    private void init(){
        // Both listeners are registered here and removed in onDestroyView; their callbacks are
        // empty.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.getClass().getName());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.getClass().getName());

        initUIHead();
        // 0 selects the most recent day.
        initTopInfo(0);
        initBottomPageView();
    }

    private void initUIHead(){
        String strForm = mContext.getResources().getString(R.string.ixtetec_date_form_md);
        mBinding.uiHead.setTitle(DateUtils.TimeToDate(strForm, DateUtils.GetCurServerDate()));
        mBinding.uiHead.setOnClickButtonListener(mOnHeadListener);
    }

    /**
     * Loads the summary for the day at startTime, or for the most recent day when startTime is 0.
     * Both temperature fields are cleared first, so a missing record or a temperatureData of -1
     * shows the no-temperature text.
     */
    private void initTopInfo(long startTime){
        if (startTime == 0) {
            this.mAllData = LogicMgr.Get(LogicMine.class).GetLastdayAllData();
        }
        else {
            this.mAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(startTime);
        }
        this.mTemperatureData = null;
        this.mTemperatureDataBrief = null;
        if (this.mAllData == null || this.mAllData.temperatureData == -1) {
            //未测温
        }
        else {
            // temperatureData is the key for the brief, and the brief's dataId is the key for the
            // full data. Max and min are shown only when both lookups succeed, although the values
            // themselves come from the brief.
            this.mTemperatureDataBrief = LogicMgr.Get(LogicState.class).getTemperatureDataBrief(this.mAllData.temperatureData);
            if (this.mTemperatureDataBrief != null) {
                this.mTemperatureData = LogicMgr.Get(LogicState.class).getTemperatureData(this.mTemperatureDataBrief.dataId);
            }
        }

        if (this.mTemperatureData != null) {
            float maxT = this.mTemperatureDataBrief.maxTemperature;
            float minT = this.mTemperatureDataBrief.minTemperature;
            // Values above 100 are treated as tenths of a degree, so a stored 365 is shown as
            // 36.5.
            if (maxT > 100) {
                maxT /= 10;
            }
            if (minT > 100) {
                minT /= 10;
            }
            mBinding.tvMaxTemperature.setText(String.format(mContext.getResources().getString(R.string.ixtetec_temperature_num_unit), maxT));
            mBinding.tvMinTemperature.setText(String.format(mContext.getResources().getString(R.string.ixtetec_temperature_num_unit), minT));
        }
        else{
            mBinding.tvMaxTemperature.setText(mContext.getResources().getString(R.string.ixtetec_no_temperature));
            mBinding.tvMinTemperature.setText(mContext.getResources().getString(R.string.ixtetec_no_temperature));
        }

        // The latest reading always comes from the most recent day, whatever startTime is. If that
        // day has no record or brief, the early return leaves the previous text in place.
        AllData lastAllData = LogicMgr.Get(LogicMine.class).GetLastdayAllData();
        if(lastAllData == null){
            return;
        }
        TemperatureDataBrief lastTemperatureData = LogicMgr.Get(LogicState.class).getTemperatureDataBrief(lastAllData.temperatureData);
        if(lastTemperatureData == null){
            return;
        }
        float lastT = lastTemperatureData.lastTemperature;
        if (lastT > 100) {
            lastT /= 10;
        }
        mBinding.tvTemperature.setText(String.format(mContext.getResources().getString(R.string.ixtetec_temperature_num_unit), lastT));
        // lastTimeOffset counts seconds from the day's date and is scaled here to milliseconds.
        mBinding.tvRecently.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_state_recently_one), lastAllData.date + lastTemperatureData.lastTimeOffset *1000));
    }

    private void initBottomPageView(){
        initAllDataList();
        mBinding.viewPager.setSlide(true);
        mBinding.viewPager.setAdapter(mAdapter);
        // Opens on the newest day, which is the last entry in the list.
        mBinding.viewPager.setCurrentItem(this.mAllDataList.size() - 1);

        mBinding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly during a drag and reloads the summary each time for the page at
                // position. Placeholder days find no temperature record, so they show the
                // no-temperature text.
                AllData allData = mAllDataList.get(position);
                if(allData != null){
                    initTopInfo(allData.date);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds mAllDataList from page 0 of the stored records; a null result leaves it empty.
     */
    private void initAllDataList(){

        this.mAllDataList.clear();
        Map<Long, AllData> oldAllDataList = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(0);
        if (oldAllDataList == null){
            return;
        }
        final ArrayList<Map.Entry<Long, AllData>> allDataList = new ArrayList<>(oldAllDataList.entrySet());
        // The gap check below needs keys in ascending order, so the map's order is reversed to run
        // from oldest to newest.
        Collections.reverse(allDataList);

        // One day in milliseconds, 86,400,000, which fits in an int before it is widened to long.
        long dayOffset = 3600 * 1000 * 24;
        long curIndexDay = 0;
        for (Map.Entry<Long, AllData> ele : allDataList){
            if(curIndexDay == 0){
                curIndexDay = ele.getKey();
            }
            long curTemp = ele.getKey();
            // A gap of more than one day inserts placeholders for the missing days and then the
            // record itself. With records on day 1 and day 4, num is 3: i = 3 and 2 add days 2 and
            // 3, and i = 1 lands on curTemp, where the real record is added.
            if( (curTemp - curIndexDay) > dayOffset){
                long offset = (curTemp - curIndexDay);
                int num = Long.valueOf(offset / dayOffset).intValue();
                for(int i = num; i > 0; --i){
                    AllData allData = new AllData();
                    allData.date = curTemp - (i-1)*dayOffset ;
                    if(curTemp == allData.date){
                        this.mAllDataList.add(ele.getValue());
                    }
                    else {
                        this.mAllDataList.add(allData);
                    }
                }
            }
            else{
                this.mAllDataList.add(ele.getValue());
            }
            curIndexDay = curTemp;
        }

        // The first key of the unreversed map is taken as the newest record, and placeholders are
        // appended from it up to the current server time. For example, a newest record two days
        // old adds now minus one day, then now.
        long hasDataDay = oldAllDataList.keySet().iterator().next();
        long curTime = DateUtils.GetCurServerDate();
        long offset = curTime - hasDataDay;
        int num = Long.valueOf(offset / dayOffset).intValue();
        for(int i = num; i > 0; --i){
            AllData allData = new AllData();
            allData.date = curTime - (i-1)*dayOffset ;
            this.mAllDataList.add(allData);
        }
    }

    private UIHead.OnClickButtonListener mOnHeadListener = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View item) {

        }
    };

    private PagerAdapter mAdapter = new PagerAdapter(){

        // POSITION_NONE makes the pager rebuild every page when the data set changes instead of
        // keeping the old ones.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so a plain identity check matches.
            return view == obj;
        }

        @Override
        public int getCount() {
            return mAllDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Pages are tracked by position so they can be released here, and those still held
            // are released in onDestroyView.
            UITemperatureMainItem view = mPagerViewItem.remove(position);
            if (view != null){
                view.destroy();
            }
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // ViewPager positions stay below getCount, which is the list size, so the modulo
            // leaves position unchanged.
            int index = position % FragmentTemperatureMain.this.mAllDataList.size();
            final AllData currentAllData = FragmentTemperatureMain.this.mAllDataList.get(index);
            final UITemperatureMainItem itemUi = new UITemperatureMainItem(FragmentTemperatureMain.this.mContext, FragmentTemperatureMain.this, currentAllData);
            itemUi.setOnLineCharGestureListener(new UITemperatureMainItem.OnLineCharGestureListener() {
                // While the chart is pressed, swiping is disabled and the summary shows the
                // pressed time and temperature; a null time string changes nothing.
                @Override
                public void onChartLongPressed(final String timeStr, final float temperature) {
                    if (timeStr == null) {
                        return;
                    }
                    mBinding.viewPager.setSlide(false);
                    mBinding.tvTemperature.setText(String.format(mContext.getString(R.string.ixtetec_temperature_num_unit), temperature));
                    mBinding.tvRecently.setText(timeStr);
                }

                // Re-enables swiping and restores the latest reading of the day loaded by
                // initTopInfo. A non-null brief implies mAllData is non-null, because the brief is
                // only ever looked up from it.
                @Override
                public void onChartGestureEnd() {
                    mBinding.viewPager.setSlide(true);
                    if (mTemperatureDataBrief == null){
                        return;
                    }
                    float lastT = mTemperatureDataBrief.lastTemperature;
                    if (lastT > 100) {
                        lastT /= 10;
                    }
                    mBinding.tvTemperature.setText(String.format(mContext.getString(R.string.ixtetec_temperature_num_unit), lastT));
                    mBinding.tvRecently.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_state_recently_one), mAllData.date + mTemperatureDataBrief.lastTimeOffset *1000));
                }
            });

            container.addView(itemUi);
            // Tracked by position so that destroyItem removes this same page.
            FragmentTemperatureMain.this.mPagerViewItem.put(position, itemUi);
            return itemUi;
        }
    };

    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void GetTemperatureRet(int ecode, String errMsg, long startTime) {

        }

        @Override
        public void GetTemperatureBriefRet(int ecode, String errMsg, Map<Long, Boolean> dirty) {

        }

        @Override
        public void UpdateTemperatureRet(int ecode, String errMsg, long startDate) {

        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean isSuc, int pageIdx, Map<Long, AllData> alldatas) {

        }

    };

    /**
     * Releases every page still attached, then unregisters both listeners before the view is torn
     * down.
     */
    @Override
    public void onDestroyView() {
        for (UITemperatureMainItem item: this.mPagerViewItem.values()) {
            item.destroy();
        }
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        super.onDestroyView();
    }
}
