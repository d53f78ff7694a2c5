/*
 * Lazily builds one shared OkHttpClient, with a 15 s connect timeout and 30 s read and write
 * timeouts, and one shared Gson. The getters are synchronized, so each object is created only once
 * across threads.
 */
package com.alnevex.me.okhttp;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient 和 Gson
 */
public class OkHttpClientGloble {
    private static OkHttpClient client;
    private static Gson gson;

    public static synchronized OkHttpClient get() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
