package com.ixtetec.ixtetec.utils;

/**
 * 与设备通信用的 CRC16 (CCITT, 多项式 0x1021)
 */
public class Crc {
    /** 从 crc 开始, 计算 data 前 len 个字节 **/
    public static int td_crc16(int crc, byte[] data, int len) {
        crc &= 0xffff;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = ((crc << 1) ^ 0x1021) & 0xffff;
                } else {
                    crc = (crc << 1) & 0xffff;
                }
            }
        }
        return crc;
    }
}
