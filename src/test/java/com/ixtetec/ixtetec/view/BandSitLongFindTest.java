/*
 * Registers, binds the simulated band, opens the band settings screen, then works through the
 * sit-long reminder, find device and anti-lost screens in that order. Each user action is checked
 * on two sides: the setting map the simulated band received under its SettingProto key, and the
 * user's handringSettings record in the server's db. The phone's own ringing is checked through
 * Robolectric's shadow of the notification manager, by notification id 10000. The sit-long part
 * has to end with back() so the settings fragment is on top again before its find-device item is
 * tapped.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import java.util.Map;

import server.Db;

/**
 * Sit-long reminder and find device and anti-lost, from the band's screen: the reminder's
 * switch sets the band's reminder and the user's settings; finding the band makes it ring, the
 * band finding the phone rings the phone; the anti-lost level goes to the band and the settings.
 */
public class BandSitLongFindTest extends BandTestBase {
    @Test
    public void sitLongReminderFindAndAntiLost() {
        registered();
        bindBand();
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        FragmentBraceletSetting settings = openBandSettings();

        // the sit-long reminder
        tap(settings, R.id.bracelet_setting_sitlong);
        FragmentBraceletSitLong sitLong = waitShown(main, FragmentBraceletSitLong.class);
        // The open button toggles, so the state read before the tap decides the path: if the
        // reminder was open, the first tap turns it off and a second tap turns it on again; if it
        // was closed, one tap turns it on.
        boolean wasOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().walkRemind.open;
        tap(sitLong, R.id.bracelet_sit_long_open_btn);
        if (wasOpen) {
            // Lets the first tap's setting reach the band before tapping again; this wait only
            // needs some WALK_REMIND value to be there, not a closed one.
            waitFor("the band takes the reminder off", () -> band.setting(SettingProto.KEYS.WALK_REMIND) != null);
            tap(sitLong, R.id.bracelet_sit_long_open_btn);
        }
        // Checks for open == true rather than presence alone, since an earlier "off" value may
        // already sit under the same key.
        waitFor("the band takes the sit-long reminder", () -> band.setting(SettingProto.KEYS.WALK_REMIND) != null
                && Boolean.TRUE.equals(band.setting(SettingProto.KEYS.WALK_REMIND).get("open")));
        Map<String, Object> remind = band.setting(SettingProto.KEYS.WALK_REMIND);
        assertEquals(true, remind.get("open"));
        // The begin hour the band got must match the begin hour the app keeps for the reminder.
        assertEquals(LogicMgr.Get(LogicMine.class).GetHandRingSettingData().walkRemind.begin, ((Number) remind.get("BeginHour")).intValue());
        waitFor("the user's settings keep it", () -> {
            JsonObject rec = server.db.find("handringSettings", "userId", userId);
            // walkRemind is stored as a JSON string, and its open flag is written as the number 1
            // rather than true.
            return rec != null && Db.str(rec, "walkRemind").contains("\"open\":1");
        });
        back();

        // find device and anti-lost
        tap(settings, R.id.bracelet_setting_finddev);
        FragmentBraceletFindDev find = waitShown(main, FragmentBraceletFindDev.class);
        tap(find, R.id.bracelet_find_bracelet_item_btn);
        // The same button starts and stops the band's ring, so the second tap below is the stop.
        waitFor("the band rings", () -> band.ringing);
        tap(find, R.id.bracelet_find_bracelet_item_btn);
        waitFor("the band stops ringing", () -> !band.ringing);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        band.findPhone(true);
        // The phone ringing for the band shows up as notification 10000; its removal after
        // findPhone(false) is the sign that the phone stopped.
        waitFor("the phone rings for the band", () -> shadowOf(nm).getNotification(10000) != null);
        band.findPhone(false);
        waitFor("the phone stops", () -> shadowOf(nm).getNotification(10000) == null);

        tap(find, R.id.bracelet_proloss_item);
        // Picks the dialog's level-2 option, which the two waits below expect as level 2 on the
        // band and preloss 2 on the server.
        tap(latestDialog().findViewById(R.id.dialogeditproless_2));
        waitFor("the band takes the anti-lost level", () -> band.setting(SettingProto.KEYS.PRE_LOSS) != null
                && ((Number) band.setting(SettingProto.KEYS.PRE_LOSS).get("level")).intValue() == 2);
        waitFor("the user's settings keep it", () -> {
            JsonObject rec = server.db.find("handringSettings", "userId", userId);
            // The -1 default makes a record without preloss fail the check, so the wait goes on.
            return rec != null && Db.num(rec, "preloss", -1) == 2;
        });
        // The earlier sit-long setting is still on the band, and the find-phone notification has
        // stayed gone.
        assertNotNull(band.setting(SettingProto.KEYS.WALK_REMIND));
        assertNull(shadowOf(nm).getNotification(10000));
    }

    /**
     * Sends a full back key press, down then up, to the activity, then idles 500 ms so the pop of
     * the fragment has run before the caller goes on.
     */
    private void back() {
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        com.ixtetec.ixtetec.AppHost.idle(500);
    }
}
