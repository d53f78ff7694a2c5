/*
 * Wraps one TCP connection to a fixed host and port. connect opens the socket on the instance's
 * cached pool, applies the read timeout, starts the read loop on the same pool and then reports to
 * the connect listener, while sends go through a separate single-thread executor. Connect, read
 * and send listeners are all called on these background threads. release, also run on ON_DESTROY,
 * closes the socket so the read loop ends.
 */
package com.alnevex.me.socket;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnevex.me.util.UtilLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * socket连接操作辅助类
 */
public class UnitSocket implements LifecycleObserver {
    private String mHost;
    private int mPort;
    private Socket mSocket;
    private InputStream mInputStream;
    private ExecutorService mExecutorService;
    /**
     * Sends run one at a time in call order on a single thread, which ends after 60 s idle.
     */
    private final ExecutorService mSendExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Set after a connect succeeds; cleared by release and whenever the read loop ends.
     */
    private boolean isConnect;//判断socket是否连接
    /**
     * Each instance has its own cached thread pool. Connecting and the read loop run on it.
     */
    public static UnitSocket create(String host, int port) {
        UnitSocket unitSocket = new UnitSocket();
        unitSocket.mExecutorService = Executors.newCachedThreadPool();
        unitSocket.mHost = host;
        unitSocket.mPort = port;
        return unitSocket;
    }

    public void setLifeCycle(LifecycleOwner  activity) {
        activity.getLifecycle().addObserver(this);
    }

    public void connect() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Socket constructor blocks until connected; any failure, including an
                    // unknown host, is an IOException and goes to onConnectError with its message.
                    mSocket = new Socket(mHost, mPort);
                    // setTimeOut must be called before connect to affect this socket; the value
                    // then applies to every read on it.
                    mSocket.setSoTimeout(timeOut);
                    mInputStream = mSocket.getInputStream();
                    isConnect = true;
                    // The read loop is queued before the success callback, so data can arrive
                    // before the listener has run.
                    mExecutorService.execute(readRunnable);
                    if (onSocketConnectListener != null) {
                        onSocketConnectListener.onConnectSuccess(mSocket);
                    }
                } catch (IOException e) {
                    if (onSocketConnectListener != null) {
                        onSocketConnectListener.onConnectError(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Read-loop run flag; release clears it so the loop stops at its next check.
     */
    private boolean isStart;
    private OnSocketSendListener onSocketSendListener;
    /**
     * Data is dropped when there is no socket. The check is repeated inside the task because a
     * read error or release may clear mSocket in the meantime. Sends are written in call order.
     */
    public void sendMessage(final byte[] data) {
        if (mSocket == null) {
            return;
        }
        mSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = mSocket;
                    if (socket == null) {
                        return;
                    }
                    OutputStream os = socket.getOutputStream();
                    os.write(data);
                    os.flush();
                    if (onSocketSendListener != null) {
                        onSocketSendListener.onSendSuccess(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (onSocketSendListener != null) {
                        onSocketSendListener.onSendMessageError(data, e.getMessage());
                    }
                }
            }
        });
    }

    private OnSocketConnectListener onSocketConnectListener;

    public void setOnSocketConnectListener(OnSocketConnectListener onSocketConnectListener) {
        this.onSocketConnectListener = onSocketConnectListener;
    }

    private OnSocketReadListener mOnSocketReadListener;
    /**
     * Default read timeout in ms, 60 s.
     */
    private int timeOut = 60 * 1000 * 1;

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setOnSocketReadListener(OnSocketReadListener onSocketReadListener) {
        this.mOnSocketReadListener = onSocketReadListener;
    }

    public void setOnSendListener(OnSocketSendListener listener) {
        this.onSocketSendListener = listener;
    }

    /**
     * One 4096-byte array is reused for every read. The listener gets that same array, and only
     * its first size bytes are valid. When the peer closes (read returns -1) the socket is closed
     * and isConnect is cleared.
     */
    private Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            // Kept locally so the loop closes the socket it read from even if mSocket is replaced
            // or cleared meanwhile.
            final Socket socket = mSocket;
            try {
                byte[] data = new byte[4096];
                int size;
                isStart = true;
                // A read blocked here ends with data, end of stream, the timeout, or an exception
                // when release closes the socket.
                while (isStart && (size = mInputStream.read(data)) != -1) {
                    if (mOnSocketReadListener != null) {
                        mOnSocketReadListener.onRead(data, size);
                    }
                }
                // On end of stream only the flag and the socket are reset; no listener is called.
                isConnect = false;
                closeSocket(socket);
            } catch (IOException e) {
                // Timeouts and closes by release both land here, so the read listener sees them as
                // errors.
                if (mOnSocketReadListener != null) {
                    mOnSocketReadListener.onReadError(e);
                }
                isConnect = false;
                closeSocket(socket);
                mSocket = null;
                mInputStream = null;
            }
        }
    };

    public void release() {
        isConnect = false;
        UtilLog.v("socket回收");
        // With no socket only isConnect is cleared.
        if (mSocket != null) {
            try {
                isStart = false;
                mInputStream = null;
                // Closing the socket makes a pending read throw, which reaches onReadError.
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Null-safe, and close errors are only printed.
     */
    private void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

}
