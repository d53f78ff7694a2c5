/*
 * Holds one exercise action's catalogue entry and converts it to and from JSON. Set copies each
 * known key onto a field, using the field's current value as the fallback so a partial object
 * overwrites only what it carries, while feelImg and details are always cleared and rebuilt. ToMap
 * writes the same keys back, flattening feelImg into a CRLF-joined string and details into a
 * JSON-array string, both in forms that Set parses again.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionData extends BaseData
{
    /**
     * Values for companyType; the field starts at NUMCOMPANY and Set keeps it unless the JSON
     * carries companyType.
     */
    public static final int NUMCOMPANY = 1;
    public static final int TIMECOMPANY = 2;

    public static final int DYNAMIC = 1;  // 动作
    public static final int STATIC = 2; // 体控

    public int sort;
    public int recommend;
    /**
     * -1 marks an action whose id has not been set from JSON.
     */
    public int actionId = -1;
    public float videoConsume = 0;
    public float videoActionNum = 0; // 个
    public float burning = 0.0f;
    public int videoSize = 0;        // KB
    public int titleVoiceSize = 0;
    public int artType;
    public String img = "";
    public String imgLong;
    public String title = "";
    public String videoUrl = "";
    public String titleVoiceUrl = "";
    public String desc = "";
    public String artDesc = "";
    public String bodyType = "";  // 身体部位
    public String levelType = "";      // 水平
    public String step = "";         // 步骤
    public String breathing = "";
    public String feel = "";         // 感觉
    public String mistakes      = "";
    public String actionMode    = "";
    public int joins;
    public int sex;
    public int signins;
    public ArrayList<String> feelImg = new ArrayList<>();
    /**
     * Rebuilt on every Set from the "details" key; each entry pairs a list of description lines
     * with one image.
     */
    public ArrayList<Detail> details = new ArrayList<>();

    public int companyType = NUMCOMPANY;

    /**
     * Defaults kept when the JSON omits timeTarget or numTarget; Set and ToMap pass them through
     * unchanged.
     */
    public int timeTarget = 120; // 时间目标
    public int numTarget = 20; //  个数目标

    public ActionData(){}

    public ActionData(JSONObject object){
        Set(object);
    }


    /**
     * Null is ignored and leaves the object as it was. Every scalar lookup passes the current
     * field value as its default, so calling Set twice merges the second object over the first.
     */
    public void Set(JSONObject object)
    {
        if (object == null) return;

        // Only the JSONArray constructor below can throw here; fields assigned before the failing
        // parse keep their new values, and companyType, timeTarget and numTarget keep their old
        // ones.
        try
        {
            actionId = object.optInt("actionId", actionId);
            videoSize = object.optInt("videoSize", videoSize);
            videoConsume = (float) object.optDouble("videoConsume", videoConsume);
            videoActionNum = (float) object.optDouble("videoActionNum", videoActionNum);
            titleVoiceSize = object.optInt("titleVoiceSize", titleVoiceSize);
            burning = (float) object.optDouble("burning", burning);
            artType = object.optInt("artType", artType);

            sort = object.optInt("sort", sort);
            sex = object.optInt("sex", sex);
            joins = object.optInt("joins", joins);
            recommend = object.optInt("recommend", recommend);
            signins = object.optInt("signins", signins);
            imgLong = object.optString("imgLong", imgLong);
            img = object.optString("img", img);
            title = object.optString("title", title);
            videoUrl = object.optString("videoUrl", videoUrl);
            titleVoiceUrl = object.optString("titleVoiceUrl", titleVoiceUrl);
            desc = object.optString("desc", desc);
            artDesc = object.optString("artDesc", artDesc);
            step = object.optString("step", step);
            breathing = object.optString("breathing", breathing);
            feel = object.optString("feel", feel);
            actionMode = object.optString("actionMode", actionMode);
            mistakes = object.optString("mistakes", mistakes);
            bodyType = object.optString("bodyType", bodyType);
            levelType = object.optString("levelType", levelType);

            // Both lists are cleared even when the object lacks these keys, so their contents
            // never merge across Set calls.
            feelImg.clear();
            details.clear();

            // feelImg arrives as one semicolon-separated string, e.g. "a.png; b.png" gives
            // ["a.png", "b.png"]; ToMap's "a\r\nb\r\n" form is split the same way. An empty or
            // absent value leaves the list empty.
            String feelImgStr = object.optString("feelImg");
            if (!feelImgStr.equals("")) {
                String[] res = feelImgStr.split(";|\r\n");
                for (int i=0 ;i < res.length;i++){
                    feelImg.add(res[i].trim());
                }
                // When the value holds only separators, e.g. ";", String.split drops the trailing
                // empty pieces and returns nothing, so the raw string is kept as the single entry.
                if(feelImg.isEmpty()){
                    feelImg.add(feelImgStr);
                }
            }

            // details is read as text and reparsed, so it accepts both a nested JSON array
            // (optString returns its text) and the string form ToMap writes; a missing key gives
            // an empty list.
            JSONArray objArr = new JSONArray(object.optString("details", "[]"));
            int len = objArr.length();
            for (int i = 0; i < len; i++)
            {
                JSONObject detailObj = objArr.optJSONObject(i);
                // Non-object entries are skipped; a detail without a desc array gets an empty desc
                // list, and a missing img becomes an empty string.
                if (detailObj != null)
                {
                    Detail d = new Detail();
                    JSONArray descArr = detailObj.optJSONArray("desc");
                    if (descArr == null) descArr = new JSONArray();
                    int descLen = descArr.length();
                    for (int j = 0; j < descLen; j++)
                    {
                        d.desc.add(descArr.optString(j));
                    }
                    d.img = detailObj.optString("img", "");
                    details.add(d);
                }
            }

            companyType = object.optInt("companyType", companyType);
            timeTarget = object.optInt("timeTarget", timeTarget);
            numTarget = object.optInt("numTarget", numTarget);


        } catch (JSONException e)
        {
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s", getClass().getSimpleName(), object.toString(), e.getLocalizedMessage()));
        }
    }

    @Override
    public String ToJsonString()
    {
        // Serialises through ToMap, so both methods share one set of keys.
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("actionId", actionId);
        map.put("videoSize", videoSize);
        map.put("videoConsume", videoConsume);
        map.put("videoActionNum", videoActionNum);
        map.put("titleVoiceSize", titleVoiceSize);
        map.put("burning", burning);
        map.put("artType", artType);
        map.put("sort", sort);
        map.put("sex", sex);
        map.put("recommend", recommend);
        map.put("joins", joins);
        map.put("signins", signins);
        map.put("imgLong", imgLong);
        map.put("img", img);
        map.put("title", title);
        map.put("videoUrl", videoUrl);
        map.put("titleVoiceUrl", titleVoiceUrl);
        map.put("desc", desc);
        map.put("artDesc", artDesc);
        map.put("bodyType", bodyType);
        map.put("levelType", levelType);
        map.put("step", step);
        map.put("breathing", breathing);
        map.put("feel", feel);
        map.put("actionMode", actionMode);
        map.put("mistakes", mistakes);


        // Each image is followed by CRLF, e.g. ["a","b"] becomes "a\r\nb\r\n" and an empty list
        // gives ""; String.split in Set drops the trailing empty piece.
        String feelStr = "";
        for (String f:feelImg){
            feelStr += f + "\r\n";
        }
        map.put("feelImg", feelStr);

        ArrayList<Map<String, Object>> detailMap = new ArrayList<>();
        for (Detail d : details)
        {
            Map<String, Object> dMap = new HashMap<>();
            dMap.put("desc", d.desc);
            dMap.put("img", d.img);
            detailMap.add(dMap);
        }
        // details is stored as a JSON-array string rather than a nested list; each entry becomes
        // an object whose desc is an array of the strings.
        map.put("details", new JSONArray(detailMap).toString());



        map.put("companyType", companyType);
        map.put("timeTarget", timeTarget);
        map.put("numTarget", numTarget);

        return map;
    }

    /**
     * Inner (non-static) class, so each Detail is created through an ActionData instance, as Set
     * does.
     */
    public class Detail
    {
        public ArrayList<String> desc = new ArrayList<>();
        public String img;
    }
}
