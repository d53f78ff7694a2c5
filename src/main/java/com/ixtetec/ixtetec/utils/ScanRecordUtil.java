/*
 * Walks a BLE advertising record as a run of length-prefixed AD structures and keeps the
 * manufacturer-specific payload. parseFromBytes is the only way to build an instance.
 */
package com.ixtetec.ixtetec.utils;

/**
 * 蓝牙广播包解析: 取厂商自定义数据 (AD 类型 0xFF)
 */
public class ScanRecordUtil {
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private byte[] mSpeData;

    private ScanRecordUtil(byte[] speData) {
        mSpeData = speData;
    }

    /** 厂商自定义数据 (不含类型字节), 没有时为 null **/
    public byte[] getSpeData() {
        return mSpeData;
    }

    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        byte[] speData = null;
        int pos = 0;
        while (pos < scanRecord.length) {
            // The length byte counts the type byte plus the data. For {0x03, 0xFF, 0x01, 0x02},
            // len is 3, the type is 0xFF and the payload is the two bytes {0x01, 0x02}.
            int len = scanRecord[pos++] & 0xff;
            // A zero length (padding) or a structure that runs past the end stops the walk.
            // Whatever was found before that point is kept.
            if (len == 0 || pos + len > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos] & 0xff;
            // If several 0xFF structures appear, the last one wins. A length of 1 gives an empty
            // payload array.
            if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                speData = new byte[len - 1];
                System.arraycopy(scanRecord, pos + 1, speData, 0, len - 1);
            }
            pos += len;
        }
        // Any non-null input yields an object, but its payload may still be null.
        return new ScanRecordUtil(speData);
    }
}
