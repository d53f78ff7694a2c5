/*
 * Trains the voice course through TrainActivity and checks what ends up on the server. startCourse
 * opens the course on the train tab, joins it, taps begin and returns the training screen; the
 * methods then advance time with run() and end through leave(), which taps the pause panel's
 * finish and the dialog's leave button in that order. The amount of run time decides the result:
 * 70 s of it gives an uploaded sport record and one more finish of the course, while 8 s gives the
 * too-short tip and no record. Two further methods start from a saved training that cannot be
 * parsed, and from a TrainActivity launched for a course id the app does not have.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Db;
import server.SportApi;

/** Training a course step by step (voice course) until the user ends it and it is uploaded. */
public class CourseTrainingTest extends TrainTestBase {

    /** Course page, join, start; answers the download question the app may ask. */
    private TrainActivity startCourse(String title, int courseId) {
        tapText(trainPage(trainTab(), 0), title);
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its bottom bar", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        join(course, courseId);
        tap(course, R.id.maincourse_begin);                      // begin
        // Runs the clock for 2 s so that a download question, if the app asks one, is showing
        // before the check below.
        run(2000);
        // Confirms only when the showing dialog has the no-wifi download view, so some other
        // dialog is not confirmed by mistake.
        if (dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.diadownnowifi_con) != null) {
            confirmDialog();                                     // download on the mobile network
        }
        return trainScreen();
    }

    /** Pauses the training and leaves it (the pause panel's finish, then "leave"). */
    private void leave(TrainActivity train, FragmentTrainCourse f) {
        // The finish button appears on the pause panel, so the pause has to come first.
        tap(f.getView().findViewById(R.id.course_pause));
        tap(train.findViewById(R.id.view_finish));
        tap(dialog().findViewById(R.id.dialogbottom_cancel));    // "leave"
    }

    @Test
    public void voiceCourseIsTrainedAndUploaded() {
        loggedIn();
        TrainActivity train = startCourse(VOICE_TITLE, VOICE_COURSE);
        FragmentTrainCourse f = waitShown(train, FragmentTrainCourse.class);
        // The server counts the start in courseSignins before any training time passes.
        waitFor("the server counts the start", () -> !serverRows("courseSignins").isEmpty());
        run(70000);                                              // preview, countdown, more than a minute of training

        leave(train, f);
        // Waits up to 15 s for the upload and adds the app's last tip to the message if it never
        // comes.
        assertTrue("the training is uploaded (the app says: " + tip() + ")",
                com.ixtetec.ixtetec.AppHost.waitUntil(() -> !serverSports().isEmpty(), 15000));
        JsonObject brief = serverSports().get(0);
        // The uploaded record names the voice course as its trainId.
        assertEquals(VOICE_COURSE, Db.num(brief, "trainId", -1));
        waitFor("the course counts one more finish", () -> {
            // Any userCourses row with successNum 1 passes, since the rows are not looked up by
            // course.
            for (JsonObject uc : serverRows("userCourses")) if (Db.num(uc, "successNum", 0) == 1) return true;
            return false;
        });
        // Once the training screen has closed, the activity left on top is some other activity.
        Activity top = settle();
        assertTrue("the training screen closes: " + top, !(top instanceof TrainActivity));
    }

    /** A saved training that can't be read (the file was cut off) is dropped, and the course starts at its first step. */
    @Test
    public void anUnreadableSavedTrainingStartsTheCourseAfresh() {
        loggedIn();
        // Writes a saved training under the MD5 of "SportRecord" in userData whose JSON stops
        // mid-object, so it can't be parsed.
        FileUtils.WriteToFile(RuntimeEnvironment.getApplication(), "userData", StringUtil.MD5("SportRecord"), "{\"TrainData.mCurStep\":2,\"TrainData.mCur");
        TrainActivity train = startCourse(VOICE_TITLE, VOICE_COURSE);
        FragmentTrainCourse f = waitShown(train, FragmentTrainCourse.class);
        TextView step = f.getView().findViewById(R.id.view_step_page);
        // The wait's result is not used; the assert that follows gives the failure message, and
        // "1/2" is the first of the course's two steps.
        com.ixtetec.ixtetec.AppHost.waitUntil(() -> "1/2".equals(step.getText().toString()), 30000);
        assertEquals("the course starts at its first step", "1/2", step.getText().toString());
    }

    @Test
    public void trainingUnderAMinuteIsNotSaved() {
        loggedIn();
        TrainActivity train = startCourse(VOICE_TITLE, VOICE_COURSE);
        FragmentTrainCourse f = waitShown(train, FragmentTrainCourse.class);
        // 8 s is under the one-minute minimum, so leaving should show the too-short tip.
        run(8000);
        leave(train, f);
        waitFor("the app says the training was too short", () -> text(R.string.ixtetec_sport_time_short).equals(tip()));
        waitFor("the training screen closes", train::isFinishing);
        // Runs a further second so that a late upload would already be on the server before the
        // check.
        run(1000);
        assertTrue(serverSports().isEmpty());
    }

    @Test
    public void trainingACourseTheAppDoesNotKnowEndsWithItsMessage() {
        loggedIn();
        // Starts TrainActivity directly with id 99 and type 1, without going through any course
        // page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainActivity.class)
                .putExtra("id", 99).putExtra("type", 1);
        Activity a = host.start(intent);
        // The not-found tip is already shown right after the start, and the activity has finished
        // itself without writing a sport record.
        assertEquals(text(R.string.ixtetec_course_nofind), tip());
        assertTrue(a.isFinishing());
        assertTrue(serverRows(SportApi.SPORTS).isEmpty());
    }
}
