/*
 * Holds one day's summary of a friend's step, sleep, sport and heart-rate data, each parsed into
 * its own brief object from a nested JSON value. Set replaces all five fields: a missing or
 * non-object value sets that part to null, and the day becomes a time value parsed from
 * "dataDate". FriendData builds the input object for this class from its own records.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAllData extends BaseData implements Serializable {

    public long date = -1;
    public StepDataBrief stepDataBrief;
    public SleepDataBrief sleepDataBrief;
    public ArrayList<SportDataBrief> sportDataBrief = new ArrayList<SportDataBrief>();
    public HeartRateDataBrief heartRateDataBrief;

    public FriendAllData(JSONObject obj){
        Set(obj);
    }

    public void Set(JSONObject obj){
        if (null == obj){
            return;
        }
        JSONObject stepObj = obj.optJSONObject("stepDataBrief");
        if (stepObj == null) {
            stepDataBrief = null;
        } else {
            StepDataBrief mStepDataBrief = new StepDataBrief(stepObj);
            stepDataBrief = mStepDataBrief;
        }

        JSONObject sleepObj = obj.optJSONObject("sleepDataBrief");
        if (sleepObj == null) {
            sleepDataBrief = null;
        } else {
            SleepDataBrief mSleepDataBrief = new SleepDataBrief(sleepObj);
            sleepDataBrief = mSleepDataBrief;
        }

        JSONArray sportArr = obj.optJSONArray("sportDataBrief");
        if (sportArr == null) {
            // Becomes null rather than empty when the key is absent, so readers must check for
            // null before iterating.
            sportDataBrief = null;
        } else {
            sportDataBrief.clear();
            for (int i = 0, len = sportArr.length(); i < len; ++i) {
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                JSONObject sportObj = sportArr.optJSONObject(i);
                if (sportObj == null)
                    continue;

                sportDataBrief.add(new SportDataBrief(sportObj));
            }
        }

        // Read from "heartDataBrief", the key FriendData.SetAllDatas writes, not the field's own
        // name.
        JSONObject heartObj = obj.optJSONObject("heartDataBrief");
        if (heartObj == null) {
            heartRateDataBrief = null;
        } else {
            HeartRateDataBrief mHeartDataBrief = new HeartRateDataBrief(heartObj);
            heartRateDataBrief = mHeartDataBrief;
        }

        // When "dataDate" is missing, the fallback is time 0 formatted with the same yyyy-MM-dd
        // pattern, which is then parsed back.
        date = DateUtils.DateToTime("yyyy-MM-dd", obj.optString("dataDate", DateUtils.TimeToDate("yyyy-MM-dd", 0L)));
    }
}
