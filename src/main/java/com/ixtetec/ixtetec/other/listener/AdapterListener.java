/*
 * Callback that receives the data of a tapped list item.
 */
package com.ixtetec.ixtetec.other.listener;

/**
 * 列表项点击，回调该项的数据
 */
public interface AdapterListener<T> {
    void itemOnClick(T data);
}
