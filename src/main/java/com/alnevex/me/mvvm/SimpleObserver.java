/*
 * Observer with an empty success hook. By default onPre returns true, so earlier requests keep
 * running; setCancelPre(true) brings back the base class's cancelling.
 */
package com.alnevex.me.mvvm;

import okhttp3.Call;

public class SimpleObserver<T> extends MeVmObserver<T> {

    private boolean isCancelPre;

    @Override
    public boolean onPre(Call call) {
        return !isCancelPre;
    }

    @Override
    public void onSuccess(T responseModel, String message, int responseCode, String desc, Object tag) {

    }

    public MeVmObserver<T> setCancelPre(boolean isCancelPre) {
        this.isCancelPre = isCancelPre;
        return this;
    }
}
