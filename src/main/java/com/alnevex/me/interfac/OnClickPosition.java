/*
 * Carries only an index, so the caller looks up what was clicked.
 */
package com.alnevex.me.interfac;

/**
 * 点击了第几项（按钮、列表行、图片页）
 */
public interface OnClickPosition {
    void onClick(int position);
}
