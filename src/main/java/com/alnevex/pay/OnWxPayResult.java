/*
 * Payment outcome callbacks: failure and cancel carry a string, success none.
 */
package com.alnevex.pay;

/**
 * 微信支付结果
 */
public interface OnWxPayResult {
    void onSuccess();

    void onFail(String errorMsg);

    void onCancel(String result);
}
