/*
 * Cell that shows an optional text in the item_load_more layout through its generated binding.
 */
package com.ixtetec.ixtetec.view.recyclerview.cell;

import androidx.annotation.NonNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemLoadMoreBinding;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class LoadMoreCell extends RVBaseCell<String> {
    
    public LoadMoreCell(String error) {
        super(error);
    }

    @Override
    public int getViewType() {
        // Returns a fixed view type instead of the layout id, distinct from the constants of the
        // other status cells, so its holders are never reused for them.
        return 2147483643;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_load_more;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        ItemLoadMoreBinding itemBinding = (ItemLoadMoreBinding) holder.itemBinding;
        // With null data, the text in the layout stays as inflated.
        if(mData != null){
            itemBinding.tvText.setText(mData);
        }
    }
}
