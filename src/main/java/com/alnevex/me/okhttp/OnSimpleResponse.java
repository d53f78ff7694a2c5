/*
 * Gives all four OnResponseI callbacks empty bodies, so a subclass overrides only the stages it
 * needs and can be passed wherever an OnResponseI is expected.
 */
package com.alnevex.me.okhttp;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class OnSimpleResponse implements OnResponseI {
    @Override
    public void onPre(Call call) {
        //可以为空实现
    }

    @Override
    public void onSuccess(String result, String message, Call call) {
        //可以为空实现
    }

    @Override
    public void onFail(String errMessage, int statusCode, String statusDesc) {
        //可以为空实现
    }

    @Override
    public void onNetError(Call call, String errMessage, Callback callback) {
        //可以为空实现
    }
}
