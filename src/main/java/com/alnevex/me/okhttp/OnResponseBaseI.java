/*
 * Three stages of one request, each passed the OkHttp Call it concerns.
 */
package com.alnevex.me.okhttp;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 请求的基本回调：开始、收到响应、网络错误
 */
public interface OnResponseBaseI {
    void onPre(Call call);

    void onSuccess(String result, String message, Call call);

    void onNetError(Call call, String errMessage, Callback callback);
}
