/*
 * Static helpers for logging out, wiping per-user local data, reading the app's package info and
 * launching the system installer for an apk. initQuit chains several of them: it wipes stored
 * data, clears the network token and the login flag, then starts WelActivity in a fresh task.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.net.NetBase;

import java.io.File;

/**
 * 应用信息 (版本, 名称), 安装包安装, 退出登录与清除本地用户数据
 */
public class AppUtils {
    /** 退出登录: 清除本地用户数据和登录态, 回到登录界面 **/
    public static void initQuit(Activity activity) {
        if (activity == null) {
            return;
        }
        clearUserData(activity);
        NetBase.setToken("");
        LogicMgr.Get(LogicLogin.class).SetIsLogin(false);
        Intent intent = new Intent(activity, WelActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** 删除 userData 下的文件及各逻辑的 SharedPreferences **/
    public static void clearUserData(Context context) {
        // DeleteDirectory empties files/userData but keeps the folder itself.
        FileUtils.DeleteDirectory(new File(context.getFilesDir(), "userData").getPath(), null);
        String[] spNames = {LogicMine.SPNAME, LogicSport.SPNAME, LogicState.SPNAME, LogicFind.SPNAME,
                LogicTrain.SPNAME, LogicRecure.SPNAME, LogicRunSpirit.SPNAME};
        for (String name : spNames) {
            // apply() writes to disk asynchronously, while the in-memory preferences are emptied
            // at once.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("AppUtils", "getPackageInfo fail", e);
            // A missing package yields null, which the getters below turn into 0 or an empty
            // string.
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 安装 apk **/
    public static void install(Context context, String path) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared in the manifest. The apk must sit under a path that provider shares.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
