/*
 * Loads an image path into an ImageView with Glide. If a direct load fails, it may resolve the
 * path as an object-storage key into a downloadable URL and try once more. Both the load and
 * loadFromAliyun overloads use zero width and height and a null placeholder as defaults. The final
 * Glide request goes through performLoad in both cases. Requests use the application context, so
 * they are not tied to any screen's lifecycle.
 */
package com.ixtetec.ixtetec.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.other.listener.SimpleObserver;
import com.ixtetec.ixtetec.other.oss.AliyunOss;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class GlideUtil {
    public static void load(final String path, final ImageView imageView) {
        load(path, imageView, 1.0f);
    }

    public static void load(final String path, final ImageView imageView, final float thumbnailSize) {
        load(path, imageView, thumbnailSize, 0, 0, null);
    }

    public static void load(final String path, final ImageView imageView, final float thumbnailSize, final int width, final int height, final Drawable placeholder) {
        RequestOptions requestOptions = new RequestOptions();
        // The size override applies only when both dimensions are non-zero; for example, 200x0
        // loads at the view's own size.
        if(width != 0 && height != 0) {
            requestOptions.override(width, height);
        }
        if(placeholder != null) {
            requestOptions.placeholder(placeholder);
        }
        Glide.with(CrashApplication.getContext())
                .load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the path is checked to see whether it is a storage key; if it is, it
                // is turned into a URL in the background, and otherwise the same path is passed
                // through unchanged. Either way performLoad retries on the main thread.
                ContentUtil.isAliyunKey(path)
                        .compose(SwitchSchedulersUtil.toMainThread())
                        .concatMap(new Function<Boolean, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(Boolean aBoolean) throws Exception {
                                if(aBoolean) {
                                    return AliyunOss.getInstance().getOssUrlInBackground(path);
                                }
                                return Observable.just(path);
                            }
                        }).subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(@NonNull String path) {
                        performLoad(path, imageView, thumbnailSize, width, height, placeholder);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
                // Returning false lets Glide go on with its normal failure handling for this first
                // attempt while the retry runs separately.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // False lets Glide put the loaded drawable into the view as usual.
                return false;
            }
        })
                .apply(requestOptions)
                .thumbnail(thumbnailSize)
                .into(imageView);
    }

    public static void loadFromAliyun(final String aliyunKey, final ImageView imageView) {
        loadFromAliyun(aliyunKey, imageView, 1.0f);
    }

    public static void loadFromAliyun(final String aliyunKey, final ImageView imageView, final float thumbnailSize) {
        loadFromAliyun(aliyunKey, imageView, thumbnailSize, 0, 0, null);
    }

    /**
     * Used when the caller already knows it holds a storage key: the URL is fetched first, and
     * only then is Glide started. Errors are only printed, so the view keeps whatever it showed
     * before.
     */
    public static void loadFromAliyun(final String aliyunKey, final ImageView imageView, final float thumbnailSize, final int width, final int height, final Drawable placeholder) {
        AliyunOss.getInstance().getOssUrlInBackground(aliyunKey)
                .compose(SwitchSchedulersUtil.toMainThread())
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(@NonNull String path) {
                        performLoad(path, imageView, thumbnailSize, width, height, placeholder);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Has no failure listener, so a retry that fails again ends there instead of looping back into
     * the key lookup.
     */
    private static void performLoad(String path, ImageView imageView, float thumbnailSize, int width, int height, Drawable placeholder) {
        RequestOptions requestOptions = new RequestOptions();
        if(width != 0 && height != 0) {
            requestOptions.override(width, height);
        }
        if(placeholder != null) {
            requestOptions.placeholder(placeholder);
        }
        Glide.with(CrashApplication.getContext())
                .load(path)
                .apply(requestOptions)
                .thumbnail(thumbnailSize)
                .into(imageView);
    }
}
