/*
 * Shows the result of a withdrawal, read from the WalletTransfer held in LogicMine's
 * walletTransfer field, under a title bar whose back action leaves the screen. It sends no request
 * of its own, so it displays whatever transfer LogicMine holds when the view is set up.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentWalletTransferResultBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.pay.WalletTransfer;
import com.ixtetec.ixtetec.utils.MoneyUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class WalletTransferResultFragment extends IxtetecFragment {
    private FragmentWalletTransferResultBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_wallet_transfer_result, container, false);
        mView = mBinding.getRoot();
        mContext = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.layoutTitle.back(this).setTitle("提现");
        // The transfer is read only once, here. If none is held, setUI returns early and the
        // layout keeps its default texts.
        setUI(LogicMgr.Get(LogicMine.class).walletTransfer);
        initListener();
    }

    private void setUI(WalletTransfer walletTransfer){
        if(walletTransfer == null) return;
        UtilView.setTvText(mBinding.tvAccountWx, Integer.valueOf(walletTransfer.transferOrder.userId));
        // The transfer order's userId goes into the WeChat account field. Its fee is converted
        // from hundredths to yuan by MoneyUtil and shown with a yuan suffix.
        UtilView.setTvText(mBinding.tvAmount, MoneyUtil.getMoneyToYuanString(walletTransfer.transferOrder.fee)+"元");
    }

    private void initListener(){

    }
}
