/*
 * Reads one meta-data entry from the application's manifest and returns it as a string with all
 * spaces removed. An empty string stands for no meta-data or a package lookup failure.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.utils.ContextUtil;

public class ManifestUtil {

    public static String readMeta(Context context, String key) {
        String metaStr="";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(ContextUtil.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(appInfo == null || appInfo.metaData == null){
                metaStr = "";
            } else {
                // String.valueOf turns a missing key into the text "null" rather than an empty
                // string. Spaces are stripped, so a value such as "ab c" comes back as "abc", and
                // numeric values become their decimal text.
                metaStr = String.valueOf(appInfo.metaData.get(key)).replace(" ","");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaStr;
    }
}
