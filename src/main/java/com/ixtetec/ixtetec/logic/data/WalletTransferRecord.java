package com.ixtetec.ixtetec.logic.data;

import com.alnevex.me.util.UtilDate;

import java.util.List;

/**
 * 一次提现记录. fee 为金额 (分), state_desc 为状态文字, startTime 为申请时间 (秒).
 */
public class WalletTransferRecord extends BaseData {

    /** Gson: {"records": [...]} **/
    public static class Entity {
        public List<WalletTransferRecord> records;
    }

    public int fee;
    public String state_desc;
    public long startTime;

    public String getTransferTimeString() {
        return UtilDate.timeToString(startTime * 1000, "MM月dd日 HH:mm");
    }
}
