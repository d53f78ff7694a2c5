/*
 * Builds setting requests (clock, user profile, mode query) for SettingProto.COMMAND and sends
 * them through BlueToothRunSprite. TimeToBtData turns epoch milliseconds into the field map that
 * SendSetTime sends. SendSetUserProfile scales and derives the profile values before sending them.
 */
package com.ixtetec.ixtetec.bluetooth.runspirit;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BTRSSetting extends BTBase {

    private static BTRSSetting mInstance = null;

    public static BTRSSetting GetInstance(){
        if(mInstance == null){
            mInstance = new BTRSSetting(SettingProto.COMMAND);
        }
        return mInstance;
    }

    public BTRSSetting(int command){
        super(command);
    }

    /**
     * Splits milliseconds since the epoch into calendar fields in the default time zone, which
     * Calendar.getInstance uses.
     */
    static public Map<String, Object> TimeToBtData(long time){
        Map<String, Object> params= new HashMap<>();
        java.util.Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int year    = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 turns January into 1.
        int mon     = calendar.get(Calendar.MONTH) + 1;
        int day     = calendar.get(Calendar.DAY_OF_MONTH);
        int hour    = calendar.get(Calendar.HOUR_OF_DAY);
        int min     = calendar.get(Calendar.MINUTE);
        int Second     = calendar.get(Calendar.SECOND);

        // The year is sent as an offset from 2000: a year of 2000 + n is sent as n, and a year
        // before 2000 comes out negative.
        params.put("Year", year - 2000);
        params.put("Month", mon);
        params.put("Day", day);
        params.put("Hour", hour);
        params.put("Minute", min);
        params.put("Second", Second);
        return params;
    }

    public void SendSetTime(long time, BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = SettingProto.KEYS.SET_TIME;
        data.params = TimeToBtData(time);

        BlueToothRunSprite.GetInstance().Request(data, callback);
    }

    public void SendSetUserProfile(int sex, long birth, int height, int weight, BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = SettingProto.KEYS.USER_PROFILE;
        // Integer division by 10000 drops the last four decimal digits of birth, and what remains
        // is used as the birth year.
        int year = (int)(birth / 10000);
        // The current year comes from DateUtils as a "yyyy" string; parseInt throws
        // NumberFormatException if that string isn't numeric.
        int nowyear = Integer.parseInt(DateUtils.TimeToDate("yyyy", DateUtils.GetCurServerDate()));
        Map<String, Object> params= new HashMap<>();
        // Only 1 maps to true; any other sex value, 0 included, sends false.
        params.put("sex", sex == 1 ? true : false);
        // Age is a difference of years only, so until the birthday passes in the current year it
        // is one more than the completed years.
        params.put("age", nowyear - year);
        // height is doubled, so 170 is sent as 340.
        params.put("height", height * 2);
        // Integer division by 500 drops the remainder: 65000 gives 130 and 64999 gives 129.
        params.put("weight", weight / 500);
        params.put("reserved", 0);

        data.params = params;

        BlueToothRunSprite.GetInstance().Request(data, callback);
    }

    public void SendGetMod(BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = SettingProto.KEYS.GET_MOD;

        // GET_MOD attaches an empty map, whereas the other requests without fields leave params
        // unset.
        Map<String, Object> params= new HashMap<>();
        data.params = params;

        BlueToothRunSprite.GetInstance().Request(data, callback);
    }
}
