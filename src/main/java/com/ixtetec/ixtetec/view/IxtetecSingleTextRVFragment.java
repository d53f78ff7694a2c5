/*
 * A list screen of plain strings. getInstance packs a title and the strings into the arguments.
 * onRecyclerViewInit turns each string into a SingleTextCell carrying whatever item listener is
 * set at that moment, so setListener must come first. Pull-to-refresh and load-more are passed on
 * to an optional LoadDataListener.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.View;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.other.listener.AdapterListener;
import com.ixtetec.ixtetec.other.listener.LoadDataListener;
import com.ixtetec.ixtetec.view.recyclerview.base.ICell;
import com.ixtetec.ixtetec.view.recyclerview.cell.SingleTextCell;

import java.util.ArrayList;
import java.util.List;

public class IxtetecSingleTextRVFragment extends IxtetecRVFragment<String, BaseViewModel> {

    private AdapterListener<String> mListener;
    private LoadDataListener mLoadMoreListener;

    public void setListener(AdapterListener<String> listener) {
        mListener = listener;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.mLoadMoreListener = loadDataListener;
    }

    /**
     * Title and texts travel only in the arguments bundle, under the same keys that
     * onRecyclerViewInit and getToolbar read back.
     */
    public static IxtetecSingleTextRVFragment getInstance(String title, ArrayList<String> texts) {
        IxtetecSingleTextRVFragment ixtetecSingleTextRVFragment = new IxtetecSingleTextRVFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArrayList("texts", texts);
        ixtetecSingleTextRVFragment.setArguments(bundle);
        return ixtetecSingleTextRVFragment;
    }

    private List<String> texts;

    @Override
    public void onRecyclerViewInit() {
        // Arguments exist only when the fragment was built through getInstance; one cell per
        // string, in the order given.
        texts = getArguments().getStringArrayList("texts");

        mAdapter.addAll(getCells(texts));
    }

    @Override
    public void onPullRefresh() {
        if(mLoadMoreListener != null) {
            mLoadMoreListener.onRefresh();
        }
        // The spinner stops at once, whether or not a listener is set, without waiting for any
        // reload to finish.
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        if(mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public View getToolbar() {
        UIHead toolbar = new UIHead(getContext());
        toolbar.setTitle(getArguments().getString("title"));
        toolbar.setOnClickButtonListener(new UIHead.OnClickButtonListener() {

            @Override
            public void onClickItem(View view) {
                // do nothing
            }
            @Override
            public void onBack() {
                goBack(false);
            }
        });

        return toolbar;
    }

    @Override
    protected List<? extends ICell> getCells(List<String> list) {
        return Stream.of(list)
                .map(text -> new SingleTextCell(text, mListener))
                .collect(Collectors.toList());
    }
}
