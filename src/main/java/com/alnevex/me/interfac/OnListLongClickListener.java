package com.alnevex.me.interfac;

import android.view.View;

/**
 * 列表长按：what 为调用 setLongClick 时给的标记，model 为该行数据
 */
public interface OnListLongClickListener<T> {
    void onListLongClick(int what, T model, View view, int position);
}
