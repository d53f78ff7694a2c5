/*
 * Defaults to group 0 with childPosition -1, which is the group row itself.
 */
package com.alnevex.me.model;

/**
 * 可展开列表中的位置：组下标，子项下标（-1 表示组本身）
 */
public class ExpandPosition {
    public int groupPosition;
    public int childPosition = -1;
}
