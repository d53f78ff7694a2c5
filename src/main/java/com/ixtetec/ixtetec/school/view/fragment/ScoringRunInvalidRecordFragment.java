/*
 * Lists invalid run records grouped by date and lets the user delete the unverified ones. The view
 * model comes either from the constructor or from a fragment-scoped lookup in onInit, which
 * registers the observer, sets up the RecyclerView and then requests the records. Each list from
 * invalidTaskRecordsLiveData is turned by getCells into date headers and record cells. A delete
 * handler on a cell calls back into the same view model.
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
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.recyclerview.base.ICell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

public class ScoringRunInvalidRecordFragment extends IxtetecViewModelFragment<FragmentViewpagerScoringRunRecordBinding, BaseViewModel> {

    private ScoringRunRecordViewModel mViewModel;
    private RVBaseAdapter mAdapter = new RVBaseAdapter();
    /**
     * Stores the parsed time of the most recent date header and is reset at the start of each
     * getCells call.
     */
    private long mTempTime = 0L;

    public ScoringRunInvalidRecordFragment() {
    }

    /**
     * The constructor argument lets this fragment share one record view model with other
     * fragments.
     */
    public ScoringRunInvalidRecordFragment(ScoringRunRecordViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_viewpager_scoring_run_record;
    }

    @Override
    public void onInit() {
        // After recreation through the empty constructor the field is null, so a view model scoped
        // to this fragment is used.
        if(mViewModel == null){
            mViewModel = ViewModelProviders.of(this).get(ScoringRunRecordViewModel.class);
        }
        initObserver();

        mBinding.rvRank.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rvRank.setAdapter(mAdapter);
        mAdapter.clear();

        mViewModel.getInvalidRecords(mContext);
    }

    private void initObserver(){
        mViewModel.invalidTaskRecordsLiveData.observe(getViewLifecycleOwner(), runTaskRecords -> mAdapter.setCalls(getCells(runTaskRecords)));
    }

    /**
     * A header cell is added only when a record's parsed date differs from the one before it, so
     * adjacent records on the same day share one header. A date that returns after a different one
     * gets another header.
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
            RunTaskRecordCell runTaskRecordCell = new RunTaskRecordCell((IxtetecFragment) getParentFragment(), runTaskRecordData);

            // Only records whose isVerify() is false get a delete action. It shows a loading
            // dialog, then asks the view model to delete using the brief id and the date formatted
            // as yyyy-MM-dd, both taken from the model the callback receives rather than the loop
            // variable.
            if(!runTaskRecordData.isVerify()){
                runTaskRecordCell.setOnDelete(model -> {
                    Loading.Show(mContext, mContext.getString(R.string.ixtetec_deleting));
                    mViewModel.deleteRecords(model.getBriefId(), DateUtils.TimeToDate("yyyy-MM-dd", model.getDate()));
                });
            }

            results.add(runTaskRecordCell);
        }
        return results;
    }

}
