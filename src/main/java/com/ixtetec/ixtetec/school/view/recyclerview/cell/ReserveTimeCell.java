/*
 * Represents one bookable time slot, with its start as the cell's data in seconds and a duration
 * in seconds, and shows it as a start-end range. Selection and enablement are flags on the cell
 * that the owner sets before the row is rebound. A tap on an enabled slot is reported through
 * Callback with the start, duration, current selection and adapter position. The owner decides
 * what changes.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemReserveTimeBinding;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ReserveTimeCell extends RVBaseCell<Integer> {
    /**
     * A tap never changes this flag; only setSelected does, after the owner handles the Callback.
     */
    private boolean mIsSelected = false;
    private Callback mCallback;
    private int mDuration;
    private boolean mEnable = true;

    public ReserveTimeCell(int startTime, int sportDuration){
        super(startTime);
        this.mDuration = sportDuration;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_reserve_time;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemReserveTimeBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        Context context = holder.itemView.getContext();
        // Only enabled slots get a click handler; the disabled branch clears it so that a recycled
        // view does not stay tappable.
        if (mEnable){  // 可以预约
            binding.tvTime.setTextColor(context.getResources().getColor(R.color.ixtetec_text_light));
            binding.getRoot().setOnClickListener(new OnStandardClick() {
                @Override
                public void click(View v) {
                    // The position passed is the one captured when this row was bound.
                    if (mCallback != null)  mCallback.selected(mData, mDuration, mIsSelected, position);
                }
            });
            if (mIsSelected){ // 选中
                binding.tvTime.setBackgroundResource(R.drawable.bg_corner2_blue);
            }else{ // 未选中
                binding.tvTime.setBackgroundResource(R.drawable.bg_corner2_gray);
            }
        }else{ // 禁用
            binding.tvTime.setTextColor(context.getResources().getColor(R.color.ixtetec_bg_gray_light));
            binding.tvTime.setBackgroundResource(R.drawable.bg_corner2_gray_light);
            binding.getRoot().setOnClickListener(null);
        }
        binding.tvTime.setText(getTimeRegion(mData, mDuration));
    }

    /**
     * Both ends are converted from seconds to milliseconds. For example, start 3600 with duration
     * 1800 passes 3600000 and 5400000 to the formatter, and the two results are joined with a
     * hyphen.
     */
    private String getTimeRegion(int startTime, int duration){
        String sTimeStr = DateUtils.timeToHHmmFromCurrentDay(startTime * 1000);
        String eTimeStr = DateUtils.timeToHHmmFromCurrentDay((startTime + duration) * 1000);
        return String.format("%s-%s", sTimeStr, eTimeStr);
    }

    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public interface Callback{
        void selected(int timeSeconds, int duration, boolean currentIsSel, int position);
    }
}
