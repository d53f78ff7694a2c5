/*
 * Holds a sport ground type's id and name as Gson parses them, with read-only getters.
 */
package com.ixtetec.ixtetec.logic.data;

/**
 * 运动场地类型, 由 Gson 按字段名解析.
 */
public class SportGroundTypeData {
    private int id;
    private String typeName;

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }
}
