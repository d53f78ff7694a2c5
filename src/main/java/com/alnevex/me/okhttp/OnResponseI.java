/*
 * Adds a business-level failure that carries a status code and description.
 */
package com.alnevex.me.okhttp;

/**
 * 请求回调，另有业务失败
 */
public interface OnResponseI extends OnResponseBaseI {
    void onFail(String errMessage, int statusCode, String statusDesc);
}
