/*
 * Downloads a URL into a temporary file named after the target with ".tdfdt" appended, resumes
 * from that file's current length and renames it to the target once complete. The parameters are
 * the URL, the target file name and an optional byte offset. doInBackground first asks for the
 * content length in a separate request, then sends a ranged GET and streams 32 KB chunks into the
 * file. Each chunk also goes to the listener, along with progress in hundredths of a percent.
 * pauseDownload and cancelDownload set flags read between chunks, and onPostExecute turns the
 * result code into one listener call.
 */
package com.ixtetec.ixtetec.http;

import android.os.AsyncTask;
import android.util.Log;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncDownloadFileTask extends AsyncTask<String, Long, Integer> {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;

    /**
     * Read once per chunk in the download loop, so a stop takes effect only when the next read
     * returns.
     */
    private boolean isCancelled = false;
    private boolean isPaused = false;

    private DownloadListener listener;
    private long lastProgress;
    /**
     * Shifts the requested range start; when it is nonzero the server must answer 206 and the
     * temporary file is never renamed.
     */
    private long offset = 0;
    /**
     * Highest byte count passed to the listener so far; onProgressUpdate drops reports that don't
     * exceed it.
     */
    private long downloadSize = 0;


    public AsyncDownloadFileTask(DownloadListener listener) {
        this.listener = listener;
    }


    @Override
    protected Integer doInBackground(String... params) {
        int result = TYPE_FAILED;
        RandomAccessFile savedFile = null;
        InputStream is = null;
        long downloadedLength = 0;

        downloadSize = 0;

        if (params.length < 2) {
            return result;
        }
        if (params.length >= 3) {

            LogUtils.d("HttpProxyCacheServer", "doInBackground: " + params[0] + "\t:" + params[2]);
            offset = Long.parseLong(params[2]);

        }
        String downloadUrl = params[0];
        final String downloadSaveFileName = params[1];
        // With no file name nothing is written to disk, and the bytes reach the caller only
        // through onReceive.
        final String downloadTempSaveFileName = downloadSaveFileName == null ? null : downloadSaveFileName + ".tdfdt";
        File file = null;
        if (null != downloadTempSaveFileName) {
            file = new File(downloadTempSaveFileName);
            if (file.exists()) {
                downloadedLength = file.length();
            }
        }

        try {
            long contentLength = getContentLength(downloadUrl);
            // Zero covers a failed length request, a non-success status or an empty body, and all
            // are reported as failure.
            if (contentLength == 0) {
                return result;
            } else if (contentLength == downloadedLength) {
                if (offset == 0) {
                    file.renameTo(new File(downloadSaveFileName));
                }
                return TYPE_SUCCESS;
            }

            // Multiplies before dividing so the fraction survives, e.g. 250000 of 1000000 bytes
            // gives 10000*250000/1000000 = 2500, that is 25.00%.
            publishProgress(10000 * downloadedLength / contentLength, downloadedLength);

            final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS).build();
            // resume from the already downloaded part
            Request request = new Request.Builder().addHeader("RANGE", "bytes=" + (offset + downloadedLength) + "-").url(downloadUrl).build();
            // The range starts at offset plus the bytes already on disk, e.g. offset 1000 with 500
            // bytes saved asks for "bytes=1500-".
            Response response = mOkHttpClient.newCall(request).execute();
            if (response != null) {
                if (!response.isSuccessful() || (offset > 0 && response.code() != 206)) {
                    response.close();
                    return result;
                }
                // A server that ignores the range sends the whole file, which is written from the start.
                if (response.code() != 206) {
                    downloadedLength = 0;
                }
                is = response.body().byteStream();
                if (null != downloadTempSaveFileName) {
                    savedFile = new RandomAccessFile(file, "rw");
                    // Seeking to the saved length appends new bytes after the kept part; after the
                    // reset above, writing starts at byte 0.
                    savedFile.seek(downloadedLength);
                }
                byte[] b = new byte[32 * 1024];
                long total = 0;
                int len;
                int count = 0;
                // Flags are checked before a chunk is written, so the chunk read when a pause is
                // seen is dropped and resuming picks up exactly at the file's length.
                while ((len = is.read(b)) != -1) {
                    if (isCancelled) {
                        response.body().close();
                        return TYPE_CANCELED;
                    } else if (isPaused) {
                        response.body().close();
                        return TYPE_PAUSED;
                    } else {
                        total += len;
                        if (null != savedFile) {
                            savedFile.write(b, 0, len);
                        }
                        // Progress uses the length from the first request, not the ranged
                        // response, so it counts toward the whole file.
                        long progress = (total + downloadedLength) * 10000 / contentLength;
                        if (null != listener) {
                            listener.onReceive(this, b, len);
                        }
                        publishProgress(progress, total + downloadedLength);
                        count++;
                        // After every 50 reads, up to 1.6 MB at full 32 KB chunks, the loop sleeps
                        // 10 ms.
                        if (count >= 50) {
                            count = 0;
                            Thread.sleep(10);
                        }
                    }
                }
                response.body().close();

                // A download that started at an offset holds only part of the file, so it stays
                // under the temporary name.
                if (offset == 0 && null != downloadSaveFileName) {
                    file.renameTo(new File(downloadSaveFileName));
                }
                return TYPE_SUCCESS;
            }
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            // These failures fall through to the final TYPE_FAILED return, after the cleanup
            // below.
            e.printStackTrace();
        } finally {
            try {
                if (null != is)
                    is.close();
                if (null != savedFile)
                    savedFile.close();
                // A cancel deletes the partial file so the next run starts from zero; a pause
                // keeps it for resuming.
                if (isCancelled && file != null)
                    file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends a plain GET, reads the body's declared length (OkHttp reports -1 when none is sent)
     * and closes without reading the body; returns 0 on non-success or a caught argument or null
     * error, while IOException reaches the caller.
     */
    public static long getContentLength(String downloadUrl) throws IOException {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(downloadUrl).build();
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength;
            }
            if (response != null)
                response.close();
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            Log.d("AsyncDownloadFileTask", "getContentLength: " + downloadUrl);
        }
        return 0;
    }

    /**
     * Runs on the UI thread; for example the first report of a fresh download, with 0 bytes, is
     * dropped because 0 is not above 0.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        long progress = values[0];
        long downSize = values[1];
        if (downSize > downloadSize) {
            listener.onProgress(this, progress, downSize);
            downloadSize = downSize;
            lastProgress = progress;
        }

    }

    /**
     * Runs on the UI thread with doInBackground's code; TYPE_CANCELED calls onCanceled and then
     * falls into the empty default.
     */
    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        switch (status) {
            case TYPE_SUCCESS:
                listener.onSuccess(this);
                break;
            case TYPE_FAILED:
                listener.onFailed(this);
                break;
            case TYPE_PAUSED:
                listener.onPaused(this);
                break;
            case TYPE_CANCELED:
                listener.onCanceled(this);
            default:
                break;
        }
    }

    /**
     * Only the chunk loop reads this flag, so a pause set earlier still waits for the first chunk.
     */
    public void pauseDownload() {
        isPaused = true;
    }

    public void cancelDownload() {
        isCancelled = true;
    }

    /**
     * A class with empty methods rather than an interface, so a listener overrides only the events
     * it needs.
     */
    public static class DownloadListener {
        public void onReceive(AsyncDownloadFileTask task, byte[] buffer, int byteCount) {

        }

        public void onProgress(AsyncDownloadFileTask task, long progress, long downSize) {

        }

        public void onSuccess(AsyncDownloadFileTask task) {

        }

        public void onFailed(AsyncDownloadFileTask task) {

        }

        public void onPaused(AsyncDownloadFileTask task) {

        }

        public void onCanceled(AsyncDownloadFileTask task) {

        }
    }
}
