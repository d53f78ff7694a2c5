/*
 * One day of a user's plan, linked to the plan by userPlanId and to a course by courseId. It also
 * carries counters for training, rest days and leave days. Set fills it from JSON, keeping current
 * values for absent keys, and ToMap writes the same nine keys back.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 用户计划中的一天 (训练课程或休息). courseId 为 -1 表示休息日.
 */
public class UserPlanCourse extends BaseData {
    /**
     * Ids start at -1, and the no-argument constructor leaves them there. courseId -1 is also the
     * rest-day marker, so a default object reads as a rest day until Set assigns a course.
     */
    public long userPlanCourseId = -1;
    public long userPlanId = -1;
    public int courseId = -1;
    public int trainSort = 0;
    public int trainNum = 0;
    public int userTrainNum = 0;
    public int isFinish = 0;
    public int restDays = 0;
    public int leaveDays = 0;

    public UserPlanCourse() {
    }

    public UserPlanCourse(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        userPlanCourseId = object.optLong("userPlanCourseId", userPlanCourseId);
        userPlanId = object.optLong("userPlanId", userPlanId);
        courseId = object.optInt("courseId", courseId);
        trainSort = object.optInt("trainSort", trainSort);
        trainNum = object.optInt("trainNum", trainNum);
        userTrainNum = object.optInt("userTrainNum", userTrainNum);
        isFinish = object.optInt("isFinish", isFinish);
        restDays = object.optInt("restDays", restDays);
        leaveDays = object.optInt("leaveDays", leaveDays);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userPlanCourseId", userPlanCourseId);
        map.put("userPlanId", userPlanId);
        map.put("courseId", courseId);
        map.put("trainSort", trainSort);
        map.put("trainNum", trainNum);
        map.put("userTrainNum", userTrainNum);
        map.put("isFinish", isFinish);
        map.put("restDays", restDays);
        map.put("leaveDays", leaveDays);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
