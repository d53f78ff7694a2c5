/*
 * Lists school messages, one SchoolMessageCell per entry, under a header whose back button leaves
 * the page. onInit attaches an empty adapter and requests the messages from the view model. The
 * observer then replaces the adapter's cells with a freshly built list on every LiveData update.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.FragmentSchoolMessageBinding;
import com.ixtetec.ixtetec.logic.data.SchoolMessageData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.SchoolMessageCell;
import com.ixtetec.ixtetec.school.viewmodel.SchoolMessageViewModel;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.List;

public class SchoolMessageFragment extends IxtetecViewModelFragment<FragmentSchoolMessageBinding, SchoolMessageViewModel>
{
    private RVBaseAdapter mAdapter;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_school_message;
    }

    @Override
    public void onInit()
    {
        mBinding.uiHead.setTitle(getString(R.string.school_message));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener()
        {
            @Override
            public void onBack()
            {
                goBack(false);
            }

            @Override
            public void onClickItem(View v)
            {

            }
        });
        mAdapter = new RVBaseAdapter();
        mBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rv.setAdapter(mAdapter);
        // The request goes out before the observer is attached; if the value is already set by
        // then, LiveData delivers it once the observer registers and the view lifecycle is active.
        mViewModel.getSchoolMessage();
        initObserver();
    }

    private void initObserver()
    {
        mViewModel.schoolMessagesLiveData.observe(getViewLifecycleOwner(), data ->
        {
            mAdapter.setCalls(getCells(data));
        });
    }

    private List<SchoolMessageCell> getCells(List<SchoolMessageData> datas)
    {
        // Every message becomes one cell, in list order, and each cell holds this fragment.
        return Stream.of(datas).map(s -> new SchoolMessageCell(SchoolMessageFragment.this, s)).collect(Collectors.toList());
    }
}
