package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.Db;

/**
 * Sync band data: steps the band counted while the app was closed are synced when the user
 * opens the app again, and end up in the user's day on the server; the band keeps none after.
 */
public class DeviceSyncTest extends BandTestBase {
    @Test
    public void syncsTheBandsStepsToTheServer() {
        registered();
        bindBand();
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;

        // the band counts steps (early today), then the user opens the app again
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 10);
        band.addSteps(c.getTimeInMillis(), 700, 30, 500, 9);
        c.add(Calendar.MINUTE, 15);
        band.addSteps(c.getTimeInMillis(), 500, 20, 350, 6);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.getTimeInMillis()));
        host.close();
        launch();

        waitFor("the band's steps are on the server", () -> {
            for (JsonObject b : server.db.all("steps", "userId", userId)) {
                if (Db.str(b, "date").startsWith(today) && Db.num(b, "handRingStepNum", 0) == 1200) return true;
            }
            return false;
        });
        assertEquals(false, band.hasRecords());
    }
}
