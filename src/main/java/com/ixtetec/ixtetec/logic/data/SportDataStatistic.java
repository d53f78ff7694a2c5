/*
 * Carries one sport statistic for a period and sport type, read from and written to JSON under
 * identical keys, and adds display helpers for charts and sharing. getValue and getDistanceString
 * turn distance or burning into a chart value or label. getShareBurningBgResId and
 * getShareBurningString both go through getFoodIndex, which reads a calorie table from the app's
 * assets, so for the same burning and asset content they pick the same food. Entity wraps a list
 * of statistics for Gson parsing.
 */
package com.ixtetec.ixtetec.logic.data;

import android.content.Context;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动统计 (某日/周/月/年或累计, 按 type 即 staType 分). time 为统计起始时间 (秒), timeLen 秒, distance 米, burning 千卡,
 * days 运动天数, times 次数; best1-7 为各项最好成绩, bestId1-7 为对应的运动记录 id.
 */
public class SportDataStatistic extends BaseData {
    public long time = 0;
    public int type = 0;
    public int timeLen = 0;
    public int distance = 0;
    public int burning = 0;
    public int steps = 0;
    public int days = 0;
    public int times = 0;
    public int best1 = 0;
    public int best2 = 0;
    public int best3 = 0;
    public int best4 = 0;
    public int best5 = 0;
    public int best6 = 0;
    public int best7 = 0;
    public long bestId1 = 0;
    public long bestId2 = 0;
    public long bestId3 = 0;
    public long bestId4 = 0;
    public long bestId5 = 0;
    public long bestId6 = 0;
    public long bestId7 = 0;

    public SportDataStatistic() {
    }

    public SportDataStatistic(JSONObject object) {
        Set(object);
    }

    /** 缺少的键保持当前值 **/
    public void Set(JSONObject object) {
        // A null object leaves all fields as they are, so a new instance keeps zero everywhere.
        if (object == null) return;
        time = object.optLong("time", time);
        type = object.optInt("type", type);
        timeLen = object.optInt("timeLen", timeLen);
        distance = object.optInt("distance", distance);
        burning = object.optInt("burning", burning);
        steps = object.optInt("steps", steps);
        days = object.optInt("days", days);
        times = object.optInt("times", times);
        best1 = object.optInt("best1", best1);
        best2 = object.optInt("best2", best2);
        best3 = object.optInt("best3", best3);
        best4 = object.optInt("best4", best4);
        best5 = object.optInt("best5", best5);
        best6 = object.optInt("best6", best6);
        best7 = object.optInt("best7", best7);
        bestId1 = object.optLong("bestId1", bestId1);
        bestId2 = object.optLong("bestId2", bestId2);
        bestId3 = object.optLong("bestId3", bestId3);
        bestId4 = object.optLong("bestId4", bestId4);
        bestId5 = object.optLong("bestId5", bestId5);
        bestId6 = object.optLong("bestId6", bestId6);
        bestId7 = object.optLong("bestId7", bestId7);
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("type", type);
        map.put("timeLen", timeLen);
        map.put("distance", distance);
        map.put("burning", burning);
        map.put("steps", steps);
        map.put("days", days);
        map.put("times", times);
        map.put("best1", best1);
        map.put("best2", best2);
        map.put("best3", best3);
        map.put("best4", best4);
        map.put("best5", best5);
        map.put("best6", best6);
        map.put("best7", best7);
        map.put("bestId1", bestId1);
        map.put("bestId2", bestId2);
        map.put("bestId3", bestId3);
        map.put("bestId4", bestId4);
        map.put("bestId5", bestId5);
        map.put("bestId6", bestId6);
        map.put("bestId7", bestId7);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    /** Gson: {"statistics": [...]} **/
    public static class Entity {
        public List<SportDataStatistic> statistics = new ArrayList<>();
    }

    /** time 所在的日 (1-31) **/
    public int getDate() {
        // Uses the device's default time zone, so time 86400 (2 January 1970, 00:00 UTC) gives 2
        // at UTC+8 but 1 at UTC-5.
        Calendar calendar = Calendar.getInstance();
        // The 1000L factor keeps the product in long while turning seconds into the milliseconds
        // Calendar expects.
        calendar.setTimeInMillis(time * 1000L);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 图表取值: 跑步/行走/骑行 (staType 1-3) 为公里数, 其他为消耗 (千卡) **/
    public float getValue(int staType) {
        if (staType == 1 || staType == 2 || staType == 3) {
            // Meters to kilometers, for example distance 2500 gives 2.5.
            return distance / 1000f;
        }
        return burning;
    }

    /** 距离文字: isMeter 为 true 时以米为单位, 否则为公里 (两位小数) **/
    public String getDistanceString(boolean isMeter) {
        if (isMeter) {
            return distance + "米";
        }
        // Rounds to two decimals using the default locale's decimal sign, so 1234 meters gives
        // 1.23 before the kilometer unit where that sign is a point.
        return String.format(Locale.getDefault(), "%.2f公里", distance / 1000f);
    }

    /** 消耗对应的食物图片 (食物热量表 sporttarget/burning.tdt 中不超过 burning 的最大一项) **/
    public int getShareBurningBgResId() {
        // Uses the same index as getShareBurningString, so the image and the text name the same
        // food.
        return FOOD_ICONS[getFoodIndex()];
    }

    /** 消耗对应的食物文字 **/
    public String getShareBurningString() {
        Context context = CrashApplication.getContext();
        String food = context.getString(FOOD_NAMES[getFoodIndex()]);
        return String.format(Locale.getDefault(), "消耗%d千卡, 相当于%s", burning, food);
    }

    /**
     * Parallel to FOOD_NAMES: entry i of each array belongs to the same food, and their length of
     * 10 caps the index getFoodIndex can return.
     */
    private static final int[] FOOD_ICONS = {R.drawable.icon_calorie_food_0, R.drawable.icon_calorie_food_1,
            R.drawable.icon_calorie_food_2, R.drawable.icon_calorie_food_3, R.drawable.icon_calorie_food_4,
            R.drawable.icon_calorie_food_5, R.drawable.icon_calorie_food_6, R.drawable.icon_calorie_food_7,
            R.drawable.icon_calorie_food_8, R.drawable.icon_calorie_food_9};
    private static final int[] FOOD_NAMES = {R.string.ixtetec_sport_target_food0, R.string.ixtetec_sport_target_food1,
            R.string.ixtetec_sport_target_food2, R.string.ixtetec_sport_target_food3, R.string.ixtetec_sport_target_food4,
            R.string.ixtetec_sport_target_food5, R.string.ixtetec_sport_target_food6, R.string.ixtetec_sport_target_food7,
            R.string.ixtetec_sport_target_food8, R.string.ixtetec_sport_target_food9};

    private int getFoodIndex() {
        int index = 0;
        // The asset is read again on every call, so each share helper does its own file read.
        String con = FileUtils.ReadAssetsFileToString(CrashApplication.getContext(), "sporttarget/burning.tdt");
        // A missing or empty table falls back to index 0, the first food.
        if (con == null || con.equals("")) {
            return index;
        }
        try {
            JSONArray arr = new JSONArray(con);
            // Keeps the last entry whose value is not above burning, which is the largest such
            // entry when the table is ascending; for example, with [0, 100, 200] and burning 150
            // the index ends at 1. Stopping at FOOD_ICONS.length keeps the index inside both
            // resource arrays even if the table is longer.
            for (int i = 0; i < arr.length() && i < FOOD_ICONS.length; i++) {
                if (arr.optInt(i) <= burning) {
                    index = i;
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the index stays 0 because the JSONArray
            // constructor throws before the loop runs.
            LogUtils.d(TAG, "burning.tdt parse fail " + e.getLocalizedMessage());
        }
        return index;
    }
}
