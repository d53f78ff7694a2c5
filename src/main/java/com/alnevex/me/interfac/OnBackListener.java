package com.alnevex.me.interfac;

/**
 * 返回键处理，返回 true 表示已处理
 */
public interface OnBackListener {
    boolean onBackPressed();
}
