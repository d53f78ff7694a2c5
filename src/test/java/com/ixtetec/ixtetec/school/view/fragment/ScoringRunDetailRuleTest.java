/*
 * Opens the rules page of the current run task from the scoring-run page. It waits for the task's
 * text fields, then checks each rule field and the two required pass points. Tapping the second
 * point must open a map page whose arguments carry that point's name and coordinates.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;

import org.junit.Test;

/**
 * Run rules and required pass points: the rules of the current run task, and the map of each
 * required point.
 */
public class ScoringRunDetailRuleTest extends SchoolTestBase {

    /** Term, distance, runs, scoring rules and the two required points; a point opens its map. */
    @Test
    public void rulesOfTheTaskAndARequiredPointOnTheMap() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRunPage();
        // The tap is repeated on each poll until the rules page shows, so a tap made before the
        // task has loaded does not end the test.
        waitFor("the run task arrives", () -> {
            tap(find(main, R.id.iv_run_rule));
            return shown(main, ScoringRunDetailRuleFragment.class) != null;
        });
        ScoringRunDetailRuleFragment rules = waitShown(main, ScoringRunDetailRuleFragment.class);

        waitFor("the task's rules show", () -> "2026-2027 autumn term".equals(textOf(rules, R.id.tv_task_session)));
        assertEquals("2.00 km", textOf(rules, R.id.tv_single_run_distance));
        assertEquals("30 次", textOf(rules, R.id.tv_require_run_times));
        assertEquals("1天1次", textOf(rules, R.id.tv_single_day_times_max));
        assertEquals("不限", textOf(rules, R.id.tv_student_sex));
        // Each score band ends with a newline, the last one included.
        assertEquals("Within 12 min 0 s: 10 points\nWithin 15 min 0 s: 8 points\nWithin 20 min 0 s: 6 points\n",
                textOf(rules, R.id.tv_single_run_score));
        assertEquals("Library gate", textOf(rules, R.id.tv_necessary_through_point1));
        assertEquals("Stadium east gate", textOf(rules, R.id.tv_necessary_through_point2));

        tap(view(rules, R.id.tv_necessary_through_point2));
        NecessaryThroughPointFragment map = waitShown(main, NecessaryThroughPointFragment.class);
        assertEquals("Stadium east gate", map.getArguments().getString("locationName"));
        // Coordinates are doubles, so they are compared within 1e-9 rather than exactly.
        assertEquals(POINT2_LAT, map.getArguments().getDouble("latitude"), 1e-9);
        assertEquals(POINT2_LNG, map.getArguments().getDouble("longitude"), 1e-9);
        // isShown requires the map view and all its ancestors to be visible, not just the view
        // itself.
        assertTrue(view(map, R.id.map_view).isShown());
    }
}
