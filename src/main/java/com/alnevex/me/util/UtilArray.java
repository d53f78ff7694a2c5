/*
 * Linear search helpers that return the first matching index.
 */
package com.alnevex.me.util;

/**
 * 数组工具
 */
public class UtilArray {

    /**
     * 元素的下标，没有时返回 -1；数组为 null 也返回 -1
     */
    public static int indexOf(int[] array, int value) {
        if (array == null) return -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        return -1;
    }

    public static int indexOf(String[] array, String value) {
        if (array == null) return -1;
        for (int i = 0; i < array.length; i++) {
            // Null-aware match: a null value finds the first null element; otherwise equals
            // decides.
            if (array[i] == null ? value == null : array[i].equals(value)) return i;
        }
        return -1;
    }
}
