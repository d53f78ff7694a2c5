/*
 * Writes the message to the Android log at debug level.
 */
package com.ixtetec.bt.util;

import android.util.Log;

public class LogUtil
{
    public static void log (String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
