/*
 * Builds a device id from the Android ID and the build serial, hashed with StringUtil.MD5.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * 标记设备
 */

public class DeviceUtil
{
    public static final String TAG = "====DeviceUtil";

    public static String GetDeviceId(Context context)
    {
        String s1 = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android ID becomes empty, so the text "null" never enters the hash.
        if(s1 == null)
        {
            s1 = "";
        }
        String Id = "" + s1 + Build.SERIAL;
        Log.d(TAG, "GetDeviceId: "+Id);
        return StringUtil.MD5(Id);
    }
}
