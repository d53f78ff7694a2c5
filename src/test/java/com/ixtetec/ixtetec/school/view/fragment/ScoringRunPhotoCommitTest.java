package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.view.FragmentRunoutdoorRecord2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Db;
import server.OssApi;

/**
 * Commit scoring-run photos: from the record of a scoring run, the commit page (reached through
 * its ARouter path with the record's extras) takes the photo after the run, uploads the route map and
 * both photos to the object storage and submits them; the server verifies and judges the run.
 */
public class ScoringRunPhotoCommitTest extends SchoolTestBase {

    /** A 2 km run through both points, its photos committed: verified, passed with the best score. */
    @Test
    public void photosOfARunAreCommittedAndTheRunPasses() {
        student(LI_LEI, LI_LEI_NUMBER);
        FragmentRunoutdoorRecord2 record = scoringRunThroughApp(48, 45f);
        JsonObject rec = serverRecords().get(0);
        long briefId = Db.num(rec, "briefId", 0);
        assertTrue("a run of the task's distance: " + Db.num(rec, "distance", 0), Db.num(rec, "distance", 0) >= TASK_DISTANCE);

        tap(view(record, R.id.runoutdoor_record_commit));
        ScoringRunPhotoCommitFragment commit = waitShown(main, ScoringRunPhotoCommitFragment.class);
        assertEquals(briefId, ((com.ixtetec.ixtetec.logic.data.SportDataBrief) commit.getArguments().getSerializable("sportDataBrief")).id);
        tap(view(commit, R.id.include_run_photo_end_upload).findViewById(R.id.cl_item));
        takePhoto();
        tap(view(commit, R.id.tv_commit));

        waitFor("the app tells the photos are submitted", () -> "计分跑任务提交完成".equals(dialogText(R.id.dialog_tips_content)));
        rec = serverRecords().get(0);
        assertEquals("true", Db.str(rec, "verify"));
        assertEquals("true", Db.str(rec, "standard"));
        assertEquals("within 12 minutes: the best score", 10, Db.num(rec, "score", 0));
        synchronized (server.db) {
            assertTrue("the route map is in the storage", OssApi.has(server.db, Db.str(rec, "mapImage")));
            for (String k : new String[]{"images1", "images2"}) {
                for (com.google.gson.JsonElement key : com.google.gson.JsonParser.parseString(Db.str(rec, k)).getAsJsonArray()) {
                    assertTrue("the photo " + key + " is in the storage", OssApi.has(server.db, key.getAsString()));
                }
            }
        }
        assertTrue(ChannelUtil.getScoringRunInstance().checkRunTaskCommitCompleted(briefId));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_confirm));
    }

    private static String dialogText(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView t = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (t != null) return t.getText().toString();
        }
        return null;
    }
}
