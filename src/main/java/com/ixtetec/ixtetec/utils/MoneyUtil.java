/*
 * Formats an integer count of fen as yuan with two decimals; the sign is split off first, so -5
 * gives -0.05.
 */
package com.ixtetec.ixtetec.utils;

import java.util.Locale;

/**
 * 金额: 以分为单位的整数转为元 (两位小数)
 */
public class MoneyUtil {
    public static String getMoneyToYuanString(int fen) {
        String sign = fen < 0 ? "-" : "";
        int abs = Math.abs(fen);
        return String.format(Locale.getDefault(), "%s%d.%02d", sign, abs / 100, abs % 100);
    }
}
