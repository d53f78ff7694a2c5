/*
 * Lets the user withdraw part or all of the wallet balance. getAmount converts the typed yuan
 * amount to integer hundredths. A TextWatcher enables the commit button only for amounts from one
 * yuan up to the cached balance, and commit reruns stricter checks in getAndCheckAmount before
 * calling SendWalletTransfer. Replies reach mOnHttpListener: a wallet reply refreshes the labels
 * through setUI, and a transfer with result 0 opens WalletTransferResultFragment.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.util.UtilString;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentWalletTransferBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.pay.WalletTransfer;
import com.ixtetec.ixtetec.utils.MoneyUtil;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.math.BigDecimal;

public class WalletTransferFragment extends IxtetecFragment{
    private FragmentWalletTransferBinding mBinding;

    /**
     * onBack leaves this screen. onClickItem handles the right-hand title item added in
     * onActivityCreated, which opens the withdrawal record list.
     */
    private UIHead.OnClickButtonListener mOnClickTitle = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }
        @Override
        public void onClickItem(View v) {
            //点击提现记录
            AddFragment(R.id.actmain_fragments, new WalletTransferRecordFragment());
        }
    };

    //点击全部金额
    private View.OnClickListener mOnClickAllTransfer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Writes the whole cached balance, in yuan form, into the input. Setting the text
            // fires mOnTextChange, which enables commit only if that balance is at least 100
            // hundredths.
            UtilView.setTvText(mBinding.etAmount,
                    MoneyUtil.getMoneyToYuanString(LogicMgr.Get(LogicMine.class).getWallet().wallets));
        }
    };

    //发起提现
    private View.OnClickListener mOnClickCommit = (view)->{
        // getAndCheckAmount shows a dialog and returns -1 for any failed check, so only an amount
        // that passes is sent. The second argument, 1, is passed as is.
        int amount = getAndCheckAmount();
        if(amount > 0){
            LogicMgr.Get(LogicMine.class).SendWalletTransfer(amount, 1);
        }
    };

    //发起提现回复
    private LogicMine.Listener mOnHttpListener = new LogicMine.Listener() {
        @Override
        public void OnWallet(Wallet wallet, int result, String content) {
            if(wallet == null) return;
            setUI(wallet);
        }

        @Override
        public void OnWalletTransfer(WalletTransfer walletTransfer, int result, String content) {
            // Only result 0 is treated as success. The count label drops to 0 to match the
            // one-per-day limit that canTransferCount reports. Any other result leaves the screen
            // unchanged.
            if(result == 0){
                UtilView.setTvText(mBinding.tvCount, Integer.valueOf(0));
                AddFragment(R.id.actmain_fragments, new WalletTransferResultFragment());
            }
        }
    };

    //金额输入监听，金额不小于一元且不大于钱包金额时才可提交
    private TextWatcher mOnTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int amount = getAmount();
            // For example, input 0.99 gives 99 and keeps commit disabled, while 1 gives 100 and
            // enables it if the cached balance is at least 100. The check uses the wallet already
            // held, not a fresh request.
            mBinding.btnCommit.setEnabled(amount >= 100 && amount <= LogicMgr.Get(LogicMine.class).getWallet().wallets);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_wallet_transfer, container, false);
        // Commit starts disabled and only the TextWatcher enables it, so an empty field cannot be
        // submitted.
        mBinding.btnCommit.setEnabled(false);
        mView = mBinding.getRoot();
        mContext = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.layoutTitle.setTitle("提现");
        mBinding.layoutTitle.addRightItemWithTitle("提现记录", R.id.right, R.color.black_text);
        initListener();
        // Fills the labels from the wallet LogicMine already holds. No request is sent here; a
        // fresh wallet arrives only after onHiddenChanged asks for one.
        setUI(LogicMgr.Get(LogicMine.class).getWallet());
    }

    private void setUI(Wallet wallet){
        if(wallet == null) return;
        // The label only ever shows 1 or 0, according to canTransferCount.
        UtilView.setTvText(mBinding.tvCount, wallet.canTransferCount() ? "1" : "0");
        UtilView.setTvText(mBinding.tvBalance, "可提现金额￥"+MoneyUtil.getMoneyToYuanString(wallet.wallets));
        String wxName = LogicMgr.Get(LogicMine.class).GetUserData().wxName;
        // An empty WeChat name shows a not-bound message. The label checks wxName, whereas
        // getAndCheckAmount tests wxId.
        UtilView.setTvText(mBinding.tvPhone, UtilString.isEmpty(wxName) ? "未绑定微信" : wxName);
    }

    private void initListener(){
        mBinding.layoutTitle.setOnClickButtonListener(mOnClickTitle);
        mBinding.btnAll.setOnClickListener(mOnClickAllTransfer);
        mBinding.btnCommit.setOnClickListener(mOnClickCommit);
        new UnitMineListener().bind(this, mOnHttpListener);
        mBinding.etAmount.addTextChangedListener(mOnTextChange);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){ //显示
            // Only the wallet is requested again. Its reply goes through OnWallet to setUI, which
            // refreshes the balance and count when the user returns to this screen.
            LogicMgr.Get(LogicMine.class).SendWallet();
        }
    }

    private int getAndCheckAmount(){
        // The checks run in a fixed order and the first failure wins: phone binding, WeChat
        // binding, amount above balance, daily limit, then under one yuan. For example, with a
        // balance of 3000, entering 50.00 gives 5000 and reports that the amount exceeds the
        // balance. Entering 0.5 gives 50 and, if a transfer is still allowed today, reports the
        // one-yuan minimum.
        int amount = getAmount();
        if(!isBindPhone()){
            // Both binding prompts open the same account-binding screen.
            DialogTips.ShowDialog(mContext, "提示", "请先绑定您的手机号", "立即绑定", 0, ()->{
                AddFragment(R.id.actmain_fragments, new FragmentSettingAccountBind());
            });
            return -1;
        }else if(!isBindWx()){
            DialogTips.ShowDialog(mContext, "提示", "请先绑定您的微信", "立即绑定", 0, ()->{
                //跳入绑定微信
                AddFragment(R.id.actmain_fragments, new FragmentSettingAccountBind());
            });
            return -1;
        }

        Wallet wallet = LogicMgr.Get(LogicMine.class).getWallet();
        if(amount > wallet.wallets){
            DialogTips.ShowDialog(mContext, "提示", "提现金额不能大于钱包金额", 0, null);
            return -1;
        }else if(!wallet.canTransferCount()){
            DialogTips.ShowDialog(mContext, "提示", "每个账号1天最多提现一笔", 0, null);
            return -1;
        }else if(amount < 100){
            DialogTips.ShowDialog(mContext, "提示", "提现金额不能小于一元", 0, null);
            return -1;
        }
        return amount;
    }

    private int getAmount(){
        // Passing through Float.toString gives the short decimal text of the float, so 12.34
        // becomes 1234 without the binary error that new BigDecimal(float) would carry. intValue
        // then drops anything past two decimal places, so 12.345 gives 1234.
        return new BigDecimal(Float.toString(UtilView.getEditFloat(mBinding.etAmount))).movePointRight(2).intValue();
    }

    private boolean isBindWx(){
        return UtilString.isNotEmpty(LogicMgr.Get(LogicMine.class).GetUserData().wxId);
    }

    private boolean isBindPhone(){
        // A phone counts as bound when identifer on the user data is non-empty.
        return UtilString.isNotEmpty(LogicMgr.Get(LogicMine.class).GetUserData().identifer);
    }
}
