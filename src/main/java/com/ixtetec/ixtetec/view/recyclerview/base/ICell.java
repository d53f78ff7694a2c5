/*
 * Describes one kind of RecyclerView item for RVBaseAdapter. Each cell supplies its view type and
 * layout, creates its own RVBaseViewHolder, binds it fully or partially with payloads, and frees
 * resources when its view leaves the window.
 */
package com.ixtetec.ixtetec.view.recyclerview.base;

import android.view.ViewGroup;

import java.util.List;

/**
 * RVBaseAdapter 的一项：自带视图类型、布局、ViewHolder 的创建与绑定
 */
public interface ICell {
    int getViewType();

    int getLayoutResourceId();

    RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RVBaseViewHolder holder, int position);

    /**
     * 带 payloads 的局部刷新
     */
    void onBindViewHolder(RVBaseViewHolder holder, int position, List<Object> payloads);

    /**
     * 项离开窗口时释放资源
     */
    void releaseResource(RVBaseViewHolder holder);
}
