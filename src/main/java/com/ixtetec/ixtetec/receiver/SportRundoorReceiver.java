/*
 * On any broadcast it receives, this receiver reopens the app's splash screen in a new task. It
 * does so only when a saved sport record file exists and the app is not in the foreground.
 */
package com.ixtetec.ixtetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.ixtetec.activity.SplashActivity;
import com.ixtetec.ixtetec.utils.ContextUtil;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

/**
 * 运动进行中且APP不在前台时，重新打开APP首页
 */

public class SportRundoorReceiver extends BroadcastReceiver {
    private final static String TAG = "SportRundoorReceiver==";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LogToFile(context, TAG, "onReceive: " + intent.getAction() + "\t:" + context.getPackageName());
        //检验运动是否开始
        String ret = FileUtils.ReadFileToString(context, "userData",
                StringUtil.MD5("SportRecord"));
        if(ret == null){
            return;
        }
        //判断app是否在前台
        if (!ContextUtil.isAppForeground(context)){
            LogUtils.LogToFile(context, TAG, "START Activity by " + intent.getAction());
            Intent it = new Intent(context, SplashActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

}
