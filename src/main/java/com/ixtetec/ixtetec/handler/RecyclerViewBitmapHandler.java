/*
 * Loads photo or video thumbnails off the calling thread and keeps them in a shared LRU cache
 * keyed by item index. loadBitmap clears and tags the view, then answers from the cache at once or
 * wraps the request in a Data record. A PutInRunnable pushes that record onto the front of a
 * deque. Long-running LoadBitmapRunnable workers take records from the front, build the thumbnail,
 * cache it and call the request's Callback. clearCache drops the cache, and the next load or
 * worker builds a new one.
 */
package com.ixtetec.ixtetec.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixtetec.ixtetec.utils.ImageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class RecyclerViewBitmapHandler {

    /**
     * Type codes that pick the ImageUtils thumbnail method; a request with any other type yields
     * no bitmap and no callback.
     */
    public static final int BITMAP_HANDLER_PHOTO = 0;
    public static final int BITMAP_HANDLER_VIDEO = 1;

    /**
     * Null until the first load and again after clearCache; holds at most 128 bitmaps, since
     * LruCache counts each entry as one unless sizeOf is overridden.
     */
    private volatile LruCache<Integer, Bitmap> mBitmapCache;
    /**
     * Half of these threads become permanent workers, and the other half run the short
     * PutInRunnable tasks.
     */
    private final int THREAD_COUNT = 16;
    private Context mContext;
    private final ExecutorService mExecutor;
    private LinkedBlockingDeque<Data> mBlockingDeque;

    public RecyclerViewBitmapHandler(Context context) {
        this.mContext = context;
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
        mBlockingDeque = new LinkedBlockingDeque<Data>();
        // Each worker loops until interrupted, so these eight pool threads stay busy for the
        // handler's whole life.
        for (int i = 0; i < THREAD_COUNT / 2; i++) {
            mExecutor.execute(new LoadBitmapRunnable());
        }
    }

    public void clearCache() {
        if (mBitmapCache != null)
            mBitmapCache = null;
    }

    public void loadBitmap(ImageView imageView, int index, int type, String path, Callback callback) {
        // Records which index the view now shows, and blanks it so a recycled view does not keep
        // the previous item's image while loading.
        imageView.setTag(index);
        imageView.setImageBitmap(null);
        if (mBitmapCache == null) {
            mBitmapCache = new LruCache<Integer, Bitmap>(128);
        }
        Bitmap bitmap = mBitmapCache.get(index);
        // On a hit the callback runs synchronously on the caller's thread; the view itself is only
        // filled by the callback.
        if (bitmap != null) {
            if (callback != null)
                callback.finish(index, bitmap);
        } else {
            Data data = new Data();
            data.index = index;
            data.type = type;
            data.path = path;
            data.bitmapCallback = callback;
            mExecutor.execute(new PutInRunnable(data));
        }
    }

    private class LoadBitmapRunnable implements Runnable {
        @Override
        public void run() {
            Bitmap bitmap;
            while (true) {
                try {
                    // Blocks until a request arrives; with putFirst this serves the newest request
                    // first, for example the rows just scrolled into view.
                    Data data = mBlockingDeque.takeFirst();
                    bitmap = null;
                    if (data.type == BITMAP_HANDLER_PHOTO) {
                        bitmap = ImageUtils.getLocalBitmapThumb(mContext, data.path);
                    } else if (data.type == BITMAP_HANDLER_VIDEO) {
                        bitmap = ImageUtils.getLocalVideoBitmapThumb(mContext, data.path);
                    }
                    // A null thumbnail leaves nothing cached and calls no callback.
                    if (bitmap != null) {
                        LruCache<Integer, Bitmap> cache;
                        // Workers create the cache under the handler's lock so two workers don't
                        // each make one, and the local copy keeps the put valid if clearCache
                        // nulls the field meanwhile.
                        synchronized (RecyclerViewBitmapHandler.this) {
                            if (mBitmapCache == null) {
                                mBitmapCache = new LruCache<Integer, Bitmap>(128);
                            }
                            cache = mBitmapCache;
                        }
                        cache.put(data.index, bitmap);
                        // This callback runs on the worker thread, so it must hand any view update
                        // to the UI thread.
                        if (data.bitmapCallback != null)
                            data.bitmapCallback.finish(data.index, bitmap);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt is what ends the loop and frees the thread.
                    break;
                }
            }
        }
    }

    private class PutInRunnable implements Runnable {
        private Data data;

        public PutInRunnable(Data data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                // The deque is unbounded, so putFirst does not wait for space.
                mBlockingDeque.putFirst(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface Callback {
        public void finish(int index, Bitmap bitmap);
    }

    private class Data {
        int index;
        String path;
        Callback bitmapCallback;
        int type;
    }
}
