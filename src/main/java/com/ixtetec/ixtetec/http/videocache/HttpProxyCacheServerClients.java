/*
 * Serves one remote media URL to local player sockets, sending bytes from a complete cache file,
 * from partial segment files on disk, or live from background downloads. processRequest writes
 * HTTP headers first. It then catches a client up from whichever file covers its range offset and
 * registers the client so mTaskListenr forwards later downloaded chunks to it. Each partial
 * segment is a file named with its start offset; a running download appends to one, and onReceive
 * merges segments that meet through checkRepeatCache. When a download ends, its segment returns to
 * the cache list, and a segment spanning the whole resource is renamed to the full cache file.
 */
package com.ixtetec.ixtetec.http.videocache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class HttpProxyCacheServerClients {
    private final String TAG = "HttpProxyCacheServerClients";

    private final Context mContext;
    /**
     * Guards mDownloadTasks, mRequestDatas and mCacheFileList, which both request threads and
     * download callbacks change.
     */
    private final Object taskLock = new Object();
    private String url;
    /**
     * Fetched once by newResponseHeaders and reused for every later request on this instance.
     */
    private String mime = null;
    /**
     * Total resource length; zero or less means unknown, so newResponseHeaders fetches it again
     * and the whole-file check in finishProcessRequest never passes.
     */
    private long contentLen = 0;
    private HttpProxyCacheServer mServer = null;

    /**
     * Each running download task mapped to the segment file it appends to.
     */
    private Map<AsyncDownloadFileTask, DownloadData> mDownloadTasks = new HashMap<>();
    /**
     * Clients waiting for live data from a running download.
     */
    private ArrayList<RequestData> mRequestDatas = new ArrayList<>();
    /**
     * Segments on disk that no running task is appending to.
     */
    private ArrayList<CacheFileData> mCacheFileList = new ArrayList<>();

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * writeLen counts bytes already sent after request.rangeOffset, so rangeOffset plus writeLen
     * is the absolute position of the next byte this client needs.
     */
    public static class RequestData {
        public long writeLen;
        public GetRequest request;
        public Socket socket;
        public BufferedOutputStream outputStream;
    }

    /**
     * A running segment: the open temp file plus its absolute start and its current byte count.
     */
    public static class DownloadData {
        public RandomAccessFile tmpFile;
        public CacheFileData cacheFileData = new CacheFileData();
    }

    /**
     * offset is the absolute start of the segment in the remote resource and size is its byte
     * count, so the segment covers offset up to offset plus size minus one.
     */
    public static class CacheFileData {
        public long offset;
        public long size;
        public String path;
    }

    public HttpProxyCacheServerClients(String url, Context context, HttpProxyCacheServer server) {
        mServer = server;
        this.url = Preconditions.checkNotNull(url);
        this.mContext = Preconditions.checkNotNull(context).getApplicationContext();
        // Loads the segments left on disk by earlier sessions so requests can reuse them.
        getCacheFileList();
    }

    /**
     * Sends headers, then serves the client from the first source that covers request.rangeOffset:
     * the complete cache file, an active download, a saved segment, or a new download started at
     * that offset. Only the complete-file path returns after sending everything; the other paths
     * leave the socket registered in mRequestDatas for onReceive to feed.
     */
    public void processRequest(GetRequest request, Socket socket) {
        try {
            OutputStream tmpOutputStream = socket.getOutputStream();
            BufferedOutputStream outputStream = new BufferedOutputStream(tmpOutputStream);
            String responseHeaders = newResponseHeaders(request);
            byte[] bHead = responseHeaders.getBytes(StandardCharsets.UTF_8);
            // A failed header write ends the request before any cache lookup or download starts.
            if (!writeServer(outputStream, bHead, bHead.length)) {
                return;
            }
            //从缓存中读取已下载的数据
            String cacheUrl = VolleyHttp.getFileCacheUrl(url);
            String path = FileUtils.GetCachePath(mContext, cacheUrl);
            File file = new File(path);
            // The complete file exists only after finishProcessRequest has renamed a
            // whole-resource segment to this path.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(path);
                try {
                    int bSize = 1024 * 1024;
                    long readLen = request.rangeOffset;
                    byte[] bData = new byte[bSize];
                    int nReadLen;
                    fis.skip(readLen);
                    while ((nReadLen = fis.read(bData, 0, bSize)) != -1) {
                        if (!writeServer(outputStream, bData, nReadLen)) {
                            return;
                        }
                        readLen += nReadLen;
                        // Paces the transfer with a 10 ms pause after each chunk of up to 1 MB.
                        Thread.sleep(10);
                    }
                    outputStream.flush();
                } finally {
                    fis.close();
                }
            } else {

                //判断当前正在下载中的任务里面是否有当前可用的缓存数据
                synchronized (taskLock) {
                    for (Iterator<DownloadData> it = mDownloadTasks.values().iterator(); it.hasNext(); ) {
                        DownloadData down = it.next();
                        // Joins a download that covers the offset or whose end lies at most 300 KB
                        // before it. For example, a segment at offset 0 holding 2 MB accepts a
                        // request at 2 MB plus 100 KB; no file bytes are sent, and the client
                        // waits until the download reaches its position.
                        if (down.cacheFileData.offset <= request.rangeOffset &&
                                down.cacheFileData.size + down.cacheFileData.offset + 300 * 1024 >= request.rangeOffset) {
                            long writeLen = 0;


                            if (down.cacheFileData.size + down.cacheFileData.offset > request.rangeOffset) {
                                int bSize = 1024 * 1024;
                                byte[] bData = new byte[bSize];
                                // onReceive seeks to the segment end before each write, so moving
                                // the shared file pointer here does not misplace the next append.
                                down.tmpFile.seek(request.rangeOffset - down.cacheFileData.offset);
                                int nReadLen;
                                while ((nReadLen = down.tmpFile.read(bData)) != -1) {
                                    if (!writeServer(outputStream, bData, nReadLen)) {
                                        return;
                                    }
                                    writeLen += nReadLen;
                                    Thread.sleep(10);
                                }
                            }


                            RequestData requestData = new RequestData();
                            requestData.request = request;
                            requestData.socket = socket;
                            requestData.writeLen = writeLen;
                            requestData.outputStream = outputStream;
                            mRequestDatas.add(requestData);
                            return;
                        }
                    }

                    // Defaults for a fresh download: a segment starting at the requested offset
                    // with no bytes yet.
                    long tmpLen = 0;
                    long cacheOffset = request.rangeOffset;
                    long cacheSize = 0;
                    RandomAccessFile tmpFile = null;
                    //判断本地缓存中有没有当前可用的缓存数据
                    for (Iterator<CacheFileData> it = mCacheFileList.iterator(); it.hasNext(); ) {
                        CacheFileData cachaData = it.next();
                        if (cachaData.offset <= request.rangeOffset &&
                                cachaData.size + cachaData.offset >= request.rangeOffset) {
                            cacheOffset = cachaData.offset;
                            cacheSize = cachaData.size;
                            String cachePath = cachaData.path;
                            tmpFile = new RandomAccessFile(cachePath, "rw");

                            if (cachaData.size + cachaData.offset > request.rangeOffset) {
                                int bSize = 1024 * 1024;
                                byte[] bData = new byte[bSize];
                                tmpFile.seek(request.rangeOffset - cachaData.offset);
                                int nReadLen;
                                while ((nReadLen = tmpFile.read(bData)) != -1) {
                                    if (!writeServer(outputStream, bData, nReadLen)) {
                                        return;
                                    }
                                    tmpLen += nReadLen;
                                    Thread.sleep(10);
                                }
                            }

                            // The segment now becomes the file of the new running download, so it
                            // leaves the idle list.
                            mCacheFileList.remove(cachaData);

                            break;
                        }
                    }

                    // No segment matched; a new empty file named after the request offset is
                    // opened, so the download begins at rangeOffset.
                    if (tmpFile == null) {
                        String resumePath = path + "_offset_" + cacheOffset + "." + "tdfdt";
                        File resumeFile = new File(resumePath);
                        tmpFile = new RandomAccessFile(resumeFile, "rw");
                    }


                    RequestData requestData = new RequestData();
                    requestData.request = request;
                    requestData.socket = socket;
                    requestData.outputStream = outputStream;
                    requestData.writeLen = tmpLen;
                    mRequestDatas.add(requestData);

                    DownloadData downloadData = new DownloadData();
                    downloadData.tmpFile = tmpFile;
                    // Uses the same naming pattern that getCacheFileList parses, so a restart can
                    // find the segment by its offset.
                    downloadData.cacheFileData.path = path + "_offset_" + cacheOffset + "." + "tdfdt";
                    downloadData.cacheFileData.offset = cacheOffset;
                    downloadData.cacheFileData.size = cacheSize;

                    AsyncDownloadFileTask.DownloadListener mTaskListenr = this.mTaskListenr;

                    AsyncDownloadFileTask tast = new AsyncDownloadFileTask(mTaskListenr);
                    mDownloadTasks.put(tast, downloadData);

                    // Passes the segment's end position, offset plus size, as the third argument
                    // so the new task continues after the bytes already on disk.
                    tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.url, null, String.valueOf(cacheOffset + cacheSize));
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "processRequest err: " + (e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mCacheFileList from files in the cache directory named with the cache key, then
     * _offset_, then a number and the tdfdt extension. For example, a 500000-byte file ending in
     * _offset_1048576.tdfdt becomes a segment covering 1048576 to 1548575.
     */
    private void getCacheFileList() {
        if (!StringUtil.isNetUrl(url)) return;
        synchronized (taskLock) {
            mCacheFileList.clear();
        }
        String cacheUrl = VolleyHttp.getFileCacheUrl(url);
        String path = FileUtils.GetCachePath(mContext, cacheUrl);

        // The last path component is the cache key; removing it from the path leaves the directory
        // to scan.
        String[] strKey = path.split(File.separator);
        String key = strKey[strKey.length - 1];
        String downKey = key + "_offset_";
        String cacheDirectory = path.replace(key, "");

        File cacheDir = new File(cacheDirectory);
        if (!cacheDir.isDirectory()) {
            return;
        }

        File[] files = cacheDir.listFiles();
        if (null == files) {
            return;
        }

        for (File file : files) {
            String fileName = file.getName();
            int ending = fileName.lastIndexOf(".");
            if (ending >= 0 && ending < fileName.length() && fileName.substring(ending + 1).equals("tdfdt")) {
                if (fileName.startsWith(downKey)) {
                    String cacheOffsetPattern = "_offset_(\\d+).tdfdt";
                    Pattern r = Pattern.compile(cacheOffsetPattern);
                    Matcher m = r.matcher(fileName);
                    long cacheOffset = -1;
                    long cacheSize = -1;
                    while (m.find()) {
                        int gpCount = m.groupCount();
                        if (gpCount != 1) {
                            continue;
                        }
                        String strCacheOffset = m.group(1);
                        if (strCacheOffset != null) {
                            cacheOffset = Long.parseLong(strCacheOffset);
                            // The segment size is the file length on disk, so bytes written before
                            // a crash or shutdown are all counted.
                            cacheSize = file.length();
                            break;
                        }
                    }

                    CacheFileData cacheFileData = new CacheFileData();
                    cacheFileData.offset = cacheOffset;
                    cacheFileData.size = cacheSize;
                    cacheFileData.path = file.getAbsolutePath();
                    synchronized (taskLock) {
                        mCacheFileList.add(cacheFileData);
                    }

                }
            }
        }
    }

    /**
     * Wraps the stream write. On failure it releases the client's socket; on success it advances
     * writeLen so the next chunk is matched to the right position.
     */
    private boolean writeServer(RequestData requestData, byte[] data, int size) {
        if (requestData == null) {
            return false;
        }
        if (!writeServer(requestData.outputStream, data, size)) {
            mServer.releaseSocket(requestData.socket);
            return false;
        }
        requestData.writeLen += size;
        return true;
    }

    /**
     * Flushes after every chunk so the player receives data without waiting for the buffer to
     * fill, and reports any IOException as false instead of throwing.
     */
    private boolean writeServer(BufferedOutputStream outputStream, byte[] data, int size) {
        if (outputStream == null) {
            return false;
        }
        try {
            outputStream.write(data, 0, size);
            outputStream.flush();
        } catch (IOException e) {
            LogUtils.d(TAG, "writeServer err: " + (e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage()));
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds a 206 response with Content-Range for partial requests, or else a 200 response. For a
     * 1000-byte resource requested from 200, the result is Content-Length 800 and Content-Range
     * bytes 200-999/1000. Headers whose value is unknown are left out.
     */
    private String newResponseHeaders(GetRequest request) throws IOException {
        if (!StringUtil.isNetUrl(url)) return "";
        // Runs a blocking GET through OkHttp only to read the body length and content type;
        // try-with-resources closes the response without reading the body.
        if (mime == null || contentLen <= 0) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request1 = new Request.Builder().url(url).build();
                try (Response response = client.newCall(request1).execute()) {
                    if (response != null && response.isSuccessful()) {
                        contentLen = response.body().contentLength();
                        mime = response.body().contentType().toString();
                    }
                }
                LogUtils.d(TAG, "newResponseHeaders==========================: " + mime + "\t:" + contentLen);
            } catch (IllegalArgumentException | NullPointerException ex) {
                ex.printStackTrace();
                Log.e("newResponseHeaders", "newResponseHeaders: " + url);
            }
        }
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        long length = contentLen;
        boolean lengthKnown = length > 0;
        long contentLength = request.partial ? length - request.rangeOffset : length;
        boolean addRange = lengthKnown && request.partial;
        return new StringBuilder()
                .append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                .append("Accept-Ranges: bytes\n")
                .append(lengthKnown ? format("Content-Length: %d\n", contentLength) : "")
                .append(addRange ? format("Content-Range: bytes %d-%d/%d\n", request.rangeOffset, length - 1, length) : "")
                .append(mimeKnown ? format("Content-Type: %s\n", mime) : "")
                .append("\n") // headers end
                .toString();
    }

    /**
     * Locale.US keeps the numbers in ASCII digits whatever the device locale is.
     */
    private String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    /**
     * Download callbacks. onReceive stores each chunk, forwards it to waiting clients and merges
     * overlapping segments; the other four callbacks all finalize the task through
     * finishProcessRequest.
     */
    private AsyncDownloadFileTask.DownloadListener mTaskListenr = new AsyncDownloadFileTask.DownloadListener() {
        @Override
        public void onReceive(AsyncDownloadFileTask tast, byte[] bData, int nReadLen) {
            synchronized (taskLock) {
                DownloadData data = mDownloadTasks.get(tast);
                // A task that shutdown or a merge has already dropped from the map is ignored.
                if (data == null) {
                    return;
                }
                //写入到临时文件中
                try {
                    // Appends at the segment's logical end, since readers in processRequest may
                    // have moved the file pointer.
                    data.tmpFile.seek(data.cacheFileData.size);
                    data.tmpFile.write(bData, 0, nReadLen);
                    data.cacheFileData.size += nReadLen;
                } catch (IOException e) {
                    e.printStackTrace();
                    tast.pauseDownload();
                    return;
                }

                //转发给请求端
                ArrayList<RequestData> removeData = new ArrayList<RequestData>();
                for (Iterator<RequestData> it = mRequestDatas.iterator(); it.hasNext(); ) {
                    RequestData requestData = it.next();
                    // requestLen is the absolute position the client needs next; downData is the
                    // absolute start of this chunk, because size already includes it.
                    long requestLen = requestData.request.rangeOffset + requestData.writeLen;
                    long downData = data.cacheFileData.offset + data.cacheFileData.size - nReadLen;
                    // Only clients whose next byte falls inside this chunk receive data. For
                    // example, with segment offset 1000, size 1500 after the write and a chunk of
                    // 500, the chunk covers 2000 to 2499; a client at 2100 gets the last 400
                    // bytes, copied from index 100.
                    if (requestLen >= downData && requestLen < (downData + nReadLen)) {
                        byte[] sendData = bData;
                        int sendLen = nReadLen;
                        if (requestLen != downData) {
                            byte[] tmpData = new byte[(int) (nReadLen - (requestLen - downData))];
                            System.arraycopy(bData, (int) (requestLen - downData), tmpData, 0, tmpData.length);
                            sendData = tmpData;
                            sendLen = tmpData.length;
                        }
                        if (!writeServer(requestData, sendData, sendLen)) {
                            removeData.add(requestData);
                        }
                    }
                }
                //删除写入失败的请求数据
                mRequestDatas.removeAll(removeData);


                //检测当前的请求是否已在其它任务的进行中下载，如果有则暂停当前下载
                for (Map.Entry<AsyncDownloadFileTask, DownloadData> entry : mDownloadTasks.entrySet()) {
                    AsyncDownloadFileTask task = entry.getKey();
                    DownloadData downData = entry.getValue();
                    if (tast == task) {
                        continue;
                    }

                    // A non-null result means the two segments overlapped or touched and have been
                    // merged into one file.
                    DownloadData newDownData = checkRepeatCache(data, downData);
                    if (newDownData == null) {
                        continue;
                    }

                    //删除当前数据，重新下载
                    tast.pauseDownload();
                    task.pauseDownload();

                    // Removing both entries makes any later finishProcessRequest or onReceive for
                    // these tasks find no data and return without touching the merged file.
                    mDownloadTasks.remove(tast);
                    mDownloadTasks.remove(task);


                    AsyncDownloadFileTask newTast = new AsyncDownloadFileTask(mTaskListenr);
                    mDownloadTasks.put(newTast, newDownData);

                    newTast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HttpProxyCacheServerClients.this.url, null, String.valueOf(newDownData.cacheFileData.offset + newDownData.cacheFileData.size));

                    // The map was changed structurally, so iteration stops here; continuing would
                    // make the HashMap iterator throw.
                    break;
                }

                //检测当前的请求是否已在其它缓存文件进行中下载，如果有则暂停当前下载
                ArrayList<CacheFileData> removeCaches = new ArrayList<CacheFileData>();
                for (Iterator<CacheFileData> it = mCacheFileList.iterator(); it.hasNext(); ) {
                    // After a merge the current task is no longer in the map, so this ends the
                    // loop on the next pass.
                    if (!mDownloadTasks.containsKey(tast)) {
                        break;
                    }
                    CacheFileData cachaData = it.next();
                    DownloadData downData = new DownloadData();
                    downData.cacheFileData.offset = cachaData.offset;
                    downData.cacheFileData.size = cachaData.size;
                    downData.cacheFileData.path = cachaData.path;
                    DownloadData newDownData = checkRepeatCache(data, downData);
                    if (newDownData == null) {
                        // checkRepeatCache may have opened the segment's file before deciding not
                        // to merge, so that handle is closed here.
                        if (downData.tmpFile != null) {
                            try {
                                downData.tmpFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }

                    //删除当前数据，重新下载
                    tast.pauseDownload();

                    mDownloadTasks.remove(tast);
                    // The merged segment file belongs to the new task, so its idle entry is
                    // removed after the loop.
                    removeCaches.add(cachaData);

                    AsyncDownloadFileTask newTast;
                    newTast = new AsyncDownloadFileTask(mTaskListenr);
                    mDownloadTasks.put(newTast, newDownData);

                    newTast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HttpProxyCacheServerClients.this.url, null, String.valueOf(newDownData.cacheFileData.offset + newDownData.cacheFileData.size));
                }

                mCacheFileList.removeAll(removeCaches);

                //如果没有请求端连接则停止服务
                if (mRequestDatas.isEmpty()) {
                    shutdown();
                }
            }
        }

        @Override
        public void onSuccess(AsyncDownloadFileTask tast) {
            finishProcessRequest(tast);
        }

        @Override
        public void onFailed(AsyncDownloadFileTask tast) {
            finishProcessRequest(tast);
        }

        @Override
        public void onPaused(AsyncDownloadFileTask tast) {
            finishProcessRequest(tast);
        }

        @Override
        public void onCanceled(AsyncDownloadFileTask tast) {
            finishProcessRequest(tast);
        }
    };

    /**
     * Finalizes a finished, failed, paused or cancelled task on a new thread, so the callback
     * returns without waiting for taskLock.
     */
    private void finishProcessRequest(AsyncDownloadFileTask tast) {
        new Thread() {
            @Override
            public void run() {
                long offset = -1;
                long size = -1;
                String path = null;
                synchronized (taskLock) {
                    DownloadData data = mDownloadTasks.get(tast);
                    if (data == null) {
                        return;
                    }

                    ArrayList<RequestData> removeData = new ArrayList<RequestData>();
                    for (Iterator<RequestData> it = mRequestDatas.iterator(); it.hasNext(); ) {
                        RequestData requestData = it.next();
                        long requestLen = requestData.request.rangeOffset + requestData.writeLen;
                        // Clients that have received everything up to the segment end cannot get
                        // more data from this task, so their sockets are released.
                        if (requestLen == (data.cacheFileData.offset + data.cacheFileData.size)) {
                            mServer.releaseSocket(requestData.socket);
                            removeData.add(requestData);
                        }
                    }
                    mRequestDatas.removeAll(removeData);

                    CacheFileData cacheFileData = new CacheFileData();
                    cacheFileData.path = data.cacheFileData.path;
                    cacheFileData.offset = data.cacheFileData.offset;
                    cacheFileData.size = data.cacheFileData.size;
                    // The segment stays on disk as an idle entry that later requests or merges can
                    // reuse.
                    mCacheFileList.add(cacheFileData);
                    offset = data.cacheFileData.offset;
                    size = data.cacheFileData.size;
                    path = data.cacheFileData.path;


                    try {
                        data.tmpFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mDownloadTasks.remove(tast);
                }


                // A segment starting at 0 whose size equals the known content length holds the
                // whole resource.
                if (offset == 0 && size == contentLen && contentLen > 0 && path != null) {
                    shutdown();

                    synchronized (taskLock) {
                        String cacheUrl = VolleyHttp.getFileCacheUrl(url);
                        String cachePath = FileUtils.GetCachePath(mContext, cacheUrl);
                        File file = new File(path);
                        File cacheFile = new File(cachePath);
                        // Moves it to the full cache path, which processRequest checks first on
                        // later requests.
                        file.renameTo(cacheFile);

                        // The renamed segment's old path no longer exists, so deleting it here has
                        // no effect; every other listed segment is removed from disk.
                        for (Iterator<CacheFileData> it = mCacheFileList.iterator(); it.hasNext(); ) {
                            CacheFileData caditem = it.next();
                            File delcacheFile = new File(caditem.path);
                            delcacheFile.delete();
                        }
                        mCacheFileList.clear();
                    }
                }
            }
        }.start();
    }

    /**
     * Merges two segments into the file of the one that starts earlier (data's file when both
     * start at the same offset). It returns null when a gap separates them, or when that earlier
     * file also has the later end. For example, data at 0 with 1000 bytes and curData at 800 with
     * 700 bytes merge into data's file: reading from position 200 of curData's file appends its
     * last 500 bytes, making 1500 bytes at offset 0.
     */
    private DownloadData checkRepeatCache(DownloadData data, DownloadData curData) {
        // Touching ranges still merge because both comparisons are strict.
        if (data.cacheFileData.offset > curData.cacheFileData.offset + curData.cacheFileData.size ||
                data.cacheFileData.offset + data.cacheFileData.size < curData.cacheFileData.offset) {
            return null;
        }

        if (data.tmpFile == null) {
            File file = new File(data.cacheFileData.path);
            try {
                data.tmpFile = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (curData.tmpFile == null) {
            File file = new File(curData.cacheFileData.path);
            try {
                curData.tmpFile = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // offset is the merged start and seek is the merged length, measured from that start.
        long offset = Math.min(data.cacheFileData.offset, curData.cacheFileData.offset);
        long seek = Math.max(data.cacheFileData.offset + data.cacheFileData.size - offset, curData.cacheFileData.offset + curData.cacheFileData.size - offset);

        RandomAccessFile tmpDelFile;
        String tmpDelPath;
        RandomAccessFile tmpFile;
        String tmpPath;
        if (offset == data.cacheFileData.offset) {
            tmpFile = data.tmpFile;
            tmpPath = data.cacheFileData.path;
            tmpDelFile = curData.tmpFile;
            tmpDelPath = curData.cacheFileData.path;
        } else {
            tmpFile = curData.tmpFile;
            tmpPath = curData.cacheFileData.path;
            tmpDelFile = data.tmpFile;
            tmpDelPath = data.cacheFileData.path;
        }

        long seekLen;
        long seekOff;
        RandomAccessFile seekFile;
        // seekFile belongs to the segment with the later end, and seekOff is where the other
        // segment's end falls inside that file.
        if (data.cacheFileData.offset + data.cacheFileData.size > curData.cacheFileData.offset + curData.cacheFileData.size) {
            seekFile = data.tmpFile;
            seekOff = curData.cacheFileData.offset + curData.cacheFileData.size - data.cacheFileData.offset;
            seekLen = seek - seekOff;
        } else {
            seekFile = curData.tmpFile;
            seekOff = data.cacheFileData.offset + data.cacheFileData.size - curData.cacheFileData.offset;
            seekLen = seek - seekOff;
        }

        if (tmpFile != seekFile) {
            try {
                int nReadLen;
                seekFile.seek(seekOff);
                byte[] bData = new byte[1024 * 1024];
                // Copies chunks of up to 1 MB and stops when seekLen runs out or the file ends.
                while (seekLen > 0) {
                    if (seekLen > bData.length) {
                        nReadLen = bData.length;
                    } else {
                        nReadLen = (int) seekLen;
                    }

                    nReadLen = seekFile.read(bData, 0, nReadLen);
                    if (nReadLen == -1) {
                        break;
                    }
                    seekLen -= nReadLen;
                    //写入到临时文件中
                    tmpFile.seek(tmpFile.length());
                    tmpFile.write(bData, 0, nReadLen);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                tmpDelFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The absorbed segment's file is closed and deleted, so only the kept path remains on
            // disk.
            File file = new File(tmpDelPath);
            file.delete();

            DownloadData newData = new DownloadData();
            newData.cacheFileData.offset = offset;
            newData.cacheFileData.size = seek;
            newData.tmpFile = tmpFile;
            newData.cacheFileData.path = tmpPath;
            return newData;
        }
        return null;
    }

    /**
     * Releases every client socket, turns each running download into an idle segment entry, closes
     * its file and pauses its task. With the map cleared, later callbacks for those tasks find no
     * data.
     */
    public void shutdown() {
        // Logs the caller's stack trace at debug level so the code that triggered the shutdown can
        // be traced.
        LogUtils.d(TAG, Log.getStackTraceString(new Throwable("shutdown: 11111111111111111111111111111111")));
        synchronized (taskLock) {
            for (Iterator<RequestData> it = mRequestDatas.iterator(); it.hasNext(); ) {
                RequestData requestData = it.next();
                mServer.releaseSocket(requestData.socket);
            }
            mRequestDatas.clear();
            for (Map.Entry<AsyncDownloadFileTask, DownloadData> entry : mDownloadTasks.entrySet()) {
                DownloadData data = entry.getValue();
                CacheFileData cacheFileData = new CacheFileData();
                cacheFileData.path = data.cacheFileData.path;
                cacheFileData.offset = data.cacheFileData.offset;
                cacheFileData.size = data.cacheFileData.size;
                mCacheFileList.add(cacheFileData);
                try {
                    data.tmpFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                entry.getKey().pauseDownload();
            }
            mDownloadTasks.clear();
        }
    }

    /**
     * Returns the number of running download tasks, not the number of connected sockets.
     */
    public int getClientsCount() {
        synchronized (taskLock) {
            return mDownloadTasks.size();
        }
    }
}
