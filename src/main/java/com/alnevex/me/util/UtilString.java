/*
 * Helpers for empty checks, trimmed decimal text, and building a URL query string from a Map or
 * from an object's own fields.
 */
package com.alnevex.me.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具
 */
public class UtilString {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 最多保留 2 位小数，去掉末尾的 0，例如 2.5f 得 "2.5"，3f 得 "3"
     */
    public static String formatFloat(float value) {
        return formatFloat(value, 2);
    }

    /**
     * 最多保留 scale 位小数（四舍五入），去掉末尾的 0
     */
    public static String formatFloat(float value, int scale) {
        // Float.toString gives the shortest decimal form, so 2.675f rounds HALF_UP to 2.68, while
        // new BigDecimal(2.675f) would hold 2.67499995… and give 2.67. NaN or infinity makes the
        // BigDecimal constructor throw NumberFormatException.
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
        // Anything that rounds to zero, such as 0.004f at scale 2 giving 0.00, returns a bare "0".
        if (decimal.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form: 100f becomes 100.00, is stripped to 1E+2, and is
        // printed as "100".
        return decimal.stripTrailingZeros().toPlainString();
    }

    /**
     * 把参数对象拼成 url 查询串，带开头的 "?"，如 "?id=3&name=a"；Map 取其键值，其他对象取本类声明的非静态字段，
     * 值为 null 的跳过。参数为 null 或没有值时返回 ""。
     */
    public static String getParamUrl(Object send) {
        if (send == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (send instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) send).entrySet()) {
                appendParam(builder, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // getDeclaredFields skips inherited fields and returns fields in no set order, so
            // parameter order is not fixed.
            for (Field field : send.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    appendParam(builder, field.getName(), field.get(send));
                } catch (IllegalAccessException e) {
                    //无法访问的字段直接跳过
                }
            }
        }
        return builder.toString();
    }

    private static void appendParam(StringBuilder builder, String key, Object value) {
        if (value == null) {
            return;
        }
        // The first value written gets "?" and every later one gets "&", because the builder holds
        // only this query.
        builder.append(builder.length() == 0 ? "?" : "&");
        try {
            // URLEncoder turns "a b&c" into "a+b%26c". Every Java platform must support UTF-8, so
            // the raw fallback is not expected to run.
            builder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            builder.append(key).append("=").append(value);
        }
    }
}
