/*
 * Holds one course's progress state, read from a JSON event by set; the seconds array it fills is
 * summed into progressTotal and prefix-summed by getCurrentProgressByIndex.
 */
package com.ixtetec.ixtetec.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//课程信息
public class ActionCourse {
    public int action; //当前组
    public int actionCnt; //总组数
    public int chapter; //当前小节
    public int chapterCnt; //总小节数
    public int courseId;
    public int currentProgress; //当前进度
    public int progressTotal; //总进度
    public int[] seconds;

    /**
     * Keys are read in order, so a missing or non-integer key ends parsing there and later fields
     * keep their defaults. progressTotal adds onto its prior value, so it equals the sum of
     * seconds only on a fresh object.
     */
    public void set(JSONObject jsonObject) {
        try {
            action = jsonObject.getInt("action");
            courseId = jsonObject.getInt("courseId");
            actionCnt = jsonObject.getInt("actionCnt");
            chapter = jsonObject.getInt("chapter");
            chapterCnt = jsonObject.getInt("chapterCnt");

            JSONArray secondsJsonArray = jsonObject.getJSONArray("seconds");
            seconds = new int[secondsJsonArray.length()];
            for (int i = 0; i < secondsJsonArray.length(); i++) {
                seconds[i] = secondsJsonArray.getInt(i);
                progressTotal += seconds[i];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the first index durations, clamped to the array length: seconds {30, 45, 60} gives 75
     * for index 2 and 135 for index 5, and index 0 or less gives 0.
     */
    public int getCurrentProgressByIndex(int index) {
        int ret = 0;
        for (int i = 0; i < Math.min(index, seconds.length); i++) {
            ret += seconds[i];
        }
        return ret;
    }
}
