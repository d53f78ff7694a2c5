/*
 * Drives the wallet screens for a registered user whose money is seeded on the server with
 * credit(amount in fen, description). The wallet page shows the balance and the records, and its
 * cash button opens the withdrawal form, which leads to a result page and a record list. Each test
 * also checks balance(), the stored balance in fen, so a refused withdrawal must leave it
 * unchanged. Amounts typed in yuan become fen: 2.35 is 235, and 500 fen shows as 5.00.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.WalletTestBase;

import org.junit.Test;

/**
 * Wallet balance and records, withdraw to WeChat: from the Mine tab of a registered user,
 * with money the server keeps for them.
 */
public class WalletTest extends WalletTestBase {

    @Test
    public void walletShowsTheBalanceAndTheRecordsTheServerKept() {
        registered();
        // 500 fen shows below as 5.00 in the header, as +5.00 on the record row, and as the
        // balance after that record.
        credit(500, "运动奖励");

        WalletFragment wallet = openWallet();
        waitFor("the balance is shown", () -> "5.00".equals(text(wallet.getView(), R.id.tv_balance)));
        RecyclerView rv = wallet.getView().findViewById(R.id.rv);
        waitFor("the record is listed", () -> rv.getAdapter().getItemCount() == 1);
        // The adapter count can reach 1 before any row view exists; laying out the activity
        // creates the row that getChildAt(0) reads.
        layout(main);
        View row = rv.getChildAt(0);
        assertEquals("+5.00", text(row, R.id.tv_amount));
        assertEquals("运动奖励", text(row, R.id.tv_desc));
        assertEquals("余额 5.00", text(row, R.id.tv_balance));

        // a record's details
        tap(row);
        // Tapping the row opens a dialog, found by a view that only the detail dialog holds; null
        // means it never opened.
        Dialog detail = dialogWith(R.id.tv_order_no);
        assertNotNull("the record's details are shown", detail);
        assertEquals("类型：奖励", text(detail.getWindow().getDecorView(), R.id.tv_type));
        assertEquals("余额：5.00", text(detail.getWindow().getDecorView(), R.id.tv_balance));
    }

    @Test
    public void withdrawalWithinTheBalanceLowersItAndShowsInTheRecords() {
        // With registered(true), the form shows an account name (Runner) and one withdrawal left
        // today; plain registered() shows the not-bound text instead, as the next test checks.
        registered(true);
        credit(500, "运动奖励");

        WalletFragment wallet = openWallet();
        waitFor("the balance is shown", () -> "5.00".equals(text(wallet.getView(), R.id.tv_balance)));
        tap(wallet, R.id.btn_cash);
        WalletTransferFragment transfer = waitShown(main, WalletTransferFragment.class);
        assertEquals("Runner", text(transfer.getView(), R.id.tv_phone));
        assertEquals("1", text(transfer.getView(), R.id.tv_count));
        assertEquals("可提现金额￥5.00", text(transfer.getView(), R.id.tv_balance));

        type(transfer, R.id.et_amount, "2.35");
        tap(transfer, R.id.btn_commit);
        WalletTransferResultFragment result = waitShown(main, WalletTransferResultFragment.class);
        waitFor("the withdrawn amount is shown", () -> "2.35元".equals(text(result.getView(), R.id.tv_amount)));
        // 500 fen less the 235 fen withdrawn leaves 265, already stored before the wallet page
        // refreshes.
        assertEquals(265, balance());

        // back on the form: no withdrawal left today; its records list this one
        backFrom(result);
        // The form refreshes on return, and its count of withdrawals left today drops from 1 to 0.
        waitFor("no withdrawal is left today", () -> "0".equals(text(transfer.getView(), R.id.tv_count)));
        tap(transfer.getView().findViewById(R.id.right));
        WalletTransferRecordFragment records = waitShown(main, WalletTransferRecordFragment.class);
        RecyclerView rv = records.getView().findViewById(R.id.rv);
        waitFor("the withdrawal is listed", () -> rv.getAdapter().getItemCount() == 1);
        layout(main);
        assertEquals("提现2.35元", text(rv.getChildAt(0), R.id.tv_amount));
        assertEquals("提现处理中", text(rv.getChildAt(0), R.id.tv_desc));

        // back in the wallet: the lower balance and the withdrawal among the records
        backFrom(records);
        backFrom(transfer);
        // The wallet shows 5.00 - 2.35 = 2.65 only after the record list and the form are popped.
        waitFor("the wallet shows the lower balance", () -> "2.65".equals(text(wallet.getView(), R.id.tv_balance)));
        RecyclerView walletRv = wallet.getView().findViewById(R.id.rv);
        waitFor("both records are listed", () -> walletRv.getAdapter().getItemCount() == 2);
        layout(main);
        // The newest record, the withdrawal, is the first row, and it shows the balance after it.
        assertEquals("-2.35", text(walletRv.getChildAt(0), R.id.tv_amount));
        assertEquals("余额 2.65", text(walletRv.getChildAt(0), R.id.tv_balance));
    }

    @Test
    public void withdrawalNeedsABoundWeChatAccount() {
        registered();
        credit(500, "运动奖励");
        WalletFragment wallet = openWallet();
        waitFor("the balance is shown", () -> "5.00".equals(text(wallet.getView(), R.id.tv_balance)));
        tap(wallet, R.id.btn_cash);
        WalletTransferFragment transfer = waitShown(main, WalletTransferFragment.class);
        assertEquals("未绑定微信", text(transfer.getView(), R.id.tv_phone));

        type(transfer, R.id.et_amount, "2");
        tap(transfer, R.id.btn_commit);
        // Without a bound account the commit is refused with a tip and the account-bind page
        // opens; the balance stays at 500.
        assertEquals("请先绑定您的微信", confirmTips());
        waitShown(main, FragmentSettingAccountBind.class);
        assertEquals(500, balance());
    }

    @Test
    public void withdrawalIsRefusedBelowOneYuanBeyondTheBalanceAndPastOneADay() {
        registered(true);
        credit(500, "运动奖励");
        WalletFragment wallet = openWallet();
        waitFor("the balance is shown", () -> "5.00".equals(text(wallet.getView(), R.id.tv_balance)));
        tap(wallet, R.id.btn_cash);
        WalletTransferFragment transfer = waitShown(main, WalletTransferFragment.class);
        View commit = transfer.getView().findViewById(R.id.btn_commit);

        // the amount in fen: yuan times 100, extra decimals dropped
        type(transfer, R.id.et_amount, "0.99");
        assertFalse("below 1 yuan", commit.isEnabled());
        type(transfer, R.id.et_amount, "1");
        assertTrue("1 yuan", commit.isEnabled());
        // 5.009 drops its third decimal and becomes 500 fen, equal to the balance, so it is
        // allowed; 5.01 is 501 fen, one over.
        type(transfer, R.id.et_amount, "5.009");
        assertTrue("the whole balance (5.00)", commit.isEnabled());
        type(transfer, R.id.et_amount, "5.01");
        assertFalse("beyond the balance", commit.isEnabled());

        // all amounts: the whole balance
        tap(transfer, R.id.btn_all);
        assertEquals("5.00", text(transfer.getView(), R.id.et_amount));

        // Each refused amount shows its own tip through confirmTips(): 6 yuan exceeds the balance,
        // and 0.5 is under the 1-yuan floor. Neither request changes the balance.
        type(transfer, R.id.et_amount, "6");
        tap(commit);
        assertEquals("提现金额不能大于钱包金额", confirmTips());
        type(transfer, R.id.et_amount, "0.5");
        tap(commit);
        assertEquals("提现金额不能小于一元", confirmTips());
        assertEquals(500, balance());

        // A 1-yuan withdrawal succeeds and uses the day's one withdrawal, so a second attempt gets
        // the once-a-day tip. The balance stops at 500 - 100 = 400.
        type(transfer, R.id.et_amount, "1");
        tap(commit);
        backFrom(waitShown(main, WalletTransferResultFragment.class));
        waitFor("no withdrawal is left today", () -> "0".equals(text(transfer.getView(), R.id.tv_count)));
        type(transfer, R.id.et_amount, "1");
        tap(commit);
        assertEquals("每个账号1天最多提现一笔", confirmTips());
        assertEquals(400, balance());
    }
}
