package com.ixtetec.bt.api.common;

import org.json.JSONObject;

/**
 * An answer of the device API: {"code", "msg", "bizContent"}; data is bizContent as JSON text (null
 * when absent). An empty or unreadable body gives code -1.
 */
public class ApiResponse
{
    public int code = -1;
    public String message = "";
    public String data = null;

    public static ApiResponse parse (String body)
    {
        ApiResponse r = new ApiResponse();
        try
        {
            JSONObject obj = new JSONObject(body);
            r.code = obj.optInt("code", -1);
            r.message = obj.optString("msg", "");
            Object biz = obj.opt("bizContent");
            r.data = (biz == null || biz == JSONObject.NULL) ? null : biz.toString();
        }
        catch (Exception e)
        {
            r.message = String.valueOf(e.getMessage());
        }
        return r;
    }
}
