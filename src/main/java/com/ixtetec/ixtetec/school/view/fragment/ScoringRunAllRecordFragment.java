/*
 * One pager page that lists all scored-run records, grouped under date headers. It uses a
 * ScoringRunRecordViewModel handed in through the constructor, or, if none was given, one scoped
 * to this fragment. onInit registers the observer, attaches and clears the adapter, then requests
 * all records. Each LiveData update rebuilds the whole cell list through getCells.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixtetec.ixtetec.databinding.FragmentViewpagerScoringRunRecordBinding;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.RunTaskRecordCell;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.RunTaskRecordDateCell;
import com.ixtetec.ixtetec.school.viewmodel.ScoringRunRecordViewModel;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.recyclerview.base.ICell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

public class ScoringRunAllRecordFragment extends IxtetecViewModelFragment<FragmentViewpagerScoringRunRecordBinding, BaseViewModel>
{
    /**
     * Hides the inherited mViewModel so this class works with the ScoringRunRecordViewModel type;
     * set by the constructor or in onInit.
     */
    private ScoringRunRecordViewModel mViewModel;
    private RVBaseAdapter mAdapter = new RVBaseAdapter();
    /**
     * The parsed date value of the most recent header added by getCells.
     */
    private long mTempTime = 0;

    /**
     * Leaves mViewModel null, so onInit obtains a fragment-scoped view model.
     */
    public ScoringRunAllRecordFragment()
    {
    }

    /**
     * Uses the caller's view model instead of obtaining one scoped to this fragment.
     */
    public ScoringRunAllRecordFragment(ScoringRunRecordViewModel viewModel)
    {
        mViewModel = viewModel;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_viewpager_scoring_run_record;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutRes(), null, false);
        mView = mBinding.getRoot();
        mContext = this.getActivity();
        // onInit runs on every view creation, whether or not saved state exists.
        onInit();
        return mView;
    }

    @Override
    public void onInit()
    {
        // Only when no view model was passed in is a new one obtained.
        if (mViewModel == null)
        {
            mViewModel = ViewModelProviders.of(ScoringRunAllRecordFragment.this).get(ScoringRunRecordViewModel.class);
        }

        initObserver();


        mBinding.rvRank.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rvRank.setAdapter(mAdapter);
        mAdapter.clear();
        // The observer is registered before the request, and the adapter is cleared so stale rows
        // vanish until the new list arrives.
        mViewModel.getAllRecords(mContext);
    }

    private void initObserver()
    {
        mViewModel.allTaskRecordsLiveData.observe(getViewLifecycleOwner(), runTaskRecords ->
                mAdapter.setCalls(getCells(runTaskRecords)));
    }

    /**
     * mTempTime is reset at the start of each call, so every rebuilt list begins with its own
     * date header.
     */
    private List<ICell> getCells(@NonNull List<RunTaskRecordData> runTaskRecordDateList)
    {
        List<ICell> models = new ArrayList<>();
        mTempTime = 0;
        // Headers appear only where consecutive records differ: dates A, A, B give header A, two
        // records, header B, one record, while A, B, A give three headers, so grouping depends on
        // the incoming order.
        for (RunTaskRecordData runTaskRecordData : runTaskRecordDateList)
        {
            String timeString = runTaskRecordData.getUpdated_at();
            // The date is parsed and formatted back with the same pattern, so the header text and
            // the comparison use one normalised form, and records whose strings parse to the same
            // value share a header.
            long temp = DateUtils.DateToTime(getString(R.string.ixtetec_date_form_ymd2), timeString);
            timeString = DateUtils.TimeToDate(getString(R.string.ixtetec_date_form_ymd2), temp);
            if (mTempTime != temp)
            {
                mTempTime = temp;
                models.add(new RunTaskRecordDateCell(timeString));
            }

            // The cell receives the parent fragment, so this page must be hosted inside a
            // IxtetecFragment.
            models.add(new RunTaskRecordCell((IxtetecFragment) getParentFragment(), runTaskRecordData));
        }
        return models;
    }
}
