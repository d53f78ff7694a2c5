/*
 * Shows one school message: its title, its content, one or two notice lines and a four-column grid
 * of attachments. The message travels in the arguments bundle that getInstance writes and onInit
 * reads back, so the fragment must be created through getInstance. On open it asks the view model
 * to mark the message read. When that LiveData reports true, it notifies the optional Callback
 * that the host registers with setCallback.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.databinding.FragmentSchoolMessageDetailBinding;
import com.ixtetec.ixtetec.logic.data.SchoolMessageData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.SchoolMessageFileCell;
import com.ixtetec.ixtetec.school.viewmodel.SchoolMessageDetailViewModel;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.List;

public class SchoolMessageDetailFragment extends IxtetecViewModelFragment<FragmentSchoolMessageDetailBinding, SchoolMessageDetailViewModel>
{
    /**
     * Read from the arguments in onInit; null before that.
     */
    private SchoolMessageData mSchoolMessage;
    private RVBaseAdapter mAdapter;
    /**
     * Optional; when null, a successful read simply goes unreported.
     */
    private Callback mCallback;

    public static SchoolMessageDetailFragment getInstance(SchoolMessageData data)
    {
        SchoolMessageDetailFragment fragment = new SchoolMessageDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onInit reads back.
        bundle.putSerializable("schoolMessageData", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_school_message_detail;
    }

    @Override
    public void onInit()
    {
        mBinding.uiHead.setTitle(getString(R.string.school_message_detail));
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

        // A fragment created without getInstance has no arguments and fails here.
        if (getArguments() == null)
        {
            throw new AssertionError();
        }

        mSchoolMessage = (SchoolMessageData) getArguments().getSerializable("schoolMessageData");
        mBinding.tvTitle.setText(mSchoolMessage.getTitle());
        mBinding.tvContent.setText(mSchoolMessage.getContent());
        // The enclosure is parsed as a JSON array of strings, one per attachment; Gson returns
        // null for a null enclosure string.
        String[] files = new Gson().fromJson(mSchoolMessage.getEnclosure(), String[].class);
        String tip1, tip2;
        // Board id -1 puts the update time in the first line and the publisher in the second; any
        // other board shows an optional validity window first and the update time second.
        if (mSchoolMessage.getBoardId() == -1)
        {
            tip1 = String.format(getString(R.string.school_message_tips_time), mSchoolMessage.getUpdated_at());
            tip2 = String.format(getString(R.string.school_message_notice_teacher), mSchoolMessage.getPublisher());
        }
        else
        {
            // The window is shown only when both ends are non-zero; e.g. beginTime 0 leaves tip1
            // null whatever endTime is.
            if (mSchoolMessage.getBeginTime() != 0 && mSchoolMessage.getEndTime() != 0)
            {
                tip1 = String.format(getString(R.string.school_message_notice_valid_time), DateUtils.TimeToDate(getString(R.string.ixtetec_server_timeform), mSchoolMessage.getBeginTime()), DateUtils.TimeToDate(getString(R.string.ixtetec_server_timeform), mSchoolMessage.getEndTime()));
            }
            else
            {
                tip1 = null;
            }
            tip2 = String.format(getString(R.string.school_message_notice_publish_time), mSchoolMessage.getUpdated_at());
        }

        // A null tip1 hides the first notice line entirely.
        mBinding.tvNotice1.setVisibility(tip1 == null ? View.GONE : View.VISIBLE);
        mBinding.tvNotice1.setText(tip1);

        mBinding.tvNotice2.setText(tip2);
        mAdapter = new RVBaseAdapter();
        List<SchoolMessageFileCell> items = getFileCells(files);
        mBinding.rvFiles.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mBinding.rvFiles.setAdapter(mAdapter);
        // With no attachments, getFileCells returns null and both the download label and the grid
        // are hidden, leaving the adapter empty.
        if (CollectionUtil.isEmpty(items))
        {
            mBinding.tvFileDownload.setVisibility(View.GONE);
            mBinding.rvFiles.setVisibility(View.GONE);
        }
        else
        {
            mAdapter.setCalls(items);
        }
        // The mark-read request is issued on every onInit.
        mViewModel.readSchoolMessage(mSchoolMessage.getMessageId());
        initObserver();

    }

    private void initObserver()
    {
        mViewModel.readSchoolMessageSuccess.observe(getViewLifecycleOwner(), aBoolean ->
        {
            // A false result is ignored; only true reaches the callback.
            if (aBoolean)
            {
                if (mCallback != null)
                    mCallback.readSuccess();
            }
        });
    }

    private List<SchoolMessageFileCell> getFileCells(String[] files)
    {
        // Returns null, not an empty list, when there are no files.
        if (files == null || files.length == 0)
        {
            return null;
        }
        // Each cell gets this fragment and one attachment string.
        return Stream.of(files).map(s -> new SchoolMessageFileCell(SchoolMessageDetailFragment.this, s)).collect(Collectors.toList());
    }

    /**
     * Implemented by the host to learn that the message was marked read.
     */
    public interface Callback
    {
        void readSuccess();
    }
}
