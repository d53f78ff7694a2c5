/*
 * Seeds three of the user's scoring runs on the server: one passed, one failed and one unverified.
 * It opens the records page and reads the status text of each tab's list, with date rows skipped.
 * Each tab must hold only its own results. A long press on the invalid tab's row, confirmed, must
 * delete that run on the server. Reopening the page then shows it gone. The page helper finds tabs
 * by fragment class, and rows forces a layout so that each list's rows exist to be read.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.SportApi;

/**
 * Scoring-run records: the scoring-run page's records list the runs of the task by their
 * result (all, passed, failed, invalid), grouped by date; an invalid run can be deleted.
 */
public class ScoringRunRecordTest extends SchoolTestBase {

    /** A passed, a failed and an unverified run in their tabs; the unverified one deleted by a long press. */
    @Test
    public void recordsShowByTheirResultAndAnInvalidOneIsDeleted() {
        student(LI_LEI, LI_LEI_NUMBER);
        // The passed run's score is 8, which shows up below as the "8" after the pass text.
        scoringRun(userId(), 2300, 600, true, true, 8, 180);
        scoringRun(userId(), 1500, 700, true, false, 0, 120);
        long invalid = scoringRun(userId(), 2100, 650, false, false, 0, 60);
        scoringRunPage();
        tap(find(main, R.id.tv_run_record));
        ScoringRunRecordFragment records = waitShown(main, ScoringRunRecordFragment.class);

        String passed = text(R.string.scoring_run_record_pass), failed = text(R.string.scoring_run_record_flunk),
                invalidText = text(R.string.scoring_run_record_invalid);
        // Newest first here means invalid, failed, passed, in that order. The pass status carries
        // the score, so its text is the pass label, a space, then 8.
        waitFor("all records show, newest first", () -> Arrays.asList(invalidText, failed, passed + " 8").equals(statuses(page(records, ScoringRunAllRecordFragment.class))));
        waitFor("the passed tab", () -> Arrays.asList(passed + " 8").equals(statuses(page(records, ScoringRunPassRecordFragment.class))));
        waitFor("the failed tab", () -> Arrays.asList(failed).equals(statuses(page(records, ScoringRunFlunkRecordFragment.class))));
        // This page is kept because the long press below acts on its rows.
        ScoringRunInvalidRecordFragment invalidPage = page(records, ScoringRunInvalidRecordFragment.class);
        waitFor("the invalid tab", () -> Arrays.asList(invalidText).equals(statuses(invalidPage)));

        ((com.google.android.material.tabs.TabLayout) view(records, R.id.tab_layout)).getTabAt(3).select();
        // Idle time lets the tab switch settle before its row is pressed.
        AppHost.idle(300);
        // rows skips date rows, so index 0 is the single invalid record.
        rows(invalidPage).get(0).performLongClick();
        confirmDialog();
        // Three seeded runs minus the deleted one leave two.
        waitFor("the server deletes the invalid run", () -> serverSports().size() == 2);
        synchronized (server.db) {
            assertNull(server.db.find(SportApi.SPORTS, "id", invalid));
        }
        back();
        waitFor("the records page closes", () -> shown(main, ScoringRunRecordFragment.class) == null);
        tap(find(main, R.id.tv_run_record));
        // Reopening builds fresh list pages, which then read from the server again.
        ScoringRunRecordFragment again = waitShown(main, ScoringRunRecordFragment.class);
        waitFor("the deleted run is gone", () -> Arrays.asList(failed, passed + " 8").equals(statuses(page(again, ScoringRunAllRecordFragment.class))));
        assertTrue(statuses(page(again, ScoringRunInvalidRecordFragment.class)).isEmpty());
        assertEquals(2, serverSports().size());
    }

    /**
     * Tabs are found by fragment class, not by position. A missing tab fails with its class name
     * instead of returning null.
     */
    private static <T extends Fragment> T page(ScoringRunRecordFragment records, Class<T> cls) {
        for (Fragment f : records.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The record rows of a page (its date rows left out). */
    private List<View> rows(Fragment page) {
        layout(main);
        RecyclerView rv = page.getView().findViewById(R.id.rv_rank);
        // The list is measured and laid out exactly at 1080 by 4000 pixels so that every record is
        // attached; otherwise getChildCount could be zero.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only record rows contain a status view; date rows lack it and are skipped.
            if (row.findViewById(R.id.tv_record_status) != null) out.add(row);
        }
        return out;
    }

    private List<String> statuses(Fragment page) {
        List<String> out = new ArrayList<>();
        for (View row : rows(page)) out.add(((TextView) row.findViewById(R.id.tv_record_status)).getText().toString());
        return out;
    }
}
