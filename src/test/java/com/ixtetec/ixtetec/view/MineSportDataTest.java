/*
 * Drives the Mine tab's sport data page: two walks recorded at login and a band step sync go to
 * the test server first, then the page must show their totals, today's steps and the week's rings,
 * and its step area must open the step page.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

import server.StateApi;

/** My sport data: the sport totals, today's steps and goal, and the week's target rings. */
public class MineSportDataTest extends StateTestBase {

    /** Two walks (30 and 40 minutes, 150 and 250 kcal) and today's 5200 steps from the band's sync. */
    @Test
    public void mySportDataShowsTheTotalsStepsAndWeek() {
        // The walks are added inside the login callback so they are on the server when the app
        // first loads; the totals expected below are their sums: 2 sports, 30 + 40 = 70 minutes,
        // 150 + 250 = 400 kcal.
        loggedIn(() -> {
            sportRecorded(day(1), 30, 150);
            sportRecorded(day(0), 40, 250);
        });
        bandSyncsSteps(5200);
        // The server's step records are awaited before the page opens, so the page is not loaded
        // before the synced steps exist.
        assertTrue("the steps are kept", com.ixtetec.ixtetec.AppHost.waitUntil(() -> !serverRecords(StateApi.STEPS).isEmpty(), 30000));
        FragmentMineSportData data = openMySportData();
        waitFor("the totals of the two walks", () -> "2".equals(text(data.getView(), R.id.mine_sport_times))
                && "70".equals(text(data.getView(), R.id.mine_sport_timelen))
                && "400".equals(text(data.getView(), R.id.mine_sport_burning)));
        waitFor("today's steps", () -> "5200".equals(text(data.getView(), R.id.view_step_num_tv)));
        ViewGroup rings = data.getView().findViewById(R.id.view_week_target_progress);
        assertEquals("a ring a weekday", 7, rings.getChildCount());

        // The step area is the entry to the step detail page.
        tap(data, R.id.view_step_layout);
        waitShown(main, FragmentStepMain.class);
    }
}
