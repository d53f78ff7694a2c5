/*
 * Cell for the item_loading layout. It shows either a text message or a caller-supplied view
 * placed inside flContainer, depending on whether setLoadingView was called before binding.
 */
package com.ixtetec.ixtetec.view.recyclerview.cell;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemLoadingBinding;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class LoadingCell extends RVBaseCell<String> {

    private View mCustomView;

    public LoadingCell(String error) {
        super(error);
    }

    @Override
    public int getViewType() {
        return 2147483644;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_loading;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        ItemLoadingBinding itemBinding = (ItemLoadingBinding) holder.itemBinding;
        // Without a custom view, only the text is set, and a null text keeps the layout default.
        if(mCustomView == null){
            if(mData != null){
                itemBinding.tvText.setText(mData);
            }
        } else {
            itemBinding.flContainer.removeAllViews();
            // A view can have only one parent. The custom view may still be attached to an earlier
            // holder's container, so it is detached from there first, or addView would throw.
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            itemBinding.flContainer.addView(mCustomView);
        }
    }

    public void setLoadingView(View customView) {
        this.mCustomView = customView;
    }
}
