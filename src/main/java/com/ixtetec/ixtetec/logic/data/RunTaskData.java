/*
 * Describes a school's scored running task as Gson parses it: the time window, the distance per
 * run, the counts, two checkpoints and the scoring rules. Every field is private and has only a
 * getter, with no setters. Gson leaves numbers at 0, and leaves the location names and the rule
 * list null, when their keys are absent.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.List;

/**
 * 学校的赛跑 (计分跑) 任务, 由 Gson 按字段名解析. beginTime/endTime 为秒, distance 米 (每次的目标),
 * times 要求次数, dayTimes 每天最多计次, taskSex 适用性别; location1/2 为必经点名称及其经纬度; scoringRuleList 为计分规则.
 */
public class RunTaskData {
    private long taskId;
    private String semester;
    private long beginTime;
    private long endTime;
    private int distance;
    private int taskSex;
    private int times;
    private int dayTimes;
    private int deductions;
    private int completionTimes;
    private int deductionTimes;
    private int punishmentTimes;
    /**
     * Each checkpoint is kept as a name plus a separate latitude and longitude; a missing
     * coordinate reads as 0.0.
     */
    private String location1;
    private double latitude1;
    private double longitude1;
    private String location2;
    private double latitude2;
    private double longitude2;
    private List<ScoringRuleData> scoringRuleList;

    public long getTaskId() {
        return taskId;
    }

    public String getSemester() {
        return semester;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getTaskSex() {
        return taskSex;
    }

    public int getTimes() {
        return times;
    }

    public int getDayTimes() {
        return dayTimes;
    }

    public int getDeductions() {
        return deductions;
    }

    public int getCompletionTimes() {
        return completionTimes;
    }

    public int getDeductionTimes() {
        return deductionTimes;
    }

    public int getPunishmentTimes() {
        return punishmentTimes;
    }

    public String getLocation1() {
        return location1;
    }

    public double getLatitude1() {
        return latitude1;
    }

    public double getLongitude1() {
        return longitude1;
    }

    public String getLocation2() {
        return location2;
    }

    public double getLatitude2() {
        return latitude2;
    }

    public double getLongitude2() {
        return longitude2;
    }

    /**
     * Returns the parsed list itself, which is null when the key is absent, so callers must check
     * for null before iterating.
     */
    public List<ScoringRuleData> getScoringRuleList() {
        return scoringRuleList;
    }

    /**
     * 计分规则: 用时不超过 time 秒得 score 分.
     */
    public static class ScoringRuleData {
        /**
         * Both values are plain ints, so a missing key yields 0 seconds and 0 points.
         */
        private int time;
        private int score;

        public int getTime() {
            return time;
        }

        public int getScore() {
            return score;
        }
    }
}
