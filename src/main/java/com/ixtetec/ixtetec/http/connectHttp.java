/*
 * Sends a GET to the given URL string with no parameters and reports the reply text to the given
 * listener. The listener always receives SUCCESS, even when the text is empty after a failure or
 * with no network.
 */
package com.ixtetec.ixtetec.http;

import android.content.Context;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接Http
 */
public class connectHttp {

    public static final int FAIL = -1;
    public static final int SUCCESS = 1;
    /**
     * Used only as the request id, which the callbacks here ignore.
     */
    public static final int http_area = 0xffffff00;
    /**
     * Forwards to whichever listener was last stored in _CallHttplistener.
     */
    private static MyRunnable.ObserverCallBack callbackData = new MyRunnable.ObserverCallBack()
    {
        @Override
        public void back(String re, int intUrl)
        {
            LogUtils.d("HttpLink:", re);
            _CallHttplistener.OnCallHttpLinkFinished(SUCCESS, re);
        }
    };

    /**
     * Overwritten by each httpLink call.
     */
    private static OnCallHttpLinkListener _CallHttplistener;

    public static void httpLink(Context context, String strInfo,
                                OnCallHttpLinkListener listener)
    {
        // The listener is one static field, so each call replaces it. Each call also gets its
        // own callback, so replies go to the listener of their own call.
        _CallHttplistener = listener;
        final OnCallHttpLinkListener callListener = listener;
        // Captures this call's listener so a late reply is not sent to a newer caller.
        MyRunnable.ObserverCallBack callback = new MyRunnable.ObserverCallBack()
        {
            @Override
            public void back(String re, int intUrl)
            {
                LogUtils.d("HttpLink:", re);
                // SUCCESS is sent even for an empty reply, so listeners must check the text.
                callListener.OnCallHttpLinkFinished(SUCCESS, re);
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        // With no network this calls back synchronously before httpLink returns.
        AsyncHttpRequest.requestByGet(context, strInfo,
                callback, http_area, map);
    }

    public interface OnCallHttpLinkListener
    {

        public abstract void OnCallHttpLinkFinished(int iResult, String info);
    }
}
