package com.ixtetec.ixtetec.logic.data;

/**
 * 用钱包余额支付的结果: 产生的钱包流水 (其中 tdOrder 为订单号).
 */
public class WalletConsume {
    public WalletRecord walletRecord;
}
