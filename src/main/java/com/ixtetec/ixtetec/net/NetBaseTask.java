/*
 * Sends each request as an HTTP POST and hands the outcome back on the main thread. send builds
 * the body (a multipart form when images is given, otherwise data as JSON) and enqueues it on the
 * shared OkHttp client. Success and failure both post a NetBaseBackRunnable to mHandler. A success
 * carries the body text and its parsed BodyOut. A failure carries anyReturn false and no body.
 * runBack then logs the exchange, opens the account dialog at most once per three seconds, and
 * calls the caller's NetCallBack. Because mDialogTime is read and written only inside runBack, it
 * is touched on the main thread alone.
 */
package com.ixtetec.ixtetec.net;

import android.os.Handler;
import android.os.Looper;

import com.ixtetec.ixtetec.activity.GlobalDialogActivity;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends NetBase requests with OkHttp on its worker threads. Each answer (or failure) is parsed
 * there and handed to the main thread as a NetBaseBackRunnable, whose run calls runBack.
 */
final class NetBaseTask {
    private static final String TAG = "NetBaseTask";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * One client serves every request of this task, so OkHttp can reuse its connection pool across
     * calls.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so the posted runnables, and with them runBack, run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time the last server-state dialog was opened; requests failing together open it once.
     */
    private long mDialogTime = 0;

    void send(final String url, final String method, final Map data, final NetBase.NetCallBack back,
              final String extParam, final Map images) {
        // Built even for multipart bodies, because runBack logs it; null data gives "{}".
        final String requestJson = new JSONObject(data == null ? new HashMap() : data).toString();
        RequestBody body;
        if (images != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (data != null) {
                for (Object key : data.keySet()) {
                    Object value = data.get(key);
                    // Strings go in unchanged; other values become their JSON text through
                    // JSONObject.wrap, e.g. a map {a=1} becomes {"a":1}.
                    builder.addFormDataPart(String.valueOf(key), value instanceof String ? (String) value : String.valueOf(JSONObject.wrap(value)));
                }
            }
            for (Object key : images.keySet()) {
                // Every images value must be a File; the key becomes the form field name and the
                // file's own name the part's filename.
                File file = (File) images.get(key);
                builder.addFormDataPart(String.valueOf(key), file.getName(), RequestBody.create(FILE, file));
            }
            body = builder.build();
        } else {
            body = RequestBody.create(JSON, requestJson);
        }
        // url and method are joined as they are, e.g. a base url plus "/ixtetec/tdk/getSysNotify",
        // so exactly one of them should hold the slash.
        Request request = new Request.Builder()
                .url(url + method)
                .header("token", NetBase.getToken())
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "request failed: " + url + method + " " + e.getLocalizedMessage());
                mHandler.post(new NetBaseBackRunnable(NetBaseTask.this, url, method, requestJson, data, back, extParam, images, false, null, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyContent;
                try {
                    // The HTTP status is not checked, so an error page is still read here and
                    // handed to parse.
                    bodyContent = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    // The response is closed before the read error is reported as a failure, so
                    // its connection is given back first.
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                // Parsing happens on the OkHttp thread, so the main thread only receives the
                // finished BodyOut.
                mHandler.post(new NetBaseBackRunnable(NetBaseTask.this, url, method, requestJson, data, back, extParam, images, true, parse(bodyContent), bodyContent));
            }
        });
    }

    /**
     * {"code","msg","bizContent"} to BodyOut; null when the text is no such object.
     */
    private static NetBase.BodyOut parse(String bodyContent) {
        if (bodyContent == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(bodyContent);
            // Text without a "code" key, e.g. {"msg":"x"}, counts as no answer and yields null.
            if (!obj.has("code")) {
                return null;
            }
            NetBase.BodyOut out = new NetBase.BodyOut();
            // optInt also accepts a numeric string: "200" gives 200, while "abc" gives -1.
            out.code = obj.optInt("code", -1);
            // A JSON null msg becomes "" instead of the text "null" that optString would return.
            out.msg = obj.isNull("msg") ? "" : obj.optString("msg", "");
            Object biz = obj.opt("bizContent");
            // bizContent is kept as text: an object gives its JSON, 5 gives "5", and a missing key
            // gives null.
            out.bizContent = biz == null ? null : biz.toString();
            return out;
        } catch (Exception e) {
            // This also covers text that is not a JSON object, such as "[1]" or HTML.
            return null;
        }
    }

    /**
     * Runs on the main thread. anyReturn tells whether the server answered at all; tempBody is the
     * parsed answer, bodyContent its text. Codes 10005, 11010, 11015 and 11016 (logged out, login
     * expired, account closed, account cancelled) open GlobalDialogActivity before the callback.
     */
    void runBack(String url, String method, String requestJson, Map data, NetBase.NetCallBack back, String extParam,
                 Map images, boolean anyReturn, NetBase.BodyOut tempBody, String bodyContent) {
        LogUtils.d(TAG, url + method + " " + requestJson + (anyReturn ? " => " + bodyContent : " => no answer"));
        if (tempBody != null && (tempBody.code == 10005 || tempBody.code == 11010 || tempBody.code == 11015 || tempBody.code == 11016)) {
            long now = System.currentTimeMillis();
            // mDialogTime starts at 0, so the first such code always opens the dialog. With
            // failures at 0 ms and 1200 ms only the first opens it; one at 3500 ms opens it again.
            if (now - mDialogTime > 3000) {
                mDialogTime = now;
                GlobalDialogActivity.start(CrashApplication.getContext(), tempBody.code);
            }
        }
        // The callback still runs after the dialog opens, with the same parsed body, which is null
        // when the server gave no answer.
        if (back != null) {
            back.back(tempBody, extParam);
        }
    }
}
