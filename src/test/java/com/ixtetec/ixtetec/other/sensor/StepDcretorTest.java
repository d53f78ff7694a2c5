package com.ixtetec.ixtetec.other.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The run's step counter (GaodeMap: auto pause, distance while the GPS signal is lost). */
@RunWith(RobolectricTestRunner.class)
public class StepDcretorTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /** The phone in a pocket: gravity plus a bounce of amp at hz, for ms, sampled at 50 Hz. */
    private void move(StepDcretor d, double hz, float amp, long ms) {
        for (long t = 0; t < ms; t += 20) {
            float z = (float) (9.81 + amp * Math.sin(2 * Math.PI * hz * t / 1000.0));
            SensorEvent e = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
            d.onSensorChanged(e);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
    }

    @Test
    public void walkingCountsAStepABounce() {
        StepDcretor d = new StepDcretor(0);
        move(d, 2, 3f, 10000);
        int steps = d.getNewSteps() + d.getTimeSteps();
        assertTrue("about 20 steps in 10 s at 2 a second: " + steps, steps >= 18 && steps <= 21);
        assertTrue("a walk of 10 s is sure", d.getNewSteps() >= 18);
    }

    @Test
    public void shortShakeIsHeldThenDroppedAndSmallMovesAreNoSteps() {
        StepDcretor d = new StepDcretor(0);
        move(d, 2, 3f, 1500);
        assertEquals("a short shake is only held", 0, d.getNewSteps());
        assertTrue(d.getTimeSteps() > 0);
        move(d, 2, 0.5f, 3000);    // small moves: no steps
        move(d, 2, 3f, 1000);      // a new walk drops what was held
        assertEquals(0, d.getNewSteps());
        assertTrue(d.getTimeSteps() <= 2);
        d.setNewSteps(0);
        assertEquals(0, d.getNewSteps() + d.getTimeSteps());
    }
}
