package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

import server.StateApi;

/** Heart rate: the day's readings from the band's sync, the resting and highest rate, and the live test. */
public class HeartRateTest extends StateTestBase {

    /**
     * The band read every 6 minutes from midnight to 18:00 (a day of records), 70 but 58 at
     * 7:00 and 125 at 12:00, 80 last; the card shows the last reading 80, resting 58 (the lowest)
     * and highest 125; in the evening the page's live test (started as it opens, and again by its
     * button) shows the band's value.
     */
    @Test
    public void heartRateShowsTheDayAndTheLiveTest() {
        loggedIn();
        bindBand();
        for (int slot = 0; slot <= 180; slot++) {
            band.addHeartRate(midnight(0) * 1000L + slot * 360000L, slot == 70 ? 58 : slot == 120 ? 125 : slot == 180 ? 80 : 70);
        }
        reopen();
        assertTrue("the day's readings are kept", AppHost.waitUntil(() -> !serverRecords(StateApi.HEARTS).isEmpty(), 30000));
        FragmentState state = openState();

        UIHeartRate card = card(state, UIHeartRate.class);
        waitFor("the card shows the day", () -> {
            draw(main);
            return "80".equals(text(card, R.id.state_hr_num));
        });
        assertEquals("58", text(card, R.id.state_hr_info1));
        assertEquals("125", text(card, R.id.state_hr_info2));

        appTime(0, 20);                                                           // the evening, after the day's readings
        band.heartRate = 76;
        tapCard(card);
        FragmentHeartRateMain page = waitShown(main, FragmentHeartRateMain.class);
        waitFor("the page's live test shows the band's value", () -> "76".equals(text(page.getView(), R.id.heart_main_heartrate))
                && "58".equals(text(page.getView(), R.id.heart_main_static_num)) && "125".equals(text(page.getView(), R.id.heart_main_max_num)));
        assertTrue(text(page.getView(), R.id.heart_main_last_test).contains(text(R.string.ixtetec_heart_last2)));

        band.heartRate = 90;
        tap(page, R.id.btn_start_test);
        waitFor("a new test shows the new value", () -> "90".equals(text(page.getView(), R.id.heart_main_heartrate)));
    }
}
