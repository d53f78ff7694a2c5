/*
 * Relaunches the app: restart() sends the package name to this service and kills the current
 * process, and the service then opens the package's launch activity and stops itself.
 */
package com.alnevex.me.device;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

public class RestartAppService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent comes from the system restarting the sticky service, so there is no
            // package to launch.
            return START_STICKY;
        }

        String PackageName = intent.getStringExtra("PackageName");
        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(PackageName);
        // The launch intent carries FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
        // from a service.
        startActivity(LaunchIntent);

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }


    public static void restart(Context context) {
        Intent intent = new Intent(context, RestartAppService.class);
        intent.putExtra("PackageName", context.getPackageName());
        context.startService(intent);

        Process.killProcess(Process.myPid());
    }
}
