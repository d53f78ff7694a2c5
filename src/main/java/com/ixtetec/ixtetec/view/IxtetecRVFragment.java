/*
 * Sets up a list page: the subclass's title bar goes on top, a vertical RecyclerView with one
 * RVBaseAdapter goes below, and pull-to-refresh and scroll-to-bottom are forwarded to abstract
 * hooks. onInit fixes the order of setup. The toolbar is inserted, the adapter and listeners are
 * created, and onRecyclerViewInit runs last, so a subclass can fill mAdapter there. Subclasses
 * supply the toolbar, the refresh and load-more handlers, and getCells, which turns a list of T
 * into cells.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentBaseRvBinding;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.view.recyclerview.base.ICell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.List;

/**
 * 列表页基类（布局 fragment_base_rv）：顶部放子类给出的标题栏，下面是可下拉刷新的 RecyclerView（RVBaseAdapter），
 * 滑到底部时回调 onLoadMore。T 为数据类型，由 getCells 转为列表项。
 */
public abstract class IxtetecRVFragment<T, VM extends BaseViewModel> extends IxtetecViewModelFragment<FragmentBaseRvBinding, VM> {
    /**
     * Created fresh in each onInit call, so a subclass must not use it before onInit has run.
     */
    protected RVBaseAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_base_rv;
    }

    @Override
    public void onInit() {
        View toolbar = getToolbar();
        if (toolbar != null) {
            // 根布局为纵向 LinearLayout，标题栏放在最上面
            ((ViewGroup) mBinding.getRoot()).addView(toolbar, 0);
        }
        mAdapter = new RVBaseAdapter();
        mBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.rv.setAdapter(mAdapter);
        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });
        // This fires on every stop at the bottom, including repeated stops when nothing new has
        // arrived.
        mBinding.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滑动时已到底部（不能再向下滚）才加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
        // Runs only after the adapter and both listeners are attached, so data filled in here can
        // use mAdapter right away.
        onRecyclerViewInit();
    }

    /**
     * 标题栏，null 时不显示
     */
    public abstract View getToolbar();

    /**
     * 列表准备好后调用，在此填入数据
     */
    public abstract void onRecyclerViewInit();

    public abstract void onPullRefresh();

    public abstract void onLoadMore();

    protected abstract List<? extends ICell> getCells(List<T> list);
}
