/*
 * Loads images and files for the UI through shared static state: a byte-sized LruCache of decoded
 * bitmaps, a single background thread for the file cache, a main-looper Handler, a weak map from
 * each ImageView to the key it last asked for, and a list of failed loads. An image load checks
 * memory on the calling thread, then reads and decodes the file cache on the background thread and
 * returns to the main thread. On a miss it makes a Volley request whose response goes into both
 * caches before show decides whether the view still wants it. File downloads skip these caches and
 * run as AsyncDownloadFileTask on the shared thread pool.
 */
package com.ixtetec.ixtetec.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片与文件加载，带缓存。
 * 图片：内存缓存 -> 文件缓存 (FileUtils.CacheData，键为去掉 ? 参数的地址，缩略图另加宽度) -> Volley 网络请求。
 * 不是网络地址的视为阿里云 OSS 对象名，换成签名地址。loadImage 按控件宽度 (或给定宽度) 取缩略图
 * (OSS 图片处理 + 解码时按宽度缩小)，loadImageNoClip 取原图。失败的图片在 reloadErrImage 时重新加载。
 * 文件：下载到 FileUtils.GetCachePath(getFileCacheUrl(url))，已缓存时直接返回路径。
 * 所有回调都在主线程。
 */
public class VolleyHttp {
    /**
     * Receives the loaded bitmap, or null when the url is not valid or the network request fails.
     */
    public interface ImageCallBack {
        void back(Bitmap bitmap);
    }

    public interface FileCallBack {
        /**
         * path 为本地文件路径，失败时为 null
         */
        void back(String path);

        /**
         * 0 到 1 的下载进度
         */
        void progress(float pro);
    }

    private static RequestQueue mQueue;
    /**
     * The budget is counted in bytes because sizeOf returns getByteCount. With a 256 MB heap the
     * budget is 32 MB, which fits four 1080x1920 ARGB_8888 bitmaps of 8,294,400 bytes each.
     */
    private static final LruCache<String, Bitmap> mMemCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * A single thread runs cache reads and writes one at a time, in submission order.
     */
    private static final ExecutorService mDiskExecutor = Executors.newSingleThreadExecutor();
    /**
     * Results from the background thread are posted through this handler, so views and the shared
     * maps are only touched on the main thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 每个控件最后请求的图片键，控件被复用后先前的结果不再设给它
     */
    private static final Map<ImageView, String> mViewKeys = new WeakHashMap<>();
    /**
     * Loads whose network request failed; reloadErrImage takes them all out and retries them once.
     */
    private static final List<ImageLoad> mErrImages = new ArrayList<>();

    /**
     * 一次图片加载的参数；width 为 0 表示原图
     */
    private static class ImageLoad {
        /**
         * Weak, so a pending load does not keep a discarded view alive; load and show skip a view
         * that has been collected.
         */
        final WeakReference<ImageView> view;
        final String url;
        final String key;
        final int width;
        final ImageCallBack callBack;

        ImageLoad(ImageView view, String url, int width, ImageCallBack callBack) {
            this.view = new WeakReference<>(view);
            this.url = url;
            // Thumbnails of different widths get separate keys. For example, "a/b.jpg?sig=1" at
            // width 300 gives "a/b.jpg_w300", and at width 0 gives "a/b.jpg".
            this.key = width > 0 ? getFileCacheUrl(url) + "_w" + width : getFileCacheUrl(url);
            this.width = width;
            this.callBack = callBack;
        }
    }

    private static Context context() {
        return CrashApplication.getContext();
    }

    private static RequestQueue queue() {
        if (mQueue == null) {
            // Created lazily on the first network request, using the application context.
            mQueue = Volley.newRequestQueue(context());
        }
        return mQueue;
    }

    /**
     * 缓存用的地址：去掉 ? 之后的参数 (签名、过期时间等每次不同)
     */
    public static String getFileCacheUrl(String url) {
        if (url == null) {
            return null;
        }
        // Keeps only the text before the first "?", so "x.jpg?a=1" and "x.jpg?a=2" share one cache
        // entry.
        return url.contains("?") ? url.split("[?]")[0] : url;
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, null);
    }

    public static void loadImage(ImageView view, String url, ImageCallBack callBack) {
        // Before layout the measured width is 0, so the screen width is used and the thumbnail is
        // sized for the full screen.
        int width = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : DisplayUtils.screenWidth;
        load(new ImageLoad(view, url, width, callBack));
    }

    /**
     * defResId 先显示，加载失败时保留它
     */
    public static void loadImage(ImageView view, String url, int defResId) {
        // Failure paths never set the view's image, so this resource stays on screen when the load
        // fails.
        view.setImageResource(defResId);
        loadImage(view, url, null);
    }

    public static void loadImageWithWidth(ImageView view, String url, int width) {
        loadImageWithWidth(view, url, width, null);
    }

    public static void loadImageWithWidth(ImageView view, String url, int width, ImageCallBack callBack) {
        load(new ImageLoad(view, url, width, callBack));
    }

    /**
     * 等控件布局后 (宽度已知) 再加载
     */
    public static void postLoadImage(final ImageView view, final String url) {
        // The runnable runs later on the view's thread, after pending layout messages, when
        // getMeasuredWidth can be non-zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadImage(view, url);
            }
        });
    }

    public static void loadImageNoClip(ImageView view, String url) {
        loadImageNoClip(view, url, 0, null);
    }

    public static void loadImageNoClip(ImageView view, String url, ImageCallBack callBack) {
        loadImageNoClip(view, url, 0, callBack);
    }

    public static void loadImageNoClip(ImageView view, String url, int defResId) {
        loadImageNoClip(view, url, defResId, null);
    }

    /**
     * defResId 不为 0 时先显示它，加载失败时保留它
     */
    public static void loadImageNoClip(ImageView view, String url, int defResId, ImageCallBack callBack) {
        if (defResId != 0) {
            view.setImageResource(defResId);
        }
        // Width 0 means no OSS processing string and no maxWidth on the ImageRequest, so the image
        // is decoded at full size.
        load(new ImageLoad(view, url, 0, callBack));
    }

    /**
     * 网络恢复后重新加载失败的图片
     */
    public static void reloadErrImage() {
        // The list is copied and cleared first so that each failed load is retried once per call,
        // and a retry that fails again is added back fresh.
        List<ImageLoad> loads = new ArrayList<>(mErrImages);
        mErrImages.clear();
        for (ImageLoad load : loads) {
            ImageView view = load.view.get();
            // Skips views that have since been given another image, because their latest key no
            // longer matches this load.
            if (view != null && load.key.equals(mViewKeys.get(view))) {
                load(load);
            }
        }
    }

    private static void load(final ImageLoad load) {
        ImageView view = load.view.get();
        if (view == null) {
            return;
        }
        if (!StringUtil.isValid(load.url)) {
            // Removing the key makes any earlier load for this view fail the key check in show, so
            // its late result is not set.
            mViewKeys.remove(view);
            if (load.callBack != null) {
                load.callBack.back(null);
            }
            return;
        }
        // Recorded before any lookup, so the newest request for a view always wins over ones still
        // in flight.
        mViewKeys.put(view, load.key);
        Bitmap bitmap = mMemCache.get(load.key);
        if (bitmap != null) {
            show(load, bitmap);
            return;
        }
        mDiskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The file read and the decode run on the background thread; only the resulting
                // bitmap is posted back.
                byte[] data = FileUtils.GetCacheData(context(), load.key);
                final Bitmap cached = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cached != null) {
                            // Promoted to memory so the next load of this key is served
                            // synchronously.
                            mMemCache.put(load.key, cached);
                            show(load, cached);
                        } else {
                            // A file-cache miss or an undecodable file falls through to the
                            // network.
                            request(load);
                        }
                    }
                });
            }
        });
    }

    private static void request(final ImageLoad load) {
        // The OSS width processing only takes effect for OSS object names, because toNetUrl
        // returns network urls unchanged; those are scaled only through maxWidth below.
        String url = toNetUrl(load.url, load.width > 0 ? AliyunOss.getBreviaryStr(load.width) : null);
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap response) {
                // Volley delivers on the main thread. The memory cache is filled immediately, and
                // the file write is queued behind any pending reads.
                mMemCache.put(load.key, response);
                mDiskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.CacheData(context(), load.key, response);
                    }
                });
                show(load, response);
            }
        }, load.width, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The view is left as it was; the load waits in mErrImages for reloadErrImage.
                mErrImages.add(load);
                if (load.callBack != null) {
                    load.callBack.back(null);
                }
            }
        });
        queue().add(request);
    }

    private static void show(ImageLoad load, Bitmap bitmap) {
        ImageView view = load.view.get();
        // The bitmap is set only if this is still the view's latest key, but the callback below
        // runs either way.
        if (view != null && load.key.equals(mViewKeys.get(view))) {
            view.setImageBitmap(bitmap);
        }
        if (load.callBack != null) {
            load.callBack.back(bitmap);
        }
    }

    /**
     * 不是网络地址的视为 OSS 对象名，换成签名地址 (process 为 OSS 图片处理参数，可为 null)
     */
    private static String toNetUrl(String url, String process) {
        return StringUtil.isNetUrl(url) ? url
                : AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(), url, process);
    }

    public static boolean isFileCache(String url) {
        // Builds the path the same way loadFile does, so a file saved by loadFile is found here.
        // For an OSS object name the signature query is stripped, so the path stays the same
        // across signatures.
        return StringUtil.isValid(url)
                && new File(FileUtils.GetCachePath(context(), getFileCacheUrl(toNetUrl(url, null)))).exists();
    }

    /**
     * 下载文件到缓存。已缓存时立即回调并返回 null；否则返回下载任务 (pauseDownload 可中止，中止时不回调)
     */
    public static AsyncDownloadFileTask loadFile(String url, final FileCallBack callBack) {
        // For an invalid url and for an already cached file, the callback runs synchronously
        // inside loadFile.
        if (!StringUtil.isValid(url)) {
            callBack.back(null);
            return null;
        }
        String netUrl = toNetUrl(url, null);
        final String path = FileUtils.GetCachePath(context(), getFileCacheUrl(netUrl));
        if (new File(path).exists()) {
            callBack.back(path);
            return null;
        }
        // The cache subdirectory is created before the task writes to path.
        new File(path).getParentFile().mkdirs();
        AsyncDownloadFileTask task = new AsyncDownloadFileTask(new AsyncDownloadFileTask.DownloadListener() {
            @Override
            public void onProgress(AsyncDownloadFileTask task, long progress, long downSize) {
                // Progress arrives on a scale where 10000 means complete; for example, 2500
                // becomes 0.25.
                callBack.progress(progress / 10000f);
            }

            @Override
            public void onSuccess(AsyncDownloadFileTask task) {
                callBack.back(path);
            }

            @Override
            public void onFailed(AsyncDownloadFileTask task) {
                callBack.back(null);
            }

            @Override
            public void onCanceled(AsyncDownloadFileTask task) {
                callBack.back(null);
            }
        });
        // Runs on the shared thread pool, so several downloads can proceed in parallel; the task
        // receives the signed url and the target path.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, netUrl, path);
        return task;
    }
}
