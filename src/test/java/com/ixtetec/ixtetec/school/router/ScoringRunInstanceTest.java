package com.ixtetec.ixtetec.school.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.router.ScoringRunInstanceDelegate;
import com.ixtetec.ixtetec.school.view.fragment.ScoringRunRecordFragment;
import com.ixtetec.ixtetec.utils.ChannelUtil;

import org.junit.Test;

/**
 * The scoring-run provider of the app's code: found by its ARouter path (and its interface)
 * from the app's start; it keeps the student of the login, the current run task and the records'
 * commit window.
 */
public class ScoringRunInstanceTest extends SchoolTestBase {

    /** The provider by path and by interface; the student of the login; the task it refreshes. */
    @Test
    public void providerOfTheAppKeepsTheStudentAndTheRunTask() {
        student(LI_LEI, LI_LEI_NUMBER);
        ScoringRunInstanceDelegate provider = ChannelUtil.getScoringRunInstance();
        assertTrue(provider instanceof ScoringRunInstance);
        assertSame(provider, ARouter.getInstance().navigation(ScoringRunInstanceDelegate.class));
        assertEquals(text(R.string.ixtetec_sport_scoring_run), provider.getTitle());
        waitFor("the student of the login", () -> {
            StudentData st = provider.getStudentDataLiveData().getValue();
            return st != null && LI_LEI_NUMBER.equals(st.getStudentNumber());
        });

        provider.refreshCurrentRunTask();
        waitFor("the current run task", () -> {
            RunTaskData task = provider.getCurrentRunTaskLiveData().getValue();
            return task != null && task.getTaskId() == 1 && task.getDistance() == TASK_DISTANCE;
        });
    }

    /** A record's photos can be submitted for 30 minutes after its upload, not later. */
    @Test
    public void recordsExpireThirtyMinutesAfterTheirUpload() {
        student(LI_LEI, LI_LEI_NUMBER);
        long fresh = scoringRun(userId(), 2100, 600, false, false, 0, 5);
        long old = scoringRun(userId(), 2100, 600, false, false, 0, 31);
        scoringRunPage();
        tap(find(main, R.id.tv_run_record));
        waitShown(main, ScoringRunRecordFragment.class);

        ScoringRunInstanceDelegate provider = ChannelUtil.getScoringRunInstance();
        waitFor("the records are known", () -> !provider.checkRunTaskRecordExpired(fresh));
        assertTrue(provider.checkRunTaskRecordExpired(old));
        assertTrue("an unknown record can't be submitted", provider.checkRunTaskRecordExpired(old + 1000));
        assertFalse(provider.checkRunTaskCommitCompleted(fresh));
    }
}
