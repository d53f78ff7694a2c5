/*
 * Carries an opaque caller tag and an optional success listener; both fields are public and
 * mutable.
 */
package com.alnevex.me.mvvm;

import com.alnevex.me.interfac.OnResultListener;

/**
 * 随请求带上的标记，成功时原样交给观察者；onSuccessListener 在 onSuccess 之前收到数据
 */
public class LiveDataTypeTag<T> {
    public Object tag;
    public OnResultListener<T> onSuccessListener;

    public LiveDataTypeTag(Object tag) {
        this.tag = tag;
    }
}
