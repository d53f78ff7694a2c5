/*
 * Flips the band's raise-to-wake switch, then unbinds the band, in one method. The expected switch
 * value is the opposite of the app's stored screenOn flag, written as 0 or 1, and it is checked on
 * the band, on the server and back in the app. The unbind goes through a confirm dialog found by
 * its title, then the app, the band's boundId, the server's userDevices record and the app's
 * Bluetooth login flag are checked.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import server.Db;

/**
 * Device settings and unbind: a switch on the band's screen goes to the band and, once the
 * band took it, to the user's settings on the server; unbinding frees the band, the app and the
 * server.
 */
public class BraceletSettingTest extends BandTestBase {
    @Test
    public void switchesASettingAndUnbinds() {
        registered();
        bindBand();
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        FragmentBraceletSetting settings = openBandSettings();
        // The switch stays disabled until the band is logged in, and a tap before that would send
        // nothing.
        waitFor("the settings are usable once the band is logged in", () -> settings.getView().findViewById(R.id.bracelet_setting_handup_select_btn).isEnabled());

        boolean wasOn = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().screenOn;
        // The expected value after one tap, for example wasOn true gives 0.
        int now = wasOn ? 0 : 1;
        tap(settings, R.id.bracelet_setting_handup_select_btn);
        waitFor("the band takes the raise-to-wake switch", () -> band.setting(SettingProto.KEYS.SCREEN_ON) != null
                && ((Number) band.setting(SettingProto.KEYS.SCREEN_ON).get("open")).intValue() == now);
        waitFor("the server keeps it", () -> {
            JsonObject rec = server.db.find("handringSettings", "userId", userId);
            // The server may keep the flag as a number or as a boolean, so both spellings are
            // accepted; a missing record reads as "" and matches neither, so the wait goes on.
            String v = rec == null ? "" : Db.str(rec, "screenOn");
            return now == 1 ? ("1".equals(v) || "true".equals(v)) : ("0".equals(v) || "false".equals(v));
        });
        // The app's own copy of the setting has flipped too.
        assertEquals(!wasOn, LogicMgr.Get(LogicMine.class).GetHandRingSettingData().screenOn);

        tap(settings, R.id.bracelet_setting_unbind);
        waitFor("the app asks to unbind", () -> titled(text(R.string.ixtetec_unite_device)) != null);
        tap(titled(text(R.string.ixtetec_unite_device)).findViewById(R.id.dialogbottom_confirm));
        waitFor("the app no longer has the band", () -> !LogicMgr.Get(LogicMine.class).IsBindHandring());
        waitFor("the band is free", () -> band.boundId.isEmpty());
        waitFor("the server has no band for the user", () -> {
            JsonObject rec = server.db.find("userDevices", "userId", userId);
            // The user's record stays on the server with an empty data array; a missing record
            // does not count as unbound here.
            return rec != null && rec.getAsJsonArray("data").size() == 0;
        });
        // Unbinding also ends the app's Bluetooth login with the band.
        assertFalse(LogicMgr.Get(LogicMine.class).GetIsBTLogin());
    }
}
