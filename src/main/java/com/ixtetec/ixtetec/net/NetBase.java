/*
 * Shared base for the request classes. Subclasses call one of the SendTdk helpers, each of which
 * fixes a path prefix, and all of them end in Send. Send puts the configured server address in
 * front and hands the request to the single static NetBaseTask. The token lives in one static
 * field shared by every instance: setToken turns null into empty, OnSaveState writes the token to
 * a file and OnLoadState reads it back. SetMd5Sign builds signatures from parts the caller
 * supplies.
 */
package com.ixtetec.ixtetec.net;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求基类。每个请求 POST 到 {server_url}{base}{path}，请求体为 map 的 JSON
 * (带文件时为 multipart/form-data)，头部带 "token"。应答 {"code","msg","bizContent"}
 * 转成 BodyOut 后在主线程交给 NetCallBack，extParam 原样带回；网络失败时 out 为 null。
 */
public class NetBase {
    /**
     * 签名盐，SetMd5Sign 把它接在各字段之后
     */
    public static final String SIGN_SALT = "ixtetec";

    /**
     * The token is never null, because it starts empty and both setToken and OnLoadState go
     * through the null check, so readers can append it without testing.
     */
    private static String mToken = "";

    /**
     * One static task object serves every NetBase subclass, so all requests go through the same
     * sender. It is created when the class loads.
     */
    static final NetBaseTask mTask = new NetBaseTask();

    /**
     * Implementations should test out for null before reading code or bizContent. They can use
     * extParam to tell apart several requests that share one callback.
     */
    public interface NetCallBack {
        void back(BodyOut out, String extParam);
    }

    /**
     * 服务器应答。code 0 为成功；bizContent 是业务内容的文本 (JSON 字符串原样，对象/数组为其 JSON 文本，JSON null 为文本 "null"，调用方据此判断)
     */
    public static class BodyOut {
        public int code;
        public String msg;
        public String bizContent;
    }

    /**
     * 在回调之外再把结果交给调用者的 LiveData。back 转给 setNetCallback 设置的回调，
     * 回调中用 onChanged 把结果设给 liveData (liveData 为 null 时不设)。
     */
    public static class NetCallBackWithLiveData implements NetCallBack {
        /**
         * Stays null until setNetCallback is called; back checks it, so replies that arrive before
         * then are dropped.
         */
        private NetCallBack mNetCallBack;

        public void setNetCallback(NetCallBack callBack) {
            mNetCallBack = callBack;
        }

        /**
         * The type parameter ties data to the LiveData's type, so a mismatched value fails at
         * compile time. setValue must run on the main thread, which holds inside a reply callback.
         */
        public <T> void onChanged(MutableLiveData<T> liveData, T data) {
            if (liveData != null) {
                liveData.setValue(data);
            }
        }

        @Override
        public void back(BodyOut out, String extParam) {
            if (mNetCallBack != null) {
                mNetCallBack.back(out, extParam);
            }
        }
    }

    public static String getToken() {
        return mToken;
    }

    public static void setToken(String token) {
        // Null becomes empty, so the token can always go into headers and maps without a null
        // check.
        mToken = token == null ? "" : token;
    }

    /**
     * 签名：各字段按顺序直接相连，再接 SIGN_SALT，取小写十六进制 MD5
     */
    public static String SetMd5Sign(String... parts) {
        // Parts are joined with no separator, so ("ab","c") and ("a","bc") give the same
        // signature, while changing the order of the arguments changes the result.
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        sb.append(SIGN_SALT);
        return StringUtil.MD5(sb.toString());
    }

    /**
     * 保存 token，界面被系统回收后由 OnLoadState 恢复
     */
    public static void OnSaveState() {
        // The file content is a one-key JSON object, {"mToken": ...}, which OnLoadState reads back
        // with the same key.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("mToken", mToken);
        // The file name is the MD5 of this class's fully qualified name. Save and load therefore
        // compute the same name, and the name changes if the class is renamed or moved.
        FileUtils.WriteToFile(CrashApplication.getContext(), "userData", StringUtil.MD5(NetBase.class.getName()), new JSONObject(bodyMap).toString());
    }

    /**
     * With no file, nothing changes. On bad JSON the error is printed and the token is left as it
     * was.
     */
    public static void OnLoadState() {
        String fileCon = FileUtils.ReadFileToString(CrashApplication.getContext(), "userData", StringUtil.MD5(NetBase.class.getName()));
        if (fileCon == null) {
            return;
        }
        try {
            // Falls back to the current token when the key is absent, and goes through setToken so
            // the field still never becomes null.
            setToken(new JSONObject(fileCon).optString("mToken", mToken));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用发送：base 为分组路径 (如 "/api/ixtetec/tdk/user")，files 不为 null 时以 multipart 发送
     */
    protected void Send(String base, String path, Map<String, Object> map, NetCallBack callBack, String extParam, Map<String, File> files) {
        // The server URL is read on every call, so a changed server setting applies to the next
        // request. For example, base "/api/ixtetec/tdk/user" gives serverUrl +
        // "/api/ixtetec/tdk/user", with path passed on separately.
        mTask.send(AppConfig.getServerUrl() + base, path, map, callBack, extParam, files);
    }

    protected void SendIxtetec(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        // With an empty base, path goes straight after the server URL, so path must carry its
        // whole route from the server root.
        Send("", path, map, callBack, extParam, null);
    }

    protected void SendTdkOperationa(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        // Each SendTdk helper differs only in its fixed prefix and never sends files; a request
        // with files has to call Send directly.
        Send("/api/ixtetec/tdk/operationa", path, map, callBack, extParam, null);
    }

    protected void SendTdkUser(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/user", path, map, callBack, extParam, null);
    }

    protected void SendTdkSport(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/sport", path, map, callBack, extParam, null);
    }

    protected void SendTdkState(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/state", path, map, callBack, extParam, null);
    }

    protected void SendTdkSchool(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/school", path, map, callBack, extParam, null);
    }

    protected void SendTdkCourse(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/course", path, map, callBack, extParam, null);
    }

    protected void SendTdkTrain(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/train", path, map, callBack, extParam, null);
    }

    protected void SendTdkAccount(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/account", path, map, callBack, extParam, null);
    }

    protected void SendTdkDevice(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/device", path, map, callBack, extParam, null);
    }

    protected void SendTdkFriend(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/friend", path, map, callBack, extParam, null);
    }

    protected void SendTdkWallet(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/wallet", path, map, callBack, extParam, null);
    }

    protected void SendTdkSys(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/sys", path, map, callBack, extParam, null);
    }

    protected void SendTdkVideo(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/video", path, map, callBack, extParam, null);
    }

    protected void SendTdkArticle(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/article", path, map, callBack, extParam, null);
    }

    protected void SendTdkAme(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/ame", path, map, callBack, extParam, null);
    }

    protected void SendTdkRecure(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/recure", path, map, callBack, extParam, null);
    }

    protected void SendTdkActivity(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/activity", path, map, callBack, extParam, null);
    }

    protected void SendTdkGame(String path, Map<String, Object> map, NetCallBack callBack, String extParam) {
        Send("/api/ixtetec/tdk/game", path, map, callBack, extParam, null);
    }
}
