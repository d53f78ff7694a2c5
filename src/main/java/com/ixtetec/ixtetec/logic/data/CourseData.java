/*
 * Holds one course record parsed from a JSON object and turns it back into a map or JSON string
 * under the same keys. Set copies each known key onto its field and keeps the field's current
 * value when a key is missing, so it can merge a partial object onto an existing instance. The
 * nested "desc" object becomes a CourseDescData, and the "actions" object becomes an ordered map
 * from integer keys to integer lists. ToMap rebuilds the map with desc nested and a string-keyed
 * copy of actions, and ToJsonString wraps that map in a JSONObject.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseData extends BaseData
{
    public static final String ARTTYPE0 = "无器械";
    public static final String ARTTYPE1 = "有器械";

    public static final int COURSE_TYPE_VIDEO = 0;  //视频教程
    public static final int COURSE_TYPE_VOICE = 1;  //语音教程

    public int courseId = -1;
    public int artType = 0;
    public int min = 0;
    public int stepNum = 0;
    public int burning = 0;
    public int videoSize = 0;
    public int interactiveType = 0;
    public int courseType = 0; //教程类型，0视频教程，1语音教程
    public int sort = 0;
    public int sex = 0;
    public int recommend = 0;
    public int signins = 0;
    public int success = 0;
    public int successNum = 0;
    public int sourceType = 0;
    public int joinNum = 0;
    public int joinSort = 0;
    public long joinDate = 0;
    public boolean joinFlag = false;
    public String img = "";
    /**
     * Unlike the other strings this one starts null; Set passes the current value as the fallback,
     * so it stays null when "imgLong" is absent and ToMap then puts null under that key.
     */
    public String imgLong;
    public String title = "";
    public String artDesc = "";
    public String levelType = "";
    public String bodyType = "";
    public String videoUrl = "";
    public CourseDescData desc = null;
    /**
     * A TreeMap, so keys iterate in numeric order: keys "10" and "2" come out as 2 then 10, not in
     * string order.
     */
    public Map<Integer, ArrayList<Integer>> actions = new TreeMap<>();

    public CourseData() {
    }

    public CourseData(JSONObject obj) {
        Set(obj);
    }

    /**
     * Each optX call uses the field itself as its fallback; for example, parsing {"title":"A"}
     * into a new instance changes only title and leaves courseId at -1.
     */
    public void Set(JSONObject obj) {
        if (obj == null)
            return;

        courseId = obj.optInt("courseId", courseId);
        artType = obj.optInt("artType", artType);
        min = obj.optInt("min", min);
        stepNum = obj.optInt("stepNum", stepNum);
        burning = obj.optInt("burning", burning);
        joinNum = obj.optInt("joinNum", joinNum);
        joinSort = obj.optInt("joinSort", joinSort);
        joinDate = obj.optLong("joinDate", joinDate);
        videoSize = obj.optInt("videoSize", videoSize);
        interactiveType = obj.optInt("interactiveType", interactiveType);
        courseType  =obj.optInt("courseType", courseType);
        // Only the number 1 yields true; when the key is absent the current flag is first turned
        // into 1 or 0, so it survives unchanged.
        joinFlag = (1 == obj.optInt("joinFlag", joinFlag ? 1 : 0)) ? true : false;
        sort = obj.optInt("sort", sort);
        sex = obj.optInt("sex", sex);
        recommend = obj.optInt("recommend", recommend);
        signins = obj.optInt("signins", signins);
        success = obj.optInt("success", success);
        successNum = obj.optInt("successNum", successNum);
        img = obj.optString("img", img);
        imgLong = obj.optString("imgLong", imgLong);
        title = obj.optString("title", title);
        artDesc = obj.optString("artDesc", artDesc);
        levelType = obj.optString("levelType", levelType);
        bodyType = obj.optString("bodyType", bodyType);
        videoUrl = obj.optString("videoUrl", videoUrl);

        JSONObject descObj = obj.optJSONObject("desc");
        if (descObj != null) {
            desc = new CourseDescData(descObj);
        }

        JSONObject actionsObj = obj.optJSONObject("actions");
        if (actionsObj != null) {
            // Old entries are dropped only when a new "actions" object is present; without one the
            // previous map is kept whole.
            actions.clear();
            Iterator it = actionsObj.keys();
            while (it.hasNext()) {
                String k = (String) it.next();
                JSONArray actionObjArr = actionsObj.optJSONArray(k);
                // Keys whose value is not an array are skipped, so they vanish after the clear
                // above.
                if (actionObjArr == null)
                    continue;

                ArrayList<Integer> actionArr = new ArrayList<>();
                int len = actionObjArr.length();
                for (int i = 0; i < len; ++i) {
                    // optInt returns 0 for an element that is not a number.
                    actionArr.add(actionObjArr.optInt(i));
                }

                // Keys must be decimal integers; otherwise Integer.valueOf throws
                // NumberFormatException, which Set does not catch, and sourceType below is left
                // unread.
                actions.put(Integer.valueOf(k), actionArr);
            }
        }

        sourceType = obj.optInt("sourceType", sourceType);
    }

    @Override
    public String ToJsonString() {
        JSONObject jsonObject = new JSONObject(ToMap());
        return jsonObject.toString();
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("courseId", courseId);
        map.put("artType", artType);
        map.put("min", min);
        map.put("stepNum", stepNum);
        map.put("burning", burning);
        map.put("joinNum", joinNum);
        map.put("joinSort", joinSort);
        map.put("joinDate", joinDate);
        map.put("videoSize", videoSize);
        map.put("joinFlag", joinFlag ? 1 : 0);
        map.put("courseType", courseType);
        map.put("sort", sort);
        map.put("sex", sex);
        map.put("recommend", recommend);
        map.put("signins", signins);
        map.put("success", success);
        map.put("successNum", successNum);
        map.put("img", img);
        map.put("imgLong", imgLong);
        map.put("title", title);
        map.put("artDesc", artDesc);
        map.put("levelType", levelType);
        map.put("bodyType", bodyType);
        map.put("sourceType", sourceType);
        map.put("interactiveType", interactiveType);
        map.put("videoUrl", videoUrl);

        if (desc != null)
            map.put("desc", desc.ToMap());

        // JSON object keys are strings, so the integer keys are turned back into text; this
        // HashMap does not keep the TreeMap's numeric order.
        Map<String, ArrayList<Integer>> actionsMap = new HashMap<>();
        for (Map.Entry<Integer, ArrayList<Integer>> entry : actions.entrySet()) {
            actionsMap.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        // Written even when empty, as {}, whereas desc above is left out entirely when null.
        map.put("actions", actionsMap);

        return map;
    }
}
