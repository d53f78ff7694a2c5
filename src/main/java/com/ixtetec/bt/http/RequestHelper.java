/*
 * Sends form-encoded POST requests through one Volley queue and keeps at most 15 of them in flight
 * at a time. Further requests wait in a first-in, first-out list and are started one by one as
 * earlier requests finish. Each callback gets either the response body or an empty string on
 * error, so an empty reply and a failure look the same. init must be called first; until then,
 * request posts an empty result and returns null.
 */
package com.ixtetec.bt.http;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixtetec.bt.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public class RequestHelper
{
    private static RequestQueue requestQueue = null;

    private static ArrayList<Request> pendingRequests = new ArrayList<Request>();
    /**
     * Counts requests that were handed to the queue and have not finished yet. enqueue raises it
     * and onRequestFinished lowers it.
     */
    private static int activeCount = 0;

    public static void init (Context ctx)
    {
        requestQueue = Volley.newRequestQueue(ctx);
    }

    public interface ResultCallback
    {
        void onResult (String result);
    }

    public static StringRequest request (final ResultCallback callback, String url, final Map<String, String> params)
    {
        if (requestQueue == null)
        {
            // new Handler() binds to the calling thread's Looper, so the empty result arrives
            // later on that thread, never inside this call.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onResult("");
                }
            });
            return null;
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The slot is freed before the callback runs, so a callback that starts a new
                // request sees the lowered count.
                RequestHelper.onRequestFinished();
                callback.onResult(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtil.log("TAG", error.getLocalizedMessage() == null ? "" : error.getLocalizedMessage());
                RequestHelper.onRequestFinished();
                callback.onResult("");
            }
        })
        {
            // Volley takes the POST form body from getParams.
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }
        };
        request.setShouldCache(false);
        // Each attempt waits 10000 ms and one retry is allowed. With a backoff multiplier of 1.0,
        // the retry also waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        enqueue(request);

        return request;
    }

    private static void enqueue (Request request)
    {
        if (activeCount < 15)
        {
            activeCount++;
            requestQueue.add(request);
        }
        else
            pendingRequests.add(request);
    }

    private static void onRequestFinished ()
    {
        activeCount--;

        // Each finished request starts at most one waiting request. remove(0) takes the oldest
        // one, which keeps them in first-in, first-out order.
        if (activeCount < 15 && pendingRequests.size() > 0)
            enqueue(pendingRequests.remove(0));
    }
}
