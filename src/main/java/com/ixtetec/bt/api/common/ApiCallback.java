/*
 * Receives the parsed device-API answer and the extra string given to the request.
 */
package com.ixtetec.bt.api.common;

public interface ApiCallback
{
    void onResult (ApiResponse r, String extra);
}
