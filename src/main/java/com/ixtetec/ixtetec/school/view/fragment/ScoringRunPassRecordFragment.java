/*
 * Lists passed run records grouped by date. onInit ensures there is a record view model, either
 * the one passed in or one obtained for this fragment. It then registers the observer on
 * passTaskRecordsLiveData, attaches the adapter to the RecyclerView and requests the pass records.
 * Each delivered list is converted by getCells into date headers interleaved with record cells.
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

public class ScoringRunPassRecordFragment extends IxtetecViewModelFragment<FragmentViewpagerScoringRunRecordBinding, BaseViewModel> {

    private ScoringRunRecordViewModel mViewModel;
    private RVBaseAdapter mAdapter = new RVBaseAdapter();
    /**
     * Remembers the parsed time of the last header getCells emitted; reset to zero at the start of
     * every rebuild.
     */
    private long mTempTime = 0L;

    public ScoringRunPassRecordFragment() {
    }

    /**
     * Lets the caller supply the record view model so several tabs can use the same instance.
     */
    public ScoringRunPassRecordFragment(ScoringRunRecordViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_viewpager_scoring_run_record;
    }

    @Override
    public void onInit() {
        // Without a supplied view model, for example after recreation through the no-argument
        // constructor, one scoped to this fragment is fetched.
        if(mViewModel == null){
            mViewModel = ViewModelProviders.of(this).get(ScoringRunRecordViewModel.class);
        }
        initObserver();

        mBinding.rvRank.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rvRank.setAdapter(mAdapter);
        mAdapter.clear();

        mViewModel.getPassRecords(mContext);
    }

    private void initObserver(){
        mViewModel.passTaskRecordsLiveData.observe(getViewLifecycleOwner(), runTaskRecords -> mAdapter.setCalls(getCells(runTaskRecords)));
    }

    /**
     * Each record's updated_at is parsed with the ymd2 pattern and re-formatted as the header
     * text. A header is emitted only when that time changes, so records arriving as A, A, B yield
     * header A, two records, header B and one record.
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
            // The parent must be a IxtetecFragment for this cast to succeed.
            results.add(new RunTaskRecordCell((IxtetecFragment) getParentFragment(), runTaskRecordData));
        }
        return results;
    }

}
