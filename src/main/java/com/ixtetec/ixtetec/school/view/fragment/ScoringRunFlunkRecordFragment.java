/*
 * Lists failed run records grouped by date. The record view model is either passed to the
 * constructor or, when absent, obtained for this fragment. onInit registers the observer, attaches
 * the RecyclerView and only then requests the records. Each list delivered through
 * flunkTaskRecordsLiveData is rebuilt by getCells into date headers and record cells, which are
 * handed to the adapter.
 */
package com.ixtetec.ixtetec.school.view.fragment;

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

public class ScoringRunFlunkRecordFragment extends IxtetecViewModelFragment<FragmentViewpagerScoringRunRecordBinding, BaseViewModel> {

    private ScoringRunRecordViewModel mViewModel;
    private RVBaseAdapter mAdapter = new RVBaseAdapter();
    /**
     * Holds the parsed time of the last header that getCells added, so the next record can be
     * checked against it.
     */
    private long mTempTime = 0L;

    public ScoringRunFlunkRecordFragment() {
    }

    /**
     * Passing the view model in lets several record fragments receive the same instance.
     */
    public ScoringRunFlunkRecordFragment(ScoringRunRecordViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_viewpager_scoring_run_record;
    }

    @Override
    public void onInit() {
        // An instance created through the no-argument constructor has no view model, so one scoped
        // to this fragment is fetched here.
        if(mViewModel == null){
            mViewModel = ViewModelProviders.of(this).get(ScoringRunRecordViewModel.class);
        }
        initObserver();

        mBinding.rvRank.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rvRank.setAdapter(mAdapter);
        mAdapter.clear();

        mViewModel.getFlunkRecords(mContext);
    }

    private void initObserver(){
        mViewModel.flunkTaskRecordsLiveData.observe(getViewLifecycleOwner(), runTaskRecords -> mAdapter.setCalls(getCells(runTaskRecords)));
    }

    /**
     * Each updated_at string is parsed with the ymd2 pattern and formatted back, and a header is
     * inserted whenever the parsed time differs from the previous record's. For example, dates A,
     * A, B give header A, record, record, header B, record, while A, B, A repeats header A.
     */
    private List<ICell> getCells(List<RunTaskRecordData> records){
        final List<ICell> results = new ArrayList<>();
        // each rebuilt list starts its own date grouping
        mTempTime = 0L;

        for (RunTaskRecordData runTaskRecordData : records) {
            String timeStr = runTaskRecordData.getUpdated_at();
            long time = DateUtils.DateToTime(getString(R.string.ixtetec_date_form_ymd2), timeStr);
            timeStr = DateUtils.TimeToDate(getString(R.string.ixtetec_date_form_ymd2), time);

            if (mTempTime != time) {
                mTempTime = time;
                results.add(new RunTaskRecordDateCell(timeStr));
            }
            // The parent fragment must be a IxtetecFragment, or this cast throws.
            results.add(new RunTaskRecordCell((IxtetecFragment) getParentFragment(), runTaskRecordData));
        }
        return results;
    }

}
