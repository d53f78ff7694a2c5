/*
 * Drives one single-action training through the app and checks what the server records. It opens
 * "Push-ups" from the fourth Train page (index 3) and goes through the action and target pages to
 * the training screen. It then watches the on-screen count until it reaches three, checking along
 * the way that the countdown curtain never shows again once counting has begun. Finally it pauses,
 * finishes and cancels the closing dialog, then checks the start row and the sign-in row for
 * action 106.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.activity.TrainActivity;

import org.junit.Test;

import server.Db;

/** Single-action training: Train > Actions > an action > its target > training. */
public class ActionTrainingTest extends TrainTestBase {

    @Test
    public void actionWithATargetIsTrained() {
        loggedIn();
        FragmentTrain train = trainTab();
        tapText(trainPage(train, 3), "Push-ups");
        FragmentHotAction action = waitShown(main, FragmentHotAction.class);
        waitFor("the action page offers the training", () -> action.getView().findViewById(R.id.course_actionone_page).isShown());
        tap(action, R.id.course_actionone_page);
        run(1500);
        // If a dialog holding diadownnowifi_con is showing after the tap, it is confirmed;
        // otherwise the flow goes straight on, so the test passes whether or not that dialog
        // appears.
        if (dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.diadownnowifi_con) != null) confirmDialog();

        FragmentActionTarget target = waitShown(main, FragmentActionTarget.class);
        waitFor("the target page offers the start", () -> find(main, R.id.action_target_page_start) != null);
        tap(find(main, R.id.action_target_page_start));
        TrainActivity screen = trainScreen();
        FragmentTrainAction f = waitShown(screen, FragmentTrainAction.class);
        waitFor("the server counts the start", () -> !serverRows("actionStarts").isEmpty());
        android.widget.TextView count = f.getView().findViewById(R.id.action_now);
        android.view.View countdown = f.getView().findViewById(R.id.train_curtain);
        // A one-element array, so the polling lambda below can set it; it latches true if the
        // curtain is ever shown while the count is at least 1.
        boolean[] countdownAgain = {false};
        org.junit.Assert.assertTrue("three push-ups are counted (the fewest the app keeps)", com.ixtetec.ixtetec.AppHost.waitUntil(() -> {
            run(20);
            // The regex check comes first so parseInt never sees non-numeric text such as an empty
            // count.
            boolean counting = count.getText().toString().matches("\\d+") && Integer.parseInt(count.getText().toString()) >= 1;
            countdownAgain[0] |= counting && countdown.isShown();
            // Counting only succeeds once the number reaches 3; waitUntil polls this, advancing 20
            // ms per pass, for up to 30000 ms.
            return counting && Integer.parseInt(count.getText().toString()) >= 3;
        }, 30000));
        org.junit.Assert.assertFalse("the countdown does not come back once the push-ups are counted", countdownAgain[0]);

        // Pause first, then finish, then the cancel button of the bottom dialog; the finish
        // control lives on the activity, not the fragment.
        tap(f.getView().findViewById(R.id.action_progress2));      // the pause
        tap(screen.findViewById(R.id.view_finish));
        tap(dialog().findViewById(R.id.dialogbottom_cancel));
        waitFor("the training is uploaded", () -> !serverSports().isEmpty());
        waitFor("the server counts the finished action", () -> !serverRows("actionSignins").isEmpty());
        JsonObject signin = serverRows("actionSignins").get(0);
        // The sign-in must name action 106 and report a single sign-in.
        assertEquals(106, Db.num(signin, "actionId", -1));
        assertEquals(1, Db.num(signin, "signInTimes", -1));
    }
}
