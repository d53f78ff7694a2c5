/*
 * Holds one sport ground booking as Gson parses it from JSON with matching field names, and
 * exposes it through read-only getters.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.List;

/**
 * 一次运动场地预约, 由 Gson 按字段名解析. beginTime/endTime 为秒, status 为预约状态, students 为同行的学生.
 */
public class SportGroundReserveData {
    /**
     * Any key missing from the JSON leaves its field at 0 or null, so students may be null.
     */
    private long id;
    private int status;
    private String school;
    private String campus;
    private String typeName;
    private String sportGroundName;
    private String sportGroundNumName;
    private long beginTime;
    private long endTime;
    private List<StudentData> students;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getSchool() {
        return school;
    }

    public String getCampus() {
        return campus;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSportGroundName() {
        return sportGroundName;
    }

    public String getSportGroundNumName() {
        return sportGroundNumName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the parsed list itself, so edits made by a caller change this booking.
     */
    public List<StudentData> getStudents() {
        return students;
    }
}
