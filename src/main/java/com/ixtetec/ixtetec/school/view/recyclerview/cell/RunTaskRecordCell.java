/*
 * Shows one scored-run record with its update time, duration, distance, calories and a result
 * line; a tap opens the record's detail fragment in the owning fragment. The result comes from two
 * flags: standard and verified shows a pass label with the score, and verified but not standard
 * shows a fail label. Any unverified record shows an invalid label with a grey icon. Unverified
 * records can also be deleted by long press after a confirm dialog, but only when a delete
 * listener has been set.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemScoringRunTaskRecordBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.other.listener.AdapterListener;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.FragmentRunoutdoorRecord2;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.Locale;

public class RunTaskRecordCell extends RVBaseCell<RunTaskRecordData> {
    private IxtetecFragment mOwner;
    /**
     * Set through setOnDelete; the long-press handler is installed only if this is non-null at
     * bind time.
     */
    AdapterListener<RunTaskRecordData> mOnDeleteListener;

    public RunTaskRecordCell(IxtetecFragment ixtetecFragment, RunTaskRecordData runTaskRecordData) {
        super(runTaskRecordData);
        this.mOwner = ixtetecFragment;
    }

    public void setOnDelete(AdapterListener<RunTaskRecordData> onDelete){
        mOnDeleteListener = onDelete;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_scoring_run_task_record;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        final ItemScoringRunTaskRecordBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        Context context = holder.itemView.getContext();
        binding.tvTitle.setText(R.string.ixtetec_sport_scoring_run);
        binding.tvTime.setText(mData.getUpdated_at());
        // timeLen is taken as seconds and multiplied to milliseconds. The three values are printed
        // colon-separated without zero padding, so 1, 5 and 3 appear as 1:5:3.
        int[] str = DateUtils.time2HHmmss(mData.getTimeLen() * 1000);
        binding.tvDuration.setText(String.format(Locale.getDefault(), "%d:%d:%d", str[0], str[1], str[2]));
        // Distance is divided by 1000f to fill the kilometre format; for example, 5230 becomes
        // 5.23.
        binding.tvDistance.setText(String.format(context.getString(R.string.ixtetec_dir_unit_km_format), mData.getDistance() / 1000f));
        binding.tvBurning.setText(String.format(context.getString(R.string.ixtetec_calorie_format), mData.getBurning()));
        // The coloured icon is set on every bind because the invalid branch below swaps in the
        // grey one, and a recycled view would otherwise keep it.
        binding.ivImage.setImageResource(R.drawable.ic_scoring_run_heart);

        // The pass text is the pass label, a space, then the score.
        if(mData.isStandard() && mData.isVerify()){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getString(R.string.scoring_run_record_pass));
            stringBuilder.append(" ");
            stringBuilder.append(mData.getScore());
            binding.tvRecordStatus.setText(stringBuilder);
            binding.tvRecordStatus.setTextColor(context.getResources().getColor(R.color.orange_lib));
        }else if (!mData.isStandard() && mData.isVerify()){
            binding.tvRecordStatus.setText(R.string.scoring_run_record_flunk);
            binding.tvRecordStatus.setTextColor(context.getResources().getColor(R.color.red_lib));
        }else{
            binding.tvRecordStatus.setText(R.string.scoring_run_record_invalid);
            binding.ivImage.setImageResource(R.drawable.ic_scoring_run_heart_gray);
            binding.tvRecordStatus.setTextColor(context.getResources().getColor(R.color.red_lib));
        }
        binding.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                jumpToRecordDetail(mData);
            }
        });
        // The else branch clears the long-click listener so that a recycled view does not offer
        // deletion for a verified record.
        if (!mData.isVerify() && mOnDeleteListener != null){  // 长按删除
            binding.getRoot().setOnLongClickListener(v -> {
                DialogConfirm.ShowDialog(mOwner.getActivity(), -1, R.string.ixtetec_delete_sport_data_tips, R.string.ixtetec_confirm, R.string.ixtetec_cancel, 0, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        mOnDeleteListener.itemOnClick(mData);
                    }

                    @Override
                    public void OnCancel() {
                    }
                });
                // Returning true consumes the long press, so the click handler does not also run.
                return true;
            });
        } else {
            binding.getRoot().setOnLongClickListener(null);
        }
        // Calls GetSport with the record's data id each time the row is bound.
        LogicMgr.Get(LogicSport.class).GetSport(mData.getDataId());
    }

    /**
     * Builds the detail fragment from the record's id and data id, passing the three boolean flags
     * as false, and adds it to the owner's actmain_fragments container.
     */
    private void jumpToRecordDetail(RunTaskRecordData runTaskRecordData) {
        FragmentRunoutdoorRecord2 fragmentRecord2 =FragmentRunoutdoorRecord2.getInstance(runTaskRecordData.getId(), runTaskRecordData.getDataId(), false, false, false);
        mOwner.AddFragment(R.id.actmain_fragments, fragmentRecord2);
    }
}
