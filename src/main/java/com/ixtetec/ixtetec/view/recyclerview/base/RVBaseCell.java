/*
 * Base cell that holds one data item and an optional click listener. It uses its layout resource
 * id as the view type and builds holders by inflating that layout through data binding.
 */
package com.ixtetec.ixtetec.view.recyclerview.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.other.listener.AdapterListener;

import java.util.List;

public abstract class RVBaseCell<T> implements ICell {
    public T mData;
    protected AdapterListener<T> mOnItemClickListener;

    public RVBaseCell(T data, AdapterListener<T> listener) {
        this.mData = data;
        this.mOnItemClickListener = listener;
    }

    public RVBaseCell(T data) {
        this.mData = data;
    }

    public T getData() {
        return mData;
    }

    /**
     * Cells that share a layout share a view type. The adapter may therefore create a holder from
     * any such cell, so binding must not rely on which cell created it.
     */
    @Override
    public int getViewType() {
        return getLayoutResourceId();
    }

    @NonNull
    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutResourceId(), parent, false));
    }

    /**
     * Does nothing by default, so a payload bind leaves the view as it is unless a subclass
     * overrides this.
     */
    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position, @NonNull List<Object> payloads) {

    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {

    }
}
