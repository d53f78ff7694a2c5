/*
 * Shows one photo in a photo-commit list, loading the image from its String with GlideUtil on
 * every bind.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemImgBinding;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.GlideUtil;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ScoringRunPhotoCommitImageCell extends RVBaseCell<String> {

    public ScoringRunPhotoCommitImageCell(String s) {
        super(s);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_img;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemImgBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        // No placeholder or reset is set here, so what a recycled view shows before loading
        // finishes depends on GlideUtil.
        GlideUtil.load(mData, binding.ivImage);
    }
}
