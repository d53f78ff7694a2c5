/*
 * Base for JSON-backed data. Subclasses read JSON in their own Set methods, while the default
 * ToMap turns every public instance field, inherited ones included, into map entries by
 * reflection.
 */
package com.ixtetec.ixtetec.logic.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据基类. ToMap 默认把公开的实例字段按字段名放进 Map (嵌套的 BaseData 和列表逐项转换),
 * 字段名即 JSON 键名, 所以 new X(new JSONObject(x.ToMap())) 能还原; 子类可按需覆盖.
 */
public abstract class BaseData {
    protected static final String TAG = "===BaseData";

    public BaseData() {
    }

    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        // getFields returns public fields only, including those declared in superclasses;
        // protected and private fields never reach the map.
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                map.put(f.getName(), ToValue(f.get(this)));
            } catch (IllegalAccessException e) {
                // 公开字段, 不会发生
            }
        }
        return map;
    }

    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    /**
     * Recurses into nested values. A List of ActionBody becomes a list of maps, each built by that
     * class's own ToMap override, and any other value is kept as it is.
     */
    private static Object ToValue(Object value) {
        if (value instanceof BaseData) {
            return ((BaseData) value).ToMap();
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                list.add(ToValue(o));
            }
            return list;
        }
        return value;
    }
}
