/*
 * Forwards selected posted notifications from other apps to the bound bracelet through BTRemind.
 * Each notification passes the filters in order: ongoing ones, no bound bracelet, reminders
 * switched off, screen on while the screen-off-only setting is set, missing text, and a package
 * missing from the appRemind list each cause it to be dropped. What remains is sent with its post
 * time, title and text, and logged to file.
 */
package com.ixtetec.ixtetec.service;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ixtetec.ixtetec.bluetooth.handring.BTRemind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.utils.LogUtils;

public class NotificationMonitorService extends NotificationListenerService
{
    private static final String TAG = "NotificationService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
        LogUtils.d(TAG, "onNotificationPosted: " + sbn.getPackageName());
        // Ongoing notifications, such as running downloads or media playback, are never forwarded.
        if((sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0)
        {
            return;
        }

        // 没有配对跳过
        if(!LogicMgr.Get(LogicMine.class).IsBindHandring())
        {
            return;
        }

        // 没有打开手机提醒直接跳过
        HandRingSettingData data = LogicMgr.Get(LogicMine.class).GetHandRingSettingData();
        if(!data.phoneRemind.appRemindOpen)
        {
            return;
        }

        // With appRemindScreenOff set, forwarding happens only while isInteractive is false; a
        // null PowerManager counts as screen on, so the notification is dropped.
        if(data.phoneRemind.appRemindScreenOff)
        {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = true;
            if(powerManager != null && !powerManager.isInteractive())
            {
                isScreenOn = false;
            }

            if(isScreenOn)
            {
                return;
            }
        }

        String pkg = sbn.getPackageName();
        String contect = "";

        Bundle extras = sbn.getNotification().extras;
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        String appTitle = titleSeq == null ? null : titleSeq.toString();
        // A missing title becomes an empty string, but a missing text drops the notification.
        if(appTitle == null)
        {
            appTitle = "";
        }
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        String notificationText = textSeq == null ? null : textSeq.toString();
        if(notificationText == null)
        {
            return;
        }

        // Only used for the file log; the bracelet gets title and text separately.
        contect = appTitle + ":" + notificationText;

        // The package must be listed in the bracelet's app reminder settings; the post time lets
        // the bracelet show when the notification appeared.
        if (data.phoneRemind.appRemind.contains(pkg))
        {
            BTRemind.GetInstance().SendSMSUtf8(sbn.getPostTime(), appTitle, notificationText, null);
            LogUtils.LogToFile(this, TAG, contect);
        }
    }

    /**
     * Removals are ignored; nothing is sent to the bracelet when a notification is dismissed.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {
    }
}
