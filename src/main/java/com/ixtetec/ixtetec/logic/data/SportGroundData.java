/*
 * Describes one bookable sport ground as Gson parses it from JSON fields of the same names, and
 * exposes those fields only through getters. Its open and close periods are lists of TimeRule,
 * each of which limits a daily minute range to a date range.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.List;

/**
 * 运动场地, 由 Gson 按字段名解析. openTime/closeTime 为开放/关闭时间规则, 预约时长在 minDuration 与 maxDuration (分钟) 之间.
 */
public class SportGroundData {
    /**
     * Fields absent from the JSON keep Java defaults, 0 for numbers and null for strings and
     * lists, so getOpenTime and getCloseTime can return null.
     */
    private int id;
    private String sportGroundName;
    private String sportGroundNumName;
    private int minDuration;
    private int maxDuration;
    private List<TimeRule> openTime;
    private List<TimeRule> closeTime;

    public int getId() {
        return id;
    }

    public String getSportGroundName() {
        return sportGroundName;
    }

    public String getSportGroundNumName() {
        return sportGroundNumName;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by one caller are seen by every
     * other holder of this object.
     */
    public List<TimeRule> getOpenTime() {
        return openTime;
    }

    public List<TimeRule> getCloseTime() {
        return closeTime;
    }

    /**
     * 时间规则: 在日期 [beginDate, endDate] (秒) 内, 每天 beginTime 到 endTime (当天的分钟数);
     * repeat 为按周重复, weekFlag 为周一到周日的 "0/1" 字符串, valid 为规则是否生效.
     */
    public static class TimeRule {
        private int beginTime;
        private int endTime;
        private int beginDate;
        private int endDate;
        private boolean repeat;
        private String weekFlag;
        private boolean valid;

        public TimeRule(int beginTime, int endTime, int beginDate, int endDate, boolean repeat, String weekFlag, boolean valid) {
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.beginDate = beginDate;
            this.endDate = endDate;
            this.repeat = repeat;
            this.weekFlag = weekFlag;
            this.valid = valid;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getBeginDate() {
            return beginDate;
        }

        /**
         * The date bounds are the only mutable parts of a rule, so a caller can narrow or shift
         * the date range of an existing rule in place.
         */
        public void setBeginDate(int beginDate) {
            this.beginDate = beginDate;
        }

        public int getEndDate() {
            return endDate;
        }

        public void setEndDate(int endDate) {
            this.endDate = endDate;
        }

        public boolean isRepeat() {
            return repeat;
        }

        public String getWeekFlag() {
            return weekFlag;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
