package com.ixtetec.ixtetec.other.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of a recorded track (GaodeMap, the run's map and location): which fixes count, the
 * distance they make and the kilometre splits (the pace), fed through the map's own location
 * listener.
 */
public class GaodeMapTest extends SportTestBase {

    private GaodeMap started(int type) {
        GaodeMap map = GaodeMap.GetInstance();
        map.BeginSport(RuntimeEnvironment.getApplication(), type);
        map.StartSport();
        assertTrue(map.GetIsStart());
        return map;
    }

    /** Fixes as the run goes make the distance; each whole kilometre adds its split (seconds). */
    @Test
    public void fixesMakeTheDistanceAndEachKilometreItsSplit() {
        GaodeMap map = started(1);
        double path = runFixes(22, 50f);
        SportRunoutData run = map.GetRunInfos();
        assertTrue("distance " + run.distance + " of " + path, run.distance >= path * 0.95 && run.distance <= path + 1);
        assertEquals("one kilometre passed", 1, run.speeds.size());
        int split = run.speeds.get(0);
        assertTrue("the km took about 20 s: " + split, split >= 18 && split <= 23);
        assertEquals(50f, run.maxSpeed, 0.01);
    }

    /** Fixes without satellites (signal lost), standing still, or far beyond their speed make no distance. */
    @Test
    public void lostStillAndImpossibleFixesMakeNoDistance() {
        GaodeMap map = started(1);
        runFixes(3, 10f);
        float before = map.GetRunInfos().distance;
        assertTrue(before > 15);

        fix(LAT + 0.001, LNG, 10f, 0);      // no satellites: the signal is lost
        run(1100);
        fix(LAT + 0.002, LNG, 0f, 8);       // standing
        run(1100);
        fix(LAT + 0.05, LNG, 3f, 8);        // 5 km in a second at 3 m/s
        run(300);
        assertEquals(before, map.GetRunInfos().distance, 0.01);
    }

    /** While paused the fixes make no distance; the run goes on after the pause. */
    @Test
    public void pausedRunMakesNoDistance() {
        GaodeMap map = started(5);
        runFixes(3, 10f);
        map.StopSport();
        float before = map.GetRunInfos().distance;
        runFixes(3, 10f);
        assertEquals(before, map.GetRunInfos().distance, 0.01);
        assertEquals(1, map.GetRunInfos().datas.size());
        map.StartSport();
        assertEquals("a new part of the run", 2, map.GetRunInfos().datas.size());
    }
}
