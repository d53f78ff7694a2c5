/*
 * Checks that free sport recorded on the band travels through sync to the server and shows in the
 * state screens. Two free-sport slots two minutes apart from 10:00 are added to the band, and the
 * app is reopened. The test waits up to 30 s for the server's free records, then opens the day
 * record and from its row the free-sport page.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

import server.StateApi;

/** The band's free sport: synced from the band, its row in the day record and its record page. */
public class HandringFreeRecordTest extends StateTestBase {

    /** Free sport at 10:00, two 2-minute slots (100 s and 110 s active, 8 and 9 kcal, 120 and 140 bpm). */
    @Test
    public void freeSportOfTheDayOpensItsRecord() {
        loggedIn();
        bindBand();
        // midnight(0) is multiplied by 1000, so it is in seconds; adding 10 h in milliseconds
        // gives 10:00 that day.
        long ten = midnight(0) * 1000L + 10 * 3600000L;
        band.addSportFree(ten, 200, 8000, 150, 120, 100);
        band.addSportFree(ten + 120000L, 220, 9000, 160, 140, 110);
        reopen();
        assertTrue("the free sport is kept", AppHost.waitUntil(() -> !serverRecords(StateApi.FREES).isEmpty(), 30000));
        FragmentState state = openState();

        tapCard(card(state, UIStateRecord.class));
        FragmentStateRecordMain record = waitShown(main, FragmentStateRecordMain.class);
        UISportMainSportDataItem[] row = new UISportMainSportDataItem[1];
        waitFor("the day record shows the free sport", () -> {
            android.view.View page = currentPage(record.getView().findViewById(R.id.state_record_main_pager));
            // The row is found by its time text, 100 s + 110 s = 210 s, shown as 00:03:30.
            row[0] = page == null ? null : itemShowing(page, UISportMainSportDataItem.class, R.id.sport_main_data_item_step_num, "00:03:30");
            return row[0] != null;
        });
        tap(row[0].getChildAt(0));
        FragmentHandringFreeRecord free = waitShown(main, FragmentHandringFreeRecord.class);
        waitFor("the record shows the sport", () -> "00:03:30".equals(text(free.getView(), R.id.handring_free_record_timelen)));
        // The record sums and compares the two slots: 8 + 9 = 17 kcal, heart rate 120 and 140
        // average to 130 with a maximum of 140.
        assertEquals("17", text(free.getView(), R.id.handring_free_record_burning));
        assertEquals("130", text(free.getView(), R.id.handring_free_fullscreen_heartrate_ave));
        assertEquals("140", text(free.getView(), R.id.handring_free_fullscreen_heartrate_max));
    }
}
