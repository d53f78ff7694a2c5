/*
 * Covers binding paths other than the plain one by setting the simulated device's flags (boundId,
 * poweredOn, confirmBinds) before or during the walk from the device catalogue through the search
 * to the bind. The bound id checked on a device is the MD5 of the user id written in decimal.
 * dialogTitle and dialogText read text from the latest dialog and return "" when none is showing
 * or the view is absent, so the conditions can compare with equals without null checks.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.junit.Test;

/**
 * Binding a device, the other branches: a band bound to another account is freed with the code it shows; a run
 * spirit binds the same way as the band; a band that is off is not found; a band that goes away
 * while binding leaves the app unbound.
 */
public class DeviceBindOtherTest extends BandTestBase {
    @Test
    public void freesABandBoundElsewhereWithItsCode() {
        // Set before registering, so the band is already bound to another id when the search finds
        // it.
        band.boundId = "someone-else";
        registered();
        tap(typeItem(openDeviceTypes(), "Band").getChildAt(0));
        bindFound(band.getName());
        waitFor("the app asks to unbind the other account", () -> dialogTitle().equals(text(R.string.ixtetec_outbind_title)));
        tap(latestDialog().findViewById(R.id.dialogbottom_confirm));
        // shownCode is set once the band shows its code; the dialog title is formatted with the
        // device word "band".
        waitFor("the band shows a code and the app asks for it", () -> band.shownCode != null
                && dialogTitle().equals(String.format(text(R.string.ixtetec_device_bind_code_title), "band")));
        Dialog code = latestDialog();
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4};
        // Enters the code one character per box, for example "1234" gives "1", "2", "3" and "4"
        // via substring(i, i + 1), so the code must have at least four characters.
        for (int i = 0; i < 4; i++) ((EditText) code.findViewById(ids[i])).setText(band.shownCode.substring(i, i + 1));
        tap(code.findViewById(R.id.dialogbottom_confirm));

        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        // For example, userId 7 must leave MD5("7") as the band's boundId.
        waitFor("the band is bound to the user", () -> StringUtil.MD5(String.valueOf(userId)).equals(band.boundId)
                && LogicMgr.Get(LogicMine.class).IsBindHandring());
    }

    @Test
    public void bindsARunSpirit() {
        registered();
        bindRunSpirit();
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        assertEquals(StringUtil.MD5(String.valueOf(userId)), runSpirit.boundId);
        waitFor("the server keeps it", () -> {
            com.google.gson.JsonObject rec = server.db.find("userDevices", "userId", userId);
            // The run spirit's entry has devId 2, and it is the only device in the user's record.
            return rec != null && rec.getAsJsonArray("data").size() == 1
                    && rec.getAsJsonArray("data").get(0).getAsJsonObject().get("devId").getAsInt() == 2;
        });
    }

    @Test
    public void findsNothingWhenTheBandIsOff() {
        // The band is off before the search starts, so it never appears in the list.
        band.poweredOn = false;
        registered();
        tap(typeItem(openDeviceTypes(), "Band").getChildAt(0));
        FragmentBlueToothSearch search = waitShown(main, FragmentBlueToothSearch.class);
        // Lets the search run for 6 s before the empty list is checked.
        AppHost.idle(6000);
        assertEquals("nothing is listed", 0, items(search.getView(), UIDeviceFind.class).size());
        tap(search, R.id.bluetoothsearch_cancel);
        waitFor("the search is left", () -> shown(main, FragmentBlueToothSearch.class) == null);
        assertFalse(LogicMgr.Get(LogicMine.class).IsBindHandring());
    }

    @Test
    public void aBandLostWhileBindingIsNotBound() {
        // The band leaves the bind unanswered, so the app is still waiting when the band goes
        // away.
        band.confirmBinds = false;
        registered();
        tap(typeItem(openDeviceTypes(), "Band").getChildAt(0));
        bindFound(band.getName());
        // Waits until the band has received the bind request, so the disconnect below falls in the
        // middle of binding.
        waitRequest("the band gets the bind", 3, 1, 1);
        band.poweredOn = false;
        band.disconnect();
        waitFor("the app says the band went away", () -> dialogText(R.id.dialog_tips_content).equals(text(R.string.ixtetec_bind_disconnect)));
        assertFalse(LogicMgr.Get(LogicMine.class).IsBindHandring());
        // The app keeps no device info of type 1 after the failed bind.
        assertNull(LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1));
    }

    private static String dialogTitle() {
        return dialogText(R.id.dialog_confirm_title);
    }

    private static String dialogText(int id) {
        Dialog d = latestDialog();
        // Returns "" rather than null while no dialog is showing, so the polling conditions stay
        // false without failing.
        if (d == null || !d.isShowing()) return "";
        TextView t = d.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }
}
