package com.ixtetec.bt.api;

import com.ixtetec.bt.api.common.ApiCallback;
import com.ixtetec.bt.api.common.ApiResponse;
import com.ixtetec.bt.http.RequestHelper;

import java.util.Map;

/**
 * The device catalogue API: a POST of the params to {host}/bt/getDeviceInfo through RequestHelper.
 * The host is set by BTMgr.Init (the app's server); extra is handed back to the callback.
 */
public class ApiClient
{
    public static final String PATH_DEVICE_INFO = "/bt/getDeviceInfo";

    private static ApiClient instance = null;

    private String host = "";

    public static ApiClient getInstance ()
    {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    public void setHost (String host)
    {
        this.host = host == null ? "" : host;
    }

    public void request (Map<String, String> params, final ApiCallback callback, final String extra)
    {
        RequestHelper.request(new RequestHelper.ResultCallback()
        {
            @Override
            public void onResult(String result)
            {
                callback.onResult(ApiResponse.parse(result), extra);
            }
        }, host + PATH_DEVICE_INFO, params);
    }
}
