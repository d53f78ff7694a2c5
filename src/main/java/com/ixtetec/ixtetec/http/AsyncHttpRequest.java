/*
 * Static entry point for background HTTP calls: each request becomes a MyRunnable handed to
 * ThreadPoolUtils. requestByGet checks the network first and answers an empty string at once when
 * offline, while requestByPost queues without that check and always uses request id 0.
 */
package com.ixtetec.ixtetec.http;

import android.content.Context;

import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.ThreadPoolUtils;

import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncHttpRequest
{
    /**
     * Built lazily by the first MyRunnable and then shared by every request.
     */
    public static DefaultHttpClient mHttpClient;
    /**
     * Both timeouts are in milliseconds, as HttpConnectionParams expects.
     */
    public static final int REQUEST_TIMEOUT = 10000;
    public static final int SO_TIMEOUT = 10000;
    static String tag = AsyncHttpRequest.class.getSimpleName();
    static final int POST = 1;
    static final int GET = 2;

    private static void doAsynRequest(final int sendType, final Map<String, String> map, final Context context, final MyRunnable.ObserverCallBack callBack,
                                      final String url, final int intUrl)
    {
        ThreadPoolUtils.execute(new MyRunnable(sendType,map,context,callBack,url,intUrl));
    }
    public static void requestByPost(Context context, MyRunnable.ObserverCallBack callBack,String url,
                                     Map<String, String> map)
    {
        doAsynRequest(POST,map,context,callBack,url,0);
    }
    /**
     * Here the map is only logged, so it must not be null, and GET parameters must already be part
     * of urlstr.
     */
    public static void requestByGet(Context context, String urlstr, MyRunnable.ObserverCallBack callBack, int url,
                                    Map<String, String> map)
    {
        StringBuffer urll = new StringBuffer();

        // A null URL string becomes an empty URL.
        if (urlstr != null)
        {
            urll.append(urlstr);
        }

        final String httpurl = urll.toString();

        LogUtils.i("httpurl", new StringBuilder(String.valueOf(httpurl)).append(map.toString()).toString());
        //判断网络是否可用
        if (!Network.checkNetWork(context))
        {
            // Offline, the callback runs synchronously on the caller's thread with the same empty
            // string a failed request gives.
            callBack.back("", url);
        }
        else
        {
            doAsynRequest(GET,map,context,callBack,httpurl,url);
        }
    }
}
