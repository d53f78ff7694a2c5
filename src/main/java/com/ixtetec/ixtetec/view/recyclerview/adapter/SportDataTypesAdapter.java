/*
 * Shows the sport data types, each with an icon and a title. The item whose dataType.value equals
 * the stored selection gets its highlight icon, and disabled items are drawn at half opacity.
 * Tapping an enabled item stores its value as the new selection and rebinds the whole list through
 * notifyDataChange. It then reports the item to the optional listener.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.content.Context;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemSportDataTypesBinding;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData;

//desc 运动数据type adapter
public class SportDataTypesAdapter extends BaseRecycleAdapter<SportDataTypeData> {

    private Context                 mContext;
    private OnItemClickListener     mOnItemClickListener;
    /**
     * This value is compared with each item's dataType.value. It stays 0 until changeSelectedItem
     * is called.
     */
    private int mCurrentSelectedDataTypeValue;

    public SportDataTypesAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rebinds every row, so both the old and the new selection redraw.
     */
    public void changeSelectedItem(int currentDateTypeValue) {
        mCurrentSelectedDataTypeValue = currentDateTypeValue;

        notifyDataChange();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_sport_data_types;
    }

    @Override
    protected void setItemView(RecycleHolder holder, SportDataTypeData data, int pos, int viewType) {
        // DataBindingUtil.bind returns null when the view is not a data-binding layout, and the
        // row is then left as it is.
        ItemSportDataTypesBinding binding = DataBindingUtil.bind(holder.itemView);

        if (binding == null) {
            return;
        }
        binding.tvText.setText(data.title);

        // The selected type shows its highlight icon at full opacity.
        if (data.dataType.value == mCurrentSelectedDataTypeValue) {
            binding.ivIcon.setImageResource(data.imgResLight);
            binding.ivIcon.setAlpha(1.0f);
            binding.tvText.setAlpha(1.0f);
        } else {
            // A row that is not selected uses its normal icon. Its opacity depends only on
            // isEnable.
            binding.ivIcon.setImageResource(data.imgRes);
            if (data.isEnable) {
                binding.ivIcon.setAlpha(1.0f);
                binding.tvText.setAlpha(1.0f);
            } else {
                binding.ivIcon.setAlpha(0.5f);
                binding.tvText.setAlpha(0.5f);
            }
        }

        // A disabled row clears its listener, so a recycled view cannot keep the click handler of
        // an earlier enabled item.
        if (data.isEnable) {
            binding.getRoot().setOnClickListener(v-> {
                // The selection changes before the callback, so the highlight moves even when no
                // listener is set.
                changeSelectedItem(data.dataType.value);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(data);
                }
            });
        } else {
            binding.getRoot().setOnClickListener(null);
        }
    }


    /**
     * Receives the tapped item after the selection has been updated.
     */
    public interface OnItemClickListener {
        void onItemClick(SportDataTypeData data);
    }
}
