/*
 * Both outcomes pass back the bytes that were sent or attempted.
 */
package com.alnevex.me.socket;

/**
 * Socket 发送结果
 */
public interface OnSocketSendListener {
    void onSendSuccess(byte[] data);

    void onSendMessageError(byte[] data, String errMessage);
}
