/*
 * Holds one scored run as Gson parses it, with getters only. briefId links it to a workout
 * summary, and it also carries dataId.
 */
package com.ixtetec.ixtetec.logic.data;

/**
 * 一次赛跑 (计分跑) 记录, 由 Gson 按字段名解析. distance 米, timeLen 秒, burning 千卡;
 * verify 是否有效, standard 是否达标 (布尔值); date 为运动日期 (毫秒); created_at/updated_at 为 "yyyy-MM-dd HH:mm:ss".
 */
public class RunTaskRecordData {
    private long id;
    private long briefId;
    private long dataId;
    private int distance;
    private int timeLen;
    private int burning;
    private int steps;
    private int score;
    private boolean verify;
    private boolean standard;
    /**
     * date is a long because millisecond timestamps exceed the int range; an int would overflow
     * for current times.
     */
    private long date;
    /**
     * These timestamps stay strings; this class does not parse them into dates.
     */
    private String created_at;
    private String updated_at;

    public long getId() {
        return id;
    }

    public long getBriefId() {
        return briefId;
    }

    public long getDataId() {
        return dataId;
    }

    public int getDistance() {
        return distance;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public int getBurning() {
        return burning;
    }

    public int getSteps() {
        return steps;
    }

    public int getScore() {
        return score;
    }

    public boolean isVerify() {
        return verify;
    }

    public boolean isStandard() {
        return standard;
    }

    public long getDate() {
        return date;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
