/*
 * Sends an HTTP request through UtilHttpRequest, parses the body with Gson into the given entity
 * class, and reports each stage as a MeHttpLiveDataType set into one shared MediatorLiveData.
 * getData can first wait for a database LiveData to emit once, then let the isRequest hook decide
 * whether to go to the network. One call produces a start value, then one of success, error or net
 * error. Subclasses hook in through onHttpResult, which sees successful data before observers do.
 */
package com.alnevex.me.mvvm;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.alnevex.me.model.MeEntityI;
import com.alnevex.me.okhttp.UtilHttpRequest;
import com.alnevex.me.util.UtilLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MeDataSource<T> {

    /**
     * This is the status stream that observers watch. getData creates it if no one has set it, but
     * request() uses it with no null check, so it must exist before request() is called directly.
     */
    private MediatorLiveData<MeHttpLiveDataType<T>> httpLiveData;

    // 是否远程请求
    private boolean isRequest = true;

    public MeDataSource<T> setHttpLiveData(MediatorLiveData<MeHttpLiveDataType<T>> httpLiveData) {
        this.httpLiveData = httpLiveData;
        return this;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }

    public void getData(final Request request, final LiveData<T> databaseLiveData, final Class<? extends MeEntityI<T>> clazz) {
        if (httpLiveData == null) {
            httpLiveData = new MediatorLiveData();
        }
        if (databaseLiveData != null) {
            if (request != null && isRequest) {
                // Waits for the first database emission, then removes the source so later database
                // updates don't trigger more requests. isRequest(model) lets a subclass decide
                // from that first cached model whether the network call is needed.
                httpLiveData.addSource(databaseLiveData, new Observer<T>() {
                    @Override
                    public void onChanged(@Nullable T model) {
                        httpLiveData.removeSource(databaseLiveData);
                        if (isRequest(model)) {
                            request(request, clazz);
                        }
                    }
                });
            }
        } else {
            request(request, clazz);
        }
    }

    public Call request(Request request, Class<? extends MeEntityI<T>> clazz) {
        return request(request, clazz, null);
    }

    /**
     * The call is enqueued asynchronously, and then start is set with setValue, so this must run
     * on the main thread. Results arrive later through postValue, so observers see start before
     * the outcome.
     */
    public Call request(Request request, final Class<? extends MeEntityI<T>> clazz, final LiveDataTypeTag liveDataTypeTag) {
        final String url = request.url().toString();
        Call call = UtilHttpRequest.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UtilLog.urle(e.getMessage());
                // The exception message is what MeVmObserver.onNetError matches to choose or
                // suppress its toast.
                httpLiveData.postValue(MeHttpLiveDataType.<T>netError(call, e.getMessage(), this));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String responseString = response.body().string();
                int getIndex = url.indexOf("?");
                String urlString = url;
                if (getIndex > 0) {
                    urlString = urlString.substring(0, getIndex);
                }
                UtilLog.url(urlString.substring(urlString.lastIndexOf("/"), urlString.length()) + "==" + responseString);

                Gson gson = new Gson();
                final MeEntityI<T> entity;
                try {
                    // Malformed JSON is posted as a net error instead of being thrown. Gson
                    // returns null for an empty body, which is handled next.
                    entity = gson.fromJson(responseString, clazz);
                } catch (JsonParseException e) {
                    httpLiveData.postValue(MeHttpLiveDataType.<T>netError(call, e.getMessage(), this));
                    return;
                }
                if (entity == null) {
                    httpLiveData.postValue(MeHttpLiveDataType.<T>netError(call, "Empty response", this));
                    return;
                }
                // onHttpResult runs on the thread that delivers the callback, before the success
                // value is posted, so subclass handling of the data finishes before any observer
                // receives it.
                if (entity.isSuccess()) {
                    onHttpResult(entity.getData());
                    httpLiveData.postValue(MeHttpLiveDataType.success(entity.getData(), entity.getMessage(), entity.getCode(), entity.getDesc(), liveDataTypeTag));
                } else {
                    httpLiveData.postValue(MeHttpLiveDataType.<T>error(entity.getMessage(), entity.getCode(), entity.getDesc()));
                }
            }
        });
        httpLiveData.setValue(MeHttpLiveDataType.<T>start(call));
        return call;
    }

    // 请求成功后回调，供子类处理返回数据
    protected void onHttpResult(T model) {

    }

    /**
     * By default the request is always sent after the database emits. Override this to return
     * false when the cached model is enough.
     */
    protected boolean isRequest(T model) {
        return true;
    }
}
