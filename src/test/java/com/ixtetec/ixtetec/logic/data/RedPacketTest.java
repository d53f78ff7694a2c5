package com.ixtetec.ixtetec.logic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alnevex.me.common.MeActivityManager;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.WalletTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport rewards: a walk's upload brings the walk reward's red packet, a lucky draw chance and
 * the km task (the server's seed rewards: a red packet of 0.88 yuan for a walk of 1 km, a chance
 * for 3 km, the task at 5 km). Opening the red packet puts its money in the wallet, once.
 */
public class RedPacketTest extends WalletTestBase {

    /** What the walk screen sends when a walk of distance metres ends (LogicSport.SendUpdateSportData). */
    private static void uploadWalk(int distance) {
        SportDataBrief brief = new SportDataBrief();
        brief.type = 3;
        brief.title = "Walk";
        brief.distance = distance;
        brief.timeLen = 3600;
        long begin = System.currentTimeMillis() - 3600_000L;
        LogicMgr.Get(LogicSport.class).SendUpdateSportData(new SportRunoutData(), brief, null, -1, 0, 0,
                DateUtils.TimeToDate(text(R.string.ixtetec_date_form_server), begin),
                null, null, null, null, null, false);
    }

    /** The walk reward check of the walk screen (LogicState.SendCheckUserJoin): taken today? */
    private static boolean walkRewardTaken() {
        List<Boolean> taken = new ArrayList<>();
        LogicState.Listener l = new LogicState.Listener() {
            @Override
            public void OnCheckUserJoin(int code, String msg, boolean isRedPacket) {
                taken.add(code == 0 && isRedPacket);
            }
        };
        LogicMgr.Get(LogicState.class).AddListener(l, "RedPacketTest");
        LogicMgr.Get(LogicState.class).SendCheckUserJoin();
        waitFor("the walk reward check answers", () -> !taken.isEmpty());
        LogicMgr.Get(LogicState.class).RemoveListener(l);
        return taken.get(0);
    }

    /** Opens the shown red packet; returns its dialog's views. */
    private static View open() {
        waitFor("the red packet is shown", () -> dialogWith(R.id.btn_open) != null);
        View packet = dialogWith(R.id.btn_open).getWindow().getDecorView();
        tap(packet.findViewById(R.id.btn_open));
        return packet;
    }

    @Test
    public void aWalkEarnsARedPacketALuckyDrawChanceAndTheKmTask() {
        registered();
        assertFalse(walkRewardTaken());
        uploadWalk(6000);

        waitFor("the km task is shown", () -> dialogWith(R.id.btn_sure) != null);
        Dialog km = dialogWith(R.id.btn_sure);
        tap(km.findViewById(R.id.btn_sure));
        assertFalse(km.isShowing());
        assertEquals("恭喜您，获得一次抽奖机会！", confirmTips());

        View packet = open();
        waitFor("the amount is shown", () -> packet.findViewById(R.id.tv_amount).getVisibility() == View.VISIBLE);
        assertEquals("健步走红包", text(packet, R.id.tv_desc));
        assertEquals("0.88元", text(packet, R.id.tv_amount));
        assertEquals(88, LogicMgr.Get(LogicMine.class).getWallet().wallets);
        assertEquals(88, balance());
        assertTrue(walkRewardTaken());
    }

    @Test
    public void aRedPacketOpensOnlyOnce() throws JSONException {
        registered();
        uploadWalk(1500);
        View first = open();
        waitFor("the amount is shown", () -> first.findViewById(R.id.tv_amount).getVisibility() == View.VISIBLE);
        tap(first.findViewById(R.id.btn_close));
        assertEquals(88, balance());

        // the same red packet shown again: the server refuses a second opening
        JsonObject kept;
        synchronized (server.db) {
            kept = server.db.find("redPackets", "userId", userId());
        }
        new RedPacket(new JSONObject(kept.toString())).showDialog(MeActivityManager.getInstance().lastActivity());
        View again = open();
        waitFor("the refusal is shown", () -> "红包已经拆过了".equals(tip()));
        AppHost.idle(300);
        assertEquals(View.GONE, again.findViewById(R.id.tv_amount).getVisibility());
        assertEquals(88, balance());
    }
}
