/*
 * Adapts DiffUtil's position-based callback to item-based methods. Each position override fetches
 * the old and new items and forwards them, with their positions, to a typed overload. Subclasses
 * must define identity; content comparison defaults to equals and the payload defaults to null.
 */
package com.alnevex.me.recycler;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * 按数据比较新旧两个列表的 DiffUtil.Callback
 */
public abstract class DiffCallback<T> extends DiffUtil.Callback {
    private List<T> oldList;
    private List<? extends T> newList;

    public DiffCallback(List<T> oldList, List<? extends T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing against null reports every item as inserted or
        // removed.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for positions within the sizes above, so a null list is never
        // indexed here.
        return areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition), oldItemPosition, newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition), oldItemPosition, newItemPosition);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return getChangePayload(oldList.get(oldItemPosition), newList.get(newItemPosition), oldItemPosition, newItemPosition);
    }

    public abstract boolean areItemsTheSame(T oldItem, T newItem, int oldItemPosition, int newItemPosition);

    /**
     * 默认用 equals 比较内容
     */
    public boolean areContentsTheSame(T oldItem, T newItem, int oldItemPosition, int newItemPosition) {
        // Null-aware: two nulls match, and a null never matches a non-null item.
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }

    public Object getChangePayload(T oldItem, T newItem, int oldItemPosition, int newItemPosition) {
        return null;
    }
}
