/*
 * A plain holder whose two public fields are written by whoever binds it; nothing here updates
 * them.
 */
package com.alnevex.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseRecycleAdapter 的 ViewHolder，记下最后绑定的数据和列表位置
 */
public class RecycleHolder extends RecyclerView.ViewHolder {
    public Object model;
    public int position;

    public RecycleHolder(View itemView) {
        super(itemView);
    }
}
