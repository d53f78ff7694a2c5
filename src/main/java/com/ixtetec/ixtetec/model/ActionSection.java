package com.ixtetec.ixtetec.model;

import org.json.JSONException;
import org.json.JSONObject;

//小节
public class ActionSection {
    public int chapter; //当前小节
    public int chapterCnt; //总小节数

    /**
     * Keys as in ActionCourse: "chapter" and "chapterCnt".
     */
    public void set(JSONObject jsonObject) {
        try {
            chapter = jsonObject.getInt("chapter");
            chapterCnt = jsonObject.getInt("chapterCnt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
