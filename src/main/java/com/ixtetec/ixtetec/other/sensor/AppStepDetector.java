/*
 * Counts steps from the Android step detector and step counter sensors, turns them into a
 * per-sport step count, distance and calorie estimate, and reports these through a callback every
 * 30 seconds. The constructor asks for activity-recognition permission, and only when it is
 * granted does it fetch the SensorManager and add a lifecycle observer that starts the sensors on
 * resume and stops them on destroy. onSensorChanged and the timer task both lock the instance,
 * because sensor events and the timer thread share the step, distance and calorie fields. Each
 * report is tagged with the quarter-hour slot of the day, and the sport totals are cleared when
 * the slot changes.
 */
package com.ixtetec.ixtetec.other.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AppStepDetector implements SensorEventListener {

    //定时任务
    private final ScheduledExecutorService mSchedule  = new ScheduledThreadPoolExecutor(1, (ThreadFactory) Thread::new);
    /**
     * Stays null until the first startDetector call schedules the timer; later resumes see it set
     * and do not schedule a second task.
     */
    @Nullable private ScheduledFuture<?> mTask;
    @Nullable private SensorManager mSensorManager;
    private final FragmentActivity mActivity;
    @NonNull private UserData mUserData;

    //回调
    @Nullable private Callback mCallback;
    //从APP启动累计计数
    private int mStepSinceAppOn = 0;
    //从系统重启累计计数
    private int mStepSincePowerOn = 0;
    //偏移
    private int mOffset = 0;

    /**
     * mStep counts steps inside a started sport; mStepTemp counts qualifying steps before one,
     * toward the 10 that start it.
     */
    private int mStep = 0, mStepTemp = 0;
    private boolean mIsStartSport;
    /**
     * mLastStepRecordTime is 0 until the first detector event, which lets that first step qualify
     * without an interval check.
     */
    private long mLastStepRecordTime = 0L, mBeginTime = 0L, mEndTime = 0L, mSportDuration = 0L;
    /**
     * mMoveDistance is recomputed on each step rather than added to; mCalories accumulates until
     * reset().
     */
    private float mMoveDistance = 0f, mCalories = 0f;

    /**
     * onDetect is invoked from the scheduler's single worker thread, not from the activity's main
     * thread.
     */
    public interface Callback {
        /**
         * @param step step count of the current sport
         * @param moveDistance distance in meters
         * @param calories calories burned
         * @param offset index of the 15-minute slot of the current day
         * @param sportDuration duration in milliseconds
         */
        void onDetect(int step, float moveDistance, float calories, int offset, long sportDuration);
    }

    public AppStepDetector(@NonNull FragmentActivity activity) {
        mActivity = activity;
        mUserData = LogicMgr.Get(LogicMine.class).GetUserData();
        // Only the first element of isAgree is checked; on refusal mSensorManager stays null and
        // no observer is added.
        PermissionUtils.requestActivityRecognitionPermission(activity, isAgree -> {
            if (!isAgree[0]) {
                return;
            }
            mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            mActivity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                void onResume() {
                    startDetector();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onDestroy() {
                    stopDetector();
                }
            });
        });
    }

    public void setCallback(@Nullable Callback detectCallback) {
        this.mCallback = detectCallback;
    }

    /**
     * Counts every detector event since construction, including steps too close together or too
     * far apart to count toward a sport.
     */
    public int getStep() {
        return mStepSinceAppOn;
    }

    /**
     * Last value reported by the step counter sensor, which counts from device boot rather than
     * from app start.
     */
    public int getTotalStep() {
        return mStepSincePowerOn;
    }

    public void startDetector() {
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL); //传感器事件的传递频率
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);

        if (mTask != null) {
            return;
        }
        // The first run comes 30 seconds after scheduling and then every 30 seconds.
        mTask = mSchedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                synchronized (AppStepDetector.this) {
                    // The slot is taken from the current time, and totals are reported under the old
                    // mOffset before reset() clears them, so each slot's figures are sent before a new
                    // slot starts.
                    int newOffset = getOffset(System.currentTimeMillis());
                    callNotify();
                    if (mOffset != newOffset) {
                        reset();
                    }
                    mOffset = newOffset;
                }
            }
        }, 30L, 30L, TimeUnit.SECONDS);
    }

    public void stopDetector() {
        mSensorManager.unregisterListener(this);
        mSchedule.shutdown();
    }

    /**
     * The duration is measured from mBeginTime to this tick, and nothing is sent unless a sport
     * has started and step, distance and duration are all positive.
     */
    private void callNotify() {
        this.mEndTime = System.currentTimeMillis();
        this.mSportDuration = this.mEndTime - this.mBeginTime;
        if (mCallback != null && mIsStartSport) {
            if (mOffset >= 0 && mStep > 0 && mMoveDistance > 0 && mSportDuration > 0) {
                mCallback.onDetect(mStep, mMoveDistance, mCalories, mOffset, mSportDuration);
            }
        }
    }

    /**
     * Floors the minute count to a multiple of 15 and divides by 15; for example, 577 minus 577 %
     * 15 = 7 gives 570, which becomes slot 38.
     */
    private int getOffset(long millis) {
        int offset = DateUtils.timeToDurationOfMinuteFromCurrentDay(millis);
        offset = (offset-offset%15)/15;
        return offset;
    }

    /**
     * stepTime in milliseconds becomes hours, and the speed picks a per-kilogram rate. For
     * example, 1.65 m/s gives c = 3.75 + 0.5 × 4.41 = 5.955, and 60 kg over 500 ms gives 1000 ×
     * 5.955 × 60 × 0.000139 ≈ 49.6.
     */
    private float calculateCalories(float speed, float weight,float stepTime) {
        float c = 0f;
        final float hour = 3600f*1000f;
        float dt = stepTime/hour;
        // 步行者3.75
        if (0f < speed && speed < 1.1f) {
            return 1000f*(weight * 3.75f)*dt;
        }
        // 正规步行者3.75-8.16，跑步者8.16-10.29
        if (1.1f <= speed && speed < 2.2f) {
            c = 3.75f + (speed - 1.1f) / 1.1f * 4.41f;
        } else if (2.2f <= speed && speed < 2.5f) {
            c = 8.16f + (speed - 2.2f) / 0.3f * 1.47f;
        } else if (2.5f <= speed && speed < 3.3f) {
            c = 9.63f + (speed - 2.5f) / 0.8f * 0.66f;
        } else if (3.3f <= speed) {
            c = 10.29f;
        }
        // A speed of zero or below matches no band, so c stays 0 and no calories are added.
        if (c == 0) {
            return 0;
        }
        return 1000f*(c*weight)*dt;
    }

    /**
     * The stride factor comes from cadence: 20 steps in 10 s is 2 steps/s, so a = 0.6, and a
     * height of 170 gives 20 × 170 × 0.6 / 100 = 20.4.
     */
    private float calculateDistance(int step,long time) {
        float distance = 0f;
        if(step>0&&time>0){
            float dt = time/1000f;
            float height = mUserData.height;
            float stepD = (float) step/dt;
            float a = 0.45f;
            if (stepD <= 1.5) {
                a = 0.45f;
            } else if (stepD < 3) {
                a = 0.6f;
            } else {
                a = 0.7f;
            }
            distance = (float) step*height*a/100f;
        }
        return distance;
    }

    /**
     * 实现计步敏感度,稳定时间设置
     */
    @Override
    public synchronized void onSensorChanged(SensorEvent sensorEvent) {
        // Only steps more than 200 ms and less than 3000 ms after the previous one count toward a
        // sport.
        final int stepInterval = 200; //步距
        final int maxStepInterval = 3000;//步距
        final int stepBeginCount = 10; //开始事件步数
        if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // The step detector reports 1.0 for each step it detects.
            if (sensorEvent.values[0] == 1.0) {
                mStepSinceAppOn++;
                long current = System.currentTimeMillis();
                long stepTime = Math.abs(mLastStepRecordTime - current);
                // Once a sport has begun and mStep is nonzero, distance uses the sport step count;
                // otherwise it uses the pre-sport counter.
                int tmpStep = mIsStartSport&&mStep != 0 ? mStep : mStepTemp;
                float meter = calculateDistance(tmpStep,current - mBeginTime);
                this.mMoveDistance = meter;
                if (mLastStepRecordTime == 0 || (stepTime > stepInterval && stepTime < maxStepInterval)) {
                    mStepTemp++;
                    // The 10th qualifying step before a sport sets mBeginTime, clears mStepTemp and
                    // marks the sport as started.
                    if (!mIsStartSport && mStepTemp % stepBeginCount == 0) {
                        this.mBeginTime = current;
                        this.mIsStartSport = true;
                        this.mStepTemp = 0;
                    }
                    if (meter > 0 && mIsStartSport) {
                        this.mStep++;
                        // Distance per step divided by the interval in seconds; for example, a 0.7
                        // m stride over 500 ms gives 1.4 m/s.
                        float speed = (meter / tmpStep) / ((float) stepTime / 1000f); //m/s
                        float weight = mUserData.weight/1000f; //kg
                        float c = calculateCalories(speed, weight,stepTime);
                        this.mCalories += c;
                    }
                } else if (stepTime > maxStepInterval) {
                    this.mEndTime = System.currentTimeMillis();
                    this.mSportDuration = this.mEndTime - this.mBeginTime;
                }
                // Updated on every detector event, qualifying or not, so the next interval is
                // always measured from the latest step.
                mLastStepRecordTime = current;
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The counter value arrives as a float and is truncated to an int.
            mStepSincePowerOn = (int) sensorEvent.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * mBeginTime and mOffset are left as they are; the next 10 qualifying steps set a new begin
     * time, and the caller sets the offset.
     */
    private void reset() {
        this.mIsStartSport = false;
        this.mStepTemp = 0;
        this.mStep = 0;
        this.mMoveDistance = 0f;
        this.mCalories = 0f;
    }
}
