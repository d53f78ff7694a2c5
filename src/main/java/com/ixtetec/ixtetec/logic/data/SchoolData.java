/*
 * Holds one school campus's id, school name and campus name, each filled by Gson from the matching
 * key.
 */
package com.ixtetec.ixtetec.logic.data;

/**
 * 学校 (校区), 由 Gson 按字段名解析.
 */
public class SchoolData {
    private int id;
    private String school;
    private String campus;

    public int getId() {
        return id;
    }

    public String getSchool() {
        return school;
    }

    public String getCampus() {
        return campus;
    }
}
