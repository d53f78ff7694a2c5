/*
 * Holds a school leaderboard as Gson parses it: the ranked entries and the current user's own
 * entry. Unlike the other Gson classes here, both this class and its entry type have setters, so
 * values can be replaced after parsing.
 */
package com.ixtetec.ixtetec.logic.data;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 学校排行榜, 由 Gson 按字段名解析: rankingList 为排行, self 为自己的一项.
 */
public class SchoolRankingData {
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    private List<SchoolRankingDetailData> rankingList;
    /**
     * Parsed as a separate object, so it is not linked to any element of rankingList even when the
     * same user appears there; it is null when absent.
     */
    private SchoolRankingDetailData self;

    public List<SchoolRankingDetailData> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<SchoolRankingDetailData> rankingList) {
        this.rankingList = rankingList;
    }

    public SchoolRankingDetailData getSelf() {
        return self;
    }

    public void setSelf(SchoolRankingDetailData self) {
        this.self = self;
    }

    /**
     * 排行中的一项. distance 米, burning 千卡.
     */
    public static class SchoolRankingDetailData {
        /**
         * ranking is taken from the server as it is; the list order is not checked against it.
         */
        private int ranking;
        private long userId;
        private String userName;
        private String userImg;
        private int userSex;
        private int distance;
        private int burning;
        private long departmentId;
        private String department;
        /**
         * classId and departmentId are longs read straight from their keys. The names beside them
         * are independent strings, and Gson does not cross-check them.
         */
        private long classId;
        /**
         * The Java field is named clazz because class is a keyword. SerializedName maps it to the
         * JSON key class for both reading and writing.
         */
        @SerializedName("class")
        private String clazz;

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public int getUserSex() {
            return userSex;
        }

        public void setUserSex(int userSex) {
            this.userSex = userSex;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getBurning() {
            return burning;
        }

        public void setBurning(int burning) {
            this.burning = burning;
        }

        public long getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(long departmentId) {
            this.departmentId = departmentId;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public long getClassId() {
            return classId;
        }

        public void setClassId(long classId) {
            this.classId = classId;
        }

        public String getClazz() {
            return clazz;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }
    }
}
