/*
 * Holds one friend entry plus that friend's daily summaries, kept in a map ordered by day. Set
 * reads the basic fields, while SetAllDatas separately fills the map from an array of per-day
 * records whose categories arrive as embedded JSON strings, parsing them into the nested layout
 * FriendAllData expects. ToJsonObject converts a record carrying one combined date-time string
 * into the split date, time and timestamp form that Set reads. compareTo sorts by sweetNum, then
 * timestamp, both descending.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.Serializable;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendData extends BaseData implements Serializable,Comparable<FriendData> {

    public static boolean ISUPDATE = false;
    public static boolean ISLOAD = false;

    public long timestamp = 0;
    public long sweetNum;
    public String note;
    public String qrCode;
    public String date;
    public String time;

    public TreeMap<Long,FriendAllData> mFriendAllData = new TreeMap<Long,FriendAllData>();

    public FriendData(JSONObject obj){
        Set(obj);
    }

    public void Set(JSONObject obj){
        if (null == obj){
            return;
        }
        qrCode = obj.optString("qrCode",null);
        // Each scalar field is overwritten, with sweetNum falling back to -1 and the strings to
        // null when their keys are missing.
        sweetNum = obj.optLong("sweetNum", -1);
        note = obj.optString("note", null);
        date = obj.optString("date",null);
        time = obj.optString("time",null);
        timestamp = obj.optLong("timestamp", 0);

    }

    public void SetAllDatas(JSONArray allDatas){
        if (allDatas != null){
            // The map is emptied only when an array is given; a null argument leaves the earlier
            // days in place.
            mFriendAllData.clear();
            for (int i = 0; i < allDatas.length(); i++) {
                JSONObject allData = allDatas.optJSONObject(i);
                if (null == allData){
                    continue;
                }
                // A malformed embedded string throws JSONException, caught here per element, so
                // only that day is skipped and the loop goes on.
                try {
                    JSONObject obj = new JSONObject();

                    String stepData = allData.optString("stepData","");
                    String sleepData = allData.optString("sleepData","");
                    String sportData = allData.optString("sportData","");
                    String heartData = allData.optString("heartData","");

                    if(StringUtil.isValid(stepData)){
                        JSONObject stepDataObj = new JSONObject(stepData);
                        obj.put("stepDataBrief", stepDataObj);
                    }
                                      
                    if(StringUtil.isValid(sleepData)){
                        JSONObject sleepDataObj = new JSONObject(sleepData);
                        obj.put("sleepDataBrief", sleepDataObj);
                    }
                    
                    if(StringUtil.isValid(sportData)){
                        JSONArray arr = null;
                        arr = new JSONArray(sportData);
                        obj.put("sportDataBrief", arr);

                    }
                    if(StringUtil.isValid(heartData)){
                        JSONObject heartDataObj = new JSONObject(heartData);
                        obj.put("heartDataBrief", heartDataObj);
                    }
                    // Always copied, as "" when missing, since FriendAllData derives its date from
                    // this key.
                    obj.put("dataDate", allData.optString("dataDate", ""));
                    
                    FriendAllData mAllData = new FriendAllData(obj);
                    // Days are kept only when a date was derived; the TreeMap orders them by that
                    // time ascending, and a later record for the same date replaces the earlier
                    // one.
                    if (mAllData.date != -1){
                        mFriendAllData.put(mAllData.date, mAllData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static JSONObject ToJsonObject(JSONObject jsonObject) {

        JSONObject FriendJson = new JSONObject();
        try {
            String qrCode = jsonObject.optString("qrCode");
            // A missing sweetNum becomes 0 here, not the -1 that Set uses.
            Long sweetNum = jsonObject.optLong("sweetNum");
            String note = jsonObject.optString("note");
            String str = jsonObject.optString("date");
            long timestamp = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss",str);
            // The input must hold a space between the day and clock parts, as the yyyy-MM-dd
            // HH:mm:ss pattern has; without one, date[1] throws ArrayIndexOutOfBoundsException,
            // which the JSONException handler does not catch.
            String[] date = str.split(" ");
            FriendJson.put("qrCode", qrCode);
            FriendJson.put("sweetNum", sweetNum);
            FriendJson.put("note", note);
            FriendJson.put("date", date[0]);
            FriendJson.put("time", date[1]);
            FriendJson.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FriendJson;
    }

    // higher sweetNum first, then newer timestamp first
    @Override
    public int compareTo(FriendData friendData) {
        // Worked example: this sweetNum 5 against another with 3 gives i = 3 - 5 = -2, so -1 is
        // returned and this one sorts first.
        long i = friendData.sweetNum - sweetNum;
        if (i == 0) {
            long dis = friendData.timestamp - timestamp;
            // Returns 0 only when sweetNum and timestamp are both equal, so a sorted set treats
            // such friends as the same entry.
            return dis > 0 ? 1 : (dis < 0 ? -1 : 0);
        } else {
            return i > 0 ? 1 : -1;
        }
    }
}
