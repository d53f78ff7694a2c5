/*
 * Fills one card of the user's own ground reservations. Label rows are set from string resources;
 * beside them go the school, campus, ground type, ground name and number, the participants, the
 * start and end times, and a status. Start and end arrive in seconds and are formatted with the
 * server time pattern resource. The status code picks both the status text and its colour.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.content.Context;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.ItemReserveOfMineBinding;
import com.ixtetec.ixtetec.logic.data.SportGroundReserveData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ItemReserveOfMineCell extends RVBaseCell<SportGroundReserveData> {

    public ItemReserveOfMineCell(SportGroundReserveData sportGroundReserveData) {
        super(sportGroundReserveData);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_reserve_of_mine;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemReserveOfMineBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        Context context = holder.itemView.getContext();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
        // The first card sits flush with the top of the list and later cards get a 16dp gap; both
        // branches assign the margin because a recycled view may still carry the other value.
        if (position != 0){
            params.topMargin =  DensityUtil.dip2px(context, 16);
        }else{
            params.topMargin =  DensityUtil.dip2px(context, 0);
        }
        binding.includeSchoolName.tvText.setText(R.string.ground_reserve_school_name);
        binding.includeSchoolArea.tvText.setText(R.string.ground_reserve_school_area);
        binding.includeGroundType.tvText.setText(R.string.ground_reserve_place_type);
        binding.includeGroundName.tvText.setText(R.string.ground_reserve_place_name);
        binding.includeGroundNum.tvText.setText(R.string.ground_reserve_place_id);
        binding.tvSportStaff.setText(R.string.ground_reserve_sport_staff);
        binding.includeBeginTime.tvText.setText(R.string.ground_reserve_begin);
        binding.includeEndTime.tvText.setText(R.string.ground_reserve_end);
        binding.includeStatus.tvText.setText(R.string.ground_reserve_status);

        binding.includeSchoolName.tvTextValue.setText(mData.getSchool());
        binding.includeSchoolArea.tvTextValue.setText(mData.getCampus());
        binding.includeGroundType.tvTextValue.setText(mData.getTypeName());
        binding.includeGroundName.tvTextValue.setText(mData.getSportGroundName());
        binding.includeGroundNum.tvTextValue.setText(String.valueOf(mData.getSportGroundNumName()));
        // Each participant is appended as one line that ends in a newline; trim then drops the
        // final newline. For two students the value is two lines, and an empty list leaves it
        // blank.
        StringBuilder stringBuilder =  new StringBuilder();
        Stream.of(mData.getStudents()).forEach(studentData -> stringBuilder.append(
                String.format("%s·%s(学号：%s)\n",
                        studentData.getClazz(),
                        studentData.getName(),
                        studentData.getStudentNumber()
                )));
        binding.includeSportMan.tvTextValue.setText(stringBuilder.toString().trim());
        // The long literal keeps the seconds-to-milliseconds product in long arithmetic before the
        // timestamp is formatted with the server pattern.
        binding.includeBeginTime.tvTextValue.setText(DateUtils.TimeToDate(context.getResources().getString(R.string.ixtetec_server_timeform), mData.getBeginTime() * 1000L));
        binding.includeEndTime.tvTextValue.setText(DateUtils.TimeToDate(context.getResources().getString(R.string.ixtetec_server_timeform), mData.getEndTime() * 1000L));
        String status;
        // Status 0 shows the status0 text in red and 1 shows status1 in blue. Every other value
        // falls through to status2 in the black text colour; the colour expression below repeats
        // the same three-way split.
        if (mData.getStatus() == 0){
            status =  context.getString(R.string.ground_reserve_status0);
        }else{
            status =  context.getString(mData.getStatus() == 1 ?
                    R.string.ground_reserve_status1 :
                    R.string.ground_reserve_status2);
        }
        binding.includeStatus.tvTextValue.setText(status);
        binding.includeStatus.tvTextValue.setTextColor(mData.getStatus() == 0 ?
                context.getResources().getColor(R.color.ixtetec_red) :
                (mData.getStatus() == 1 ?
                        context.getResources().getColor(R.color.blue) :
                        context.getResources().getColor(R.color.black_text)));
    }
}
