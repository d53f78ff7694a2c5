/*
 * A single accessor that gives the string a widget shows for an item.
 */
package com.alnevex.me.interfac;

/**
 * 能以文字显示的数据（滚轮等使用）
 */
public interface TextObject {
    String getText();
}
