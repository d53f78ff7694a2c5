package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.MoneyUtil;

/**
 * 钱包. wallets 为余额 (分), transferTimes 为今天已提现的次数 (每天可提现一次).
 */
public class Wallet extends BaseData {

    /** Gson: {"wallet": {...}} **/
    public static class Entity {
        public Wallet wallet;
    }

    public int wallets;
    public int transferTimes;

    /** 今天还能提现 **/
    public boolean canTransferCount() {
        return transferTimes < 1;
    }

    /** 余额 (元, 两位小数) **/
    public String getBalanceString() {
        return MoneyUtil.getMoneyToYuanString(wallets);
    }
}
