/*
 * Turns the screen on and keeps it bright by acquiring a wake lock with SCREEN_BRIGHT_WAKE_LOCK
 * and ACQUIRE_CAUSES_WAKEUP for 30 seconds. clearWakeupScreen releases it earlier. Each
 * wakeupScreen call creates a new lock in the one field, so release acts on the lock from the
 * latest call.
 */
package com.alnevex.me.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 唤醒手机屏幕
 */
public class UnitWakeup {
    private PowerManager.WakeLock wakeLock;
    private Context context;

    public UnitWakeup(Context context) {
        this.context = context;
    }

    //获取唤醒锁，30秒后自动释放
    public void wakeupScreen() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
            } else {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
            }
            if (!wakeLock.isHeld()) {
                // 30 * 1000 ms; the lock releases itself after 30 seconds.
                wakeLock.acquire(30 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, any lock that was acquired is released.
            clearWakeupScreen();
        }
    }

    // 释放设备电源锁
    public void clearWakeupScreen() {
        // The isHeld check matters because releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
