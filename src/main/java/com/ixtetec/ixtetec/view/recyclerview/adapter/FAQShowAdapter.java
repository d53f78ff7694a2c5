/*
 * Renders the content blocks of one FAQ answer, each block being text plus an optional image
 * loaded by VolleyHttp. The image view is first collapsed to 0 by 0 and is resized only inside the
 * load callback. Its width is then the screen width minus 48dp, and its height keeps the bitmap's
 * aspect ratio. The last block gets a 24dp bottom margin.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemFaqShowContentBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;

public class FAQShowAdapter extends BaseRecycleAdapter<FAQInfoData.Content> {
    private Context mContext;

    public FAQShowAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_faq_show_content;
    }

    @Override
    protected void setItemView(RecycleHolder holder, FAQInfoData.Content model, int position, int viewType) {
        ItemFaqShowContentBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding != null) {
            RecyclerView.LayoutParams rootParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
            // Only the last block gets the 24dp bottom spacing. Every other block is reset to 0 so
            // that recycled rows drop it.
            if (position == getListCount() - 1) {
                rootParams.bottomMargin = DensityUtil.dip2px(binding.getRoot().getContext(), 24);
            } else {
                rootParams.bottomMargin = 0;
            }
            binding.tvText.setText(model.getDesc());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.ivImg.getLayoutParams();
            // The size is reset on every bind so a recycled row does not keep an earlier image's
            // size while a new one loads.
            params.width = 0;
            params.height = 0;
            // A null or empty URL clears the bitmap and leaves the view at 0 by 0.
            if (model.getImg() == null || model.getImg().isEmpty()) {
                binding.ivImg.setImageBitmap(null);
                binding.ivImg.setLayoutParams(params);
            } else {
                VolleyHttp.loadImage(binding.ivImg, model.getImg(), bitmap -> {
                    params.width = DisplayUtils.screenWidth - DensityUtil.dip2px(mContext, 48);
                    // Multiplying before dividing keeps precision in integer maths. For example, a
                    // 936px width and an 800x600 bitmap give 936*600/800 = 702.
                    params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                    binding.ivImg.setLayoutParams(params);
                });
            }
        }
    }
}
