package com.ixtetec.ixtetec.view;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.junit.Test;

import java.util.Calendar;

import server.Db;

/**
 * Binding and syncing the run spirit: one bound to another phone is taken over once the user agrees; the
 * gait it records while the app is closed is synced when the user opens the app again and ends up
 * on the server.
 */
public class RunSpiritSyncTest extends BandTestBase {
    @Test
    public void takesTheRunSpiritOverAndSyncsItsGait() {
        runSpirit.boundId = "another-phone";
        registered();
        tap(typeItem(openDeviceTypes(), "Run Spirit").getChildAt(0));
        bindFound(runSpirit.getName());
        waitFor("the app asks to take the run spirit over", () -> dialogText(R.id.dialog_confirm_content).equals(text(R.string.ixtetec_connect_unbind_runspirit)));
        tap(latestDialog().findViewById(R.id.dialogbottom_confirm));
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        waitFor("the run spirit is the user's", () -> LogicMgr.Get(LogicRunSpirit.class).IsBindDev()
                && StringUtil.MD5(String.valueOf(userId)).equals(runSpirit.boundId));

        // the wearer runs early today (two 2-minute slots), then opens the app again
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 20);
        runSpirit.addGait(c.getTimeInMillis(), 1, 320, 16, 120, 160, 110, 40, 380, 20, 30);
        c.add(Calendar.MINUTE, 2);
        runSpirit.addGait(c.getTimeInMillis(), 1, 330, 16, 120, 165, 112, 40, 370, 20, 30);
        host.close();
        launch();

        waitFor("the run spirit's gait is on the server", () -> {
            for (JsonObject b : server.db.all("stepAttitudes", "userId", userId)) {
                if (Db.num(b, "stepNum", 0) == 650) return true;
            }
            return false;
        });
    }

    private static String dialogText(int id) {
        Dialog d = latestDialog();
        if (d == null || !d.isShowing()) return "";
        TextView t = d.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }
}
