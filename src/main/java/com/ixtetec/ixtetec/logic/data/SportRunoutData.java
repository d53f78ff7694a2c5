/*
 * Holds one outdoor sport session and converts it between org.json input and nested maps for
 * output. The constructor reads type, id, title and flags from the top level, and reads the
 * summary metrics from a nested "datas" object, which may arrive as an object or as a JSON string.
 * That object's own "datas" array holds RunOutdoorData segments, and each segment holds ordered
 * LocationData track samples. ToMap rebuilds the same nesting, ToJsonString serializes it, and
 * Clear resets the record for reuse.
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

/**
 * 户外跑运动数据
 */
public class SportRunoutData extends BaseData
{

    /**
     * One track sample with position, speed, altitude, duration, distance, steps and any heart
     * rates.
     */
    public static class LocationData
    {
        /**
         * Stays null when the source JSON lacks either coordinate.
         */
        public LatLng                  latLng      = null;
        public float                   speed       = 0;
        public float                   altitude    = 0;
        public int                     duration    = 0;
        public int                     dis         = 0;
        public int                     steps       = 0;
        public ArrayList<Integer>      heartRates  = new ArrayList<>();

        public LocationData()
        {
        }

        /**
         * Keys that are missing or not numeric fall back to 0. The early returns only skip the
         * heart-rate step, because every scalar field is already set by then. A missing or empty
         * heartRates array leaves the existing list untouched.
         */
        public LocationData(JSONObject json)
        {
            if (json == null)
                return;
            speed = (float) json.optDouble("speed", 0);
            altitude = (float) json.optDouble("altitude", 0);
            duration = json.optInt("duration", 0);
            dis = json.optInt("dis", 0);
            steps = json.optInt("steps", 0);
            // Both keys must be present. A single coordinate gives no position rather than a
            // half-zero one.
            if (json.has("latitude") && json.has("longitude"))
            {
                double lat = json.optDouble("latitude", 0);
                double lng = json.optDouble("longitude", 0);
                latLng = new LatLng(lat, lng);
            } else
            {
                latLng = null;
            }
            JSONArray heartRateObj = json.optJSONArray("heartRates");
            if (heartRateObj == null)
                return;
            int len = heartRateObj.length();
            if (len <= 0)
                return;
            heartRates.clear();
            for (int i = 0; i < len; ++i)
            {
                // Entries that are not numbers become 0, so the list keeps the array's length and
                // order.
                heartRates.add(heartRateObj.optInt(i));
            }
        }

        /**
         * Writes latitude and longitude only when a position exists, so the constructor rebuilds a
         * null latLng from this map. The heartRates list itself is placed in the map, not a copy.
         */
        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            if (latLng != null)
            {
                map.put("latitude", latLng.latitude);
                map.put("longitude", latLng.longitude);
            }
            map.put("speed", speed);
            map.put("altitude", altitude);
            map.put("duration", duration);
            map.put("heartRates", heartRates);
            map.put("dis", dis);
            map.put("steps", steps);
            return map;
        }
    }

    /**
     * One segment of the session: its start and end times and its samples in order.
     */
    public static class RunOutdoorData
    {
        public ArrayList<LocationData> locations = new ArrayList<>();
        public long startTime = 0;
        public long endTime = 0;

        public RunOutdoorData()
        {
        }

        /**
         * Entries in "locations" that are not JSON objects are skipped, so the result can be
         * shorter than the array.
         */
        public RunOutdoorData(JSONObject json)
        {
            if (json == null)
                return;
            startTime = json.optLong("startTime", 0);
            endTime = json.optLong("endTime", 0);
            JSONArray locationsObj = json.optJSONArray("locations");
            if (locationsObj != null)
            {
                int len = locationsObj.length();
                for (int i = 0; i < len; ++i)
                {
                    // Reuses the parameter variable for each element. After the loop, json no
                    // longer refers to the segment object.
                    json = locationsObj.optJSONObject(i);
                    if (json != null)
                        locations.add(new LocationData(json));
                }
            }
        }

        /**
         * Nests each sample's map in list order, with the same keys the constructor reads.
         */
        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            map.put("startTime", startTime);
            map.put("endTime", endTime);
            ArrayList<Map<String, Object>> locs = new ArrayList<>();
            for (LocationData data : locations)
            {
                locs.add(data.ToMap());
            }
            map.put("locations", locs);
            return map;
        }
    }

    /**
     * -1 marks a record with no id yet. ToMap leaves the key out in that case.
     */
    public long                      dataId                 = -1;
    /**
     * Defaults to 1 and is not reset by Clear.
     */
    public int                       type                   = 1;
    public int                       allSteps               = 0;
    public float                     distance               = 0;
    public float                     climbing               = 0;
    public float                     decline                = 0;
    public float                     climbingDis            = 0;
    public float                     burning                = 0;
    public float                     maxSpeed               = 0;
    public float                     minSpeed               = 0;
    /**
     * Defaults to 1, and Clear restores 1.
     */
    public int                       verify                 = 1;
    public int                       maxHeartRate           = 0;
    public int                       minHeartRate           = 0;
    public int                       heartRateLevel1        = 0;
    public int                       heartRateLevel2        = 0;
    public int                       heartRateLevel3        = 0;
    public int                       heartRateLevel4        = 0;
    public int                       heartRateLevel5        = 0;
    public int                       heartRateLevel6        = 0;
    public boolean                   hasHeartRate           = false;
    public boolean                   createRoute            = false;
    public String                    title                  = "";
    public ArrayList<RunOutdoorData> datas                  = new ArrayList<>();
    public ArrayList<Integer>        speeds                 = new ArrayList<>();

    public SportRunoutData()
    {
    }

    /**
     * Nothing is read unless the "type" key is present, so such input leaves every default in
     * place. If "datas" is missing, the "{}" fallback yields an empty object and the metrics stay
     * 0. A string that is not valid JSON throws JSONException, which is logged. Fields read before
     * the failure keep their new values.
     */
    public SportRunoutData(JSONObject json)
    {
        if (json == null)
            return;
        try
        {
            if (!json.has("type"))
                return;
            type = json.optInt("type", type);
            dataId = json.optLong("dataId", dataId);
            verify = json.optInt("verify", verify);
            title = json.optString("title", title);
            // Stored as an integer flag: 1 is true, and any other value is false.
            createRoute = json.optInt("createRoute", 0) == 1;
            JSONObject datasObj = json.optJSONObject("datas");
            // Handles "datas" sent as a JSON-encoded string instead of a nested object.
            if (datasObj == null)
            {
                String data = json.optString("datas", "{}");
                datasObj = new JSONObject(data);
            }
            allSteps = datasObj.optInt("allSteps", 0);
            distance = (float) datasObj.optDouble("distance", 0);
            climbing = (float) datasObj.optDouble("climbing", 0);
            decline = (float) datasObj.optDouble("decline", 0);
            climbingDis = (float) datasObj.optDouble("climbingDis", 0);
            maxSpeed = (float) datasObj.optDouble("maxSpeed", 0);
            minSpeed = (float) datasObj.optDouble("minSpeed", 0);
            burning = (float) datasObj.optDouble("burning", 0);
            maxHeartRate = datasObj.optInt("maxHeartRate", 0);
            minHeartRate = datasObj.optInt("minHeartRate", 0);
            heartRateLevel1 = datasObj.optInt("heartRateLevel1", 0);
            heartRateLevel2 = datasObj.optInt("heartRateLevel2", 0);
            heartRateLevel3 = datasObj.optInt("heartRateLevel3", 0);
            heartRateLevel4 = datasObj.optInt("heartRateLevel4", 0);
            heartRateLevel5 = datasObj.optInt("heartRateLevel5", 0);
            heartRateLevel6 = datasObj.optInt("heartRateLevel6", 0);
            hasHeartRate = datasObj.optBoolean("hasHeartRate", false);
            // The segment array sits inside the nested "datas" object, under the same key name as
            // its parent.
            JSONArray datasArr = datasObj.optJSONArray("datas");
            if (datasArr != null)
            {
                int runoutLen = datasArr.length();
                // Clears only when the array is present, so a missing array keeps any segments
                // already held.
                datas.clear();
                for (int i = 0; i < runoutLen; ++i)
                {
                    JSONObject runoutObj = datasArr.optJSONObject(i);
                    if (runoutObj != null)
                        datas.add(new RunOutdoorData(runoutObj));
                }
            }
            JSONArray speedsArr = datasObj.optJSONArray("speeds");
            if (speedsArr != null)
            {
                int speedLen = speedsArr.length();
                speeds.clear();
                for (int i = 0; i < speedLen; ++i)
                {
                    speeds.add(speedsArr.optInt(i));
                }
            }
        } catch (JSONException e)
        {
            // The log holds the whole input object and the parse message. The exception goes no
            // further.
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                    getClass().getSimpleName(), json.toString(), e.getLocalizedMessage()));
        }
    }

    @Override
    public String ToJsonString()
    {
        // Serializes the nested map from ToMap, so output and input share one layout.
        Map<String, Object> data = ToMap();
        return (new JSONObject(data)).toString();
    }

    @Override
    public Map<String, Object> ToMap()
    {
        Map<String, Object> data = new HashMap<>();
        // Leaves out an unset id instead of sending -1.
        if (dataId != -1)
            data.put("dataId", dataId);
        data.put("type", type);
        data.put("title", title);
        data.put("verify", verify);
        // Written as 1 or 0 to match how the constructor reads it.
        data.put("createRoute", createRoute ? 1 : 0);
        Map<String, Object> datasMap = new HashMap<>();
        ArrayList<Map<String, Object>> datasArr = new ArrayList<>();
        // The loop variable shadows the field of the same name. Inside the loop, datas is one
        // segment.
        for (RunOutdoorData datas : datas)
        {
            datasArr.add(datas.ToMap());
        }
        datasMap.put("datas", datasArr);
        datasMap.put("speeds", speeds);
        datasMap.put("distance", distance);
        datasMap.put("climbing", climbing);
        datasMap.put("decline", decline);
        datasMap.put("climbingDis", climbingDis);
        datasMap.put("maxSpeed", maxSpeed);
        datasMap.put("minSpeed", minSpeed);
        datasMap.put("maxHeartRate", maxHeartRate);
        datasMap.put("minHeartRate", minHeartRate);
        datasMap.put("burning", burning);
        datasMap.put("heartRateLevel1", heartRateLevel1);
        datasMap.put("heartRateLevel2", heartRateLevel2);
        datasMap.put("heartRateLevel3", heartRateLevel3);
        datasMap.put("heartRateLevel4", heartRateLevel4);
        datasMap.put("heartRateLevel5", heartRateLevel5);
        datasMap.put("heartRateLevel6", heartRateLevel6);
        // Written as a boolean, which the constructor reads back with optBoolean.
        datasMap.put("hasHeartRate", hasHeartRate);
        datasMap.put("allSteps", allSteps);
        data.put("datas", datasMap);
        return data;
    }

    /**
     * Resets every field to its default except type. The two lists are cleared in place, so any
     * other code holding them sees them empty.
     */
    public void Clear()
    {
        dataId = -1;
        allSteps = 0;
        distance = 0;
        climbing = 0;
        decline = 0;
        climbingDis = 0;
        burning = 0;
        maxSpeed = 0;
        minSpeed = 0;
        verify = 1;
        maxHeartRate = 0;
        minHeartRate = 0;
        heartRateLevel1 = 0;
        heartRateLevel2 = 0;
        heartRateLevel3 = 0;
        heartRateLevel4 = 0;
        heartRateLevel5 = 0;
        heartRateLevel6 = 0;
        hasHeartRate = false;
        createRoute = false;
        title = "";
        datas.clear();
        speeds.clear();
    }
}
