/*
 * Long counters plus the OkHttp Call, which a listener can cancel.
 */
package com.alnevex.me.interfac;

import okhttp3.Call;

/**
 * 下载进度回调，带上所属的请求
 */
public interface ProgressHttpI {
    void onProgress(long current, long total, boolean isEnd, Call call);
}
