/*
 * Tells whether any of a set of packages is installed by asking the PackageManager for each
 * package name in turn. Each public check passes its own fixed package names.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方应用 (微信, QQ, 微博) 是否已安装
 */
public class IsInstallUtils {
    /**
     * getPackageInfo throws NameNotFoundException for a missing package; the first name found
     * returns true, and false means none matched.
     */
    private static boolean isInstalled(Context context, String... packages) {
        PackageManager pm = context.getPackageManager();
        for (String p : packages) {
            try {
                pm.getPackageInfo(p, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        // Two package names are accepted here, and either one counts as installed.
        return isInstalled(context, "com.tencent.mobileqq", "com.tencent.tim");
    }

    public static boolean isSinaInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }
}
