/*
 * Renders one school message with its update time and title, a pin icon when it is marked top, and
 * a red dot while it is unread. A tap opens the message detail fragment in the owner's container.
 * The detail fragment gets a callback that hides this row's red dot directly, so the dot can clear
 * without the list being rebound.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.databinding.ItemSchoolMessageBinding;
import com.ixtetec.ixtetec.logic.data.SchoolMessageData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.fragment.SchoolMessageDetailFragment;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class SchoolMessageCell extends RVBaseCell<SchoolMessageData> {
    private IxtetecFragment mOwner;

    public SchoolMessageCell(IxtetecFragment ixtetecFragment, SchoolMessageData schoolMessageData){
        super(schoolMessageData);
        this.mOwner = ixtetecFragment;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_school_message;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemSchoolMessageBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        Context context = binding.getRoot().getContext();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
        // The first message has no top margin and later ones get 12dp; both branches assign the
        // margin because a recycled view keeps its old layout params.
        if(position == 0){
            params.topMargin = 0;
        }else{
            params.topMargin = DensityUtil.dip2px(context, 12f);
        }
        if (mData.isTop()){
            binding.ivTop.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the pin's space in the layout, while the red dot below uses GONE and
            // gives its space up.
            binding.ivTop.setVisibility(View.INVISIBLE);
        }

        if (mData.isRead()){
            binding.vRedPoint.setVisibility(View.GONE);
        }else{
            binding.vRedPoint.setVisibility(View.VISIBLE);
        }
        binding.tvMsgTime.setText(mData.getUpdated_at());
        binding.tvMsgTitle.setText(mData.getTitle());
        binding.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                SchoolMessageDetailFragment schoolMessageDetailFragment = SchoolMessageDetailFragment.getInstance(mData);
                // The callback hides the dot through the binding captured at this bind; it does
                // not change the message's read flag.
                schoolMessageDetailFragment.setCallback(() -> binding.vRedPoint.setVisibility(View.GONE));
                mOwner.AddFragment(R.id.actmain_fragments, schoolMessageDetailFragment);
            }
        });
    }
}
