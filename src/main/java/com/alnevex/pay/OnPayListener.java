/*
 * Three payment outcome callbacks, each handed a text.
 */
package com.alnevex.pay;

/**
 * 支付结果（支付宝、微信共用）
 */
public interface OnPayListener {
    void onSuccess(String text);

    void onFail(String text);

    void onCancel(String text);
}
