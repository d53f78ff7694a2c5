/*
 * Returns true when no strings are passed or when any one of them is null or empty, so a false
 * result requires every argument to be non-empty.
 */
package com.ixtetec.ixtetec.utils;

import android.text.TextUtils;

public class TextUtil {
    public static boolean isEmpty(String... strings) {
        if (strings == null || strings.length == 0) {
            return true;
        }

        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }
}
