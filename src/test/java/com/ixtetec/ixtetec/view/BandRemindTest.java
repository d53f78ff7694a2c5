/*
 * Exercises call reminders on the band. The test opens the call reminder screen and flips each
 * switch only when its current value differs from the wanted one: phoneRemind on, phoneName on,
 * phoneStrange off. It then broadcasts a ringing phone state for 13800001111 and expects one
 * PHONE_RINGING_UTF8 reminder carrying that number. After the band rejects the call, an idle phone
 * state must not add a second reminder.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.bluetoothproto.RemindProto;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Call reminders: with call reminders on, unknown callers let through and the caller shown (the
 * call reminder screen's switches), a ringing phone shows the number on the band; the wearer rejects the call
 * on the band, so the phone's hang-up tells the band nothing more.
 */
public class BandRemindTest extends BandTestBase {
    @Test
    public void aRingingPhoneShowsTheCallerOnTheBand() {
        registered();
        bindBand();
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, com.ixtetec.ixtetec.R.id.bracelet_setting_phone);
        FragmentBraceletShockPhone phone = waitShown(main, FragmentBraceletShockPhone.class);
        java.util.List<UIBraceletShockPhoneItem> rows = items(phone.getView(), UIBraceletShockPhoneItem.class);
        com.ixtetec.ixtetec.logic.data.PhoneRemindData remind = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind;
        // The rows are CALLSHOCK for phoneRemind, SMSNANE for phoneName and STRANGECALL for
        // phoneStrange. Each field is read fresh before its switch is tapped, so a state that is
        // already correct is left alone.
        if (!remind.phoneRemind) switchRow(rows, FragmentBraceletShockPhone.BraceletShockPhoneType.CALLSHOCK);
        if (!LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneName)
            switchRow(rows, FragmentBraceletShockPhone.BraceletShockPhoneType.SMSNANE);
        if (LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneStrange)
            switchRow(rows, FragmentBraceletShockPhone.BraceletShockPhoneType.STRANGECALL);
        // All three values are awaited together, because each tap is only seen through the
        // settings data.
        waitFor("the reminder settings are kept", () -> LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneRemind
                && LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneName
                && !LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneStrange);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        waitFor("the band shows the call", () -> !band.reminders.isEmpty());
        Map<String, Object> call = band.reminders.get(0);
        assertEquals(RemindProto.KEYS.PHONE_RINGING_UTF8, call.get("key"));
        assertEquals("13800001111", call.get("NumText"));

        // The idle waits let the rejection and the hang-up broadcast be handled before the count
        // is checked.
        band.rejectCall();
        AppHost.idle(1000);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        AppHost.idle(2000);
        assertTrue("a call rejected on the band is over for the band", band.reminders.size() == 1);
    }

    /** Flips the switch of a row of the call reminder screen. */
    private static void switchRow(java.util.List<UIBraceletShockPhoneItem> rows, FragmentBraceletShockPhone.BraceletShockPhoneType row) {
        // Indexes the rows by the enum's ordinal, which relies on the screen listing its rows in
        // the enum's order.
        tap(rows.get(row.ordinal()).findViewById(com.ixtetec.ixtetec.R.id.bracelet_shock_remind_item_switch));
    }

    /**
     * Sends the phone-state broadcast with the fixed incoming number and idles 200 ms so its
     * receivers run before the caller checks the band.
     */
    private static void phoneState(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", "13800001111"));
        AppHost.idle(200);
    }
}
