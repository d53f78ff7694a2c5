/*
 * Process-wide singleton that maps string keys to lazily created MutableLiveData, so producers and
 * observers meet by key.
 */
package com.alnevex.me.common;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 key 区分的全局 LiveData 消息总线：同一个 key 拿到的是同一个 LiveData
 */
public class LiveDataBus {
    private static final LiveDataBus instance = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        // The type argument serves only this unchecked cast; asking for the same key with two
        // types returns one shared object.
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }
}
