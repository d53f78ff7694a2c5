/*
 * Seeds sport records for last week and for today, then opens the weekly-target page from the
 * sport-data screen. It checks this week's count, the target text, and last week's row in the
 * list. It then changes the target with the two seek bars on the setting page and waits until the
 * server's user record holds the new days and minutes.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.junit.Test;

import server.Db;

/** The weekly target: the days of this week that reach it, the weeks before, and a new target. */
public class WeekTargetTest extends StateTestBase {

    /**
     * A new user's target, 3 days of 30 minutes; last week three 35-minute walks reach it, this week one
     * 40-minute walk today counts one day; the target is changed to 5 days of 45 minutes.
     */
    @Test
    public void weeklyTargetShowsTheWeeksAndTakesANewTarget() {
        loggedIn(() -> {
            // weekday(1, d) is day d of the week before this one, so three 35-minute records meet
            // the 3 × 30 target. Today's 40 minutes counts as one day this week.
            for (int d = 1; d <= 3; d++) sportRecorded(weekday(1, d), 35, 200);
            sportRecorded(day(0), 40, 250);
        });
        FragmentMineSportData data = openMySportData();
        tap(data, R.id.view_target_layout);
        FragmentWeekTargetMain week = waitShown(main, FragmentWeekTargetMain.class);
        waitFor("this week one day reaches the target", () -> "1".equals(text(week.getView(), R.id.view_now_day)));
        assertEquals(String.format(text(R.string.ixtetec_week_target_desc), 3, 30), text(week.getView(), R.id.view_week_target_desc));

        // This is last week's row label, from its first to its seventh day, in the form
        // MM/dd-MM/dd.
        String lastWeek = DateUtils.TimeToDate("MM/dd", DateUtils.DateToTime("yyyy-MM-dd", weekday(1, 1)))
                + "-" + DateUtils.TimeToDate("MM/dd", DateUtils.DateToTime("yyyy-MM-dd", weekday(1, 7)));
        waitFor("last week is listed as reached", () -> {
            // Drawing lays out the ListView so its row views exist. A missing list or unmatched
            // row returns false, and the wait retries.
            draw(main);
            ListView list = week.getView().findViewById(R.id.view_listview);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (lastWeek.equals(text(row, R.id.view_date_desc))) {
                    return text(R.string.ixtetec_reached).equals(text(row, R.id.view_res_desc));
                }
            }
            return false;
        });

        tap(week, R.id.view_set_target_btn);
        FragmentWeekTargetSetting setting = waitShown(main, FragmentWeekTargetSetting.class);
        waitFor("the target is shown", () -> String.format(text(R.string.ixtetec_day_unit), 3).equals(text(setting.getView(), R.id.view_day_num)));
        // The day bar is dragged to 5 * 14 + 7 = 77, which the page shows as 5 days; the minute
        // bar is dragged straight to 45.
        drag(setting.getView().findViewById(R.id.view_day_seekbar), 5 * 14 + 7);
        drag(setting.getView().findViewById(R.id.view_min_seekbar), 45);
        assertEquals(String.format(text(R.string.ixtetec_day_unit), 5), text(setting.getView(), R.id.view_day_num));
        assertEquals(String.format(text(R.string.ixtetec_min_unit), 45), text(setting.getView(), R.id.view_min_num));
        tap(setting, R.id.view_save_btn);
        waitFor("the server keeps the new target", () -> {
            // The target is read back from the server's user record, so the wait only ends once
            // the save request has been stored.
            JsonObject t = serverUser(tel).getAsJsonObject("weekTarget");
            return t != null && Db.num(t, "day", 0) == 5 && Db.num(t, "min", 0) == 45;
        });
    }
}
