/*
 * Transformers for Observable.compose(). Both subscribe on the io scheduler; one delivers results
 * on the Android main thread and the other on an io thread.
 */
package com.ixtetec.ixtetec.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 线程切换: 在 io 线程执行, 结果回到主线程 / io 线程
 */
public class SwitchSchedulersUtil {
    public static <T> ObservableTransformer<T, T> toMainThread() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> toIoThread() {
        // The io scheduler may deliver on a different pooled thread from the one that produced the
        // item.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }
}
