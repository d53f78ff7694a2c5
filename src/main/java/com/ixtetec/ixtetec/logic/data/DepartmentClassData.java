/*
 * Holds one class's id and name. Gson fills the private fields directly, so renaming clazz needs
 * no JSON change.
 */
package com.ixtetec.ixtetec.logic.data;

import com.google.gson.annotations.SerializedName;

/**
 * 班级, 由 Gson 按字段名解析; 班级名的键名为 "class".
 */
public class DepartmentClassData {
    private long id;
    @SerializedName("class")
    private String clazz;

    public long getId() {
        return id;
    }

    public String getClazz() {
        return clazz;
    }
}
