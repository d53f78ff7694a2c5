package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSSport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StateApi;

/** J70 running posture: the run spirit's gait records of the day, in the day record and on the posture page. */
public class StepAttitudeTest extends StateTestBase {

    /**
     * J70: a 10-minute run at 7:30 with the run spirit (five 2-minute slots of 180 steps, 240 ms
     * ground contact, 170 steps a minute); the day record's posture row shows it and opens the
     * posture page.
     */
    @Test
    public void postureOfTheDayOpensThePosturePage() {
        loggedIn();
        List<Map<String, Object>> slots = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            slots.add(map("Offset", i, "Type", 2, "Step", 180, "Calory", 800, "ActiveTime", 24, "Cadence", 170,
                    "Stride", 48, "Force", 12, "StepTime", 24, "StepAngle", 19, "HandringAngle", 30));
        }
        Map<String, Object> date = bandDate(0, 0, 0);
        date.put("Reserve", true);                                  // the last message of the run
        runSpiritSends(19, map("Time", 450, "Date", date, "Datas", slots));
        runSpiritSends(8, new HashMap<>());
        assertTrue("the run's posture is kept", AppHost.waitUntil(() -> !serverRecords(StateApi.ATTITUDES).isEmpty(), 30000));

        FragmentState state = openState();
        tapCard(card(state, UIStateRecord.class));
        FragmentStateRecordMain record = waitShown(main, FragmentStateRecordMain.class);
        UIStepAttitudeItem[] row = new UIStepAttitudeItem[1];
        waitFor("the day record shows the posture row", () -> {
            View page = currentPage(record.getView().findViewById(R.id.state_record_main_pager));
            row[0] = page == null ? null : itemShowing(page, UIStepAttitudeItem.class, R.id.step_attitude_item_step, "900");
            return row[0] != null;
        });
        assertEquals("240", text(row[0], R.id.step_attitude_item_step_time));
        assertEquals("170", text(row[0], R.id.step_attitude_item_cadence));
        tap(row[0].getChildAt(0));
        waitShown(main, FragmentStepAttitude.class);
    }

    /** A message of the run spirit to the app, as its sync delivers it (keys of BTRSSport: 19 gait records, 8 end of the sync). */
    private static void runSpiritSends(int key, Map<String, Object> content) {
        BTRSSport.GetInstance().Receive(key, content);
        AppHost.idle(50);
    }
}
