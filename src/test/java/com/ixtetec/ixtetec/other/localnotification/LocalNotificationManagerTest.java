package com.ixtetec.ixtetec.other.localnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.ixtetec.ixtetec.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** A local notification scheduled with LocalNotificationManager and posted by AlarmReceiver when its alarm goes off. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The alarm is set for the time given; when it goes off with another app on top, the notification shows. */
    @Test
    public void scheduledAndDelivered() {
        long time = System.currentTimeMillis() + 3600_000L;
        LocalNotificationManager.getInstance(context).setAlarmNotification(context, "plan_1", time, "Training plan", "Time for today's course");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(time, alarm.triggerAtTime);

        onTop("com.android.launcher3");
        fire(alarm);
        Notification n = notifications().getNotification("plan_1".hashCode());
        assertEquals("Training plan", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time for today's course", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("delivered once: the entry is gone", "", SharedPreUtils.Get(context, LocalNotificationManager.SPNAME, "plan_1"));
    }

    /** With the app itself in the foreground the alarm shows nothing, and the entry is dropped. */
    @Test
    public void nothingWhileTheAppIsInFront() {
        LocalNotificationManager.getInstance(context).setAlarmNotification(context, "plan_2", System.currentTimeMillis() + 60_000L, "Training plan", "Go");
        onTop(context.getPackageName());
        fire(alarms().peekNextScheduledAlarm());
        assertEquals(0, notifications().size());
        assertEquals("", SharedPreUtils.Get(context, LocalNotificationManager.SPNAME, "plan_2"));
    }

    /** The alarm goes off while the app has no task open (it was closed): the notification shows. */
    @Test
    public void deliveredWhileTheAppHasNoTask() {
        LocalNotificationManager.getInstance(context).setAlarmNotification(context, "plan_4", System.currentTimeMillis() + 60_000L, "Training plan", "Go");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        fire(alarms().peekNextScheduledAlarm());
        assertEquals("Go", notifications().getNotification("plan_4".hashCode()).extras.getString(Notification.EXTRA_TEXT));
    }

    /** The same id set again replaces the earlier alarm; cancelling by prefix drops the matching ones only. */
    @Test
    public void sameIdReplacesAndPrefixCancels() {
        LocalNotificationManager m = LocalNotificationManager.getInstance(context);
        long now = System.currentTimeMillis();
        m.setAlarmNotification(context, "plan_3", now + 60_000L, "A", "first");
        m.setAlarmNotification(context, "plan_3", now + 120_000L, "A", "second");
        m.setAlarmNotification(context, "sport_1", now + 180_000L, "B", "other");
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(now + 120_000L, alarms().peekNextScheduledAlarm().triggerAtTime);

        m.cancelLocalNotificationByPrefix(context, "plan_");
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(now + 180_000L, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("", SharedPreUtils.Get(context, LocalNotificationManager.SPNAME, "plan_3"));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The task on top of the phone's screen is that package's. */
    private void onTop(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
