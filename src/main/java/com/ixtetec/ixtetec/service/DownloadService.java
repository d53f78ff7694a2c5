/*
 * Runs file downloads keyed by URL path, gives each its own progress notification, and installs
 * the finished APK or offers it through a tap-to-install notification. Static maps hold the queued
 * tasks and the notification ids in use, and they outlive any one service instance.
 * addDownloadTask queues a task and then either starts the service or asks the running instance to
 * execute it; onCreate sets sInstance and executes everything queued. Every finished, failed or
 * removed task goes through removeDownloadTask, which frees its id, pauses its download and hides
 * its notification. Only one running task at a time holds the foreground notification, and
 * stopTask hands that role to another running task or stops the service.
 */
package com.ixtetec.ixtetec.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.ContextUtil;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service
{
    private final static String TAG = DownloadService.class.getSimpleName();

    private static class DownloadTask
    {
        /**
         * Last whole percent shown in the notification, 0 to 100, kept so unchanged percents cause
         * no repost.
         */
        int pro = 0;
        /**
         * -1 until a free id is taken from sNotifyIds in addDownloadTask.
         */
        int notificationId = -1;
        /**
         * True only for the task whose notification is the service's foreground notification.
         */
        boolean isServiceForeground = false;

        String path = "";
        String title = "";
        Notification notification = null;
        AsyncDownloadFileTask downloadFileTask = null;
        VolleyHttp.FileCallBack downloadCallback = null;
    }

    /**
     * Set in onCreate and cleared in onDestroy; the static methods check it to choose between
     * starting the service and calling executeTask directly.
     */
    private static DownloadService sInstance = null;
    /**
     * Every queued or running task, keyed by path; a path appears at most once.
     */
    private static Map<String, DownloadTask> sDownloadTasks = new HashMap<>();
    /**
     * Used as a set of notification ids in use; only the keys matter, the values are always true.
     */
    private static Map<Integer, Boolean> sNotifyIds = new HashMap<>();

    public static boolean isExistTask(String path)
    {
        return sDownloadTasks.containsKey(path);
    }

    public static void addDownloadTask(Context context, String path, String title, VolleyHttp.FileCallBack callBack)
    {
        // For a duplicate path only the callback is replaced, and when the service is running the
        // existing task keeps going.
        if(sDownloadTasks.containsKey(path))
        {
            DownloadService.setCallback(path, callBack);
            if(sInstance != null)
            {
                return;
            }
            // No running instance, so queue the task again and retry the start below.
            removeDownloadTask(path);
        }

        // Takes the lowest free id from 9500 upward; for example, with 9500 and 9501 in use the
        // loop stops at 9502.
        int noticeId = 9500;
        while (true)
        {
            if(!sNotifyIds.containsKey(noticeId))
            {
                break;
            }

            noticeId += 1;
        }
        sNotifyIds.put(noticeId, true);

        DownloadTask task = new DownloadTask();
        task.notificationId = noticeId;
        task.title = title;
        task.path = path;
        task.downloadCallback = callBack;

        sDownloadTasks.put(path, task);

        if(sInstance == null)
        {
            Intent localIntent = new Intent();
            localIntent.setClass(context, DownloadService.class);
            // If the start call throws, the exception is only printed and the task stays queued; a
            // later addDownloadTask for that path finds no instance, requeues it and tries to
            // start again.
            try
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                {
                    context.startService(localIntent);
                }
                else
                {
                    context.startForegroundService(localIntent);
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The running instance starts only paths it is not yet downloading, so the new task is
            // the one picked up.
            sInstance.executeTask();
        }
    }

    /**
     * Always frees the task's id, but only stops a download when a service instance exists and is
     * running that path.
     */
    public static void removeDownloadTask(String path)
    {
        if(!sDownloadTasks.containsKey(path))
        {
            return;
        }

        DownloadTask sTask = sDownloadTasks.remove(path);
        if(sTask != null)
        {
            sNotifyIds.remove(sTask.notificationId);
        }

        if(sInstance == null)
        {
            return;
        }

        // Removing from mDownloadingTasks before stopTask matters: stopTask looks for another
        // running task to take the foreground role, and this one must not be found.
        DownloadTask task = sInstance.mDownloadingTasks.remove(path);
        if(task == null)
        {
            return;
        }

        sInstance.stopTask(task);
    }

    /**
     * Frees an id so the allocation loops can reuse it.
     */
    public static void removeNotifyId(int value)
    {
        sNotifyIds.remove(value);
    }

    /**
     * Does nothing for an unknown path; for a queued or running task, later progress and result
     * calls go to the new callback.
     */
    public static void setCallback(String path, VolleyHttp.FileCallBack callBack)
    {
        if(!sDownloadTasks.containsKey(path))
        {
            return;
        }

        DownloadTask task = sDownloadTasks.get(path);
        task.downloadCallback = callBack;
    }

    /**
     * Set when the first executed task takes the foreground role; while it is true, later tasks
     * post ordinary notifications.
     */
    private boolean mHasForeground = false;
    /**
     * Tasks this instance has started; each entry is also in sDownloadTasks until
     * removeDownloadTask takes it out of both.
     */
    private Map<String, DownloadTask> mDownloadingTasks = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        LogUtils.d(TAG,"onCreate");
        super.onCreate();

        sInstance = this;

        // Starts tasks queued before the service existed, for example by the addDownloadTask call
        // that started it.
        executeTask();
    }

    // 检查下载的文件
    private void executeTask()
    {
        // Iterates over a copy of the keys so that changes to sDownloadTasks cannot break the
        // loop.
        ArrayList<String> keys = new ArrayList<>(sDownloadTasks.keySet());
        for(String path:keys)
        {
            DownloadTask task = sDownloadTasks.get(path);

            // Skipping paths already running makes repeated executeTask calls start each download
            // once.
            if(mDownloadingTasks.containsKey(path) || task == null)
            {
                continue;
            }

            mDownloadingTasks.put(path, task);

            task.notification = NotificationUtil.buildNotificationDownload(this);
            // The bar runs 0 to 100, matching the whole percent computed in progress.
            task.notification.contentView.setProgressBar(R.id.notification_pro, 100, 0, false);
            task.notification.contentView.setTextViewText(R.id.notification_title, task.title);

            if (!mHasForeground)
            {
                task.isServiceForeground = true;
                mHasForeground = true;
            }

            showNotification(task);

            // The returned handle is what stopTask pauses when the task is removed.
            task.downloadFileTask = VolleyHttp.loadFile(path, new VolleyHttp.FileCallBack()
            {
                @Override
                public void back(String filePath)
                {
                    // The caller's callback is told first, also on failure when filePath is null.
                    if(task.downloadCallback != null)
                    {
                        task.downloadCallback.back(filePath);
                    }

                    if(filePath == null)
                    {
                        Tips.Show(DownloadService.this, task.title+"下载失败!");

                        DownloadService.removeDownloadTask(task.path);
                        return;
                    }

                    // 任务下载完成
                    if(!ContextUtil.isAppForeground(DownloadService.this))
                    {
                        // With the app in the background, a tap-to-install notification is posted
                        // under a freshly allocated id; with it in the foreground, the install
                        // starts directly instead.
                        Notification notification = NotificationUtil.buildNotificationDownload(DownloadService.this, "点击安装"+task.title);
                        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

                        int noticeId = 9500;
                        while (true)
                        {
                            if(!sNotifyIds.containsKey(noticeId))
                            {
                                break;
                            }

                            noticeId += 1;
                        }
                        sNotifyIds.put(noticeId, true);

                        File apkFile = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(DownloadService.this, getApplicationContext().getPackageName() + ".fileprovider", apkFile);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        }
                        else
                        {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }

                        // Using the notification id as request code keeps each install
                        // PendingIntent distinct; FLAG_UPDATE_CURRENT refreshes extras if an id is
                        // reused.
                        notification.contentIntent = PendingIntent.getActivity(DownloadService.this, noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        notificationManager.notify(noticeId, notification);
                    }
                    else
                    {
                        AppUtils.install(DownloadService.this, filePath);
                    }

                    // Success also removes the task, which pauses its handle, frees its progress
                    // notification id and hides that notification.
                    DownloadService.removeDownloadTask(task.path);
                }

                @Override
                public void progress(float pro)
                {
                    if(task.downloadCallback != null)
                    {
                        task.downloadCallback.progress(pro);
                    }

                    // For example, pro 0.456 gives 45; the notification is reposted only when this
                    // whole percent changes, not on every callback.
                    int iPro = (int)(pro * 100);
                    if(task.pro != iPro)
                    {
                        task.pro = iPro;
                        task.notification.contentView.setProgressBar(R.id.notification_pro, 100, task.pro, false);
                        showNotification(task);
                    }
                }
            });
        }
    }

    /**
     * Expects the task to be already removed from mDownloadingTasks by removeDownloadTask.
     */
    private void stopTask(DownloadTask task)
    {
        if(task == null)
        {
            return;
        }

        if(task.downloadFileTask != null)
        {
            task.downloadFileTask.pauseDownload();
        }

        if(task.isServiceForeground)
        {
            // Any remaining entry is another running task; HashMap order decides which one takes
            // over, and its notification is reposted so it becomes the foreground one.
            if (!mDownloadingTasks.isEmpty())
            {
                DownloadTask service_task = mDownloadingTasks.values().iterator().next();
                service_task.isServiceForeground = true;
                task.isServiceForeground = false;
                showNotification(service_task);
            }
            else
            {
                // No task is left to hold the foreground role, so the service stops and its
                // onDestroy clears whatever is still queued.
                stopSelf();
            }
        }

        // After a handoff the flag is false, so only this task's id is cancelled; when the service
        // stops, the flag stays true and on O and later stopForeground(true) removes the
        // foreground notification.
        hideNotification(task);
    }

    private void showNotification(DownloadTask task)
    {
        // On O and later the foreground holder is posted through startForeground; every other
        // task, and every task below O, uses a plain notify.
        if (task.isServiceForeground)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.notify(task.notificationId, task.notification);
            }
            else
            {
                DownloadService.this.startForeground(task.notificationId, task.notification);
            }
        }
        else
        {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(task.notificationId, task.notification);
        }
    }

    private void hideNotification(DownloadTask task)
    {
        if (task.isServiceForeground)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(task.notificationId);
            }
            else
            {
                DownloadService.this.stopForeground(true);
            }
        }
        else
        {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(task.notificationId);
        }
    }

    @Override
    public void onDestroy()
    {
        LogUtils.d(TAG,"setDevLogin:onDestroy");

        // Iterate over a copy, removeDownloadTask modifies the map
        for(String path:new ArrayList<>(sDownloadTasks.keySet()))
        {
            // Removes every queued task, including ones not yet started, so the static maps do not
            // carry them past this instance.
            removeDownloadTask(path);
        }

        // Cleared only after the loop, so removeDownloadTask can still reach this instance's
        // running tasks.
        sInstance = null;

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Only logs; downloads keep running until the service itself is destroyed.
        LogUtils.d(TAG,"onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }
}
