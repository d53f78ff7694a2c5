package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

import java.util.List;

import server.Db;
import server.StateApi;

/**
 * Sleep from the band's movement: the band's sync hands the app the night's movement, the app
 * uploads it, and the night's sleep and its stages (deep: no movement, light: a little, awake:
 * more) show on the State card (score and tip) and the sleep page.
 */
public class SleepTest extends StateTestBase {

    /**
     * The band saw the user still from 22:00 to 6:30 (moving a little 22:00-22:30, 0:00-2:00 and
     * 4:15-6:30, awake 4:00-4:15); 8 h 15 min of sleep: 3 h 30 deep, 4 h 45 light, 15 min awake.
     */
    @Test
    public void lastNightsSleepShowsItsStages() {
        loggedIn();
        bindBand();
        int[] evening = {12, 10, 9, 8, 2, 1, 0, 0, 0, 0, 0, 0};                   // 21:00 - 23:45 yesterday
        int[] morning = new int[28];                                              // 0:00 - 6:45 today
        for (int q = 0; q < morning.length; q++) {
            morning[q] = q < 8 ? 2 : q < 16 ? 0 : q == 16 ? 8 : q < 26 ? 1 : 12;
        }
        // a quarter hour's 60 readings of 15 s: the first one moving that much
        long t = midnight(1) * 1000L + 21 * 3600000L;
        for (int[] part : new int[][]{evening, morning}) {
            for (int move : part) {
                int[] readings = new int[60];
                readings[0] = move;
                band.addMovement(t, readings);
                t += 900000L;
            }
        }
        reopen();
        assertTrue("the night's sleep is kept", AppHost.waitUntil(() -> !serverRecords(StateApi.SLEEPS).isEmpty(), 30000));
        FragmentState state = openState();
        List<JsonObject> nights = serverRecords(StateApi.SLEEPS);
        assertEquals(1, nights.size());
        assertEquals(day(0), Db.str(nights.get(0), "date"));

        UISleep card = card(state, UISleep.class);
        waitFor("the card shows last night's sleep", () -> {
            draw(main);
            return "8".equals(text(card, R.id.state_sleep_time_hour)) && "15".equals(text(card, R.id.state_sleep_time_min));
        });
        assertEquals(text(R.string.ixtetec_state_sleep_score1), text(card, R.id.state_sleep_num));
        waitFor("the tip of a good night", () -> tipOf(1).equals(text(card, R.id.state_sleep_tips)));

        tapCard(card);
        FragmentSleepMain2 page = waitShown(main, FragmentSleepMain2.class);
        waitFor("the day page shows the stages", () -> {
            View day = currentPage(page.getView().findViewById(R.id.sleep_main_pager_day));
            return day != null && "3".equals(text(day, R.id.sleep_main_day_deep_time_hour))
                    && "30".equals(text(day, R.id.sleep_main_day_deep_time_min))
                    && "4".equals(text(day, R.id.sleep_main_day_shallow_time_hour))
                    && "45".equals(text(day, R.id.sleep_main_day_shallow_time_min))
                    && "15".equals(text(day, R.id.sleep_main_day_sober_time_min));
        });
    }

    private String tipOf(int type) {
        for (JsonElement e : server.db.seed("sleepTips").getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "type", -1) == type) return Db.str(e.getAsJsonObject(), "tip");
        }
        return "";
    }
}
