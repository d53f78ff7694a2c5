/*
 * Builds WalletRecord and Wallet objects from JSON text with Gson, so each getter is checked on
 * values set the same way as parsed server data.
 */
package com.ixtetec.ixtetec.logic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnevex.me.util.UtilDate;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * The amounts of the wallet: kept in fen, shown in yuan with two decimals; a record's fee is signed
 * (a gain gets "+"), its type named, its time given in seconds; one withdrawal a day.
 */
public class WalletRecordTest {

    /**
     * The JSON keys must match WalletRecord's field names, or Gson leaves the field at its
     * default.
     */
    private static WalletRecord record(int type, int fee, long time) {
        return new Gson().fromJson("{\"type\":" + type + ",\"fee\":" + fee + ",\"time\":" + time + "}", WalletRecord.class);
    }

    @Test
    public void feesAreShownInYuanWithTheirSign() {
        assertEquals("+12.34", record(0, 1234, 0).getFeeString());
        assertEquals("+0.05", record(3, 5, 0).getFeeString());
        // Zero counts as a gain and gets "+".
        assertEquals("+0.00", record(0, 0, 0).getFeeString());
        // Example: -200 fen gives "-2.00"; the minus comes from the value, with no "+" added.
        assertEquals("-2.00", record(2, -200, 0).getFeeString());
        assertEquals("-0.50", record(1, -50, 0).getFeeString());
    }

    @Test
    public void typesAreNamedAndTimesAreSeconds() {
        assertEquals("奖励", record(0, 1, 0).getTypeString());
        assertEquals("消费", record(1, 1, 0).getTypeString());
        assertEquals("提现", record(2, 1, 0).getTypeString());
        assertEquals("红包", record(3, 1, 0).getTypeString());
        // An unknown type gives an empty name rather than an error.
        assertEquals("", record(9, 1, 0).getTypeString());
        long seconds = 1700000000L;
        // The expected text uses the same UtilDate call on milliseconds, so the check holds in any
        // time zone.
        assertEquals(UtilDate.timeToString(seconds * 1000, "MM月dd日 HH:mm"), record(0, 1, seconds).getTimeString());
    }

    @Test
    public void theWalletAllowsOneWithdrawalADayAndShowsItsBalance() {
        // The wallet is read through its Entity wrapper's "wallet" object.
        Wallet w = new Gson().fromJson("{\"wallet\":{\"wallets\":1234,\"transferTimes\":0}}", Wallet.Entity.class).wallet;
        assertEquals("12.34", w.getBalanceString());
        assertTrue(w.canTransferCount());
        // One withdrawal already made today leaves none.
        w.transferTimes = 1;
        assertFalse(w.canTransferCount());
    }
}
