package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.junit.Test;

/** J69 the daily activity record: today's active minutes and calories, and a page a day with the day's activities. */
public class DayRecordTest extends StateTestBase {

    /** J69: steps of yesterday and today; the card sums today's, the record pages show each day's steps. */
    @Test
    public void dayRecordShowsEachDaysActivity() throws Exception {
        loggedIn();
        stepsUploaded(1, 3000, 25, 90);
        stepsUploaded(0, 5200, 40, 150);

        FragmentState state = openState();
        UIStateRecord card = card(state, UIStateRecord.class);
        waitFor("the card shows today's active minutes and calories", () -> {
            draw(main);
            return "40".equals(text(card, R.id.state_record_timeLen)) && "150".equals(text(card, R.id.state_record_burning));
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

    /** The record page the pager shows holds a step row with that count. */
    private boolean shows(FragmentStateRecordMain page, String steps) {
        View current = currentPage(page.getView().findViewById(R.id.state_record_main_pager));
        return current != null && itemShowing(current, UISportMainSportDataItem.class, R.id.sport_main_data_item_step_num, steps) != null;
    }
}
