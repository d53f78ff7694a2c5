/*
 * Models one system notification parsed from JSON, with integer constants naming its type. Set
 * fills the fields from a JSON object, and the static ToMap turns one instance back into a map.
 * ToJsonStr uses ToMap to serialize a whole collection keyed by id, and compareTo orders instances
 * by id.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SysNotifyData extends BaseData implements Comparable<SysNotifyData>, Serializable {

    public static final int WELCOME = 0;// 欢迎界面
    public static final int OTHER = 1;// 其他
    public static final int NOTICE = 2;// 通知
    public static final int ACTIVITY = 3;// 活动
    public static final int ARTICLE = 4;  // 文章
    public static final int GOODS = 5;  // 商品
    public static final int COURSE = 6;  // 课程
    public static final int SEGAME = 7;  // 小游戏
    public static final int SEVIDEO = 8;  // 小视频
    public static final int POLICY = 9; // 隐私政策
    public static final int AGREEMENT = 10; // 用户协议
    public static final int FEED_BACK = 11; // 反馈

    public int id;
    public String title;
    public String desc;
    public String date;
    public int type;
    public String key;

    public SysNotifyData() {

    }

    public SysNotifyData(JSONObject object) {
        Set(object);
    }

    public void Set(JSONObject object) {
        if (object == null) {
            return;
        }

        this.id = object.optInt("id", 0);
        this.title = object.optString("title", "");
        this.desc = object.optString("desc", "");
        // The created_at field wins; the date key, which ToMap writes, is read only when
        // created_at is missing.
        this.date = object.optString("created_at", object.optString("date", ""));
        this.type = object.optInt("type", WELCOME);
        this.key = object.optString("key", "");

    }

    /**
     * The output object is keyed by each value's id as text, not by the map's own keys, so two
     * values with the same id leave only one entry.
     */
    public static String ToJsonStr(Map<Integer, SysNotifyData> mSysNotifyDatas) {
        Map<String, Object> dataMaps = new HashMap<String, Object>();
        for (SysNotifyData userData : mSysNotifyDatas.values()) {
            dataMaps.put(String.valueOf(userData.id), ToMap(userData));
        }
        JSONObject jsonObject=new JSONObject(dataMaps);

        return jsonObject.toString();
    }

    public static Map<String, Object> ToMap(SysNotifyData v) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("id", v.id);
        map.put("title", v.title);
        map.put("desc", v.desc);
        map.put("date", v.date);
        map.put("type", v.type);
        map.put("key", v.key);
        return map;
    }

    @Override
    public int compareTo(SysNotifyData sysNotifyData) {
        // Returns the other id minus this id, so larger ids sort first: with this.id 3 and the
        // other id 5 the result is 2, placing this instance after the other.
        return Integer.parseInt(String.valueOf(sysNotifyData.id - this.id));
    }
}
