package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.widget.TextView;

import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * Device reset: a band whose firmware failed waits in its update mode; Settings → device reset
 * finds it, takes the server's firmware for its software id to it through the app's update code,
 * and the band runs again; with the phone's battery low it first asks to charge the phone.
 */
public class DeviceResetTest extends BandTestBase {
    @Test
    public void resetsABandStuckInItsUpdateMode() {
        registered();
        bindBand();
        // the user lets the offered update wait
        waitFor("the app offers the update", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.dialog_confirm_title) != null
                && ((TextView) latestDialog().findViewById(R.id.dialog_confirm_title)).getText().toString()
                        .equals(String.format(text(R.string.ixtetec_dev_update_title), "band")));
        tap(latestDialog().findViewById(R.id.dialogbottom_cancel));

        band.enterBootloader();
        FragmentMoreSetting settings = openSettings(main);
        // the phone's battery at 5 %: the reset waits, and the notice says whose battery is low
        BatteryManager battery = (BatteryManager) main.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 5);
        tap(settings, R.id.mine_more_setting_dev_reset);
        assertEquals("Your phone's battery is low. Charge your phone and try again.",
                ((TextView) latestDialog().findViewById(R.id.dialog_tips_content)).getText().toString());
        tap(latestDialog().findViewById(R.id.dialog_tips_confirm));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        tap(settings, R.id.mine_more_setting_dev_reset);

        waitFor("the band runs the server's firmware", () -> band.firmware != null && !band.bootloader.active);
        assertTrue(new String(band.firmware, StandardCharsets.ISO_8859_1).contains("VER=1.1.0"));
    }
}
