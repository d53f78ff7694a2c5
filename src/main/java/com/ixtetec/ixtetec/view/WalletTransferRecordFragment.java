/*
 * Loads the withdrawal records page by page into a RecyclerView. load(start) asks LogicMine for
 * records from offset start and remembers that offset in mLoadingStart; the reply arrives in
 * mOnHttpListener, which replaces the list for offset 0, appends otherwise, and clears the marker.
 * The scroll listener asks for the next page, using the current item count as the offset, whenever
 * the list hits bottom while mHasMore is set. Only one request runs at a time, and load calls made
 * meanwhile are dropped.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentWalletTransferRecordBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.WalletTransferRecord;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.recyclerview.adapter.WalletTransferRecordAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

/**
 * 提现记录: 按页 (每页 20 条, 从已显示的条数开始) 请求, 滑到底部时请求下一页.
 */
public class WalletTransferRecordFragment extends IxtetecFragment {
    private static final int PAGE_SIZE = 20;
    private FragmentWalletTransferRecordBinding mBinding;
    private final WalletTransferRecordAdapter mAdapter = new WalletTransferRecordAdapter();
    /** 正在请求的起始条数, -1 为没有请求在进行 */
    private int mLoadingStart = -1;
    private boolean mHasMore = true;

    private final LogicMine.Listener mOnHttpListener = new LogicMine.Listener() {
        @Override
        public void OnWalletTransferRecord(WalletTransferRecord.Entity record, int code, String message) {
            // The offset is read before it is reset, so the choice between replacing and appending
            // follows the request this reply answers. The reset also happens on failure, so a
            // later scroll can retry.
            int start = mLoadingStart;
            mLoadingStart = -1;
            if (code != 0 || record == null || record.records == null) {
                return;
            }
            if (start == 0) {
                mAdapter.setData(record.records);
            } else {
                mAdapter.addData(record.records);
            }
            // A full page means more may follow: 20 records keep paging, while 13 mark the end and
            // stop further scroll loads. A failed reply leaves the flag as it was.
            mHasMore = record.records.size() >= PAGE_SIZE;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wallet_transfer_record, container, false);
        mView = mBinding.getRoot();
        mContext = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.layoutTitle.back(this).setTitle("提现记录");
        mBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rv.setAdapter(mAdapter);
        mBinding.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and canScrollVertically(1) being false means the
                // list is at its bottom. With 40 rows shown this calls load(40).
                if (dy > 0 && mHasMore && !recyclerView.canScrollVertically(1)) {
                    load(mAdapter.getListCount());
                }
            }
        });
        // The listener is bound before the first load(0), so it is in place when the request is
        // sent.
        new UnitMineListener().bind(this, mOnHttpListener);
        load(0);
    }

    private void load(int start) {
        // Drops the call while a reply is still pending, so repeated bottom hits cannot request
        // the same page twice.
        if (mLoadingStart != -1) {
            return;
        }
        mLoadingStart = start;
        LogicMgr.Get(LogicMine.class).SendTransferWalletRecord(start);
    }
}
