/*
 * Shows withdrawal transfer records, one row each, with the state description, the amount in yuan
 * and the transfer time. Unlike the wallet record list, its rows register no click handling.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemWalletTransferRecordBinding;
import com.ixtetec.ixtetec.logic.data.WalletTransferRecord;
import com.ixtetec.ixtetec.utils.MoneyUtil;

//转账记录
public class WalletTransferRecordAdapter extends BaseRecycleAdapter<WalletTransferRecord> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_wallet_transfer_record;
    }

    @Override
    protected void setItemView(RecycleHolder holder, WalletTransferRecord data, int pos, int viewType) {
        ItemWalletTransferRecordBinding binding;
        try {
            // The generated binding's bind is tried first; if it throws, DataBindingUtil.bind is
            // used instead.
            binding = ItemWalletTransferRecordBinding.bind(holder.itemView);
        } catch (Exception e) {
            binding = DataBindingUtil.bind(holder.itemView);
        }

        UtilView.setTvText(binding.tvDesc, data.state_desc);
        // The fee is converted by MoneyUtil and wrapped with a withdrawal label and a yuan unit.
        UtilView.setTvText(binding.tvAmount, "提现" + MoneyUtil.getMoneyToYuanString(data.fee) + "元");
        UtilView.setTvText(binding.tvTime, data.getTransferTimeString());
    }
}
