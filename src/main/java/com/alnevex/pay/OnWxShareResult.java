/*
 * Share outcome callbacks: success carries nothing, failure and cancel a string.
 */
package com.alnevex.pay;

/**
 * 微信分享结果
 */
public interface OnWxShareResult {
    void onSuccess();

    void onFail(String errorMsg);

    void onCancel(String result);
}
