package com.ixtetec.ixtetec.other.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

/**
 * 计步器 on the accelerometer: a step is a peak of the acceleration magnitude that follows a
 * valley by at least STEP_THRESHOLD and comes at least MIN_INTERVAL after the previous step.
 * Steps of a new walk are held in the time window (getTimeSteps) until the walk has lasted
 * WALK_CONFIRM; then they move to getNewSteps. A walk that stops (no step for MAX_INTERVAL) before
 * that is taken for shaking and its held steps are dropped.
 */
public class StepDcretor implements SensorEventListener {
    private static final float STEP_THRESHOLD = 2.0f;   // m/s² between valley and peak
    private static final float MIN_PEAK = 10.5f;        // m/s², a little above gravity
    private static final long MIN_INTERVAL = 250;       // ms
    private static final long MAX_INTERVAL = 2000;      // ms
    private static final long WALK_CONFIRM = 3000;      // ms

    private int mNewSteps;
    private int mTimeSteps = 0;

    private float mLastValue = 0;
    private boolean mRising = false;
    private int mRiseCount = 0;
    private float mValley = 0;
    private long mLastStepTime = 0;
    private long mWalkBeginTime = 0;
    private boolean mWalkConfirmed = false;

    public StepDcretor(int steps) {
        mNewSteps = steps;
    }

    /** Steps counted for sure. */
    public synchronized int getNewSteps() {
        return mNewSteps;
    }

    /** Steps of the walk that is not confirmed yet. */
    public synchronized int getTimeSteps() {
        return mTimeSteps;
    }

    /** Sets the count and empties the time window. */
    public synchronized void setNewSteps(int steps) {
        mNewSteps = steps;
        mTimeSteps = 0;
        mWalkConfirmed = false;
        mWalkBeginTime = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] v = event.values;
        float value = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        OnValue(value, SystemClock.elapsedRealtime());
    }

    private synchronized void OnValue(float value, long now) {
        if (mLastValue == 0) {
            mLastValue = value;
            mValley = value;
            return;
        }
        boolean rising = value >= mLastValue;
        if (rising) {
            if (!mRising) {
                // the previous sample was a valley
                mValley = mLastValue;
                mRiseCount = 0;
            }
            mRiseCount++;
        } else if (mRising && mRiseCount >= 2) {
            // the previous sample was a peak
            float peak = mLastValue;
            if (peak >= MIN_PEAK && peak - mValley >= STEP_THRESHOLD && now - mLastStepTime >= MIN_INTERVAL) {
                OnStep(now);
            }
        }
        mRising = rising;
        mLastValue = value;
    }

    private void OnStep(long now) {
        if (mLastStepTime == 0 || now - mLastStepTime > MAX_INTERVAL) {
            // a new walk begins; held steps of an unconfirmed one are dropped
            mTimeSteps = 0;
            mWalkConfirmed = false;
            mWalkBeginTime = now;
        }
        mLastStepTime = now;
        if (mWalkConfirmed) {
            mNewSteps++;
            return;
        }
        mTimeSteps++;
        if (now - mWalkBeginTime >= WALK_CONFIRM) {
            mWalkConfirmed = true;
            mNewSteps += mTimeSteps;
            mTimeSteps = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
