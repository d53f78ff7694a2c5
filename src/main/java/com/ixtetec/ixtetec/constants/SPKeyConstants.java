/*
 * Holds the SharedPreferences file name and the keys stored in it.
 */
package com.ixtetec.ixtetec.constants;

/**
 * SharedPreferences 文件名与键
 */
public class SPKeyConstants {
    public static final String SPNAME = SPKeyConstants.class.getName();

    /**
     * 是否第一次进入户外跑
     */
    public static final String KEY_IS_FIRST_RUNOUTDOOR = "key_is_first_runoutdoor";
}
