package com.ixtetec.ixtetec.school.view.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;

import org.junit.Test;

/**
 * Scoring-run home page: the sport tab's scoring-run page shows the student, the run task's
 * counters and the unread school messages.
 */
public class UISportScoringRunTest extends SchoolTestBase {

    /** A student with one passed and one failed run: name, school, target, runs done, unread badge. */
    @Test
    public void pageShowsStudentTaskCountersAndUnreadMessages() {
        loggedIn(() -> {
            authorise(userId(), LI_LEI, LI_LEI_NUMBER);
            scoringRun(userId(), 2300, 600, true, true, 10, 60);
            scoringRun(userId(), 1200, 600, true, false, 0, 30);
        });
        scoringRunPage();

        waitFor("the student shows", () -> LI_LEI.equals(shownText(R.id.tv_student_name)));
        assertEquals("Riverside University--North Campus", shownText(R.id.tv_school_name));
        assertEquals("Computer Science--CS Class 1", shownText(R.id.tv_student_info));
        waitFor("the run task shows", () -> "30".equals(shownText(R.id.tv_run_target)));
        assertEquals("passed runs count", "1", shownText(R.id.tv_run_completed));
        assertEquals("0", shownText(R.id.tv_subscribe_completed));
        assertEquals("1", shownText(R.id.tv_total_completed));
        assertEquals(View.VISIBLE, find(main, R.id.tv_complete_time).getVisibility());
        waitFor("the unread school messages show", () -> "2".equals(shownText(R.id.tv_unread_count)));
    }

    private String shownText(int id) {
        layout(main);
        View v = find(main, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
