/*
 * Static helpers shared across the app: placing a phone call, finishing the activities kept in
 * listAct, reversing byte or char arrays in place, sending simple broadcasts, checking whether the
 * app's own process is in the background, reading the installed version name, and turning a
 * star-separated update message into lines. The methods need no call order between them. listAct,
 * packageManager, packageInfo and sdf are public static state that any caller can read or replace.
 */
package com.alnevex.me.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
@SuppressLint("SimpleDateFormat")
public class CommonTool {


    /**
     * Callers add and remove entries; finishAllActivity walks this list but leaves every entry in
     * it.
     */
    public static List<Activity> listAct = new ArrayList<Activity>();

    public static void callPhone(Activity act, String phoneno) {
        Intent in = new Intent();
        // ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
        // permission or startActivity throws a SecurityException.
        in.setAction("android.intent.action.CALL");
        Uri data = Uri.parse("tel:" + phoneno);
        in.setData(data);
        act.startActivity(in);
    }


    /**
     * 结束所有的activity
     */
    public static void finishAllActivity(boolean isExit) {
        for (Activity act : listAct) {
            // With isExit false the loop visits every activity and does nothing.
            if (isExit) {
                act.finish();
            }

        }
    }

    /**
     * Swaps mirror positions in place and returns the same array; for length 5 only indexes 0↔4
     * and 1↔3 swap (5/2 = 2), and the middle element stays.
     */
    public static byte[] reverse(byte[] input) {
        int len = input.length;
        byte temp;
        for (int i = 0; i < len / 2; i++) {
            // 将元数组中的对称位置上的元素交换通过一个变量temp交换
            temp = input[i];
            input[i] = input[len - 1 - i];
            input[len - 1 - i] = temp;
        }
        return input;
    }

    public static char[] reverse(char[] input) {
        int len = input.length;
        char temp;
        for (int i = 0; i < len / 2; i++) {
            // 将元数组中的对称位置上的元素交换通过一个变量temp交换
            temp = input[i];
            input[i] = input[len - 1 - i];
            input[len - 1 - i] = temp;
        }
        return input;
    }

    /**
     * The broadcast's action is broadcastname; a null context makes the call a silent no-op.
     */
    public static void sendBroadcast(Context act, String broadcastname) {
        if (act == null)
            return;
        Intent mIntent = new Intent(broadcastname);
        //发送广播
        if (act != null)
            act.sendBroadcast(mIntent);
    }

    public static void sendBroadcast(Context act, String broadcastname, String Key, String Value) {
        if (act == null)
            return;
        Intent mIntent = new Intent(broadcastname);
        mIntent.putExtra(Key, Value);
        //发送广播
        act.sendBroadcast(mIntent);
    }

    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    // Only the process whose name equals the package name is judged; when none
                    // matches, or the service is missing, the result is false.
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

                }
            }
        }
        return false;
    }

    public static PackageManager packageManager;
    public static PackageInfo packageInfo;

    public static String getCurrVer(Context ct) {
        String currentVersionName = "";
        // Also leaves the manager and the looked-up PackageInfo in the static fields above; on
        // NameNotFoundException the result stays "".
        packageManager = ct.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(ct.getPackageName(), 0);
            currentVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return currentVersionName;
    }

    /**
     * Each star-separated part becomes a line; with more than one part every part also gets a
     * leading newline, so "a*b" yields "\na\n\nb", while "a" comes back unchanged.
     */
    public static String getUpDateMemo(String updateMessage) {
        String result = "";
        String[] array_updateMessage = updateMessage.split("\\*");
        for (int up = 0; up < array_updateMessage.length; up++) {
            result += ((array_updateMessage.length > 1) ? "\n" : "") + array_updateMessage[up]
                    + ((up == (array_updateMessage.length - 1)) ? "" : "\n");
        }
        return result;
    }

    /**
     * One shared formatter with a 24-hour clock and seconds.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
