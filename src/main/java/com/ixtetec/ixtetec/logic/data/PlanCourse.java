/*
 * Places one course in a training plan together with its trainNum, trainSort and restDays values.
 * Set reads and ToMap writes them under the same six keys, so ToJsonString output can be fed back
 * to the constructor.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 训练计划中的课程安排.
 */
public class PlanCourse extends BaseData {
    public int planCourseId = 0;
    public int planId = 0;
    public int courseId = 0;
    public int trainNum = 0;
    public int trainSort = 0;
    public int restDays = 0;

    public PlanCourse(JSONObject object) {
        // Keys absent from object stay 0, so a 0 in planCourseId or courseId can mean either a
        // missing key or a real 0 from the server.
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        planCourseId = object.optInt("planCourseId", planCourseId);
        planId = object.optInt("planId", planId);
        courseId = object.optInt("courseId", courseId);
        trainNum = object.optInt("trainNum", trainNum);
        trainSort = object.optInt("trainSort", trainSort);
        restDays = object.optInt("restDays", restDays);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("planCourseId", planCourseId);
        map.put("planId", planId);
        map.put("courseId", courseId);
        map.put("trainNum", trainNum);
        map.put("trainSort", trainSort);
        map.put("restDays", restDays);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
