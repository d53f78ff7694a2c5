/*
 * Generic single-method callback, usable as a lambda.
 */
package com.alnevex.me.interfac;

/**
 * 通用结果回调
 */
public interface OnResultListener<T> {
    void onResult(T result);
}
