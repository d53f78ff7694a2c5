/*
 * Runs a ground-booking form. The user picks a campus, ground type, ground and ground number
 * through chained single-choice pickers, then selects a run of adjacent time slots on one day and
 * submits. Each click calls a GroundReserveViewModel loader, and the LiveData result comes back to
 * an observer here, which opens a picker fragment and writes the chosen id into the view model.
 * Picking one level resets every level below it to -1. Choosing a concrete ground rebuilds the day
 * tabs and a ViewPager with one slot grid per day. The view model's public fields hold the state
 * the whole form shares.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.alnevex.me.interfac.SimpleTabListener;
import com.alnevex.me.interfac.SimpleTextWatcher;
import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.databinding.FragmentGroundReserveBinding;
import com.ixtetec.ixtetec.logic.data.SchoolData;
import com.ixtetec.ixtetec.logic.data.SportGroundData;
import com.ixtetec.ixtetec.logic.data.SportGroundReserveData;
import com.ixtetec.ixtetec.logic.data.SportGroundTypeData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.GroundReserveSportManCell;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.ReserveTimeCell;
import com.ixtetec.ixtetec.school.viewmodel.GroundReserveViewModel;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.DialogTips;
import com.ixtetec.ixtetec.view.IxtetecSingleTextRVFragment;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;
import com.ixtetec.ixtetec.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GroundReserveFragment extends IxtetecViewModelFragment<FragmentGroundReserveBinding, GroundReserveViewModel> {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_ground_reserve;
    }

    @Override
    public void onInit() {
        // Observers are registered before init() starts any load, so results from initInfo and the
        // pickers are never delivered before something is listening.
        initObserver();
        init();
    }

    private void init() {
        mBinding.uiHead.setTitle(getString(R.string.ground_reserve));
        // Item id 1 is the only right-hand item added, so onClickItem below does not need to check
        // which item was clicked.
        mBinding.uiHead.addRightItemWithTitle(getString(R.string.ground_reserve_of_mine), 1, R.color.blue);
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View v) {
                AddFragment(R.id.actmain_fragments, new MyGroundReserveFragment());
            }
        });

        // Caps the phone field at 11 characters. The watcher below copies every edit into the view
        // model, which also captures the number later filled in from the school info.
        mBinding.etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mBinding.etNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mViewModel.phoneNumber = s.toString();
            }
        });
        //点击校区
        mBinding.llSchoolArea.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // The loaded campuses arrive on schoolCampusLiveData, whose observer opens the
                // campus picker.
                mViewModel.getSchoolCampus(GroundReserveFragment.this, 0, 100);
            }
        });

        //点击场地类型
        mBinding.llPlaceType.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                mViewModel.getReserveGroundTypes(getContext());
            }
        });

        //点击场地名称
        mBinding.llPlaceName.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // The result arrives on sportGroundsLiveData. Picking a ground from it then
                // fetches that ground's numbers automatically.
                mViewModel.getReserveGrounds(getContext());
            }
        });

        //点击场地编号
        mBinding.llPlaceId.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                mViewModel.getReserveGroundNumNames(getContext());
            }
        });

        //点击提交预订申请
        mBinding.tvApply.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // Submits with currentDayTime, which is updated both on page swipes and on every
                // slot click, so it names the day of the most recent interaction.
                mViewModel.reserveGround(mContext,mViewModel.currentDayTime);
            }
        });
        // Loads the user's school info. schoolInfoLiveData then fills the header fields and builds
        // the sport-man list.
        mViewModel.initInfo(getContext());
    }

    /**
     * Created only once school info arrives. The sport-man picker callback reuses it to redraw the
     * list.
     */
    private RVBaseAdapter mAdapter;

    private void initRecyclerView() {
        // Each call replaces the adapter, so a repeated school-info delivery rebuilds the list
        // from mViewModel.sportMans rather than appending to it.
        mAdapter = new RVBaseAdapter();
        mBinding.rvSportMan.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvSportMan.setAdapter(mAdapter);
        mAdapter.addAll(getSportManCells());
    }

    private void initObserver() {
        // Delivers the user's school, campus and phone. The sport-man list is built here because
        // its first entry is mViewModel.schoolInfo.
        mViewModel.schoolInfoLiveData.observe(getViewLifecycleOwner(), studentData -> {
            mBinding.tvSchoolName.setText(studentData.getSchool());
            mBinding.tvSchoolArea.setText(studentData.getCampus());
            mBinding.etNumber.setText(studentData.getPhoneNum());
            initRecyclerView();
        });
        mViewModel.schoolCampusLiveData.observe(getViewLifecycleOwner(), schoolCampus -> {
            // Ignores deliveries while this page is not visible, so a campus result cannot push a
            // picker over another screen.
            if (!mIsVisible){
                return;
            }
            // The picker gets plain campus names, so setSchoolCampus must map the chosen name back
            // to its SchoolData to find the id.
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(getTitle(R.string.ground_reserve_school_area),
                    (ArrayList<String>) Stream.of(schoolCampus).map(SchoolData::getCampus).collect(Collectors.toList()));
            fragment.setListener(model -> {
                goBack(false);
                // A new campus invalidates everything chosen below it. Type, name and number are
                // cleared and their ids reset to -1.
                setSchoolCampus(schoolCampus, model);
                setGroundType(null, null);
                setGroundName(null, null);
                setGroundNumName(null, null);
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });
        mViewModel.sportGroundTypesLiveData.observe(getViewLifecycleOwner(), sportGroundTypes -> {
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(getTitle(R.string.ground_reserve_place_type),
                    (ArrayList<String>) Stream.of(sportGroundTypes).map(SportGroundTypeData::getTypeName).collect(Collectors.toList()));
            fragment.setListener(model -> {
                goBack(false);
                // Changing the type clears the ground name and number, but the campus is kept.
                setGroundType(sportGroundTypes, model);
                setGroundName(null,null);
                setGroundNumName(null,null);
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });

        mViewModel.sportGroundsLiveData.observe(getViewLifecycleOwner(), sportGrounds ->{
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(getTitle(R.string.ground_reserve_place_name),
                    (ArrayList<String>) Stream.of(sportGrounds).map(SportGroundData::getSportGroundName).collect(Collectors.toList()));
            fragment.setListener(model -> {
                goBack(false);
                // Once a ground is chosen, its numbers are fetched straight away, so the number
                // row is filled without another tap.
                setGroundName(sportGrounds, model);
                mViewModel.getReserveGroundNumNames(getContext());
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });

        mViewModel.sportGroundNumNamesLiveData.observe(getViewLifecycleOwner(), sportGrounds ->{
            mBinding.llPlaceId.setVisibility(View.VISIBLE);
            // One number is selected silently and an empty list hides the row. With several
            // numbers, the first is preselected and a picker is then opened so the user can change
            // it.
            if (!CollectionUtil.isEmpty(sportGrounds) && sportGrounds.size() == 1){
                setGroundNumName(sportGrounds, sportGrounds.get(0).getSportGroundNumName());
            } else if (CollectionUtil.isEmpty(sportGrounds)){
                mBinding.llPlaceId.setVisibility(View.GONE);
            } else {
                setGroundNumName(sportGrounds, sportGrounds.get(0).getSportGroundNumName());
                IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(getTitle(R.string.ground_reserve_place_id),
                        (ArrayList<String>) Stream.of(sportGrounds).map(SportGroundData::getSportGroundNumName).collect(Collectors.toList()));
                fragment.setListener(model -> {
                    goBack(false);
                    setGroundNumName(sportGrounds, model);
                });
                AddFragment(R.id.actmain_fragments, fragment);
            }
        });


        mViewModel.hasBeenReservedTimesLiveData.observe(getViewLifecycleOwner(), sportGroundReserveData -> {

        });

        // Pops this form first and then shows the user's reservation list in the same container.
        // commitAllowingStateLoss lets that add go through even if the activity has already saved
        // its state.
        mViewModel.reserveLiveData.observe(getViewLifecycleOwner(),sportGroundReserveData -> {
            goBack(false);
            // added without hiding this page, which the pop above removes (hiding a removed page fails)
            getParentFragmentManager().beginTransaction().add(R.id.actmain_fragments, new MyGroundReserveFragment(), MyGroundReserveFragment.class.getName())
                    .addToBackStack(MyGroundReserveFragment.class.getName()).commitAllowingStateLoss();
            DialogTips.ShowDialog(getActivity(),"预订成功","审核通过后即可使用场地",-1,null);
        });
    }


    /**
     * 设置校区
     *
     * @param schoolCampusName 校区名字
     */
    private void setSchoolCampus(List<SchoolData> schoolCampus, String schoolCampusName) {
        mBinding.tvSchoolArea.setText(schoolCampusName);
        mViewModel.campusId = Stream.of(schoolCampus).filter(value -> value.getCampus().equals(schoolCampusName)).single().getId();
    }

    /**
     * 设置场地类型
     *
     * @param SportGroundTypeName 场地类型名字
     */
    private void setGroundType(List<SportGroundTypeData> sportGroundTypeData, String SportGroundTypeName) {
        // Both arguments null is the reset signal from a higher-level change. The type text is
        // cleared and groundType set to -1.
        if (sportGroundTypeData == null && SportGroundTypeName == null){
            mBinding.tvPlaceType.setText(null);
            mViewModel.groundType = -1;
            return;
        }
        mBinding.tvPlaceType.setText(SportGroundTypeName);
        // As with campuses, the chosen type name must match exactly one SportGroundTypeData,
        // otherwise single() throws.
        mViewModel.groundType = Stream.of(sportGroundTypeData).filter(value -> value.getTypeName().equals(SportGroundTypeName)).single().getId();
    }


    private void setGroundName(List<SportGroundData> sportGrounds, String sportGroundName) {
        // Reset path. It clears the name and number text, sets both ground ids to -1 and empties
        // the day tabs and pages through initViewPager(null).
        if (sportGrounds == null && sportGroundName == null){
            mBinding.tvPlaceName.setText(null);
            mBinding.tvPlaceId.setText(null);
            mViewModel.groundId = -1;
            mViewModel.groundNumId = -1;
            initViewPager(null);
            return;
        }
        SportGroundData sportGround = null;
        // Keeps the last ground whose name matches. If none matches, the method returns and leaves
        // the previous selection and ids untouched.
        for (SportGroundData sportGroundData : sportGrounds) {
            if (sportGroundData.getSportGroundName().equals(sportGroundName)) {
                sportGround = sportGroundData;
            }
        }
        if (sportGround == null) {
            return;
        }
        mBinding.tvPlaceName.setText(sportGroundName);
        // Shows the ground's number name right away and builds the day pages from this ground.
        // groundNumId is left for setGroundNumName to set once the number list arrives.
        mBinding.tvPlaceId.setText(sportGround.getSportGroundNumName());
        mViewModel.groundId = sportGround.getId();
        initViewPager(sportGround);
    }

    private void setGroundNumName(List<SportGroundData> sportGrounds, String sportGroundNumName) {
        if (sportGrounds == null && sportGroundNumName == null){
            mBinding.tvPlaceId.setText(null);
            mViewModel.groundNumId = -1;
            initViewPager(null);
            return;
        }
        // Matches by number name. Exactly one ground must carry it, otherwise single() throws. The
        // ground found here then drives the slot pages.
        SportGroundData sportGround = Stream.of(sportGrounds).filter(value -> value.getSportGroundNumName().equals(sportGroundNumName)).single();
        mBinding.tvPlaceId.setText(sportGround.getSportGroundNumName());
        mViewModel.groundNumId = sportGround.getId();
        initViewPager(sportGround);
    }

    private void initViewPager(SportGroundData sportGroundData) {
        // With no ground, all per-day selections, tabs and pages are dropped so that no stale slot
        // grid stays visible.
        if (sportGroundData == null){
            mViewModel.currentSportGround = null;
            mViewModel.selectedTimeRegionMap.clear();
            mBinding.tabLayout.removeAllTabs();
            mBinding.viewPager.removeAllViews();
            return;
        }
        // Later code reads min and max durations from currentSportGround in getCells and in the
        // slot callbacks, so it must be set before the adapter is created.
        mViewModel.currentSportGround = sportGroundData;//保存场地最大最小预约时间
        mViewModel.allDaysTimeRegions = mViewModel.getDaysTimeRegion(sportGroundData); //获取所有时间段

        // Mapping each day key also installs a fresh unselected region (-1, -1) for that day,
        // which clears any earlier selection. The tab label uses element 2 of
        // DateUtils.GetDateInfo for the day.
        List<String> titles = Stream.of(new ArrayList<>(mViewModel.allDaysTimeRegions.keySet())).map(aLong -> {
            mViewModel.selectedTimeRegionMap.put(aLong,new GroundReserveViewModel.SelectedTimeRegion(-1,-1));
            return String.format("%s日",DateUtils.GetDateInfo(aLong)[2]);
        }).collect(Collectors.toList());
        mBinding.tabLayout.removeAllTabs();
        mBinding.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.gray_text));
        // Clears old listeners before adding new ones. Without this, every ground change would
        // stack another tab-to-page listener.
        mBinding.tabLayout.clearOnTabSelectedListeners();
        mBinding.tabLayout.addOnTabSelectedListener(new SimpleTabListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mBinding.viewPager.setCurrentItem(tab.getPosition());
            }
        });
        for (String title : titles) {
           mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(title));
        }
        // Pages come only from the new adapter. The limit of 7 keeps up to seven pages on each
        // side alive, so day grids and their selections are not rebuilt on every swipe.
        mBinding.viewPager.removeAllViews();
        mBinding.viewPager.setCurrentItem(0);
        mBinding.viewPager.setOffscreenPageLimit(7);
        // Titles and slot lists are both taken in the day map's key order, so page i, tab i and
        // day key i all refer to the same day.
        mBinding.viewPager.setAdapter(new ViewPagerAdapter(titles,new ArrayList<>(mViewModel.allDaysTimeRegions.values())));

        mBinding.viewPager.clearOnPageChangeListeners();
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the key list to turn the page index into the day timestamp. This relies
                // on the same key order used when the adapter was built.
                List<Long> allDays = new ArrayList<>(mViewModel.allDaysTimeRegions.keySet());
                mViewModel.currentDayTime = allDays.get(position);
                TabLayout.Tab tab = mBinding.tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /**
     * Drops the final character of the string resource before it is used as a picker title. A
     * single-character resource yields an empty title, and an empty one throws.
     */
    private String getTitle(int strRes){
        String title = getString(strRes);
        return title.substring(0,title.length()-1);
    }

    //------------------------------------------------------------切页的布局------------------------------------------------------------
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds every page ever built, in creation order. Entries are never removed, even when
         * destroyItem detaches a page from the container.
         */
        private final List<View> views = new ArrayList<>();
        private final List<String> titles;
        private final List<List<Integer>> allTimes;

        public ViewPagerAdapter(List<String> titles, List<List<Integer>> allTimes) {
            this.titles = titles;
            this.allTimes = allTimes;

        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RVBaseAdapter timesAdapter = new RVBaseAdapter();
            // An empty slot list for the day produces a message page instead of a grid.
            if (CollectionUtil.isEmpty(allTimes.get(position))){
                TextView tv = new TextView(container.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setText("场地暂未开放");
                views.add(tv);
            } else {
                List<ReserveTimeCell> cells = getCells(allTimes.get(position));
                timesAdapter.setCalls(cells);
                // Wires each cell's click handling and loads the already-reserved periods for this
                // page's day, which is found from its tab title.
                handleContinuousSelected(
                        timesAdapter,
                        mViewModel.getDayTimeStamp(titles.get(position)),
                        cells,
                        allTimes.get(position));
                RecyclerView recyclerView = new RecyclerView(container.getContext());
                recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 3));
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(mContext, 16), true));
                recyclerView.setAdapter(timesAdapter);
                views.add(recyclerView);
            }
            // views is filled in creation order, so the page just built is its last element.
            View page = views.get(views.size() - 1);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Turns boundary times into cells. Each adjacent pair (t[i], t[i+1]) becomes a cell
         * starting at t[i] with the gap as its duration, so n times give at most n-1 cells. Gaps
         * longer than the ground's minimum duration are left out, which is why cells can be
         * shorter than times.
         */
        private List<ReserveTimeCell> getCells(List<Integer> times) {
            List<ReserveTimeCell> cells = new ArrayList<>();
            for (int i = 0; i < times.size(); i++) {
                if (i == times.size() - 1) {
                    break;
                }
                int duration = times.get(i + 1) - times.get(i);
                if(duration <= mViewModel.currentSportGround.getMinDuration()){
                    cells.add(new ReserveTimeCell(times.get(i), duration));
                }
            }
            return cells;
        }
    }

    /**
     * Fetches the day's existing reservations and then attaches a selection callback to every
     * cell. Those callbacks keep a single contiguous range per day in selectedTimeRegionMap and
     * mirror it into mViewModel.selectedList.
     */
    private void handleContinuousSelected
            (RVBaseAdapter adapter,
             long currentDayTime,
             List<ReserveTimeCell> cells,
             List<Integer> times) {
        // A private LiveData per page, handed to getHasBeenReservedTime, so each day's
        // reservations reach only that day's cells.
        MutableLiveData<List<SportGroundReserveData>> liveData = new MutableLiveData<>();
        liveData.observe(getViewLifecycleOwner(),hasBeenReservesSportGround -> {
            // Captures this day's region object once. All later clicks on this page change it in
            // place.
            GroundReserveViewModel.SelectedTimeRegion timeRegion = mViewModel.selectedTimeRegionMap.get(currentDayTime);
            for (ReserveTimeCell reserveTimeCell : cells) {
                //设置不可选择的
                if (!CollectionUtil.isEmpty(hasBeenReservesSportGround)){
                    for (SportGroundReserveData hasBeenReserve : hasBeenReservesSportGround) {
                        Integer cellTime = reserveTimeCell.getData();
                        // Converts the reservation bounds into offsets from the day start by
                        // subtracting currentDayTime / 1000. A cell is disabled when its start
                        // lies in [begin, end), so a cell starting exactly at end stays free.
                        int beginTime = (int) (hasBeenReserve.getBeginTime() - currentDayTime / 1000L);
                        int endTime = (int) (hasBeenReserve.getEndTime() - currentDayTime / 1000L);
                        if (cellTime  >= beginTime && cellTime < endTime){
                            reserveTimeCell.setEnable(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                reserveTimeCell.setCallback((headTime, duration, isSelected, position) -> {
                    mViewModel.currentDayTime = currentDayTime;
                    int maxDuration = mViewModel.currentSportGround.getMaxDuration();
                    int minDuration = mViewModel.currentSportGround.getMinDuration();
                    // Example with region 100–160 and a click on cell 160 of duration 60:
                    // clickTailTime is 220, neither inner branch matches, headTime equals the tail
                    // so the run is adjacent, the length is 220−100=120, and if that is within
                    // maxDuration the tail becomes 220.
                    int clickTailTime = headTime + duration;
                    // An empty region takes the clicked cell as its whole range.
                    if (timeRegion.head == -1) {
                        timeRegion.head = headTime;
                        timeRegion.tail = clickTailTime;
                    } else if (timeRegion.head == headTime && timeRegion.tail == clickTailTime) {//重复点击，取消选择
                        if (timeRegion.head == -1) {
                            timeRegion.head = headTime;
                            timeRegion.tail = clickTailTime;
                        } else {
                            // Clicking the exact current range clears it back to (-1, -1).
                            timeRegion.head = timeRegion.tail = -1;
                        }
                    } else {
                        int currentTail = 0;
                        // The click ends inside the range. Clicking its last cell cuts the tail
                        // back to that cell's start, and any other cell moves the tail to the
                        // cell's end. For example, 100–220 with a click on 160 of duration 60
                        // becomes 100–160.
                        if (clickTailTime <= timeRegion.tail && clickTailTime > timeRegion.head) {
                            currentTail = Math.abs(clickTailTime - timeRegion.head);
                            if (currentTail > maxDuration) {
                                Tips.Show(mContext, "超过最大预约时长");
                                return;
                            }
                            if (clickTailTime == timeRegion.tail) {
                                timeRegion.tail = headTime;
                            } else {
                                timeRegion.tail = clickTailTime;
                            }
                        } else if (headTime >= timeRegion.head && headTime < timeRegion.tail) {
                            currentTail = Math.abs(headTime - timeRegion.tail);
                            if (currentTail > maxDuration) {
                                Tips.Show(mContext, "超过最大预约时长");
                                return;
                            }
                            timeRegion.head = headTime;
                        } else {
                            // The click lies outside the range. It extends the range only when the
                            // cell touches the head or tail exactly, otherwise a tip is shown and
                            // the region stays as it was.
                            if (headTime < timeRegion.head) {
                                currentTail = Math.abs(headTime - timeRegion.tail);
                                if (clickTailTime != timeRegion.head) {
                                    Tips.Show(mContext, "请选择连续的时间段");
                                    return;
                                }
                            } else if (clickTailTime > timeRegion.tail) {
                                currentTail = Math.abs(clickTailTime - timeRegion.head);
                                if (headTime != timeRegion.tail) {
                                    Tips.Show(mContext, "请选择连续的时间段");
                                    return;
                                }
                            }
                            if (currentTail > maxDuration) {
                                Tips.Show(mContext, "超过最大预约时长");
                                return;
                            }
                            if (headTime < timeRegion.head) {
                                timeRegion.head = headTime;
                            } else if (clickTailTime > timeRegion.tail) {
                                timeRegion.tail = clickTailTime;
                            }
                        }
                        // Orders head and tail so the display loop below can treat head as the
                        // lower bound.
                        timeRegion.head = Math.min(timeRegion.tail, timeRegion.head);
                        timeRegion.tail = Math.max(timeRegion.tail, timeRegion.head);
                    }
                    // selectedList is rebuilt from scratch after every accepted click, so it
                    // always mirrors the current region of the day last clicked.
                    mViewModel.selectedList.clear();
                    //处理显示
                    for (Integer t : times) {
                        // Maps each boundary time to a cell by its position. Positions that have
                        // no cell, such as the last boundary or ones dropped by getCells, are
                        // skipped.
                        int index = times.indexOf(t);
                        if(index >= cells.size()){
                            continue;
                        }
                        ReserveTimeCell cell = cells.get(index);
                        t = cell.getData();
                        cell.setSelected(false);
                        // Marks cells whose start lies in [head, tail). After a clear both are -1,
                        // so no cell matches and the selection empties.
                        if (timeRegion.tail > timeRegion.head) {
                            if (t >= timeRegion.head && t < timeRegion.tail) {
                                mViewModel.selectedList.add(t);
                                cell.setSelected(t >= timeRegion.head && t <= timeRegion.tail);
                            }
                        } else {
                            if (t < timeRegion.head && t >= timeRegion.tail) {
                                mViewModel.selectedList.add(t);
                                cell.setSelected(t >= timeRegion.tail && t <= timeRegion.head);
                            }
                        }

                    }
                    adapter.notifyDataSetChanged();
                });
            }
        });
        mViewModel.getHasBeenReservedTime(currentDayTime,liveData);
    }

    /**
     * Builds one row per entry in mViewModel.sportMans. The list is seeded on first use with the
     * user's own record and a trailing "add" placeholder, and always ends with a placeholder.
     */
    private List<GroundReserveSportManCell> getSportManCells(){
        StudentData addTips = new StudentData();
        addTips.setName(mContext.getString(R.string.ground_reserve_add_sport_staff));
        if (mViewModel.sportMans == null){
            mViewModel.sportMans = new ArrayList<>();
            mViewModel.sportMans.add(mViewModel.schoolInfo);
            mViewModel.sportMans.add(addTips);
        }
        // Every row, not just the placeholder, opens the sport-man picker with the current list
        // and the value 4.
        return Stream.of(mViewModel.sportMans).map(studentData -> new GroundReserveSportManCell(studentData, model -> {
            AddFragment(R.id.actmain_fragments,new AddSportManFragment(checkedStudents -> {
                // Drops the trailing placeholder, replaces the list with the picker's result and
                // appends a placeholder again. The list is then redrawn through mAdapter.
                if (mViewModel.sportMans.size() > 0){
                    mViewModel.sportMans.remove(mViewModel.sportMans.size()-1);
                }
                mViewModel.sportMans = checkedStudents;
                mViewModel.sportMans.add(addTips);
                mAdapter.clear();
                mAdapter.addAll(getSportManCells());
            }, mViewModel.sportMans, 4));
        })).collect(Collectors.toList());
    }
}
