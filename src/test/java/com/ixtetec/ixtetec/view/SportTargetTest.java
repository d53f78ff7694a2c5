/*
 * Tests the outdoor run's start flows reached from page 1 of the sport tab: a duration target
 * picked on the target screen, and the record screen's rows, which start a run aimed at the
 * longest recorded distance or, with no run recorded, a run with only its type. Each test seeds an
 * athlete, drives the screens by taps and then checks the run screen's target text, the target
 * kept by LogicSport or the target held by RunOutdoorService. Screens, pages and the service come
 * up asynchronously, so every check that depends on them is polled with waitFor or waitRunning.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.service.RunOutdoorService;

import org.junit.Test;

/** Set a target before starting, beat a best record. */
public class SportTargetTest extends SportTestBase {

    /** The run's target screen, the duration page: the run starts with that duration as its target. */
    @Test
    public void runStartsWithTheChosenTarget() {
        athlete();
        FragmentSport sport = sportTab();
        openPage(sport, 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.sport_run_runout_target));
        FragmentSportTarget targets = waitShown(main, FragmentSportTarget.class);
        tap(targets, R.id.sport_target_dur);
        View pager = targets.getView().findViewById(R.id.sport_target_viewpager);
        TextView[] page = new TextView[1];
        // The pager builds its pages lazily, so each poll forces a layout before looking for the
        // page tagged 1. The check for ":" waits until that page shows a formatted time rather
        // than empty text.
        waitFor("the duration page shows its choice", () -> {
            layout(main);
            View p = pager.findViewWithTag(1);    // the pages are tagged with their position
            page[0] = p == null ? null : p.findViewById(R.id.sport_target_page_num);
            return page[0] != null && page[0].getText().toString().contains(":");
        });
        // The text is read before the tap so the run screen's target can be compared with exactly
        // what the page showed.
        String chosen = page[0].getText().toString();
        tap(targets, R.id.sport_target_bottom);
        confirmDialog();    // skip the warm-up

        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        assertEquals(chosen, ((TextView) run.getView().findViewById(R.id.runoutdoor_target)).getText().toString());
        assertEquals(View.VISIBLE, run.getView().findViewById(R.id.runoutdoor_target_root).getVisibility());
        // After the duration tab was chosen, the entry at index 1 must hold targetType 1, the same
        // type the service is expected to hold below.
        SportTarget kept = LogicMgr.Get(LogicSport.class).GetSportTarget().get(1);
        assertEquals("the duration target is kept for next time", 1, kept.targetType);
        // Each null check is needed because the service may not exist yet, or may not have
        // received its target, on the first polls.
        waitRunning("the sport service has the target", () -> service(RunOutdoorService.class) != null
                && service(RunOutdoorService.class).getTarget() != null
                && service(RunOutdoorService.class).getTarget().targetType == 1);
    }

    /** With a 5.2 km run done, the record screen offers it; beating it starts a run with 5.20 km as target. */
    @Test
    public void beatingTheLongestRunTargetsItsDistance() {
        // The seeded 5200 and 1560 show below as 5.20 and 00:26:00. The five entries of 300 add up
        // to 1500, which is the 00:25:00 shown in tv_time5.
        athlete(() -> recorded(1, 1, 5200, 1560, new int[]{300, 300, 300, 300, 300}, 2));
        FragmentSport sport = sportTab();
        openPage(sport, 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.btn_breach));
        BreachFragment breach = waitShown(main, BreachFragment.class);
        waitFor("the longest run is shown", () -> "5.20".equals(((TextView) breach.getView().findViewById(R.id.tv_distance)).getText().toString()));
        assertEquals("00:26:00", ((TextView) breach.getView().findViewById(R.id.tv_time)).getText().toString());
        assertEquals("00:25:00", ((TextView) breach.getView().findViewById(R.id.tv_time5)).getText().toString());

        tap(breach, R.id.btn_distance);
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        // The distance button carries the record's 5.20 over as the run's target text.
        assertEquals("5.20", ((TextView) run.getView().findViewById(R.id.runoutdoor_target)).getText().toString());
        assertNotNull(run.getView().findViewById(R.id.runoutdoor_instrument));
    }

    /** With no run done, the duration row starts a run without a target, still a run of the record screen's type. */
    @Test
    public void aRecordRowWithoutARecordStartsARunOfItsType() {
        athlete();
        FragmentSport sport = sportTab();
        openPage(sport, 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.btn_breach));
        BreachFragment breach = waitShown(main, BreachFragment.class);
        // "--" in tv_time is what the record screen shows when no best time exists.
        waitFor("no best time", () -> "--".equals(((TextView) breach.getView().findViewById(R.id.tv_time)).getText().toString()));

        tap(breach, R.id.btn_time);
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        // With no record there is no target, yet the arguments must still carry type 1.
        assertNotNull("the run is given its type", run.getArguments());
        assertEquals(1, run.getArguments().getInt("type"));
    }
}
