package com.ixtetec.ixtetec.http.videocache;

import android.content.Context;

import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local proxy that lets a player stream a video while it is being cached. The player is given
 * http://127.0.0.1:port/<encoded url>; each connection is read as a GetRequest and handed to the
 * HttpProxyCacheServerClients of that url, which answers from the cache and from its downloads.
 * A video already complete in the cache is played from its file directly.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";

    private final Context mContext;
    private final Object clientsLock = new Object();
    private final Map<String, HttpProxyCacheServerClients> clientsMap = new HashMap<>();
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private final ServerSocket serverSocket;
    private final int port;

    public HttpProxyCacheServer(Context context) {
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            Thread waitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    waitForRequest();
                }
            }, "HttpProxyCacheServer");
            waitThread.setDaemon(true);
            waitThread.start();
        } catch (IOException e) {
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
    }

    /**
     * Url for the player: the cached file when the video is complete in the cache, otherwise the
     * proxy address. Anything that is not a network url is returned as it is.
     */
    public String getProxyUrl(String url) {
        if (!StringUtil.isNetUrl(url)) {
            return url;
        }
        File cacheFile = new File(FileUtils.GetCachePath(mContext, VolleyHttp.getFileCacheUrl(url)));
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        try {
            return String.format("http://%s:%d/%s", PROXY_HOST, port, URLEncoder.encode(url, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    private void waitForRequest() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                LogUtils.d(TAG, "accept error: " + e.getLocalizedMessage());
                return;
            }
        }
    }

    /**
     * The socket stays open after processRequest: the clients object writes to it while its
     * download runs and releases it when it is done.
     */
    private void processSocket(Socket socket) {
        try {
            GetRequest request = GetRequest.read(socket.getInputStream());
            String url = URLDecoder.decode(request.uri, "utf-8");
            getClients(url).processRequest(request, socket);
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.d(TAG, "processSocket error: " + e.getLocalizedMessage());
            releaseSocket(socket);
        }
    }

    private HttpProxyCacheServerClients getClients(String url) {
        synchronized (clientsLock) {
            HttpProxyCacheServerClients clients = clientsMap.get(url);
            if (clients == null) {
                clients = new HttpProxyCacheServerClients(url, mContext, this);
                clientsMap.put(url, clients);
            }
            return clients;
        }
    }

    public void releaseSocket(Socket socket) {
        try {
            if (!socket.isInputShutdown()) {
                socket.shutdownInput();
            }
        } catch (IOException ignored) {
        }
        try {
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        } catch (IOException ignored) {
        }
        try {
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
