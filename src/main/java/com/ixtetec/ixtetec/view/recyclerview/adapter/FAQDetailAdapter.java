/*
 * Lists the FAQ entries of one category by title. Tapping a row adds a FragmentFAQShow to the
 * actmain_fragments container through the owning fragment. The whole FAQInfoData is passed under
 * faqData, along with the category name given at construction.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiMoreSettingItemBinding;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.view.FragmentFAQShow;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class FAQDetailAdapter extends BaseRecycleAdapter<FAQInfoData> {

    private IxtetecFragment mOwner;
    /**
     * Category name set once at construction and forwarded unchanged to every detail screen opened
     * from this list.
     */
    private String mName;

    public FAQDetailAdapter(IxtetecFragment mOwner, String name) {
        this.mOwner = mOwner;
        this.mName = name;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ixtetec_ui_more_setting_item;
    }

    @Override
    protected void setItemView(RecycleHolder holder, FAQInfoData model, int position, int viewType) {
        IxtetecUiMoreSettingItemBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding != null) {
            // Same divider rule as the category list: only the final row shows moreSettingLine1.
            if (position == getListCount() - 1) {
                binding.moreSettingLine1.setVisibility(View.VISIBLE);
            } else {
                binding.moreSettingLine1.setVisibility(View.INVISIBLE);
            }
            binding.moreSettingItemName.setText(model.getTitle());
            // Rebinding the listener on each bind keeps recycled rows tied to their current entry.
            binding.getRoot().setOnClickListener(new OnStandardClick() {
                @Override
                public void click(View v) {
                    onItemClick(model);
                }
            });
        }
    }

    public void onItemClick(final FAQInfoData model) {
        FragmentFAQShow fg = new FragmentFAQShow();
        Bundle bundle = new Bundle();
        // putSerializable requires FAQInfoData to be Serializable, and the entire entry travels in
        // the arguments rather than just an id.
        bundle.putSerializable("faqData", model);
        bundle.putString("name", mName);
        fg.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fg);
    }
}
