/*
 * Holds the sign-in data for one route, parsed from a JSON object: an optional director record
 * plus three lists, one of Signin entries and two of Ranking entries. The outer constructor finds
 * each part by key and builds one nested object per array element, skipping elements that are not
 * JSON objects. Each nested class reads its own fields, falling back to defaults for missing keys.
 * Each can also write those fields back into a map under the same keys, so a nested record
 * survives a round trip through JSON.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunRouteSigninData extends BaseData
{
    public static final int SEL_TIMES = 0;
    public static final int SEL_USETIME = 1;

    /**
     * One director record for a route. The no-argument form leaves id at -1, the other numbers at
     * 0 and both strings null.
     */
    public static class Director
    {
        public long id = -1L;
        public long userId;
        public long routeId;
        public long beginTime;
        public int lastMonSignIn;

        public String userImg;
        public String userName;

        public Director()
        {
        }

        /**
         * Missing keys become -1 for the ids, 0 for beginTime and lastMonSignIn, and "" for the
         * strings. A null object leaves the no-argument defaults in place, including null strings.
         */
        public Director(JSONObject obj)
        {
            if (obj == null)
                return;

            id = obj.optLong("id", -1L);
            userId = obj.optLong("userId", -1L);
            routeId = obj.optLong("routeId", -1L);
            beginTime = obj.optLong("beginTime", 0L);
            lastMonSignIn = obj.optInt("lastMonSignIn", 0);
            userImg = obj.optString("userImg", "");
            userName = obj.optString("userName", "");
        }

        /**
         * Uses the same keys the constructor reads, so passing this map through a JSONObject and
         * back into the constructor restores every field.
         */
        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("userId", userId);
            map.put("routeId", routeId);
            map.put("beginTime", beginTime);
            map.put("lastMonSignIn", lastMonSignIn);
            map.put("userImg", userImg);
            map.put("userName", userName);
            return map;
        }
    }

    /**
     * One user's entry in a ranked list. Both ranked lists below hold this type, so the entry
     * carries both useTime and signInTimes whichever order it was listed in.
     */
    public static class Ranking
    {
        public long id = -1L;
        public long userId;
        public long routeId;
        public int useTime;
        public int signInTimes;

        public String userImg;
        public String userName;

        public Ranking()
        {
        }

        /**
         * The defaults match Director's: -1 for ids, 0 for counters and "" for strings. A null
         * object skips all of them.
         */
        public Ranking(JSONObject obj)
        {
            if (obj == null)
                return;

            id = obj.optLong("id", -1L);
            userId = obj.optLong("userId", -1L);
            routeId = obj.optLong("routeId", -1L);
            useTime = obj.optInt("useTime", 0);
            signInTimes = obj.optInt("signInTimes", 0);
            userImg = obj.optString("userImg", "");
            userName = obj.optString("userName", "");
        }

        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("userId", userId);
            map.put("routeId", routeId);
            map.put("useTime", useTime);
            map.put("signInTimes", signInTimes);
            map.put("userImg", userImg);
            map.put("userName", userName);
            return map;
        }
    }

    /**
     * A single sign-in event. It extends the Ranking fields with signInTime, whose default is 0
     * when the key is missing.
     */
    public static class Signin
    {
        public long id = -1L;
        public long userId;
        public long routeId;
        public long signInTime;
        public int useTime;
        public int signInTimes;

        public String userImg;
        public String userName;

        public Signin()
        {
        }

        public Signin(JSONObject obj)
        {
            if (obj == null)
                return;

            id = obj.optLong("id", -1L);
            userId = obj.optLong("userId", -1L);
            routeId = obj.optLong("routeId", -1L);
            signInTime = obj.optLong("signInTime", 0L);
            useTime = obj.optInt("useTime", 0);
            signInTimes = obj.optInt("signInTimes", 0);
            userImg = obj.optString("userImg", "");
            userName = obj.optString("userName", "");
        }

        public Map<String, Object> ToMap()
        {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("userId", userId);
            map.put("routeId", routeId);
            map.put("signInTime", signInTime);
            map.put("useTime", useTime);
            map.put("signInTimes", signInTimes);
            map.put("userImg", userImg);
            map.put("userName", userName);
            return map;
        }
    }

    /**
     * Stays null unless the JSON has a "director" object, so callers must check it before use.
     */
    public Director director = null;
    /**
     * Filled from "signinOrderByTime". The list keeps the array order as received; nothing here
     * sorts it.
     */
    public ArrayList<Signin> signinOrderByTime = new ArrayList<>();
    /**
     * Filled from "signinOrderByUseTime", again in the order received.
     */
    public ArrayList<Ranking> signinOrderByUseTime = new ArrayList<>();
    /**
     * Filled from "signinOrderByTimes", again in the order received.
     */
    public ArrayList<Ranking> signinOrderByTimes = new ArrayList<>();

    public RunRouteSigninData() {}

    /**
     * A null object leaves director null and all three lists empty. A missing or non-array key
     * leaves only that list empty.
     */
    public RunRouteSigninData(JSONObject obj)
    {
        if (obj == null)
            return;

        JSONObject directorObj = obj.optJSONObject("director");
        if (directorObj != null)
            director = new Director(directorObj);

        // The list was just created empty, so clearing it has no effect here. Each list is read
        // independently, so a bad key affects only its own list.
        signinOrderByTime.clear();
        JSONArray arr = obj.optJSONArray("signinOrderByTime");
        if (arr != null)
        {
            int count = arr.length();
            for (int i = 0; i < count; i++)
            {
                // optJSONObject returns null for elements that are not objects. Those elements are
                // dropped, so list indexes can be lower than the array indexes.
                JSONObject tmpObj = arr.optJSONObject(i);
                if (tmpObj == null)
                    continue;
                signinOrderByTime.add(new Signin(tmpObj));
            }
        }

        signinOrderByUseTime.clear();
        arr = obj.optJSONArray("signinOrderByUseTime");
        if (arr != null)
        {
            int count = arr.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject tmpObj = arr.optJSONObject(i);
                if (tmpObj == null)
                    continue;
                signinOrderByUseTime.add(new Ranking(tmpObj));
            }
        }

        signinOrderByTimes.clear();
        arr = obj.optJSONArray("signinOrderByTimes");
        if (arr != null)
        {
            int count = arr.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject tmpObj = arr.optJSONObject(i);
                if (tmpObj == null)
                    continue;
                signinOrderByTimes.add(new Ranking(tmpObj));
            }
        }
    }

    /**
     * Serializes whatever ToMap returns, wrapped in a JSONObject.
     */
    @Override
    public String ToJsonString()
    {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap()
    {
        return new HashMap<>();
    }
}
