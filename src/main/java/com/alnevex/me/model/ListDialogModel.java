/*
 * Plain row model with public fields and no behaviour.
 */
package com.alnevex.me.model;

/**
 * 列表弹窗的一行：文字、左侧图标、选中图标、是否选中（资源 id 为 0 表示不显示）
 */
public class ListDialogModel {
    public CharSequence text;
    public int iconResId;
    public int checkResId;
    public boolean isChecked;
}
