/*
 * Builds OkHttp requests and runs them through the shared client from OkHttpClientGloble. The GET,
 * POST, PUT and DELETE builders share getRequestBuilder for headers. POST and PUT send the object
 * as Gson JSON, while GET and DELETE append the text from UtilString.getParamUrl to the url. The
 * update overloads build a multipart form from the object's own fields plus files whose bodies
 * report upload progress. Requests go out synchronously through call or asynchronously through
 * enqueue, whose overloads feed a raw Callback, an OnResponseBaseI listener, or a MutableLiveData
 * that moves from start to success, error or netError.
 */
package com.alnevex.me.okhttp;

import androidx.lifecycle.MutableLiveData;

import com.alnevex.me.interfac.ProgressHttpI;
import com.alnevex.me.interfac.ProgressI;
import com.alnevex.me.model.MeEntityI;
import com.alnevex.me.mvvm.LiveDataTypeTag;
import com.alnevex.me.mvvm.MeHttpLiveDataType;
import com.alnevex.me.util.ToastGlobal;
import com.alnevex.me.util.UtilLog;
import com.alnevex.me.util.UtilString;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UtilHttpRequest {
    /**
     * Content type for both the POST and PUT bodies.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    public static Request.Builder getRequestBuilder(Map<String, String> heads) {
        Request.Builder builder = new Request.Builder();
        if (heads != null)
            for (String key : heads.keySet()) {
                // header() replaces any value already set under the same name, and each pair is
                // written to the url log.
                builder.header(key, heads.get(key));
                UtilLog.url("请求头：" + key + " == " + heads.get(key));
            }
        return builder;
    }

    public static Request getRequest(String url, Object send, Map<String, String> heads) {
        Request.Builder requestBuilder = getRequestBuilder(heads);
        String paramUrl = UtilString.getParamUrl(send);
        // The query text is appended to url exactly as returned, with no separator added here.
        Request request = requestBuilder
                .url(url + paramUrl)
                .build();
        return request;
    }

    public static Request postRequest(String url, Object send, Map<String, String> heads) {
        Request.Builder requestBuilder = getRequestBuilder(heads);
        Gson gson = OkHttpClientGloble.getGson();
        // A null send gives an empty body that is still typed as JSON.
        String sendJson = send == null ? "" : gson.toJson(send);
        UtilLog.url("请求体：" + sendJson);
        RequestBody body = RequestBody.create(MEDIA_TYPE, sendJson);
        Request request = requestBuilder
                .url(url)
                .post(body)
                .build();
        return request;
    }

    public static Request putRequest(String url, Object send, Map<String, String> heads) {
        Request.Builder requestBuilder = getRequestBuilder(heads);
        Gson gson = OkHttpClientGloble.getGson();
        String sendJson = send == null ? "" : gson.toJson(send);
        UtilLog.url("请求体：" + sendJson);
        // Same body rules as postRequest, sent with PUT.
        RequestBody body = RequestBody.create(MEDIA_TYPE, sendJson);
        Request request = requestBuilder
                .url(url)
                .put(body)
                .build();
        return request;
    }

    public static Request deleteRequest(String url, Object send, Map<String, String> heads) {
        Request.Builder requestBuilder = getRequestBuilder(heads);
        String paramUrl = UtilString.getParamUrl(send);
        // Like GET, DELETE carries its parameters in the url and sends no body.
        Request request = requestBuilder
                .url(url + paramUrl)
                .delete()
                .build();
        return request;
    }

    /**
     * 文件作为路径上传
     *
     * @param url      上传地址
     * @param heads    请求头
     * @param callBack 上传进度
     * @param files    文件
     * @return
     */
    public static Request update(String url, Map<String, String> heads, ProgressI callBack, File... files) {
        // All files go under the single form name images, since files past the end of fileNames
        // reuse its last name.
        return update(url, null, heads, callBack, MEDIA_OBJECT_STREAM, new String[]{"images"}, files);
    }

    /**
     * 文件作为路径上传
     *
     * @param url       上传地址
     * @param send      参数
     * @param heads     请求头
     * @param callBack  上传进度
     * @param fileNames 文件名
     * @param files     文件
     * @return
     */
    public static Request update(String url, Object send, Map<String, String> heads, ProgressI callBack,
                                 String[] fileNames, File... files) {
        return update(url, send, heads, callBack, MEDIA_OBJECT_STREAM, fileNames, files);
    }

    /**
     * 文件作为路径上传，文件可以是多文件。
     * 文件名按顺序对应文件，文件名个数少于文件个数时，其余文件都使用最后一个文件名。
     *
     * @param url       上传地址
     * @param send      参数:非String 参数将被<code>Gson</code> 封装为字符串来上传 如果是String 则直接作为普通参数对待
     * @param heads     请求头
     * @param callBack  上传进度
     * @param mediaType 上传内容文件类型
     * @param fileNames 文件名
     * @param files     文件
     * @return
     */
    public static Request update(String url, Object send, Map<String, String> heads, ProgressI callBack,
                                 MediaType mediaType, String[] fileNames, File... files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM gives a multipart/form-data body, mixing plain fields and file parts.
        builder.setType(MultipartBody.FORM);
        if (send != null) {
            Class<?> sendClass = send.getClass();
            // getDeclaredFields covers only fields declared in the runtime class itself, so fields
            // inherited from a superclass are not sent.
            Field[] fields = sendClass.getDeclaredFields();
            for (Field field : fields) {
                /*
                 * 成员修饰符不为static，且不是编译器生成的字段
                 */
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    try {
                        // Entity fields are usually private, so they are opened before reading.
                        field.setAccessible(true);
                        Object value = field.get(send);
                        // A String goes in as is; anything else, including numbers and null,
                        // becomes JSON text, so an int 5 is sent as 5 and a null field as the text
                        // null.
                        if (value instanceof String) {
                            String str = (String) value;
                            builder.addFormDataPart(field.getName(), str);
                        } else {
                            builder.addFormDataPart(field.getName(),
                                    OkHttpClientGloble.getGson().toJson(value));
                        }
                    } catch (IllegalAccessException e) {
                        //无法访问的字段直接跳过
                    }
                }
            }
        }
        //参数设置完成 准备打印日志
        UtilLog.url(send);
        /*
         * 添加文件：超出文件名个数的文件统统以最后一个文件名为准
         */
        if (files != null && files.length > 0 && files[0] != null)
            for (int i = 0; i < files.length; i++) {
                String name = null;
                // fileNames needs at least one entry whenever files are given; with names {a, b}
                // and three files the parts are named a, b, b.
                if (i >= fileNames.length) {
                    name = fileNames[fileNames.length - 1];
                } else {
                    name = fileNames[i];
                }
                // Each part carries the file's own name and a body that reports progress through
                // callBack while OkHttp writes it.
                builder.addFormDataPart(name, files[i].getName(),
                        createProgressRequestBody(mediaType, files[i], callBack));
            }
        RequestBody body = builder.build();
        return getRequestBuilder(heads)
                .url(url)
                .post(body)
                .build();
    }

    /**
     * 文件下载
     *
     * @param fileUrl
     * @param destFile
     * @param progressI
     * @param callback  请保证其操作不在主线程
     */
    public static void downLoadFile(final String fileUrl, final File destFile, final ProgressHttpI progressI,
                                    final Callback callback) {
        // The download request carries no custom headers and uses the shared client.
        Request request = new Request.Builder().url(fileUrl).build();
        final Call call = OkHttpClientGloble.get().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The caller's callback sees the response before the body is streamed to disk on
                // this same thread, and its onFailure may follow later for write or close errors.
                if (callback != null) callback.onResponse(call, response);
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    // OkHttp gives -1 when the server sends no length; only a length of exactly 0
                    // stops the download here.
                    long total = response.body().contentLength();
                    if (total == 0) {
                        ToastGlobal.get().showToast("文件不存在");
                        return;
                    }
                    is = response.body().byteStream();
                    // false means an existing destFile is truncated and overwritten, not appended
                    // to.
                    fos = new FileOutputStream(destFile, false);
                    if (progressI != null) progressI.onProgress(0, total, false, call);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // Progress uses the file's size on disk after each unbuffered write, and
                        // the done flag turns true once that size equals the announced total.
                        long current = destFile.length();
                        if (progressI != null)
                            progressI.onProgress(current, total, current == total, call);
                    }
                    fos.flush();
                } catch (IOException e) {
                    /*
                     * 磁盘空间不足
                     * 文件缺失权限
                     */
                    if (callback != null) callback.onFailure(call, e);
                } finally {
                    //关闭资源
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        if (callback != null) callback.onFailure(call, e);
                    }
                }
            }
        });
    }

    /**
     * 同步调用
     *
     * @param request
     * @return
     * @throws IOException
     */
    public static Response call(Request request) throws IOException {
        Call call = OkHttpClientGloble.get().newCall(request);
        String url = request.url().toString();
        UtilLog.url("url ==== " + url);
        // Blocks the calling thread until the response arrives; the caller owns the returned
        // Response and must close it.
        return call.execute();
    }

    /**
     * 异步请求
     *
     * @param request
     * @param callback
     * @return
     */
    public static Call enqueue(final Request request, final Callback callback) {
        Call call = OkHttpClientGloble.get().newCall(request);
        String url = request.url().toString();
        UtilLog.url("url ==== " + url);
        // The returned Call lets the caller cancel the request later.
        call.enqueue(callback);
        return call;
    }

    /**
     * 回调接口，在url前打印了异步日志
     * 在接口成功有响应会打印日志
     *
     * @param request
     * @param onResponseI
     */
    public static Call enqueue(final Request request, final OnResponseBaseI onResponseI) {
        Call call = OkHttpClientGloble.get().newCall(request);
        final String url = request.url().toString();
        UtilLog.url("url ==== " + url);

        // onPre runs synchronously on the caller's thread before the call is queued, so it always
        // precedes any result.
        if (onResponseI != null) onResponseI.onPre(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures with no message are still reported.
                if ("Socket closed".equals(e.getMessage())) return;//主动取消的请求，不接收socket被关闭的信息
                if (onResponseI != null) onResponseI.onNetError(call, e.getMessage() != null ? e.getMessage() : e.toString(), this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();//只能调用一次，否则抛异常
                // The log shows only the last path segment: for a url ending in /api/user?id=1 the
                // query is cut at the question mark, then the text from the last slash gives
                // /user; since qmark must be above 0, a question mark at index 0 leaves the url
                // whole.
                int qmark = url.indexOf("?");
                String baseUrl = null;
                if (qmark > 0) baseUrl = url.substring(0, qmark);
                else baseUrl = url;
                UtilLog.url("响应内容：" + baseUrl.substring(baseUrl.lastIndexOf("/")) + "===" + body);
                // Every response reaches onSuccess whatever its HTTP status, so status checks
                // belong to the listener or the parsed envelope.
                if (onResponseI != null) onResponseI.onSuccess(body, "", call);
            }
        });
        return call;
    }

    /**
     * 同步执行请求，结果交给回调
     *
     * @param $call
     * @param callback
     */
    public static void callSynchronization(Call $call, final Callback callback) {
        try {
            // Runs on the current thread; an IOException thrown by callback.onResponse itself is
            // caught too and also passed to onFailure.
            Response response = $call.execute();
            callback.onResponse($call, response);
        } catch (IOException e) {
            callback.onFailure($call, e);
        }
    }

    //----------------------------------------------LiveData----------------------------------------------------------------

    /**
     * 回调构造的数据Entity 此处Http请求
     * 无全局依赖 进行提交任务
     *
     * @param $request
     * @param liveData
     * @param classI
     * @param <T>
     */
    public static <T> Call enqueue(final Request $request, final MutableLiveData<MeHttpLiveDataType<T>> liveData,
                                   final Class<? extends MeEntityI<T>> classI) {
        // By Java's overload rules this null picks the LiveDataTypeTag version as the most
        // specific match, so the tag passed on is null rather than a wrapped null.
        return enqueue($request, liveData, classI, null);
    }

    public static <T> Call enqueue(final Request $request, final MutableLiveData<MeHttpLiveDataType<T>> liveData,
                                   final Class<? extends MeEntityI<T>> classI, final Object tag) {
        // Wraps an arbitrary object so it comes back with the success value.
        return enqueue($request, liveData, classI, new LiveDataTypeTag<T>(tag));
    }

    /**
     * 回调构造的数据Entity 此处Http请求
     * 无全局依赖 进行提交任务
     *
     * @param $request
     * @param liveData LiveData
     * @param classI   实现 <code>MeEntityI</code> 的 Entity 类
     * @param <T>      构造成 OnSuccess中的data数据类型
     * @return
     */
    public static <T> Call enqueue(final Request $request, final MutableLiveData<MeHttpLiveDataType<T>> liveData,
                                   final Class<? extends MeEntityI<T>> classI, final LiveDataTypeTag<T> tag) {
        final String url = $request.url().toString();
        Call call = enqueue($request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UtilLog.urle(e.getMessage());
                // Results arrive on OkHttp's thread, so postValue is used here; setValue is
                // allowed only on the main thread.
                liveData.postValue(MeHttpLiveDataType.netError(call, e.getMessage(), this));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, and reading it as a string also closes it.
                String body = response.body().string();
                int qmark = url.indexOf("?");
                String baseUrl = null;
                if (qmark > 0) baseUrl = url.substring(0, qmark);
                else baseUrl = url;
                UtilLog.url("响应内容：" + baseUrl.substring(baseUrl.lastIndexOf("/")) + "===" + body);
                Gson gson = OkHttpClientGloble.getGson();
                try {
                    //序列化
                    MeEntityI<T> entity = gson.fromJson(body, classI);
                    // Gson returns null for an empty body, which is reported as the generic
                    // network error with code 0.
                    if (entity == null) {
                        liveData.postValue(MeHttpLiveDataType.error("网络出错", 0, ""));
                    } else if (entity.isSuccess()) {
                        liveData.postValue(MeHttpLiveDataType.success(entity.getData(), entity.getMessage(),
                                entity.getCode(), entity.getDesc(), tag));
                    } else {
                        liveData.postValue(MeHttpLiveDataType.error(entity.getMessage(), entity.getCode(),
                                entity.getDesc()));

                    }

                } catch (JsonSyntaxException e) {
                    liveData.postValue(MeHttpLiveDataType.error("网络出错", 0, ""));
                    UtilLog.urle(baseUrl.substring(baseUrl.lastIndexOf("/")) + "==" + e.getMessage());
                }
            }
        });
        // setValue needs the main thread, so this overload must be called from it; since posted
        // results are delivered later on that thread, observers see start before any result.
        liveData.setValue(MeHttpLiveDataType.start(call));
        return call;
    }

    /**
     * 文件上传
     *
     * @param contentType
     * @param file
     * @param callBack
     * @return
     */
    private static RequestBody createProgressRequestBody(final MediaType contentType, final File file, final ProgressI callBack) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    // remaining holds the total size, not a countdown; each report is current,
                    // total and whether current has reached total.
                    long remaining = contentLength();
                    long current = 0;
                    //设置当前上传进度
                    if (callBack != null) callBack.onProgress(0, remaining, current >= remaining);
                    // Reads chunks of up to 2048 bytes; for a 5000-byte file read in full chunks,
                    // progress goes 0, 2048, 4096, 5000, with done true only on the last.
                    for (long readBytes; (readBytes = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readBytes);
                        //进度递增
                        current += readBytes;
                        //更新进度
                        if (callBack != null) callBack.onProgress(current, remaining, current >= remaining);//终可以自动结束。100%
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    // Any other exception is wrapped, so OkHttp sees each failure as an
                    // IOException and fails the call.
                    if (exp instanceof IOException) throw (IOException) exp;
                    throw new IOException(exp);
                } finally {
                    // The file source is closed whether the upload ends normally or fails.
                    if (source != null) source.close();
                }
            }
        };
    }


}
