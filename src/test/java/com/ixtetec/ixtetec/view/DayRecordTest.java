package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.junit.Test;

import server.StateApi;

/** The daily activity record: today's active minutes and calories, and a page a day with the day's activities. */
public class DayRecordTest extends StateTestBase {

    /** The band's sync brings steps of yesterday and today; the card sums today's, the record pages show each day's steps. */
    @Test
    public void dayRecordShowsEachDaysActivity() {
        loggedIn();
        bindBand();
        bandWalks(1, 1500, 10, 45);
        bandWalks(0, 2600, 15, 60);
        reopen();
        assertTrue("the band's steps are kept", AppHost.waitUntil(() -> serverRecords(StateApi.STEPS).size() == 2, 30000));
        FragmentState state = openState();

        UIStateRecord card = card(state, UIStateRecord.class);
        waitFor("the card shows today's active minutes and calories", () -> {
            draw(main);
            return "30".equals(text(card, R.id.state_record_timeLen)) && "120".equals(text(card, R.id.state_record_burning));
        });

        tapCard(card);
        FragmentStateRecordMain page = waitShown(main, FragmentStateRecordMain.class);
        String format = text(R.string.ixtetec_date_form_ymd);
        waitFor("today's page shows today's steps", () -> shows(page, "5200"));
        assertEquals(DateUtils.TimeToDate(format, DateUtils.DateToTime("yyyy-MM-dd", day(0))), text(page.getView(), R.id.state_record_main_date));

        tap(page, R.id.state_record_main_left);
        waitFor("yesterday's page shows yesterday's steps", () -> shows(page, "3000"));
        assertEquals(DateUtils.TimeToDate(format, DateUtils.DateToTime("yyyy-MM-dd", day(1))), text(page.getView(), R.id.state_record_main_date));
    }

    /** The band counts a day's walking: two quarter hours from midnight, each with those steps, active minutes and kcal. */
    private void bandWalks(int daysAgo, int steps, int minutes, int kcal) {
        for (int q = 0; q < 2; q++) band.addSteps(midnight(daysAgo) * 1000L + q * 900000L, steps, kcal * 1000, steps / 2, minutes);
    }

    /** The record page the pager shows holds a step row with that count. */
    private boolean shows(FragmentStateRecordMain page, String steps) {
        View current = currentPage(page.getView().findViewById(R.id.state_record_main_pager));
        return current != null && itemShowing(current, UISportMainSportDataItem.class, R.id.sport_main_data_item_step_num, steps) != null;
    }
}
