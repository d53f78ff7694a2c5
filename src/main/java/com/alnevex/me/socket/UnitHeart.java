/*
 * Keeps a heartbeat connection alive over UnitSocket. startHeart builds the socket once, routes
 * its connect, read and send callbacks into this class and connects. Each connect success starts a
 * main-thread loop that calls onHeartRun every heartInterval ms. A read error stops the loop and
 * reconnects after 1 s, and a connect failure retries after 45 s. Both retries skip the connect
 * once disconnect has set the disconnected flag, which startHeart clears.
 */
package com.alnevex.me.socket;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnevex.me.util.UtilLog;

import java.net.Socket;

/**
 * 连接远程socket，达到维持连接，发送心跳，重连
 */
public abstract class UnitHeart implements LifecycleObserver {
    private UnitSocket unitSocket;
    private String host;
    private int port;
    private long heartInterval;
    /**
     * Passed to setSoTimeout in ms, so a read that waits this long without data fails and takes
     * the read-error reconnect path.
     */
    private int timeOut;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private int RECONNECT_TIME = 45 * 1000;
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            // Queued before onHeartRun runs, so beats are heartInterval apart measured from their
            // starts.
            handler.postDelayed(this, heartInterval);
            onHeartRun();
        }
    };
    private int reConnectCount;
    private volatile boolean disconnected;

    private OnSocketReadListener onSocketReadListener = new OnSocketReadListener() {
        @Override
        public void onRead(final byte[] data, final int size) {
            // onRead is called on the socket's read thread; posting here moves onReadData to the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onReadData(data, size);
                }
            });
        }

        @Override
        public void onReadError(final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(heartRunnable);
                    reConnectCount++;
                    UtilLog.v("socket异常==心跳socket异常关闭，重连第" + reConnectCount + "次，message====" + e.getMessage());
                    // Returning true from onErrorRead skips the automatic reconnect.
                    if (!onErrorRead()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // disconnect sets the flag before closing the socket, and that
                                // close fails the blocked read, so this check keeps the resulting
                                // error from reconnecting.
                                if (!disconnected) {
                                    unitSocket.connect();
                                }
                            }
                        }, 1000 );
                    }
                }
            });
        }
    };

    private OnSocketSendListener onSocketSend = new OnSocketSendListener() {
        @Override
        public void onSendSuccess(byte[] data) {
            onSuccessSend(data);
        }

        @Override
        public void onSendMessageError(byte[] data, String errMessage) {
            onSendError(data, errMessage);
        }
    };

    private OnSocketConnectListener onSocketConnect = new OnSocketConnectListener() {
        @Override
        public void onConnectError(String message) {
            onErrorConnect(message);
        }

        @Override
        public void onConnectSuccess(Socket socket) {
            // Called on the socket's worker thread; the heartbeat itself is posted to the main
            // thread.
            UtilLog.v("心跳连接成功==" + host + "，port：" + port);
            reConnectCount = 0;
            handler.post(heartRunnable);
        }
    };

    public UnitHeart(String host, int port, long heartInterval, int timeOut) {
        this.host = host;
        this.port = port;
        this.heartInterval = heartInterval;
        this.timeOut = timeOut;
    }

    public UnitHeart(String host, int port, long heartInterval) {
        this(host, port, heartInterval, 45 * 1000);
    }

    public void startHeart(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
        if (unitSocket == null) {
            unitSocket = UnitSocket.create(host, port);
            unitSocket.setLifeCycle(lifecycleOwner);
            unitSocket.setOnSocketConnectListener(onSocketConnect);
            unitSocket.setOnSocketReadListener(onSocketReadListener);
            unitSocket.setOnSendListener(onSocketSend);
            unitSocket.setTimeOut(timeOut);
        }
        // Drops a queued beat so a repeated startHeart can't run two loops; the next loop begins
        // on connect success.
        handler.removeCallbacks(heartRunnable);
        disconnected = false;
        unitSocket.connect();
    }

    /**
     * Needs startHeart first, since unitSocket is created only there.
     */
    public void disconnect() {
        disconnected = true;
        unitSocket.release();
        handler.removeCallbacks(heartRunnable);
    }

    public void sendMessage(byte[] data) {
        if (unitSocket != null) {
            unitSocket.sendMessage(data);
        }
    }

    public boolean isConnect() {
        return unitSocket.isConnect();
    }

    /**
     * Only the beat is cancelled here; the socket releases itself on the same ON_DESTROY through
     * the observer set in startHeart.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        handler.removeCallbacks(heartRunnable);
    }

    protected abstract void onHeartRun();

    protected abstract void onReadData(byte[] data, int size);

    protected boolean onErrorRead() {
        return false;
    }

    protected void onErrorConnect(String message) {
        UtilLog.v("心跳连接失败==" + message);
        // Called from the worker thread that tried to connect; the retry runs on the main thread
        // after RECONNECT_TIME.
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!disconnected) {
                        unitSocket.connect();
                    }
                }
            }, RECONNECT_TIME );
    }

    protected void onSuccessSend(byte[] data) {

    }

    protected void onSendError(byte[] data, String message) {

    }


}
