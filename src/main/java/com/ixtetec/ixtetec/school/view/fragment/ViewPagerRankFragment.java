/*
 * Shows one school ranking board, daily or monthly, as a list. onInit decides which tab labels are
 * visible, wires each tab to loadRank and starts the first load. loadRank clears the list and asks
 * SchoolRankViewModel for the chosen board. The LiveData observers registered in initObserver
 * receive the result, put the user's own entry in front via handleSelfRanking, turn the rows into
 * SchoolRankingCell items and bold the matching tab. The period flag is fixed per instance, while
 * mRankType is overwritten on every tab click.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.FragmentViewpagerRankBinding;
import com.ixtetec.ixtetec.logic.data.SchoolRankingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.SchoolRankingCell;
import com.ixtetec.ixtetec.school.viewmodel.SchoolRankViewModel;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerRankFragment extends IxtetecViewModelFragment<FragmentViewpagerRankBinding, SchoolRankViewModel> {

    /**
     * Tab ids shared by loadRank, the observers and setSelectedButton; each is also handed to
     * SchoolRankingCell so a row knows which board it belongs to.
     */
    public static final int RANK_TYPE_PERSONAL_BOY = 0;
    public static final int RANK_TYPE_PERSONAL_GIRL = 1;
    public static final int RANK_TYPE_DEPARTMENT = 2;
    public static final int RANK_TYPE_CLASS = 3;


    /**
     * A single adapter is reused for every tab: each observer replaces its rows and loadRank
     * empties it.
     */
    private final RVBaseAdapter mRankAdapter = new RVBaseAdapter();


    /**
     * Both stay false and 0 when the no-argument constructor is used, which gives the daily boys'
     * board.
     */
    private boolean mIsMonth;
    private int mRankType;

    public ViewPagerRankFragment() {
        //默认构造函数
    }

    /**
     * rankType is expected to be one of the RANK_TYPE constants; any other value registers no
     * observer in initObserver and makes loadRank request nothing.
     */
    public ViewPagerRankFragment(boolean isMonth, int rankType) {
        mIsMonth = isMonth;
        mRankType = rankType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_viewpager_rank;
    }

    @Override
    public void onInit() {
        initObserver();

        // Monthly pages keep all four tab labels. Daily personal pages keep only the boy and girl
        // labels, with INVISIBLE keeping the space of the other two. Daily department or class
        // pages hide every label with GONE, so that page shows only its own board.
        if (!mIsMonth) {
            if (mRankType == RANK_TYPE_PERSONAL_BOY || mRankType == RANK_TYPE_PERSONAL_GIRL) {
                mBinding.tvRankOfFaculty.setVisibility(View.INVISIBLE);
                mBinding.tvRankOfClass.setVisibility(View.INVISIBLE);
            } else {
                mBinding.tvRankOfBoy.setVisibility(View.GONE);
                mBinding.tvRankOfGirl.setVisibility(View.GONE);
                mBinding.tvRankOfFaculty.setVisibility(View.GONE);
                mBinding.tvRankOfClass.setVisibility(View.GONE);
            }
        }

        // Each label reloads the list for its own tab in the same period; hidden labels cannot be
        // tapped, so a daily page only switches between the tabs left visible above.
        mBinding.tvRankOfBoy.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                loadRank(mIsMonth, RANK_TYPE_PERSONAL_BOY);
            }
        });
        mBinding.tvRankOfGirl.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                loadRank(mIsMonth, RANK_TYPE_PERSONAL_GIRL);
            }
        });
        mBinding.tvRankOfFaculty.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                loadRank(mIsMonth, RANK_TYPE_DEPARTMENT);
            }
        });
        mBinding.tvRankOfClass.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                loadRank(mIsMonth, RANK_TYPE_CLASS);
            }
        });

        //初始化RecyclerView
        mBinding.rvRank.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rvRank.setAdapter(mRankAdapter);

        // Observers are registered before the first request, so the result of this load is handled
        // by whichever LiveData the request updates.
        loadRank(mIsMonth, mRankType);
    }

    /**
     * Observers are bound to the view lifecycle owner, so they are removed when the fragment's
     * view is destroyed. A daily page listens only to its own tab's LiveData, or to both personal
     * ones on the boy and girl page. A monthly page with a valid type listens to all four monthly
     * LiveData. In every observer the emitting LiveData, not mRankType, decides the cell type and
     * the highlighted tab.
     */
    private void initObserver() {
        if (!mIsMonth) {
            if (mRankType == RANK_TYPE_PERSONAL_BOY || mRankType == RANK_TYPE_PERSONAL_GIRL) {
                mViewModel.personalBoyRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_PERSONAL_BOY));
                    });
                    setSelectedButton(RANK_TYPE_PERSONAL_BOY);
                });

                mViewModel.personalGirlRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_PERSONAL_GIRL));
                    });
                    setSelectedButton(RANK_TYPE_PERSONAL_GIRL);
                });
            } else if (mRankType == RANK_TYPE_DEPARTMENT) {
                mViewModel.departmentRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_DEPARTMENT));
                    });
                    setSelectedButton(RANK_TYPE_DEPARTMENT);
                });
            } else if (mRankType == RANK_TYPE_CLASS) {
                mViewModel.classRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_CLASS));
                    });
                    setSelectedButton(RANK_TYPE_CLASS);
                });
            }
        } else {
            if (mRankType == RANK_TYPE_PERSONAL_BOY || mRankType == RANK_TYPE_PERSONAL_GIRL || mRankType == RANK_TYPE_DEPARTMENT || mRankType == RANK_TYPE_CLASS) {
                mViewModel.monthBoyRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_PERSONAL_BOY));
                    });
                    setSelectedButton(RANK_TYPE_PERSONAL_BOY);
                });

                mViewModel.monthGirlRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_PERSONAL_GIRL));
                    });
                    setSelectedButton(RANK_TYPE_PERSONAL_GIRL);
                });

                mViewModel.monthDepartmentRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_DEPARTMENT));
                    });
                    setSelectedButton(RANK_TYPE_DEPARTMENT);
                });

                mViewModel.monthClassRankLiveData.observe(getViewLifecycleOwner(), data -> {
                    handleSelfRanking(true, data, list -> {
                        mRankAdapter.setCalls(getSchoolRankingCells(list, RANK_TYPE_CLASS));
                    });
                    setSelectedButton(RANK_TYPE_CLASS);
                });
            }
        }

    }


    /**
     * Bold black text marks the selected tab and gray marks the rest; a value matching no constant
     * leaves all four gray.
     */
    private void setSelectedButton(int selectedRankType) {
        mBinding.tvRankOfBoy.getPaint().setFakeBoldText(selectedRankType == RANK_TYPE_PERSONAL_BOY);
        mBinding.tvRankOfBoy.setTextColor(selectedRankType == RANK_TYPE_PERSONAL_BOY ? getResources().getColor(R.color.black_text) : getResources().getColor(R.color.gray_text));

        mBinding.tvRankOfGirl.getPaint().setFakeBoldText(selectedRankType == RANK_TYPE_PERSONAL_GIRL);
        mBinding.tvRankOfGirl.setTextColor(selectedRankType == RANK_TYPE_PERSONAL_GIRL ? getResources().getColor(R.color.black_text) : getResources().getColor(R.color.gray_text));

        mBinding.tvRankOfFaculty.getPaint().setFakeBoldText(selectedRankType == RANK_TYPE_DEPARTMENT);
        mBinding.tvRankOfFaculty.setTextColor(selectedRankType == RANK_TYPE_DEPARTMENT ? getResources().getColor(R.color.black_text) : getResources().getColor(R.color.gray_text));

        mBinding.tvRankOfClass.getPaint().setFakeBoldText(selectedRankType == RANK_TYPE_CLASS);
        mBinding.tvRankOfClass.setTextColor(selectedRankType == RANK_TYPE_CLASS ? getResources().getColor(R.color.black_text) : getResources().getColor(R.color.gray_text));
    }

    /**
     * The adapter is emptied before the request, so the previous tab's rows are not shown while
     * the new board loads. mRankType tracks the last tab asked for; a type outside 0 to 3 only
     * clears the list.
     */
    public void loadRank(boolean isMonth, int schoolRankType) {
        mRankAdapter.clear();
        mRankType = schoolRankType;
        // 个人排名接口中 1 表示男生，2 表示女生
        if (isMonth) {
            switch (mRankType) {
                case RANK_TYPE_PERSONAL_BOY:
                    mViewModel.getPersonalRankingMonth(UserData.SEX_MEN, true);
                    break;
                case RANK_TYPE_PERSONAL_GIRL:
                    mViewModel.getPersonalRankingMonth(UserData.SEX_WOMEN, true);
                    break;
                case RANK_TYPE_DEPARTMENT:
                    mViewModel.getDepartmentRankingMonth(true);
                    break;
                case RANK_TYPE_CLASS:
                    mViewModel.getClassRankingMonth(true);
                    break;
            }
        } else {
            switch (mRankType) {
                case RANK_TYPE_PERSONAL_BOY:
                    mViewModel.getPersonalRankingDay(UserData.SEX_MEN, true);
                    break;
                case RANK_TYPE_PERSONAL_GIRL:
                    mViewModel.getPersonalRankingDay(UserData.SEX_WOMEN, true);
                    break;
                case RANK_TYPE_DEPARTMENT:
                    mViewModel.getDepartmentRankingDay(true);
                    break;
                case RANK_TYPE_CLASS:
                    mViewModel.getClassRankingDay(true);
                    break;
            }
        }
    }

    /**
     * 处理自己的排名信息
     *
     * @param rankingData 排名信息
     * @param callback    回调
     */
    private void handleSelfRanking(boolean isPreset, SchoolRankingData rankingData, Observer<List<SchoolRankingData.SchoolRankingDetailData>> callback) {
        // The list is built with the self entry first, then the board in the order received;
        // getSchoolRankingCells relies on the self entry sitting at index 0. rankingData must not
        // be null. With isPreset false nothing is delivered, and every caller passes true.
        final List<SchoolRankingData.SchoolRankingDetailData> list = new ArrayList<>();
        if (isPreset) {
            // Without a self entry, the view model builds one asynchronously for the view
            // lifecycle. Storing it with setSelf means a later delivery of the same data object
            // takes the direct branch below.
            if (rankingData.getSelf() == null) {
                mViewModel.generateSelfRankingData(getViewLifecycleOwner(), selfRanking -> {
                    rankingData.setSelf(selfRanking);
                    list.add(selfRanking);
                    list.addAll(rankingData.getRankingList());
                    callback.onChanged(list);
                });
            } else {
                list.add(rankingData.getSelf());
                list.addAll(rankingData.getRankingList());
                callback.onChanged(list);
            }
        }
    }

    /**
     * 获取 SchoolRankingCell 列表
     *
     * @param list 排名信息
     * @return SchoolRankingCell 列表
     */
    private List<SchoolRankingCell> getSchoolRankingCells(final List<SchoolRankingData.SchoolRankingDetailData> list, final int rankType) {
        // Entries with ranking 0 get their list position as rank. Because the self entry occupies
        // index 0, the first board entry becomes 1, the second 2, and so on.
        return Stream.of(list).map(schoolRankingDetailData -> {
            if (schoolRankingDetailData.getRanking() == 0) {
                schoolRankingDetailData.setRanking(list.indexOf(schoolRankingDetailData));
            }
            boolean selfFlag = false;
            // The self entry (index 0, ranking -1 until a first pass writes its rank) is flagged as
            // self and takes its rank and distance from the board entry with the same department,
            // class or user id, depending on the tab, again on each delivery of the same data.
            if (schoolRankingDetailData == list.get(0)) {
                // 如果是自己的排名，则查找自己在榜单上的排名
                if (rankType == RANK_TYPE_DEPARTMENT) {
                    selfFlag = true;
                    // The self entry is itself in list and matches itself at index 0, and the loop
                    // does not stop at a match, so the last matching entry wins. For example, with
                    // self in department 7 and the list [self, A(dept 3), B(dept 7)], the rank
                    // becomes 2 and B's distance is copied. With no board match the rank stays 0
                    // from the self match.
                    for (SchoolRankingData.SchoolRankingDetailData departmentRanking : list) {
                        if (departmentRanking.getDepartmentId() == schoolRankingDetailData.getDepartmentId()) {
                            schoolRankingDetailData.setRanking(list.indexOf(departmentRanking));
                            schoolRankingDetailData.setDistance(departmentRanking.getDistance());
                        }
                    }
                } else if (rankType == RANK_TYPE_CLASS) {
                    selfFlag = true;
                    // This is the same search as for departments, matched on class id instead.
                    for (SchoolRankingData.SchoolRankingDetailData departmentRanking : list) {
                        if (departmentRanking.getClassId() == schoolRankingDetailData.getClassId()) {
                            schoolRankingDetailData.setRanking(list.indexOf(departmentRanking));
                            schoolRankingDetailData.setDistance(departmentRanking.getDistance());
                        }
                    }
                } else {
                    selfFlag = true;
                    // Boy and girl tabs match on user id, so the user's own row on the board
                    // supplies the rank and distance.
                    for (SchoolRankingData.SchoolRankingDetailData personalRanking : list) {
                        if (personalRanking.getUserId() == schoolRankingDetailData.getUserId()) {
                            schoolRankingDetailData.setRanking(list.indexOf(personalRanking));
                            schoolRankingDetailData.setDistance(personalRanking.getDistance());
                        }
                    }
                }
            }
            // selfFlag is true only for the first entry, since each of the three branches above
            // sets it.
            return new SchoolRankingCell(selfFlag, schoolRankingDetailData, rankType);
        }).collect(Collectors.toList());
    }
}
