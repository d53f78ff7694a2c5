/*
 * Shows a three-column grid of sport data types for the user to pick one. getInstance places all
 * options in the arguments Bundle. The view model provides the items and the currently selected
 * type. onInit wires the close icon and then builds the grid. Choosing an item stores it in the
 * view model, passes it to the optional Callback and then asks the optional OnCloseListener to
 * close. The close icon only triggers the close listener.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentSportDataTypesBinding;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData;
import com.ixtetec.ixtetec.logic.viewmodel.SportDataTypesViewModel;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.view.recyclerview.adapter.SportDataTypesAdapter;
import com.ixtetec.ixtetec.widget.GridSpacingItemDecoration;

import java.util.ArrayList;

public class FragmentSportDataTypes extends IxtetecViewModelFragment<FragmentSportDataTypesBinding, SportDataTypesViewModel> {

    private SportDataTypesAdapter mAdapter;

    public interface Callback {
        void onBack(SportDataTypeData data);
    }

    /**
     * Optional. It is null until setCallback is called, and item taps skip it while null.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Optional. The close icon and item taps call it only when it has been set.
     */
    private OnCloseListener mOnCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    /**
     * Instances should come only from here. All options travel in the
     * arguments Bundle.
     */
    public static FragmentSportDataTypes getInstance(
            int staType,
            int entryDataType,
            boolean isHandringConnected,
            boolean isRunSpiritConnected,
            ArrayList<Integer> disableDataTypes) {
        // Each parameter is stored under a key equal to its own name. disableDataTypes is stored
        // as passed, so it may be null.
        FragmentSportDataTypes fragmentSportDataTypes = new FragmentSportDataTypes();
        Bundle bundle = new Bundle();
        bundle.putInt("entryDataType", entryDataType);
        bundle.putInt("staType", staType);
        bundle.putBoolean("isHandringConnected", isHandringConnected);
        bundle.putBoolean("isRunSpiritConnected", isRunSpiritConnected);
        bundle.putIntegerArrayList("disableDataTypes", disableDataTypes);
        fragmentSportDataTypes.setArguments(bundle);
        return fragmentSportDataTypes;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so options must come
     * from the arguments and not from constructor parameters.
     */
    public FragmentSportDataTypes() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_sport_data_types;
    }

    @Override
    public void onInit() {
        init();
        initRecyclerView();
    }

    private void init() {
        mBinding.ivClose.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new SportDataTypesAdapter(getContext());
        // Items are loaded first, and then the adapter is told which data type is currently
        // selected by the view model.
        mAdapter.addData(mViewModel.getInitData());
        mAdapter.changeSelectedItem(mViewModel.getCurrentSelectedDataType());
        mAdapter.setOnItemClickListener(data -> {
            // The view model is updated before the callbacks run, so any code they trigger already
            // sees the new selection.
            mViewModel.setCurrentSelectedDataType(data.dataType.value);
            if (mCallback != null) {
                mCallback.onBack(data);
            }
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        });
        int spanCount = 3;
        mBinding.rv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Spacing of 24 dp is converted to pixels for the current screen density and applied
        // between the three columns.
        mBinding.rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtil.dip2px(getContext(), 24), false));
        mBinding.rv.setAdapter(mAdapter);
    }

}
