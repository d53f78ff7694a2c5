/*
 * Lists the user's ground reservations. onInit sets the header, creates the adapter, asks the view
 * model to load reservations and then starts observing groundReservesLiveData. Each reservation
 * becomes one ItemReserveOfMineCell.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.FragmentMyGroundReserveBinding;
import com.ixtetec.ixtetec.logic.data.SportGroundReserveData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.ItemReserveOfMineCell;
import com.ixtetec.ixtetec.school.viewmodel.MyGroundReserveViewModel;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.List;

public class MyGroundReserveFragment extends IxtetecViewModelFragment<FragmentMyGroundReserveBinding, MyGroundReserveViewModel> {
    private RVBaseAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_my_ground_reserve;
    }

    @Override
    public void onInit() {
        mBinding.uiHead.setTitle(getResources().getString(R.string.ground_reserve_of_mine));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View view) {

            }
        });

        // The adapter must exist before the observer is attached, since the observer writes
        // straight into it.
        mAdapter = new RVBaseAdapter();
        mBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rv.setAdapter(mAdapter);


        // 获取我的预约
        mViewModel.getMyReserve();


        // 初始化监听
        initObserver();
    }

    /**
     * Runs after the load request; LiveData delivers its latest value to a newly started observer,
     * so a result that arrives early is not lost.
     */
    private void initObserver() {
        // Each emission's cells replace whatever the adapter held before.
        mViewModel.groundReservesLiveData.observe(getViewLifecycleOwner(), sportGroundReserveData -> {
            mAdapter.clear();
            mAdapter.addAll(getCells(sportGroundReserveData));
        });
    }

    private List<ItemReserveOfMineCell> getCells(List<SportGroundReserveData> sportGroundReserves) {
        // One cell per reservation, in the same order; an empty list leaves the adapter empty.
        return Stream.of(sportGroundReserves).map(ItemReserveOfMineCell::new).collect(Collectors.toList());
    }
}
