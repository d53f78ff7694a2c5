/*
 * Renders one selectable student row that shows class, name and student number beside a checkbox.
 * The cell keeps its own checked flag so that a recycled view gets the right state on bind. On
 * each toggle it asks OnCheckListener which state to keep, so the listener can refuse a check.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemAddSportManBinding;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class AddSportManCell extends RVBaseCell<StudentData> {
    private boolean mIsChecked;
    private OnCheckListener mOnCheckedListener;

    public AddSportManCell(boolean isChecked, StudentData studentData, OnCheckListener listener) {
        super(studentData);
        this.mIsChecked = isChecked;
        this.mOnCheckedListener = listener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_add_sport_man;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemAddSportManBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        String text = String.format("%s·%s（学号 %s）", mData.getClazz(), mData.getName(), mData.getStudentNumber());
        binding.tvText.setText(text);
        // Detaching the listener first stops setChecked from firing a handler left on a recycled
        // view.
        binding.checkbox.setOnCheckedChangeListener(null);
        binding.checkbox.setChecked(mIsChecked);
        binding.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnCheckedListener != null){
                // The listener's return value becomes the stored state, not the tap itself;
                // returning false after a check unticks the box again.
                mIsChecked = mOnCheckedListener.onCheck(isChecked, mData);
                binding.checkbox.setChecked(mIsChecked);
            }
        });
    }

    /**
     * Receives the requested state and the student, and returns the state the row should show.
     */
    public interface OnCheckListener{
        boolean onCheck(boolean isChecked, StudentData studentData);
    }
}
