/*
 * Process-wide holder that pairs an in-memory map with persistent storage through SharePreference.
 * Object values are stored as Gson JSON and String values as they are, and setLocalAndShare writes
 * to both. getLocal reads only the map and getShare only storage, so stored values never enter the
 * map on their own.
 */
package com.alnevex.me.util;

import android.content.Context;

import com.alnevex.me.common.SharePreference;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * SharePreference 缓存管理
 */
public class UnitSharedPre {
    public static final String KEY_LOGIN = "login";

    private HashMap<String, Object> mLocalMap = new HashMap<>();
    private static UnitSharedPre unitSharedPre = null;

    /**
     * Created on first call; later calls return the same instance and therefore the same map.
     */
    public static UnitSharedPre getInstance() {
        if (unitSharedPre == null) {
            unitSharedPre = new UnitSharedPre();
        }
        return unitSharedPre;
    }

    public void setLocal(String field,
                         Object data) {
        mLocalMap.put(field, data);
    }

    public void setLocal(String field,
                         String data) {
        mLocalMap.put(field, data);
    }

    public void setShare(Context context,
                         String field,
                         Object data) {
        SharePreference.getInstance(context).setShare(
                field, new Gson().toJson(data)
        );
    }

    /**
     * Passing a String-typed argument picks this overload at compile time, so the text is stored
     * without the JSON quotes Gson would add.
     */
    public void setShare(Context context,
                         String field,
                         String data) {
        SharePreference.getInstance(context).setShare(field, data);
    }

    public void setLocalAndShare(Context context,
                                 String field,
                                 Object data) {
        setLocal(field, data);
        setShare(context, field, data);
    }

    public void setLocalAndShare(Context context,
                                 String field,
                                 String data) {
        setLocal(field, data);
        setShare(context, field, data);
    }

    /**
     * A missing key gives null. The cast is erased, so a wrong type fails at the caller's
     * assignment and not inside this try.
     */
    @SuppressWarnings("unchecked")
    public <T> T getLocal(String key) {
        T o = null;
        try {
            o = (T) mLocalMap.get(key);
        } catch (Exception e) {
        }
        return o;
    }

    public String getShare(Context context,
                           String key) {
        return SharePreference.getInstance(context).getShare(key);
    }
}
