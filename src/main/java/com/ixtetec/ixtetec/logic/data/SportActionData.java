/*
 * Models one workout record and converts it between JSON and a nested map. The top level holds
 * dataId, type, title and verify. "datas" holds the action list and three score curves, with a
 * further "datas" object inside it for the summary numbers. Set parses that shape, accepting
 * "datas" either as an object or as a JSON string. ToMap rebuilds the same nesting, so its output
 * can be parsed by Set again. ActionRecordData and ScoreData each convert one list element in both
 * directions.
 */
package com.ixtetec.ixtetec.logic.data;

import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportActionData extends BaseData
{
    /**
     * One element of a score curve. Set keeps the current t and s as defaults, so missing keys
     * leave the values at 0.
     */
    public static class ScoreData
    {
        public int t = 0;
        public float s = 0.0f;        // score

        public ScoreData()
        {
        }

        public ScoreData(JSONObject obj)
        {
            Set(obj);
        }

        private void Set(JSONObject obj)
        {
            if (obj == null)
                return;
            t = obj.optInt("t", t);
            s = (float) obj.optDouble("s", s);
        }

        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            map.put("t", t);
            map.put("s", s);
            return map;
        }
    }

    /**
     * One action within the workout, with its own score, burning and heart-rate samples. Set uses
     * each field's current value as the default for a missing key.
     */
    public static class ActionRecordData
    {
        private String TAG = "ActionRecordData";
        public int actionId = 0;
        public String actionTitle = "";
        public int num = 0;
        public int company = 1;         // 0: 次   1:秒

        public float score = 0.0f;
        public float burning = 0.0f;         // total burning
        public ArrayList<Integer> heartRates = new ArrayList<>();
        public int avgHeartRate = 0;
        public int timeLen = 0;         // 有效长度，即达到burning速率的时长
        public ActionRecordData(){}
        public ActionRecordData(JSONObject obj) { Set(obj); }

        private void Set(JSONObject obj)
        {
            if (obj == null)
                return;
            actionId = obj.optInt("actionId", actionId);
            actionTitle = obj.optString("actionTitle", actionTitle);
            num = obj.optInt("num", num);
            company = obj.optInt("company", company);
            score = (float) obj.optDouble("score", score);
            burning = (float) obj.optDouble("burning", burning);
            timeLen = obj.optInt("timeLen", timeLen);
            avgHeartRate = obj.optInt("avgHeartRate", avgHeartRate);
            // The samples list is rebuilt from scratch on every Set. A missing array leaves it
            // empty, and a non-numeric element is stored as 0.
            heartRates.clear();
            JSONArray array = obj.optJSONArray("heartRates");
            array = (array != null) ? array : new JSONArray();
            for (int i = 0; i < array.length(); i++)
            {
                heartRates.add(array.optInt(i, 0));
            }
        }

        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            map.put("actionId", actionId);
            map.put("actionTitle", actionTitle);
            map.put("num", num);
            map.put("company", company);
            map.put("score", score);
            map.put("burning", burning);
            // The list is stored as-is. A JSONObject built from this map turns it into a JSON
            // array, which Set reads back.
            map.put("heartRates", heartRates);
            map.put("timeLen", timeLen);
            map.put("avgHeartRate", avgHeartRate);
            return map;
        }
    }

    public static final int HARDLEVEL = 0;
    public static final int MIDLEVEL = 1;
    public static final int SIMPLELEVEL = 2;

    /**
     * Static, so a single value is shared by every instance and survives across records.
     */
    public static long updateId = -1;
    public static boolean isInteraction = false;

    public long dataId = -1;
    /**
     * Defaults to 201 until the inner "datas" object supplies an "id".
     */
    public int id = 201;
    public int type = 0;
    public float burning = 0.0f;
    /**
     * ToMapDatas writes these, but Set never reads them, so they hold parsed values only if
     * assigned directly.
     */
    public float s0 = 0.0f;             // s0, s1, s2 for score level
    public float s1 = 0.0f;
    public float s2 = 0.0f;
    public int maxHeartRate = 0;        // heart rate
    public int minHeartRate = 0;
    public int heartRateLevel1 = 0;     // s
    public int heartRateLevel2 = 0;     // s
    public int heartRateLevel3 = 0;     // s
    public int heartRateLevel4 = 0;     // s
    public int heartRateLevel5 = 0;     // s
    public int heartRateLevel6 = 0;     // s
    public boolean hasHeartRate = false;// 有无心率
    public int timeLen = 0;             // s
    public int verify = 1;
    public String title = "";
    public int feelLevel = 0;
    public LatLng latLng = null;        // latitude longitude
    public float altitude = 0.0f;
    public long score = 0L;             // 分数
    public long sportTimeLen = 0L;
    public int resetTimeLen = 0;
    public ArrayList<ActionRecordData> actionDatas = new ArrayList<>();
    /**
     * The rc index pairs with the level constants above: 0 HARDLEVEL, 1 MIDLEVEL, 2 SIMPLELEVEL.
     */
    public ArrayList<ScoreData> rc0 = new ArrayList<>();      // rate curve level 0 (难）
    public ArrayList<ScoreData> rc1 = new ArrayList<>();      // rate curve level 1 (中）
    public ArrayList<ScoreData> rc2 = new ArrayList<>();      // rate curve level 2 (简单）

    public SportActionData(){}

    public SportActionData(JSONObject obj) { Set(obj); }

    private void Set(JSONObject obj)
    {
        if (obj == null)
            return;
        // A JSON object with no "type" key is ignored entirely, and every field keeps its default.
        if (!obj.has("type"))
            return;

        try
        {
            dataId = obj.optLong("dataId", dataId);
            type = obj.optInt("type", type);
            title = obj.optString("title", title);
            verify = obj.optInt("verify", verify);

            JSONObject objDatas = obj.optJSONObject("datas");
            // The first call returns null when "datas" is a string or missing. The string is then
            // parsed as text, and a missing key becomes an empty object. Text that is not a JSON
            // object throws and jumps to the catch, so the remaining fields keep their earlier
            // values.
            objDatas = (objDatas != null) ? objDatas : new JSONObject(obj.optString("datas", "{}"));
            JSONObject datasObj = objDatas.optJSONObject("datas");
            datasObj = (datasObj != null) ? datasObj : new JSONObject("{}");
            // burning and altitude default to 0, not to their current value. Parsing a record
            // without these keys therefore resets them, unlike the fields below.
            burning = (float) datasObj.optDouble("burning", 0);
            altitude = (float) datasObj.optDouble("altitude", 0);
            double latitude = datasObj.optDouble("latitude", 0);
            double longitude = datasObj.optDouble("longitude", 0);
            // latLng is always set after a parse that reaches this point, becoming (0,0) when both
            // coordinates are missing.
            latLng = new LatLng(latitude, longitude);
            hasHeartRate = datasObj.optBoolean("hasHeartRate", false);
            feelLevel = datasObj.optInt("feelLevel", feelLevel);
            maxHeartRate = datasObj.optInt("maxHeartRate", maxHeartRate);
            minHeartRate = datasObj.optInt("minHeartRate", minHeartRate);
            heartRateLevel1 = datasObj.optInt("heartRateLevel1", heartRateLevel1);
            heartRateLevel2 = datasObj.optInt("heartRateLevel2", heartRateLevel2);
            heartRateLevel3 = datasObj.optInt("heartRateLevel3", heartRateLevel3);
            heartRateLevel4 = datasObj.optInt("heartRateLevel4", heartRateLevel4);
            heartRateLevel5 = datasObj.optInt("heartRateLevel5", heartRateLevel5);
            heartRateLevel6 = datasObj.optInt("heartRateLevel6", heartRateLevel6);
            timeLen = datasObj.optInt("timeLen", timeLen);
            sportTimeLen = datasObj.optLong("sportTimeLen", sportTimeLen);
            resetTimeLen = datasObj.optInt("resetTimeLen", resetTimeLen);
            score = datasObj.optLong("score", score);
            id = datasObj.optInt("id", id);

            actionDatas.clear();
            // The actions and curves sit next to the inner "datas" object, not inside it, matching
            // the nesting ToMap writes.
            JSONArray actionArr = objDatas.optJSONArray("actionDatas");
            actionArr = (actionArr != null) ? actionArr : new JSONArray();
            for (int i = 0; i < actionArr.length(); i++)
            {
                JSONObject actionObj = actionArr.optJSONObject(i);
                // Elements that are not objects are skipped here and in every curve loop below.
                if (actionObj == null)
                    continue;
                ActionRecordData actionRecordData = new ActionRecordData(actionObj);
                actionDatas.add(actionRecordData);
            }

            rc0.clear();
            JSONArray rc0Arr = objDatas.optJSONArray("rc0");
            rc0Arr = (rc0Arr != null) ? rc0Arr : new JSONArray();
            for (int i = 0; i < rc0Arr.length(); i++)
            {
                JSONObject rc0Obj = rc0Arr.optJSONObject(i);
                if (rc0Obj == null)
                    continue;
                ScoreData scoreData = new ScoreData(rc0Obj);
                rc0.add(scoreData);
            }

            rc1.clear();
            JSONArray rc1Arr = objDatas.optJSONArray("rc1");
            rc1Arr = (rc1Arr != null) ? rc1Arr : new JSONArray();
            for (int i = 0; i < rc1Arr.length(); i++)
            {
                JSONObject rc1Obj = rc1Arr.optJSONObject(i);
                if (rc1Obj == null)
                    continue;
                ScoreData scoreData = new ScoreData(rc1Obj);
                rc1.add(scoreData);
            }

            rc2.clear();
            JSONArray rc2Arr = objDatas.optJSONArray("rc2");
            rc2Arr = (rc2Arr != null) ? rc2Arr : new JSONArray();
            for (int i = 0; i < rc2Arr.length(); i++)
            {
                JSONObject rc2Obj = rc2Arr.optJSONObject(i);
                if (rc2Obj == null)
                    continue;
                ScoreData scoreData = new ScoreData(rc2Obj);
                rc2.add(scoreData);
            }
        } catch (JSONException e)
        {
            // The log records the object that failed. Fields assigned before the failure keep
            // their new values.
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                    getClass().getSimpleName(), obj.toString(), e.getLocalizedMessage()));
        }
    }

    @Override
    public Map<String, Object> ToMap()
    {
        Map<String, Object> map = new HashMap<>();
        if (dataId != -1)
            map.put("dataId", dataId);
        map.put("type", type);
        map.put("title", title);
        map.put("verify", verify);
        // createRoute is always written as 0, and Set does not read it.
        map.put("createRoute", 0);
        Map<String, Object> datasMap = new HashMap<>();
        ArrayList<Map<String, Object>> dataArr = new ArrayList<>();
        for (ActionRecordData data : actionDatas)
        {
            dataArr.add(data.ToMap());
        }
        ArrayList<Map<String, Object>> rc0Arr = new ArrayList<>();
        for (ScoreData data : rc0)
        {
            rc0Arr.add(data.ToMap());
        }
        ArrayList<Map<String, Object>> rc1Arr = new ArrayList<>();
        for (ScoreData data : rc1)
        {
            rc1Arr.add(data.ToMap());
        }
        ArrayList<Map<String, Object>> rc2Arr = new ArrayList<>();
        for (ScoreData data : rc2)
        {
            rc2Arr.add(data.ToMap());
        }
        datasMap.put("actionDatas", dataArr);
        datasMap.put("rc0", rc0Arr);
        datasMap.put("rc1", rc1Arr);
        datasMap.put("rc2", rc2Arr);
        // The summary numbers go one level deeper than the lists, under "datas" inside "datas".
        // Set reads them from that same place.
        datasMap.put("datas", ToMapDatas());
        map.put("datas", datasMap);
        return map;
    }

    private Map<String, Object> ToMapDatas()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("hasHeartRate", hasHeartRate);
        map.put("feelLevel", feelLevel);
        map.put("timeLen", timeLen);
        map.put("sportTimeLen", sportTimeLen);
        map.put("resetTimeLen", resetTimeLen);
        map.put("burning", burning);
        map.put("s0", s0);
        map.put("s1", s1);
        map.put("s2", s2);
        map.put("maxHeartRate", maxHeartRate);
        map.put("minHeartRate", minHeartRate);
        map.put("heartRateLevel1", heartRateLevel1);
        map.put("heartRateLevel2", heartRateLevel2);
        map.put("heartRateLevel3", heartRateLevel3);
        map.put("heartRateLevel4", heartRateLevel4);
        map.put("heartRateLevel5", heartRateLevel5);
        map.put("heartRateLevel6", heartRateLevel6);
        map.put("altitude", altitude);
        // A null latLng, as on a freshly constructed record, is written as 0.0 for both
        // coordinates.
        map.put("latitude", latLng == null ? 0.0 : latLng.latitude);
        map.put("longitude", latLng == null ? 0.0 : latLng.longitude);
        map.put("score", score);
        map.put("id", id);
        return map;
    }
}
