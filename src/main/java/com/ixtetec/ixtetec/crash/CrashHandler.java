/*
 * Catches uncaught exceptions for the whole process. The constructor gathers the Build fields by
 * reflection, and init adds version data and makes this object the default handler, keeping the
 * previous one. On a crash it writes the device data and the stack trace to a file, passes the
 * file to LogicLogin.SendUploadCrash, waits two seconds, and then hands the exception to the
 * previous handler. No file is written until init has supplied a Context.
 */
package com.ixtetec.ixtetec.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 未捕获异常处理：收集设备信息 (Build 各字段、版本号)，把异常写入 crash 目录下的文件，
 * 经 LogicLogin.SendUploadCrash 上传，再交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created when the class loads, so the Build fields are gathered once.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * 设备信息，键为 Build 的字段名 (MANUFACTURER、MODEL ...) 及 versionName、versionCode
     */
    private final Map<String, String> infos = new HashMap<>();

    private CrashHandler() {
        // Each field is read on its own, so one that fails is logged and skipped without losing
        // the rest; array fields are stored in Object.toString form.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
                LogUtils.e(TAG, "collect device info error", e);
            }
        }
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips storing itself when init runs twice, which would otherwise make uncaughtException
        // call itself without end.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // A missing versionName is stored as the text "null", matching what String.valueOf
            // gives for the Build fields.
            infos.put("versionName", pi.versionName == null ? "null" : pi.versionName);
            infos.put("versionCode", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "collect package info error", e);
        }
    }

    public String getInfo(String key) {
        return infos.get(key);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File crash = saveCrashInfo2File(ex);
        if (crash != null) {
            LogicMgr.Get(LogicLogin.class).SendUploadCrash(crash, getInfo("MANUFACTURER"), getInfo("MODEL"));
            // 给上传留一点时间
            try {
                // The wait happens only when a file was written.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The previous handler is called last, after the file and the upload call.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 写入 <files>/crash/crash-yyyy-MM-dd-HH-mm-ss-<毫秒>.log，失败时返回 null
     */
    private File saveCrashInfo2File(Throwable ex) {
        if (mContext == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // HashMap order is unspecified, so the key lines may appear in any order.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());

        long time = System.currentTimeMillis();
        // The millisecond timestamp in the name keeps two crashes in the same second from sharing
        // a file.
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(time)) + "-" + time + ".log";
        File dir = new File(mContext.getFilesDir(), "crash");
        // The result of mkdirs is ignored; if the directory cannot be made, opening the stream
        // throws and the method returns null.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (Exception e) {
            LogUtils.e(TAG, "write crash file error", e);
            return null;
        }
    }
}
