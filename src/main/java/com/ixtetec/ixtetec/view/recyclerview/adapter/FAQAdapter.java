/*
 * Lists FAQ categories, one row per category showing its title. Tapping a row asks the owning
 * fragment to add a FragmentMoreFAQList to the actmain_fragments container. The new fragment
 * receives a one-element typeIds list holding the category id, and the category title under name.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiMoreSettingItemBinding;
import com.ixtetec.ixtetec.logic.data.FAQClassifyInfoData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.view.FragmentMoreFAQList;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;

public class FAQAdapter extends BaseRecycleAdapter<FAQClassifyInfoData> {

    /**
     * The fragment that hosts this list and is used to push the next screen.
     */
    private IxtetecFragment mOwner;

    public FAQAdapter(IxtetecFragment owner) {
        this.mOwner = owner;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ixtetec_ui_more_setting_item;
    }

    @Override
    protected void setItemView(RecycleHolder holder, FAQClassifyInfoData model, int position, int viewType) {
        IxtetecUiMoreSettingItemBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding != null) {
            // Only the last row shows the moreSettingLine1 divider. With three items, only
            // position 2 shows it, and the others stay INVISIBLE so every row keeps the same
            // height.
            if (position == getListCount() - 1) {
                binding.moreSettingLine1.setVisibility(View.VISIBLE);
            } else {
                binding.moreSettingLine1.setVisibility(View.INVISIBLE);
            }
            binding.moreSettingItemName.setText(model.getClassifyTitle());
            // The listener is set on every bind so that a recycled row opens the category it
            // currently shows.
            binding.getRoot().setOnClickListener(new OnStandardClick() {
                @Override
                public void click(View v) {
                    onItemClick(model);
                }
            });
        }
    }

    public void onItemClick(final FAQClassifyInfoData model) {
        FragmentMoreFAQList fragmentMoreFAQList = new FragmentMoreFAQList();
        Bundle bundle = new Bundle();
        // Passed as a list under typeIds although it carries one id here.
        ArrayList<Integer> typeIds = new ArrayList<>();
        typeIds.add(model.getId());
        bundle.putIntegerArrayList("typeIds", typeIds);
        bundle.putString("name", model.getClassifyTitle());
        fragmentMoreFAQList.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fragmentMoreFAQList);
    }

}
