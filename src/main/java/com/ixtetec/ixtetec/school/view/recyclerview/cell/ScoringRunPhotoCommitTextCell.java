/*
 * Shows one label and value pair in a photo-commit summary. The entry's key fills the label text
 * and its value fills the value text.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitTextBinding;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

import java.util.Map;

public class ScoringRunPhotoCommitTextCell extends RVBaseCell<Map.Entry<String, String>> {

    public ScoringRunPhotoCommitTextCell(Map.Entry<String, String> s) {
        super(s);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_scoring_run_photo_commit_text;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemScoringRunPhotoCommitTextBinding binding = DataBindingUtil.bind(holder.itemView);
        // Unlike the other cells, this bind result is not null-checked, so the layout must carry a
        // data-binding root.
        binding.tvText.setText(mData.getKey());
        binding.tvTextValue.setText(mData.getValue());
    }
}
