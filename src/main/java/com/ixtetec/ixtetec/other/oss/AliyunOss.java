/*
 * The singleton holds one OSS client and the endpoint it was built for. getOssClient builds the
 * client on first use through initClient. initClient must be called again after new STS data
 * arrives so the credentials are replaced. getOssUrl reads mEndpoint, so it depends on initClient
 * having run. asyncMultipartUpload counts finished uploads across SDK threads and reports once
 * when every file has ended.
 */
package com.ixtetec.ixtetec.other.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 阿里云 OSS：用 App 从服务器取得的 STS 临时凭证 (LogicMine.GetAliyunStsData) 建立客户端，
 * 上传文件 (分片上传) 并为对象名生成签名地址。endpoint 取自字符串资源 oss_endpoint (一项设置)。
 * endpoint 为 IP 地址时对象按 /对象名 访问 (bucket 只出现在签名中)。
 */
public class AliyunOss {
    private static final String TAG = "AliyunOss";
    /**
     * The same bucket is used for signing addresses and for uploads.
     */
    public static final String BUCKET_NAME = "ixtetec";
    /**
     * 签名地址有效期 (秒)
     */
    private static final long URL_EXPIRE = 3600;

    private static AliyunOss mInstance;
    private OSS mOss;
    private String mEndpoint;

    public interface CallBack<T> {
        /**
         * 全部文件结束后调用 (在 OSS 的工作线程)，success / failure 为成功 / 失败的对象名
         */
        void onCompletion(List<T> success, List<T> failure);
    }

    /**
     * 一个待上传文件：ossPath 为对象名，localPath 为本地文件
     */
    public static class PathData {
        public String ossPath;
        public String localPath;

        public PathData(String ossPath, String localPath) {
            this.ossPath = ossPath;
            this.localPath = localPath;
        }
    }

    public static synchronized AliyunOss getInstance() {
        if (mInstance == null) {
            mInstance = new AliyunOss();
        }
        return mInstance;
    }

    /**
     * 用当前 STS 凭证建立客户端；已有客户端时只更换凭证
     */
    public synchronized void initClient(Context context) {
        // The credentials are read again on every call, which makes a second call the way to
        // refresh them.
        AliyunStsData sts = LogicMgr.Get(LogicMine.class).GetAliyunStsData();
        OSSCredentialProvider provider = new OSSStsTokenCredentialProvider(sts.AccessKeyId, sts.AccessKeySecret, sts.SecurityToken);
        // An existing client keeps its endpoint and configuration; only the credential provider
        // changes.
        if (mOss != null) {
            mOss.updateCredentialProvider(provider);
            return;
        }
        mEndpoint = context.getString(R.string.oss_endpoint);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // Timeouts are 15 000 ms, with up to two retries after an error.
        conf.setMaxErrorRetry(2);
        // endpoint 为 IP 地址时 SDK 连到该地址，Host 头取这里设的值 (其他 endpoint 不用它)
        conf.setIpWithHeader(URI.create(mEndpoint).getAuthority());
        mOss = new OSSClient(context.getApplicationContext(), mEndpoint, provider, conf);
    }

    public synchronized OSS getOssClient() {
        if (mOss == null) {
            // With no caller context at hand, the application context is used.
            initClient(CrashApplication.getContext());
        }
        return mOss;
    }

    /**
     * OSS 图片处理参数：按宽度缩放
     */
    public static String getBreviaryStr(int width) {
        // For example, width 200 gives "image/resize,w_200".
        return "image/resize,w_" + width;
    }

    /**
     * 对象的签名地址，process 为 OSS 图片处理参数 (可为 null)；失败时返回 ""
     */
    public String getOssUrl(OSS oss, String key, String process) {
        // A null client or key returns "" instead of throwing.
        if (oss == null || key == null) {
            return "";
        }
        try {
            GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(BUCKET_NAME, key, URL_EXPIRE);
            if (process != null) {
                request.setProcess(process);
            }
            String url = oss.presignConstrainedObjectURL(request);
            // SDK 生成签名地址时丢掉了 endpoint 的端口，这里补回 (OSS 域名的地址不受影响)
            URI endpoint = URI.create(mEndpoint);
            String prefix = endpoint.getScheme() + "://" + endpoint.getHost() + "/";
            if (endpoint.getPort() != -1 && url.startsWith(prefix)) {
                url = mEndpoint + "/" + url.substring(prefix.length());
            }
            return url;
        } catch (ClientException e) {
            LogUtils.e(TAG, "getOssUrl error: " + key, e);
            return "";
        }
    }

    /**
     * 在 io 线程生成签名地址
     */
    public Observable<String> getOssUrlInBackground(final String key) {
        // The stream emits one address. Because of subscribeOn, getOssClient, and any first
        // initClient, also runs on an io thread.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getOssUrl(getOssClient(), key, null);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 逐个以分片上传方式上传 paths，全部结束后回调一次
     */
    public void asyncMultipartUpload(List<PathData> paths, OSS oss, final CallBack<String> callBack) {
        final List<String> success = new ArrayList<>();
        final List<String> failure = new ArrayList<>();
        final int total = paths.size();
        // An empty list reports at once, on the caller's thread, with two empty lists.
        if (total == 0) {
            callBack.onCompletion(success, failure);
            return;
        }
        for (final PathData path : paths) {
            MultipartUploadRequest request = new MultipartUploadRequest(BUCKET_NAME, path.ossPath, path.localPath);
            // Each upload is started without waiting for the previous one to finish, so
            // completions can arrive in any order.
            oss.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
                @Override
                public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                    finish(true, null, null);
                }

                @Override
                public void onFailure(MultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    finish(false, clientException, serviceException);
                }

                private void finish(boolean ok, ClientException clientException, ServiceException serviceException) {
                    boolean done;
                    // Results come from SDK threads, so both lists and the count check are guarded
                    // by one lock, the success list.
                    synchronized (success) {
                        if (ok) {
                            success.add(path.ossPath);
                        } else {
                            LogUtils.e(TAG, "upload fail: " + path.ossPath, clientException != null ? clientException : serviceException);
                            failure.add(path.ossPath);
                        }
                        // Only the callback that brings the count to total sees true. With three
                        // files, the third to finish reports, whichever it is.
                        done = success.size() + failure.size() == total;
                    }
                    if (done) {
                        // The callback gets the same two lists, filled in completion order rather
                        // than input order.
                        callBack.onCompletion(success, failure);
                    }
                }
            });
        }
    }
}
