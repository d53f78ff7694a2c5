/*
 * Implements RxJava's Observer with four empty methods, so subclasses override only the events
 * they need; errors are dropped unless onError is overridden.
 */
package com.ixtetec.ixtetec.other.listener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * RxJava Observer 的空实现，只重写需要的方法
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
