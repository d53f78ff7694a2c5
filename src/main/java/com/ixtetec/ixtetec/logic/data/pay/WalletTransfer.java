/*
 * Public, mutable bundle that hands a wallet, one wallet record and one order to the UI layer
 * together.
 */
package com.ixtetec.ixtetec.logic.data.pay;

import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletRecord;

/**
 * <p>
 * 从逻辑层传递到ui层有关钱包的数据实体
 */
public class WalletTransfer {

    public Wallet wallet;

    public WalletRecord walletRecord;

    public OrderTransfer transferOrder;

}
