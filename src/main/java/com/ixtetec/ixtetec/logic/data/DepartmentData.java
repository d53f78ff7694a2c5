/*
 * Holds one department's id and name; renaming either private field changes the JSON key Gson
 * reads.
 */
package com.ixtetec.ixtetec.logic.data;

/**
 * 院系, 由 Gson 按字段名解析.
 */
public class DepartmentData {
    private long id;
    private String department;

    public long getId() {
        return id;
    }

    public String getDepartment() {
        return department;
    }
}
