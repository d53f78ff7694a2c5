/*
 * Turns the raw JSON body of an HTTP call into a MeEntityI envelope and routes it to typed
 * callbacks. onSuccess, expected on a worker thread, parses with the configured Class, else the
 * Type, else a TypeToken of T; a parse error or null result goes through onNetError instead.
 * Attached OnResponseI listeners are always posted to the main thread. The subclass's onResponse,
 * onFail and onError run either on the main thread or directly on the calling thread, as
 * runMainThread decides. A successful envelope reaches onResponse with its data; a failed one
 * reaches onFail, whose default shows the message as a toast.
 */
package com.alnevex.me.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.alnevex.me.model.MeEntityI;
import com.alnevex.me.util.ToastGlobal;
import com.alnevex.me.util.UtilLog;
import com.alnevex.me.util.UtilString;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class OnHttpResponse<T> implements OnResponseI {
    /**
     * Bound to the main looper so posted work runs on the UI thread whatever thread delivers the
     * response.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Extra listeners notified alongside this one; null when built without them, which each loop
     * over them checks first.
     */
    private OnResponseI[] onResponseIS;
    /**
     * Takes precedence over type when both are set.
     */
    private Class<? extends MeEntityI<T>> clazz;
    private Type type;
    private boolean runMainThread = true;//默认成功结果是否主线程

    /**
     * 附加的监听，成功时回调其 onSuccess，失败时回调其 onFail
     *
     * @param onResponseIS
     */
    public OnHttpResponse(OnResponseI... onResponseIS) {
        this.onResponseIS = onResponseIS;
    }

    public OnHttpResponse() {

    }

    public OnHttpResponse(Class<? extends MeEntityI<T>> clazz, OnResponseI... onResponseIS) {
        this.clazz = clazz;
        this.onResponseIS = onResponseIS;
    }

    public OnHttpResponse(Type type) {
        this.type = type;
    }

    public OnHttpResponse(Class<? extends MeEntityI<T>> clazz) {
        this.clazz = clazz;
    }

    /**
     * 监听运行的线程
     *
     * @param runMainThread 成功数据执行线程，true 主线程，false 子线程
     * @return
     */
    public OnHttpResponse<T> setRunMainThread(boolean runMainThread) {
        // Affects only the subclass callbacks; attached listeners are posted to the main thread
        // regardless.
        this.runMainThread = runMainThread;
        return this;
    }

    public void setClass(Class<? extends MeEntityI<T>> clazz) {
        this.clazz = clazz;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void onPre(Call call) {
        if (onResponseIS != null) {
            for (OnResponseI onResponseI : onResponseIS) onResponseI.onPre(call);
        }
    }

    @Override
    public void onSuccess(String result, String message, Call call) {
        /*
         * 当前线程子线程
         */
        if (result != null) {
            final MeEntityI<T> finalModel;
            try {
                if (clazz != null) {
                    finalModel = OkHttpClientGloble.getGson().fromJson(result, clazz);
                } else if (type != null) {
                    finalModel = OkHttpClientGloble.getGson().fromJson(result, type);
                } else {
                    // Used only when neither clazz nor type has been given.
                    finalModel = OkHttpClientGloble.getGson().fromJson(result, new TypeToken<T>() {
                    }.getType());
                }
            } catch (Exception e) {
                // Parse failures reuse the network-error path with a null call and callback, so
                // listeners and onError see them like a failed request.
                onNetError(null, "json转换错误+" + e.getMessage(), null);
                return;
            }
            if (finalModel == null) {
                onNetError(null, "json转换错误+null", null);
                return;
            }
            // Listeners get an empty result string, because the body is already parsed, plus the
            // envelope's message; a failed envelope goes to their onFail with its message, code
            // and desc.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalModel.isSuccess()) {
                        if (onResponseIS != null)
                            for (OnResponseI onResponseI : onResponseIS)
                                onResponseI.onSuccess("", finalModel.getMessage(), call);
                    } else {
                        if (onResponseIS != null)
                            for (OnResponseI onResponseI : onResponseIS)
                                onResponseI.onFail(finalModel.getMessage(), finalModel.getCode(), finalModel.getDesc());
                    }
                }
            });
            // 是否主线程运行
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (finalModel.isSuccess()) {
                        onResponse(finalModel.getData(), finalModel.getMessage(), finalModel.getCode(), finalModel.getDesc());
                    } else {
                        onFail(finalModel.getMessage(), finalModel.getCode(), finalModel.getDesc());
                    }
                }
            };
            // With runMainThread false, onResponse or onFail runs on the current worker thread, so
            // the subclass must not touch views there.
            if (runMainThread)
                handler.post(runnable);
            else runnable.run();

        } else {
            // 仅仅为了展示成功的提示信息
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A null body skips parsing and attached listeners; only onResponse is called,
                    // with null data, empty message, code 0 and the given message as desc.
                    onResponse(null, "", 0, message);
                }
            };
            if (runMainThread)
                handler.post(runnable);
            else runnable.run();
        }
    }

    /**
     * Called only when the parsed envelope's isSuccess() is true, with its data, message, code and
     * desc.
     */
    public abstract void onResponse(T data, String message, int code, String desc);


    @Override
    public void onFail(String errMessage, int statusCode, String statusDesc) {
        // Overriding this replaces the default toast; an empty message shows nothing.
        if (!UtilString.isEmpty(errMessage)) {
            ToastGlobal.get().showToast(errMessage);
        }
    }

    @Override
    public void onNetError(final Call call, final String errMessage, final Callback callback) {
        // Logged on the calling thread; listeners are then posted to the main thread while onError
        // follows the runMainThread choice.
        UtilLog.urle(errMessage);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onResponseIS != null) {
                    for (OnResponseI onResponseI : onResponseIS) {
                        onResponseI.onNetError(call, errMessage, callback);
                    }
                }
            }
        });
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onError(errMessage);
            }
        };
        if (runMainThread) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 默认的错误提示，不愿意toast就喜欢自己写
     * 注意：如果自己重载记得也给一个提示.而且不要化为error
     *
     * @param errMessage 提示什么网络错误
     */
    public void onError(String errMessage) {
        // Ignores errMessage and always shows the same fixed network-error toast.
        ToastGlobal.get().showToast("网络异常");
    }
}
