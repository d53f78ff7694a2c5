/*
 * Posts local notifications built from a Notify object and helps the user turn notifications back
 * on when they are off. sendNotification gets the system manager and, on Android 8.0 and later,
 * checks whether the notify's own channel has been switched off. It then asks getBuilder for a
 * builder and posts the result under notify.id. getBuilder sets title, text, icons and a tap
 * PendingIntent, and supplies a default channel when the notify has none. checkNotifyPermission
 * reads the app-wide switch through notificationsEnabled and, if it is off, offers a dialog whose
 * first option leads to toNotifySetting.
 */
package com.alnevex.me.notifycation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alnevex.me.interfac.OnClickPosition;
import com.alnevex.me.model.DialogParam;
import com.alnevex.me.util.UtilApp;
import com.alnevex.me.util.UtilDialog;

public class UtilNotification {
    /**
     * 发送一个通知
     *
     * @param context
     * @param notify
     */
    public static void sendNotification(Context context, Notify notify) {
        // A null manager ends the call silently with nothing posted.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        //安卓8.0以上，通知依赖渠道
        if (notify.notifyChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is looked up by the id the notify carries, so it must already be
            // registered; a channel the user turned off reports IMPORTANCE_NONE.
            NotificationChannel channel = manager.getNotificationChannel(notify.notifyChannel.channelId);
            //通知是否被关闭，被关闭跳转到应用页面设置打开
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channel.getId());
                // After opening the channel's settings page and showing the hint, the method still
                // goes on to post the notification, which the system does not display while the
                // channel stays off.
                context.startActivity(intent);
                Toast.makeText(context, "请手动将通知打开", Toast.LENGTH_SHORT).show();
            }
        }
        NotificationCompat.Builder builder = getBuilder(context, notify);//构造Builder
        // Posting again with the same notify.id replaces the notification already shown under that
        // id instead of adding a second one.
        manager.notify(notify.id, builder.build());
    }

    public static NotificationCompat.Builder getBuilder(Context context, Notify notify) {
        // FLAG_UPDATE_CURRENT keeps a matching PendingIntent but gives it this intent's extras, so
        // taps that must carry different data need distinct requestCodes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notify.requestCode,
                notify.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Without a notify channel the id falls back to one fixed default, so every such
        // notification shares that channel, and re-creating it when it exists keeps the importance
        // the user chose.
        String channelId = notify.notifyChannel != null ? notify.notifyChannel.channelId : "notify";
        // 8.0 and later refuse a notification without a channel, so one without its own goes to a
        // default channel, created here when missing.
        if (notify.notifyChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, "通知", NotificationManager.IMPORTANCE_HIGH));
        // On 8.0 and later the channel's importance decides sound and heads-up display, so
        // setDefaults and PRIORITY_MAX matter only on older versions; setAutoCancel removes the
        // entry once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                //各属性
                .setContentTitle(notify.title)
                .setContentText(notify.content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(notify.smallIcon)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                //pendingIntent
                .setContentIntent(pendingIntent);
        // A largeIcon of 0 means none, since 0 is never a valid resource id; any other value is
        // decoded into a bitmap here.
        if (notify.largeIcon != 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notify.largeIcon));
        return builder;
    }

    public static void toNotifySetting(Context context) {
        try {
            Intent intent = new Intent();
            // The extras name the app for that settings screen, using the 8.0 keys or the older
            // app_package and app_uid keys; below 5.0 no extras are added.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no activity handling the action, falls back to the app's
            // details page in system settings.
            e.printStackTrace();
            UtilApp.toApplicationDetailSetting(context);
        }
    }

    /**
     * 检测通知栏权限，通知被禁止提示用户去开启
     *
     * @param context
     */
    public static void checkNotifyPermission(Context context) {
        // Nothing is shown while notifications are enabled, so repeated calls only prompt when
        // they are off.
        if (!notificationsEnabled(context)) {
            UtilDialog.showRadioDialog(context,
                    new DialogParam("通知栏权限被禁止，是否去开启？", new String[]{"去开启", "取消"}),
                    new OnClickPosition() {
                        @Override
                        public void onClick(int position) {
                            // Position 0 is the first option, the one that leads to the settings
                            // screen; any other position does nothing here.
                            if (position == 0) {
                                toNotifySetting(context);
                            }
                        }
                    });
        }
    }

    /**
     * 检查通知栏是否开启
     *
     * @param context
     * @return
     */
    public static boolean notificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Reports the app-wide switch only; a single channel turned off on 8.0 and later does not
        // make this false.
        return manager.areNotificationsEnabled();
    }
}
