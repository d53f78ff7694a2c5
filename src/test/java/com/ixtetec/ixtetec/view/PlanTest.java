/*
 * Tests training plans against the test server. A recommended plan is started from its page with a
 * target weight, then left from its settings. A plan is finished by uploading a training for each
 * of its plan courses. The alarms a plan schedules for its training days are cancelled when the
 * reminder is switched off. Server state is read from the userPlans, userPlanCourses and
 * userPlanSettings rows, the app's state from LogicTrain, and the reminders from Robolectric's
 * shadow of AlarmManager.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;

import org.junit.Test;

import java.util.List;

import server.Db;

/** Training plans: a recommended plan previewed, started with a target weight, then left; its reminders. */
public class PlanTest extends TrainTestBase {

    /**
     * Returns the newest userPlans row, or null while the server has none, which lets a test wait
     * for a plan to appear.
     */
    private JsonObject serverPlan() {
        List<JsonObject> plans = serverRows("userPlans");
        return plans.isEmpty() ? null : plans.get(plans.size() - 1);
    }

    @Test
    public void recommendedPlanIsStartedThenLeft() {
        loggedIn();
        FragmentTrain train = trainTab();
        tapText(trainPage(train, 1), "Lose 3 kg in 3 weeks");
        FragmentPlan plan = waitShown(main, FragmentPlan.class);
        waitFor("the plan page offers the start", () -> plan.getView().findViewById(R.id.plan_main_start_plan).isShown());
        waitText(plan, VOICE_TITLE);                               // the plan's courses

        tap(plan, R.id.plan_main_start_plan);
        waitFor("the target weight is asked", () -> dialog() != null && dialog().findViewById(R.id.dialog_plan_weight_target_edit) != null);
        ((EditText) dialog().findViewById(R.id.dialog_plan_weight_target_edit)).setText("60");
        // The weight typed is 60, and the server keeps it as 60000, that is 60 × 1000.
        tap(dialog().findViewById(R.id.dialog_plan_weight_target_confirm));

        waitFor("the server starts the plan", () -> serverPlan() != null);
        // State 0 is the started plan; leaving it must set 1, and finishing all its courses must
        // set 2, as the later waits check.
        assertEquals(0, Db.num(serverPlan(), "state", -1));
        assertEquals(60000, Db.num(serverPlan(), "targetWeight", -1));
        assertEquals("four training days, five courses", 5, serverRows("userPlanCourses").size());
        waitFor("the app trains the plan", () -> LogicMgr.Get(LogicTrain.class).getCurUserPlan() != null);

        // the plan page of the Train tab now shows the current plan; its settings leave it
        back();
        // Opening the Train tab's plan page again makes it show the current plan with its settings
        // entry.
        trainPage(trainTab(), 1);
        waitFor("the current plan shows its settings", () -> find(main, R.id.train_user_plan_info_setting) != null);
        tap(find(main, R.id.train_user_plan_info_setting));
        FragmentPlanSetting setting = waitShown(main, FragmentPlanSetting.class);
        tap(setting, R.id.plan_setting_exit_plan);
        confirmDialog();
        waitFor("the server stops the plan", () -> Db.num(serverPlan(), "state", -1) == 1);
        waitFor("the app has no current plan", () -> LogicMgr.Get(LogicTrain.class).getCurUserPlan() == null);
    }

    @Test
    public void anUploadedTrainingOfAPlanCourseFinishesIt() throws Exception {
        loggedIn();
        // Plan 3 is started directly through LogicTrain, beginning now, with target weight 60000
        // and an empty list; its course rows are made by the server.
        LogicMgr.Get(LogicTrain.class).sendStartPlan(3, System.currentTimeMillis() / 1000, 60000, new java.util.ArrayList<>());
        waitFor("the plan is started", () -> LogicMgr.Get(LogicTrain.class).getCurUserPlan() != null);
        List<JsonObject> rows = serverRows("userPlanCourses");
        assertEquals(3, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Each upload passes this row's userPlanCourseId, which ties the training to that plan
            // course.
            long rowId = Db.num(rows.get(i), "userPlanCourseId", -1);
            // the app uploads a finished course training with its plan course (SportActionData of a course)
            com.ixtetec.ixtetec.logic.data.SportActionData data = new com.ixtetec.ixtetec.logic.data.SportActionData();
            data.timeLen = 600;
            data.title = "Push-up ladder";
            com.ixtetec.ixtetec.logic.data.SportDataBrief brief = new com.ixtetec.ixtetec.logic.data.SportDataBrief();
            brief.trainId = 8;
            brief.type = 0;
            brief.timeLen = 600;
            brief.burning = 100;
            brief.title = "Push-up ladder";
            // Each training is dated in the past, an hour apart: i = 0 gives three hours ago and i
            // = 2 one hour ago, in the server's date format.
            String date = com.ixtetec.ixtetec.utils.DateUtils.TimeToDate(text(R.string.ixtetec_date_form_server), System.currentTimeMillis() - (3 - i) * 3600_000L);
            LogicMgr.Get(com.ixtetec.ixtetec.logic.LogicSport.class).SendUpdateSportData(data, brief, null, rowId, 0, 0, date, null, null, null, null, null, false);
            final int done = i + 1;
            // Summing isFinish over all rows must give exactly one more finished course after each
            // upload.
            waitFor("plan course " + done + " is finished", () -> {
                int n = 0;
                for (JsonObject r : serverRows("userPlanCourses")) n += (int) Db.num(r, "isFinish", 0);
                return n == done;
            });
        }
        waitFor("the server finishes the plan", () -> Db.num(serverPlan(), "state", -1) == 2);
        // Three trainings of 100 kcal each give the plan's 300.
        assertEquals(300, Db.num(serverPlan(), "burning", -1));
        waitFor("the app has no current plan", () -> LogicMgr.Get(LogicTrain.class).getCurUserPlan() == null);
        // The finished plan stays known to the app in getPlans under id 3.
        assertTrue(LogicMgr.Get(LogicTrain.class).getPlans().containsKey(3));
    }

    /** The times of the plan's reminders (alarms of LocalNotificationManager), in order. */
    private List<Long> reminders() {
        List<Long> out = new java.util.ArrayList<>();
        android.app.AlarmManager am = (android.app.AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            // Only alarms whose saved intent has an id starting with userPlanRemind_ are counted,
            // so other alarms the app sets are left out.
            String id = org.robolectric.Shadows.shadowOf(a.operation).getSavedIntent().getStringExtra("id");
            if (id != null && id.startsWith("userPlanRemind_")) out.add(a.triggerAtTime);
        }
        // After sorting, index i is the reminder of the i-th training day.
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void planRemindsItsTrainingDaysUntilSwitchedOff() {
        loggedIn();
        // plan 3 from tomorrow: training on days 0, 2 and 4; the server's reminder is on at 20:00
        String today = com.ixtetec.ixtetec.utils.DateUtils.TimeToDate("yyyy-MM-dd", System.currentTimeMillis());
        // begin is the start of tomorrow in seconds: today's date is parsed back to its midnight,
        // divided by 1000, and 86400 is added.
        long begin = com.ixtetec.ixtetec.utils.DateUtils.DateToTime("yyyy-MM-dd", today) / 1000 + 86400;
        LogicMgr.Get(LogicTrain.class).sendStartPlan(3, begin, 60000, new java.util.ArrayList<>());
        waitFor("the training days are reminded", () -> reminders().size() == 3);
        // Each reminder falls at 20:00 on every second day from begin: begin + i × 2 × 86400 + 20
        // × 3600 seconds, times 1000 for the alarm's milliseconds; for i = 1 that is begin +
        // 172800 + 72000.
        for (int i = 0; i < 3; i++) assertEquals((begin + i * 2 * 86400L + 20 * 3600) * 1000, (long) reminders().get(i));

        trainPage(trainTab(), 1);
        waitFor("the current plan shows its settings", () -> find(main, R.id.train_user_plan_info_setting) != null);
        tap(find(main, R.id.train_user_plan_info_setting));
        tap(waitShown(main, FragmentPlanSetting.class), R.id.plan_setting_item_remind);
        tap(waitShown(main, FragmentPlanRemind.class), R.id.plan_remind_open_btn);
        // The remind button switches the reminder off: the server's first settings row must get
        // openRemind 0, and then every scheduled plan alarm must be gone.
        waitFor("the server keeps the reminder off", () -> Db.num(serverRows("userPlanSettings").get(0), "openRemind", -1) == 0);
        waitFor("the reminders are cancelled", () -> reminders().isEmpty());
    }
}
