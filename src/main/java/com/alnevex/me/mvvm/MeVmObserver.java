/*
 * Consumes the status stream that MeDataSource produces and passes each MeHttpLiveDataType to the
 * subclass hooks and to any OnResponseI listeners. It keeps the call from the latest start so that
 * the next start can cancel it and so that ON_DESTROY can cancel it. The destroy cancellation only
 * happens after setLifecycle has registered this observer with an owner. The default failure hooks
 * show toasts.
 */
package com.alnevex.me.mvvm;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnevex.me.okhttp.OnResponseI;
import com.alnevex.me.util.ToastGlobal;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class MeVmObserver<T> implements Observer<MeHttpLiveDataType<T>>, LifecycleObserver {


    /**
     * These listeners are notified alongside the subclass hooks. The array may be null or empty,
     * in which case only the subclass hooks run.
     */
    private OnResponseI[] onResponseI;
    /**
     * Holds the call from the most recent start value; it is replaced on each start and cancelled
     * on destroy.
     */
    private Call call;

    public MeVmObserver(OnResponseI... onResponseI) {
        this.onResponseI = onResponseI;
    }

    public MeVmObserver<T> setLoading(OnResponseI... onResponseI) {
        this.onResponseI = onResponseI;
        return this;
    }

    public void setLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }


    @Override
    public void onChanged(@Nullable MeHttpLiveDataType<T> source) {
        if (source == null) {
            return;
        }
        if (source.sourceStatus == MeHttpLiveDataType.STATUS_start) {
            // 未接管时取消上一个请求
            if (!onPre(source.call)) {
                if (call != null) {
                    call.cancel();
                }
            }
            call = source.call;
            if (onResponseI != null) {
                for (OnResponseI responseI : onResponseI) {
                    responseI.onPre(call);
                }
            }
        } else if (source.sourceStatus == MeHttpLiveDataType.STATUS_success) {
            Object tag = null;
            // The tag's listener runs before onSuccess. The tag is then cleared on the shared
            // value, so if LiveData redelivers the same object to an observer that becomes active
            // again, the listener does not fire twice and onSuccess gets a null tag.
            if (source.liveDataTypeTag != null) {
                tag = source.liveDataTypeTag.tag;
                if (source.liveDataTypeTag.onSuccessListener != null) {
                    source.liveDataTypeTag.onSuccessListener.onResult(source.responseModel);
                }
                source.liveDataTypeTag = null;
            }
            onSuccess(source.responseModel, source.message, source.responseCode, source.desc, tag);

            if (onResponseI != null) {
                for (OnResponseI responseI : onResponseI) {
                    responseI.onSuccess("", source.message, source.call);
                }
            }
        } else if (source.sourceStatus == MeHttpLiveDataType.STATUS_error) {
            // Listeners hear about failures before the subclass hook, which is the reverse of the
            // success order.
            if (onResponseI != null) {
                for (OnResponseI responseI : onResponseI) {
                    responseI.onFail(source.message, source.responseCode, source.desc);
                }
            }
            onFail(source.message, source.responseCode, source.desc);
        } else if (source.sourceStatus == MeHttpLiveDataType.STATUS_net_error) {
            if (onResponseI != null) {
                for (OnResponseI responseI : onResponseI) {
                    responseI.onNetError(source.call, source.message, source.callback);
                }
            }
            onNetError(source.call, source.message, source.callback);
        }
    }

    public boolean onPre(Call call) {
        return false;
    }

    public abstract void onSuccess(T responseModel, String message, int responseCode, String desc, Object tag);

    /**
     * Shows the server message, falling back to a generic request-error toast when the message is
     * null or empty.
     */
    protected void onFail(String errMessage, int responseCode, String desc) {
        if (errMessage != null && !errMessage.equals("")) {
            ToastGlobal.get().showToast(errMessage);
        } else {
            ToastGlobal.get().showToast("请求错误");
        }
    }

    protected void onNetError(Call call, String errMessage, Callback callback) {
        // Cancelled OkHttp calls, including those cancelled by this class, fail with these
        // messages, so they produce no toast. A connect timeout gets its own toast, and any other
        // failure gets a generic network-error toast.
        if (errMessage != null && (errMessage.equals("Socket closed") || errMessage.equals("Canceled"))) {
            return;
        }
        if (errMessage != null && errMessage.equals("connect timed out")) {
            ToastGlobal.get().showToast("连接超时");
        } else {
            ToastGlobal.get().showToast("网络异常");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
    }
}
