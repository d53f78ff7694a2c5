/*
 * Shows wallet records as rows with amount, description, time and remaining balance. Each row is
 * registered as a root click target for its position.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemWalletRecordBinding;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.utils.MoneyUtil;

//钱包记录
public class WalletRecordAdapter extends BaseRecycleAdapter<WalletRecord> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_wallet_record;
    }

    @Override
    protected void setItemView(RecycleHolder holder, WalletRecord data, int pos, int viewType) {
        ItemWalletRecordBinding binding;
        // Tries the generated binding's bind first. If that throws, it falls back to
        // DataBindingUtil.bind for the same view.
        try {
            binding = ItemWalletRecordBinding.bind(holder.itemView);
        } catch (Exception e) {
            binding = DataBindingUtil.bind(holder.itemView);
        }

        UtilView.setTvText(binding.tvAmount, data.getFeeString());
        UtilView.setTvText(binding.tvDesc, data.desc);
        UtilView.setTvText(binding.tvTime, data.getTimeString());
        // The balance is converted by MoneyUtil and shown after a balance label.
        UtilView.setTvText(binding.tvBalance, "余额 " + MoneyUtil.getMoneyToYuanString(data.wallets));

        // Clicks on the row are reported for this position through the base adapter's setClick.
        setClick(binding.getRoot(), CLICK_ROOT, pos);
    }
}
