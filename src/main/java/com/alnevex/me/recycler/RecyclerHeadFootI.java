/*
 * Contract for a list adapter that hosts header and footer views beside its data, and replaces or
 * appends data through setList and addList.
 */
package com.alnevex.me.recycler;

import android.view.View;

import java.util.List;

/**
 * 可加头部、尾部的列表适配器（供下拉刷新、上拉加载使用）
 */
public interface RecyclerHeadFootI<T> {
    void addHeadViewI(View view);

    void removeHeadViewI(View view);

    void addFootViewI(View view);

    void removeFootViewI(View view);

    int getHeadCountI();

    int getFootCountI();

    /**
     * 数据条数（不含头尾）
     */
    int getCountI();

    void setList(List<T> list);

    void addList(List<T> list);
}
