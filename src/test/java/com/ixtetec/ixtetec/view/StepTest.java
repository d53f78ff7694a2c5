package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;

import server.Db;
import server.StateApi;

/**
 * Steps counted by the phone: its step detector (a device sensor, reached through Android's
 * SensorManager) counts the walk, the app uploads the steps, and the State tab's step card and the
 * steps page show them.
 */
public class StepTest extends StateTestBase {
    private Sensor stepSensor;

    @Before
    public void phoneWithAStepDetector() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(stepSensor);
    }

    /**
     * A walk of 40 steps; the steps reach the server as phone steps and show on the card and the page, each step
     * once from the detector's 10th (where it starts a walk), with the walk's kcal and metres.
     */
    @Test
    public void stepsOfTheWalkShowOnTheStepCardAndPage() throws Exception {
        // the app process starts again at the login, so MainActivity makes its step detector (once a process)
        loggedIn(StepTest::newProcessStepDetector);
        walk(40);
        assertTrue("the phone steps are uploaded", AppHost.waitUntil(() -> !serverRecords(StateApi.STEPS).isEmpty(), 60000));
        List<JsonObject> days = serverRecords(StateApi.STEPS);
        assertEquals(1, days.size());
        long steps = Db.num(days.get(0), "stepNum", 0);
        assertEquals("steps 10 to 40 count, each once: " + days.get(0), 31, steps);
        assertEquals("the day's steps are the phone's", steps, Db.num(days.get(0), "appStepNum", 0));
        assertEquals(day(0), Db.str(days.get(0), "date"));

        FragmentState state = openState();
        waitFor("the step card counts the steps", () -> {
            draw(main);
            return String.valueOf(steps).equals(text(card(state, UIStateStep.class), R.id.state_step_num));
        });
        tapCard(card(state, UIStateStep.class));
        FragmentStepMain page = waitShown(main, FragmentStepMain.class);
        waitFor("the steps page shows the day's steps", () -> String.valueOf(steps).equals(text(page.getView(), R.id.step_statistic_stepnum)));
        // a 65 kg walker burns a few kcal in 31 steps; 30 strides of 0.45 to 0.7 of 170 cm are 22 to 36 m
        String kcal = text(page.getView(), R.id.step_stepinfo_burning);
        assertTrue("a few kcal: " + kcal, kcal.matches("[1-5]" + text(R.string.ixtetec_calorie)));
        int metres = Integer.parseInt(text(page.getView(), R.id.step_stepinfo_walknum).replace(text(R.string.ixtetec_meter), ""));
        assertTrue("the walk's metres: " + metres, metres >= 22 && metres <= 36);
    }

    /** The step goal: on the steps page's goal wheel the user picks 9,000 steps and confirms; the server keeps it. */
    @Test
    public void theStepGoalIsPickedOnTheWheel() {
        loggedIn();
        FragmentState state = openState();
        tapCard(card(state, UIStateStep.class));
        FragmentStepMain page = waitShown(main, FragmentStepMain.class);
        tap(page, R.id.step_target_setting);
        FragmentTargetStep goal = waitShown(main, FragmentTargetStep.class);
        com.wx.wheelview.widget.WheelView<?> wheel = goal.getView().findViewById(R.id.targetstep_step);
        waitFor("the wheel shows 9,000 steps", () -> {
            draw(main);
            return rowShowing(wheel, "9,000") != null;
        });
        android.view.View row = rowShowing(wheel, "9,000");
        wheel.performItemClick(row, wheel.getPositionForView(row), 0);
        assertEquals("9,000", text(goal.getView(), R.id.view_step_num));
        tap(goal.getView().findViewById(R.id.head).findViewById(1));
        waitFor("the server keeps the goal", () -> Db.num(serverUser(tel), "stepNum", 0) == 9000);
    }

    private static android.view.View rowShowing(android.view.ViewGroup wheel, String steps) {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            android.widget.TextView num = wheel.getChildAt(i).findViewById(R.id.sport_target_item_num);
            if (num != null && steps.equals(num.getText().toString())) return wheel.getChildAt(i);
        }
        return null;
    }

    /** Steps of a person walking, 0.4 s apart, as the phone's step detector reports them. */
    private void walk(int steps) throws InterruptedException {
        SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < steps; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(stepSensor).setValues(new float[]{1f}).setTimestamp(System.nanoTime()).build());
            AppHost.idle(20);
            Thread.sleep(380);
        }
    }

    private static void newProcessStepDetector() {
        try {
            Field f = LogicState.class.getDeclaredField("mAppStepDetector");
            f.setAccessible(true);
            f.set(LogicMgr.Get(LogicState.class), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
