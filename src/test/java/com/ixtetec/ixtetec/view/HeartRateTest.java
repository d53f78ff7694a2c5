package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StateApi;

/** J65 heart rate: the day's readings from the band's sync, the resting and highest rate, and the live test. */
public class HeartRateTest extends StateTestBase {

    /**
     * J65: the band read 58 at 7:00, 125 at 12:00 and 80 at 18:00; the card and the page show the
     * last reading 80, resting 58 (the lowest) and highest 125; without a bound band the live test
     * asks for one.
     */
    @Test
    public void heartRateShowsTheDayAndTheLiveTestNeedsABand() {
        loggedIn();
        List<Map<String, Object>> readings = new ArrayList<>();
        readings.add(map("Offset", 70, "HeartRate", 58));      // a reading every 6 minutes from midnight
        readings.add(map("Offset", 120, "HeartRate", 125));
        readings.add(map("Offset", 180, "HeartRate", 80));
        bandSends(6, map("Date", bandDate(0, 0, 0), "Datas", readings));
        bandSends(8, new HashMap<>());
        assertTrue("the day's readings are kept", AppHost.waitUntil(() -> !serverRecords(StateApi.HEARTS).isEmpty(), 30000));

        FragmentState state = openState();
        UIHeartRate card = card(state, UIHeartRate.class);
        waitFor("the card shows the day", () -> {
            draw(main);
            return "80".equals(text(card, R.id.state_hr_num));
        });
        assertEquals("58", text(card, R.id.state_hr_info1));
        assertEquals("125", text(card, R.id.state_hr_info2));

        tapCard(card);
        FragmentHeartRateMain page = waitShown(main, FragmentHeartRateMain.class);
        waitFor("the page shows the last reading", () -> "80".equals(text(page.getView(), R.id.heart_main_heartrate)));
        assertEquals("58", text(page.getView(), R.id.heart_main_static_num));
        assertEquals("125", text(page.getView(), R.id.heart_main_max_num));
        assertTrue(text(page.getView(), R.id.heart_main_last_test).contains(text(R.string.ixtetec_heart_last2)));

        tap(page, R.id.btn_start_test);
        assertEquals(text(R.string.ixtetec_heart_tips), tip());
    }
}
