/*
 * Wraps a data-binding object as a RecyclerView holder whose item view is the binding's root. The
 * binding is public and typed as the base class, so callers cast it to their layout's generated
 * binding.
 */
package com.ixtetec.ixtetec.view.recyclerview.base;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 持有一项的 DataBinding，itemView 为其根视图
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    public ViewDataBinding itemBinding;

    public RVBaseViewHolder(ViewDataBinding itemBinding) {
        super(itemBinding.getRoot());
        this.itemBinding = itemBinding;
    }
}
