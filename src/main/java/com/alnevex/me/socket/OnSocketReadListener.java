/*
 * Delivers the bytes read with a size count, or the exception raised while reading.
 */
package com.alnevex.me.socket;

/**
 * Socket 读到数据或读出错
 */
public interface OnSocketReadListener {
    void onRead(byte[] data, int size);

    void onReadError(Exception e);
}
