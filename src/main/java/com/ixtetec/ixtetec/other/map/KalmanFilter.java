package com.ixtetec.ixtetec.other.map;

import com.amap.api.maps.model.LatLng;

/**
 * 卡尔曼滤波 for GPS points (one state per coordinate, variance in metres).
 * A new or reset filter holds no point and a variance of −1. The first Process takes the point as
 * it is; later ones move the estimate toward the measurement by the gain
 * variance / (variance + accuracy), and the variance shrinks by the same gain.
 */
public class KalmanFilter {
    private double mLat;
    private double mLng;
    private float mVariance = -1f;
    private LatLng mFilterPoint = null;

    public KalmanFilter() {
    }

    /** Forgets the estimate: no point, variance −1. */
    public void Reset() {
        mFilterPoint = null;
        mVariance = -1f;
    }

    public float GetVariance() {
        return mVariance;
    }

    public void SetVariance(float variance) {
        mVariance = variance;
    }

    /** The current estimate, null before the first point. */
    public LatLng GetFilterPoint() {
        return mFilterPoint;
    }

    /**
     * Filters one measured point whose uncertainty is accuracy (metres) and returns the estimate.
     */
    public LatLng Process(LatLng point, float accuracy) {
        if (mFilterPoint == null || mVariance < 0) {
            mLat = point.latitude;
            mLng = point.longitude;
            mVariance = Math.max(accuracy, 0);
        } else {
            float sum = mVariance + accuracy;
            // Both zero: nothing is known about either side, so the measurement is taken.
            float k = sum <= 0 ? 1f : mVariance / sum;
            mLat += k * (point.latitude - mLat);
            mLng += k * (point.longitude - mLng);
            mVariance = (1 - k) * mVariance;
        }
        mFilterPoint = new LatLng(mLat, mLng);
        return mFilterPoint;
    }
}
