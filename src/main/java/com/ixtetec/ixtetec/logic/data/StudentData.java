/*
 * Carries a student's identity and school placement (school, campus, department, class, year and
 * type) as Gson fills it from a reply. After parsing, only the name can be changed; every other
 * field is read-only through its getter.
 */
package com.ixtetec.ixtetec.logic.data;

import com.google.gson.annotations.SerializedName;

/**
 * 学生信息 (学生认证后由学校数据得到), 由 Gson 按字段名解析; 班级的键名为 "class".
 */
public class StudentData {
    private long userId;
    /**
     * Keys missing from the reply leave numeric fields at 0 and strings at null, so callers must
     * test strings before use.
     */
    private String name;
    private int sex;
    private String peopleID;
    private String phoneNum;
    private String studentNumber;
    private int schoolId;
    private String school;
    private int campusId;
    private String campus;
    private long departmentId;
    private String department;
    private long classId;
    /**
     * The JSON key is "class", a Java keyword, so the field takes another name and this annotation
     * maps the key onto it for Gson in both directions.
     */
    @SerializedName("class")
    private String clazz;
    private int year;
    private int type;

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public String getPeopleID() {
        return peopleID;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchool() {
        return school;
    }

    public int getCampusId() {
        return campusId;
    }

    public String getCampus() {
        return campus;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDepartment() {
        return department;
    }

    public long getClassId() {
        return classId;
    }

    public String getClazz() {
        return clazz;
    }

    public int getYear() {
        return year;
    }

    public int getType() {
        return type;
    }
}
