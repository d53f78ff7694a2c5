/*
 * Records one stage of an HTTP request. sourceStatus names one of four statuses and decides which
 * public fields are filled: start carries only the call; success carries the model, message, code,
 * desc and tag; error carries message, code and desc; netError carries call, message and callback.
 * MeVmObserver branches on sourceStatus to read the fields that belong to it.
 */
package com.alnevex.me.mvvm;

import okhttp3.Call;
import okhttp3.Callback;

public class MeHttpLiveDataType<T> {

    public static final int STATUS_start = 1;
    public static final int STATUS_success = 2;
    public static final int STATUS_error = 3;
    public static final int STATUS_net_error = 4;

    public int sourceStatus;
    public String message;
    public int responseCode;
    public T responseModel;
    public LiveDataTypeTag<T> liveDataTypeTag;
    public String desc;
    public Call call;
    public Callback callback;

    /**
     * The constructor is private, so instances come only from the factories, each of which pairs a
     * status with its matching fields.
     */
    private MeHttpLiveDataType(int lt) {
        this.sourceStatus = lt;
    }

    public static MeHttpLiveDataType start(Call call) {
        MeHttpLiveDataType ht = new MeHttpLiveDataType(STATUS_start);
        ht.call = call;
        return ht;
    }

    public static <T> MeHttpLiveDataType<T> success(T responseModel, String message, int responseCode, String desc, LiveDataTypeTag<T> liveDataTypeTag) {
        MeHttpLiveDataType ht = new MeHttpLiveDataType(STATUS_success);
        ht.responseModel = responseModel;
        ht.message = message;
        ht.responseCode = responseCode;
        ht.desc = desc;
        ht.liveDataTypeTag = liveDataTypeTag;
        return ht;
    }

    /**
     * Accepts any tag object and wraps it in a new LiveDataTypeTag before building the success
     * value.
     */
    public static <T> MeHttpLiveDataType<T> success(T responseModel, String message, int responseCode, String desc, Object tag) {
        return success(responseModel, message, responseCode, desc, new LiveDataTypeTag(tag));
    }

    public static MeHttpLiveDataType error(String errMessage, int responseCode, String desc) {
        MeHttpLiveDataType ht = new MeHttpLiveDataType(STATUS_error);
        ht.message = errMessage;
        ht.responseCode = responseCode;
        ht.desc = desc;
        return ht;
    }

    public static MeHttpLiveDataType netError(Call call, String message, Callback callback) {
        MeHttpLiveDataType ht = new MeHttpLiveDataType(STATUS_net_error);
        ht.call = call;
        ht.message = message;
        ht.callback = callback;
        return ht;
    }

    /**
     * This is a success value with no model, message or code set, so onSuccess receives null data,
     * a null message and code 0, along with the tag.
     */
    public static MeHttpLiveDataType successNull(LiveDataTypeTag liveDataTypeTag) {
        MeHttpLiveDataType ht = new MeHttpLiveDataType(STATUS_success);
        ht.liveDataTypeTag = liveDataTypeTag;
        return ht;
    }
}
