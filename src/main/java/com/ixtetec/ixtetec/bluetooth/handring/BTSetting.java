/*
 * Builds settings requests for the device reached through BlueToothHandring. Each Send method
 * makes a new BlueToothBase.BlueToothData, stamps it with mCommand (SettingProto.COMMAND when the
 * instance comes from GetInstance) and one SettingProto key, fills a params map of named fields,
 * and passes it with the caller's callback to BlueToothHandring.GetInstance().Request. Several
 * app-side values are scaled, offset or defaulted here before sending, so the numbers the device
 * receives are not always the ones the caller passed. The methods read only mCommand and their
 * arguments, so they can be called in any order.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.HandRingSportSettingData;
import com.ixtetec.ixtetec.logic.data.WalkRemindData;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BTSetting extends BTBase {

    /**
     * Shared instance, created on the first GetInstance call; the public constructor can still
     * make separate instances bound to other command values.
     */
    private static BTSetting mInstance = null;

    /**
     * Returns the shared instance, creating it with SettingProto.COMMAND on first use.
     */
    public static BTSetting GetInstance() {
        if( mInstance == null ) {
            mInstance = new BTSetting(SettingProto.COMMAND);
        }

        return mInstance;
    }

    public BTSetting(int command) {
        super(command);
    }

    /**
     * Splits an epoch-millisecond time into calendar fields using Calendar.getInstance(), so the
     * default time zone and locale apply. Month is shifted from the zero-based Calendar.MONTH to
     * 1-12 (January 0 becomes 1), and Year is sent as an offset from 2000, so a year before 2000
     * becomes negative. Hour is the 0-23 HOUR_OF_DAY field.
     */
    public static Map<String, Object> TimeToBtData(long time) {
        Map<String, Object> map = new HashMap<String, Object>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int year = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int Second = calendar.get(Calendar.SECOND);

        map.put("Year", year - 2000);
        map.put("Month", mon);
        map.put("Day", day);
        map.put("Hour", hour);
        map.put("Minute", min);
        map.put("Second", Second);

        return map;
    }

    /**
     * Sends the given time as SET_TIME, using the field map from TimeToBtData as params.
     */
    public void SendSetTime(long time, BlueToothBase.Callback callback ) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SET_TIME;
        btdata.params = TimeToBtData(time);

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Only alarms with open set are sent, each converted by AlarmData.ToBtData into one entry of
     * the "alarms" list. Closed alarms are skipped and do not count toward the limit. An empty
     * input, or one with no open alarms, sends an empty list.
     */
    public void SendSetAlarm(ArrayList<AlarmData> alarms, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SET_ALARM;
        Map<String, Object> params = new HashMap<String, Object>();
        ArrayList<Map<String, Object>> paramArr = new ArrayList<Map<String, Object>>();
        int count = 0;
        for(AlarmData alarm: alarms) {
            if (!alarm.open)
                continue;
            paramArr.add(alarm.ToBtData());
            // The increment runs after the add, so the counter reads 1..8 for the first eight open
            // alarms and breaks when it reaches 8; the list therefore holds at most eight entries.
            if (++count > 7) {
                break;
            }
        }

        params.put("alarms", paramArr);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * A GET_ALARM request carries no params map; the reply arrives through the callback.
     */
    public void SendGetAlarm(BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.GET_ALARM;
        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * The birth year is brith / 10000 with integer division, which keeps every digit above the
     * last four, so a yyyyMMdd number yields its year. Age is the server's current year minus that
     * year, ignoring month and day. Sex is sent as true only when sex is 1. Height is doubled (170
     * becomes 340). Weight is divided by 500 with truncation, so 70000 and 70499 both become 140.
     */
    public void SendSetUserProfile(int sex, long brith, int height, int weight, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.USER_PROFILE;

        int year = (int)(brith / 10000);
        // The current year comes from the server date via DateUtils, not from the phone clock, and
        // is parsed back from its four-digit "yyyy" text.
        String nowyear = DateUtils.TimeToDate("yyyy", DateUtils.GetCurServerDate());
        int age = Integer.parseInt(nowyear) - year;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sex", sex == 1);
        params.put("age", age);
        params.put("height", height * 2);
        params.put("weight", weight / 500);
        params.put("reserved", 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Level is passed through unchanged, with a zero reserved field.
     */
    public void SendSetPreLoss(int level, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.PRE_LOSS;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reserved", 0);
        params.put("level", level);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * The step target is passed through unchanged.
     */
    public void SendSetStepTarget(int target, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.STEP_TARGET;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("target", target);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Params come entirely from WalkRemindData.ToBtData; a null walkRemind throws
     * NullPointerException before any request is made.
     */
    public void SendSetWalkRemind(WalkRemindData walkRemind, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.WALK_REMIND;
        btdata.params = walkRemind.ToBtData();

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * The hand value is passed through unchanged.
     */
    public void SendSetHandWear(int hand, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.HAND_WEAR;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("hand", hand);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Takes no setting from the caller and always sends os as 2 with a zero reserved field.
     */
    public void SendSetPhoneOs(BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.PHONE_OS;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("os", 2);
        params.put("reserved", 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * The boolean is sent as 1 or 0.
     */
    public void SendSetScreenOn(boolean open, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SCREEN_ON;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("open", open ? 1 : 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    public void SendSetTurnOn(boolean open, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.TURN_ON;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("open", open ? 1 : 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Along with the 1/0 flag, interval is always sent as 6; the caller cannot change it.
     */
    public void SendSetHeartOn(boolean open, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.HEART_ON;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("open", open ? 1 : 0);
        params.put("interval", 6);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Sends sportType 1, and targetNum is chosen by outdoorTargetType. Type 1 sends the distance
     * unchanged. Type 2 sends the time divided by 60 with truncation (1800 becomes 30, 90 becomes
     * 1). Type 3 sends the burning value times 1000 (5 becomes 5000). Any other type sends 0.
     */
    public void SendSetSportOutdoorTarget(HandRingSportSettingData sportSetting, BlueToothBase.Callback callback)   {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SPORT_TARGET;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sportType", 1);
        params.put("sportTargetType", sportSetting.outdoorTargetType);
        if (sportSetting.outdoorTargetType == 1) {
            params.put("targetNum", sportSetting.outdoorTargetDistance);
        }
        else if (sportSetting.outdoorTargetType == 2) {
            params.put("targetNum", sportSetting.outdoorTargetTime / 60);
        }
        else if (sportSetting.outdoorTargetType == 3) {
            params.put("targetNum", sportSetting.outdoorTargetBurning * 1000);
        }
        else {
            params.put("targetNum", 0);
        }

        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Same mapping as SendSetSportOutdoorTarget, but with sportType 2 and the free* fields, so a
     * change to one conversion needs the same change in the other.
     */
    public void SendSetSportFreeTarget(HandRingSportSettingData sportSetting, BlueToothBase.Callback callback)   {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SPORT_TARGET;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sportType", 2);
        params.put("sportTargetType", sportSetting.freeTargetType);
        if (sportSetting.freeTargetType == 1) {
            params.put("targetNum", sportSetting.freeTargetDistance);
        }
        else if (sportSetting.freeTargetType == 2) {
            params.put("targetNum", sportSetting.freeTargetTime / 60);
        }
        else if (sportSetting.freeTargetType == 3) {
            params.put("targetNum", sportSetting.freeTargetBurning * 1000);
        }
        else {
            params.put("targetNum", 0);
        }

        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Sends sportType 1. With outdoorRemindType 1 the remind value is sent unchanged; any other
     * type, including 0, divides it by 60 with truncation, so 600 becomes 10 and 59 becomes 0.
     */
    public void SendSetSportOutdoorRemind(HandRingSportSettingData sportSetting, BlueToothBase.Callback callback)   {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SPORT_REMIND;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sportType", 1);
        params.put("sportRemindType", sportSetting.outdoorRemindType);
        if (sportSetting.outdoorRemindType == 1) {
            params.put("remindNum", sportSetting.outdoorRemind);
        } else {
            params.put("remindNum", sportSetting.outdoorRemind / 60 );
        }

        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Mirror of SendSetSportOutdoorRemind with sportType 2 and the free* fields.
     */
    public void SendSetSportFreeRemind(HandRingSportSettingData sportSetting, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SPORT_REMIND;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sportType", 2);
        params.put("sportRemindType", sportSetting.freeRemindType);
        if (sportSetting.freeRemindType == 1) {
            params.put("remindNum", sportSetting.freeRemind);
        } else {
            params.put("remindNum", sportSetting.freeRemind / 60 );
        }

        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Works on a copy of mods, so the caller's list is not padded. A list longer than 16 is sent
     * as it is, not cut down.
     */
    public void SendSetSortMod(ArrayList<Integer> mods, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.SORT_MOD;

        // the device expects a fixed list of 16 entries, padded with zeros
        ArrayList<Integer> tmpMods = new ArrayList<Integer>(mods);
        while (tmpMods.size() < 16) {
            tmpMods.add(0);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // modCount is the caller's list size, not the padded size, which keeps real entries apart
        // from the padding: five mods send modCount 5 with a 16-entry list.
        params.put("modCount", mods.size());
        params.put("mods", tmpMods);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Unlike SendGetAlarm, this attaches an empty params map rather than none.
     */
    public void SendSetReset(BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.RESET;

        Map<String, Object> params = new HashMap<String, Object>();
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Along with the 1/0 flag, interval is always sent as 2.
     */
    public void SendSetTemperatureOn(boolean open, BlueToothBase.Callback callback)  {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.TEMPERATURE_ON;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("open", open ? 1 : 0);
        params.put("interval", 2);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * A GET_MOD request with an empty params map; the result arrives through the callback.
     */
    public void SendGetMod(BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SettingProto.KEYS.GET_MOD;

        Map<String, Object> params = new HashMap<String, Object>();
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }
}
