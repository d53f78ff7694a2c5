/*
 * Reports both the group index and the child index, along with the view and the row bean.
 */
package com.alnevex.me.interfac;

import android.view.View;

/**
 * 可展开列表的子项点击
 */
public interface OnListChildClickListener<F> {
    void onListChildClick(int what, View view, int groupPosition, int childPosition, F bean);
}
