/*
 * Detects shakes from the accelerometer for an activity. The constructor registers a sensor
 * listener at normal rate and a lifecycle observer that unregisters it on ON_DESTROY. Samples at
 * least 100 ms apart are compared with the previous one, and a large enough change calls onShake
 * and then ignores all events for 3 s.
 */
package com.alnevex.me.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 加速传感器工具类
 */
public class UnitAccelerometer implements LifecycleObserver {

    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    private long lastUpdate = 0;
    private float last_x;
    private float last_y;
    private float last_z;
    /**
     * Compared against the change in x + y + z per ms times 10000: a sum change of 30 over 100 ms
     * gives 30 / 100 * 10000 = 3000, which counts as a shake.
     */
    private static final int SHAKE_THRESHOLD = 2500;
    private static final int interval = 100;
    private boolean isShake;
    private Handler handler = new Handler( Looper.getMainLooper());

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ignored events don't update lastUpdate or last_*, so the first sample after the 3 s
            // pause spans at least 3000 ms and needs a sum change above 750 to count.
            if ( isShake ) {
                return;
            }
            Sensor mySensor = event.sensor;
            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long curTime = System.currentTimeMillis();
                // The first event finds lastUpdate at 0, so diffTime is the whole clock value and
                // speed is near zero; that event only stores a baseline.
                if ((curTime - lastUpdate) >= interval) {
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    float speed = Math.abs(x + y + z - last_x - last_y
                            - last_z) / diffTime * 10000;
                    if (speed > SHAKE_THRESHOLD) {
                        if ( onShakeListener != null ) {
                            onShakeListener.onShake();
                        }
                        // Set even with no listener, so the 3 s pause applies either way.
                        isShake = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isShake = false;
                            }
                        }, 3000);
                    }
                    last_x = x;
                    last_y = y;
                    last_z = z;
                }
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    public UnitAccelerometer(AppCompatActivity activity) {
        activity.getLifecycle().addObserver(this);
        senSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager nothing is registered.
        if (senSensorManager != null) {
            senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            senSensorManager.registerListener(sensorEventListener, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void stop() {
        senSensorManager.unregisterListener( sensorEventListener );
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        stop();
    }

    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener onShakeListener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }
}
