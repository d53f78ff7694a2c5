/*
 * Holds one wallet entry's type code, fee, time and order text, with helpers that turn the type,
 * time and fee into display strings. Entity wraps a list of these records.
 */
package com.ixtetec.ixtetec.logic.data;

import com.alnevex.me.util.UtilDate;
import com.ixtetec.ixtetec.utils.MoneyUtil;

import java.util.List;

public class WalletRecord extends BaseData{

    public static class Entity {
        public List<WalletRecord> records;
    }

    public int   id;
    public int   userId;
    public int   type;
    public int   fee;
    public int   wallets;
    public String   tdOrder;
    public String   desc;
    public long  time;

    /**
     * Codes 0 to 3 map to fixed labels; any other code returns an empty string.
     */
    public String getTypeString() {
        switch (type) {
            case 0:
                return "奖励";
            case 1:
                return "消费";
            case 2:
                return "提现";
            case 3:
                return "红包";
        }

        return "";
    }

    public String getTimeString() {
        // time is multiplied by 1000 in long arithmetic before formatting, so the product cannot
        // overflow an int.
        return UtilDate.timeToString(time * 1000, "MM月dd日 HH:mm");
    }

    public String getFeeString() {
        String sFee = MoneyUtil.getMoneyToYuanString(fee);
        // Zero counts as non-negative and gets a plus sign. A negative fee returns only what
        // MoneyUtil produces.
        if (fee >= 0) {
            return "+".concat(sFee);
        }

        return sFee;
    }
}
