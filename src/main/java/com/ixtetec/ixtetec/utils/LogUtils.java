/*
 * Logging helpers that filter output by mLevel and can also append a line to a per-day log file.
 * The w method logs at warning level, while e and a both log at error level. The v, d and i
 * methods have empty bodies.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    public static final String mTag = "IxtetecLog";

    /**
     * Threshold compared with android.util.Log levels: a method returns early when mLevel is above
     * its own level. With the default VERBOSE (2), all of w (5), e (6) and a (7) pass; raising it
     * to ERROR (6) silences only w.
     */
    public static int mLevel = android.util.Log.VERBOSE;

    /** 输出到文件 **/
    public static void LogToFile(Context context, String tag, String log) {
        d(tag, log);
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat dfDetail = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            // The file name comes from DateUtils.GetCurServerDate, so the day is "yyyy-MM-dd" plus
            // ".log", while the timestamp at the start of each line uses the device clock through
            // new Date().
            long curS = DateUtils.GetCurServerDate();
            String d = df.format(new Date(curS));
            String fileName = "" + d + ".log";
            // Writes only when external storage is mounted; any exception is caught and printed,
            // so logging never breaks the caller.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                FileUtils.WriteToFile(context, "", fileName,
                        (dfDetail.format(new Date()) + "" + log + "").getBytes(StandardCharsets.UTF_8), true);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }



    /** 记录信息(不输出) **/
    public static void v(String tag, String log) {
    }

    /** 记录调试日志(不输出) **/
    public static void d(String tag, String log) {
    }

    public static void i(String tag, String log) {
    }

    public static void w(String tag, String log) {
        if (mLevel > android.util.Log.WARN) {
            return;
        }
        Log.w(mTag, String.format("", tag, log));
    }

    public static void e(String tag, String log, Throwable e) {
        if (mLevel > android.util.Log.ERROR) {
            return;
        }

        Log.e(mTag, String.format("", tag, log, Log.getStackTraceString(e)));
    }

    public static void a(String tag, String log, Throwable e) {
        if (mLevel > android.util.Log.ASSERT) {
            return;
        }
        // ASSERT is the highest level, so this passes for every standard mLevel value and writes
        // through Log.e.
        Log.e(mTag, String.format("", tag, log, Log.getStackTraceString(e)));
    }
}
