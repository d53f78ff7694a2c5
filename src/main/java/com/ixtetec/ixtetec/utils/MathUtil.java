package com.ixtetec.ixtetec.utils;

/**
 * 数值工具
 */
public class MathUtil {
    /** value 在 [min, max] 之内 **/
    public static boolean including(int value, int min, int max) {
        return value >= min && value <= max;
    }
}
