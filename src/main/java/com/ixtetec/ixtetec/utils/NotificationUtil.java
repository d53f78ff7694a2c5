/*
 * Builds the app's status-bar notifications: an ongoing status notice, a custom-layout download
 * notice, a download-finished notice, a repeating find-phone alert and dismissible local messages.
 * Each builder method takes its Notification.Builder from one of three channel helpers, which on
 * Android O and later create a channel once per ID and reuse it afterwards; below O the builder
 * has no channel and the per-notification sound and flags apply. Most builders then attach a
 * content intent that opens MainActivity if the app is in the foreground at build time, otherwise
 * SplashActivity. The class only builds notifications; posting and cancelling them is left to
 * callers.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.SplashActivity;

/**
 * 通知栏的工具类
 */
public class NotificationUtil {

    public static final int NOTIFICATION_ID_LOCAL_Start = 9000;
    public static final int NOTIFICATION_ID_DOWNLOAD_Start = 9500;
    public static final int NOTIFICATION_ID_FIND_PHONE = 10000;
    public static final int NOTIFICATION_ID_CONNECT_DEVICE = 10002;
    public static final int NOTIFICATION_ID_RUN_OUTDOOR = 10003;

    /**
     * Resolves the string resource and delegates to the String overload, so an unknown resId
     * throws Resources.NotFoundException before any builder or channel is touched.
     */
    public static Notification buildNotification(Context context, int resId) {
        return buildNotification(context, context.getResources().getString(resId));
    }

    public static Notification buildNotificationRingtone(Context context, int resId) {
        return buildNotificationRingtone(context, context.getResources().getString(resId));
    }

    public static Notification buildNotification(Context context, String msg) {

        Notification.Builder builder = getOnlyAlertOnceBuilder(context);

        // Ongoing keeps the notice from being swiped away, and only-alert-once lets callers
        // re-post under the same ID to update the text without alerting again. The sound set here
        // only matters below Android O; on O and later the channel's settings decide.
        builder.setSmallIcon(R.drawable.ixtetec_logo)
                .setContentTitle(AppUtils.getAppName(context))
                .setContentText(msg).setWhen(DateUtils.GetCurServerDate())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.calmdown_sound));

        Notification notification = builder.build();

        // when user click the notification in "notification center",
        // system will send an intent to start MainActivity or SplashActivity
        Intent ai;

        // The target is fixed when the notification is built, not when it is tapped, so a notice
        // built while in the foreground still opens MainActivity after the app moves to the
        // background.
        if(ContextUtil.isAppForeground(context)){
            ai = new Intent(context, MainActivity.class);
        }else {
            ai = new Intent(context, SplashActivity.class);
        }
        // Request code 0 with no flags means every notice from these builders that targets the
        // same activity shares one PendingIntent, and an existing one is returned as it is.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, ai, 0);

        notification.contentIntent = pIntent;

        return notification;
    }

    public static Notification buildNotificationDownload(Context context) {

        Notification.Builder builder = getOnlyAlertOnceBuilder(context);
        RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.notification_download);

        builder.setSmallIcon(R.drawable.ixtetec_logo)
                .setContentTitle(AppUtils.getAppName(context))
                .setContentText("通知栏消息具体内容").setWhen(DateUtils.GetCurServerDate())
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        Notification notification;

        // From Android N the custom view is passed through the builder; before N it is assigned to
        // the built notification's contentView field, which the older API reads directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            builder.setCustomContentView(rView);
            notification = builder.build();
        }else {
            notification = builder.build();
            notification.contentView = rView;
        }

        // when user click the notification in "notification center",
        // system will send an intent to start MainActivity or SplashActivity
        Intent ai;

        if(ContextUtil.isAppForeground(context)){
            ai = new Intent(context, MainActivity.class);
        }else {
            ai = new Intent(context, SplashActivity.class);
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, ai, 0);

        notification.contentIntent = pIntent;

        return notification;
    }

    /**
     * Uses the local channel with a fixed title and the given text as body, removes itself when
     * tapped, and carries no content intent, so no activity is opened from it.
     */
    public static Notification buildNotificationDownload(Context context, String title) {

        Notification.Builder builder = getLocalNotifyBuilder(context);

        builder.setSmallIcon(R.drawable.ixtetec_logo)
                .setContentTitle("下载完成")
                .setContentText(title).setWhen(DateUtils.GetCurServerDate())
                .setAutoCancel(true)
                .setShowWhen(true);

        return builder.build();
    }

    public static Notification buildNotificationRingtone(Context context, String msg) {

        Notification.Builder builder = getRingtoneBuilder(context);

        builder.setSmallIcon(R.drawable.ixtetec_logo)
                .setContentTitle(AppUtils.getAppName(context))
                .setContentText(msg).setWhen(DateUtils.GetCurServerDate())
                .setShowWhen(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.find_phone_sound));

        Notification notification = builder.build();

        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the user
        // opens the notification shade.
        notification.flags |= Notification.FLAG_INSISTENT;

        // Sets the find-phone sound directly on the built Notification object as well as through
        // the builder.
        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.find_phone_sound);

        // when user click the notification in "notification center",
        // system will send an intent to start MainActivity or SplashActivity
        Intent ai;

        if(ContextUtil.isAppForeground(context)){
            ai = new Intent(context, MainActivity.class);
        }else {
            ai = new Intent(context, SplashActivity.class);
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, ai, 0);

        notification.contentIntent = pIntent;

        return notification;
    }

    public static Notification buildNotificationLocal(final Context context, int notifyId, String title, String msg) {

        Notification.Builder builder = getLocalNotifyBuilder(context);

        builder.setSmallIcon(R.drawable.ixtetec_logo)
                .setContentTitle(title)
                .setContentText(msg).setWhen(DateUtils.GetCurServerDate())
                .setAutoCancel(true)
                .setShowWhen(true);

        Notification notification = builder.build();

        // when user click the notification in "notification center",
        // system will send an intent to start MainActivity or SplashActivity
        Intent ai;

        if(ContextUtil.isAppForeground(context)){
            ai = new Intent(context, MainActivity.class);
        }else {
            ai = new Intent(context, SplashActivity.class);
        }
        // notifyId is the request code here, so each local notice gets its own PendingIntent
        // instead of sharing the code-0 one, e.g. IDs 9001 and 9002 give two separate intents.
        PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, ai, 0);

        notification.contentIntent = pIntent;

        return notification;
    }

    public static Notification.Builder getOnlyAlertOnceBuilder(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Example: package "com.ixtetec.ixtetec" gives the ID "com.ixtetec.toodoonlyalertonce".
            String channelId = context.getPackageName() + "onlyalertonce";
            // The channel is created only when missing; once it exists the system keeps its
            // importance and sound, so changing them here only affects installs where the channel
            // does not yet exist.
            if (manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "BackgroundService",
                        NotificationManager.IMPORTANCE_LOW);
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.calmdown_sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            // Both branches build on the application context, so the returned builder does not
            // keep hold of a caller such as an Activity.
            return new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            return new Notification.Builder(context.getApplicationContext());
        }
    }

    public static Notification.Builder getLocalNotifyBuilder(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // No separator is added: for a package "a.b" the ID is "a.blocalNotify".
            String channelId = context.getPackageName() + "localNotify";
            if (manager.getNotificationChannel(channelId) == null) {
                // Default importance and no sound of its own, so this channel uses the system's
                // default notification sound.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "NotificationLocal",
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            return new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            return new Notification.Builder(context.getApplicationContext());
        }
    }

    public static Notification.Builder getRingtoneBuilder(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getPackageName() + "ringtone";
            if (manager.getNotificationChannel(channelId) == null) {
                // Default importance with the find-phone raw sound; together with FLAG_INSISTENT
                // in buildNotificationRingtone this sound repeats.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "FindPhoneNotify",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.find_phone_sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            return new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            return new Notification.Builder(context.getApplicationContext());
        }
    }
}
