/*
 * Stateless string and number helpers: MD5 hex digests, emptiness and URL checks, binary-string
 * conversion, packing booleans into a byte, and fixed-scale rounding of floats.
 */
package com.ixtetec.ixtetec.utils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtil {
    /** 小写十六进制 MD5 **/
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is hashed as UTF-8 bytes, so the same text gives the same digest on every
            // device. A null str throws NullPointerException here.
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with & 0xff stops negative bytes from sign-extending, and %02x pads to
                // two digits. Byte 0x0a becomes "0a", and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrap into an unchecked exception is
            // not expected to run.
            throw new RuntimeException(e);
        }
    }

    /** 非 null 且非空 **/
    public static boolean isValid(String str) {
        return str != null && !str.equals("");
    }

    /** http(s) 网络地址 **/
    public static boolean isNetUrl(String str) {
        if (!isValid(str)) {
            return false;
        }
        String s = str.trim().toLowerCase();
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /** 十进制转二进制字符串 (无前导 0) **/
    public static String decimalToBinary(int num) {
        // Negative numbers come out as 32-bit two's complement; for example, -1 gives 32 ones.
        return Integer.toBinaryString(num);
    }

    public static String decimalToBinary(byte num) {
        // The mask treats the byte as unsigned, so (byte) -1 gives "11111111" rather than 32 ones.
        return Integer.toBinaryString(num & 0xff);
    }

    public static int binaryToDecimal(String binary) {
        // Throws NumberFormatException for any character other than 0 or 1, though a leading sign
        // is accepted.
        return Integer.parseInt(binary, 2);
    }

    /** 布尔数组打包为字节: 下标 i 对应第 i 位 (最低位为下标 0) **/
    public static byte getByte(boolean[] bits) {
        int value = 0;
        for (int i = 0; i < bits.length && i < 8; i++) {
            if (bits[i]) {
                // Example: {true, false, true} sets bits 0 and 2, giving 5. Entries after index 7
                // are ignored.
                value |= 1 << i;
            }
        }
        return (byte) value;
    }

    /** 保留 scale 位小数 (四舍五入) **/
    public static String double2String(float value, int scale) {
        // Float.toString gives the short decimal form, so 2.675f becomes "2.675" and rounds to
        // "2.68". Building the BigDecimal from the float's exact binary value would give
        // 2.6749999... and round to "2.67".
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
