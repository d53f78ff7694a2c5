/*
 * Shows one entry in a ground reservation's participant list. The entry is either a student, shown
 * as class, name and student number, or a placeholder whose name equals the add-sport-staff string
 * resource. The placeholder is drawn underlined in blue and is clickable. A click passes its
 * StudentData to the AdapterListener, so the adder row travels through the same list and data type
 * as the students.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemGroundReserveSportManBinding;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.other.listener.AdapterListener;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.SpannableUtil;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class GroundReserveSportManCell extends RVBaseCell<StudentData> {
    private AdapterListener<StudentData> mOnAddSportManListener;

    public GroundReserveSportManCell(StudentData studentData, AdapterListener<StudentData> listener){
        super(studentData);
        this.mOnAddSportManListener = listener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_ground_reserve_sport_man;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemGroundReserveSportManBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        // The placeholder is recognised only by comparing its name with the localized resource
        // text, so the caller must build it with that exact string.
        boolean isAdd = mData.getName().equals(holder.itemView.getContext().getString(R.string.ground_reserve_add_sport_staff));
        if (isAdd){
            SpannableStringBuilder builder = SpannableUtil.getBuilder(mData.getName())
                    .setUnderline()  //下划线
                    .setForegroundColor(holder.itemView.getContext().getResources().getColor(R.color.blue))
                    .create();
            binding.tvText.setText(builder);
            binding.tvText.setOnClickListener(new OnStandardClick() {
                @Override
                public void click(View v) {
                    if (mOnAddSportManListener != null) mOnAddSportManListener.itemOnClick(mData);
                }
            });
        }else{
            String content = String.format("%s·%s（学号 %s）", mData.getClazz(), mData.getName(), mData.getStudentNumber());
            binding.tvText.setText(content);
            // Views are recycled, so clearing the listener keeps a student row from inheriting the
            // placeholder's click handler.
            binding.tvText.setOnClickListener(null);
        }
    }
}
