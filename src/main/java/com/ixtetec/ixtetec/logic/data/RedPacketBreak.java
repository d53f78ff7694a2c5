package com.ixtetec.ixtetec.logic.data;

/**
 * 拆红包的结果: 拆得的金额 (分) 和拆后的钱包.
 */
public class RedPacketBreak {
    public int fee;
    public Wallet wallet;
}
