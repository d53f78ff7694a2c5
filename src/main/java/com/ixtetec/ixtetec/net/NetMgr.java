/*
 * Hands out one shared instance per class: Get caches objects in a static map keyed by class name
 * and creates each one on its first request.
 */
package com.ixtetec.ixtetec.net;

import java.util.HashMap;
import java.util.Map;

public class NetMgr {
    private static Map<String, Object> netMap = new HashMap<>();

    public static <T> T Get(Class<T> classObj) {
        String name = classObj.getName();
        if (netMap.containsKey(name)) {
            return (T)netMap.get(name);
        } else {
            T obj = null;
            try {
                // Needs an accessible no-argument constructor.
                obj = classObj.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                return (T)new Object();
            }

            netMap.put(name, obj);
            return obj;
        }
    }
}
