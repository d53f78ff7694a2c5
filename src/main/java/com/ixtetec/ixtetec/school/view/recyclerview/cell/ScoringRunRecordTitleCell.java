/*
 * Shows a date header for task records using the item_scoring_run_task_record_date layout. Binding
 * sets nothing, so the String passed in is never displayed.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ScoringRunRecordTitleCell extends RVBaseCell<String> {

    public ScoringRunRecordTitleCell(String s) {
        super(s);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_scoring_run_task_record_date;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {

    }
}
