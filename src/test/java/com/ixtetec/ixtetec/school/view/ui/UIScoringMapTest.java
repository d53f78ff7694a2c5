package com.ixtetec.ixtetec.school.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.router.ScoringRunInstanceDelegate;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.view.FragmentRunOutdoor;
import com.ixtetec.ixtetec.view.FragmentRunoutdoorRecord2;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.Db;

/**
 * Run a scoring run: the scoring-run page's start takes the photo before the run and starts a
 * run of type 12; the uploaded run gets its scoring-run record, which waits for its photos.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)    // pictures decode only from files that exist
public class UIScoringMapTest extends SchoolTestBase {

    /** Photo, a run through both required points, finished: the record waits for its photos. */
    @Test
    public void scoringRunIsUploadedWithARecordWaitingForItsPhotos() {
        student(LI_LEI, LI_LEI_NUMBER);
        FragmentRunoutdoorRecord2 record = scoringRunThroughApp(12, 45f);

        assertEquals(1, serverSports().size());
        JsonObject brief = serverSports().get(0);
        assertEquals(12, Db.num(brief, "type", 0));
        JsonObject rec = serverRecords().get(0);
        long briefId = Db.num(brief, "id", 0);
        assertEquals(briefId, Db.num(rec, "briefId", 0));
        assertEquals(Db.num(brief, "distance", -1), Db.num(rec, "distance", -2));
        assertEquals("the app passed both required points", 1, Db.num(rec, "passPoint", 0));
        assertEquals("not verified before its photos", "false", Db.str(rec, "verify"));

        View commit = view(record, R.id.runoutdoor_record_commit);
        assertEquals(View.VISIBLE, commit.getVisibility());
        ScoringRunInstanceDelegate provider = ChannelUtil.getScoringRunInstance();
        assertFalse(provider.checkRunTaskRecordExpired(briefId));
        assertFalse(provider.checkRunTaskCommitCompleted(briefId));
        assertTrue("the photo before the run is kept for the record", new File(provider.getRunBeforePhoto(briefId)).isFile());
    }

    /** The run after one that passed both points starts with none passed; kept away from them, it passes none. */
    @Test
    public void aRunAfterAPassingOneKeptAwayFromThePointsPassesNone() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRunThroughApp(12, 45f);
        assertEquals("the first run passed both points", 1, Db.num(serverRecords().get(0), "passPoint", 0));
        back();    // the record page of the first run
        FragmentRunOutdoor run = startScoringRun();
        runFixes(12, 45f);    // kilometres from both points
        tap(run, R.id.runoutdoor_stop);
        hold(view(run, R.id.runoutdoor_progress), 1500);
        waitRunning("the second run is uploaded", () -> serverRecords().size() == 2);
        assertEquals("the second run passed no point", 0, Db.num(serverRecords().get(1), "passPoint", -1));
    }
}
