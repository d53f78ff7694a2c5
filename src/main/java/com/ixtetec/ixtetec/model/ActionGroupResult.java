/*
 * Same shape and parsing as the group model, but built for the result event of a group: set reads
 * the same keys, and getVoicesList yields the same ordered cue paths from the group position, an
 * optional title voice and the timed or counted type.
 */
package com.ixtetec.ixtetec.model;

import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//组
public class ActionGroupResult {
    public int groupIndex; //组索引
    public int groupCount; //组总数
    public String name;
    public int countType; //0：计时    1：计数
    public int actionCount; //计数
    public String videoUrl;
    public String audioUrl;

    /**
     * Fields come from keys with other names, such as stepCnt into actionCount and title into
     * name; parsing halts at the first missing key, leaving audioUrl null if it or any earlier key
     * is absent.
     */
    public void set(JSONObject jsonObject) {
        try {
            groupIndex = jsonObject.getInt("action");
            groupCount = jsonObject.getInt("actionCnt");
            countType = jsonObject.getInt("stepType");
            actionCount = jsonObject.getInt("stepCnt");
            name = jsonObject.getString("title");
            videoUrl = jsonObject.getString("videoUrl");
            audioUrl = jsonObject.getString("titleVoiceUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getVoicesList() {
        final ArrayList<String> voices = new ArrayList<>();
        // Index 0 is checked before the last-index test, so with groupCount 1 the first-motion cue
        // is used; any index in between gets the next-motion cue.
        if (groupIndex == 0)
            voices.add("voice/course/Eg_2_first_motion.mp3");
        else if (groupIndex == groupCount - 1)
            voices.add("voice/course/Eg_14_last_motion.mp3");
        else
            voices.add("voice/course/Eg_13_next_motion.mp3");

        if (audioUrl != null) {

            // A cached voice calls back at once and takes its place after the position cue; a
            // download that finishes later only fills the cache and leaves the returned list alone.
            final String[] title = new String[1];
            // title is a one-element array because the callback, an anonymous class, cannot assign
            // a local variable of this method.
            VolleyHttp.loadFile(audioUrl, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    title[0] = path;
                }

                @Override
                public void progress(float pro) {

                }
            });
            if (title[0] != null)
                voices.add(title[0]);
        }
        // Timed groups (countType 0) put the keep and seconds files around the number, any other
        // type the repeat and times files.
        if (countType == 0) {
            voices.add("voice/course/Eevery_group_keep.mp3");
            voices.add("voice/number/N0" + DateUtils.unitFormat(actionCount) + ".mp3");
            voices.add("voice/common/Rseconds.mp3");
        } else {
            voices.add("voice/course/Eg_5_every_group_repeat.mp3");
            voices.add("voice/number/N0" + DateUtils.unitFormat(actionCount) + ".mp3");
            voices.add("voice/common/Eg_6_time.mp3");
        }
        voices.add("voice/course/Eg_9_go.mp3");
        voices.add("voice/course/Ecountdownend.mp3");
        return voices;
    }
}
