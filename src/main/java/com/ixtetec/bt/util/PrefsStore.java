package com.ixtetec.bt.util;

import android.content.Context;

/**
 * Strings kept in a named SharedPreferences file; a missing key reads as "".
 */
public class PrefsStore
{
    public static String getString (Context context, String name, String key)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString (Context context, String name, String key, String value)
    {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
