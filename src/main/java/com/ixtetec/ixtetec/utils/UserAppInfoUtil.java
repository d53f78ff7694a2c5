/*
 * Lists installed packages and keeps those that are neither system apps nor this app. Each kept
 * package is returned with its package name, label and icon.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixtetec.ixtetec.logic.data.UserAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机上用户安装的应用 (不含系统应用和本应用), 用于手环 App 消息提醒
 */
public class UserAppInfoUtil {
    public static List<UserAppInfo> getUserPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        List<UserAppInfo> ret = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // FLAG_SYSTEM also marks preinstalled apps that were updated, so those are dropped
            // too. A package with no ApplicationInfo is skipped.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            // A label and an icon are loaded for every kept package, so the cost grows with the
            // number of installed apps.
            ret.add(new UserAppInfo(info.packageName, app.loadLabel(pm), app.loadIcon(pm)));
        }
        return ret;
    }
}
