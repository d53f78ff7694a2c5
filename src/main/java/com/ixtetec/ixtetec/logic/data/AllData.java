/*
 * Holds one day's set of long values keyed by data category, parsed from JSON and written back as
 * a map. Scalar values default to -1 when absent; the four list fields accept either a real JSON
 * array or its string form and skip null entries. ToMap writes the date as a yyyy-MM-dd string and
 * omits id while it is still -1.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllData extends BaseData
{
    public long sleepData = -1;
    public long stepData = -1;
    public long date = -1;
    public long id = -1;
    public long heartData = -1;
    public long actionData = -1;
    public long temperatureData = -1;
    public ArrayList<Long> sportData = new ArrayList<>();
    public ArrayList<Long> stepAttitudeData = new ArrayList<>();
    public ArrayList<Long> handringSportFreeData = new ArrayList<>();
    public ArrayList<Long> handringSportOutData = new ArrayList<>();

    public AllData(){}

    /**
     * This constructor is the only parser; there is no Set, so an instance is not refreshed from
     * JSON. A malformed list string throws JSONException, leaving that list and the ones after it
     * as they were, while the scalar fields and date are already assigned.
     */
    public AllData(JSONObject object)
    {
        if (object == null) return;
        try{
            id = object.optLong("id", -1);
            sleepData = object.optLong("sleepData", -1);
            stepData = object.optLong("stepData", -1);
            heartData = object.optLong("heartData", -1);
            // The JSON key is "temperature"; ToMap writes the same key back.
            temperatureData = object.optLong("temperature", -1);
            actionData = object.optLong("actionData", -1);
            this.date = -1;
            // A missing dataDate falls back to the text DateUtils produces for time 0, which is
            // then parsed back with the same pattern.
            this.date = DateUtils.DateToTime("yyyy-MM-dd", object.optString("dataDate", DateUtils.TimeToDate("yyyy-MM-dd", 0)));

            // optString returns a nested array's text or a string value as is, and both are
            // reparsed here; the same pattern repeats for the three lists below.
            JSONArray sportObjArr = new JSONArray(object.optString("sportData", "[]"));
            sportData.clear();
            int len = sportObjArr.length();
            for (int i = 0; i < len; i++)
            {
                // JSON null entries are skipped, so the list can be shorter than the array, e.g.
                // [5,null,7] gives [5,7].
                if (!sportObjArr.get(i).equals(JSONObject.NULL)){
                    sportData.add(sportObjArr.optLong(i));
                }
            }

            JSONArray stepAttitudeObjArr = new JSONArray(object.optString("stepAttitudeData", "[]"));
            stepAttitudeData.clear();
            len = stepAttitudeObjArr.length();
            for (int i = 0; i < len; i++)
            {
                if (!stepAttitudeObjArr.get(i).equals(JSONObject.NULL)){
                    stepAttitudeData.add(stepAttitudeObjArr.optLong(i));
                }
            }

            JSONArray handringSportFreeObjArr = new JSONArray(object.optString("handringSportFreeData", "[]"));
            handringSportFreeData.clear();
            len = handringSportFreeObjArr.length();
            for (int i = 0; i < len; i++)
            {
                if (!handringSportFreeObjArr.get(i).equals(JSONObject.NULL)){
                    handringSportFreeData.add(handringSportFreeObjArr.optLong(i));
                }
            }

            JSONArray handringSportOutObjArr = new JSONArray(object.optString("handringSportOutData", "[]"));
            handringSportOutData.clear();
            len = handringSportOutObjArr.length();
            for (int i = 0; i < len; i++)
            {
                if (!handringSportOutObjArr.get(i).equals(JSONObject.NULL)){
                    handringSportOutData.add(handringSportOutObjArr.optLong(i));
                }
            }

        }catch (JSONException e)
        {
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s", getClass().getSimpleName(),object.toString(), e.getLocalizedMessage()));
        }
    }

    @Override
    public String ToJsonString()
    {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("sleepData", sleepData);
        map.put("stepData", stepData);
        map.put("heartData", heartData);
        map.put("temperature", temperatureData);
        map.put("sportData", sportData);
        map.put("stepAttitudeData", stepAttitudeData);
        map.put("handringSportFreeData", handringSportFreeData);
        map.put("handringSportOutData", handringSportOutData);
        map.put("actionData", actionData);
        map.put("dataDate", DateUtils.TimeToDate("yyyy-MM-dd", date));

        // id is left out while it is -1, so a record that never received one is written without an
        // id.
        if(id != -1)
            map.put("id", id);
        return map;
    }
}
