/*
 * Cell that shows an optional text message in the item_empty layout through its generated binding.
 */
package com.ixtetec.ixtetec.view.recyclerview.cell;

import androidx.annotation.NonNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemEmptyBinding;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class EmptyCell extends RVBaseCell<String> {
    
    public EmptyCell(String text) {
        super(text);
    }

    @Override
    public int getViewType() {
        // Returns a fixed constant instead of the layout id, which keeps its type separate from
        // the other fixed status cell types 2147483643, 2147483644 and 2147483646.
        return 2147483645;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_empty;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        ItemEmptyBinding itemBinding = (ItemEmptyBinding) holder.itemBinding;
        // A null message leaves whatever text the layout already shows.
        if(mData != null){
            itemBinding.tvText.setText(mData);
        }
    }
}
