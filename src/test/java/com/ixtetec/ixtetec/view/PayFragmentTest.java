/*
 * Tests the pay page opened from the Mine tab: paying from the wallet balance, the checks made
 * before any payment, and WeChat payments whose answers the test hands to WxUnit itself. Each test
 * registers, may credit the wallet, and opens the page through openPay. It then checks the tip,
 * the server's wallet and order rows, and the results posted on LiveDataBus, which mPaid collects.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnevex.me.common.LiveDataBus;
import com.alnevex.pay.WxUnit;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.WalletTestBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.Db;

/**
 * Pay an order from the wallet balance or by WeChat Pay. Nothing in the checkout opens
 * PayFragment (a page or bridge would); here the Mine tab opens it as IxtetecFragment.AddFragment
 * does. With no WeChat app on the phone a WeChat payment never completes: the order stays unpaid.
 */
public class PayFragmentTest extends WalletTestBase {
    /**
     * Collects each value posted to PayFragment.BUS_PAY_RESULT; while it is empty, the page has
     * reported no payment.
     */
    private final List<String> mPaid = new ArrayList<>();

    private PayFragment openPay(float amount) {
        tap(main, R.id.combtnfr_btn_mine);
        FragmentMine mine = waitShown(main, FragmentMine.class);
        // The observer is added before the page is made, so no result is missed; the clear that
        // follows drops any value handed over at once on observing.
        LiveDataBus.get().with(PayFragment.BUS_PAY_RESULT, String.class).observeForever(mPaid::add);
        mPaid.clear();
        // AddFragment places the pay page in the main activity's fragment container.
        mine.AddFragment(R.id.actmain_fragments, PayFragment.newInstance(amount, 7, "vip", "Buy VIP"));
        PayFragment pay = waitShown(main, PayFragment.class);
        // The balance text fills in only once the wallet has loaded, so an empty text means the
        // page is not ready yet.
        waitFor("the balance is shown", () -> !text(pay.getView(), R.id.tv_balance).isEmpty());
        return pay;
    }

    private List<JsonObject> orders() {
        synchronized (server.db) {
            return server.db.all("payOrders", "userId", userId());
        }
    }

    @Test
    public void payingFromTheBalanceLowersItAndReportsTheOrder() {
        registered();
        credit(2000, "运动奖励");
        PayFragment pay = openPay(12.34f);
        assertEquals("12.34", text(pay.getView(), R.id.tv_amount));
        // Wallet amounts are kept in hundredths: the credit of 2000 shows as 2000 / 100 = 20.00.
        assertEquals("20.00", text(pay.getView(), R.id.tv_balance));

        tap(pay, R.id.layout_balance);
        tap(pay, R.id.btn_commit);
        waitFor("the payment is reported", () -> !mPaid.isEmpty());
        // 2000 less 1234 for the 12.34 payment leaves 766.
        assertEquals(766, balance());
        String tdOrder;
        synchronized (server.db) {
            // The second wallet record is the payment, the first being the credit; its tdOrder is
            // the value the page posts on the bus.
            tdOrder = Db.str(server.db.all("walletRecords", "userId", userId()).get(1), "tdOrder");
        }
        assertEquals(tdOrder, mPaid.get(0));
        assertEquals(text(R.string.ixtetec_pay_success), tip());
        waitFor("the pay page is closed", () -> shown(main, PayFragment.class) == null);
    }

    @Test
    public void paymentNeedsAChoiceAndEnoughBalance() {
        registered();
        credit(1000, "运动奖励");
        PayFragment pay = openPay(12.34f);

        tap(pay, R.id.btn_commit);
        // Committing with no pay way chosen only shows a tip.
        assertEquals(text(R.string.ixtetec_please_choice_pay_way), tip());
        tap(pay, R.id.layout_balance);
        tap(pay, R.id.btn_commit);
        // A balance of 1000, which is 10.00, is below 12.34, so the balance payment is refused.
        assertEquals(text(R.string.ixtetec_pay_not_enough_cash), tip());
        // Idling lets any late call complete, so the unchanged balance and the empty mPaid show
        // that nothing was paid.
        AppHost.idle(500);
        assertEquals(1000, balance());
        assertTrue(mPaid.isEmpty());
        assertTrue(shown(main, PayFragment.class) != null);
    }

    @Test
    public void weChatPaymentWithoutWeChatLeavesTheOrderUnpaid() {
        registered();
        PayFragment pay = openPay(12.34f);

        tap(pay, R.id.layout_wx);
        tap(pay, R.id.btn_commit);
        // The order is made on the server before the WeChat app is needed, so it exists even
        // though the payment cannot go on.
        waitFor("the order is made", () -> orders().size() == 1);
        waitFor("the phone has no WeChat", () -> "未安装微信，请先安装".equals(tip()));
        AppHost.idle(2000);
        JsonObject order = orders().get(0);
        // The fee is in hundredths, so 12.34 becomes 1234; the -1 default tells a missing state
        // apart from 0, the state the order must keep.
        assertEquals(1234, Db.num(order, "fee", 0));
        assertEquals(0, Db.num(order, "state", -1));
        assertTrue(mPaid.isEmpty());
        assertTrue("the pay page stays", shown(main, PayFragment.class) != null);
    }

    @Test
    public void aCancelledOrFailedWeChatPaymentIsReportedAndNothingIsPaid() {
        registered();
        PayFragment pay = openPay(5f);
        tap(pay, R.id.layout_wx);

        // WeChat's answer, as its pay callback hands it to WxUnit
        tap(pay, R.id.btn_commit);
        waitFor("the order is made", () -> orders().size() == 1);
        waitFor("WeChat is asked to pay", () -> "未安装微信，请先安装".equals(tip()));
        // The test calls PayResult with a user-cancel code, the way WeChat's pay callback would
        // hand it over.
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WxUnit.getInstance().PayResult(cancel);
        AppHost.idle(200);
        assertEquals(text(R.string.ixtetec_cancel_pay_by_user), tip());

        // A second commit makes a new order instead of reusing the first, so two rows follow.
        tap(pay, R.id.btn_commit);
        waitFor("another order is made", () -> orders().size() == 2);
        waitFor("WeChat is asked to pay again", () -> "未安装微信，请先安装".equals(tip()));
        PayResp fail = new PayResp();
        fail.errCode = BaseResp.ErrCode.ERR_COMM;
        fail.errStr = "signature error";
        WxUnit.getInstance().PayResult(fail);
        AppHost.idle(200);
        // The failure tip carries the response's errStr.
        assertEquals("Payment failed: signature error", tip());

        assertTrue(mPaid.isEmpty());
        // Neither the cancel nor the failure may mark any order paid.
        for (JsonObject o : orders()) {
            assertEquals(0, Db.num(o, "state", -1));
        }
        assertFalse(shown(main, PayFragment.class) == null);
    }
}
