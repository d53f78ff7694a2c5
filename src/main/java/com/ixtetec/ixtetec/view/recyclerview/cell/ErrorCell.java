/*
 * Cell that shows an optional error message in the item_error layout through its generated
 * binding.
 */
package com.ixtetec.ixtetec.view.recyclerview.cell;

import androidx.annotation.NonNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemErrorBinding;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ErrorCell extends RVBaseCell<String> {
    
    public ErrorCell(String error) {
        super(error);
    }

    @Override
    public int getViewType() {
        // Returns a fixed view type instead of the layout id, distinct from the constants used by
        // EmptyCell, LoadingCell and LoadMoreCell.
        return 2147483646;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_error;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        ItemErrorBinding itemBinding = (ItemErrorBinding) holder.itemBinding;
        // A null message keeps the layout's own text rather than clearing it.
        if(mData != null){
            itemBinding.tvText.setText(mData);
        }
    }
}
