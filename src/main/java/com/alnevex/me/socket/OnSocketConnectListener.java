/*
 * Reports the connected Socket on success, or a text message on failure.
 */
package com.alnevex.me.socket;

import java.net.Socket;

/**
 * Socket 连接结果
 */
public interface OnSocketConnectListener {
    void onConnectSuccess(Socket socket);

    void onConnectError(String message);
}
