/*
 * Shows one map entry as a label-value row, with the key in the label text view and the value in
 * the value text view. Row order is whatever order the caller walks the map in when it creates the
 * cells.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

import java.util.Map;

public class SchoolInfoTextCell extends RVBaseCell<Map.Entry<String, String>> {
    public SchoolInfoTextCell(Map.Entry<String, String> entry) {
        super(entry);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_school_info_text;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemSchoolInfoTextBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.tvText.setText(mData.getKey());
        binding.tvTextValue.setText(mData.getValue());
    }
}
