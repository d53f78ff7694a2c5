/*
 * Thin wrappers over private-mode SharedPreferences, where every call names both the file and the
 * key. Nothing is cached here; each call looks the preferences object up again. Writes use
 * apply(), so a later Get in the same process sees the value at once while the disk write finishes
 * in the background.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写, name 为文件名, key 为键
 */
public class SharedPreUtils {
    private static SharedPreferences Sp(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void Save(Context context, String name, String key, String value) {
        // Each Save commits its own edit, so saving several keys means several apply() calls.
        Sp(context, name).edit().putString(key, value).apply();
    }

    public static void Save(Context context, String name, String key, boolean value) {
        Sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static void Save(Context context, String name, String key, long value) {
        Sp(context, name).edit().putLong(key, value).apply();
    }

    /** 不存在时返回 "" **/
    public static String Get(Context context, String name, String key) {
        // Reading a key that was stored as a boolean or long through this String getter throws
        // ClassCastException. Each key must be read with the type it was saved with.
        return Sp(context, name).getString(key, "");
    }

    public static boolean GetBoolean(Context context, String name, String key) {
        return GetBoolean(context, name, key, false);
    }

    public static boolean GetBoolean(Context context, String name, String key, boolean def) {
        return Sp(context, name).getBoolean(key, def);
    }

    public static long GetLong(Context context, String name, String key) {
        // A missing key reads as 0.
        return Sp(context, name).getLong(key, 0L);
    }
}
