/*
 * Keeps a sticky started service alive with a device-connection notification, shown as a
 * foreground notification on Android O and later and as a plain notification below O. On creation
 * it posts the initial notification and registers the alarm receiver for the two local notify
 * actions. It also re-toggles the notification listener component and hands itself to
 * BlueToothHandring, which can then call ShowNotification. onDestroy undoes the receiver
 * registration and that handoff. ShowNotification stops the whole service once LogicMine reports
 * no bound bracelet.
 */
package com.ixtetec.ixtetec.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.receiver.AlarmReceiver;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.PermissionUtils;

public class BluetoothLeService extends Service
{
    private final static String TAG = "=======BluetoothLeService";

    /**
     * Registered in onCreate and unregistered in onDestroy, so the same instance must be kept for
     * both calls.
     */
    private AlarmReceiver mAlarmReceiver = new AlarmReceiver();

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    // Disable and re-enable the listener so the system rebinds it
    private void ToggleNotificationListenerService()
    {
        // DONT_KILL_APP keeps this app's process alive across both state changes; the disable must
        // come before the enable for the component to end up enabled.
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Posting on every start request, not only in onCreate, puts the service back into the
        // foreground each time it is started on O and later; START_STICKY asks the system to
        // recreate it after it is killed.
        showInitNotification();
        return START_STICKY;
    }

    @Override
    public void onCreate()
    {
        LogUtils.d(TAG,"onCreate");

        super.onCreate();

        showInitNotification();

        // 注册前台广播接收器
        IntentFilter info = new IntentFilter();
        info.addAction("com.ixtetec.ixtetec.local_notify_fixed");// 本地服务 消息推送 定点
        info.addAction("com.ixtetec.ixtetec.local_notify_cycle");// 本地服务 消息推送 间隔
        registerReceiver(mAlarmReceiver, info);

        ToggleNotificationListenerService();

        // BlueToothHandring keeps this reference until onDestroy passes null.
        BlueToothHandring.GetInstance().SetService(this);
    }

    private void showInitNotification()
    {
        int msgid = R.string.ixtetec_init;
        // Below O the notification is only posted; from O on, startForeground with the same id
        // also marks the service as foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(NotificationUtil.NOTIFICATION_ID_CONNECT_DEVICE, NotificationUtil.buildNotification(BluetoothLeService.this, msgid));
        }
        else
        {
            BluetoothLeService.this.startForeground(NotificationUtil.NOTIFICATION_ID_CONNECT_DEVICE, NotificationUtil.buildNotification(BluetoothLeService.this, msgid));
        }
    }

    /**
     * Uses the same notification id as the init notification, so it replaces that text rather than
     * adding a second entry; when the Bluetooth check fails, the caller's message is swapped for a
     * fixed resource string.
     */
    public void ShowNotification(String msg)
    {
        if(!PermissionUtils.CheckBlueTooth(BluetoothLeService.this))
        {
            msg = getResources().getString(R.string.ixtetec_bracelet_btnoopen);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(NotificationUtil.NOTIFICATION_ID_CONNECT_DEVICE, NotificationUtil.buildNotification(BluetoothLeService.this, msg));
        }
        else
        {
            BluetoothLeService.this.startForeground(NotificationUtil.NOTIFICATION_ID_CONNECT_DEVICE, NotificationUtil.buildNotification(BluetoothLeService.this, msg));
        }

        // The notification is posted first and then withdrawn here when no bracelet is bound, so
        // an unbound state ends with no notification and the service stopped.
        if(!LogicMgr.Get(LogicMine.class).IsBindHandring())
        {
            HideNotification();

            stopSelf();
        }
    }

    public void HideNotification()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(NotificationUtil.NOTIFICATION_ID_CONNECT_DEVICE);
        }
        else
        {
            // Passing true also removes the foreground notification, matching the cancel used
            // below O.
            BluetoothLeService.this.stopForeground(true);
        }
    }

    @Override
    public void onDestroy()
    {
        LogUtils.d(TAG,"setDevLogin:onDestroy");
        // The receiver is unregistered and the service reference cleared before the notification
        // is hidden and the superclass is destroyed.
        unregisterReceiver(mAlarmReceiver);

        BlueToothHandring.GetInstance().SetService(null);

        HideNotification();

        super.onDestroy();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs; removing the task does not stop this service.
        LogUtils.d(TAG,"onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }
}
