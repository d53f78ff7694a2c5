/*
 * The singleton's only setup work is scheduling LocalNotificationService once, in its constructor.
 * Each stored preference entry is both the notification's content and the index of what is
 * pending. setAlarmNotification writes the entry before it sets the alarm.
 * cancelLocalNotificationByPrefix walks the entries to find ids, and cancelLocalNotification
 * removes the alarm together with its entry.
 */
package com.ixtetec.ixtetec.other.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixtetec.ixtetec.service.LocalNotificationService;
import com.ixtetec.ixtetec.utils.SharedPreUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 本地定时通知。每条通知以 id 为键，把 {"title","content","intId"} 存在 SPNAME 中，并用 AlarmManager
 * 在指定时间发出 "com.ixtetec.ixtetec.local_notify_fixed" 广播 (extra "id")，由 AlarmReceiver 读出内容并显示。
 * 创建时调度 LocalNotificationService，使其在前台也注册 AlarmReceiver。
 */
public class LocalNotificationManager {
    public static final String SPNAME = LocalNotificationManager.class.getName();
    public static final String ACTION_FIXED = "com.ixtetec.ixtetec.local_notify_fixed";
    /**
     * The job id is fixed, so a later schedule with it replaces the earlier job instead of adding
     * one.
     */
    private static final int JOB_ID = 9100;

    private static LocalNotificationManager mInstance;

    public static synchronized LocalNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalNotificationManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private LocalNotificationManager(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // A minimum latency of 0 lets the job start as soon as the system allows.
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, LocalNotificationService.class))
                    .setMinimumLatency(0)
                    .build());
        }
    }

    /**
     * 在 time (毫秒) 发出通知；同一 id 再次设置时替换原来的
     */
    public void setAlarmNotification(Context context, String id, long time, String title, String content) {
        // This is the same value pendingIntent uses as the request code for this id.
        int intId = id.hashCode();
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", title);
            obj.put("content", content);
            obj.put("intId", intId);
        } catch (JSONException e) {
            // On a JSON error nothing is saved and no alarm is set.
            return;
        }
        // The entry is written before the alarm, so it exists when the broadcast fires; saving the
        // same id again overwrites it.
        SharedPreUtils.Save(context, SPNAME, id, obj.toString());

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A PendingIntent that matches an existing alarm replaces it, which is what makes a
        // repeated id reschedule rather than add an alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, id));
    }

    public void cancelLocalNotification(Context context, String id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, id));
        context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE).edit().remove(id).apply();
    }

    /**
     * 取消所有 id 以 prefix 开头的通知
     */
    public void cancelLocalNotificationByPrefix(Context context, String prefix) {
        SharedPreferences sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // The loop walks its own list of keys, because cancelLocalNotification removes entries
        // while it runs. For example, prefix "run_" cancels "run_1" and "run_2" but not "walk_1",
        // and "" cancels every entry.
        for (String id : new ArrayList<>(sp.getAll().keySet())) {
            if (id.startsWith(prefix)) {
                cancelLocalNotification(context, id);
            }
        }
    }

    /**
     * 每个 id 用自己的请求码，各条闹钟互不覆盖
     */
    private PendingIntent pendingIntent(Context context, String id) {
        Intent intent = new Intent(ACTION_FIXED);
        // The package restriction means only this app's receivers get the broadcast.
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
