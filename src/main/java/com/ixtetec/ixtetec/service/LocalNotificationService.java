/*
 * When its job runs, registers the shared alarm receiver on the application context for the two
 * local notify actions, then finishes the job at once without rescheduling. It unregisters first,
 * so repeated job runs never register the receiver twice. Registering on the application context
 * keeps the receiver active after this short-lived job service is gone.
 */
package com.ixtetec.ixtetec.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixtetec.ixtetec.receiver.AlarmReceiver;

public class LocalNotificationService extends JobService
{
    private static final String TAG = "=======LocalNotificationService";

    /**
     * Static, so every instance of the service registers and unregisters the same receiver object.
     */
    private static final AlarmReceiver mAlarmReceiver = new AlarmReceiver();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params)
    {
        // 注册前台广播接收器
        IntentFilter info = new IntentFilter();
        info.addAction("com.ixtetec.ixtetec.local_notify_fixed");// 本地服务 消息推送 定点
        info.addAction("com.ixtetec.ixtetec.local_notify_cycle");// 本地服务 消息推送 间隔
        try
        {
            // Throws IllegalArgumentException when the receiver is not registered, as on the first
            // run; the catch lets registration go ahead anyway.
            getApplicationContext().unregisterReceiver(mAlarmReceiver);
        }
        catch (Exception e) {}

        try
        {
            getApplicationContext().registerReceiver(mAlarmReceiver, info);
        }
        catch (Exception e) {}

        // false means the job needs no reschedule; returning false also tells the system that no
        // work is still pending.
        jobFinished(params, false);

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        // Unregistering here removes the receiver that onStartJob left on the application context.
        getApplicationContext().unregisterReceiver(mAlarmReceiver);
        return false;
    }
}
