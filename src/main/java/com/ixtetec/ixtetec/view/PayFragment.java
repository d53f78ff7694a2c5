/*
 * Lets the user pay a fixed amount either from the wallet balance or through Wx pay, then reports
 * the result. newInstance stores the amount, id, attach and title. onActivityCreated shows them,
 * sets up the two radio options and requests the wallet, and the wallet reply fills mWallet and
 * the balance text. The commit click sends a wallet-consume or order-get-pay request in cents. The
 * matching LogicMine callbacks all lead into payResult, which on success posts the order number on
 * the LiveDataBus and leaves the screen.
 */
package com.ixtetec.ixtetec.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.alnevex.me.common.LiveDataBus;
import com.alnevex.me.util.ToastGlobal;
import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilView;
import com.alnevex.pay.OnPayListener;
import com.alnevex.pay.PayUnit;
import com.alnevex.pay.WxUnit;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentPayBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.OrderGetPay;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletConsume;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.Locale;

/**
 * description ：钱包支付界面
 */

public class PayFragment extends IxtetecFragment {

    /**
     * Groups the balance row and the Wx row as one radio choice. Position 0 is balance and
     * position 1 is Wx, matching the order in which addViews receives them.
     */
    private UnitRadioView mUnitRadioView = new UnitRadioView();
    private FragmentPayBinding mBinding;
    /**
     * Stays null until OnWallet succeeds, and while it is null a commit with balance selected does
     * nothing.
     */
    private Wallet mWallet;
    /**
     * LiveDataBus key on which a successful payment publishes its order number as a String.
     */
    public static final String BUS_PAY_RESULT = "bus_pay_result";
    private float mAmount;
    private String mAttach;
    private int mId;

    /**
     * id and attach pass unchanged into whichever payment request the commit sends.
     */
    public static PayFragment newInstance(float amount, int id, String attach, String titleText) {
        Bundle args = new Bundle();
        PayFragment fragment = new PayFragment();
        args.putFloat("amount", amount);
        args.putInt("id", id);
        args.putString("attach", attach);
        args.putString("titleText", titleText);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_pay, container, false);
        mView = mBinding.getRoot();

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the amount stays 0 and the title, button and amount texts are never
        // set.
        if (getArguments() != null) {
            mAmount = getArguments().getFloat("amount");
            mId = getArguments().getInt("id");
            mAttach = getArguments().getString("attach");
            // Formats with two decimals, so 9.5 shows as 9.50, using the locale's decimal
            // separator.
            String amountString = String.format(Locale.getDefault(), "%.2f", mAmount);
            mBinding.btnCommit.setText(String.format(getString(R.string.ixtetec_wx_pay_amount_tip), mAmount));
            UtilView.setTvText(mBinding.tvAmount, amountString);

            String titleText = getArguments().getString("titleText");
            mBinding.layoutTitle.back(this).setTitle(titleText);
        }

        mUnitRadioView.addViews(mBinding.layoutBalance, mBinding.layoutWx);
        initListener();

        // The balance appears, and balance payment becomes possible, only after this request
        // answers through OnWallet.
        LogicMgr.Get(LogicMine.class).SendWallet();
    }

    private void initListener() {
        new UnitMineListener().bind(this, mOnHttpListener);

        mBinding.btnCommit.setOnClickListener(mOnClickCommit);
    }

    private final LogicMine.Listener mOnHttpListener = new LogicMine.Listener() {

        @SuppressLint("SetTextI18n")
        @Override
        public void OnWallet(Wallet wallet, int errCode, String errInfo) {
            // A failed or empty reply leaves mWallet and the balance text as they were.
            if (errCode != 0 || wallet == null) {
                return;
            }
            mWallet = wallet;
            UtilView.setTvText(mBinding.tvBalance, wallet.getBalanceString());
        }
        @Override
        public void OnOrderGetPay(final OrderGetPay orderGetPay, int errCode, String errInfo) {
            if (errCode != 0 || orderGetPay == null) {
                return;
            }

            // Builds the pay request from the server's prepay id and key. After wxPay starts, the
            // listener maps success, failure and cancel onto payResult.
            PayReq payParam = WxUnit.getInstance()
                    .getPayReq(orderGetPay.order.prepayid, "YOUR_WX_PARTNER_ID", orderGetPay.wxKey);

            PayUnit.getInstance().wxPay(mContext, payParam);
            PayUnit.getInstance().setOnPayListener(new OnPayListener() {
                @Override
                public void onSuccess(String text) {
                    payResult(true, orderGetPay.order.tdOrder, "");
                }

                @Override
                public void onFail(String text) {
                    String tip = String.format(getString(R.string.ixtetec_pay_failed), text);
                    payResult(false, "", tip);
                }

                @Override
                public void onCancel(String text) {
                    payResult(false, "", getString(R.string.ixtetec_cancel_pay_by_user));
                }
            });
        }
        @Override
        public void OnWalletConsume(WalletConsume walletConsume, int errCode, String errInfo) {
            // On success the order number comes from the wallet record. Otherwise the server's
            // errInfo becomes the toast text.
            if (errCode == 0) {
                payResult(true, walletConsume.walletRecord.tdOrder, "");
            } else {
                payResult(false, "", errInfo);
            }
        }
    };

    /**
     * Only success leaves the screen. A failure just shows the text and keeps the page open.
     */
    private void payResult(boolean isSuccess, String tdOrder, String text) {
        if (isSuccess) {
            LiveDataBus.get().with(BUS_PAY_RESULT, String.class).setValue(tdOrder);
            goBack(false);
            ToastGlobal.get().showToast(mContext, getString(R.string.ixtetec_pay_success));
        } else {
            ToastGlobal.get().showToast(mContext, text);
        }

    }

    private final View.OnClickListener mOnClickCommit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A negative position means no payment option has been chosen yet.
            int payTypePosition = mUnitRadioView.getSelectPosition();
            if (payTypePosition < 0) {
                ToastGlobal.get().showToast(mContext, getString(R.string.ixtetec_please_choice_pay_way));
                return;
            }
            if (payTypePosition == 0) {
                if (mWallet != null) {
                    // Compares the parsed balance string against the float amount. When the
                    // balance is short, it shows a tip and sends nothing.
                    float balance = Float.parseFloat(mWallet.getBalanceString());
                    if (balance < mAmount) {
                        Tips.Show(mContext, getString(R.string.ixtetec_pay_not_enough_cash));
                    } else {
                        // Sends amounts in cents, rounded to the nearest cent rather than
                        // truncated, so 12.5 becomes 1250 and a product that lands just under a
                        // whole number keeps its last cent.
                        LogicMgr.Get(LogicMine.class).SendWalletConsume(Math.round(mAmount * 100), mId, mAttach);
                    }
                }
            } else if (payTypePosition == 1) {
                // payTypePosition, which is always 1 here, goes out as the pay type.
                LogicMgr.Get(LogicMine.class).SendOrderGetPay(Math.round(mAmount * 100), payTypePosition, mId, mAttach);
            }
        }
    };
}
