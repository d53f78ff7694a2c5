package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import java.util.Calendar;

import server.StateApi;

/** Running posture: the run spirit's gait records of the day, in the day record and on the posture page. */
public class StepAttitudeTest extends BandTestBase {

    /**
     * A 10-minute run at 7:30 with the run spirit (five 2-minute slots of 180 steps, 240 ms
     * ground contact, 170 steps a minute), synced when the user opens the app again; the day record's
     * posture row shows it and opens the posture page.
     */
    @Test
    public void postureOfTheDayOpensThePosturePage() {
        registered();
        bindRunSpirit();
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30);
        for (int i = 0; i < 5; i++, c.add(Calendar.MINUTE, 2)) {
            runSpirit.addGait(c.getTimeInMillis(), 2, 180, 12, 120, 170, 96, 24, 240, 8, 90);
        }
        host.close();
        main = (MainActivity) launch();

        tap(main, R.id.combtnfr_btn_state);
        waitShown(main, FragmentState.class);
        waitFor("the run's posture is kept", () -> !server.db.all(StateApi.ATTITUDES, "userId", userId).isEmpty());
        tap(((ViewGroup) shownItems(UIStateRecord.class).get(0)).getChildAt(0));
        FragmentStateRecordMain record = waitShown(main, FragmentStateRecordMain.class);
        UIStepAttitudeItem[] row = new UIStepAttitudeItem[1];
        waitFor("the day record shows the posture row", () -> {
            for (UIStepAttitudeItem item : items(record.getView(), UIStepAttitudeItem.class)) {
                if (item.isShown() && "900".equals(text(item, R.id.step_attitude_item_step))) row[0] = item;
            }
            return row[0] != null;
        });
        assertEquals("240", text(row[0], R.id.step_attitude_item_step_time));
        assertEquals("170", text(row[0], R.id.step_attitude_item_cadence));
        tap(row[0].getChildAt(0));
        waitShown(main, FragmentStepAttitude.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
