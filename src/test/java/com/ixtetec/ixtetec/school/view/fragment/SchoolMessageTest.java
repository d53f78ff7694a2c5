/*
 * Follows the school-message flow end to end. The unread badge is waited for, the list is opened
 * and a row's red point is checked. Tapping a row opens its detail, which the server records as
 * read, and its picture attachment leaves as a view intent. Going back checks that the list and
 * the badge follow the new read state. The row and rowTitle helpers lay out the activity on every
 * call, so each poll reads fresh views.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;

import org.junit.Test;

import server.SchoolApi;

/**
 * School messages: the list of the school's messages (pinned first, unread marked), a message's
 * detail with its attachments, and the read state, which the unread badge follows.
 */
public class SchoolMessageTest extends SchoolTestBase {

    /** Two unread messages; the teacher's notice read and its picture opened; one unread left. */
    @Test
    public void messageIsReadAndItsAttachmentOpened() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRunPage();
        // The unread count arrives from the server, so the badge may be missing or stale at first;
        // the poll passes only when it exists and reads exactly "2".
        waitFor("two unread messages", () -> {
            layout(main);
            View badge = find(main, R.id.tv_unread_count);
            return badge != null && "2".equals(((TextView) badge).getText().toString());
        });
        tap(find(main, R.id.tv_school_message));
        SchoolMessageFragment list = waitShown(main, SchoolMessageFragment.class);
        // rowTitle returns null while the list has no row 0, so this also waits for the list to
        // load before row 1 is read directly.
        waitFor("the pinned message first", () -> "Scoring-run rules of this term".equals(rowTitle(list, 0)));
        assertEquals("Stadium closed on Saturday", rowTitle(list, 1));
        // A visible red point marks a row as unread.
        assertEquals("unread", View.VISIBLE, row(list, 1).findViewById(R.id.v_red_point).getVisibility());

        tap(row(list, 1));
        SchoolMessageDetailFragment detail = waitShown(main, SchoolMessageDetailFragment.class);
        assertEquals("Stadium closed on Saturday", textOf(detail, R.id.tv_title));
        assertEquals("The stadium track is closed for maintenance this Saturday. Please run on another day.", textOf(detail, R.id.tv_content));
        assertEquals("Sent 2026-12-01 09:30:00", textOf(detail, R.id.tv_notice1));
        assertEquals("From Mr. Zhao", textOf(detail, R.id.tv_notice2));
        waitFor("the server keeps it read", () -> {
            // The in-process server writes its database from another thread, so reads lock on the
            // same object. One READS entry for this user means that opening the detail was
            // recorded.
            synchronized (server.db) {
                return server.db.all(SchoolApi.READS, "userId", userId()).size() == 1;
            }
        });

        layout(main);
        RecyclerView files = view(detail, R.id.rv_files);
        assertEquals(1, files.getChildCount());
        tap(files.getChildAt(0).findViewById(R.id.iv_image));
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final.
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept here and not
        // fetched again.
        waitFor("the downloaded picture is opened", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertTrue(opened[0].getType(), opened[0].getType().startsWith("image/"));
        // A content URI with the read grant flag lets the outside viewer open the file without
        // direct file access.
        assertEquals("handed on through the app's file provider", "content", opened[0].getData().getScheme());
        assertTrue("readable by the viewer", (opened[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        back();
        // Back on the list, GONE rather than INVISIBLE is required for the point.
        waitFor("the list marks it read", () -> row(list, 1).findViewById(R.id.v_red_point).getVisibility() == View.GONE);
        back();
        waitFor("one unread message left", () -> {
            layout(main);
            View badge = find(main, R.id.tv_unread_count);
            return badge != null && "1".equals(((TextView) badge).getText().toString());
        });
    }

    /**
     * getChildAt returns null when i is past the attached children, which rowTitle turns into a
     * null title.
     */
    private View row(SchoolMessageFragment list, int i) {
        layout(main);
        RecyclerView rv = view(list, R.id.rv);
        return rv.getChildAt(i);
    }

    private String rowTitle(SchoolMessageFragment list, int i) {
        View row = row(list, i);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString();
    }
}
