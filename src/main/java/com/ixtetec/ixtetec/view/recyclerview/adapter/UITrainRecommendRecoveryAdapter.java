/*
 * Shows recommended recovery videos as cards with a rounded image and a title, from the list given
 * at construction. Each card except the last has a 4dp right margin as the gap between cards.
 * Tapping a card creates a FragmentVideoComment with the video's id in its arguments and adds it
 * to the owner fragment's container.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiTrainRecommendRecoveryItemBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.FragmentVideoComment;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;

public class UITrainRecommendRecoveryAdapter extends BaseRecycleAdapter<VideoData> {
    /**
     * Supplies the context for dp conversion and hosts the fragment opened on tap.
     */
    private IxtetecFragment mOwner;

    public UITrainRecommendRecoveryAdapter(IxtetecFragment owner, ArrayList<VideoData> videoDataList) {
        mOwner = owner;
        // The list is set once here. Later changes go through the base adapter.
        setList(videoDataList);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ixtetec_ui_train_recommend_recovery_item;
    }

    @Override
    protected void setItemView(RecycleHolder holder, VideoData model, int pos, int viewType) {
        IxtetecUiTrainRecommendRecoveryItemBinding binding = DataBindingUtil.bind(holder.itemView);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();

        // The last card gets no gap. Other cards are set explicitly, because a recycled view may
        // still carry the last card's margin of 0.
        if (pos != getListCount() - 1) {
            lp.rightMargin = DensityUtil.dip2px(mOwner.getContext(), 4);
        } else {
            lp.rightMargin = 0;
        }

        VolleyHttp.postLoadImage(binding.ivIamge, model.img);
        binding.ivIamge.setDrawableRadius(DisplayUtils.dip2px(5));
        binding.tvTitle.setText(model.title);

        binding.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                FragmentVideoComment f = new FragmentVideoComment();

                Bundle data = new Bundle();
                // The video id travels in the arguments bundle under the key videoId.
                data.putLong("videoId", model.videoId);

                f.setArguments(data);

                mOwner.AddFragment(R.id.actmain_fragments, f);
            }
        });
    }
}
