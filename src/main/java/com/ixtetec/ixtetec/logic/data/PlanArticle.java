/*
 * Links one article to a day of a training plan. Set parses it from JSON and ToMap writes it back
 * under the same three keys.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 训练计划中第 trainNum 天的文章.
 */
public class PlanArticle extends BaseData {
    public int planId = 0;
    public int trainNum = 0;
    public long articleId = 0;

    public PlanArticle(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        if (object == null) return;
        planId = object.optInt("planId", planId);
        trainNum = object.optInt("trainNum", trainNum);
        // articleId is read with optLong, unlike the int plan fields, so article ids beyond the
        // int range survive.
        articleId = object.optLong("articleId", articleId);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("planId", planId);
        map.put("trainNum", trainNum);
        map.put("articleId", articleId);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }
}
