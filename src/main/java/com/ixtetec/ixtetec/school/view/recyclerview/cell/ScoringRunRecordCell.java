/*
 * Shows one task-record row using the item_scoring_run_task_record layout as inflated. The Object
 * data is kept, but binding never reads it.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ScoringRunRecordCell extends RVBaseCell<Object> {

    public ScoringRunRecordCell(Object s) {
        super(s);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_scoring_run_task_record;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {

    }
}
