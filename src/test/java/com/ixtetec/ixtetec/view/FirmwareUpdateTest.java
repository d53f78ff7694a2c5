package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * Firmware update: the server has a newer firmware for the band's software id, the app offers
 * it; accepted, the band syncs, restarts in its update mode, takes the image through the app's
 * update code and runs it: the band's screen reads the new version back.
 */
public class FirmwareUpdateTest extends BandTestBase {
    @Test
    public void updatesTheBandsFirmware() {
        int finished = updatesFinished();
        registered();
        bindBand();
        String offer = String.format(text(R.string.ixtetec_dev_update_title), "band");
        waitFor("the app offers the update", () -> titled(offer) != null);
        tap(titled(offer).findViewById(R.id.dialogbottom_confirm));

        waitFor("the band restarts in its update mode", () -> band.bootloader.active);
        waitFor("the band runs the new firmware", () -> band.firmware != null && !band.bootloader.active);
        assertTrue(new String(band.firmware, StandardCharsets.ISO_8859_1).contains("VER=1.1.0"));
        openBandSettings();
        waitFor("the app reads the new version", () -> "1.1.0".equals(LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1).swRev));
        assertEquals("the server counts the finished update", finished + 1, updatesFinished());
    }

    /** The band's link drops while it takes the image: the app says the update failed. */
    @Test
    public void aLinkLostDuringTheUpdateEndsIt() {
        registered();
        bindBand();
        String offer = String.format(text(R.string.ixtetec_dev_update_title), "band");
        waitFor("the app offers the update", () -> titled(offer) != null);
        tap(titled(offer).findViewById(R.id.dialogbottom_confirm));

        waitFor("the app connects to the band's update mode", () -> band.bootloader.isConnected());
        band.bootloader.disconnect();
        String failed = text(R.string.ixtetec_dev_updatefail_title);
        waitFor("the app says the update failed", () -> titled(failed) != null);
    }

    /** Finished updates of the firmware the server counted (the server serves every test in this JVM). */
    private int updatesFinished() {
        return server.db.find("deviceUpdates", "id", "1") == null ? 0 : server.db.find("deviceUpdates", "id", "1").get("num").getAsInt();
    }
}
