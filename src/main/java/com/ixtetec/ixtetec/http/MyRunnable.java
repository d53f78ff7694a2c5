/*
 * Performs one HTTP request on a pool thread through the client shared in AsyncHttpRequest,
 * creating that client on first use. POST sends the map as a UTF-8 form body, and GET sends only
 * the URL. A 200 response yields the body text, and any other outcome yields an empty string. That
 * text goes to callBack.back with the request id, even after an error, which is only logged.
 */
package com.ixtetec.ixtetec.http;

import android.content.Context;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class MyRunnable implements Runnable
{
    /**
     * Holds POST or GET; any other value sends nothing and ends as an empty reply.
     */
    final int sendType;
    final Map<String, String> map;
    final Context context;
    final ObserverCallBack callBack;
    final String url;
    /**
     * Request id passed back to the callback unchanged.
     */
    final int intUrl;

    public MyRunnable(int sendType, Map<String, String> map, Context context, ObserverCallBack callBack, String url, int intUrl)
    {
        this.sendType = sendType;
        this.map = map;
        this.context = context;
        this.callBack = callBack;
        this.url = url;
        this.intUrl = intUrl;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run()
    {
        String content = "";
        try
        {
            // These timeouts take effect only through the client built on the first run; later
            // runs build them without using them.
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    AsyncHttpRequest.REQUEST_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams,
                    AsyncHttpRequest.SO_TIMEOUT);
            // The shared client uses a thread-safe connection manager so one instance can serve
            // several pool threads at once.
            if (AsyncHttpRequest.mHttpClient == null)
            {
                DefaultHttpClient httpClient = new DefaultHttpClient(
                        httpParams);
                ClientConnectionManager clientcon = httpClient
                        .getConnectionManager();
                HttpParams params = httpClient.getParams();
                // The temporary client only lends its params and scheme registry to the shared
                // one.
                AsyncHttpRequest.mHttpClient = new DefaultHttpClient(
                        new ThreadSafeClientConnManager(params, clientcon.getSchemeRegistry()),
                        params);
            }
            HttpResponse httpResponse = null;
            switch (sendType)
            {
                case AsyncHttpRequest.POST:
                    HttpPost post = new HttpPost(url);
                    LogUtils.i("httpurl", new StringBuilder(String.valueOf(url)).append(map.toString()).toString());
                    List<NameValuePair> formparmas = new ArrayList<NameValuePair>();
                    // A null or empty map sends an empty form body.
                    if (map != null && map.size() > 0)
                    {
                        for (String key : map.keySet())
                        {
                            formparmas.add(new BasicNameValuePair(key, map.get(key)));
                        }
                    }
                    // Form-encodes the pairs in map iteration order, e.g. {a=1, b=x y} becomes
                    // "a=1&b=x+y".
                    HttpEntity entity = new UrlEncodedFormEntity(formparmas, "UTF-8");
                    post.setEntity(entity);
                    httpResponse = AsyncHttpRequest.mHttpClient.execute(post);
                    break;
                case AsyncHttpRequest.GET:
                    HttpGet get = new HttpGet(url);
                    httpResponse = AsyncHttpRequest.mHttpClient.execute(get);
                    break;
                // httpResponse stays null here, so the status check below throws, the catch logs
                // it and the reply is empty.
                default:
                    break;
            }
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                HttpEntity entity = httpResponse.getEntity();
                content = EntityUtils.toString(entity);
            }
            else
            {
                // Consuming a non-200 body releases its connection back to the manager.
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null)
                {
                    entity.consumeContent();
                }
            }
        }
        catch(Exception e)
        {
            LogUtils.e(AsyncHttpRequest.tag,
                    "", e);
        }
        // The callback has its own try so a failed request still reaches it; if the callback
        // throws, it is logged and called again with the same content.
        try
        {
            if (callBack != null)
            {
                callBack.back(content, intUrl);
            }
        }
        catch(Exception e)
        {
            LogUtils.e(AsyncHttpRequest.tag,
                    "", e);
            callBack.back(content, intUrl);
        }
    }

    /**
     * back runs on the pool thread, or on the caller's thread for an offline GET.
     */
    public interface ObserverCallBack
    {

        public abstract void back(String re, int intUrl);

    }
}
