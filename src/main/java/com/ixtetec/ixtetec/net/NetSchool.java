package com.ixtetec.ixtetec.net;

import java.util.Map;

/**
 * School, department, class, ranking, sports-ground and student calls. Every method except
 * StudentAuth sends a short path through SendTdkSchool and passes map, callBack and url on
 * unchanged.
 */
public class NetSchool extends NetBase {
    /**
     * 获取学校
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchools(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchools", map, callBack, url);
    }

    /**
     * 获取学院
     * @param map
     * @param callBack
     * @param url
     */
    public void GetDepartments(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getDepartments", map, callBack, url);
    }

    /**
     * 获取班级
     * @param map
     * @param callBack
     * @param url
     */
    public void GetDepartmentClasses(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getDepartmentClasses", map, callBack, url);
    }

    /**
     * 获取用户学校信息
     * @param map
     * @param callBack
     * @param url
     */
    public void GetUserSchoolInfo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getUserSchoolInfo", map, callBack, url);
    }

    /**
     * 获取用户学校跑步数据
     * @param map
     * @param callBack
     * @param url
     */
    public void GetUserSchoolRunTask(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getUserSchoolRunTask", map, callBack, url);
    }

    /**
     * 获取学校消息统计
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolMessageCount(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolMessageCount", map, callBack, url);
    }

    /**
     * 操作某条学校消息未读变已读状态
     * @param map
     * @param callBack
     * @param url
     */
    public void ReadSchoolMessage(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/readSchoolMessage", map, callBack, url);
    }

    /**
     * 获取学校消息
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolMessage(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolMessage", map, callBack, url);
    }

    /**
     * 获取上(下)课跑步情况
     * @param map
     * @param callBack
     * @param url
     */
    public void GetRunTaskRecord(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getRunTaskRecord", map, callBack, url);
    }

    /**
     * 获取上(下)课跑步情况详情
     * @param map
     * @param callBack
     * @param url
     */
    public void GetRunTaskRecordByBriefId(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getRunTaskRecordByBriefId", map, callBack, url);
    }

    /**
     * 上传学生跑步记录
     * @param map
     * @param callBack
     * @param url
     */
    public void UploadRunTaskRecordByUser(Map<String, Object> map, NetCallBack callBack, String url) {
        // The run record is sent as an ordinary map request, not through the file-map Send
        // overload used for crash and icon uploads.
        SendTdkSchool("/uploadRunTaskRecordByUser", map, callBack, url);
    }

    /**
     * 获取学校每日排行榜
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolRankingDay(Map<String, Object> map, NetCallBack callBack, String url) {
        // Day rankings come in three scopes: school, class and department. The month variants
        // below mirror them with a "Mon" suffix and the same helper.
        SendTdkSchool("/getSchoolRankingDay", map, callBack, url);
    }

    /**
     * 获取学校班级每日排行榜
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolRankingClassDay(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolRankingClassDay", map, callBack, url);
    }

    /**
     * 获取学校学院每日排行榜
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolRankingDepartmentDay(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolRankingDepartmentDay", map, callBack, url);
    }

    /**
     * 获取学校每月排行榜
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolRankingMon(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolRankingMon", map, callBack, url);
    }

    /**
     * 获取学校班级每月排行榜
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolRankingClassMon(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolRankingClassMon", map, callBack, url);
    }

    /**
     * 获取学校学院每月排行榜
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolRankingDepartmentMon(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolRankingDepartmentMon", map, callBack, url);
    }

    /**
     * 获取场馆类型
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSportGroundTypes(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSportGroundTypes", map, callBack, url);
    }

    /**
     * 获取场馆列表
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSchoolSportGround(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSchoolSportGround", map, callBack, url);
    }

    /**
     * 获取学生信息
     * @param map
     * @param callBack
     * @param url
     */
    public void GetStudent(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getStudent", map, callBack, url);
    }

    /**
     * 获取场馆预定
     * @param map
     * @param callBack
     * @param url
     */
    public void GetSportGroundReserves(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getSportGroundReserves", map, callBack, url);
    }

    /**
     * 获取用户场馆预定
     * @param map
     * @param callBack
     * @param url
     */
    public void GetUserSportGroundReserves(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/getUserSportGroundReserves", map, callBack, url);
    }

    /**
     * 预定运动场
     * @param map
     * @param callBack
     * @param url
     */
    public void ReserveSportGround(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSchool("/reserveSportGround", map, callBack, url);
    }

    /**
     * 学生认证
     * @param map
     * @param callBack
     * @param url
     */
    public void StudentAuth(Map<String, Object> map, NetCallBack callBack, String url) {
        // Uses SendTdkUser instead of SendTdkSchool, the same helper as the user calls in NetMine,
        // although it sits with the school calls.
        SendTdkUser("/studentAuth", map, callBack, url);
    }
}
