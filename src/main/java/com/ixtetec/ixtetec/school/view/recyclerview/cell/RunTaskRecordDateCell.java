/*
 * Shows one date string in its own row of the run-record list; the text is set exactly as passed
 * to the constructor, with no parsing or formatting.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemScoringRunTaskRecordDateBinding;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class RunTaskRecordDateCell extends RVBaseCell<String> {

    public RunTaskRecordDateCell(String date) {
        super(date);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_scoring_run_task_record_date;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        final ItemScoringRunTaskRecordDateBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.tvDate.setText(mData);
    }
}
