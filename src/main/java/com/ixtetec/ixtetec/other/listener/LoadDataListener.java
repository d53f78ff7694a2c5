/*
 * Callback for a list's pull-to-refresh and load-more actions.
 */
package com.ixtetec.ixtetec.other.listener;

/**
 * 列表下拉刷新与上拉加载更多
 */
public interface LoadDataListener {
    void onRefresh();

    void onLoadMore();
}
