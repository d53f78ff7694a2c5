package com.ixtetec.ixtetec.other.listener;

/**
 * Cell 内的点击，回调 Cell 给出的值（如位置）
 */
public interface CellListener<T> {
    void itemOnClick(T value);
}
