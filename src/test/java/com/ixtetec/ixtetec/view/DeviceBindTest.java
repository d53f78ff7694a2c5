/*
 * Binds the band from the Mine tab with the shared bindBand step and then checks the result in
 * three places. The band holds the MD5 of the user id, and the app keeps the band's address and
 * software id as device info of type 1. The server's userDevices record holds exactly one entry
 * with devId 1, the same address and the same software id. The bind also sends the band settings,
 * the time among them.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.junit.Test;

import server.Db;

/**
 * Add and bind a device: from the Mine tab through the catalogue and the search to a band
 * that is bound on the band, in the app and on the server.
 */
public class DeviceBindTest extends BandTestBase {
    @Test
    public void bindsTheBandFromTheMineTab() {
        registered();
        bindBand();

        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        assertEquals("the band holds the user's id", StringUtil.MD5(String.valueOf(userId)), band.boundId);
        UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
        assertEquals("the app keeps the band's address", "C01122334455", info.devBT);
        // The software id is read from the band after the bind, so it is waited for rather than
        // asserted at once.
        waitFor("the app read the band's software id", () -> BAND_SW.equals(LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1).swId));
        waitFor("the server keeps the bound band", () -> {
            JsonObject rec = server.db.find("userDevices", "userId", userId);
            if (rec == null) return false;
            JsonArray data = rec.getAsJsonArray("data");
            // Exactly one entry is allowed, so a second copy of the band would fail the check.
            return data.size() == 1 && Db.num(data.get(0).getAsJsonObject(), "devId", 0) == 1
                    && Db.str(data.get(0).getAsJsonObject(), "devBT").equals("C01122334455")
                    && Db.str(data.get(0).getAsJsonObject(), "swId").equals(BAND_SW);
        });
        // A non-empty settings map shows the bind sent more than the bind itself, and SET_TIME
        // shows the clock was among it.
        assertFalse("the bind sent the band its clock and settings", band.settings.isEmpty());
        assertTrue("the band got the time", band.setting(com.ixtetec.ixtetec.bluetoothproto.SettingProto.KEYS.SET_TIME) != null);
    }
}
