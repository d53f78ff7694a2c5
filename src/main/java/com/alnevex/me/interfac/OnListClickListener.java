package com.alnevex.me.interfac;

import android.view.View;

/**
 * 列表点击：what 为调用 setClick 时给的标记，model 为该行数据
 */
public interface OnListClickListener<T> {
    void onListClick(int what, T model, View view, int position);
}
