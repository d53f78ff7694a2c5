/*
 * Takes a bound band out of range and back and checks both the app's link state and the band
 * settings screen. The test records how many login requests the band has seen, switches the band
 * off and drops its link, then waits until the Bluetooth handler reports no connection and the
 * mine logic reports no band login. With the settings screen open, it powers the band back on at
 * 55 % battery. It then waits for a new login request and for the screen and the stored device
 * info to carry that battery value.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

/**
 * Keep the device connected and show its state: the band goes out of range and the app shows
 * it disconnected; back in range, the band's screen logs in again and shows its battery.
 */
public class DeviceConnectTest extends BandTestBase {
    @Test
    public void reconnectsAfterTheBandWasGone() {
        registered();
        bindBand();
        // This count is the baseline: the later wait needs more login requests than this, so the
        // login left over from binding cannot satisfy it.
        int logins = count(band.requests, BindProto.COMMAND + "/" + BindProto.KEYS.LOGIN);

        band.poweredOn = false;
        band.disconnect();
        waitFor("the app sees the band gone", () -> !BlueToothHandring.GetInstance().DeviceIsConnect()
                && !LogicMgr.Get(LogicMine.class).GetIsBTLogin());

        FragmentBraceletSetting settings = openBandSettings();
        waitFor("the band's screen says it is not connected", () -> {
            View dis = settings.getView().findViewById(R.id.bracelet_connect_dis);
            View loading = settings.getView().findViewById(R.id.bracelet_connect_loading);
            // Either the disconnected view or the loading view passes, so the check holds whether
            // or not the screen is still trying to reconnect.
            return (dis != null && dis.isShown()) || (loading != null && loading.isShown());
        });

        band.power = 55;
        band.poweredOn = true;
        waitFor("the app logs in to the band again", () -> LogicMgr.Get(LogicMine.class).GetIsBTLogin()
                && count(band.requests, BindProto.COMMAND + "/" + BindProto.KEYS.LOGIN) > logins);
        waitFor("the band's screen shows the battery", () -> {
            TextView power = settings.getView().findViewById(R.id.view_device_power_tx);
            return power != null && power.getText().toString().contains("55");
        });
        assertEquals(55, LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1).power);
        assertTrue(BlueToothHandring.GetInstance().DeviceIsConnect());
    }
}
