package com.ixtetec.ixtetec.other.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter of the run's GPS track (GaodeMap): what a fix moves the track by. */
@RunWith(RobolectricTestRunner.class)
public class KalmanFilterTest {
    private static final LatLng A = new LatLng(39.9, 116.4);
    private static final LatLng B = new LatLng(39.9009, 116.4);   // 100 m north of A

    @Test
    public void firstFixIsTakenAndAFixWhereExpectedIsFollowed() {
        KalmanFilter k = new KalmanFilter();
        assertEquals(-1f, k.GetVariance(), 0);
        assertNull(k.GetFilterPoint());
        assertEquals(A, k.Process(A, 0));
        // the run went 100 m as its speed said (variance 100, the fix off by nothing): taken as it is
        k.SetVariance(100);
        LatLng p = k.Process(B, 0);
        assertEquals(0, AMapUtils.calculateLineDistance(p, B), 0.01);
        assertEquals(0, k.GetVariance(), 0.001);
    }

    @Test
    public void fixFarFromWhereExpectedMovesTheTrackOnlyPartly() {
        KalmanFilter k = new KalmanFilter();
        k.Process(A, 0);
        // 10 m expected, the fix is 100 m away (90 m off): it moves the track by a tenth
        k.SetVariance(10);
        LatLng p = k.Process(B, 90);
        assertEquals(10, AMapUtils.calculateLineDistance(A, p), 0.2);
        assertEquals(9, k.GetVariance(), 0.001);
    }

    @Test
    public void standingStillAveragesTheFixesAndResetForgets() {
        KalmanFilter k = new KalmanFilter();
        k.Process(A, 8);
        LatLng p = k.Process(B, 8);
        float half = AMapUtils.calculateLineDistance(A, B) / 2;
        assertEquals(half, AMapUtils.calculateLineDistance(A, p), 0.5);
        assertTrue(k.GetVariance() < 8);
        k.Reset();
        assertNull(k.GetFilterPoint());
        assertEquals(-1f, k.GetVariance(), 0);
        assertEquals(B, k.Process(B, 8));
    }
}
